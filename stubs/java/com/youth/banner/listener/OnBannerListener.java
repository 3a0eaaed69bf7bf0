/*
 * Stand-in for com.youth.banner.listener.OnBannerListener of youth banner 1.4.x (not served): the
 * member the app calls, written from its callers.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
