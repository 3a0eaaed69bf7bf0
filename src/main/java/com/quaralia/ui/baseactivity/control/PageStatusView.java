/*
 * Shows a full-page status overlay (image, message, refresh button and expandable error detail)
 * inside a host page, built lazily from a ViewStub. The constructor only attaches the stub layout
 * to the parent; the real views are inflated by initViews on the first call that needs them,
 * guarded by the inflated flag, so each public setter and show method checks that flag first.
 * Showing an error hides the host's navigation bar and hideStatus shows it again; the refresh
 * button hides the overlay before calling the listener given to setOnRetryListener.
 */
package com.quaralia.ui.baseactivity.control;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.core.structure.R;
import com.quaralia.ui.widget.DrawableText;

/**
 * 页面的状态提示
 */
public class PageStatusView implements StatusPage {
    /**
     * Supplies the context for inflation and strings, and the navigation bar that is hidden while
     * an error is shown.
     */
    public PageHost host;
    public View statusView;
    /**
     * contentClickListener is attached to the whole status view when an error has a title;
     * refreshListener runs after the refresh button has hidden the overlay.
     */
    private View.OnClickListener contentClickListener, refreshListener;
    public ImageView statusImage;
    public TextView statusText, errorButton, errorText;
    public DrawableText refreshButton;
    private ViewStub viewStub;
    public LinearLayout bgLayout;
    public ScrollView scrollView;
    /**
     * Set only at the end of initViews; until then the view fields are null and hideStatus does
     * nothing.
     */
    private volatile boolean inflated = false;
    
    public PageStatusView(PageHost host, ViewGroup parentView) {
        this.host = host;
        inflateStub(parentView);
    }
    
    public void inflateStub(ViewGroup parentView) {
        // Inflates the stub wrapper into parentView with attachToRoot true, so the returned view
        // is parentView itself and the stub is looked up within it.
        View v = LayoutInflater.from(this.host.getContext()).inflate(R.layout.frm_status_viewstub, parentView, true);
        viewStub = v.findViewById(R.id.viewstub_status);
    }
    
    /**
     * Must run at most once, because ViewStub.inflate replaces the stub in its parent and a second
     * call would fail; every caller gates it on inflated.
     */
    private void initViews() {
        viewStub.setLayoutResource(R.layout.frm_status);
        statusView = viewStub.inflate();
        scrollView = statusView.findViewById(R.id.sv);
        bgLayout = statusView.findViewById(R.id.ll_bg);
        statusImage = statusView.findViewById(R.id.ivStatus);
        statusText = statusView.findViewById(R.id.tvStatus);
        errorText = statusView.findViewById(R.id.tv_error);
        refreshButton = statusView.findViewById(R.id.btnRefresh);
        refreshButton.setClickAnimation(true);
        refreshButton.setOnClickListener(this::onRefreshClicked);
        errorButton = statusView.findViewById(R.id.btn_error);
        errorButton.setOnClickListener((view) -> toggleErrorDetail(view));
        inflated = true;
    }
    
    /**
     * 处理刷新按钮的点击事件
     */
    private void onRefreshClicked(View v) {
        // Hides the overlay, and so re-shows the navigation bar, before the retry callback runs,
        // so a retry that fails again can show a fresh error.
        hideStatus();
        if (refreshListener != null) {
            refreshListener.onClick(v);
        }
    }
    
    /**
     * 切换错误信息显示/隐藏
     */
    private void toggleErrorDetail(View view) {
        // Does nothing when no error detail text is set. The button's current label picks the
        // direction: if it reads the show-error string, the scrollable detail replaces image and
        // message and the label flips to hide-error; otherwise the reverse.
        if (!errorText.getText().toString().isEmpty()) {
            if (errorButton.getText().toString().equals(host.getContext().getString(R.string.status_show_error))) {
                scrollView.setVisibility(View.VISIBLE);
                statusImage.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                errorButton.setText(host.getContext().getString(R.string.status_hide_error));
            }
            else {
                scrollView.setVisibility(View.GONE);
                statusImage.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                errorButton.setText(host.getContext().getString(R.string.status_show_error));
            }
        }
    }
    
    /**
     * 页面状态的提示图片
     */
    public void setStatusImage(int img) {
        if (!inflated) {
            initViews();
        }
        statusImage.setImageResource(img);
    }
    
    /**
     * 页面状态文字
     */
    public void setStatusText(CharSequence txt) {
        if (!inflated) {
            initViews();
        }
        statusText.setText(txt);
    }
    
    @Override
    public View getStatusView() {
        if (!inflated) {
            initViews();
        }
        return statusView;
    }
    
    @Override
    public void showErrorType(int errorType) {
        if (!inflated) {
            initViews();
        }
        // These defaults cover any type outside 0 to 3: the no-network image, the generic
        // page-error title and empty content.
        int errorImage = R.mipmap.img_net_none_bg;
        String errorTitle = host.getContext().getString(R.string.status_page_error);
        String errorContent = "";
        switch (errorType) {
            case 0:
                errorImage = R.mipmap.img_net_none_bg;
                errorTitle = host.getContext().getString(R.string.status_network_error);
                errorContent = host.getContext().getString(R.string.status_network_error_reload_tip);
                break;
            case 1:
                errorImage = R.mipmap.img_server_wrong_bg;
                errorTitle = host.getContext().getString(R.string.status_server_error);
                errorContent = host.getContext().getString(R.string.status_server_error_reload_tip);
                break;
            case 2:
                errorImage = R.mipmap.img_net_wrong_bg;
                errorTitle = host.getContext().getString(R.string.status_server_timeout);
                errorContent = host.getContext().getString(R.string.status_server_timeout_reload_tip);
                break;
            case 3:
                errorImage = R.mipmap.img_net_none_bg;
                errorTitle = host.getContext().getString(R.string.status_page_error);
                errorContent = host.getContext().getString(R.string.status_page_error_reload_tip);
                break;
        }
        showError(errorImage, errorTitle, errorContent);
    }
    
    @Override
    public void showErrorMessage(int errorType, String tips) {
        // errorType is passed straight through as the image resource and tips as the title, with
        // empty content.
        showError(errorType, tips, "");
    }
    
    private void showError(int errorImage, String errorTitle, String errorContent) {
        if (!inflated) {
            initViews();
        }
        // With an empty title the overlay is not clickable. Otherwise the content listener is
        // attached, and only when one is set is content appended after a separator, using the
        // reload hint when content is empty; e.g. the network-error title with its reload tip
        // becomes title + separator + tip.
        if (TextUtils.isEmpty(errorTitle)) {
            statusView.setOnClickListener(null);
        }
        else {
            statusView.setOnClickListener(contentClickListener);
            if (contentClickListener != null) {
                if (TextUtils.isEmpty(errorContent)) {
                    // 为空则直接取默认值
                    errorContent = host.getContext().getString(R.string.status_page_reload);
                }
                // After the default above this holds unless the reload string resource itself is
                // empty.
                if (!TextUtils.isEmpty(errorContent)) {
                    errorTitle = errorTitle + host.getContext().getString(R.string.status_split_sign) + errorContent;
                }
            }
        }
        // setStatusImage and setStatusText recheck inflated, which is already true here.
        setStatusImage(errorImage);
        setStatusText(errorTitle);
        //隐藏title
        host.getNavBarView().setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void hideStatus() {
        // Before the first inflation there is nothing to hide, and the navigation bar is left as
        // it is.
        if (!inflated) {
            return;
        }
        statusView.setVisibility(View.GONE);
        //显示title
        host.getNavBarView().setVisibility(View.VISIBLE);
    }
    
    @Override
    public void setClickListener(View.OnClickListener listener) {
        // Read only by showError, so it takes effect on the next error shown; an error already on
        // screen keeps the listener it was given.
        contentClickListener = listener;
    }

    @Override
    public void setOnRetryListener(View.OnClickListener listener) {
        refreshListener = listener;
    }
}
