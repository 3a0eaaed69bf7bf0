/*
 * Starts a barcode scan, allowing one at a time. It records the caller's callback and launches
 * either CustomCaptureActivity or CaptureHolderActivity with the options flattened into string
 * extras. CustomCaptureActivity.onDestroy clears the callback and resets isScanning, and only
 * after that can a new scan start.
 */
package com.quaralia.scan

import android.content.Intent
import android.os.Bundle
import com.quaralia.core.util.AppContext
import com.quaralia.scan.custom.CustomCaptureActivity
import com.quaralia.scan.middleware.CaptureHolderActivity
import com.google.gson.JsonObject

object ScanLauncher {
    var isScanning: Boolean = false
    var callback: ((String) -> Unit)? = null

    fun startScan(useCustom: Boolean, options: JsonObject?, callback: (String) -> Unit) {
        // A second request while a scan is running is dropped, and its callback is never invoked.
        if (isScanning) {
            return
        }
        isScanning = true
        this.callback = callback
        val intentClass: Class<*> = if (useCustom) CustomCaptureActivity::class.java else CaptureHolderActivity::class.java
        AppContext.application.startActivity(Intent(AppContext.application, intentClass).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            options?.let {
                val bundle = Bundle()
                // Each option becomes a string extra under its own key. For example, {"type":"1"}
                // becomes the extra "type" = "1", which CustomCaptureActivity reads as its scan
                // format.
                it.keySet().forEach { key ->
                    bundle.putString(key, options.get(key)?.asString)
                }
                putExtras(bundle)
            }
        })
    }
}
