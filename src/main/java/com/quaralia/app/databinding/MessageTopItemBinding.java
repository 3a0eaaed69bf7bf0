/*
 * Binds one R.layout.wpl_message_top_item view: a RoundedImageView, two TextViews and two
 * BadgeViews under a ConstraintLayout root. inflate builds the tree and calls bind. bind resolves
 * five ids in order and throws a NullPointerException naming the first id that is absent. The ids
 * iv_head, tv_head, tv_tip_reddot and tv_tips are also used by MessageAdapterBinding, but each
 * bind searches only the root it is given.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.ui.widget.BadgeView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class MessageTopItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final TextView headText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final BadgeView redDotBadge;

  @NonNull
  public final BadgeView tipsBadge;

  private MessageTopItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView avatar, @NonNull TextView headText, @NonNull TextView nameText,
      @NonNull BadgeView redDotBadge, @NonNull BadgeView tipsBadge) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.headText = headText;
    this.nameText = nameText;
    this.redDotBadge = redDotBadge;
    this.tipsBadge = tipsBadge;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to that
    // parent. Attaching then happens only if asked, and requires a non-null parent.
    View root = inflater.inflate(R.layout.wpl_message_top_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTopItemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_head;
      RoundedImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView headText = rootView.findViewById(id);
      if (headText == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_tip_reddot;
      // Both badges must be BadgeView instances. A missing one breaks out with id still set to its
      // own id; for example, tv_tip_reddot is named if that badge is absent.
      BadgeView redDotBadge = rootView.findViewById(id);
      if (redDotBadge == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      BadgeView tipsBadge = rootView.findViewById(id);
      if (tipsBadge == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; this cast is reached only when all five lookups
      // succeed.
      return new MessageTopItemBinding((ConstraintLayout) rootView, avatar, headText, nameText,
          redDotBadge, tipsBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
