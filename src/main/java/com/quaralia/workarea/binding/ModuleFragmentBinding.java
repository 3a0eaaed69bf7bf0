/*
 * Wraps the views of the module_fragment layout in one object whose fields are fixed at
 * construction. Both inflate overloads inflate the layout, optionally add it to a parent, and hand
 * the root to bind. bind looks up each required child by ID and wraps the nested top bar through
 * SearchTopbarBinding.bind. It then either returns a fully populated instance or throws, and
 * callers reach the views through the public fields and the root through getRoot.
 */
package com.quaralia.workarea.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.widget.MyScrollView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class ModuleFragmentBinding {
    /**
     * Root of the inflated layout; bind casts whatever view it receives to FrameLayout, so the
     * root passed in must be one.
     */
    private final FrameLayout rootView;

    public final CustomRefreshLayout refreshLayout;

    public final FrameLayout flStatus;

    public final ImageView imgArea;

    public final LinearLayout llCardContainer;

    public final LinearLayout llEditCard;

    public final LinearLayout lyCustomCard;

    public final MyScrollView nsv;

    public final QMUIRoundButton qbtnEditCard;

    public final FrameLayout rlProtalChangeContainer;

    /**
     * A nested binding rather than a raw view, so the top bar's own children are reachable through
     * it, for example topbar.etSearch.
     */
    public final SearchTopbarBinding topbar;

    private ModuleFragmentBinding(FrameLayout rootView, CustomRefreshLayout refreshLayout,
                                  FrameLayout flStatus, ImageView imgArea, LinearLayout llCardContainer,
                                  LinearLayout llEditCard, LinearLayout lyCustomCard, MyScrollView nsv,
                                  QMUIRoundButton qbtnEditCard, FrameLayout rlProtalChangeContainer,
                                  SearchTopbarBinding topbar) {
        this.rootView = rootView;
        this.refreshLayout = refreshLayout;
        this.flStatus = flStatus;
        this.imgArea = imgArea;
        this.llCardContainer = llCardContainer;
        this.llEditCard = llEditCard;
        this.lyCustomCard = lyCustomCard;
        this.nsv = nsv;
        this.qbtnEditCard = qbtnEditCard;
        this.rlProtalChangeContainer = rlProtalChangeContainer;
        this.topbar = topbar;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    
    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached; the caller must add getRoot to a hierarchy itself.
     */
    public static ModuleFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    
    public static ModuleFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is left false here and done by addView below, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.module_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    /**
     * Each lookup stores its ID in id before searching, so a miss leaves id naming that view when
     * the break fires. For example, if the refresh layout is found but fl_status is not, the
     * exception text names fl_status. Lookups run in field order and stop at the first miss.
     */
    public static ModuleFragmentBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.custom_refresh_layout;
            CustomRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.fl_status;
            FrameLayout flStatus = rootView.findViewById(id);
            if (flStatus == null) {
                break missingId;
            }

            id = R.id.img_area;
            ImageView imgArea = rootView.findViewById(id);
            if (imgArea == null) {
                break missingId;
            }

            id = R.id.ll_card_container;
            LinearLayout llCardContainer = rootView.findViewById(id);
            if (llCardContainer == null) {
                break missingId;
            }

            id = R.id.ll_edit_card;
            LinearLayout llEditCard = rootView.findViewById(id);
            if (llEditCard == null) {
                break missingId;
            }

            id = R.id.ly_custom_card;
            LinearLayout lyCustomCard = rootView.findViewById(id);
            if (lyCustomCard == null) {
                break missingId;
            }

            id = R.id.nsv;
            MyScrollView nsv = rootView.findViewById(id);
            if (nsv == null) {
                break missingId;
            }

            id = R.id.qbtn_edit_card;
            QMUIRoundButton qbtnEditCard = rootView.findViewById(id);
            if (qbtnEditCard == null) {
                break missingId;
            }

            id = R.id.rl_protal_change_container;
            FrameLayout rlProtalChangeContainer = rootView.findViewById(id);
            if (rlProtalChangeContainer == null) {
                break missingId;
            }

            id = R.id.topbar;
            View topbar = rootView.findViewById(id);
            if (topbar == null) {
                break missingId;
            }
            // Binds the included top bar separately; this can throw its own NullPointerException
            // if one of the top bar's children is missing, even though the topbar view itself was
            // found.
            SearchTopbarBinding binding_topbar = SearchTopbarBinding.bind(topbar);

            // The cast requires the passed root to be a FrameLayout; any other root type fails
            // with ClassCastException, and only after all lookups have succeeded.
            return new ModuleFragmentBinding((FrameLayout) rootView, refreshLayout, flStatus, imgArea,
                    llCardContainer, llEditCard, lyCustomCard, nsv, qbtnEditCard,
                    rlProtalChangeContainer, binding_topbar);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its resource
        // name so the message is readable.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
