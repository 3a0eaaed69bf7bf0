/*
 * Hosts a ViewPager backed by ImagePagerAdapter2. onCreate builds the path list, optionally from
 * the "PATHS" argument array, and gives that same list to the adapter. showImages rewrites the
 * list in place and refreshes the pager, so it needs onCreateView to have run first. onDestroy
 * empties the list and detaches the adapter.
 */
package com.quaralia.ui.widget.previewimage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quaralia.platform.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePagerFragment extends Fragment {

    private ImagePagerAdapter2 adapter;
    private ViewPager viewPager;
    private ArrayList<String> paths;
    private int currentItem = 0;

    public void showImages(List<String> paths, int currentItem) {
        // Editing in place, rather than reassigning, keeps the list the adapter holds.
        this.paths.clear();
        this.paths.addAll(paths);

        this.currentItem = currentItem;
        viewPager.setCurrentItem(currentItem);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = new ArrayList<>();
        Bundle bd = getArguments();
        if (bd != null) {
            String[] paths = bd.getStringArray("PATHS");
            this.paths.clear();
            if (paths != null) {
                // The adapter is created after this, so it receives whichever list ends up in
                // this.paths.
                this.paths = new ArrayList<>(Arrays.asList(paths));
            }
            // Defaults to 0 when the argument is absent.
            currentItem = bd.getInt("ARG_CURRENT_ITEM");
        }
        adapter = new ImagePagerAdapter2(Glide.with(this), this.paths);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.__picker_picker_fragment_image_pager, container, false);
        viewPager = root.findViewById(R.id.vp_photos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);
        // Up to five pages on each side of the current one stay built.
        viewPager.setOffscreenPageLimit(5);
        return root;
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, getPaths returns null.
        paths.clear();
        paths = null;
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }
}
