package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.baseactivity.control.StatusPage;

/**
 * The main screen's status page ("/fragment/mainstatus"): the argument "status" says what is wrong, 1 no page to
 * show, 2 no data, 3 loading failed; the page's refresh button hands the tap to the retry listener and the page
 * stays until its host moves on.
 */
public class MainStatusFragment extends BaseFragment {
    private View.OnClickListener onRetryClickListener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageControl.setNavBarVisible(false);
        StatusPage statusPage = pageControl.getStatusPage();
        statusPage.setOnRetryListener(v -> {
            show(statusPage);
            if (onRetryClickListener != null) {
                onRetryClickListener.onClick(v);
            }
        });
        show(statusPage);
    }

    private void show(StatusPage statusPage) {
        int status = getArguments() != null ? getArguments().getInt("status", 3) : 3;
        if (status == 1) {
            statusPage.showErrorMessage(R.mipmap.img_server_wrong_bg, getString(R.string.wpl_status_no_page));
        } else if (status == 2) {
            statusPage.showErrorMessage(R.mipmap.img_server_wrong_bg, getString(R.string.wpl_status_no_data));
        } else {
            statusPage.showErrorMessage(R.mipmap.img_net_wrong_bg, getString(R.string.wpl_status_load_failed));
        }
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        onRetryClickListener = listener;
    }
}
