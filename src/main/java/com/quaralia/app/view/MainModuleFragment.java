/*
 * Builds one portal home tab: a pull-to-refresh column of cards, a drawer fragment for switching
 * portals, a quick-entry area and an empty-state page. onActivityCreated reads the tab guid,
 * creates a presenter from a factory pool, wires the header and drawer, then starts the presenter.
 * The presenter then drives the screen through the IMainView callbacks such as showCards,
 * updateCards and showNoCardStatus. Each card view keeps its CardDetailBean as a tag under
 * card_view_details, and onResume and updateApplicationCards read it back. Grid-card page
 * positions survive rebuilds through pageIndexMap, keyed by row guid. EventBus messages and
 * activity results trigger further refreshes.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.databinding.FragmentMainModuleBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.app.widget.card.BannerCardView;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.app.widget.card.gridcard.GridCardView;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.view.cardview.ExpandableWebCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.banner.widget.banner.SimpleImageBanner;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IMainView so the presenter can push portal, card and loading state back into this
 * fragment; pageControl and the navigation-bar helpers come from the superclass.
 */
public class MainModuleFragment extends MainNavigationActivity implements IMainModule.IMainView {

    /**
     * Null until onActivityCreated runs createPresenter; almost every click handler and view
     * callback goes through it.
     */
    protected IMainModule.IPresenter presenter;
    /**
     * Read from the "tabguid" argument and stays null when the fragment has no arguments; it is
     * part of the stored title and portal keys and is passed to the presenter and the card editor.
     */
    protected String tabGuid;
    /**
     * Created lazily by showTabNoDataStatus; while it is null, showPortalDatas leaves content and
     * nav-bar visibility unchanged.
     */
    protected FrameLayout noDataContainer;
    /**
     * Cached by setTitle from the nav bar so that showNoCardStatus can make the title clickable
     * again.
     */
    protected TextView titleView;
    /**
     * Drawer that lists portals; it shares the presenter with this fragment and reports its
     * visibility through rotateArrow.
     */
    protected MainDrawerFragment portalListFragment;
    /**
     * Root binding inflated in onActivityCreated; the card container, refresh layout, status frame
     * and sort panel all live in it.
     */
    protected FragmentMainModuleBinding binding;

    /**
     * 记录每张网格卡片的当前页索引
     */
    protected Map<String, Integer> pageIndexMap = new HashMap<>();

    /**
     * ---------------------------------------------------------------------------------------------
     * 生命周期
     * ---------------------------------------------------------------------------------------------
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The superclass runs first so that pageControl and the inherited navigation helpers are
        // ready before this method uses them.
        super.onActivityCreated(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so this check keeps a
        // re-created view from failing here; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Inflated without a parent; setLayout hands the root to the superclass, which places it.
        binding = FragmentMainModuleBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        if (getArguments() != null) {
            tabGuid = getArguments().getString("tabguid");
        }
        // The presenter must be created after tabGuid is read, because createPresenter passes
        // tabGuid to the factory.
        presenter = createPresenter();
        // The header is set up before start(), because it gives the drawer its presenter and binds
        // every listener that the presenter's first callbacks may rely on.
        applyHeaderBackground();
        presenter.start();
    }

    /**
     * Looks up the presenter by the name "MainModulePresenter" in FactoryHolder.presenterPool and
     * passes pageControl, this view and tabGuid; subclasses can override it to supply another
     * presenter, and the cast fails if the pool returns some other type.
     */
    public IMainModule.IPresenter createPresenter() {
        return (IMainModule.IPresenter) FactoryHolder.presenterPool.create("MainModulePresenter", pageControl,
                this, tabGuid);
    }

    /**
     * 绑定事件与子控件
     */
    @Override
    public void applyHeaderBackground() {
        // After the superclass header setup, this restores the last title, binds the title,
        // refresh and edit clicks, attaches a hidden drawer and hides the sort panel.
        super.applyHeaderBackground();
        // 标题与顶部区域
        bindHeadInfo();
        // 显示上一次标题
        String storedTitle = KeyValueUtil.getStored("showing_protaltitle_" + tabGuid
                + ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"));
        // The key joins the prefix, tabGuid and loginid, so tab "t1" with login "u9" reads
        // "showing_protaltitle_t1u9"; optString gives "" when loginid is absent, and an empty
        // stored value falls back to the app name.
        if (TextUtils.isEmpty(storedTitle)) {
            setTitle(R.string.app_name);
        } else {
            setTitle(storedTitle);
        }
        // This runs after setTitle, because bindTitleClicks lays out the arrow against the title
        // view.
        bindTitleClicks();
        // 绑定刷新与编辑点击事件
        binding.refreshLayout.setOnRefreshListener(this::onRefresh);
        // The edit button opens the card editor with request code 3, whose result onActivityResult
        // handles.
        binding.btnEditCard.setOnClickListener(this::onEditClick);
        // 初始化抽屉（绑定其 UI 控制器与可视回调）
        this.portalListFragment = new MainDrawerFragment();
        this.portalListFragment.setPresenter(presenter);
        this.portalListFragment.setListener(this::rotateArrow);
        // commit() only schedules the add, and the fragment is attached later on the main thread;
        // the setters below act on the same instance.
        this.getChildFragmentManager()
                .beginTransaction()
                .add(R.id.rl_protal_change_container, this.portalListFragment)
                .commit();
        // The drawer starts hidden, so the first title tap goes to presenter.clickPortalChange
        // rather than closing it.
        this.portalListFragment.setShowing(false);
        this.portalListFragment.setPortalGuid(tabGuid);
        // 绑定抽屉控制开关
        bindDrawerToggle();
        // 初始化卡片编辑面板不显示
        showCardSortView(false);
    }

    /**
     * 覆写标题与箭头的点击事件
     */
    public void bindTitleClicks() {
        // The arrow is positioned relative to the title view's id, and both views share one
        // listener, so tapping either one toggles the portal drawer.
        NavBarControl.NavBarViews nbViewHolder = getNbViewHolder();
        layoutNavArrow(nbViewHolder.titleView.getId());
        View.OnClickListener titleOrArrowClick = this::onTitleClick;
        nbViewHolder.titleView.setOnClickListener(titleOrArrowClick);
        nbViewHolder.arrowIcon.setOnClickListener(titleOrArrowClick);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 点击事件
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * 顶部标题和箭头的点击事件
     *
     * @param view 标题、箭头视图
     */
    private void onTitleClick(View view) {
        // An open drawer is closed locally; opening is left to the presenter, which receives the
        // drawer so it can load or decide before showing it.
        if (portalListFragment.getShowing()) {
            this.portalListFragment.setShowing(false);
        } else {
            this.presenter.clickPortalChange(portalListFragment);
        }
    }

    /**
     * 顶部标题下箭头转向
     *
     * @param up
     */
    private void rotateArrow(boolean up) {
        // The drawer callback passes true while it is open, which turns the arrow 180 degrees;
        // false puts it back at 0.
        getNbViewHolder().arrowIcon.setRotation(up ? 180 : 0);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // A pull reloads the quick entries and the cards of the portal the presenter currently
        // holds; the spinner is finished in resetRefreshState, which hideLoading calls.
        this.presenter.refreshAppQuickStart();
        this.presenter.getCards(this.presenter.getCurrentProtalGuid());
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 标题
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * 设置标题为导航区标题
     *
     * @param title
     */
    @Override
    public void setTitle(String title) {
        // The title view is fetched from the nav bar on each call and kept in titleView for
        // showNoCardStatus.
        titleView = pageControl.getNbBar().getViewHolder().titleView;
        setTitleText(titleView, title);
    }

    /**
     * 因为当前门户首页被删除，重新请求门户首页
     */
    @Override
    public void currentProtalDeleted() {
        // The drawer is closed first so that it does not stay over the dialog that reports the
        // deleted portal.
        this.portalListFragment.setShowing(false);
        DialogUtils.showConfirm(getActivity(), getString(R.string.prompt), getString(R.string.module_portal_deleted),
                false, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming asks the presenter to fetch a portal again with the flag set
                        // to true.
                        presenter.obtainPortal(true);
                    }
                });
    }

    /**
     * 根据缓存的门户标识选中门户
     */
    @Override
    public void obtainPortalCard() {
        // The key follows the stored-title pattern, "showing_protalguid_" plus tabGuid plus
        // loginid, and the drawer picks the portal saved under it.
        String loginId = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid");
        portalListFragment.selectByGuid("showing_protalguid_" + tabGuid + loginId);
    }

    /**
     * 设置导航区标题
     *
     * @param resTitle string资源文件
     */
    @Override
    public void setTitle(int resTitle) {
        // Resolves the resource and delegates, so the titleView caching in setTitle(String) also
        // happens here.
        setTitle(getResources().getString(resTitle));
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 快速入口
     * ---------------------------------------------------------------------------------------------
     */

    @Override
    public void showAppQuickStart(List<QuickBean> quickList) {
        // A null list leaves the current quick entries untouched, while an empty list still goes
        // to bindQuickEnter.
        if (quickList == null) {
            return;
        }
        bindQuickEnter(quickList);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 加载
     * ---------------------------------------------------------------------------------------------
     */

    @Override
    public void showLoading() {
    }

    /**
     * Besides the superclass loading state, this also ends any pull-to-refresh in progress.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        resetRefreshState();
    }

    /**
     * The presenter signals the end of loading through hideLoading, which calls this.
     */
    public void resetRefreshState() {
        // finishRefresh stops the spinner, and re-enabling refresh lets the user pull again after
        // showNoCardStatus or other code has touched it.
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.setEnableRefresh(true);
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 门户
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * 展示门户信息
     */
    @Override
    public void showPortalDatas() {
        // Content and nav bar only need restoring when the empty-state container exists, because
        // only showTabNoDataStatus hides them.
        if (noDataContainer != null) {
            noDataContainer.setVisibility(View.GONE);
            pageControl.getContentLayout().setVisibility(View.VISIBLE);
            pageControl.getNbBar().show();
        }

        // The drawer reloads its portal list every time portal data arrives.
        if (portalListFragment != null) {
            portalListFragment.refreshDrawer();
        }
    }

    /**
     * 加载完成后显示无数据
     */
    @Override
    public void showTabNoDataStatus() {
        // The container is built once, as a full-size sibling of the content layout inside the
        // content's parent, and is reused by later calls.
        if (noDataContainer == null) {
            ViewParent parent = pageControl.getContentLayout().getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup rootView = (ViewGroup) parent;
                noDataContainer = new FrmFrameLayout(rootView.getContext());
                noDataContainer.setId(R.id.fl_tab_no_data_status);
                rootView.addView(noDataContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Status 3 is requested from the router for this empty page, and the result is
                // cast to MainStatusFragment so a retry listener can be attached.
                MainStatusFragment fragment = (MainStatusFragment) PageRouter.getsInstance()
                        .build("/fragment/mainstatus")
                        .withInt("status", 3)
                        .navigation();
                // The retry button goes to onRetryClick, which requests the portal again and
                // reloads the quick entries.
                fragment.setOnRetryClickListener(this::onRetryClick);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                // The container view is added to the hierarchy before this commit, so the fragment
                // manager can find fl_tab_no_data_status.
                fragmentTransaction.add(R.id.fl_tab_no_data_status, fragment);
                fragmentTransaction.commit();
            }
        }

        // The container stays null when the content's parent is not a ViewGroup, and then nothing
        // is switched.
        if (noDataContainer != null) {
            noDataContainer.setVisibility(View.VISIBLE);
            pageControl.getContentLayout().setVisibility(View.GONE);
            pageControl.getNbBar().hide();
        }
    }

    /**
     * 点击重试按钮后重新请求
     *
     * @param view
     */
    private void onRetryClick(View view) {
        // showLoading does nothing in this class, so only the two presenter requests have an
        // effect here.
        showLoading();
        presenter.getPortal("1", false, null, false);
        presenter.refreshAppQuickStart();
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 卡片
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * 展示卡片
     */
    @Override
    public void showCards(List<CardDetailBean> cardList) {
        // Every old card view is dropped and rebuilt, so unlike updateCards nothing is reused;
        // each card is inserted at its list index, and only index 0 counts as the first card.
        binding.llCardContainer.removeAllViews();
        for (int i = 0; i < cardList.size(); i++) {
            CardDetailBean cardDetailBean = cardList.get(i);
            boolean isFirstCard = i == 0;
            addCardView(cardDetailBean, isFirstCard, i);
        }
    }

    /**
     * 显示或隐藏无卡片状态
     *
     * @param isShow 是否显示
     */
    @Override
    public void showNoCardStatus(boolean isShow) {
        // Shows the status-2 router fragment in fl_status and also undoes loading, refresh and
        // sort-panel state, since no card callback will follow.
        if (isShow) {
            if (titleView != null) {
                titleView.setClickable(true);// 能点击跳转到门户切换
            }
            binding.refreshLayout.setEnableRefresh(true);
            // Needed so the loading view and any pull-to-refresh in progress stop when the portal
            // has no cards.
            hideLoading();// 这里需要隐藏加载框
            showCardSortView(false);
            Fragment fragment = (Fragment) PageRouter.getsInstance()
                    .build("/fragment/mainstatus")
                    .withInt("status", 2)
                    .navigation();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            // replace rather than add, so repeated calls keep a single status fragment in
            // fl_status.
            fragmentTransaction.replace(R.id.fl_status, fragment);
            binding.flStatus.setVisibility(View.VISIBLE);
            fragmentTransaction.commit();
        } else {
            // Only the frame is hidden; the status fragment inside it stays attached until the
            // next replace.
            binding.flStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 增加一个单独的卡片实体
     *{@link #showCards(List)}情况下
     *{@link #updateCards(SparseIntArray, List, boolean)}情况下
     */
    public void addCardView(CardDetailBean cardDetailBean, boolean isFirstCard, int index) {
        // The card type decides the view: a banner card only with a non-empty banner list, then an
        // application grid, then one of the four web kinds, and otherwise a plain CardView; a
        // banner card with no banners falls through to those later checks.
        CardView cardView;
        List<BannerBean> bannerBeans = cardDetailBean.getBannerlist();
        List<ApplicationBean> apps = cardDetailBean.getApplicationlist();
        if (cardDetailBean.isBannerCard() && bannerBeans != null && bannerBeans.size() > 0) {
            cardView = createBannerCard(bannerBeans);
            int animTime = cardDetailBean.getBannerduring();
            SimpleImageBanner<BannerBean> imageBanner = ((BannerCardView) cardView).getImageBanner();
            // A positive duration becomes both the first delay and the interval between slides;
            // zero or less keeps the banner's own timing, and scrolling starts either way.
            if (animTime > 0) {
                imageBanner.setDelay(animTime);
                imageBanner.setPeriod(animTime);
            }
            imageBanner.startScroll();
            cardView.getHeaderViewHolder().setVisibility(View.GONE);
        } else if (cardDetailBean.isApplicationCard()) {
            cardView = createAppGridCard(apps);
        } else if (cardDetailBean.isNormalWebCard() || cardDetailBean.isFoldableWebCard()
                || cardDetailBean.isCustomWebCard() || cardDetailBean.isMiniH5Card()) {
            cardView = createWebCard(cardDetailBean);
        } else {
            // The fallback card still gets the header text, icons, margins and click handling
            // below.
            cardView = new CardView(getContext());
        }

        // head title config
        cardView.setHeadLeft1Icon(cardDetailBean.getLefticon());
        cardView.setHeadBtnLeft2Text(cardDetailBean.getLefttitle());
        cardView.setHeadRight1Icon(cardDetailBean.getRighticon());
        cardView.setHeadBtnRight2Text(cardDetailBean.getRighttitle());
        // 左侧标题样式设置
        QMUIRoundButton headLeft2Button = cardView.getHeaderViewHolder().leftButton;
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, such as
        // "red1"; the catch leaves the button's default color in place.
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getLefttitlecolor())) {
                headLeft2Button.setTextColor(Color.parseColor(cardDetailBean.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title size goes through StringUtil.toIntWithDefault with 12 as the default, and is
        // applied in sp.
        headLeft2Button.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                StringUtil.toIntWithDefault(cardDetailBean.getLefttitlesize(), 12));
        // 右侧标题样式设置
        QMUIRoundButton headRight2Button = cardView.getHeaderViewHolder().rightButton;
        try {
            if (!TextUtils.isEmpty(cardDetailBean.getRighttitlecolor())) {
                headRight2Button.setTextColor(Color.parseColor(cardDetailBean.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        headRight2Button.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                StringUtil.toIntWithDefault(cardDetailBean.getRighttitlesize(), 12));

        // This is the bean's default height in pixels; createWebCard already used the same value
        // for web pages.
        cardView.setCardContentHeight(cardDetailBean.getDefaultHeightPxValue());

        ViewGroup.LayoutParams cardLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inserting at index, not appending, lets updateCards place fresh cards between reused
        // ones at their new positions.
        binding.llCardContainer.addView(cardView, index, cardLayoutParams);

        // Vertical spacing comes from the current portal and horizontal margins from the card
        // bean.
        applyCardMargin(cardView, cardDetailBean, isFirstCard);

        cardView.setCardRadius(cardDetailBean.getRadiusPx());
        cardView.setCardBackgroundColor(cardDetailBean.getBackgroundColor());
        // The right text button and the right icon both open the same entrance.
        cardView.setOnClickRightBtnListener(view -> {// 右边按钮
            openRightCornerEntrance(cardDetailBean);
        });
        cardView.setOnClickRightIvListener(view -> {// 右边icon
            openRightCornerEntrance(cardDetailBean);
        });

        // Registers EPTH5 parameter templates for the app ids this card uses, as soon as the card
        // is built.
        registerEpth5Params(cardDetailBean);

        //网格卡片，展示轮播图
        if (cardView instanceof GridCardView) {
            // Grid cards show their banner and get their saved page back, which survives a rebuild
            // of the card list.
            GridCardView gridCardView = (GridCardView) cardView;
            gridCardView.showBanner();
            bindGridPaging(gridCardView, cardDetailBean);
        }

        // This tag lets onResume and updateApplicationCards find each card's data again without a
        // separate list.
        cardView.setTag(R.id.card_view_details, cardDetailBean);
    }

    /**
     * 绑定网格卡片的分页点设置,以Rowguid为key记录页码防刷新导致页面为第一页
     * @param gridCardView
     * @param bean
     */
    public void bindGridPaging(GridCardView gridCardView, CardDetailBean bean) {
        // The row guid is the key for the stored page; a card with no entry starts on page 0.
        final String rowGuid = bean.getRowguid();
        Integer currentPage = pageIndexMap.get(rowGuid);
        if (currentPage == null) {
            currentPage = 0;
        }
        //防止超过总页数，导致UI显示不全
        int pageCount = gridCardView.getPageCount();
        // The stored page is clamped to the last page, so a saved page 3 on a grid that now has 2
        // pages shows page 1.
        if (currentPage < pageCount) {
            gridCardView.setCurrentPage(currentPage);
        } else {
            gridCardView.setCurrentPage(pageCount - 1);
        }
        //监听页面切换
        gridCardView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            // Every page the user selects is saved under the row guid, so the next rebuild or
            // refresh starts on that page.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // HashMap accepts a null key, so all grid cards without a row guid share one
                // entry.
                pageIndexMap.put(rowGuid, position);
            }
        });
    }

    /**
     * 卡片单独设置margin
     * @param cardView              容器卡片视图
     * @param cardDetailBean        卡片信息
     * @param isFirstCard           是否首个卡片
     */
    public void applyCardMargin(CardView cardView, CardDetailBean cardDetailBean, boolean isFirstCard) {
        // Half of the portal's card spacing goes on each side, so adjacent cards are separated by
        // both halves: a spacing of 15 gives 7 top and 7 bottom, 14 between cards, due to integer
        // division.
        int paddingTop = 0;
        int paddingBottom = 0;
        PortalChildrenBean portalChildrenBean = presenter.getCurrentPortal();
        if (portalChildrenBean != null) {
            int cardSpace = portalChildrenBean.getCardSpace();
            paddingTop = cardSpace / 2;
            paddingBottom = paddingTop;
            // The first card's top margin is replaced by the portal's own first-card offset; with
            // no current portal both vertical margins stay 0.
            if (isFirstCard) {
                paddingTop = portalChildrenBean.getFirstCardTop();
            }
        }
        cardView.setCardMargin(cardDetailBean.getMarginLeft(), paddingTop, cardDetailBean.getMarginRight(),
                paddingBottom);
    }

    /**
     * 更新卡片，尽量复用已有的卡片视图
     * @param ids           新卡片对应的原视图位置
     * @param cardList      cardList
     * @param isLeftBigView 为 true 时只复用可刷新的网页卡片
     */
    @Override
    public void updateCards(SparseIntArray ids, List<CardDetailBean> cardList, boolean isLeftBigView) {
        // Takes a snapshot of the current children by old index; unless isLeftBigView is set, it
        // also removes them all, walking backwards so the remaining indices stay valid.
        int totalCount = binding.llCardContainer.getChildCount();
        final View[] refreshCardViews = new View[totalCount];
        for (int i = totalCount - 1; i >= 0; i--) {
            View cardView = binding.llCardContainer.getChildAt(i);
            if (!isLeftBigView) {
                binding.llCardContainer.removeViewAt(i);
            }
            refreshCardViews[i] = cardView;
        }
        for (int i = 0; i < cardList.size(); i++) {
            // ids maps each new position to an old index; SparseIntArray.get returns 0 for a key
            // it does not hold, while a negative or out-of-range value means no old view.
            int id = ids.get(i);
            CardDetailBean cardDetailBean = cardList.get(i);
            boolean isFirstCard = i == 0;
            // Only an old view that still exists and is a CardView can be reused; any other case
            // builds a fresh card further down.
            if (id >= 0 && id < totalCount) {
                View cardView = refreshCardViews[id];
                if (cardView instanceof CardView) {
                    if (!isLeftBigView) {
                        // The detached view goes back in at its new position, and its slot is set
                        // to null so that another id naming the same old index builds a new card
                        // instead of re-adding a view that already has a parent.
                        binding.llCardContainer.addView(cardView, i);
                        refreshCardViews[id] = null;
                        applyCardMargin((CardView) cardView, cardDetailBean, isFirstCard);
                        continue;
                    } else {
                        // With isLeftBigView the views stay in place, and only web cards whose
                        // refreshPage returns true are kept; all others are replaced.
                        if (cardView instanceof WebCardView) {
                            boolean isCommand = ((WebCardView) cardView).refreshPage();
                            if (isCommand) {
                                refreshCardViews[id] = null;
                                applyCardMargin((CardView) cardView, cardDetailBean, isFirstCard);
                                continue;
                            }
                        }
                    }
                }
            }
            // In that mode the old view at i is removed before the new one goes in; for example, 3
            // children with a non-web card at 1 lose child 1, and a fresh card is added at 1.
            if (isLeftBigView && i < binding.llCardContainer.getChildCount()) {
                binding.llCardContainer.removeViewAt(i);
            }
            addCardView(cardDetailBean, isFirstCard, i);
        }
        // help gc
        Arrays.fill(refreshCardViews, null);
    }

    /**
     * 点轮播图卡片
     *
     * @param bannerBean
     */
    public void onBannerClick(BannerBean bannerBean) {
        // Banners whose click type is "-1" do nothing, and clicks are dropped when the fragment
        // has no context.
        if (!TextUtils.equals(bannerBean.getClicktype(), "-1")) {
            Context context = getContext();
            if (context != null) {
                EntranceNavigator.getInstance().openEntrance(this, context, bannerBean);
            }
        }
    }

    /**
     * 点应用卡片
     *
     * @param applicationBean
     */
    public void onAppClick(ApplicationBean applicationBean) {
        // Opens the tapped app through the shared entrance navigator; nothing happens once the
        // fragment is detached.
        Context context = getContext();
        if (context != null) {
            EntranceNavigator.getInstance().openEntrance(this, context, applicationBean);
        }
    }

    /**
     * 点右上角按钮
     *
     * @param cardDetailBean
     */
    public void openRightCornerEntrance(CardDetailBean cardDetailBean) {
        // Without a context the click is ignored, because the navigator needs one to open
        // anything.
        Context context = getContext();
        if (context == null) {
            return;
        }
        CardDetailBean.RightCornerEntrance entrance = cardDetailBean.getRightCornerEntrance();
        // Templates are registered again before an EPTH5 entrance opens, so its placeholders
        // resolve against this card.
        if (entrance.hasEPH5Entrance()) {
            registerEpth5Params(cardDetailBean);
        }
        EntranceNavigator.getInstance().openEntrance(this, context, entrance);
    }

    /**
     * 点编辑按钮
     */
    private void onEditClick(View view) {
        // The edit button has no logic of its own; openCardEditor holds the request code.
        openCardEditor();
    }

    /**
     * 生成banner卡片
     *
     * @param bannerBeans
     */
    public BannerCardView createBannerCard(List<BannerBean> bannerBeans) {
        // Builds a banner without titles, with a white selected indicator, and sends item taps to
        // this fragment.
        BannerCardView bannerCardView = new BannerCardView(getContext(), 5, 2);
        bannerCardView.setData(bannerBeans);
        SimpleImageBanner<BannerBean> imageBanner = bannerCardView.getImageBanner();
        // 不显示标题
        imageBanner.setTitleShow(false);
        //设置指示器选中颜色
        imageBanner.setIndicatorSelectColor(Color.WHITE);
        //设置指示器未选中颜色
        if (getContext() != null) {
            // The unselected indicator color needs a context for ContextCompat, so it is set only
            // while the fragment is attached.
            imageBanner.setIndicatorUnselectColor(
                    ContextCompat.getColor(getContext(), R.color.grey_dde1e7));
        }
        bannerCardView.setOnBannerItemClick(new BannerCardView.OnBannerItemClickListener() {
            @Override
            public void onBannerClick(BannerBean bannerBean) {
                // The qualified call is needed, because a plain onBannerClick here would call this
                // listener method again.
                MainModuleFragment.this.onBannerClick(bannerBean);
            }
        });
        return bannerCardView;
    }

    /**
     * 生成应用卡片
     *
     * @param appDataBeans
     */
    public AbsGridCardView createAppGridCard(List<ApplicationBean> appDataBeans) {
        // The grid has four columns and at most two rows per page; more apps go to further pages,
        // which bindGridPaging tracks.
        GridCardView gridCardView = new GridCardView(getContext());
        gridCardView.setAppBeans(appDataBeans);
        gridCardView.setSpanCount(4);
        gridCardView.setMaxLineCount(2);
        gridCardView.setOnClickGridItem(this::onAppClick);
        return gridCardView;
    }

    /**
     * 生成web卡片
     *
     * @param cardDetailBean
     */
    public WebCardView createWebCard(CardDetailBean cardDetailBean) {
        // Both heights include the card header; bodyHeight subtracts it, so a 600 px default with
        // a header of 132 px after dp conversion leaves 468 px for the page.
        int defaultHeightPxValue = cardDetailBean.getDefaultHeightPxValue();
        int maxHeightPxValue = cardDetailBean.getMaxHeightPxValue();
        //以上两个高度包含标题高度，加载网页时减去标题高度
        int bodyHeight = defaultHeightPxValue - DensityUtil.dpToPx(pageControl.getContext(), CardView.getHeaderHeight());
        WebCardView webCardView;
        EJSBean ejsBean = new EJSBean();// EJS的数据
        ejsBean.pageUrl = cardDetailBean.getContenturl();// EJS地址
        // A foldable card gets the full default and maximum heights for itself, and its page gets
        // the body height.
        if (cardDetailBean.isFoldableWebCard()) {
            webCardView = new ExpandableWebCardView(getContext(),// 可折叠卡片
                    defaultHeightPxValue, maxHeightPxValue);
            defaultHeightPxValue = bodyHeight;
        } else if (cardDetailBean.isCustomWebCard()) {
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setVisibility(View.GONE);
        } else if (cardDetailBean.isMiniH5Card()) {
            webCardView = new WebCardView(getContext());
            webCardView.getHeaderViewHolder().setVisibility(View.GONE);
            // A mini H5 card loads its minih5 address instead of the content url and uses page
            // style -1.
            ejsBean.pageUrl = cardDetailBean.getMinih5();
            ejsBean.pageStyle = -1;
        } else {
            webCardView = new WebCardView(getContext());// 普通EJS卡片
            defaultHeightPxValue = bodyHeight;
        }
        // Every web card sends the same custom user agent.
        ejsBean.customUserAgent = "primordial";
        if (cardDetailBean.isMiniH5Card()) {
            // Mini H5 cards load through the EPTH5 path; all other web kinds load as EJS pages,
            // each into the child fragment manager.
            webCardView.loadEpth5Page(getChildFragmentManager(), ejsBean, defaultHeightPxValue);
        } else {
            webCardView.loadEjsPage(getChildFragmentManager(), ejsBean, defaultHeightPxValue);
        }
        // The card name is stored in a tag on the web card view, next to the card's other tagged
        // data.
        webCardView.setTag(R.id.card_view_big_card_title_txt, cardDetailBean.getCardname());
        return webCardView;
    }

    /**
     * Collects app ids from three places: the card guid of a mini H5 card, the right-corner EPTH5
     * entrance, and each app of an application card; entrances that Epth5UriBean.parse returns
     * null for are skipped.
     */
    public void registerEpth5Params(CardDetailBean cardDetailBean) {
        List<String> registerAppIdList = new ArrayList<>();
        if (cardDetailBean.isMiniH5Card()) {
            registerAppIdList.add(cardDetailBean.getCardguid());
        }
        if (cardDetailBean.getRightCornerEntrance().hasEPH5Entrance()) {
            Epth5UriBean rightCornerEpth5UriBean = Epth5UriBean.parse(
                    cardDetailBean.getRightCornerEntrance().getEPH5Entrance());
            if (rightCornerEpth5UriBean != null) {
                registerAppIdList.add(rightCornerEpth5UriBean.getAppid());
            }
        }
        if (cardDetailBean.isApplicationCard()) {
            List<ApplicationBean> applicationBeans = cardDetailBean.getApplicationlist();
            if (applicationBeans != null) {
                for (ApplicationBean bean : applicationBeans) {
                    if (bean.hasEPH5Entrance()) {
                        Epth5UriBean appEpth5UriBean = Epth5UriBean.parse(bean.getEPH5Entrance());
                        if (appEpth5UriBean != null) {
                            registerAppIdList.add(appEpth5UriBean.getAppid());
                        }
                    }
                }
            }
        }
        if (!registerAppIdList.isEmpty()) {// 注册EPTH5的参数模板
            // A single template function, bound to this card, is registered under every collected
            // id, so their parameters resolve to this card's portal and row guid.
            StorageApi.Epth5PlatformParamTemplateFun templateFun = s -> replacePortalPlaceholders(cardDetailBean, s);
            for (String s : registerAppIdList) {
                StorageApi.registerEpth5PlatformParamTemplateFun(s, templateFun);
            }
        }
    }

    /**
     * 替换门户相关占位符
     *
     * @param cardDetailBean
     */
    private String replacePortalPlaceholders(CardDetailBean cardDetailBean, String value) {
        // Null or empty values come back unchanged; otherwise every occurrence is replaced, so
        // "p={{portalguid}}&c={{portalcardguid}}" with portal "p1" and row "r1" becomes
        // "p=p1&c=r1".
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        if (value.contains("{{portalguid}}")) {// 当前门户
            // The portal guid is read from the presenter when the template runs, not when it is
            // registered, so a portal switch is reflected.
            value = value.replace("{{portalguid}}", presenter.getCurrentProtalGuid());
        }
        if (value.contains("{{portalcardguid}}")) {// 当前卡片
            value = value.replace("{{portalcardguid}}", cardDetailBean.getRowguid());
        }
        return value;
    }

    /**
     * 打开卡片编辑界面
     */
    public void openCardEditor() {
        // Request code 3 matches the case in onActivityResult that asks the presenter to refresh
        // changed cards.
        EditCardActivity.start(this, presenter.getCurrentProtalGuid(), tabGuid, 3);
    }

    @Override
    public void showCardSortView(boolean isShow) {
        // Only toggles visibility; the panel's contents are left as they are.
        binding.llCardSort.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 事件
     * ---------------------------------------------------------------------------------------------
     */

    /**
     * 更新应用快捷入口数据
     */
    private void updateAppQuickStartData() {
        // Runs through view.post from onReceiveMsg, so the presenter update happens after the
        // current event has been handled.
        presenter.updateAppQuickStart();
    }

    /**
     * 刷新已存在的应用卡片
     */
    @Override
    public void onResume() {
        // On every resume, the beans of the application cards are collected from the view tags and
        // handed to the presenter in container order.
        super.onResume();
        int childrenCount = binding.llCardContainer.getChildCount();
        List<CardDetailBean> applicationCards = new ArrayList<>(childrenCount);
        for (int i = 0; i < childrenCount; i++) {
            Object object = binding.llCardContainer.getChildAt(i)
                    .getTag(R.id.card_view_details);
            if (object instanceof CardDetailBean) {
                CardDetailBean cardDetailBean = (CardDetailBean) object;
                if (cardDetailBean.isApplicationCard()) {
                    applicationCards.add(cardDetailBean);
                }
            }
        }
        // The presenter gets the list even when it is empty; updateApplicationCards takes a list
        // of the same bean type.
        presenter.refreshApplicationCards(applicationCards);
    }

    @Override
    public void updateApplicationCards(List<CardDetailBean> applicationCards) {
        // Refreshed beans are matched to views by row guid, and only GridCardView views are
        // updated; the tag is swapped to the new bean so the next onResume sends fresh data.
        int childrenCount = binding.llCardContainer.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View itemView = binding.llCardContainer.getChildAt(i);
            Object bean = itemView.getTag(R.id.card_view_details);
            if (!(bean instanceof CardDetailBean)) {
                continue;
            }
            CardDetailBean historyCard = (CardDetailBean) bean;
            for (CardDetailBean refreshCard : applicationCards) {
                if (TextUtils.equals(historyCard.getRowguid(), refreshCard.getRowguid())) {
                    if (itemView instanceof GridCardView) {
                        itemView.setTag(R.id.card_view_details, refreshCard);
                        GridCardView gridCardView = (GridCardView) itemView;
                        gridCardView.replaceBanner(refreshCard.getApplicationlist());
                        // Paging is bound again, so the saved page is clamped to the new page
                        // count after the app list changes.
                        bindGridPaging(gridCardView, refreshCard);
                    }
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        super.onReceiveMsg(msg);
        // For type 4097 aimed at "/fragment/mainmodule", any non-zero bartxtcolor gives dark
        // status-bar text, and zero or a value StringUtil cannot read gives light text.
        if (msg.type == 4097) {
            if (msg.data != null) {
                if (TextUtils.equals(String.valueOf(msg.data.get("android")), "/fragment/mainmodule")) {
                    boolean isBlack = StringUtil.toIntWithDefault(msg.data.get("bartxtcolor"), 0) != 0;
                    pageControl.setStatusBarFontDark(isBlack);
                }
            }
        } else if (msg.type == 16642) {
            // getView() is null once the view is destroyed, so no update is posted then; types
            // 16642 and 24577 are handled the same way.
            View view = getView();
            if (view != null) {
                view.post(this::updateAppQuickStartData);
            }
        } else if (msg.type == 24577) {
            View view = getView();
            if (view != null) {
                view.post(this::updateAppQuickStartData);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count; code 3 comes from openCardEditor, and code 0 is accepted
        // but does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    break;
                case 3:
                    presenter.refreshCardIfChange();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onActivityCreated, so the next created view registers again,
        // and no event reaches a fragment without a view.
        EventBus.getDefault().unregister(this);
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            // The presenter is told to release its work; the field itself is kept and is replaced
            // by createPresenter on the next onActivityCreated.
            presenter.onDestroy();
        }
    }

}
