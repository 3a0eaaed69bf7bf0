/*
 * General confirm/cancel dialog fragment. Its title, message, button labels, listeners and
 * cancelability come from the constructors and are applied to the layout in initView. Empty
 * strings leave the layout's own texts in place. Any button tap first runs the matching listener,
 * if one is set, then always dismisses. When built with cancelable false, the cancel button is
 * hidden and back presses and outside taps are ignored, which leaves confirm as the visible way
 * out.
 */
package com.quaralia.workarea.project.widget;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;
import com.quaralia.workarea.R;
import com.quaralia.workplatform.display.GrayModeHelper;
import com.qmuiteam.qmui.layout.QMUIButton;

/**
 * 确认提示框
 */
public class ConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvContent;
    private QMUIButton btnConfirm, btnCancel;
    private OnClickListener confirmListener;
    private OnClickListener cancelListener;
    private String title;
    private String content;
    private String confirm, cancel;
    /**
     * Defaults to true, so only the seven-argument constructor can produce a dialog the user
     * cannot cancel.
     */
    private boolean cancelable = true;

    /**
     * With this constructor every field keeps its default, so the layout texts show and the
     * buttons only dismiss.
     */
    public ConfirmDialog() {
    }

    public ConfirmDialog(String title, String content,  OnClickListener confirmListener, OnClickListener cancelListener) {
        this.content = content;
        this.title = title;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    /**
     * No title here, so the layout's default title text stays.
     */
    public ConfirmDialog(String content, String confirm, String cancel, OnClickListener confirmListener, OnClickListener cancelListener) {
        this.content = content;
        this.confirm = confirm;
        this.cancel = cancel;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public ConfirmDialog(String title, String content, String confirm, String cancel, OnClickListener confirmListener, OnClickListener cancelListener, boolean cancelable) {
        this.content = content;
        this.title = title;
        this.confirm = confirm;
        this.cancel = cancel;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.cancelable = cancelable;
    }

    @Override
    public void initParams() {
        layoutId = R.layout.ly_confirm_dialog;
        // 80% of the screen width; the height is not set in this class.
        width = AppContext.getApplication().getResources().getDisplayMetrics().widthPixels * 0.8F;
    }

    @Override
    public void initView(View view) {
        GrayModeHelper.INSTANCE.applyGrayMode(view);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Moves the window 50 dp up from where its default gravity places it.
                params.y = -DensityUtil.dp2px(50.0F);
                window.setAttributes(params);
            }
        }
        btnCancel = view.findViewById(R.id.tv_close_privacy_agreement);
        btnConfirm = view.findViewById(R.id.bt_agree_privacy_agreement);
        tvTitle = view.findViewById(R.id.tvtitlte);
        tvContent = view.findViewById(R.id.tvcontent);
        // Each text is applied only when non-empty, so null and "" both keep what the layout
        // defines.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if (!TextUtils.isEmpty(confirm)) {
            btnConfirm.setText(confirm);
        }
        if (!TextUtils.isEmpty(cancel)) {
            btnCancel.setText(cancel);
        }
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        if (!cancelable) {
            btnCancel.setVisibility(View.GONE);

            // Blocks back-press and outside-tap dismissal, matching the hidden cancel button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnConfirm) {
            if (confirmListener != null)
                confirmListener.onClick(v);
        }
        if (v == btnCancel) {

            if (cancelListener != null)
                cancelListener.onClick(v);
        }
        // Runs after either listener, so listeners do not need to close the dialog themselves.
        dismiss();
    }


    public void show(FragmentManager manager) {
        show(manager, "custom");
    }
}
