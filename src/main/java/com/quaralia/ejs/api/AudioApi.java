/*
 * Bridges page calls to audio recording and playback, with callMethod dispatching each call by
 * name. Recording goes through the AudioRecorder returned by getInstance, and playback uses the
 * single mediaPlayer field. startPlay prepares and starts a player on a new thread, while stopPlay
 * and the completion handler release it. All three touch the field only while holding the lock on
 * this object.
 */
package com.quaralia.ejs.api;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.AudioRecorder;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 具体去使用录音类。
 */
public class AudioApi implements IBridgeImpl {

    /**
     * api name
     */
    public static String RegisterName = "audio";

    /**
     * The current player, or null. Within this class it is replaced or released only inside blocks
     * synchronized on this AudioApi.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Unknown method names fall through without any callback.
     */
    @Override
    public void callMethod(String methodName, EJSPageHost pageHost, EJSWebView webView, JSONObject params, Callback callback) {

        switch (methodName) {
            case "startRecord":
                startRecord(pageHost, webView, params, callback);
                break;
            case "stopRecord":
                stopRecord(pageHost, webView, params, callback);
                break;
            case "cancelRecord":
                cancelRecord(pageHost, webView, params, callback);
                break;
            case "startPlay":
                startPlay(pageHost, webView, params, callback);
                break;
            case "stopPlay":
                stopPlay(pageHost, webView, params, callback);
                break;
        }
    }


    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> methods = new ArrayList<>();
        methods.add("startRecord");
        methods.add("stopRecord");
        methods.add("cancelRecord");
        methods.add("startPlay");
        methods.add("stopPlay");
        return methods;
    }


    public void startRecord(EJSPageHost pageHost, EJSWebView webView, JSONObject params, final Callback callback) {
        // Without audio permission, it requests the permission and fails at once, so the page has
        // to call again after the user grants it.
        if (!PermissionHelper.isGranted(AppContext.getApplication(), PermissionHelper.audioPermissions)) {

            PermissionHelper.requestPermissions(pageHost.getPageControl().getActivity(), PermissionHelper.audioPermissions, PermissionHelper.audioRequestCode);
            callback.applyFail(AppContext.getApplication().getString(R.string.toast_no_permission));
            return;
        }

        // Keys are read exactly as spelled, "maxDuration" and lowercase "minduration", with
        // defaults of 120 and 1. An empty folder or file name leaves the recorder's current
        // setting in place.
        String filePath = params.optString("folderPath");
//        最大时间
        int maxTime = params.optInt("maxDuration", 120);
//        最小时间
        int minTime = params.optInt("minduration", 1);
//        初始文件名
        String fileName = params.optString("fileName");


        AudioRecorder audioRecorder = AudioRecorder.getInstance();

        if (!TextUtils.isEmpty(filePath)) {
            audioRecorder.setFolderPath(filePath);
        }

        if (!TextUtils.isEmpty(fileName)) {
            audioRecorder.setFileName(fileName);
        }
        // Only minimums from 0 to 120 pass. A value such as 150 is rejected, but only after the
        // folder and file name have already been applied.
        if (minTime < 0 || minTime > 120) {
            callback.applyFail("音频录制最短时间在1-120秒之间");
            return;
        }

        // A minimum of 0 or 1 is not forwarded, which leaves the recorder's own minimum in effect.
        if (minTime > 1) {
            audioRecorder.setMinDuration(minTime);
        }

        // The maximum must exceed the minimum: min 5 with max 5 fails, and min 5 with max 6
        // passes.
        if (maxTime <= minTime || maxTime < 1) {
            callback.applyFail("音频录制最长时间不能小于最短时间");
            return;
        }

        // Only maximums under 120 are forwarded. A value of 120 or more passes validation, but the
        // recorder keeps its own maximum.
        if (maxTime < 120) {
            audioRecorder.setMaxDuration(maxTime);
        }


        audioRecorder.start();

        // Success is reported right after start is called, without waiting for any recording
        // output.
        callback.applySuccess();

    }

    public void stopRecord(EJSPageHost pageHost, EJSWebView page, JSONObject params, Callback callback) {
        AudioRecorder.getInstance().stopRecording();
        // State is read after stopping. Only 1 or 2 produce path and duration; any other state
        // fails with an empty message.
        int status = AudioRecorder.getInstance().getState();
        if (status == 1
                || status == 2) {
            Map<String, Object> result = new HashMap<>();
            result.put("path", AudioRecorder.getInstance().getPath());
            result.put("duration", AudioRecorder.getInstance().getDuration());

            callback.applySuccess(result);
        } else {
            callback.applyFail("");
        }
    }

    public void cancelRecord(EJSPageHost pageHost, EJSWebView page, JSONObject params, Callback callback) {
        AudioRecorder.getInstance().cancel();
        callback.applySuccess();
    }

    public void startPlay(EJSPageHost pageHost, EJSWebView webView, JSONObject params, final Callback callback) {
        String audioPath = params.optString("path");

        // MediaPlayer.prepare is synchronous, so setup runs on a new thread, and every callback in
        // this block is made from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File audioFile = new File(audioPath);
                // The file existence check runs outside the lock.
                if (!audioFile.exists()) {
                    callback.applyFail(webView.getContext().getString(R.string.file_not_found));
                } else synchronized (AudioApi.this) {
                    try {
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }

                        // A player that is still playing is stopped, released and replaced, so a
                        // second startPlay cuts off the first sound instead of overlapping it.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            mediaPlayer = new MediaPlayer();

                        }
                        // reset returns a reused player to its idle state, so setDataSource can be
                        // called on it again.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // The listener is attached after start. Its lambda parameter shadows the
                        // field and refers to the player that finished.
                        mediaPlayer.setOnCompletionListener(
                                mediaPlayer -> releaseMediaPlayer(mediaPlayer)
                        );
                        callback.applySuccess();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any setup error, including one from setDataSource or prepare, is
                        // reported with the exception text.
                        callback.applyFail(e.toString());

                    }
                }

            }

            private void releaseMediaPlayer(MediaPlayer mediaPlayer) {
                synchronized (AudioApi.this) {
                    mediaPlayer.release();
                    // Clears the field only if it still holds this player, so a newer player
                    // started in the meantime is kept.
                    if (AudioApi.this.mediaPlayer == mediaPlayer) {
                        AudioApi.this.mediaPlayer = null;
                    }
                }
            }
        }).start();

    }

    public void stopPlay(EJSPageHost pageHost, EJSWebView webView, JSONObject params, Callback callback) {
        // Shares the lock with startPlay's setup and release, and reports success even when
        // nothing was playing.
        synchronized (this) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        callback.applySuccess();

    }


}
