/*
 * Span that draws clickable-text styling while its click does nothing.
 */
package com.quaralia.app.widget.view;

import android.text.style.ClickableSpan;
import android.view.View;

public class NoOpClickSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        // Clicks are deliberately ignored.
    }
}
