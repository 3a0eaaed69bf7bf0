/*
 * Binds an already inflated top bar view whose root is a LinearLayout. It offers only bind, with
 * no inflate or getRoot, so it is reached by binding a view found elsewhere, as
 * ModuleFragmentBinding does with its topbar view. bind resolves eight children by ID and exposes
 * the root a second time as llTopbar.
 */
package com.quaralia.workarea.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.workarea.R;

public final class SearchTopbarBinding {
    /**
     * Held privately with no getter; llTopbar gives callers the same object.
     */
    private final LinearLayout rootView;

    /**
     * Typed as TextView, so any TextView or subclass carrying the et_search ID satisfies bind.
     */
    public final TextView etSearch;

    public final ImageView icMenus;

    public final ImageView imgTitle;

    public final ImageView ivMessage;

    public final LinearLayout llSearch;

    public final LinearLayout llTopbar;

    public final ImageView scanIcon;

    public final ImageView searchIcon;

    public final TextView tvMessageNum;

    private SearchTopbarBinding(LinearLayout rootView, TextView etSearch, ImageView icMenus,
                                ImageView imgTitle, ImageView ivMessage, LinearLayout llSearch,
                                LinearLayout llTopbar, ImageView scanIcon, ImageView searchIcon,
                                TextView tvMessageNum) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.icMenus = icMenus;
        this.imgTitle = imgTitle;
        this.ivMessage = ivMessage;
        this.llSearch = llSearch;
        this.llTopbar = llTopbar;
        this.scanIcon = scanIcon;
        this.searchIcon = searchIcon;
        this.tvMessageNum = tvMessageNum;
    }

    
    /**
     * Follows the same labeled-block pattern: id is set before each search, and a miss breaks to
     * the throw naming that ID. For example, if ic_menus is missing, the message names ic_menus.
     */
    public static SearchTopbarBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.et_search;
            TextView etSearch = rootView.findViewById(id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.ic_menus;
            ImageView icMenus = rootView.findViewById(id);
            if (icMenus == null) {
                break missingId;
            }

            id = R.id.img_title;
            ImageView imgTitle = rootView.findViewById(id);
            if (imgTitle == null) {
                break missingId;
            }

            id = R.id.iv_message;
            ImageView ivMessage = rootView.findViewById(id);
            if (ivMessage == null) {
                break missingId;
            }

            id = R.id.ll_search;
            LinearLayout llSearch = rootView.findViewById(id);
            if (llSearch == null) {
                break missingId;
            }

            // Not looked up by ID: the root itself is used, so llTopbar and the private rootView
            // are the same object, and this cast fails if the root is not a LinearLayout. id is
            // left unchanged here, so a later miss still reports its own ID.
            LinearLayout llTopbar = (LinearLayout) rootView;

            id = R.id.scan_icon;
            ImageView scanIcon = rootView.findViewById(id);
            if (scanIcon == null) {
                break missingId;
            }

            id = R.id.search_icon;
            ImageView searchIcon = rootView.findViewById(id);
            if (searchIcon == null) {
                break missingId;
            }

            id = R.id.tv_message_num;
            TextView tvMessageNum = rootView.findViewById(id);
            if (tvMessageNum == null) {
                break missingId;
            }

            return new SearchTopbarBinding((LinearLayout) rootView, etSearch, icMenus, imgTitle,
                    ivMessage, llSearch, llTopbar, scanIcon, searchIcon, tvMessageNum);
        }
        // getResourceName turns the failing ID into its resource name for the exception message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
