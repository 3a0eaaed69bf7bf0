package com.quaralia.core.util.shake;

/**
 * Told when the device is shaken.
 */
public interface ShakeListener {
    void onShake();
}
