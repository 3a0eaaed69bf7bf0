/*
 * Gives typed access to the views of the person detail layout: head image, name, gender and tag,
 * job row, chat and phone buttons, tab bar, pager and mask. inflate builds the tree and passes the
 * root to bind, which can also be used on a root from elsewhere. bind first takes the root itself
 * as anchorView, then looks up each child by ID in a fixed order. The first lookup that returns
 * null ends the search and turns into a NullPointerException naming that ID. Every field is final
 * and non-null once the binding exists.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.quaralia.app.v820.widget.tablist.TabListView;
import com.quaralia.app.v820.widget.view.head.HeadImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

/**
 * View holder for wpl_contact_people_detail_activity; the views below are required.
 */
public final class ContactPeopleDetailBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the root FrameLayout itself, not a child found by ID, so anchorView and getRoot() return
   * the same view.
   */
  @NonNull
  public final FrameLayout anchorView;

  @NonNull
  public final HeadImageView headImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView genderImage;

  @NonNull
  public final ImageView tagIcon;

  @NonNull
  public final TextView tagView;

  @NonNull
  public final LinearLayout jobRow;

  @NonNull
  public final TextView jobText;

  @NonNull
  public final TextView chatButton;

  @NonNull
  public final TextView phoneButton;

  @NonNull
  public final TabListView tabBar;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final LinearLayout maskLayout;

  /**
   * Only bind calls this, and only once every lookup has returned a view; anchorView and rootView
   * receive the same object.
   */
  private ContactPeopleDetailBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout anchorView, @NonNull HeadImageView headImage, @NonNull TextView nameText, @NonNull ImageView genderImage, @NonNull ImageView tagIcon, @NonNull TextView tagView, @NonNull LinearLayout jobRow, @NonNull TextView jobText, @NonNull TextView chatButton, @NonNull TextView phoneButton, @NonNull TabListView tabBar, @NonNull ViewPager viewPager, @NonNull LinearLayout maskLayout) {
    this.rootView = rootView;
    this.anchorView = anchorView;
    this.headImage = headImage;
    this.nameText = nameText;
    this.genderImage = genderImage;
    this.tagIcon = tagIcon;
    this.tagView = tagView;
    this.jobRow = jobRow;
    this.jobText = jobText;
    this.chatButton = chatButton;
    this.phoneButton = phoneButton;
    this.tabBar = tabBar;
    this.viewPager = viewPager;
    this.maskLayout = maskLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactPeopleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactPeopleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching the root, while the parent still supplies its layout
    // params; attachToParent then requires a non-null parent for the addView call below.
    View root = inflater.inflate(R.layout.wpl_contact_people_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactPeopleDetailBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after a break it names the view that was missing.
    int id;
    missingId: {
      // Neither a lookup nor a null check happens here. The root is cast directly, so a root that
      // is not a FrameLayout throws ClassCastException before any child is checked.
      FrameLayout anchorView = (FrameLayout) rootView;

      // The lookups run in a fixed order and stop at the first miss. If both name_text and tab_bar
      // were absent, only name_text would be reported, because the search never reaches tab_bar.
      id = R.id.head_image;
      HeadImageView headImage = rootView.findViewById(id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.gender_image;
      ImageView genderImage = rootView.findViewById(id);
      if (genderImage == null) {
        break missingId;
      }

      id = R.id.tag_icon;
      ImageView tagIcon = rootView.findViewById(id);
      if (tagIcon == null) {
        break missingId;
      }

      id = R.id.tag_view;
      TextView tagView = rootView.findViewById(id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.job_row;
      LinearLayout jobRow = rootView.findViewById(id);
      if (jobRow == null) {
        break missingId;
      }

      id = R.id.job_text;
      TextView jobText = rootView.findViewById(id);
      if (jobText == null) {
        break missingId;
      }

      id = R.id.chat_button;
      TextView chatButton = rootView.findViewById(id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.phone_button;
      TextView phoneButton = rootView.findViewById(id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      TabListView tabBar = rootView.findViewById(id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.mask_layout;
      LinearLayout maskLayout = rootView.findViewById(id);
      if (maskLayout == null) {
        break missingId;
      }

      return new ContactPeopleDetailBinding((FrameLayout) rootView, anchorView, headImage, nameText, genderImage, tagIcon, tagView, jobRow, jobText, chatButton, phoneButton, tabBar, viewPager, maskLayout);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception names the
    // view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
