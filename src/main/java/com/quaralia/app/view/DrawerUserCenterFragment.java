package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.databinding.DrawerUserCenterBinding;
import com.quaralia.ui.baseactivity.BaseFragment;

/**
 * The user centre as the main screen's left drawer: its page, whose overlay the drawer hides when it closes.
 */
public class DrawerUserCenterFragment extends BaseFragment {
    private DrawerUserCenterBinding binding;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageControl.setNavBarVisible(false);
        binding = DrawerUserCenterBinding.inflate(getLayoutInflater(), null, false);
        setLayout(binding.getRoot());
    }

    public DrawerUserCenterBinding getBinding() {
        return binding;
    }

    public void hideOverlay() {
        binding.overlay.setVisibility(View.GONE);
    }
}
