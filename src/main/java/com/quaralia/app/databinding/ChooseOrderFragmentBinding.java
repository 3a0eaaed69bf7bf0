/*
 * Binds the wpl_choose_order_fragment layout to typed fields for the chooser's selected-list
 * sheet. inflate produces the view tree from that layout and hands the root to bind. bind resolves
 * twelve required views by id in a fixed order and passes them, with the root, to the private
 * constructor. That constructor is reached only after every check, so each public field of a
 * returned binding is non-null, and the holder is immutable once built.
 */
package com.quaralia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.quaralia.app.R;

/**
 * The chooser's selected-list sheet: title, buttons, summary, clear, the four lists, empty view.
 */
public final class ChooseOrderFragmentBinding {
  /**
   * The root, kept private and exposed through getRoot. bind casts it to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final LinearLayout llClear;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final RecyclerView rvOu;

  @NonNull
  public final RecyclerView rvDiscussion;

  @NonNull
  public final RecyclerView rvGroup;

  @NonNull
  public final RecyclerView rvPerson;

  @NonNull
  public final LinearLayout llEmpty;

  private ChooseOrderFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerView,
      @NonNull TextView btnCancel,
      @NonNull TextView tvTitle,
      @NonNull TextView btnConfirm,
      @NonNull TextView tvSummary,
      @NonNull LinearLayout llClear,
      @NonNull LinearLayout contentView,
      @NonNull RecyclerView rvOu,
      @NonNull RecyclerView rvDiscussion,
      @NonNull RecyclerView rvGroup,
      @NonNull RecyclerView rvPerson,
      @NonNull LinearLayout llEmpty) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.btnCancel = btnCancel;
    this.tvTitle = tvTitle;
    this.btnConfirm = btnConfirm;
    this.tvSummary = tvSummary;
    this.llClear = llClear;
    this.contentView = contentView;
    this.rvOu = rvOu;
    this.rvDiscussion = rvDiscussion;
    this.rvGroup = rvGroup;
    this.rvPerson = rvPerson;
    this.llEmpty = llEmpty;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseOrderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseOrderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is wpl_choose_order_fragment, not a name derived from the class. attach
    // is false so the returned view is that layout's root and not the parent.
    View root = inflater.inflate(R.layout.wpl_choose_order_fragment, parent, false);
    // With attachToParent true the root is added to parent as its last child, and parent must then
    // be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseOrderFragmentBinding bind(@NonNull View rootView) {
    // Each findViewById searches the whole tree under rootView, so ids only need to be unique
    // within this layout. A duplicated id would resolve to the first match found.
    LinearLayout headerView = rootView.findViewById(R.id.header_view);
    if (headerView == null) {
      throw new NullPointerException("Missing required view with ID: header_view");
    }
    TextView btnCancel = rootView.findViewById(R.id.btn_cancel);
    if (btnCancel == null) {
      throw new NullPointerException("Missing required view with ID: btn_cancel");
    }
    TextView tvTitle = rootView.findViewById(R.id.tv_title);
    if (tvTitle == null) {
      throw new NullPointerException("Missing required view with ID: tv_title");
    }
    TextView btnConfirm = rootView.findViewById(R.id.btn_confirm);
    if (btnConfirm == null) {
      throw new NullPointerException("Missing required view with ID: btn_confirm");
    }
    TextView tvSummary = rootView.findViewById(R.id.tv_summary);
    if (tvSummary == null) {
      throw new NullPointerException("Missing required view with ID: tv_summary");
    }
    LinearLayout llClear = rootView.findViewById(R.id.ll_clear);
    if (llClear == null) {
      throw new NullPointerException("Missing required view with ID: ll_clear");
    }
    LinearLayout contentView = rootView.findViewById(R.id.content_view);
    if (contentView == null) {
      throw new NullPointerException("Missing required view with ID: content_view");
    }
    RecyclerView rvOu = rootView.findViewById(R.id.rv_ou);
    if (rvOu == null) {
      throw new NullPointerException("Missing required view with ID: rv_ou");
    }
    RecyclerView rvDiscussion = rootView.findViewById(R.id.rv_discussion);
    if (rvDiscussion == null) {
      throw new NullPointerException("Missing required view with ID: rv_discussion");
    }
    RecyclerView rvGroup = rootView.findViewById(R.id.rv_group);
    if (rvGroup == null) {
      throw new NullPointerException("Missing required view with ID: rv_group");
    }
    RecyclerView rvPerson = rootView.findViewById(R.id.rv_person);
    if (rvPerson == null) {
      throw new NullPointerException("Missing required view with ID: rv_person");
    }
    LinearLayout llEmpty = rootView.findViewById(R.id.ll_empty);
    if (llEmpty == null) {
      throw new NullPointerException("Missing required view with ID: ll_empty");
    }
    // Arguments go in constructor order. A swapped pair of same-typed views, such as btnCancel and
    // btnConfirm, would still compile and bind the wrong buttons.
    return new ChooseOrderFragmentBinding((LinearLayout) rootView, headerView, btnCancel, tvTitle, btnConfirm, tvSummary, llClear, contentView, rvOu, rvDiscussion, rvGroup, rvPerson, llEmpty);
  }
}
