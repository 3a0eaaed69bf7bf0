/*
 * Hosts a SurfaceView preview of a legacy Camera and records it to an MP4 file with MediaRecorder.
 * The camera opens when the surface is created. record unlocks the camera and hands it to a new
 * recorder, and a main-thread tick every 10 ms counts timeCount up to recordMaxTime, then stops
 * and calls the finish listener. stop releases the recorder and relocks the camera;
 * surfaceDestroyed and detaching also release the camera. A failed permission check or camera or
 * recorder call shows the notice view over the preview.
 */
package com.quaralia.ui.component.media;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.text.AppCacheUtil;

import java.io.File;

/**
 * A camera preview that records a video (MPEG-4, H.264 and AAC) into the app's cache folder, counting the recorded
 * time in hundredths of a second until it is stopped or reaches the longest time. Without the camera and microphone
 * permissions it shows a notice whose tap goes to its listener.
 */
public class MovieRecorderView extends FrameLayout implements SurfaceHolder.Callback {

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    public interface OnNoPermissionClickListener {
        void onNoPermissionClick();
    }

    private final SurfaceView surfaceView;
    private final TextView noPermissionView;
    /**
     * Main-looper handler, so the tick, the stop it calls and the finish listener run on the UI
     * thread.
     */
    private final Handler ticker = new Handler(Looper.getMainLooper());
    private Camera camera;
    private MediaRecorder recorder;
    private File mRecordFile;
    /**
     * Passed straight to Camera.open; switchCamera toggles it between the back and front facing
     * constants.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /** Hundredths of a second. */
    private int timeCount;
    /**
     * Counted in 10 ms ticks, so the default 1000 stops after about 10 seconds.
     */
    private int recordMaxTime = 1000;
    /**
     * Set only after the recorder has started; the tick and switchCamera both check it.
     */
    private boolean recording;
    private OnRecordFinishListener finishListener;
    private OnNoPermissionClickListener noPermissionClickListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            timeCount++;
            if (timeCount >= recordMaxTime) {
                // Stops first, so the recorder has finished the file before the listener is
                // called.
                stop();
                if (finishListener != null) {
                    finishListener.onRecordFinish();
                }
            } else {
                // Schedules the next tick while the count is below the limit.
                ticker.postDelayed(this, 10);
            }
        }
    };

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        noPermissionView = new TextView(context);
        noPermissionView.setText("没有相机或录音权限，点击返回");
        noPermissionView.setTextColor(Color.WHITE);
        noPermissionView.setGravity(Gravity.CENTER);
        noPermissionView.setVisibility(GONE);
        noPermissionView.setOnClickListener(v -> {
            if (noPermissionClickListener != null) {
                noPermissionClickListener.onNoPermissionClick();
            }
        });
        addView(noPermissionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRecordMaxTime(int recordMaxTime) {
        this.recordMaxTime = recordMaxTime;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public File getmRecordFile() {
        return mRecordFile;
    }

    public void setNoPermissionClickListener(OnNoPermissionClickListener listener) {
        this.noPermissionClickListener = listener;
    }

    private boolean openCamera() {
        // An already open camera needs nothing more, so both the surface callback and record can
        // call this.
        if (camera != null) {
            return true;
        }
        if (!PermissionHelper.isGranted(getContext(), 7)) {
            // Without the permission no camera call is made; only the notice is shown.
            noPermissionView.setVisibility(VISIBLE);
            return false;
        }
        try {
            camera = Camera.open(cameraId);
            // Turns the preview 90 degrees so it is upright in portrait.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            return true;
        } catch (Exception e) {
            // Releases a half-opened camera so the next call starts over from scratch.
            releaseCamera();
            noPermissionView.setVisibility(VISIBLE);
            return false;
        }
    }

    /** Starts recording into a new file; the listener is told when the longest time is reached. */
    public void record(OnRecordFinishListener listener) {
        // The listener is replaced even when the call then returns early because a recording is
        // running.
        finishListener = listener;
        if (recording || !openCamera()) {
            return;
        }
        File dir = new File(AppCacheUtil.getCacheDir(), "video");
        dir.mkdirs();
        // Each recording gets a new timestamped name such as video_<millis>.mp4, so earlier files
        // are kept.
        mRecordFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        try {
            // MediaRecorder needs this order: unlock the camera before setCamera, set sources
            // before the output format, set encoders, size and bit rate after it, and call prepare
            // before start; calls out of order throw.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(640, 480);
            recorder.setVideoEncodingBitRate(1024 * 1024);
            // Playback hint: 270 degrees for the front camera and 90 for the back, matching the
            // portrait preview.
            recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setOutputFile(mRecordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // stop releases the partial recorder and relocks the camera; the unfinished file is
            // then deleted, so getmRecordFile returns null.
            stop();
            mRecordFile.delete();
            mRecordFile = null;
            timeCount = 0;
            noPermissionView.setVisibility(VISIBLE);
            return;
        }
        // Counting starts only after start has succeeded.
        timeCount = 0;
        recording = true;
        ticker.postDelayed(tick, 10);
    }

    public void stop() {
        // Cleared first, so a tick already queued does nothing.
        recording = false;
        ticker.removeCallbacks(tick);
        releaseRecorder();
        if (camera != null) {
            try {
                // Takes the camera back from the recorder; lock throws when the camera was never
                // unlocked, and that is ignored.
                camera.lock();
            } catch (RuntimeException ignored) {
                // not unlocked
            }
        }
    }

    /** Between the back and the front camera, while not recording. */
    public void switchCamera() {
        // Needs at least two cameras and no recording in progress.
        if (recording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        // The open camera is released before the other one is opened.
        releaseCamera();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                // stop throws when no valid data was recorded, such as a very short clip; release
                // still runs afterwards.
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was recorded
            }
            recorder.release();
            recorder = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recording stops before the camera is released, since neither can go on without the
        // surface.
        stop();
        releaseCamera();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Repeats the surface cleanup; both steps do nothing when already done.
        stop();
        releaseCamera();
        super.onDetachedFromWindow();
    }
}
