/*
 * Base search page: onCreate puts a SearchPageControl in the nav bar and finds the history, list
 * and progress views. It then calls initView for subclass setup and onSearchViewInit to load the
 * history. The search box reports back through onNbSearch, onNbSearchClear and onNbRight, and a
 * tap on a history entry fills the box. Each search stores the keyword in searchKeyword and sets
 * it as the page's RESULT_OK result.
 */
package com.quaralia.ui.component.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.SearchPageControl;

/**
 * 通用搜索页：导航栏为搜索框（{@link SearchPageControl}），其下为搜索历史、结果列表与加载进度。
 * 子类在 initView 中建立自己的页面，在 onNbSearch 中执行搜索。
 * 输入的关键词以 "keyword" 作为页面结果返回给打开者（如网页的 goSearch）。
 */
public class CommonSearchActivity extends FrmBaseActivity implements SearchRecordView.SearchRecordListener {

    /** 搜索历史的类型（历史按类型分别保存） */
    public static final String SEARCH_TYPE = "searchType";
    /** 是否显示搜索历史 */
    public static final String SHOW_RECORD = "showRecord";

    /**
     * Found in onCreate before initView runs, so subclasses can use these views there.
     */
    protected SearchPageControl searchControl;
    protected SearchRecordView searchRecordView;
    protected RecyclerView recyclerView;
    protected View progressView;
    /** 当前搜索的关键词，清空输入后为空串 */
    protected String searchKeyword = "";

    /**
     * The Intent names no component; the caller sets the target class.
     */
    public static Intent createIntent(String searchType, boolean showRecord) {
        return new Intent().putExtra(SEARCH_TYPE, searchType).putExtra(SHOW_RECORD, showRecord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchControl = new SearchPageControl(this, this);
        pageControl.setNavBar(searchControl);
        setLayout(R.layout.frm_search_activity);
        searchRecordView = findViewById(R.id.frm_search_record);
        searchRecordView.setSearchRecordListener(this);
        recyclerView = findViewById(R.id.frm_search_list);
        progressView = findViewById(R.id.frm_search_progress);
        initView();
        onSearchViewInit();
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }

    /** 子类建立页面 */
    public void initView() {
    }

    /** 页面建好后：读取搜索历史 */
    public void onSearchViewInit() {
        initSearchRecord();
    }

    /** 读取当前搜索类型的历史；不显示历史的页面隐藏历史 */
    public void initSearchRecord() {
        // findViewById gives null when the layout has no history view, and then there is nothing
        // to load.
        if (searchRecordView == null) {
            return;
        }
        searchRecordView.setSearchType(getIntent().getStringExtra(SEARCH_TYPE));
        // History is shown unless the caller passed SHOW_RECORD as false.
        if (!getIntent().getBooleanExtra(SHOW_RECORD, true)) {
            searchRecordView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchRecordClick(String keyword) {
        // the search box searches what it is given
        searchControl.searchEdit.setText(keyword);
        // Moves the cursor to the end of the filled-in text.
        searchControl.searchEdit.setSelection(keyword.length());
    }

    @Override
    public void onNbSearch(String keyword) {
        searchKeyword = keyword;
        if (searchRecordView != null) {
            // The history is hidden once a search runs.
            searchRecordView.setVisibility(View.GONE);
        }
        // Set on every search, so the caller gets the last keyword when the page closes; no result
        // is set if no search ran.
        setResult(Activity.RESULT_OK, new Intent().putExtra("keyword", keyword));
    }

    @Override
    public void onNbSearchClear() {
        searchKeyword = "";
        // Reloads the history for the search type and applies the SHOW_RECORD setting again.
        initSearchRecord();
    }

    @Override
    public void onNbRight(View view, int index) {
        // the cancel button
        if (view == searchControl.getViews().rightTexts[0]) {
            finish();
        }
    }
}
