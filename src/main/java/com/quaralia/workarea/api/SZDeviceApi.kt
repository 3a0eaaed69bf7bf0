/*
 * Handles the page's callPhone bridge call by opening the system dialer with the number
 * pre-filled, which needs no call permission, then reports success to the page as soon as the
 * dialer starts.
 */
package com.quaralia.workarea.api

import android.content.Intent
import android.net.Uri

import com.quaralia.ejs.api.DeviceApi
import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.view.EJSPageHost
import com.quaralia.ejs.view.webview.EJSWebView

import org.json.JSONObject

class SZDeviceApi : DeviceApi() {
    override fun callPhone(
        webLoader: EJSPageHost,
        view: EJSWebView?,
        param: JSONObject,
        callback: Callback
    ) {
        val phoneNum = param.optString("phoneNum")
        val intent =
            Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNum"))
        webLoader.pageControl.activity.startActivity(intent)
        callback.applySuccess()
    }
}
