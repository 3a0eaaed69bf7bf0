/*
 * Headless fragment that carries out one permission request from PermissionRequester and reports
 * the result through PermissionRequester.callback. checkPermissions acts only after onCreate has
 * set requested; if it is called earlier, it just stores the permissions, and onCreate replays
 * them. A one-element array holding the all-files-access settings action opens that settings
 * screen on Android R and later. Any other array goes through runtime permission requests. Every
 * request that gets past the null and requested checks ends in deliverResult, either at once or
 * from a result callback.
 */
package com.quaralia.core.util.permission

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.quaralia.core.util.device.PermissionHelper
import com.quaralia.core.util.text.ActivityUtil

open class PermissionHolderFragment : Fragment() {
    /**
     * Request code for the settings-screen launch, matched in onActivityResult; runtime permission
     * requests use 1 instead.
     */
    private val requestCode = 0x2

    private var _permissions: Array<String>? = null

    val permissions: Array<String>?
        get() = _permissions

    private var requested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retaining the instance keeps requested and _permissions across configuration changes, so
        // a request is not started twice.
        retainInstance = true
        if (!requested) {
            requested = true
            checkPermissions(_permissions)
        }
    }

    fun checkPermissions(permissions: Array<String>?) {
        _permissions = permissions
        if (permissions == null || !requested) {
            return
        }
        if (permissions.size == 1 && permissions[0] == Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestAllFilesAccess()
            } else {
                deliverResult(false)
            }
        } else {
            val isGranted = PermissionHelper.isGranted(context, permissions)
            if (isGranted) {
                deliverResult(true)
            } else {
                requestPermissions(permissions, 1)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // The stored _permissions are re-checked instead of reading grantResults, so the
            // result reflects the current grant state.
            if (!PermissionHelper.isGranted(context, _permissions)) {
                deliverResult(false)
            } else {
                deliverResult(true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            val isGranted =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Environment.isExternalStorageManager()
                } else {
                    false
                }
            deliverResult(isGranted)
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun requestAllFilesAccess() {
        if (!Environment.isExternalStorageManager()) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.data = Uri.parse("package:${ActivityUtil.getPackageName(context)}")
            startActivityForResult(intent, requestCode)
        } else {
            deliverResult(true)
        }
    }

    fun deliverResult(granted: Boolean) {
        val cb = PermissionRequester.callback
        // cleared before invoking, since the callback may already register the next request's callback
        PermissionRequester.callback = null
        cb?.invoke(granted)
    }
}
