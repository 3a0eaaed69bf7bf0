/*
 * Bottom-anchored dialog fragment that shows an application's introduction. newInstance or
 * setApplicationDetailJson stores a JSON object, and initView converts it with Gson into an
 * Epth5IntroduceBean. The bean then fills the icon, name, provider line and description. If the
 * JSON is absent or fails to convert, the views keep their layout contents. The view fields and
 * getters are exposed so subclasses and callers can adjust the views, and the cancel text only
 * dismisses.
 */
package com.quaralia.workarea.project.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaralia.ejs.epth5.bean.Epth5IntroduceBean;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;
import com.quaralia.workarea.R;
import com.quaralia.workplatform.display.GrayModeHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import io.reactivex.disposables.CompositeDisposable;

/**
 * epth5弹窗
 */

public class Epth5IntroduceDialog extends BaseDialogFragment {


    /**
     * Created in initView only when still null; this class adds nothing to it.
     */
    protected CompositeDisposable disposables;
    protected QMUIRadiusImageView ivIcon;
    protected TextView tvTitle;
    protected TextView tvOrganization;
    protected View vLineTitle;
    protected TextView tvContent;
    protected TextView tvCancel;

    /**
     * Read only in initView, so it must be set before the view is built to take effect.
     */
    protected JsonObject applicationDetailJson;
    protected Epth5IntroduceBean epth5IntroduceBean;
    protected View.OnClickListener clickTitleListener;

    public QMUIRadiusImageView getIvIcon() {
        return ivIcon;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public View getvLineTitle() {
        return vLineTitle;
    }

    public TextView getTvCancel() {
        return tvCancel;
    }

    public void setApplicationDetailJson(JsonObject applicationDetailJson) {
        this.applicationDetailJson = applicationDetailJson;
    }

    /**
     * Stores the JSON directly on the instance instead of in fragment arguments.
     */
    public static Epth5IntroduceDialog newInstance(JsonObject applicationDetailJson) {
        Epth5IntroduceDialog dialog = new Epth5IntroduceDialog();
        dialog.applicationDetailJson = applicationDetailJson;
        return dialog;
    }

    /**
     * Protected, so instances come from newInstance or from subclasses.
     */
    protected Epth5IntroduceDialog() {
    }

    @Override
    protected void initParams() {
        layoutId = R.layout.epth5_introduce_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        GrayModeHelper.INSTANCE.applyGrayMode(view);
        Window window = getDialog()
                .getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Anchors the dialog to the bottom center and uses the bottom-sheet animation style
            // for showing and hiding.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(params);
        }

        findViews(view);
        if (applicationDetailJson != null) {
            try {
                Gson gson = new Gson();
                // Conversion errors are caught and printed, leaving the bean null so the fill step
                // below is skipped.
                epth5IntroduceBean = gson.fromJson(applicationDetailJson, new TypeToken<Epth5IntroduceBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (epth5IntroduceBean != null) {
                Glide.with(this)
                        .load(epth5IntroduceBean.getImgurl())
                        .into(ivIcon);
                tvTitle.setText(epth5IntroduceBean.getApplicationname());
                // For example, a source of "X" is shown as "由X提供".
                tvOrganization.setText("由" + epth5IntroduceBean.getSource() + "提供");
                tvContent.setText(epth5IntroduceBean.getApplicationdesc());
            }
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Epth5IntroduceDialog.this.dismiss();
            }
        });


        // Kept across repeated initView calls instead of being replaced.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

    }

    /**
     * Public so subclasses can bind their own ids, but it must set every field that initView uses.
     */
    public void findViews(View view) {
        ivIcon = view.findViewById(R.id.iv_icon);
        tvTitle = view.findViewById(R.id.tv_title);
        tvOrganization = view.findViewById(R.id.tv_organization);
        vLineTitle = view.findViewById(R.id.v_line_title);
        tvContent = view.findViewById(R.id.tv_content);
        tvCancel = view.findViewById(R.id.tv_cancel);
    }
}
