/*
 * Shows a list of files as rows with name, last-modified time, size and a type icon, in one of two
 * modes: browsing, where row taps and the "more" button go to listeners, and edit mode, where row
 * taps toggle a checkmark. The selection lives in selectedFiles and allSelected, which click
 * handling, binding and the bulk setters all read and write. Each change in the number of selected
 * files is posted to the supplied Handler as a message whose arg1 is the signed delta, so the host
 * can keep a running count. Entering or leaving edit mode empties the selection and posts a zero
 * delta.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.DateFormatUtils;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileManageAdapter extends RecyclerView.Adapter<FileManageAdapter.MsgViewHolder> {

    private final Context context;
    private final List<File> files;
    private final Handler handler;
    private AdapterListeners.OnItemClickListener itemClickListener;
    private AdapterListeners.OnItemClickListener moreClickListener;
    private AdapterListeners.OnItemLongClickListener itemLongClickListener;
    /**
     * Holds references taken from files; contains and remove rely on File.equals, which compares
     * paths.
     */
    private final List<File> selectedFiles = new ArrayList<>();
    private boolean editMode = false;
    /**
     * Becomes true through a tap only when the selection size reaches files.size(); any
     * deselecting tap turns it back to false.
     */
    private boolean allSelected = false;

    public FileManageAdapter(Context context, Handler handler, List<File> files) {
        this.context = context;
        this.files = files;
        this.handler = handler;
    }

    public void setMoreClickListener(AdapterListeners.OnItemClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_filemanage_adapter, parent, false);
        final MsgViewHolder holder = new MsgViewHolder(view);
        holder.moreView.setOnClickListener(v -> {
            if (moreClickListener != null) {
                // Tagging the view "more" before the callback lets a listener that also receives
                // row clicks tell the two apart.
                holder.moreView.setTag("more");
                moreClickListener.onItemClick(FileManageAdapter.this, holder.moreView, holder.getAdapterPosition());
            }
        });
        holder.rootView.setOnClickListener(v -> {
            handleItemClick(v, holder);
        });
        return holder;
    }

    /**
     * Resolves the position at click time rather than bind time, so it matches the current list;
     * it returns early on NO_POSITION, for example while the row is being removed.
     */
    public void handleItemClick(View v, MsgViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // In edit mode the checkmark image is changed directly on this holder instead of rebinding
        // the row, and the delta sent is -1 or +1.
        if (editMode) {
            if (selectedFiles.contains(files.get(adapterPosition))) {
                holder.checkView.setImageResource(R.mipmap.img_unchecked_btn);
                selectedFiles.remove(files.get(adapterPosition));
                allSelected = false;
                sendSelectionChange(-1);
            } else {
                holder.checkView.setImageResource(R.mipmap.img_checked_btn);
                selectedFiles.add(files.get(adapterPosition));
                // Example: with 3 files and 2 already selected, tapping the third makes the size 3
                // and sets allSelected.
                if (selectedFiles.size() == files.size()) {
                    allSelected = true;
                }
                sendSelectionChange(1);
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(FileManageAdapter.this, v, adapterPosition);
            }
        }
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        holder.rootView.setTag(position);
        File file = files.get(position);
        holder.titleView.setText(file.getName());
        // The subtitle reads "<time>   |   <size>", with the date formatted by the default
        // pattern.
        String time = DateFormatUtils.format(new Date(file.lastModified()), DateFormatUtils.defaultPattern);
        holder.contentView.setText(time + "   |   " + FileProviderConfig.formatSize(file.length()));

        int fileIconRes = FileProviderConfig.getFileIconRes(file.getName());
        // A 0 from getFileIconRes means no icon is mapped to the name, so the generic document
        // image is used.
        fileIconRes = (fileIconRes == 0) ? R.mipmap.document_default : fileIconRes;
        Glide.with(context).load(fileIconRes).into(holder.headView);

        // edit mode
        if (editMode) {
            holder.moreView.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.VISIBLE);
            if (selectedFiles.contains(file)) {
                holder.checkView.setImageResource(R.mipmap.img_checked_btn);
            } else {
                holder.checkView.setImageResource(R.mipmap.img_unchecked_btn);
            }
        } else {
            holder.moreView.setVisibility(View.VISIBLE);
            holder.checkView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setItemClickListener(AdapterListeners.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(AdapterListeners.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Switching in either direction drops the selection, rebinds every row so checkboxes appear or
     * disappear, then posts 0 so the host refreshes its count.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedFiles.clear();
        allSelected = false;
        notifyDataSetChanged();
        sendSelectionChange(0);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected) {
        // Returns without doing anything when the flag is already the requested value.
        if (this.allSelected == allSelected) {
            return;
        }
        this.allSelected = allSelected;
        // Outside edit mode only the list is emptied; there is no rebind and no message.
        if (!editMode) {
            selectedFiles.clear();
        } else {
            // These early returns keep the new flag but skip a rebind and message when the
            // selection already matches.
            if (allSelected && selectedFiles.size() == getItemCount()) {
                return;
            }
            if (!allSelected && selectedFiles.size() == 0) {
                return;
            }

            int oldNum = selectedFiles.size();
            selectedFiles.clear();
            if (allSelected) {
                selectedFiles.addAll(files);
            }

            notifyDataSetChanged();
            // The delta is new size minus old: with 5 files and 2 selected, selecting all sends 3;
            // deselecting all from 5 sends -5.
            sendSelectionChange(selectedFiles.size() - oldNum);
        }

    }

    /**
     * Returns the adapter's own list, so later selection changes show up in it.
     */
    public List<File> getSelectedFiles() {
        return selectedFiles;
    }

    // arg1 carries the change in the number of selected files
    public void sendSelectionChange(int data) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // 0 is the only what value sent here, so receivers read everything from arg1.
            msg.what = 0;
            msg.arg1 = data;
            handler.sendMessage(msg);
        }
    }

    //ViewHolder
    static class MsgViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lineView;
        LinearLayout lastLineView;
        RelativeLayout rootView;
        ImageView headView;
        ImageView checkView;
        TextView titleView;
        TextView contentView;
        ImageView moreView;

        /**
         * Looks up the row's child views once per inflation so binding doesn't search the layout
         * again.
         */
        MsgViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.ll_line);
            lastLineView = itemView.findViewById(R.id.ll_lastline);
            rootView = itemView.findViewById(R.id.rl_root);
            headView = itemView.findViewById(R.id.iv_head);
            checkView = itemView.findViewById(R.id.iv_check);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);
            moreView = itemView.findViewById(R.id.iv_more);
        }
    }

}
