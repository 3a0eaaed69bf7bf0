/*
 * Lists the chosen departments, each with a name, a member count and a delete button. A delete
 * removes the entry from the caller's list held by the adapter, refreshes all rows and then calls
 * the delete listener with the old position. setHideCount turns off the count column.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.OUBean;

import java.util.List;

/**
 * 部门元素的列表
 */
public class ChooseOrderOuAdapter extends ChooseOrderBaseAdapter<OUBean> {

    /**
     * When this is true, rows hide the count. The setter does not refresh, so set it before
     * binding or refresh afterwards.
     */
    protected boolean hideCount = false;

    /**
     * 唯一构造
     *
     * @param context 上下文
     * @param items 选用的元素
     */
    public ChooseOrderOuAdapter(Context context, List<OUBean> items) {
        super(context, items);
    }

    public void setHideCount(boolean hideCount) {
        this.hideCount = hideCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.wpl_choose_selected_ou_adapter, parent, false);
        final ChooseOrderOuViewHolder holder = new ChooseOrderOuViewHolder(v);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier deletions shift rows, and
                // NO_POSITION means the holder has lost its item, so the click is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The listener runs after the removal, so the position it gets no longer points at
                // the removed department.
                items.remove(position);
                notifyDataSetChanged();
                if (deleteListener != null) {
                    deleteListener.onItemDelete(holder, position);
                }
            }
            
        });
        return holder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OUBean ou = items.get(position);
        ChooseOrderOuViewHolder h = (ChooseOrderOuViewHolder)holder;
        h.nameText.setText(ou.ouname);
        // Every bind sets the visibility in both branches, so a recycled row never keeps the state
        // of an earlier setting.
        if (hideCount) {
            h.countText.setVisibility(View.GONE);
        } else {
            h.countText.setVisibility(View.VISIBLE);
            h.countText.setText(ou.getUserCount() + "");
        }

    }
    
    public static class ChooseOrderOuViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView countText;
        public Button deleteButton;
        
        private ChooseOrderOuViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.choose_ou_name_tv);
            countText = itemView.findViewById(R.id.choose_tv_count);
            deleteButton = itemView.findViewById(R.id.choose_ou_delete_btn);
        }
    }
    
}
