/*
 * Shows a chain of departments, one row per OUBean, labelled with ouname or else title. The last
 * row is grey and ignores taps. Every other row is blue, and tapping its text reports its position
 * to the listener. Rows after the first show a left icon. Binding stores each row's adapter
 * position as a tag on its text view, and the click handler created once per holder reads that tag
 * back, so a reused holder reports its current row.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.List;

public class ParentOuAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Kept by reference, not copied. getItemCount reads it without a null check, while getOu
     * allows null.
     */
    private final List<OUBean> ous;
    private AdapterListeners.OnItemClickListener listener;

    public ParentOuAdapter(Context context, List<OUBean> ous) {
        this.context = context;
        this.ous = ous;
    }

    public OUBean getOu(int position) {
        // Null only when the list itself is null.
        return ous != null ? ous.get(position) : null;
    }

    public void setListener(AdapterListeners.OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ParentOuViewHolder extends RecyclerView.ViewHolder {
        ImageView leftIcon;
        TextView textView;

        ParentOuViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_text);
            leftIcon = itemView.findViewById(R.id.iv_left);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createOuHolder(parent, viewType);
    }

    public ParentOuViewHolder createOuHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.wpl_parent_ou_adapter, parent, false);

        final ParentOuViewHolder holder = new ParentOuViewHolder(itemView);

        // Only the text is clickable, not the whole row.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The tag is set in bindOuHolder, so the click always reports the row the
                    // holder is bound to now.
                    int position = (int) v.getTag();
                    // The last row does nothing when tapped.
                    if (position != getItemCount() - 1) {
                        listener.onItemClick(ParentOuAdapter.this, v, position);
                    }
                }
            }
        });
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindOuHolder((ParentOuViewHolder) holder, position);
    }

    public void bindOuHolder(ParentOuViewHolder holder, int position) {
        // Uses the holder's adapter position, not the position argument; the same index labels the
        // row and goes into the tag.
        int index = holder.getAdapterPosition();
        holder.textView.setTag(index);
        OUBean bean = getOu(index);
        String text = "";
        // ouname is preferred and title is the fallback; if both are empty, the text view is
        // hidden.
        if (!TextUtils.isEmpty(bean.ouname)) {
            text = String.valueOf(bean.ouname);
        } else if (!TextUtils.isEmpty(bean.title)) {
            text = String.valueOf(bean.title);
        }
        if (index == 0) {
            holder.leftIcon.setVisibility(View.GONE);
        }
        // The last row is grey and every other row is accent blue, which matches the click rule
        // for the last row.
        if (index == getItemCount() - 1) {
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.message_tag_type_grey_text));
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.login_accent_blue));
        }
        // The left icon shows only on rows after the first.
        if (index > 0 && getItemCount() > 1) {
            holder.leftIcon.setVisibility(View.VISIBLE);
        } else {
            holder.leftIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.equals(text, "")) {
            holder.textView.setText(text);
            holder.textView.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ous.size();
    }

}
