/*
 * Pairs a URL to match with the URL to use in its place; both are plain Strings, null until set,
 * and nothing here compares them.
 */
package com.quaralia.workarea.project.bean;

public class ScanInterceptBean {
    private String interceptUrl;
    private String replaceUrl;

    public String getInterceptUrl() {
        return interceptUrl;
    }

    public void setInterceptUrl(String interceptUrl) {
        this.interceptUrl = interceptUrl;
    }

    public String getReplaceUrl() {
        return replaceUrl;
    }

    public void setReplaceUrl(String replaceUrl) {
        this.replaceUrl = replaceUrl;
    }
}
