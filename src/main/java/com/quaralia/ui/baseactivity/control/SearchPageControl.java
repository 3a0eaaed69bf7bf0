/*
 * Builds a search-style nav bar on top of NavBarController. A search view inflated from
 * frm_nb_search is wrapped in a SearchBarController, placed as the custom title and stretched
 * between the left and right button groups. The public fields expose that controller's views
 * directly.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaralia.core.structure.R;

/**
 * 搜索页导航栏：标题位置为搜索框（输入、清除与语音按钮），右侧为取消按钮，不显示返回图标
 */
public class SearchPageControl extends NavBarController {

    /** 搜索框的输入、延时搜索、回车搜索与语音识别 */
    public SearchBarController searchController;
    /** 搜索框所在的条（圆角背景） */
    public View searchBar;
    public EditText searchEdit;
    /** 输入为空时为语音按钮，有输入时为清除按钮 */
    public ImageView voiceButton;

    public SearchPageControl(Context context, NbListener listener) {
        super(context, listener);
        // Inflated without a parent, so it has no layout params until setCustomTitle places it.
        View searchView = LayoutInflater.from(context).inflate(R.layout.frm_nb_search, null);
        searchController = new SearchBarController(context, searchView, listener);
        searchController.hideDivider();
        searchBar = searchController.searchBox;
        searchEdit = searchController.keywordEdit;
        // This is the same view as searchController.clearButton, not a separate button.
        voiceButton = searchController.clearButton;

        setCustomTitle(searchView);
        // the search box fills the bar between the left and the right buttons
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.nbLeftLayout);
        lp.addRule(RelativeLayout.LEFT_OF, R.id.nbRightLayout);
        // The params go on customTitleLayout, the container of the search view, not on the search
        // view itself.
        views.customTitleLayout.setLayoutParams(lp);
        hideBackIcon();
        // The first right text slot is reused as the cancel button and shown from the start.
        views.rightTexts[0].setText(R.string.cancel);
        views.rightTexts[0].setVisibility(View.VISIBLE);
    }
}
