/*
 * Customizes WebChromeClient events for embedded pages. Every JavaScript confirm is accepted
 * without a dialog, while alerts return false. Media permission requests are handled only for
 * origins that match an entry in the semicolon-separated h5permission_url. For those origins,
 * microphone or camera access first goes through a runtime permission request on the top activity,
 * and other resources are granted directly. File choosers go first to the face-verification SDK,
 * then pages under sifaju_url open the host's chooser. Both companion strings are shared mutable
 * state and start empty, so these branches do nothing until they are set.
 */
package com.quaralia.workarea.project.plugin

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.quaralia.core.util.AppManager
import com.quaralia.core.util.device.PermissionHelper
import com.quaralia.core.util.permission.PermissionRequester
import com.quaralia.core.util.text.ToastUtil
import com.quaralia.ejs.service.IEJSWebChromeClientServiceProvider
import com.quaralia.ejs.view.webview.EJSWebChromeCallback
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.workarea.project.utils.WBH5FaceVerifySDK

class EjsWebChromeClientServiceProvider : IEJSWebChromeClientServiceProvider {
    companion object {
        var sifaju_url = ""
        var h5permission_url = ""
    }

    override fun interceptJsConfirm(request: JsResult): Boolean {
        // Confirms without showing anything, so window.confirm yields true in the page for every
        // prompt.
        request.confirm()
        return true
    }

    override fun interceptJsAlert(request: JsResult): Boolean {
        return false
    }

    override fun interceptPermissionRequest(request: PermissionRequest?): Boolean {
        if (request == null) return false
        request.origin?.let {
            var isApply = false
            // Any one matching entry is enough; blank entries, such as one left by a trailing ';',
            // are rejected by matchesOrigin.
            h5permission_url.split(";").forEach { h5url ->
                if (matchesOrigin(it, h5url)) {
                    isApply = true
                }
            }
            if (isApply) {

                val resources = request.resources
                if (resources != null) {
                    // Audio asks for the microphone and video for the camera; other resources alone
                    // are granted at once. Any grant covers all requested resources, not just the
                    // current one.
                    val hasAudio = resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
                    val hasVideo = resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
                    // The loop acts on the first resource only: a break follows each handled case,
                    // so one runtime request covers audio and video together. A non-media resource
                    // listed before a media one is skipped by continue. For example, [VIDEO,
                    // AUDIO] asks for camera and microphone once and then stops, while
                    // [PROTECTED_MEDIA_ID] alone is granted at once.
                    for (request_permission in resources) {
                        if (TextUtils.equals(request_permission, PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                            try {
                                // If the top activity is not a FrmBaseActivity, the cast throws
                                // and the catch below denies the request with a toast.
                                PermissionRequester.requestPermissions(
                                    (AppManager.getInstance().topActivity as FrmBaseActivity).supportFragmentManager,
                                    if (hasVideo) PermissionHelper.audioPermissions + PermissionHelper.cameraPermissions else PermissionHelper.audioPermissions
                                ) { allGranted ->
                                    if (allGranted) {
                                        request.grant(request.resources)
                                        request.origin
                                    } else {
                                        request.deny()
                                        ToastUtil.showShort("请手机设置中授权麦克风权限后使用")
                                    }
                                }
                            } catch (e: Exception) {
                                request.deny()
                                ToastUtil.showShort("请手机设置中授权麦克风权限后使用")
                                e.printStackTrace()
                            }
                        } else if (TextUtils.equals(
                                request_permission,
                                PermissionRequest.RESOURCE_VIDEO_CAPTURE
                            )
                        ) {
                            try {
                                PermissionRequester.requestPermissions(
                                    (AppManager.getInstance().topActivity as FrmBaseActivity).supportFragmentManager,
                                    if (hasAudio) PermissionHelper.audioPermissions + PermissionHelper.cameraPermissions else PermissionHelper.cameraPermissions,
                                ) { allGranted ->
                                    if (allGranted) {
                                        request.grant(request.resources)
                                        request.origin
                                    } else {
                                        request.deny()
                                        ToastUtil.showShort("请授权权限后使用")
                                    }
                                }
                            } catch (e: Exception) {
                                request.deny()
                                ToastUtil.showShort("请手机设置中授权相机权限后使用")
                                e.printStackTrace()
                            }
                        } else {
                            if (hasAudio || hasVideo) continue
                            request.grant(request.resources)
                            request.origin
                        }
                        break
                    }
                }
                return true
            }
        }
        return false
    }

    private fun matchesOrigin(origin: Uri, entry: String): Boolean {
        val rule = entry.trim().trimEnd('/')
        if (rule.isEmpty()) return false
        val ruleUri = Uri.parse(rule)
        // An origin without a host never matches.
        val host = origin.host ?: return false
        return if (ruleUri.scheme != null && ruleUri.host != null) {
            ruleUri.scheme.equals(origin.scheme, true) &&
                ruleUri.host.equals(host, true) &&
                ruleUri.port == origin.port
        } else {
            rule.equals(host, true) || rule.equals(origin.authority, true)
        }
    }

    override fun interceptShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams,
        callback: EJSWebChromeCallback
    ): Boolean {
        // The face-verification SDK gets the first chance; when it takes the chooser, nothing else
        // runs.
        if (WBH5FaceVerifySDK.getInstance().recordVideoForApi21(
                webView,
                filePathCallback,
                webView?.context as Activity?,
                fileChooserParams
            )
        ) {
            return true
        }
        if (!TextUtils.isEmpty(sifaju_url) && webView?.url?.startsWith(
                sifaju_url
            ) == true
        ) {
            var acceptType = false
            // The boolean passed to the chooser is true only when the page asked for multiple
            // files.
            if (fileChooserParams != null && fileChooserParams.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                acceptType = true
            }
            callback?.openFileChooserWithType(webView, filePathCallback, "", acceptType)
            return true
        }
        return false
    }
}
