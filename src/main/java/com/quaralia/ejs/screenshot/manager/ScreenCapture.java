/*
 * Takes one screenshot of the whole screen through MediaProjection. Callers set the activity and
 * listener, call requestPermission, and forward the host activity's onActivityResult here, with
 * request code 22 tying the two together. Once the user approves, a mirroring VirtualDisplay feeds
 * an ImageReader. 400 ms later grabImage turns the newest frame into lastBitmap, calls the
 * listener, and shuts down the reader, display and projection, so each capture needs a new
 * permission request. getBitmap returns the last result, or null before any success.
 */
package com.quaralia.ejs.screenshot.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.nio.ByteBuffer;

/**
 * 通过MediaProjection截取屏幕
 */
public class ScreenCapture {
    private static volatile ScreenCapture instance;
    private MediaProjection projection;
    private MediaProjectionManager projectionManager;
    private Bitmap lastBitmap;
    private Image latestImage;
    private Activity activity;
    private ScreenshotListener listener;

    private ScreenCapture() {
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static ScreenCapture getInstance() {
        if (instance == null) {
            synchronized (ScreenCapture.class) {
                if (instance == null) {
                    instance = new ScreenCapture();
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 请求权限
     */
    public void requestPermission() {
        if (activity == null) {
            return;
        }
        // projectionManager is kept for onActivityResult, so requestPermission must run first on
        // this instance.
        projectionManager = (MediaProjectionManager) activity.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        activity.startActivityForResult(captureIntent, 22);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 22) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            projection = projectionManager.getMediaProjection(resultCode, data);

            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // Width and height come from getMetrics, while the density below comes from
            // getRealMetrics; the reader holds at most one image, since only the newest frame is
            // read.
            final int width = metrics.widthPixels;
            final int height = metrics.heightPixels;

            final ImageReader imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);

            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int densityDpi = metrics.densityDpi;

            final VirtualDisplay virtual_display = projection.createVirtualDisplay(
                    "screen-mirror",
                    width,
                    height,
                    densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(),
                    null,
                    null);

            // 延迟后再抓取画面
            new Handler().postDelayed(() -> grabImage(imageReader, virtual_display), 400);
        }
    }

    private void grabImage(ImageReader imageReader, VirtualDisplay virtual_display) {
        try {
            latestImage = imageReader.acquireLatestImage();
            if (latestImage != null) {
                Image.Plane[] planes = latestImage.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int width = latestImage.getWidth();
                int height = latestImage.getHeight();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows can carry padding. For example, width 1080, pixelStride 4 and rowStride
                // 4352 give 32 padding bytes, so the bitmap is made 1088 px wide to match the
                // buffer, then cropped back to 1080.
                int rowPadding = rowStride - pixelStride * width;
                Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                Bitmap scalaBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                if (scalaBmp != null) {
                    // A mutable ARGB copy is kept so the cropped bitmap can be recycled;
                    // lastBitmap is set before the listener is called, so getBitmap returns the
                    // new image.
                    lastBitmap = scalaBmp.copy(Bitmap.Config.ARGB_8888, true);
                    Log.e("ActivityScreenShotUtils", "屏幕截图成功!");
                    listener.screenshotSuccess();
                }
                scalaBmp.recycle();
            }
        } catch (Exception e) {
            Log.e("ActivityScreenShotUtils", "截图出现异常：" + e.toString());
        } finally {
            // Cleanup runs whether or not a frame was read, which ends the projection after one
            // attempt.
            if (latestImage != null) {
                latestImage.close();
            }
            if (imageReader != null) {
                imageReader.close();
            }
            if (virtual_display != null) {
                virtual_display.release();
            }
            // 关闭监听
            imageReader.setOnImageAvailableListener(null, null);
            projection.stop();
        }
    }

    public Bitmap getBitmap() {
        return lastBitmap;
    }


    public interface ScreenshotListener {
        void screenshotSuccess();
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }
}
