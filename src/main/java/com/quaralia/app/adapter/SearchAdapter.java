/*
 * Shows a flat list of result maps in a RecyclerView. A map that has a "tabname" key is a section
 * header. Every other map is a hit, and which of its keys it holds decides how it is drawn.
 * Binding fills a one-letter icon, a name in which the keyword is marked, an optional description
 * and an optional action label. Every view that can be tapped reports one encoded code to the
 * listener. The keyword is set with setKeyword, and the caller must refresh the list before the
 * new marking shows.
 */
package com.quaralia.app.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.ui.widget.adapter.AdapterListeners;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The rows of a search: a section header ("tabname", with "more" when the section has more) and the
 * hits under it (apps, contacts, groups, message conversations, departments), one row per result.
 * A tap is reported as row * 100 + what was tapped ({@link SearchPresenter}'s CLICK_ codes).
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private static final int HEADER = 0, ITEM = 1;

    /**
     * Stored by reference, not copied: whoever changes this list must then call the adapter's
     * notify methods.
     */
    private final List<Map<String, String>> results;
    private AdapterListeners.OnItemClickListener listener;
    /**
     * Never null, because setKeyword turns null into "". An empty keyword makes highlight return
     * the name unmarked.
     */
    private String keyword = "";

    public SearchAdapter(List<Map<String, String>> results) {
        this.results = results;
    }

    public void setOnItemClickListener(AdapterListeners.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the presence of the key counts, so a header whose "tabname" value is null is still
        // a header.
        return results.get(position).containsKey("tabname") ? HEADER : ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == HEADER ? R.layout.wpl_search_header_item : R.layout.wpl_search_item;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, String> item = results.get(position);
        if (item.containsKey("tabname")) {
            holder.tvName.setText(item.get("tabname"));
            holder.tvAction.setText(item.get("more"));
            // A header's "more" label reports CLICK_ITEM at the header's own row, so the listener
            // can tell which section's "more" was tapped.
            bindClick(holder.tvAction, holder, SearchPresenter.CLICK_ITEM);
            return;
        }
        String name, desc, action = null;
        int actionClick = SearchPresenter.CLICK_ITEM;
        // The tests run in a fixed order and the first match wins: applicationguid, groupid, id,
        // displayname, and otherwise a department. A map that holds both "groupid" and "id" is
        // therefore drawn as a group.
        if (item.containsKey("applicationguid")) {
            name = item.get("applicationname");
            desc = item.get("applicationdesc");
            // Only "1" or "true" count as already added. A missing or any other value shows the
            // add label.
            boolean added = "1".equals(item.get("added")) || "true".equals(item.get("added"));
            action = holder.itemView.getContext().getString(added ? R.string.search_app_remove : R.string.search_app_add);
            actionClick = SearchPresenter.CLICK_ADD_APP;
        } else if (item.containsKey("groupid")) {
            name = item.get("groupname");
            desc = null;
        } else if (item.containsKey("id")) {
            name = item.get("name");
            desc = item.get("content");
        } else if (item.containsKey("displayname")) {
            name = item.get("displayname");
            // "ouname" wins whenever the key exists, even if its value is null; then the
            // description is hidden and "baseouname" is not used.
            desc = item.containsKey("ouname") ? item.get("ouname") : item.get("baseouname");
            action = holder.itemView.getContext().getString(R.string.search_call);
            actionClick = SearchPresenter.CLICK_USER_CALL;
        } else {
            name = item.get("ouname");
            desc = null;
        }
        // Holders are reused for other rows, so every branch sets the icon, the texts and both
        // visibilities. Otherwise a recycled row would keep the previous hit's description or
        // action.
        holder.tvIcon.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1));
        holder.tvName.setText(highlight(holder, name));
        holder.tvDesc.setText(desc);
        holder.tvDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        holder.tvAction.setText(action);
        holder.tvAction.setVisibility(action == null ? View.GONE : View.VISIBLE);
        bindClick(holder.itemView, holder, SearchPresenter.CLICK_ITEM);
        bindClick(holder.tvAction, holder, actionClick);
        // Only a contact's icon opens the user's info. For every other kind, a tap on the icon
        // counts as a plain item tap.
        bindClick(holder.tvIcon, holder, item.containsKey("displayname") ? SearchPresenter.CLICK_USER_INFO : SearchPresenter.CLICK_ITEM);
    }

    private void bindClick(View view, ViewHolder holder, int what) {
        view.setOnClickListener(v -> {
            // The position is read when the tap happens, not when the row is bound, so a row that
            // has moved since binding reports where it is now. NO_POSITION (the row is being
            // removed) is dropped.
            int row = holder.getAdapterPosition();
            if (listener != null && row != RecyclerView.NO_POSITION) {
                // Example: row 3 with a code of 2 gives 302. The row comes back as value / 100 and
                // the code as value % 100, which only works while every code stays between 0 and
                // 99.
                listener.onItemClick(SearchAdapter.this, v, row * 100 + what);
            }
        });
    }

    /** The name with the keyword marked wherever it occurs. */
    private CharSequence highlight(ViewHolder holder, String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(keyword)) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        // Both strings are lowercased with Locale.ROOT, so the match ignores case and does not
        // depend on the device language.
        String lower = name.toLowerCase(Locale.ROOT), key = keyword.toLowerCase(Locale.ROOT);
        int color = ContextCompat.getColor(holder.itemView.getContext(), R.color.wb_text_blue);
        // Each search starts again after the end of the last match, so matches never overlap:
        // keyword "aa" in "aaaa" marks 0–2 and 2–4.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            // Each match needs its own span object, because setting a span object that is already
            // attached moves it instead of adding a second one.
            text.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Header rows use only tv_name and tv_action. Hit rows use all four views, so the item layout
     * must contain all four IDs.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvIcon, tvName, tvDesc, tvAction;

        public ViewHolder(View itemView) {
            super(itemView);
            tvIcon = itemView.findViewById(R.id.tv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvAction = itemView.findViewById(R.id.tv_action);
        }
    }
}
