/*
 * Builds one page for a sliding pager: a RelativeLayout holding a FrameLayout and a vertical
 * RecyclerView, with a StatusPageControl given both. The views exist from construction, but the
 * list has no adapter until setup obtains a FileManageAdapter from the shared adapter pool and
 * wires its listeners. getView returns the same root layout on every call.
 */
package com.quaralia.app.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.ui.widget.viewpager.SlidePagerAdapter;

import java.io.File;
import java.util.List;

public class FileManagePagerView implements SlidePagerAdapter.PageItem {

    private final PageHost host;
    private final RelativeLayout rootLayout;
    private final RecyclerView recyclerView;
    private FileManageAdapter adapter;
    private final StatusPageControl controller;

    public FileManagePagerView(PageHost host) {
        this.host = host;
        this.rootLayout = new RelativeLayout(host.getContext());
        FrameLayout frameLayout = new FrameLayout(host.getContext());
        recyclerView = new RecyclerView(host.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(host.getContext()));
        controller = new StatusPageControl(host, frameLayout, recyclerView);
        // Children are added frame first, so the list is drawn on top of the frame inside the
        // RelativeLayout.
        rootLayout.addView(frameLayout);
        rootLayout.addView(recyclerView);
    }

    public void setup(Handler handler, List<File> files, AdapterListeners.OnItemClickListener itemClickListener, AdapterListeners.OnItemLongClickListener longClickListener) {
        // The cast throws ClassCastException if the pool returns anything other than a
        // FileManageAdapter for this key.
        adapter = (FileManageAdapter) FactoryHolder.adapterPool.create("FileManageAdapter", host.getContext(), handler, files);
        adapter.setItemClickListener(itemClickListener);
        adapter.setItemLongClickListener(longClickListener);
        // The row listener also serves the "more" button; the adapter tags the more view "more" so
        // the listener can tell the clicks apart.
        adapter.setMoreClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Null until setup has been called.
     */
    public FileManageAdapter getAdapter() {
        return adapter;
    }

    public StatusPageControl getController() {
        return controller;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public View getView(android.view.ViewGroup container) {
        return getRootLayout();
    }
}
