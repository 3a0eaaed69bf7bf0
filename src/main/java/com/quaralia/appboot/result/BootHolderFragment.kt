/*
 * Headless fragment that opens a boot screen and passes its outcome to a callback. start stores
 * the callback and opens AppBootWebActivity with the link, or AppBootActivity when the link is
 * null or empty. onActivityResult calls the callback with the "result" extra only when the result
 * is RESULT_OK under this fragment's request code, so a cancelled screen never calls it.
 */
package com.quaralia.appboot.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quaralia.appboot.view.AppBootActivity
import com.quaralia.appboot.view.AppBootWebActivity

class BootHolderFragment : Fragment() {

    private var onContinue: ((String?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it the stored callback, across configuration changes.
        retainInstance = true
    }

    fun start(linkUrl: String?, onContinue: (String?) -> Unit) {
        this.onContinue = onContinue
        if (linkUrl.isNullOrEmpty()) {
            startActivityForResult(
                Intent(activity, AppBootActivity::class.java),
                BOOT_HOLDER_REQUEST_CODE
            )
        } else {
            startActivityForResult(
                Intent(activity, AppBootWebActivity::class.java).apply {
                    putExtra("linkUrl", linkUrl)
                },
                BOOT_HOLDER_REQUEST_CODE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && BOOT_HOLDER_REQUEST_CODE == requestCode) {
            onContinue?.invoke(data?.getStringExtra("result"))
        }
    }

    companion object {
        const val BOOT_HOLDER_REQUEST_CODE = 0x888
    }
}
