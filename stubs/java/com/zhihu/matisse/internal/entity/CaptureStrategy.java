package com.zhihu.matisse.internal.entity;

/**
 * Stand-in for Matisse's capture settings (the library is not served): whether photos go to a
 * public folder and the FileProvider authority to use.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
