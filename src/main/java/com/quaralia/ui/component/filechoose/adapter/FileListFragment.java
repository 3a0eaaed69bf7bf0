/*
 * A pager page item that builds its whole view in the constructor. The list layout is inflated,
 * given a vertical linear layout manager, and paired with a StatusPageControl that uses the root
 * as its container and the list as the content to hide. setFiles binds a new adapter on each call.
 */
package com.quaralia.ui.component.filechoose.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.widget.viewpager.SlidePagerAdapter;

import java.io.File;
import java.util.List;

/**
 * 应用文件页中一个 tab 的文件列表，空列表时显示状态页
 */
public class FileListFragment implements SlidePagerAdapter.PageItem {

    private final PageHost pageControl;
    private final ViewGroup rootView;
    private final RecyclerView recyclerView;
    private final StatusPageControl statusControl;
    private SelectedFilesAdapter adapter;

    public FileListFragment(PageHost pageControl) {
        this.pageControl = pageControl;
        rootView = (ViewGroup) LayoutInflater.from(pageControl.getContext())
                .inflate(R.layout.frm_filechoose_local_fragment, null, false);
        recyclerView = rootView.findViewById(R.id.choose_file_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
        // The status view is added inside rootView, and showing it hides recyclerView.
        statusControl = new StatusPageControl(pageControl, rootView, recyclerView);
    }

    public void setFiles(List<File> files, SelectedFilesAdapter.FileLoadListener listener) {
        // A fresh adapter on each call; it reads the given list directly rather than a copy.
        adapter = new SelectedFilesAdapter(pageControl.getContext(), files);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    public SelectedFilesAdapter getAdapter() {
        // Null until setFiles has been called.
        return adapter;
    }

    public StatusPageControl getStatusControl() {
        return statusControl;
    }

    @Override
    public View getView(ViewGroup container) {
        // The container is ignored and the same view is returned every time.
        return rootView;
    }
}
