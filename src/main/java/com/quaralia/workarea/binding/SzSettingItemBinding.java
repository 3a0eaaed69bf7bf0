/*
 * Binds one row of the sz_setting_item layout, a ConstraintLayout root holding two image views, a
 * plain View and two text views. Its single inflate overload makes the caller name a parent and
 * choose whether to attach. bind then looks up the five children and either returns the binding or
 * throws, naming the first missing ID.
 */
package com.quaralia.workarea.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.workarea.R;

public final class SzSettingItemBinding {
    private final ConstraintLayout rootView;

    public final ImageView ivIcon;

    public final ImageView ivNew;

    /**
     * Typed only as View, so a view of any class carrying the line ID satisfies bind.
     */
    public final View line;

    public final TextView tvCeache;

    public final TextView tvText;

    private SzSettingItemBinding(ConstraintLayout rootView, ImageView ivIcon, ImageView ivNew, View line,
                                 TextView tvCeache, TextView tvText) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.ivNew = ivNew;
        this.line = line;
        this.tvCeache = tvCeache;
        this.tvText = tvText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    
    /**
     * No parent-less overload exists here; parent is passed to inflate for layout params and must
     * be non-null when attachToParent is true.
     */
    public static SzSettingItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        View root = inflater.inflate(R.layout.sz_setting_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    
    /**
     * Looks up iv_icon, iv_new, line, tv_ceache and tv_text in that order. If iv_new is absent, id
     * still holds R.id.iv_new when the break fires, so the message names iv_new.
     */
    public static SzSettingItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.iv_icon;
            ImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.iv_new;
            ImageView ivNew = rootView.findViewById(id);
            if (ivNew == null) {
                break missingId;
            }

            id = R.id.line;
            View line = rootView.findViewById(id);
            if (line == null) {
                break missingId;
            }

            id = R.id.tv_ceache;
            TextView tvCeache = rootView.findViewById(id);
            if (tvCeache == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView tvText = rootView.findViewById(id);
            if (tvText == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root.
            return new SzSettingItemBinding((ConstraintLayout) rootView, ivIcon, ivNew, line, tvCeache,
                    tvText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
