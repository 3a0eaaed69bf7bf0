/*
 * Hosts a barcode scan. It reads the scan type from the launching intent, asks for camera
 * permission (plus storage below Android Q), starts the HMS scan screen and passes the decoded
 * text to ScanLauncher.callback. Control runs onCreate, then the permission result, startScan,
 * onActivityResult, finish and onDestroy, and every path ends in finish. ScanLauncher.callback and
 * ScanLauncher.isScanning are shared with the launching side and are reset here on the way out.
 */
package com.quaralia.scan.middleware

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.quaralia.platform.log.LogFacade
import com.quaralia.platform.log.LogFormatter
import com.quaralia.scan.ScanLauncher
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

class CaptureHolderActivity : FragmentActivity() {
    private var scanType: Int = HmsScan.DATAMATRIX_SCAN_TYPE
    /**
     * Holds the permission subscription, which onDestroy clears so its result cannot reach a
     * destroyed activity.
     */
    private val disposables = CompositeDisposable()

    companion object {
        private fun onPermissionGranted(activity: CaptureHolderActivity, granted: Boolean) {
            if (granted) {
                activity.startScan()
            } else {
                Timber.tag(LogFacade.tag()).e(LogFormatter.format("permission not granted"))
                activity.finish()
            }
        }

        private fun onPermissionError(activity: CaptureHolderActivity, error: Throwable) {
            Timber.tag(LogFacade.tag()).e(LogFormatter.format(error))
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to DATAMATRIX. A non-numeric one such as "abc" throws
        // NumberFormatException, which is caught and mapped to the same default.
        scanType = try {
            intent.extras?.getString("type")?.toInt() ?: HmsScan.DATAMATRIX_SCAN_TYPE
        } catch (e: Exception) {
            HmsScan.DATAMATRIX_SCAN_TYPE
        }
        var activity = this
        val permissions = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            arrayOf(android.Manifest.permission.CAMERA)
        }
        disposables.add(
            RxPermissions(this)
                .request(*permissions)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ granted: Boolean ->
                    onPermissionGranted(activity, granted)
                }, { error: Throwable ->
                    onPermissionError(activity, error)
                })
        )
    }

    override fun onDestroy() {
        disposables.clear()
        ScanLauncher.callback = null
        ScanLauncher.isScanning = false
        super.onDestroy()
    }

    private fun startScan() {
        val options = HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, scanType)
                .create()
        // This request code must match the 0x88 check in onActivityResult, or the result is
        // ignored.
        ScanUtil.startScan(this, 0x88, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (0x88 == requestCode && Activity.RESULT_OK == resultCode) {
            // A null intent or a missing extra gives null, so no callback fires.
            val obj: HmsScan? = data?.extras?.get("SCAN_RESULT") as HmsScan?
            val str = obj?.originalValue
            if (!str.isNullOrEmpty()) {
                ScanLauncher.callback?.invoke(str)
            }
        }
        // This also runs for cancelled and mismatched results, so the callback is used at most
        // once.
        ScanLauncher.callback = null
        finish()
    }
}
