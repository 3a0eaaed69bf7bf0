/*
 * Dialog fragment that asks the user to type an image verification code. showCodeImage requests
 * the image for a phone number through SzRequestApi and loads the returned URL into the image
 * view. Tapping the image requests a fresh one for the same number. Confirm passes non-empty input
 * to the registered listener and dismisses; empty input shows a toast and leaves the dialog open.
 */
package com.quaralia.workarea.project.widget;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

import com.bumptech.glide.Glide;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workplatform.display.GrayModeHelper;
import com.google.gson.JsonObject;

/**
 * 图形验证码确认框
 */
public class CodeConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText etCode;
    private ImageView imgCode;
    private Button btnConfirm, btnCancel;
    private CodeConfirmListener listener;
    /**
     * Kept so that tapping the image can refresh the code for the same number.
     */
    private String phone;

    @Override
    public void initParams() {
        layoutId = R.layout.ly_codeconfirm_dialog;
        // 80% of the screen width, for example 1080 px gives 864 px; the height follows the
        // content.
        width = AppContext.getApplication().getResources().getDisplayMetrics().widthPixels * 0.8F;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void initView(View view) {
        GrayModeHelper.INSTANCE.applyGrayMode(view);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                // A negative y moves the centered dialog up by 20 dp.
                params.y = -DensityUtil.dp2px(20.0F);
                window.setAttributes(params);
            }
        }
        etCode = view.findViewById(R.id.et_code);
        imgCode = view.findViewById(R.id.img_code);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancael);
        imgCode.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    public void showCodeImage(String phone) {
        this.phone = phone;
        Observable rxObservable = SzRequestApi.getVerifyImage(phone);
        // With no observable, no request is made and neither the image nor an error toast is
        // shown.
        if (rxObservable == null) {
            return;
        }
        rxObservable.compose(LoadingTransformers.createTransformerWithFlag(false))
                .subscribe(new BaseObserver<JsonObject>() {

            @Override
            protected void onError(int errorCode, String message, JsonObject data) {
                if (!TextUtils.isEmpty(message))
                    ToastUtil.showShort(message);
            }

            @Override
            protected void onSuccess(JsonObject data) {
                // Expects {"info":{"verifyImg":url}}. A missing info key shows the getcode_fail
                // toast, while a missing or empty verifyImg leaves the current image unchanged
                // without any toast.
                if (data != null && data.has("info")) {
                    JsonObject value = data.get("info").getAsJsonObject();
                    if (value == null) {
                        return;
                    }
                    String imgUrl = value.has("verifyImg") ? value.get("verifyImg").getAsString() : "";
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // The image goes into imgCode, which initView binds.
                        Glide.with(imgCode).load(imgUrl).into(imgCode);
                    }
                } else {
                    ToastUtil.showShort(getString(R.string.getcode_fail));
                }
            }
        });
    }

    public void show(FragmentManager manager) {
        show(manager, "codeconfirm_dialog");
    }


    @Override
    public void onClick(View v) {

        // Separate checks, but a tapped view matches at most one of them.
        if (v == btnConfirm) {

            String verifyCode = etCode.getText().toString();
            if (!TextUtils.isEmpty(verifyCode)) {
                if (listener != null) {
                    // The listener is optional; without one, confirm only dismisses.
                    listener.confirm(verifyCode);
                }
                dismiss();
            } else {
                ToastUtil.showShort(getString(R.string.check_fail));
            }

        }
        if (v == btnCancel) {
            dismiss();
        }
        if (v == imgCode) {
            showCodeImage(phone);
        }
    }

    public void setListener(CodeConfirmListener listener) {
        this.listener = listener;
    }

    public interface CodeConfirmListener {

        void confirm(String code);

    }
}
