/*
 * Binds the sub-layout that MessageFragmentBinding reaches through its wpl_message_list include.
 * Only bind is offered, so instances come from an existing view rather than from inflation. bind
 * takes the root as contentLayout, then resolves two RecyclerViews and a TextView in order. It
 * throws a NullPointerException with the name of the first absent id.
 */
package com.quaralia.app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class MessageListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView moduleList;

  @NonNull
  public final RecyclerView topList;

  @NonNull
  public final TextView topTipText;

  private MessageListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull RecyclerView moduleList, @NonNull RecyclerView topList,
      @NonNull TextView topTipText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.moduleList = moduleList;
    this.topList = topList;
    this.topTipText = topTipText;
  }

  @NonNull
  public static MessageListBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // contentLayout is the root itself, cast before any lookup. A root that is not a
      // LinearLayout therefore fails with ClassCastException before any id is checked.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.rv_module;
      RecyclerView moduleList = rootView.findViewById(id);
      if (moduleList == null) {
        break missingId;
      }

      id = R.id.rv_top;
      RecyclerView topList = rootView.findViewById(id);
      if (topList == null) {
        break missingId;
      }

      id = R.id.tv_top_tip;
      TextView topTipText = rootView.findViewById(id);
      if (topTipText == null) {
        break missingId;
      }

      return new MessageListBinding((LinearLayout) rootView, contentLayout, moduleList, topList,
          topTipText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
