/*
 * Shows a centred picture dialog described by a PictureBean. It is sized at 80% of screen width,
 * and its height follows the image's 1.54 ratio plus 60dp. Tapping the picture opens its weburl
 * according to the URL's prefix, records the click and dismisses. The close button only dismisses.
 */
package com.quaralia.workarea.project.widget;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.bean.PictureBean;
import com.quaralia.workarea.project.utils.CustomRecordsUtil;
import com.quaralia.workarea.project.utils.Custom_OpenModuleUtil;
import com.quaralia.workplatform.display.GrayModeHelper;

public class MainDialog extends BaseDialogFragment implements View.OnClickListener {

    protected PictureBean pictureBean;
    private ImageView btnClose;
    private ImageView imgPage;
    public static boolean HAS_SHOW = false;

    public MainDialog() {
    }

    /**
     * The only constructor that supplies the picture. A dialog built by the no-arg constructor
     * closes in initView.
     */
    public MainDialog(PictureBean pictureBean) {
        this.pictureBean = pictureBean;
    }

    @Override
    public void initParams() {
        layoutId = R.layout.wpl_main_dialog;
        // Example on a 1080px-wide screen at density 3: width 864, height 864 × 1.54 + 180 ≈
        // 1510.6px.
        width = AppContext.getApplication().getResources().getDisplayMetrics().widthPixels * 0.8f;
        height = width * 1.54f + DensityUtil.dpToPx(60.0f);
    }

    @Override
    public void initView(View view) {
        // Recreated by the system (no-arg constructor) it has no picture, so it closes, as
        // BaseDialogFragment.onDestroyView closed the one shown before.
        if (pictureBean == null) {
            dismissAllowingStateLoss();
            return;
        }
        GrayModeHelper.INSTANCE.applyGrayMode(view);
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = Gravity.CENTER;
                // For a centred window a negative y moves it up, here by 20dp.
                attributes.y = -DensityUtil.dpToPx(20.0f);
                window.setAttributes(attributes);
            }
        }
        btnClose = view.findViewById(R.id.img_close);
        imgPage = view.findViewById(R.id.img_page);
        if (!TextUtils.isEmpty(pictureBean.getPictureurl())) {
            // Loads with the application context, so the request is not tied to this fragment's
            // lifecycle. An empty URL leaves the layout's default image.
            Glide.with(AppContext.getApplication()).load(pictureBean.getPictureurl()).into(imgPage);
        }
        btnClose.setOnClickListener(this);
        imgPage.setOnClickListener(this);
    }

    public void show(FragmentManager manager) {
        // Uses the fixed tag "main_dialog".
        show(manager, "main_dialog");
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            dismiss();
        } else if (v == imgPage) {
            String weburl = pictureBean.getWeburl();
            // An empty weburl makes the tap do nothing and keeps the dialog open.
            if (!TextUtils.isEmpty(weburl)) {
                // "http" also matches "https". The final argument passed to mainDialogAppClick is
                // false here and true for the mini-program branch.
                if (weburl.startsWith("http")) {
                    EntranceNavigator.getInstance().openPageUrl(getContext(), weburl);
                    CustomRecordsUtil.mainDialogAppClick(pictureBean.getName(), weburl, false);
                } else if (weburl.startsWith("wechatminiprogram")) {
                    Custom_OpenModuleUtil.getInstance().openMiniProgramParams(getContext(), weburl);
                    CustomRecordsUtil.mainDialogAppClick(pictureBean.getName(), weburl, true);
                }
                // Any other non-empty prefix opens nothing and records nothing, but still
                // dismisses.
                dismiss();
            }
        }
    }

}
