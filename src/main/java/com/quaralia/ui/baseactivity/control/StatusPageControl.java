/*
 * Shows a status prompt inside a given container and hides an optional content view while the
 * prompt is up. The status view is inflated when first needed and added to the container once.
 * showErrorMessage fills its image and text and makes it visible. hideStatus reverses the
 * visibility but leaves the container as it is. The refresh button hides the prompt before calling
 * the retry listener.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.structure.R;
import com.quaralia.ui.widget.DrawableText;

/**
 * 页面局部的状态提示：在给定容器中显示出错或空数据提示，同时隐藏内容视图
 */
public class StatusPageControl implements StatusPage {
    private final PageHost host;
    private final ViewGroup container;
    /**
     * May be null; then only the status view is toggled.
     */
    private final View contentView;
    private View statusView;
    private ImageView statusImage;
    private TextView statusText;
    private View.OnClickListener clickListener, retryListener;

    public StatusPageControl(PageHost host, ViewGroup container, View contentView) {
        this.host = host;
        this.container = container;
        this.contentView = contentView;
    }

    public Context getContext() {
        return host.getContext();
    }

    @Override
    public View getStatusView() {
        // Built once, so later calls return the same view and it is never added to the container
        // twice.
        if (statusView == null) {
            statusView = LayoutInflater.from(container.getContext()).inflate(R.layout.frm_status, container, false);
            statusImage = statusView.findViewById(R.id.ivStatus);
            statusText = statusView.findViewById(R.id.tvStatus);
            DrawableText refreshButton = statusView.findViewById(R.id.btnRefresh);
            // Hiding first makes the content visible again before the retry listener runs.
            refreshButton.setOnClickListener(v -> {
                hideStatus();
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            });
            statusView.findViewById(R.id.btn_error).setVisibility(View.GONE);
            container.addView(statusView);
        }
        return statusView;
    }

    @Override
    public void showErrorType(int errorType) {
        // Type 1 maps to the server image, 2 to the network-wrong image, and every other value to
        // the no-network image. The text has separate strings for 0, 1 and 2, and any other value
        // gets the page-error text. Example: type 3 gives img_net_none_bg with status_page_error.
        int image = errorType == 1 ? R.mipmap.img_server_wrong_bg
                : errorType == 2 ? R.mipmap.img_net_wrong_bg : R.mipmap.img_net_none_bg;
        int text = errorType == 0 ? R.string.status_network_error : errorType == 1 ? R.string.status_server_error
                : errorType == 2 ? R.string.status_server_timeout : R.string.status_page_error;
        showErrorMessage(image, container.getContext().getString(text));
    }

    @Override
    public void showErrorMessage(int image, String tips) {
        // Makes sure statusView, statusImage and statusText exist before they are used.
        getStatusView();
        statusImage.setImageResource(image);
        statusText.setText(tips);
        // Reapplied on every show, so a listener set later takes effect at the next show.
        statusView.setOnClickListener(clickListener);
        statusView.setVisibility(View.VISIBLE);
        // The container is made visible as well, since a hidden container would hide the prompt.
        container.setVisibility(View.VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideStatus() {
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }
}
