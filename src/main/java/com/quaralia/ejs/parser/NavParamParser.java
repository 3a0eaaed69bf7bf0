package com.quaralia.ejs.parser;

import android.net.Uri;

/**
 * Reads nav bar settings (ejs_nav_*) from a page URL.
 */
public class NavParamParser {

    /**
     * The query parameter's value, or null when the URI has no query or is not hierarchical.
     */
    public String getQueryParam(Uri uri, String key) {
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
