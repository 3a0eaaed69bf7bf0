/*
 * Shows a dialog with a title, scrollable text, a confirm button and a cancel image, with click
 * callbacks supplied by the caller. Confirm only runs its callback and leaves the dialog open,
 * while cancel runs its callback and then dismisses. When cancelable is false, which the
 * four-argument constructor leaves as its default, the cancel image is hidden and outside taps and
 * the back key do not close the dialog, so it closes only when the caller dismisses it.
 */
package com.quaralia.workarea.project.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;
import com.quaralia.workarea.R;
import com.quaralia.workplatform.display.GrayModeHelper;

/**
 * 自定义Dialog
 */

public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener {


    private String title;   //标题
    private String content; //内容
    private TextView tvTitle, tvContent;
    /**
     * Either callback may be null, and the matching click then does nothing beyond the dialog's
     * own handling.
     */
    private View.OnClickListener confirmListener, cancelListener;  //确定，取消按钮回调
    private Button btnConfirm;
    private ImageView btnCancel;
    /**
     * True only when passed to the five-argument constructor.
     */
    private boolean cancelable;

    public UpdateDialog(String title, String content, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.content = content;
        this.title = title;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    public UpdateDialog(String title, String content, View.OnClickListener confirmListener, View.OnClickListener cancelListener, boolean cancelable) {
        this.content = content;
        this.title = title;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.cancelable = cancelable;
    }


    @Override
    public void initParams() {
        layoutId = R.layout.ly_update_dialog;
        // Only the width is derived, 80% of the screen, for example 864 pixels on a
        // 1080-pixel-wide screen.
        width = AppContext.getApplication().getResources().getDisplayMetrics().widthPixels * 0.8f;
    }

    @Override
    public void initView(View v) {
        GrayModeHelper.INSTANCE.applyGrayMode(v);
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (null != window) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.y = -DensityUtil.dp2px(50.0f);
                window.setAttributes(attributes);
            }
        }
        btnCancel = v.findViewById(R.id.tv_close_privacy_agreement);
        btnConfirm = v.findViewById(R.id.bt_agree_privacy_agreement);
        tvTitle = v.findViewById(R.id.tvtitlte);
        tvContent = v.findViewById(R.id.tvcontent);
        // Lets long content scroll inside the TextView.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvTitle.setText(title);
        tvContent.setText(content);
        //设置监听器
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        if (!cancelable) {
            btnCancel.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming back key events with repeat count zero, which includes the press
                    // and its release, keeps the back key from closing the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false; //默认返回 false
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm does not dismiss; the callback or the caller must close the dialog.
        if (v == btnConfirm) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        }
        if (v == btnCancel) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            // Dismisses even when no cancel callback was given.
            dismiss();

        }

    }

    //使用show方法显示Dialog
    public void show(FragmentManager manager) {
        // Shows under the fixed tag "custom".
        show(manager, "custom");

    }

}
