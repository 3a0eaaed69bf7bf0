package com.quaralia.host;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for a web view's size: a WebView hands its frame to its engine, which Robolectric's WebView does not
 * have, so it kept no size; here the frame its parent lays it out to is kept, as the engine does, so that the page's
 * view can be drawn (a web screenshot). Everything else is Robolectric's WebView. Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class ShadowFramedWebView extends ShadowWebView {
    @RealObject
    private WebView real;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = real.getLeft() != left || real.getTop() != top || real.getRight() != right || real.getBottom() != bottom;
        ReflectionHelpers.setField(View.class, real, "mLeft", left);
        ReflectionHelpers.setField(View.class, real, "mTop", top);
        ReflectionHelpers.setField(View.class, real, "mRight", right);
        ReflectionHelpers.setField(View.class, real, "mBottom", bottom);
        return changed;
    }
}
