/*
 * Runs a search screen. initView builds the layout, restores a keyword passed in the intent,
 * creates the presenter through a factory and registers for EventBus messages. showKeyword,
 * showModules, showResults, showHintResId and showError implement the ISearchView interface, and
 * this activity is handed to the presenter factory as that view. While no search is running, the
 * default layout shows the history rows built by initSearchRecord, and a clear-history button sits
 * beside their title. A search switches to a progress footer until showResults reveals the result
 * list. Module taps either reopen the search route, dispatch a plugin request or open an applet.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.SearchAdapter;
import com.quaralia.app.adapter.SearchModuleAdapter;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.databinding.ActivitySearchBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.ISearch;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.SearchPageControl;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.ui.widget.dialog.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索页面
 */
public class SearchActivity extends CommonSearchActivity implements ISearch.ISearchView {

    /**
     * Created in initPresenter through the factory's "SearchPresenter" entry. It stays null if
     * initView never ran, which is why onDestroy checks it.
     */
    protected ISearch.IPresenter presenter;
    protected ActivitySearchBinding binding;
    /**
     * The module and result adapters are created lazily on the first showModules or showResults
     * call and then reused.
     */
    protected SearchModuleAdapter moduleAdapter;
    protected SearchAdapter searchAdapter;

    /**
     * The navigation bar of pageControl, cast so its search text field can be filled and given a
     * hint.
     */
    private SearchPageControl listControl;
    /**
     * Holds the "TAG" intent extra once initView runs, or -1 when that extra is absent.
     * navigateByType opens new search pages with TAG 0 or 6.
     */
    protected int searchTag = 0;

    @Override
    public void initView() {

        // The binding root is handed to setLayout before the findViewById calls below look up the
        // record view, result list and footer.
        binding = ActivitySearchBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        searchRecordView = findViewById(R.id.srv);
        searchRecordView.setSearchRecordListener(this);
        recyclerView = findViewById(R.id.rv_result);
        progressView = findViewById(R.id.footer);

        listControl = (SearchPageControl) pageControl.getNbBar();
        getNbViewHolder().rightTexts[0].setTextColor(ContextCompat.getColor(getContext(), R.color.message_tag_blue_text));

        // With a fixed size, RecyclerView skips relaying out the list view itself when only the
        // adapter contents change.
        binding.moduleRecyclerView.setHasFixedSize(true);
        binding.moduleRecyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        //清除全屏标签
        pageControl.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //设置布局
        searchRecordView.tvTitle.setTextSize(14);
        ViewLayoutKt.setMarginDp(searchRecordView.tvTitle, 0, Gravity.START);

        addClearHistoryButton();

        //自动填入关键词
        Intent intent = getIntent();
        searchTag = intent.getIntExtra("TAG", -1);
        // Overwrites searchType in the launching intent with "-1", so any later read of that extra
        // from getIntent sees "-1".
        intent.putExtra("searchType", "-1");
        String keyword = intent.getStringExtra("search_keyword");
        // A keyword passed under search_keyword is placed into the search field. A null or empty
        // value leaves the field as it is.
        if (!TextUtils.isEmpty(keyword)) {
            listControl.searchEdit.setText(keyword);
        }

        // Hides the history view up front when there is nothing to show. initSearchRecord below
        // repeats this check.
        if (searchRecordView.records == null || searchRecordView.records.isEmpty()) {
            searchRecordView.setVisibility(View.GONE);
        }

        // The presenter must exist before presenter.start and getSearchHintResId are called.
        initPresenter();

        //初始化搜索record控件
        initSearchRecord();

        presenter.start();
        listControl.searchEdit.setHint(presenter.getSearchHintResId());
        // Registered last. onDestroy unregisters only if this registration took place.
        EventBus.getDefault().register(this);
    }

    /**
     * 通过FactoryHolder创建SearchPresenter
     */
    public void initPresenter() {
        // The factory receives pageControl and this activity, the latter as the ISearchView
        // implementation.
        presenter = (ISearch.IPresenter) FactoryHolder.presenterPool.create("SearchPresenter", pageControl, this);
    }

    /**
     * 添加清除历史的按钮
     */
    public void addClearHistoryButton() {
        // The clear button is added as a sibling of the history title, so the title's parent must
        // be a ViewGroup for the cast below.
        ViewParent viewParent = searchRecordView.tvTitle.getParent();
        final TextView clearHistoryBtn = new TextView(this);
        clearHistoryBtn.setTextSize(14);
        clearHistoryBtn.setText(R.string.search_clear_history);
        clearHistoryBtn.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        clearHistoryBtn.setOnClickListener(this::onClearHistoryClick);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // Margins are converted from dp: 5 dp before the button and 14 dp after it.
        layoutParams.leftMargin = DensityUtil.dp2px(5);
        layoutParams.rightMargin = DensityUtil.dp2px(14);

        ((ViewGroup) viewParent).addView(clearHistoryBtn, layoutParams);
    }

    private void onClearHistoryClick(View view) {
        // Asks for confirmation first. Only the positive button clears the stored history; the
        // negative one runs a handler that does nothing.
        DialogUtils.showConfirm(this, getString(R.string.prompt), getString(R.string.search_clear_all_data), true,
                this::onClearAllConfirmed,
                SearchActivity::ignoreDialogClick);
    }

    private static void ignoreDialogClick(DialogInterface dialog, int i) {
    }

    private void onClearAllConfirmed(DialogInterface dialog, int i) {
        searchRecordView.clearRecords();
    }

    /**
     * 添加搜索框下面历史搜索悬浮的按钮
     */
    @Override
    public void initSearchRecord() {
        // Runs the inherited setup before the null checks. onNbSearchClear calls this method
        // again, so it must tolerate repeated calls.
        super.initSearchRecord();
        if (searchRecordView == null) {
            return;
        }
        // Without the container or title there is nowhere to lay out rows, so the view's
        // visibility is left unchanged.
        if (searchRecordView.recordContainer == null || searchRecordView.titleLayout == null) {
            return;
        }
        if (searchRecordView.records == null || searchRecordView.records.isEmpty()) {
            searchRecordView.setVisibility(View.GONE);
            return;
        }
        // Existing rows are removed so that repeated calls rebuild the rows rather than append to
        // them.
        searchRecordView.recordContainer.removeAllViews();
        // An UNSPECIFIED spec with size 0 lets measure report each view's natural width without
        // any parent limit.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        LinearLayout tempParent;
        LinearLayout linearLayout = null;
        for (String text : searchRecordView.records) {
            // linearLayout always refers to the last row. Re-measuring it gives its current width,
            // including records added in earlier iterations.
            if (searchRecordView.recordContainer.getChildCount() > 0) {
                linearLayout = (LinearLayout) searchRecordView.recordContainer.getChildAt(searchRecordView.recordContainer.getChildCount() - 1);
                linearLayout.measure(spec, spec);
            }
            TextView record = createRecordItem(text);
            record.measure(spec, spec);

            // Wraps records into rows: a new horizontal row starts for the first record, or when
            // the record would push the row past viewWidth minus 40. Example: with viewWidth 1000,
            // a row 800 wide and a record 200 wide, 1000 > 960, so the record opens a new row.
            if (linearLayout == null || (record.getMeasuredWidth() + linearLayout.getMeasuredWidth()) > (searchRecordView.viewWidth - 40)) {
                tempParent = new LinearLayout(getContext());
                tempParent.setOrientation(LinearLayout.HORIZONTAL);
                tempParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                searchRecordView.recordContainer.addView(tempParent);
                linearLayout = tempParent;
            }
            // Empty strings are still measured and can open a row, but they are never added as
            // items.
            if (!TextUtils.isEmpty(text)) {
                linearLayout.addView(record);
            }
        }
        // Reached only when at least one record exists and both the container and title are
        // present.
        searchRecordView.setVisibility(View.VISIBLE);
    }

    /**
     * 创建悬浮item
     */
    public TextView createRecordItem(String text) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets side margins of 12 dp and a bottom margin of 10, which is passed as a raw pixel
        // value.
        int margin = DensityUtil.dpToPx(getContext(), 12);
        layoutParams.setMargins(margin, 0, margin, 10);

        TextView tv = new TextView(getContext());
        tv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_record_item_click));

        // A single line with an ellipsis at the end keeps long records from making the row taller.
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColorStateList(this, R.color.search_record_item_textcolor));
        tv.setTextSize(14);

        int padding = DensityUtil.dpToPx(getContext(), 17);
        int paddingTop = DensityUtil.dpToPx(getContext(), 10);
        tv.setPadding(padding, paddingTop, padding, paddingTop);
        tv.setLayoutParams(layoutParams);
        // The start margin is then reset through setMarginDp with one third of the pixel value
        // computed above.
        ViewLayoutKt.setMarginDp(tv, margin / 3, Gravity.START);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text back from the clicked view and trims it, so surrounding spaces
                // are not forwarded. Nothing happens if no record listener is set.
                String text = ((TextView) view).getText().toString().trim();
                if (searchRecordView.recordListener != null) {
                    searchRecordView.recordListener.onSearchRecordClick(text);
                }
            }
        });
        return tv;
    }

    @Override
    public void showKeyword(String keyword) {
        // An empty or null keyword hides the result title. Otherwise, the title's text view shows
        // the keyword.
        if (TextUtils.isEmpty(keyword)) {
            binding.resultTitleLayout.setVisibility(View.GONE);
        } else {
            binding.resultTitleLayout.setVisibility(View.VISIBLE);
            TextView titleView = binding.resultTitleLayout.findViewById(R.id.tv_resultTitle);
            titleView.setText(keyword);
        }
    }

    /**
     * Delivered on the main thread and passed straight to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        presenter.onReceiveMsg(msg);
    }

    /**
     * true shows the default layout and hides the progress footer. false hides the default layout
     * and shows only the footer. Both branches hide the result layout, which only showResults
     * makes visible.
     */
    public void setResultVisible(boolean visible) {
        if (visible) {
            binding.defaultLayout.setVisibility(View.VISIBLE);
            binding.resultLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        } else {
            binding.defaultLayout.setVisibility(View.GONE);
            binding.resultLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNbSearch(String key) {
        super.onNbSearch(key);

        // Hides any status page left from a previous search before switching to the footer and
        // starting the new search.
        pageControl.getStatusPage().hide();
        //切换列表
        setResultVisible(false);

        presenter.startSearch(key);
    }

    @Override
    public void onNbSearchClear() {
        // Clearing the field returns to the default layout and rebuilds the history rows from the
        // current records.
        super.onNbSearchClear();
        setResultVisible(true);
        initSearchRecord();
    }

    @Override
    public void showModules(List<ModuleBean> modules) {
        // modules must not be null. An empty list hides the module section.
        if (modules.isEmpty()) {
            binding.moduleLayout.setVisibility(View.GONE);
        } else {
            binding.moduleLayout.setVisibility(View.VISIBLE);
            // The adapter, its 3-column grid and its click listener are set up only on the first
            // non-empty call. Later calls just show the section, and the listener keeps reading
            // types from the list passed on that first call.
            if (moduleAdapter == null) {
                moduleAdapter = (SearchModuleAdapter) FactoryHolder.adapterPool.create("SearchModuleAdapter", getContext(), modules);
                moduleAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter adapter, View itemView, int position) {
                        navigateByType(modules.get(position).getType());
                    }
                });
                binding.moduleRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                binding.moduleRecyclerView.setAdapter(moduleAdapter);
            }
        }
    }

    @Override
    public void showResults(List<Map<String, String>> results) {
        binding.resultLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        if (searchAdapter == null) {
            // Created once. Later calls do not pass the new results list to the adapter; they only
            // update its keyword and redraw.
            searchAdapter = (SearchAdapter) FactoryHolder.adapterPool.create("SearchAdapter", results);
            searchAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View itemView, int position) {
                    // position 按 分组*100+行 编码
                    int section = position / 100;
                    // Example: position 203 gives section 2 and row 3, so a section can address at
                    // most 100 rows.
                    int row = position % 100;
                    presenter.onItemClick(section, searchKeyword, row);
                }
            });
            searchAdapter.setKeyword(searchKeyword);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(searchAdapter);

        } else {
            //更新关键词，刷新列表
            searchAdapter.setKeyword(searchKeyword);
            searchAdapter.notifyDataSetChanged();
            // Jumps back to the top so a new search is not shown at the old scroll offset.
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showHintResId(int resId) {
        // Does nothing until the result adapter exists. The value given is passed on as an item
        // position.
        if (searchAdapter != null) {
            searchAdapter.notifyItemChanged(resId);
        }
    }

    public void navigateByType(int type) {
        // Types 0 and 6 reopen the search route with an empty keyword and TAG set to the type.
        // Types 2 and 3 go through the plugin router with "1" and "2", type 5 opens the app centre
        // applet, and every other type is ignored.
        switch (type) {
            case 0:
                PageRouter.getsInstance()
                        .build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .withString("search_keyword", "")
                        .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                        .withInt("TAG", 0)
                        .navigation(getActivity());
                break;
            case 2:
                openSearchPage("1");
                break;
            case 3:
                openSearchPage("2");
                break;
            case 5:
                AppletLauncher.openApplet(this, getString(R.string.app_center), true, "#/appcenter/list", null);
                break;
            case 6:
                PageRouter.getsInstance()
                        .build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .withString("search_keyword", "")
                        .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                        .withInt("TAG", 6)
                        .navigation(getActivity());
                break;
            default:
                break;
        }
    }

    public void openSearchPage(String type) {
        // The request map carries the goSearch method and the type. It is sent to openNewPage on
        // the "provider" target under the IM type of the current session, with no callback.
        Map<String, String> map = new HashMap<>(2);
        map.put("method", "goSearch");
        map.put("type", type);
        PluginRouter.getInstance().dispatch(getContext(),
                ImSession.getInstance().getImType(), "provider"
                , "openNewPage"
                , map, null);
    }

    @Override
    public void showError(String error) {
        if (searchRecordView != null) {
            // Adds the error text to the history view through addRecord, when that view exists.
            searchRecordView.addRecord(error);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released after the base teardown.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // The isRegistered check covers the case where initView never reached registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
