/*
 * Gives typed access to the six named views of R.layout.wpl_messagehistory2_activity: two
 * LinearLayouts, a ViewPager, two NbTextView labels and an ImageView. inflate(inflater) delegates
 * to the three-argument form with no parent, which inflates the tree and then calls bind. bind
 * finds each id in a fixed order and either returns a filled binding or throws a
 * NullPointerException naming the first id that was not found. The root LinearLayout is kept
 * privately and returned by getRoot.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbTextView;

public final class MessageHistory2ActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout slideLayout;

  @NonNull
  public final LinearLayout typeLayout;

  @NonNull
  public final ViewPager messagePager;

  @NonNull
  public final NbTextView allMessageText;

  @NonNull
  public final NbTextView unreadMessageText;

  @NonNull
  public final ImageView slideIndicator;

  private MessageHistory2ActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout slideLayout, @NonNull LinearLayout typeLayout,
      @NonNull ViewPager messagePager, @NonNull NbTextView allMessageText,
      @NonNull NbTextView unreadMessageText, @NonNull ImageView slideIndicator) {
    this.rootView = rootView;
    this.slideLayout = slideLayout;
    this.typeLayout = typeLayout;
    this.messagePager = messagePager;
    this.allMessageText = allMessageText;
    this.unreadMessageText = unreadMessageText;
    this.slideIndicator = slideIndicator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageHistory2ActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and a false flag, the root is created detached and without
    // parent-supplied layout params, so the caller must attach it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageHistory2ActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_messagehistory2_activity, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageHistory2ActivityBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.ll_slide;
      LinearLayout slideLayout = rootView.findViewById(id);
      if (slideLayout == null) {
        break missingId;
      }

      id = R.id.ll_type;
      LinearLayout typeLayout = rootView.findViewById(id);
      if (typeLayout == null) {
        break missingId;
      }

      // The lookup order fixes which id is reported. If both msg_vp and tv_all_message were
      // absent, only msg_vp would be named, since the break happens at the first null.
      id = R.id.msg_vp;
      ViewPager messagePager = rootView.findViewById(id);
      if (messagePager == null) {
        break missingId;
      }

      id = R.id.tv_all_message;
      NbTextView allMessageText = rootView.findViewById(id);
      if (allMessageText == null) {
        break missingId;
      }

      id = R.id.tv_unread_msg;
      NbTextView unreadMessageText = rootView.findViewById(id);
      if (unreadMessageText == null) {
        break missingId;
      }

      id = R.id.view_slide;
      ImageView slideIndicator = rootView.findViewById(id);
      if (slideIndicator == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all six
      // lookups have passed.
      return new MessageHistory2ActivityBinding((LinearLayout) rootView, slideLayout, typeLayout,
          messagePager, allMessageText, unreadMessageText, slideIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
