/*
 * Bottom-anchored dialog for recording audio through the shared AudioRecorder singleton. The
 * record button toggles between start and stop, driving the chronometer, two wave animations and
 * the button icon; the end button is hidden while recording and, when pressed, hands the
 * recorder's file path and duration to the LoadingContent callback and dismisses. Cancelling, by
 * button or otherwise, discards a recording still running.
 */
package com.quaralia.ui.component.b;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.core.util.device.AudioRecorder;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.widget.R;

public class RecordDialog extends Dialog implements View.OnClickListener {
    
    private ImageView recordButton, leftWave, rightWave;
    private TextView cancelButton, endButton;
    private Chronometer timer;
    private AnimationDrawable leftAnimation, rightAnimation;
    /**
     * Optional; when null the end button only dismisses and the recording result is not passed on.
     */
    private LoadingContent callback;
    
    
    public void setCallback(LoadingContent callback) {
        this.callback = callback;
    }
    
    public RecordDialog(Context context) {
        super(context, R.style.TypeMenuActivtiyTheme);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_record_dialog);
        Window window = getWindow();
        // Full width and 240 dp tall, pinned to the bottom by the gravity set next.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 240));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        leftWave = findViewById(R.id.iv_record_left);
        rightWave = findViewById(R.id.iv_record_right);
        timer = findViewById(R.id.tv_time);
        recordButton = findViewById(R.id.btn_record);
        cancelButton = findViewById(R.id.btn_cancel);
        endButton = findViewById(R.id.btn_end);
        // The cast requires the drawable resource to be an animation list, otherwise it throws
        // ClassCastException.
        leftAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.frm_record_icon);
        rightAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.frm_record_icon);
        rightWave.setImageDrawable(leftAnimation);
        leftWave.setImageDrawable(rightAnimation);
        // Until recording starts the chronometer shows a prompt string instead of a time.
        timer.setText(getContext().getString(R.string.record_click));
        recordButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        if (v == recordButton) {
            // The toggle follows the recorder's own state rather than a local flag, so it stays in
            // step even if recording stops elsewhere.
            if (AudioRecorder.getInstance().isRecording()) {
                AudioRecorder.getInstance().stopRecording();
                endButton.setVisibility(View.VISIBLE);
                setAnimating(false);
                timer.stop();
                recordButton.setImageResource(R.mipmap.img_record_start);
            }
            else {
                AudioRecorder.getInstance().startRecording();
                endButton.setVisibility(View.GONE);
                setAnimating(true);
                // Setting the base to the current elapsed time makes each recording's timer count
                // from zero.
                timer.setBase(SystemClock.elapsedRealtime());
                timer.start();
                recordButton.setImageResource(R.mipmap.img_record_ing);
            }
        }
        else if (v == endButton) {
            if (callback != null) {
                // Passes whatever path and duration the recorder last reports; the end button is
                // hidden while recording, so this runs after a stop.
                callback.finish(AudioRecorder.getInstance().getFilePath(), AudioRecorder.getInstance().getDuration());
            }
            dismiss();
        }
        else if (v == cancelButton) {
            cancel();
        }
    }
    
    @Override
    public void cancel() {
        // super.cancel dismisses first; the recorder is then cancelled only if still recording, so
        // a stopped recording is left as it is.
        super.cancel();
        if (AudioRecorder.getInstance().isRecording()) {
            AudioRecorder.getInstance().cancelRecording();
        }
    }
    
    private void setAnimating(boolean animating) {
        // The null guard skips animation if either drawable failed to load.
        if (leftAnimation != null && rightAnimation != null) {
            if (animating) {
                leftAnimation.start();
                rightAnimation.start();
            }
            else {
                leftAnimation.stop();
                rightAnimation.stop();
            }
        }
    }
}
