/*
 * Hands video recording to the device's camera app through ACTION_VIDEO_CAPTURE, writing to a new
 * cache file shared by a FileProvider URI. The file's path is returned only when the camera app
 * reports success and the file exists. The target path is kept in the saved state, so after the
 * activity is recreated the result is still checked against the same file.
 */
package com.quaralia.ui.component.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.ActivityResultUtil;
import com.quaralia.core.util.text.AppCacheUtil;

import java.io.File;

/**
 * Records a video with the device's camera app into the app's cache folder and returns its path
 * ({@link ActivityResultUtil#EXTRA_RESULT}).
 */
public class ShootActivity extends Activity {
    private static final String EXTRA_MAX_DURATION = "maxDuration";
    private static final int REQUEST_VIDEO = 1;
    private File video;

    /**
     * @param maxDuration the longest recording in hundredths of a second
     */
    public static void go(Activity activity, int requestCode, int maxDuration) {
        Intent intent = new Intent(activity, ShootActivity.class);
        intent.putExtra(EXTRA_MAX_DURATION, maxDuration);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(AppCacheUtil.getCacheDir(), "video");
        dir.mkdirs();
        // On recreation the saved path is reused, so the file checked later is the one the camera
        // app was given; otherwise a new timestamped name is made.
        video = savedInstanceState != null && savedInstanceState.getString("video") != null
                ? new File(savedInstanceState.getString("video")) : new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        // The camera app is launched only on first creation; after recreation its result still
        // arrives through onActivityResult.
        if (savedInstanceState == null) {
            Uri output = FileProviderConfig.getUriForFile(this, video);
            // The limit is in whole seconds: hundredths divided by 100, at least 1, so the default
            // 2000 gives 20 s and 150 gives 1 s. The write flag lets the camera app write to the
            // URI.
            Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .putExtra(MediaStore.EXTRA_DURATION_LIMIT, Math.max(1, getIntent().getIntExtra(EXTRA_MAX_DURATION, 2000) / 100))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // When no app handles video capture, the page finishes at once with RESULT_CANCELED.
            if (capture.resolveActivity(getPackageManager()) == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            startActivityForResult(capture, REQUEST_VIDEO);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("video", video.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success needs both RESULT_OK and an existing file; anything else, including a cancelled
        // capture, ends with RESULT_CANCELED.
        if (resultCode == RESULT_OK && video.exists()) {
            ActivityResultUtil.setResultPath(this, video.getAbsolutePath());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
