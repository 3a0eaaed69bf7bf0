/*
 * Binds a caller-owned list of files, with selection state kept in the FileChooseManager
 * singleton, so every adapter shows and changes the same selection. Folders get a folder icon,
 * their time and no check mark. Files get an icon chosen by name, their size and time, and a check
 * mark that is selected when the manager holds them. A tap on a file changes the manager's
 * selection, redraws the whole list and then reports the change either to the listener or through
 * the manager.
 */
package com.quaralia.ui.component.filechoose.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.ui.R;
import com.quaralia.ui.component.filechoose.presenter.FileChooseManager;

import java.io.File;
import java.util.List;

/**
 * 文件列表：图标、名称、大小与时间、选中标记；点击文件切换选中（单选模式下先清除其他），点击文件夹交给文件夹监听
 */
public class SelectedFilesAdapter extends RecyclerView.Adapter<SelectedFilesAdapter.Holder> {

    /** 列表中某个文件的选中状态变了 */
    public interface FileLoadListener {
        void onTabChanged(int position, boolean isSelected);
    }

    public interface OnFolderClickListener {
        void onFolderClick(File folder);
    }

    private final Context context;
    /**
     * The list is not copied, so the caller's later changes appear only after a notify call.
     */
    private final List<File> files;
    /**
     * When set, it receives selection changes in place of the manager's notifySelectionChanged.
     */
    private FileLoadListener listener;
    private OnFolderClickListener folderListener;

    public SelectedFilesAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    public void setListener(FileLoadListener listener) {
        this.listener = listener;
    }

    public void setOnFolderClickListener(OnFolderClickListener folderListener) {
        this.folderListener = folderListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.frm_filechoose_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        File file = files.get(position);
        holder.name.setText(file.getName());
        if (file.isDirectory()) {
            holder.icon.setImageResource(R.mipmap.img_folder);
            holder.info.setText(DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()));
            holder.check.setVisibility(View.GONE);
        } else {
            int icon = FileProviderConfig.getFileIcon(file.getName());
            // A non-positive result from getFileIcon falls back to the default document icon.
            holder.icon.setImageResource(icon > 0 ? icon : R.mipmap.document_default);
            holder.info.setText(FileProviderConfig.formatSize(file.length()) + "  "
                    + DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()));
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setSelected(FileChooseManager.getInstance().getSelectedFiles().contains(file));
        }
        // The position is captured at bind time; it stays current as long as list changes are
        // followed by notifyDataSetChanged, which rebinds the rows.
        holder.itemView.setOnClickListener(v -> onItemClick(position));
    }

    private void onItemClick(int position) {
        if (position < 0) {
            return;
        }
        File file = files.get(position);
        if (file.isDirectory()) {
            if (folderListener != null) {
                folderListener.onFolderClick(file);
            }
            return;
        }
        FileChooseManager manager = FileChooseManager.getInstance();
        if (manager.getMode() != 1 && !manager.getSelectedFiles().contains(file)) {
            // Any mode other than 1 allows one selection: tapping a file that is not yet selected
            // clears the others first. Example: with A selected, tapping B leaves only B; tapping
            // A again skips the clear, and the toggle removes A, leaving nothing selected.
            manager.clearSelection();
        }
        boolean selected = manager.toggleSelect(file);
        // The whole list is rebound because clearing may have unmarked other rows.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onTabChanged(position, selected);
        } else {
            manager.notifySelectionChanged();
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView info;
        final ImageView check;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_file_icon);
            name = itemView.findViewById(R.id.tv_file_name);
            info = itemView.findViewById(R.id.tv_file_info);
            check = itemView.findViewById(R.id.iv_file_check);
        }
    }
}
