/*
 * Shows a snapshot of FileChooseManager's selected files, copied into a local list when the page
 * is created. The nav bar's right text clears both the manager's selection and that list, then
 * shows the empty state.
 */
package com.quaralia.ui.component.filechoose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.filechoose.adapter.SelectedFilesAdapter;
import com.quaralia.ui.component.filechoose.presenter.FileChooseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选文件列表
 */
public class FileChoosedActivity extends FrmBaseActivity {

    private RecyclerView recyclerView;
    private SelectedFilesAdapter adapter;
    /**
     * The adapter holds this list, so clearing it and notifying empties the view.
     */
    private List<File> selectedFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_filechoose_local_fragment);
        initView();
    }

    private void initView() {
        setTitle(R.string.file_selected_title);
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
        getNbViewHolder().rightTexts[0].setText(R.string.file_clear);

        recyclerView = findViewById(R.id.choose_file_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Cleared first so the copy holds only the manager's current selection.
        selectedFiles.clear();
        selectedFiles.addAll(FileChooseManager.getInstance().getSelectedFiles());

        adapter = new SelectedFilesAdapter(getContext(), selectedFiles);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        if (index == 0) {
            // The manager is cleared first. The local copy is then emptied to match, and
            // FileChoose2Activity recomputes the selection in onResume when this page closes.
            FileChooseManager.getInstance().clearSelection();
            selectedFiles.clear();
            adapter.notifyDataSetChanged();
            pageControl.getStatusPage().showErrorMessage(
                    R.mipmap.img_person_none_bg,
                    pageControl.getContext().getString(R.string.file_choose_empty));
        }
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, FileChoosedActivity.class));
    }

}
