/*
 * Measures a view's natural height by measuring it with no width or height limit and returning the
 * resulting measured height.
 */
package com.quaralia.app.v820.widget

import android.view.View

class ViewMeasureUtil {

    companion object {

        @JvmStatic
        fun measureHeight(view: View): Int {
            measureWrapContent(view)
            return view.measuredHeight
        }

        /**
         * This also overwrites the view's stored measured size as a side effect.
         */
        private fun measureWrapContent(view: View) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED
                ), View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED
                )
            )
        }
    }

}
