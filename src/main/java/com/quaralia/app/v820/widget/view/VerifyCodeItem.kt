package com.quaralia.app.v820.widget.view

/**
 * One cell of a verification-code field: shows a typed character, or a blinking cursor while it waits for one.
 */
interface VerifyCodeItem {
    fun showChar(char: Char)

    fun startCursor()

    fun stopCursor()
}
