/*
 * Routes clicks on the capsule's more and close buttons to the matching listener callbacks, wired
 * once in the constructor.
 */
package com.quaralia.ui.widget.epth5;

import android.content.Context;

/**
 * The nav capsule wired to a listener.
 */
public class EPTH5NavMoreView extends EPTH5NavRightView {

    public EPTH5NavMoreView(Context context, boolean dark, EPTH5NavMoreListener listener) {
        super(context, dark);
        moreIv.setOnClickListener(v -> listener.onClickMore());
        closeIv.setOnClickListener(v -> listener.onClickClose());
    }
}
