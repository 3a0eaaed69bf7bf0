/*
 * Declares one method that returns the ViewGroup an implementer exposes as its content container.
 */
package com.quaralia.ui.widget.card;

import android.view.ViewGroup;

public interface CardContainer {

    ViewGroup getContentContainer();
}
