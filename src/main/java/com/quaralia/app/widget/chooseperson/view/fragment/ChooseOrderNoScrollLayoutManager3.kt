/*
 * A vertical LinearLayoutManager that refuses vertical scrolling; the dialog's group list uses it.
 */
package com.quaralia.app.widget.chooseperson.view.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class ChooseOrderNoScrollLayoutManager3(context: Context?) :
    LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
