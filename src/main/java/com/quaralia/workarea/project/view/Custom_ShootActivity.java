/*
 * Full-screen video capture screen. Pressing the record button starts a MovieRecorderView
 * recording and a Handler loop that refreshes the elapsed-time label every 50 ms until the
 * recording ends. On release, a clip whose count is above 100 is kept, and the send and discard
 * buttons replace the record button. A shorter clip brings up a warning dialog and its file is
 * deleted. Sending returns the file path as the activity result, discarding deletes the file and
 * resets the screen, and the back button deletes it and closes; the static go method checks a
 * permission before launching the screen for a result.
 */
package com.quaralia.workarea.project.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.text.ActivityResultUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.media.MovieRecorderView;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.widget.RecordedButton;

public class Custom_ShootActivity extends FrmBaseActivity implements View.OnClickListener {
    //录制按钮
    private RecordedButton shootBtn;
    //录制视频控件
    private MovieRecorderView mRecorderView;
    /**
     * Shared by the record listener and timeHandler: while false, each tick posts the next one;
     * onStop sets it true so the loop ends.
     */
    private boolean recordedOver = false;
    //放弃录制
    private ImageView shootEsc;
    //录制完成
    private ImageView shootSend;
    //录制时长
    private TextView shootTime;
    //转换摄像头
    private ImageView shootSC;
    private TextView shootHint;
    private ImageView shootCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Works with the fullscreen window flag below so the recorder preview gets the whole
        // screen.
        pageControl.getNbBar().hide();

        setContentView(R.layout.project_shoot_activity);

        // Hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        mRecorderView = findViewById(R.id.ll_shoot_content);
        shootBtn = findViewById(R.id.btn_shooting);
        shootEsc = findViewById(R.id.tv_shoot_delete);
        shootSend = findViewById(R.id.tv_shoot_send);
        shootSC = findViewById(R.id.img_shoot_switch_camera);
        shootCancel = findViewById(R.id.shoot_back);
        shootHint = findViewById(R.id.shoot_hint);
        shootTime = findViewById(R.id.tv_shoot_time);

        //不限制录制时长，手动停止
        mRecorderView.setRecordMaxTime(Integer.MAX_VALUE);

        shootBtn.setListener(new RecordedButton.OnRecordListener() {
            @Override
            public void onStart() {
                shootHint.setVisibility(View.INVISIBLE);

                shootTime.setVisibility(View.VISIBLE);
                shootCancel.setVisibility(View.GONE);
                recordedOver = false;

                // The first tick comes after 50 ms, and each tick re-posts itself while
                // recordedOver is false.
                timeHandler.sendEmptyMessageDelayed(0, 50);
                mRecorderView.record(null);
            }

            @Override
            public void onStop() {//录制结束
                shootSC.setEnabled(true);
                // The count uses the same units the label divides by 100 for seconds, so a clip
                // must show more than 1.0s to be kept.
                if (mRecorderView.getTimeCount() > 100) {
                    shootBtn.setVisibility(View.INVISIBLE);
                    shootSend.setVisibility(View.VISIBLE);
                    shootEsc.setVisibility(View.VISIBLE);
                } else {
                    // Short clips are thrown away; the file is deleted only if the recorder
                    // created one.
                    showTimeShortDialog();
                    mRecorderView.stop();
                    if (mRecorderView.getmRecordFile() != null) {
                        mRecorderView.getmRecordFile().delete();
                    }
                }
                // Removing the pending tick freezes the label at its last value; recordedOver also
                // stops a tick that is already being handled.
                timeHandler.removeMessages(0);
                mRecorderView.stop();
                recordedOver = true;

                //按钮恢复原始状态
                shootBtn.closeButton();
            }
        });

        //无权限回调
        mRecorderView.setNoPermissionClickListener(new MovieRecorderView.OnNoPermissionClickListener() {
            @Override
            public void onNoPermissionClick() {
                finish();
            }
        });

        shootEsc.setOnClickListener(this);
        shootSend.setOnClickListener(this);
        shootSC.setOnClickListener(this);
        shootCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button is told apart by its view id; all four are registered in initView.
        int i = v.getId();
        if (i == R.id.tv_shoot_delete) {
            //删除录制视频||重拍
            if (mRecorderView.getmRecordFile() != null) {
                mRecorderView.getmRecordFile().delete();
            }

            // Restores the layout from before recording so the user can shoot again; the label is
            // reset to zero for the next take.
            shootBtn.setVisibility(View.VISIBLE);
            shootHint.setVisibility(View.VISIBLE);

            shootTime.setVisibility(View.INVISIBLE);
            shootTime.setText("0.0s");
            shootCancel.setVisibility(View.VISIBLE);
            shootSend.setVisibility(View.INVISIBLE);
            shootEsc.setVisibility(View.GONE);
        } else if (i == R.id.tv_shoot_send) { // 完成按钮
            // The send button is made visible only in onStop's keep branch, so a record file is
            // expected to exist here.
            ActivityResultUtil.setResultPath(this, mRecorderView.getmRecordFile().getAbsolutePath());
            finish();
        } else if (i == R.id.img_shoot_switch_camera) { // 切换摄像头
            mRecorderView.switchCamera();
        } else if (i == R.id.shoot_back) {
            // Backing out deletes any recorded clip first, so no path is returned to the caller.
            if (mRecorderView.getmRecordFile() != null) {
                mRecorderView.getmRecordFile().delete();
            }
            finish();
        }
    }

    /**
     * Built without a Looper, so it runs on the thread that creates the activity, which lets it
     * update views directly.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!recordedOver) {//如果录制还未结束
                timeHandler.sendEmptyMessageDelayed(0, 50);
                // Example: a count of 1234 gives seconds 12 and tenths 3, shown as "12.3s".
                int seconds = (int) Math.floor(mRecorderView.getTimeCount() / 100);
                int tenths = (int) Math.floor(mRecorderView.getTimeCount() % 100 / 10);
                shootTime.setText(seconds + "." + tenths + "s");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the handler stops touching views after the activity is gone.
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showTimeShortDialog() {
        // On confirmation the label, hint and back button return to their idle state; the record
        // button itself is reset by closeButton in onStop.
        DialogUtils.showConfirm(Custom_ShootActivity.this, getString(R.string.shoot_time_short), "", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shootTime.setText("0.0s");
                shootTime.setVisibility(View.INVISIBLE);
                shootHint.setVisibility(View.VISIBLE);
                shootCancel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * If permission set 7 is not granted, only the permission request is made with
     * cameraRequestCode and the screen is not opened; the caller has to call go again after the
     * grant.
     */
    public static void go(Activity activity, int requestCode) {
        if (!PermissionHelper
                .isGranted((Context) activity, 7)) {
            PermissionHelper.requestPermissions(activity, 7,
                    PermissionHelper.cameraRequestCode);
        } else {
            Intent intent = new Intent(activity, Custom_ShootActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
