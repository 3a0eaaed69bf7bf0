/*
 * Uses a content provider as a hook that the platform creates while the app starts, so its
 * onCreate hands the Application to ActivityStack early; every data operation is a stub that
 * returns 0 or null.
 */
package com.quaralia.ejs.screenshot;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.quaralia.ejs.screenshot.manager.ActivityStack;

/**
 * 初始化Application(无需配置，也无需手动调用)
 */
public class ScreenshotProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // The cast assumes the provider's context is the Application object; any other Context
        // type would throw ClassCastException here.
        Application context = (Application) getContext();
        //初始化全局变量
        ActivityStack.getInstance().init(context);
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
