/*
 * Serves a fixed list of fragments as pager pages by index, with the count taken from the list
 * size.
 */
package com.quaralia.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MainContactPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public MainContactPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets an empty title, so a tab strip bound to this pager shows no text.
        return "";
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
