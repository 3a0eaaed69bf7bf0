/*
 * Callbacks a download screen implements to show progress, messages, loading and an error code.
 */
package com.quaralia.ejs.epth5.view

interface DownloadView {

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    fun setProgress(progress: Int)

    fun showMessage(title: String, message: String)

    /**
     * 显示或隐藏loading
     */
    fun setLoading(flag: Boolean)

    fun setErrorCode(code: Int)
}
