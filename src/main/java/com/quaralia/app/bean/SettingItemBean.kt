/*
 * Settings list row; only rightIcon stays mutable, -1 by default.
 */
package com.quaralia.app.bean

data class SettingItemBean(
    val viewId: Int,
    val icon: Int,
    val text: String,
    val showLine: Boolean = false,
    var rightIcon: Int = -1
)
