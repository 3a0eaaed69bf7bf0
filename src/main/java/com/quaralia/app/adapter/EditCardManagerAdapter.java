/*
 * Lists cards in a RecyclerView, binding each ICardBean's title into a wpl_edit_card_adapter row.
 * The editMode flag set at construction decides, for every row, whether the checkbox is ticked and
 * the drag handle shown. A tap on a row's button area reports that row's position through the
 * registered click listener.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.bean.ICardBean;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.List;

public class EditCardManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and read directly in binding and counting, so the adapter must be notified after it
     * changes.
     */
    public List<? extends ICardBean> cards;
    private final Context               context;
    private AdapterListeners.OnItemClickListener  itemClickListener;
    private boolean                     editMode;

    public EditCardManagerAdapter(Context context, List<? extends ICardBean> cards, boolean editMode) {
        this.cards = cards;
        this.context = context;
        this.editMode = editMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_edit_card_adapter, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is read from the holder at bind time and captured by the click listener
        // below, so a tap reports the index the row had at that bind.
        final int pos = holder.getAdapterPosition();
        final CardViewHolder viewHolder = (CardViewHolder) holder;
        viewHolder.iconView.setVisibility(View.GONE);
        viewHolder.titleView.setVisibility(View.VISIBLE);
        // The button area carries editMode as a Boolean tag and the drag area carries the card's
        // id, so either can be read back from the view alone.
        viewHolder.buttonLayout.setTag(editMode);
        // Edit mode ticks the checkbox and shows the drag handle; otherwise the checkbox is
        // unticked and the handle hidden, on every bind.
        if (editMode) {
            viewHolder.checkBox.setChecked(true);
            viewHolder.dragIconView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setChecked(false);
            viewHolder.dragIconView.setVisibility(View.GONE);
        }
        viewHolder.buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(EditCardManagerAdapter.this, v, pos);
                }
            }
        });

        ICardBean card = cards.get(pos);
        // A null card leaves the title, drag tag and divider lines as the reused holder last had
        // them.
        if (card != null) {
            viewHolder.titleView.setText(card.getTitle());
            viewHolder.dragLayout.setTag(card.getId());
            // Only the last row swaps the normal divider for lastLineView. With 3 cards, position
            // 2 equals 3 - 1 and shows it, while positions 0 and 1 show lineView.
            if (pos == getItemCount() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
                viewHolder.lastLineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
                viewHolder.lastLineView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView        iconView;
        LinearLayout     dragLayout;
        ImageView        dragIconView;
        TextView         titleView;
        CheckBox         checkBox;
        View         lineView;
        View         lastLineView;
        View             buttonLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            checkBox = itemView.findViewById(R.id.cb);
            dragIconView = itemView.findViewById(R.id.iv_drag);
            titleView = itemView.findViewById(R.id.tv_title);
            dragLayout = itemView.findViewById(R.id.ll_drag);
            lineView = itemView.findViewById(R.id.ll_line);
            lastLineView = itemView.findViewById(R.id.ll_lastline);
            buttonLayout = itemView.findViewById(R.id.ll_btn);
        }
    }
}
