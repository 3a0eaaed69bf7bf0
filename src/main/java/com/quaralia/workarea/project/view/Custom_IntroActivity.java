/*
 * Shows a pager of four fixed intro images. Leaving happens two ways: the jump button opens the
 * main page, and a tap on the last page opens the main page or, in offline mode, finishes.
 */
package com.quaralia.workarea.project.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.databinding.IntroLayoutBinding;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.adapter.IntroAdapter;

public class Custom_IntroActivity extends FrmBaseActivity implements IntroAdapter.PageClick {
    protected IntroLayoutBinding binding;


    /**
     * These are image resource ids. Their count decides which position counts as the last page.
     */
    protected int[] urls = {R.mipmap.img_intro_one, R.mipmap.img_intro_two,
            R.mipmap.img_intro_three, R.mipmap.img_intro_four};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = IntroLayoutBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        initView();
    }

    public void initView() {

        DeviceUtil.setFullScreen(this, false);
        pageControl.getNbBar().hide();
        showImages();
        TextView btJump = findViewById(R.id.bt_jump);
        // Navigates without finishing this activity.
        btJump.setOnClickListener((v) -> PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation());

    }

    public void showImages() {
        // The adapter is attached only when at least one image id exists.
        if (urls != null && urls.length > 0) {
            IntroAdapter adapter = new IntroAdapter(pageControl.getContext(), urls);
            adapter.setPageClick(this);
            binding.viewPager.setAdapter(adapter);
        }
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onPageClickListener(View v, int position) {
        // Only a tap on the last page acts, for example position 3 with four images. Taps on other
        // pages are ignored.
        if (position == urls.length - 1) {
            if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
                finish();
            } else {
                PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
            }
        }
    }
}
