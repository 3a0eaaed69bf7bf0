/*
 * Serves a caller-supplied list of fragments as pager pages, with the page position used as the
 * list index.
 */
package com.quaralia.ui.component.filechoose.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 文件选择的页（手机存储、应用文件）
 */
public class FileChoosePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public FileChoosePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour only the page on screen is resumed; the others are held at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
