/*
 * Shows the saved search keywords of one search type under a title row whose clear button empties
 * them, and passes a tapped keyword to the listener. setSearchType stores the type and calls
 * refresh, which reads the keywords from SearchRecordStore, inflates one item per keyword into
 * recordContainer and hides the whole view when there are none. addRecord saves a keyword and
 * reloads records but leaves the shown items as they are, so refresh has to follow for a new
 * keyword to appear. clearRecords, also run by the clear button, empties the store for the current
 * type and hides the view.
 */
package com.quaralia.ui.component.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.db.SearchRecordStore;
import com.quaralia.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：标题行（标题与清空按钮）与按搜索类型保存的历史关键词，点击关键词交给监听者
 */
public class SearchRecordView extends LinearLayout {

    public interface SearchRecordListener {
        void onSearchRecordClick(String keyword);
    }

    public View titleLayout;
    public TextView tvTitle;
    public TextView clearView;
    public LinearLayout recordContainer;
    /** 当前搜索类型的历史关键词，新的在前 */
    public List<String> records = new ArrayList<>();
    /** 视图宽度（未布局前为屏幕宽度），供按行排列关键词 */
    public int viewWidth;
    public SearchRecordListener recordListener;
    public String searchType = "";

    public SearchRecordView(Context context) {
        this(context, null);
    }

    public SearchRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.frm_search_record, this, true);
        titleLayout = findViewById(R.id.frm_record_title_layout);
        tvTitle = findViewById(R.id.frm_record_title);
        clearView = findViewById(R.id.frm_record_clear);
        recordContainer = findViewById(R.id.frm_record_container);
        clearView.setOnClickListener(v -> clearRecords());
        viewWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a positive width replaces the stored one, so a change to a zero size keeps the last
        // real width.
        if (w > 0) {
            viewWidth = w;
        }
    }

    public void setSearchRecordListener(SearchRecordListener listener) {
        recordListener = listener;
    }

    /** 读取该搜索类型的历史并重建列表 */
    public void setSearchType(String searchType) {
        // A null type is stored as an empty string, so the store is never queried with null.
        this.searchType = searchType == null ? "" : searchType;
        refresh();
    }

    /** 重新读取历史并重建列表，无历史时隐藏 */
    public void refresh() {
        // records is replaced by the list the store returns, not filled in place.
        records = SearchRecordStore.getSearchKeywords(searchType);
        recordContainer.removeAllViews();
        for (String record : records) {
            // The item is inflated against recordContainer without attaching, so it gets the
            // container's layout params; it is added by hand below.
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.frm_search_record_item, recordContainer, false);
            item.setText(record);
            // The lambda keeps this item's keyword, and the listener is read at click time, so a
            // listener set after refresh still gets the clicks.
            item.setOnClickListener(v -> {
                if (recordListener != null) {
                    recordListener.onSearchRecordClick(record);
                }
            });
            recordContainer.addView(item);
        }
        // An empty history hides the title row as well, not only the list.
        setVisibility(records.isEmpty() ? GONE : VISIBLE);
    }

    /** 保存一条历史（重复的移到最前） */
    public void addRecord(String keyword) {
        // Null or empty keywords are dropped before anything reaches the store.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        SearchRecordStore.addSearchRecord(keyword, searchType);
        records = SearchRecordStore.getSearchKeywords(searchType);
    }

    /** 清空该搜索类型的历史 */
    public void clearRecords() {
        SearchRecordStore.clearSearchRecords(searchType);
        records.clear();
        recordContainer.removeAllViews();
        // Hidden just as refresh would hide an empty list.
        setVisibility(GONE);
    }
}
