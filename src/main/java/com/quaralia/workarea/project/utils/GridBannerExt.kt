/*
 * Wraps a GridCardView extension, setLine, whose body is empty.
 */
package com.quaralia.workarea.project.utils

import com.quaralia.app.widget.card.gridcard.GridCardView

class GridBannerExt {
    fun GridCardView.setLine() {
    }
}
