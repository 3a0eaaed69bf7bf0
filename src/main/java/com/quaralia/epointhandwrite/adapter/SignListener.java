package com.quaralia.epointhandwrite.adapter;

/**
 * Told when the writer starts a stroke on the whiteboard.
 */
public interface SignListener {
    void onSignStart();
}
