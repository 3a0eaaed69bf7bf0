package com.quaralia.ui.widget.epth5;

/**
 * Clicks on the capsule of an applet-style page: "more" and "close".
 */
public interface EPTH5NavMoreListener {
    void onClickMore();

    void onClickClose();
}
