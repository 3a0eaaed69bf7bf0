/*
 * Shows local files in five category tabs, with tags 0 to 4 (all, word, media, zip, other), over a
 * pager, and keeps the tab strip and pages in step with a FileChooseTabPresenter. The presenter
 * loads the file lists and handles tab clicks, then calls back into this view. onFilesLoaded
 * builds one FileListFragment per list on its first call and only refreshes them afterwards.
 * onPageSlide moves the indicator and recolours the tabs, and onTabChanged keeps the "all" page
 * and the category pages showing the same selection. An EventBus message from FileChoose2Activity
 * refreshes every page when this instance is the page being shown; the subscription lasts from
 * onActivityCreated to onDestroyView.
 */
package com.quaralia.ui.component.filechoose;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.component.filechoose.adapter.FileListFragment;
import com.quaralia.ui.component.filechoose.adapter.SelectedFilesAdapter;
import com.quaralia.ui.component.filechoose.contract.FileChooseTabContract;
import com.quaralia.ui.component.filechoose.presenter.FileChooseTabPresenter;
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.quaralia.ui.widget.viewpager.SlidePagerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * app文件选择
 */
public class AppFileFragment extends BaseActivity implements View.OnClickListener, SelectedFilesAdapter.FileLoadListener, FileChooseTabContract.FileChooseTabView {

    // 界面的控件
    private TextView tvAll;
    private TextView tvWord;
    private TextView tvMedia;
    private TextView tvZip;
    private TextView tvOther;
    private View slideView;
    private EpointViewPager viewPager;
    private SlidePagerAdapter pagerAdapter;
    private List<SlidePagerAdapter.PageItem> fragments;
    /**
     * Width of one tab and of the sliding indicator: the screen width divided by five, so a 1080
     * px screen gives 216 px.
     */
    private int slideWidth;

    private FileChooseTabPresenter presenter;

    public static AppFileFragment newInstance() {
        AppFileFragment frag = new AppFileFragment();
        Bundle args = new Bundle();
        args.putInt("pageStyle", -1);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.frm_filechoose_app_fragment);
        // Paired with the unregister in onDestroyView; onReceiveMsg only receives messages while
        // this registration is active.
        EventBus.getDefault().register(this);

        // 初始化视图
        initViews();
        // 使用Presenter加载数据
        presenter = new FileChooseTabPresenter(pageControl, this);
        presenter.loadTabs();
    }

    public void initViews() {
        tvAll = findViewById(R.id.tv_all);
        tvWord = findViewById(R.id.tv_word);
        tvMedia = findViewById(R.id.tv_media);
        tvZip = findViewById(R.id.tv_zip);
        tvOther = findViewById(R.id.tv_other);
        slideView = findViewById(R.id.view_slide);
        viewPager = findViewById(R.id.vp);

        // 1080 / 5 = 216 px; the indicator is given this width and is later moved in multiples of
        // it.
        slideWidth = DeviceUtil.getScreenWidth(getContext()) / 5; // 5个tab
        slideView.setLayoutParams(new LinearLayout.LayoutParams(slideWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sliding is turned off on the pager, so here pages change through onPageSlide calling
        // setCurrentItem.
        viewPager.setCanSlide(false);

        // Each tag is the tab's index, which onClick passes to the presenter; it matches the
        // switch in onPageSlide and the order of the pages in fragments.
        tvAll.setTag(0);
        tvWord.setTag(1);
        tvMedia.setTag(2);
        tvZip.setTag(3);
        tvOther.setTag(4);
        tvAll.setOnClickListener(this);
        tvWord.setOnClickListener(this);
        tvMedia.setOnClickListener(this);
        tvZip.setOnClickListener(this);
        tvOther.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference with the five tab views; any other clicked view is ignored.
        if (v == tvAll || v == tvWord || v == tvMedia || v == tvZip
                || v == tvOther) {
            presenter.selectTab((int) v.getTag());
        }
    }

    /**
     * 同步刷新其他页面的列表
     */
    @Override
    public void onTabChanged(int tab, boolean isSelected) {
        // A selection made on the "all" page (0) may also appear on any category page, so pages 1
        // onward are redrawn. A selection on a category page, for example word (1), only needs
        // page 0 redrawn. The page where the change happened is not refreshed here.
        if (presenter.getCurrentTab() == 0) { // 当前为全部页
            for (int i = 1; i < fragments.size(); i++) {
                FileListFragment fcFragment = (FileListFragment) fragments.get(i);
                fcFragment.getAdapter().notifyDataSetChanged();
            }
        } else {
            FileListFragment fcFragment = (FileListFragment) fragments.get(0);
            fcFragment.getAdapter().notifyDataSetChanged();
        }
        // 刷新已选信息
        presenter.onSelectionChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // FileChoose2Activity posts this event in onResume and onTabSelected with the shown page
        // under "fragment". Only the instance that is the same object reacts: it hides the host's
        // back icon and redraws every page, so selection changes made while another screen was on
        // top become visible.
        if (FileChoose2Activity.eventType == msg.type && null != msg.data) {
            Map<String, Object> map = msg.data;
            Object fragment = map.get("fragment");
            if (fragment == this) {
                FrmBaseActivity activity = (FrmBaseActivity) getActivity();
                activity.pageControl.getNbBar().hideBackIcon();
                // pagerAdapter stays null until the first onFilesLoaded, and a message can arrive
                // before the lists have loaded.
                if (null != pagerAdapter) {
                    List<SlidePagerAdapter.PageItem> items = pagerAdapter.getItems();
                    for (SlidePagerAdapter.PageItem item : items) {
                        ((FileListFragment) item).getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onFilesLoaded(List<List<File>> fileLists, int currentTab) {
        // The first call creates the pages; later calls reuse them by index. A later call must
        // therefore pass no more lists than the first, or fragments.get(i) goes out of range.
        if (null == pagerAdapter) {
            fragments = new ArrayList<>();
            for (int i = 0; i < fileLists.size(); i++) {
                FileListFragment frag = new FileListFragment(pageControl);
                frag.setFiles(fileLists.get(i), this);
                fragments.add(frag);
            }
            pagerAdapter = new SlidePagerAdapter(fragments);
            // With five lists the limit is 4, so every page stays alive and the
            // notifyDataSetChanged loops reach each page's adapter.
            viewPager.setOffscreenPageLimit(fileLists.size() - 1);
            viewPager.setAdapter(pagerAdapter);
        } else {
            // The fragments keep the lists passed to setFiles on the first call; only their
            // adapters are notified here.
            for (int i = 0; i < fileLists.size(); i++) {
                FileListFragment frag = (FileListFragment) fragments.get(i);
                frag.getAdapter().notifyDataSetChanged();
            }
        }

        //处理空数据状态
        for (int i = 0; i < fileLists.size(); i++) {
            FileListFragment frag = (FileListFragment) fragments.get(i);
            // This local shadows the inherited pageControl field and refers to the page's own
            // status control.
            StatusPageControl pageControl = frag.getStatusControl();
            if (fileLists.get(i).isEmpty()) {
                pageControl.showErrorMessage(R.mipmap.load_icon_zwsj, getString(R.string.myfile_empty));
            } else {
                pageControl.hideStatus();
            }
        }
    }

    @Override
    public void onPageSlide(int currentTab, int targetTab, int tabCount) {
        // The move is relative, so currentTab must match where the indicator actually is. From tab
        // 1 to tab 4 it moves 216 × 3 = 648 px right; from 3 to 0 it moves 648 px left.
        ViewPropertyAnimator
                .animate(slideView)
                .setDuration(200)
                .translationXBy(slideWidth * (targetTab - currentTab));

        // Every tab is reset to the grey default first, so only the target ends up in the selected
        // colour; a targetTab outside 0 to 4 leaves all tabs grey.
        int defaultColor = Color.parseColor("#8a8f99");
        int selectColor = ContextCompat.getColor(AppContext.getApplication(), R.color.black_2e3033);

        tvAll.setTextColor(defaultColor);
        tvWord.setTextColor(defaultColor);
        tvMedia.setTextColor(defaultColor);
        tvZip.setTextColor(defaultColor);
        tvOther.setTextColor(defaultColor);

        // 选择要改变的页面
        switch (targetTab) {
            case 0:
                tvAll.setTextColor(selectColor);
                break;
            case 1:
                tvWord.setTextColor(selectColor);
                break;
            case 2:
                tvMedia.setTextColor(selectColor);
                break;
            case 3:
                tvZip.setTextColor(selectColor);
                break;
            case 4:
                tvOther.setTextColor(selectColor);
                break;
            default:
                break;
        }

        // The second argument false switches the page without a scroll animation, while the
        // indicator animates over 200 ms.
        viewPager.setCurrentItem(targetTab, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
