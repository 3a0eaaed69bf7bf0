/*
 * Deprecated static accessor that simply forwards to FrmApplication.getInstance.
 */
package com.quaralia.core.application;

/**
 * @see FrmApplication
 */
@Deprecated
public class ApplicationHolder {
    @Deprecated
    public static FrmApplication getApplication() {
        return FrmApplication.getInstance();
    }
}
