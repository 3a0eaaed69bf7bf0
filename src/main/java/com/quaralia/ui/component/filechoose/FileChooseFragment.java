/*
 * Browses device storage folder by folder, starting at the external storage root.
 * onActivityCreated sets the layout, registers on EventBus, binds an adapter over the shared files
 * list and opens the root. open refills that list in place and updates the back icon. When the
 * page is hosted in a FrmBaseActivity, the nav bar's first left icon is shown below the root and
 * takes the view one folder up. Matching EventBus messages refresh the icon and the list until
 * onDestroyView unregisters.
 */
package com.quaralia.ui.component.filechoose;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.file.FileUtils;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.quaralia.ui.component.filechoose.adapter.SelectedFilesAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 手机存储：从外部存储根目录逐层浏览，选中文件；在子文件夹中时页面的返回图标回到上一层
 */
public class FileChooseFragment extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SelectedFilesAdapter adapter;
    /**
     * The adapter holds this same list, so open clears and refills it rather than replacing it.
     */
    private final List<File> files = new ArrayList<>();
    private File rootDir;
    private File currentDir;

    public static FileChooseFragment newInstance() {
        FileChooseFragment frag = new FileChooseFragment();
        Bundle args = new Bundle();
        args.putInt("pageStyle", -1);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.frm_filechoose_local_fragment);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.choose_file_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SelectedFilesAdapter(getContext(), files);
        // Folder taps in the list call open, moving one level down.
        adapter.setOnFolderClickListener(this::open);
        recyclerView.setAdapter(adapter);
        rootDir = Environment.getExternalStorageDirectory();
        open(rootDir);
    }

    /** 列出该文件夹 */
    public void open(File dir) {
        currentDir = dir;
        files.clear();
        files.addAll(FileUtils.listFiles(dir.getPath()));
        adapter.notifyDataSetChanged();
        // Runs after each open so the icon matches the new depth.
        updateBackIcon();
    }

    private void updateBackIcon() {
        if (!(getActivity() instanceof FrmBaseActivity)) {
            return;
        }
        NavBarControl.NavBarViews views = ((FrmBaseActivity) getActivity()).getNbViewHolder();
        // File.equals compares paths. Example: with root /storage/emulated/0, opening its Download
        // folder shows the icon; tapping the icon opens the root again, and the icon is hidden.
        if (currentDir != null && !currentDir.equals(rootDir)) {
            views.leftIcon1.setVisibility(View.VISIBLE);
            views.leftIcon1.setOnClickListener(this);
        } else {
            views.leftIcon1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // the back icon: one folder up
        if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            // The root check stops navigation at rootDir, and a folder without a parent is left as
            // it is.
            open(currentDir.getParentFile());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        if (FileChoose2Activity.eventType == msg.type && null != msg.data) {
            Map<String, Object> map = msg.data;
            // Compared by identity, so only messages carrying this exact instance under "fragment"
            // cause a refresh.
            if (map.get("fragment") == this) {
                updateBackIcon();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
