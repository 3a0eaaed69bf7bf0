/*
 * Holds typed references to the views of one inflated R.layout.wpl_message_adapter view, so
 * callers can reach them without repeated lookups. inflate creates the view tree and passes it to
 * bind. bind looks up each required id in a fixed order under the root and stops at the first one
 * that is absent. When every lookup succeeds, the references go to the private constructor;
 * otherwise bind throws a NullPointerException that names the missing id.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class MessageAdapterBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final ImageView noDisturbIcon;

  @NonNull
  public final ImageView overheadIcon;

  /**
   * Not looked up by id: bind sets this to the root itself, so it and getRoot() return one object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout lastLineLayout;

  @NonNull
  public final LinearLayout lineLayout;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView datetimeText;

  @NonNull
  public final TextView headText;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final BadgeView redDotBadge;

  @NonNull
  public final BadgeView tipsBadge;

  @NonNull
  public final TextView titleText;

  private MessageAdapterBinding(@NonNull ConstraintLayout rootView, @NonNull RoundedImageView avatar,
      @NonNull ImageView noDisturbIcon, @NonNull ImageView overheadIcon,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout lastLineLayout,
      @NonNull LinearLayout lineLayout, @NonNull TextView contentText,
      @NonNull TextView datetimeText, @NonNull TextView headText, @NonNull TextView tagText,
      @NonNull BadgeView redDotBadge, @NonNull BadgeView tipsBadge, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.noDisturbIcon = noDisturbIcon;
    this.overheadIcon = overheadIcon;
    this.contentLayout = contentLayout;
    this.lastLineLayout = lastLineLayout;
    this.lineLayout = lineLayout;
    this.contentText = contentText;
    this.datetimeText = datetimeText;
    this.headText = headText;
    this.tagText = tagText;
    this.redDotBadge = redDotBadge;
    this.tipsBadge = tipsBadge;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view. The explicit addView below then attaches it only when asked.
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.wpl_message_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageAdapterBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return. Control therefore
    // reaches the error lines below only through a break, with id set to the lookup that failed.
    missingId: {
      id = R.id.iv_head;
      // findViewById checks the root and its descendants, and the result is cast to the declared
      // type. A view of another class under this id throws ClassCastException rather than being
      // reported as missing.
      RoundedImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.iv_nodisturb;
      ImageView noDisturbIcon = rootView.findViewById(id);
      if (noDisturbIcon == null) {
        break missingId;
      }

      id = R.id.iv_overhead;
      ImageView overheadIcon = rootView.findViewById(id);
      if (overheadIcon == null) {
        break missingId;
      }

      // The root serves as contentLayout. This cast throws ClassCastException if the root is not a
      // ConstraintLayout, and that can happen only after the first three lookups succeed.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.ll_lastline;
      LinearLayout lastLineLayout = rootView.findViewById(id);
      if (lastLineLayout == null) {
        break missingId;
      }

      id = R.id.ll_line;
      LinearLayout lineLayout = rootView.findViewById(id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_datetime;
      TextView datetimeText = rootView.findViewById(id);
      if (datetimeText == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView headText = rootView.findViewById(id);
      if (headText == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tagText = rootView.findViewById(id);
      if (tagText == null) {
        break missingId;
      }

      id = R.id.tv_tip_reddot;
      BadgeView redDotBadge = rootView.findViewById(id);
      if (redDotBadge == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      BadgeView tipsBadge = rootView.findViewById(id);
      if (tipsBadge == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new MessageAdapterBinding((ConstraintLayout) rootView, avatar, noDisturbIcon,
          overheadIcon, contentLayout, lastLineLayout, lineLayout, contentText, datetimeText,
          headText, tagText, redDotBadge, tipsBadge, titleText);
    }
    // getResourceName turns the int id into a readable name of the form package:type/entry (for
    // example id/iv_head as the type and entry), which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
