/*
 * Full-screen scanner that hosts an HMS RemoteView and passes the first decoded value, from the
 * camera or from a gallery image, to ScanLauncher.callback. The activity forwards its lifecycle
 * and permission callbacks to the RemoteView. When it is destroyed, it clears the shared callback
 * and the isScanning flag, so ScanLauncher can launch the next scan.
 */
package com.quaralia.scan.custom

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import com.quaralia.scan.R
import com.quaralia.scan.ScanLauncher
import com.quaralia.scan.databinding.CaptureLayoutBinding
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import java.lang.ref.WeakReference

class CustomCaptureActivity : Activity() {
    private val binding by lazy {
        CaptureLayoutBinding.inflate(layoutInflater)
    }
    private var scanView: RemoteView? = null
    /**
     * The format used both by the camera view and by gallery decoding, taken from the "type"
     * extra.
     */
    private var scanType = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // A missing "type" gives 0. A non-numeric value such as "qr" makes toInt throw, and the
        // format falls back to DATAMATRIX_SCAN_TYPE.
        scanType = try {
            extras?.getString("type")?.toInt() ?: 0
        } catch (e: java.lang.Exception) {
            HmsScan.DATAMATRIX_SCAN_TYPE
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.statusBarColor = Color.TRANSPARENT
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        setContentView(binding.root)
        // The bounding box spans the whole display, so codes anywhere in the preview are accepted.
        scanView = RemoteView.Builder()
            .setContext(WeakReference(this).get())
            .setBoundingBox(Rect().apply {
                left = 0
                right = resources.displayMetrics.widthPixels
                top = 0
                bottom = resources.displayMetrics.heightPixels
            }).setFormat(scanType).build()

        // The callback gets the first result's originalValue only when that value is non-empty. In
        // every case the callback is then cleared and the activity finishes, so an empty camera
        // result ends the scan without notifying the caller.
        scanView?.setOnResultCallback { result ->
            if (result != null && result.isNotEmpty()) {
                val originalValue = result[0]?.originalValue
                if (!originalValue.isNullOrEmpty()) {
                    ScanLauncher.callback?.invoke(originalValue)
                }
            }
            ScanLauncher.callback = null
            this.finish()
        }

        // The RemoteView must receive onCreate before use. This activity drives its remaining
        // lifecycle through onStart to onDestroy below.
        scanView?.onCreate(savedInstanceState)
        binding.container.addView(scanView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        binding.lightButton.setOnClickListener {
            // The icon is chosen from the light state before switching. It shows "normal" after
            // the light turns off and "clicked" after it turns on.
            if (scanView?.lightStatus == true) {
                scanView?.switchLight()
                binding.lightButton.setImageResource(R.drawable.img_scan_btn_light_normal)
            } else {
                scanView?.switchLight()
                binding.lightButton.setImageResource(R.drawable.img_scan_btn_light_clicked)
            }
        }
        binding.galleryButton.setOnClickListener {
            val picIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                this.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            }
            // The request code must match the check in onActivityResult, or the picked image is
            // ignored.
            startActivityForResult(picIntent, 4371)
        }
        binding.closeButton.setOnClickListener {
            this.finish()
        }
        val translateAnimation = TranslateAnimation(
            Animation.ABSOLUTE, 0.0f,
            Animation.ABSOLUTE, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.9f
        )
        translateAnimation.duration = 1500L
        // The scan line sweeps from the top to 90% of the parent height every 1500 ms until the
        // activity ends.
        translateAnimation.repeatCount = Animation.INFINITE
        translateAnimation.repeatMode = Animation.RESTART
        translateAnimation.interpolator = LinearInterpolator()
        binding.scanLine.animation = translateAnimation
    }

    override fun onStart() {
        super.onStart()
        scanView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        scanView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        scanView?.onPause()
    }

    override fun onStop() {
        super.onStop()
        scanView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanView?.onDestroy()
        // Resetting both fields here also covers the close button and back navigation, where the
        // callback is never invoked.
        ScanLauncher.callback = null
        ScanLauncher.isScanning = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            // Only the gallery request is handled; other request codes fall through with no
            // effect.
            if (requestCode == 4371) {
                val bitmap = try {
                    // Decoding failures and out-of-memory errors on large images both yield null
                    // instead of crashing the activity.
                    MediaStore.Images.Media.getBitmap(this.contentResolver, data.data)
                } catch (e: Exception) {
                    null
                } catch (e: OutOfMemoryError) {
                    null
                }
                if (bitmap == null) {
                    // An image that cannot be read is treated like one that holds no code.
                    ScanLauncher.callback?.invoke("")
                    // The callback is kept and the activity stays open, so the user can pick
                    // another image or keep scanning with the camera.
                    return
                }
                // Photo mode with the same format as the camera view, so a gallery image is
                // decoded with the same code types.
                val value = HmsScanAnalyzerOptions.Creator().setHmsScanTypes(scanType).setPhotoMode(true)
                    .create()
                val result = ScanUtil.decodeWithBitmap(this, bitmap, value)
                // On success the callback fires once, is cleared and the activity finishes. On
                // failure the caller receives "" but the callback stays set, so a later result can
                // still be delivered.
                if (result != null && result.isNotEmpty() && !result[0].originalValue.isNullOrEmpty()) {
                    ScanLauncher.callback?.invoke(result[0].originalValue)
                    ScanLauncher.callback = null
                    this.finish()
                } else {
                    ScanLauncher.callback?.invoke("")
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The RemoteView gets the permission result first, with this activity as its host.
        scanView?.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
