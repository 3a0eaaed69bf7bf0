/*
 * Declares an empty callback interface with no methods.
 */
package com.quaralia.message.callback;

public interface MessageCallback {
}
