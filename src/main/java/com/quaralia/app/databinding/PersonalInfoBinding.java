/*
 * Holds the required views of wpl_personal_info_activity under a LinearLayout root. The inflate
 * overloads inflate without attaching, add the root to a parent on request, and pass it to bind.
 * bind looks up the nine child views in order inside a labeled block, recording each ID before its
 * lookup. A null result jumps past the constructor call to code that resolves that ID to its
 * resource name and throws. When all nine are found, the holder is built with final fields that
 * never change afterwards.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SafeTextView;

/**
 * The personal info page (wpl_personal_info_activity): the head row, title, sex, mobile and the rows' container.
 */
public final class PersonalInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The head row is the only RelativeLayout here; the view under head_item must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout headItem;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final TextView tvHeadText;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOrg;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSex;

  /**
   * Declared as SafeTextView, so the view under tv_mobile must be of that class. A plain TextView
   * there passes the null check but fails the implicit cast when findViewById's result is
   * assigned.
   */
  @NonNull
  public final SafeTextView tvMobile;

  /**
   * Last view checked by bind; if it is missing, every view before it has already been found.
   */
  @NonNull
  public final LinearLayout infoContainer;

  private PersonalInfoBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout headItem,
      @NonNull ImageView ivHead, @NonNull TextView tvHeadText, @NonNull TextView tvName,
      @NonNull TextView tvOrg, @NonNull TextView tvTitle, @NonNull TextView tvSex,
      @NonNull SafeTextView tvMobile, @NonNull LinearLayout infoContainer) {
    this.rootView = rootView;
    this.headItem = headItem;
    this.ivHead = ivHead;
    this.tvHeadText = tvHeadText;
    this.tvName = tvName;
    this.tvOrg = tvOrg;
    this.tvTitle = tvTitle;
    this.tvSex = tvSex;
    this.tvMobile = tvMobile;
    this.infoContainer = infoContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root itself comes back, with layout parameters taken from parent
    // when one is given.
    View root = inflater.inflate(R.layout.wpl_personal_info_activity, parent, false);
    if (attachToParent) {
      // parent may only be null when attachToParent is false, since addView is called on it
      // unguarded.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalInfoBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the view that was not found.
    int id;
    // Any failed lookup breaks straight to the throw below; the block's only normal exit is the
    // return at its end.
    missingId: {
      id = R.id.head_item;
      RelativeLayout headItem = rootView.findViewById(id);
      if (headItem == null) {
        break missingId;
      }
      id = R.id.iv_head;
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }
      id = R.id.tv_head_text;
      TextView tvHeadText = rootView.findViewById(id);
      if (tvHeadText == null) {
        break missingId;
      }
      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }
      id = R.id.tv_org;
      TextView tvOrg = rootView.findViewById(id);
      if (tvOrg == null) {
        break missingId;
      }
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tv_sex;
      TextView tvSex = rootView.findViewById(id);
      if (tvSex == null) {
        break missingId;
      }
      id = R.id.tv_mobile;
      SafeTextView tvMobile = rootView.findViewById(id);
      if (tvMobile == null) {
        break missingId;
      }
      id = R.id.info_container;
      LinearLayout infoContainer = rootView.findViewById(id);
      if (infoContainer == null) {
        break missingId;
      }
      // The root must itself be a LinearLayout; another class throws ClassCastException once all
      // nine lookups pass.
      return new PersonalInfoBinding((LinearLayout) rootView, headItem, ivHead, tvHeadText, tvName,
          tvOrg, tvTitle, tvSex, tvMobile, infoContainer);
    }
    // The message carries the full resource name, with package, type and entry, rather than only
    // the ID's entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
