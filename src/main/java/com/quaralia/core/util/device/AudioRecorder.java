/*
 * Records microphone audio into an .m4a file through one shared instance that moves between idle,
 * recording and stopped. The folder, name and duration setters take effect at the next
 * startRecording. stopRecording keeps the file only when it reaches the minimum length, and
 * cancelRecording deletes it. start, cancel and getPath are other names for the longer methods.
 */
package com.quaralia.core.util.device;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.quaralia.core.util.AppContext;

import java.io.File;
import java.io.IOException;

/**
 * 录音：MediaRecorder 录成 AAC 文件，记录时长（秒）
 */
public class AudioRecorder {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_STOPPED = 2;

    private static AudioRecorder instance;

    private MediaRecorder recorder;
    private String folderPath;
    private String fileName;
    private String filePath;
    private int minDuration = 1;
    private int maxDuration = 120;
    private long startTime;
    private int duration;
    private int state = STATE_IDLE;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMinDuration(int seconds) {
        this.minDuration = seconds;
    }

    public void setMaxDuration(int seconds) {
        this.maxDuration = seconds;
    }

    public boolean isRecording() {
        return state == STATE_RECORDING;
    }

    public int getState() {
        return state;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPath() {
        return getFilePath();
    }

    /** 录音时长（秒） */
    public int getDuration() {
        // While recording, this gives whole seconds from the monotonic clock, capped at the
        // maximum: 7.9 s gives 7, and 150 s gives 120 with the default cap. Otherwise it returns
        // the value saved at stop.
        return state == STATE_RECORDING
                ? (int) Math.min(maxDuration, (SystemClock.elapsedRealtime() - startTime) / 1000) : duration;
    }

    public void start() {
        startRecording();
    }

    public void startRecording() {
        if (state == STATE_RECORDING) {
            return;
        }
        File folder = new File(folderPath != null ? folderPath
                : new File(AppContext.getApplication().getCacheDir(), "audio").getAbsolutePath());
        folder.mkdirs();
        String name = fileName != null ? fileName : "record_" + System.currentTimeMillis();
        // With no name set, the name is record_ plus the current millis, and .m4a is added unless
        // it is already there, so "memo" becomes "memo.m4a".
        filePath = new File(folder, name.endsWith(".m4a") ? name : name + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the format, then the encoder, all before the output
        // file and prepare, so this order must be kept.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setMaxDuration(maxDuration * 1000);
        recorder.setOutputFile(filePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // On failure the recorder is released and the state stays idle, so isRecording keeps
            // returning false.
            release();
            state = STATE_IDLE;
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        duration = 0;
        state = STATE_RECORDING;
    }

    /** 停止录音；短于最短时长的录音作废 */
    public void stopRecording() {
        if (state != STATE_RECORDING) {
            return;
        }
        duration = getDuration();
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing valid was recorded, and the zero duration then falls below
            // any positive minimum, so the file is deleted.
            duration = 0;
        }
        release();
        // With the default minimum of 1, a 0.8-second take reads as 0 and is discarded.
        if (duration < minDuration) {
            new File(filePath).delete();
            state = STATE_IDLE;
        } else {
            state = STATE_STOPPED;
        }
    }

    public void cancel() {
        cancelRecording();
    }

    public void cancelRecording() {
        if (state == STATE_RECORDING) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was written
            }
            release();
        }
        // This deletes the last file path even after a stopped recording, so cancelling after a
        // stop throws away a take that was kept.
        if (filePath != null) {
            new File(filePath).delete();
        }
        duration = 0;
        state = STATE_IDLE;
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
