/*
 * Collects free-text feedback and posts it to the server through DeviceReportRequests. Submission
 * goes from the right nav text through a trim and an empty check, then to a request wrapped in a
 * loading indicator. On failure the page subtitle shows the server message or a generic error and
 * the screen stays open; on success the user is thanked and the screen closes.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.api.DeviceReportRequests;
import com.quaralia.app.databinding.FeedbackBinding;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

/**
 * 功能反馈界面
 *
 */
public class FeedbackActivity extends FrmBaseActivity {
    protected FeedbackBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FeedbackBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.feedback_title));
        initNavBar();
    }

    /**
     * 导航栏
     */
    public void initNavBar() {
        // With the back icon hidden, the left cancel text is the bar's way out of the screen.
        pageControl.getNbBar().hideBackIcon();
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        getNbViewHolder().rightTexts[0].setText(getString(R.string.submit));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
    }

    /**
     * 点击取消按钮，关闭当前界面
     */
    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        finish();
    }

    /**
     * 点击提交反馈，提交反馈数据至服务端
     */
    @Override
    public void onNbRight(View v, int nb_automatic_position) {
        super.onNbRight(v, nb_automatic_position);
        // Because of the trim, input made only of spaces counts as empty and is never sent.
        String feedback = binding.feedbackEdit.getText().toString().trim();
        if (TextUtils.isEmpty(feedback)) {
            toast(getString(R.string.feedback_is_empty));
        }
        else {
            showLoading();
            DeviceReportRequests.sendFeedback(feedback).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {

                @Override
                protected void onSuccess(JsonObject data) {
                    onSubmitSuccess(data);
                }

                @Override
                protected void onError(int errorCode, String msg, JsonObject data) {
                    // The typed text is kept after a failure, so the user can submit again.
                    hideLoading();
                    pageControl.setSubtitle(TextUtils.isEmpty(msg) ? getString(R.string.toast_submit_error) : msg);
                }

                protected void onSubmitSuccess(JsonObject data) {
                    hideLoading();
                    toast(getString(R.string.feedback_thanks));
                    finish();
                }

            });
        }
    }

}
