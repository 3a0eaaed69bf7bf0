/*
 * Binds the chat_group_tabs layout to typed fields. inflate turns the layout into a view tree and
 * hands its root to bind. bind looks up the tab strip and the pager by id and builds the holder,
 * throwing at once if either is absent. Callers take getRoot as the screen's view and drive
 * tabSegment and viewPager from the returned binding.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.quaralia.app.R;

/**
 * The older chat-group screen (chat_group_tabs): the my / joined tab strip over the pager of group lists.
 */
public final class ChatGroupTabsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUITabSegment tabSegment;

  @NonNull
  public final ViewPager viewPager;

  private ChatGroupTabsBinding(@NonNull LinearLayout rootView,
      @NonNull QMUITabSegment tabSegment,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tabSegment = tabSegment;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatGroupTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatGroupTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the call returns the layout's own root rather than the parent.
    // The parent still supplies layout params, and the addView below does any attaching, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_group_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatGroupTabsBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it still names the view that was missing
    // for the message below.
    int id;
    missingId: {
      id = R.id.tabSegment;
      QMUITabSegment tabSegment = rootView.findViewById(id);
      if (tabSegment == null) {
        break missingId;
      }

      id = R.id.vp_group;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ChatGroupTabsBinding((LinearLayout) rootView, tabSegment, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

