/*
 * Builds a home screen from two card lists and keeps its floating top bar in step with scrolling.
 * The presenter sends server cards (banner, grid, web or plain) through the IMainView callbacks,
 * and they go into llCardContainer. A second group of custom cards comes from a JSON array in
 * ConfigStorage and goes into lyCustomCard. Setup in onActivityCreated runs in a fixed order:
 * register with EventBus, inflate the binding, read the tab guid, create the presenter, build the
 * views, then start the presenter. Grid apps and some custom-card links that carry a clientID must
 * first pass checkAuth, which gets a ticket or runs the login and authorisation screens.
 * onDestroyView unregisters from EventBus and destroys the presenter.
 */
package com.quaralia.workarea.project.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.MainDrawerFragment;
import com.quaralia.app.view.MainStatusFragment;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.view.cardview.ExpandableWebCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.scan.ScanLauncher;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.binding.ModuleFragmentBinding;
import com.quaralia.workarea.binding.SearchTopbarBinding;
import com.quaralia.workarea.project.adapter.PopMenusAdapter;
import com.quaralia.workarea.project.bean.CardBean;
import com.quaralia.workarea.project.bean.PolicyAndNewsBean;
import com.quaralia.workarea.project.bean.RecordBean;
import com.quaralia.workarea.project.bean.ScanInterceptBean;
import com.quaralia.workarea.project.cmcc.util.MobileParmUtil;
import com.quaralia.workarea.project.model.MainModuleHelper;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workarea.project.utils.Custom_OpenModuleUtil;
import com.quaralia.workarea.project.widget.ConfirmDialog;
import com.quaralia.workarea.project.widget.mainmodule.ActivitiesCardView;
import com.quaralia.workarea.project.widget.mainmodule.DaTingCardView;
import com.quaralia.workarea.project.widget.mainmodule.GridCardView;
import com.quaralia.workarea.project.widget.mainmodule.GridPhotoCardView;
import com.quaralia.workarea.project.widget.mainmodule.NewsCardView;
import com.quaralia.workarea.project.widget.mainmodule.PolicyCardView;
import com.quaralia.workarea.project.widget.mainmodule.ZqCardView;
import com.quaralia.workarea.project.widget.mainmodule.banner.BannerCardView;
import com.quaralia.workarea.project.widget.webcard.SZWebCardView;
import com.quaralia.workarea.project.widget.webcard.SZWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IMainModule.IMainView, so the presenter drives the card lists, quick-start menu and
 * status screens through the overridden callbacks below. pageControl, setLayout, getNbViewHolder
 * and the loading helpers are not declared here, so they come from BaseActivity.
 */
public class Custom_MainModuleFragment extends BaseActivity implements IMainModule.IMainView {

    /**
     * Static, so every instance shares it. It is reloaded from ConfigStorage on each click of the
     * message icon, just before it is used.
     */
    public static String message_url;

    //卡片布局
    private ModuleFragmentBinding binding;
    /**
     * Alias of binding.topbar, assigned in initView. It is null until then, so nothing that
     * touches the top bar may run before initView.
     */
    private SearchTopbarBinding topbarBinding;

    /**
     * The fields below hold the latest custom card of each type. Every initCustomCard rebuild
     * reassigns them, so the refresh methods reach only the card of that type added most recently.
     */
    private ActivitiesCardView actsCardView;
    private PolicyCardView policyCardView;
    private NewsCardView newsCardView;
    private DaTingCardView daTingCardView;

    /**
     * Phone number waiting for the call permission. The hall card's call listener sets it, and
     * onRequestPermissionsResult dials it and clears it for request code 11.
     */
    private String mobile = null;

    /**
     * Created lazily by the first showTabNoDataStatus call and reused after that. showPortalDatas
     * only hides it, and does nothing while it is still null.
     */
    protected FrameLayout flTabNoDataStatus;

    /**
     * Read from the "tabguid" argument and passed to the presenter factory and to the card editor.
     * It stays null when no arguments were supplied.
     */
    protected String tabGuid;//所属业务guid

    protected MainDrawerFragment portalFragment;

    protected TextView dtTitle;

    /**
     * Must be assigned before initView, because the listeners and the drawer set up there capture
     * it.
     */
    protected IMainModule.IPresenter presenter;

    /**
     * Maps a grid card's rowguid to its last selected page. The map outlives card rebuilds, so a
     * rebuilt grid card reopens on the page the user left.
     */
    protected Map<String, Integer> pageRecord = new HashMap<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order of the steps below matters: the binding must exist before initView wires
        // listeners to it, the presenter must exist before initView hands it to the drawer, and
        // start() runs last so its view callbacks find views ready.
        super.onActivityCreated(savedInstanceState);

        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Inflated without a parent; setLayout then hands the root view to the base class as the
        // page content.
        binding = ModuleFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        if (getArguments() != null) {
            tabGuid = getArguments().getString("tabguid");
        }

        presenter = initPresenter();
        initView();
        presenter.start();
    }

    public IMainModule.IPresenter initPresenter() {
        // Looks the presenter up by the name "MainModulePresenter" and passes pageControl, this
        // view and tabGuid. The cast throws ClassCastException if the pool returns any other type.
        return (IMainModule.IPresenter) FactoryHolder.presenterPool.create("MainModulePresenter", this.pageControl, this, tabGuid);
    }

    public void initView() {

        // Runs first so the custom cards exist before the scroll listener measures them.
        // Pull-to-refresh calls it again to rebuild them.
        initCustomCard();

        topbarBinding = binding.topbar;

        // mutate() gives this view its own drawable state, so alpha changes here do not leak into
        // other views that share the same background. The bar starts fully transparent over the
        // content.
        topbarBinding.llTopbar.getBackground().mutate().setAlpha(0);
        pageControl.hideLoading();
        pageControl.setStatusBarFontDark(isDark);
        // 90 dp is the height of the bar that floats over the list. Card screen positions are
        // measured against it, and showCardView uses it as the first card's top margin.
        topbarHeight = DensityUtil.dpToPx(90);
        // The listener works only once llCardContainer has at least two children, because child 1
        // is the reference card whose screen position drives the fading.
        binding.nsv.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (binding.llCardContainer.getChildCount() > 1 && binding.llCardContainer.getChildAt(1)!=null) {

                // A one-time measurement. scrollDistance is the scroll offset at which the top of
                // lyCustomCard, plus 15 dp, lines up with the bottom of the bar. isFirst is never
                // reset, so later rebuilds keep this first value.
                if (isFirst) {
                    scrollDistance = binding.lyCustomCard.getTop() + DensityUtil.dpToPx(15) - topbarHeight;
                    size = (positionFactory[1] - topbarHeight) * 1.0f / 255;
                    binding.llCardContainer.getChildAt(1).getLocationOnScreen(positionFactory);
                    isFirst = false;
                }


                // Content is moving up. top is the distance in pixels between the reference card
                // and the bottom edge of the bar.
                if (scrollY > oldScrollY) {//上滑
                    binding.llCardContainer.getChildAt(1).getLocationOnScreen(positionFactory);
                    float top = positionFactory[1] - topbarHeight;
                    if (top > 50) {
                        // The bar becomes more opaque as the card nears it. For example, top 200
                        // gives bar alpha 55 and search alpha 153 (capped); top 100 gives 155 and
                        // 100; any top above 255 keeps the bar transparent. Between 20 and 50
                        // nothing changes.
                        topbarBinding.llTopbar.getBackground().mutate().setAlpha((int) ((top > 255 ? 0 : 255 - top)));
                        topbarBinding.llSearch.getBackground().mutate().setAlpha(top > 153 ? 153 : (int) top);
                    } else if (top < 20) {
                        // Below 20 px the bar switches to the "top" icon set, an opaque background
                        // and dark status-bar text. Unlike the downward branch, this runs on every
                        // such event without checking isDark first.
                        isDark = true;
                        topbarBinding.icMenus.setImageResource(R.mipmap.img_menus_top);
                        topbarBinding.ivMessage.setImageResource(R.mipmap.img_message_top);
                        topbarBinding.scanIcon.setImageResource(R.mipmap.img_scans_top);
                        topbarBinding.searchIcon.setImageResource(R.mipmap.img_search_top);
                        topbarBinding.imgTitle.setImageResource(R.mipmap.img_title_top);
                        topbarBinding.llSearch.setBackgroundResource(R.drawable.bg_search_top);
                        topbarBinding.etSearch.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.unselect));
                        topbarBinding.llTopbar.getBackground().mutate().setAlpha(255);
                        topbarBinding.llTopbar.setBackgroundResource(R.drawable.bg_main_title);
                        pageControl.setStatusBarFontDark(isDark);
                    }

                    // ejsWebCardIndedx is -1 when no type "6" card exists, and then this block is
                    // skipped. Once that web card's top passes above the bar, the outer view is
                    // pinned at scrollDistance, setScroll(false) is called and focus goes to the
                    // web view. onPageTop in addWebCardNew sets the flag back to true.
                    if (ejsWebCardIndedx >= 0 && binding.lyCustomCard.getChildCount() > ejsWebCardIndedx) {
                        binding.lyCustomCard.getChildAt(ejsWebCardIndedx).getLocationOnScreen(positionFactory1);
                        if (positionFactory1[1] - topbarHeight < 0) {
                            binding.nsv.scrollTo(0, scrollDistance);
                            if (binding.nsv.isScroll()) {
                                binding.nsv.setScroll(false);
                                if (ejsWebView != null) {
                                    ejsWebView.requestFocus();
                                }
                            }

                        }
                    }
                }
                // Content is moving down. Within the first 256 px, the bar alpha follows scrollY
                // directly, and the search box alpha follows it only above 50. For example,
                // scrollY 120 sets both to 120.
                if (scrollY < oldScrollY) {//下拉
                    if (scrollY < 256) {
                        if (scrollY > 50) {
                            topbarBinding.llSearch.getBackground().mutate().setAlpha(scrollY);
                        }
                        topbarBinding.llTopbar.getBackground().mutate().setAlpha(scrollY);
                        // Near the top the normal icon set, white search hint and transparent
                        // white background come back. The isDark check stops this swap from
                        // repeating on every small scroll event.
                        if (scrollY < 20) {
                            if (isDark) {
                                isDark = false;
                                topbarBinding.icMenus.setImageResource(R.mipmap.img_menus);
                                topbarBinding.ivMessage.setImageResource(R.mipmap.img_message);
                                topbarBinding.scanIcon.setImageResource(R.mipmap.img_scans);
                                topbarBinding.searchIcon.setImageResource(R.mipmap.img_search);
                                topbarBinding.imgTitle.setImageResource(R.mipmap.img_title_normal);
                                topbarBinding.llSearch.setBackgroundResource(R.drawable.bg_search);
                                topbarBinding.etSearch.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.search_white));
                                topbarBinding.llTopbar.setBackgroundResource(R.color.white);
                                topbarBinding.llTopbar.getBackground().mutate().setAlpha(0);
                                pageControl.setStatusBarFontDark(isDark);
                            }
                        }

                    }

                }

            }
        });
        // The title image asks the presenter to open or close the portal drawer fragment created
        // below.
        topbarBinding.imgTitle.setOnClickListener(v -> presenter.clickPortalChange(portalFragment));

        // Pull-to-refresh reloads every data source: quick-start menu, server cards of the current
        // portal, news and policy, hall, activities, and the full custom-card rebuild.
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> {
            presenter.refreshAppQuickStart();
            presenter.getCards(presenter.getCurrentProtalGuid());
            refreshNewsAndPolicyCard();
            refreshDtCard();
            refreshActivityCard();
            initCustomCard();
        });

        // 设置侧滑门
        portalFragment = new MainDrawerFragment();
        portalFragment.setPresenter(presenter);
        portalFragment.setListener(isOpen -> {
            getNbViewHolder().arrowIcon.setRotation(isOpen ? 180 : 0);
        });

        getChildFragmentManager().beginTransaction().add(R.id.rl_protal_change_container, portalFragment).commit();
        portalFragment.setShowing(false);
        binding.imgArea.setOnClickListener(v -> {

            // Opens the H5 page whose URL is stored in ConfigStorage under PAGE_AREA_URL.
            Custom_OpenModuleUtil.getInstance().openH5Page(requireContext(), ConfigStorage.INSTANCE.getString(Constants.PAGE_AREA_URL));

        });
        // The search field and the search icon open the same configured page.
        topbarBinding.etSearch.setOnClickListener(v -> {

            Custom_OpenModuleUtil.getInstance().openH5Page(requireContext(), ConfigStorage.INSTANCE.getString(Constants.PAGE_HQZC_URL));
        });
        topbarBinding.searchIcon.setOnClickListener(v -> {
            Custom_OpenModuleUtil.getInstance().openH5Page(requireContext(), ConfigStorage.INSTANCE.getString(Constants.PAGE_HQZC_URL));

        });
        // Only logged-in users reach the message page, and only when a URL is configured. Everyone
        // else is sent to login.
        topbarBinding.ivMessage.setOnClickListener(v -> {
            message_url = ConfigStorage.INSTANCE.getString(Constants.PAGE_MESSAGE_URL);
            ICommonInfoProvider service = ServiceLocator.requireService(ICommonInfoProvider.class);
            if (service.isLogin()) {
                if (!TextUtils.isEmpty(message_url))
                    Custom_OpenModuleUtil.getInstance().openH5Page(requireContext(), message_url);
            } else {
                CommonUtils.goLogin((FrmBaseActivity) getActivity());
            }
        });
        topbarBinding.icMenus.setOnClickListener(v -> {
            initPopWindow();
        });
        // The "camera_ok" flag makes sure the explanation dialog appears at most once. With the
        // permission granted, the flag is set and scanning starts. Without the permission and with
        // no flag, the dialog appears, and its allow button sets the flag and calls scan().
        // Without the permission and with the flag already set, the user only sees a toast.
        topbarBinding.scanIcon.setOnClickListener(v -> {
            String camera_ok = ConfigStorage.INSTANCE.getString("camera_ok");
            if (PermissionHelper.isGranted(requireActivity(), PermissionHelper.cameraPermissions)) {
                ConfigStorage.INSTANCE.putString("camera_ok", "1");
                scan();
            } else if (TextUtils.isEmpty(camera_ok)){
                DialogUtils.showDialog(requireActivity(), getString(R.string.can_sst_camera), getString(R.string.camera_hint), true, getString(R.string.allow),
                        getString(R.string.cancel), (dialog, which) -> {

                            ConfigStorage.INSTANCE.putString("camera_ok", "1");
                            scan();
                        }, null);
            }else {
                ToastUtil.showShort(getString(R.string.camera_permiss_setting));

            }
        });
    }

    public void scan() {
        ScanLauncher.INSTANCE.startScan(false, null, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String url) {
                // Rewrite rules kept as a JSON array under "scan_intercept_arr". With no rules
                // stored, the scanned text is opened unchanged.
                String scan_arr = ConfigStorage.INSTANCE.getString("scan_intercept_arr");

                if (!TextUtils.isEmpty(scan_arr)) {
                    JsonArray asJsonArray = JsonParser.parseString(scan_arr).getAsJsonArray();
                    List<ScanInterceptBean> s = CommonUtils.getGson().fromJson(asJsonArray, new TypeToken<List<ScanInterceptBean>>() {
                    }.getType());
                    if (s != null) {

                        for (int i = 0; i < s.size(); i++) {
                            if (url.contains(s.get(i).getInterceptUrl())) {
                                url = url.replace(s.get(i).getInterceptUrl(), s.get(i).getReplaceUrl());

                            }
                        }
                    }
                }
                Custom_OpenModuleUtil.getInstance().openH5Page(getActivity(), url);

                // The Kotlin Function1 returns Unit; null is returned here in its place.
                return null;
            }
        });
    }


    /**
     * Built only by the first showAppQuickStart call that receives a non-null list. Later lists
     * leave the popup and its adapter unchanged.
     */
    private PopupWindow popupWindow;

    @Override
    public void showAppQuickStart(List<QuickBean> list) {
        if (list == null) return;
        if (popupWindow == null) {
            LinearLayout ly = (LinearLayout) LinearLayout.inflate(requireContext(), R.layout.pop_main_menus, null);
            RecyclerView rv = ly.findViewById(R.id.rv);
            rv.setAdapter(new PopMenusAdapter(requireContext(), list, new AdapterListeners.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View itemView, int position) {

                    EntranceNavigator.getInstance().openEntrance(this,requireContext(),list.get(position));
                    if (popupWindow != null && popupWindow.isShowing())
                        popupWindow.dismiss();
                }
            }));
            rv.setLayoutManager(new LinearLayoutManager(requireContext()));
            // The popup is 160 dp wide with wrapped height, and a touch outside it closes it.
            popupWindow = new PopupWindow(ly, DensityUtil.dpToPx(160), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
        }

    }

    /**
     * Toggles the popup under the menu icon: closes it if showing, otherwise shows it. Does
     * nothing until showAppQuickStart has built it.
     */
    public void initPopWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            }

            popupWindow.showAsDropDown(topbarBinding.icMenus);
        }
    }

    @Override
    public void showCardSortView(boolean showOrNot) {
        // The card sort bar shows when the server offers ordering; its button opens the card editor
        // with request 3, whose result onActivityResult refreshes the cards with.
        binding.llEditCard.setVisibility(showOrNot ? View.VISIBLE : View.GONE);
        binding.qbtnEditCard.setOnClickListener(v -> EditCardActivity.start(this, presenter.getCurrentProtalGuid(), tabGuid, 3));
    }

    @Override
    public void updateCards(SparseIntArray cardWidthSpec, List<CardDetailBean> cards, boolean scrollToCardTop) {
        // Removes children from last to first, then adds each card at its index, so container
        // positions match list positions.
        for (int i = binding.llCardContainer.getChildCount() - 1; i >= 0; i--) {
            binding.llCardContainer.removeViewAt(i);
        }
        for (int i = 0; i < cards.size(); i++) {
            showCardView(cards.get(i), i);
        }
    }

    @Override
    public void showCards(List<CardDetailBean> cards) {
        // Same rebuild as updateCards, but clears the container in one call.
        binding.llCardContainer.removeAllViews();
        for (int i = 0; i < cards.size(); i++) {
            showCardView(cards.get(i), i);
        }
    }

    @Override
    public void showNoCardStatus(boolean isShow) {
        // With no cards, pull-to-refresh stays enabled so the user can retry. The sort bar is
        // hidden, and a fresh status fragment (status 2) replaces whatever fl_status held before.
        if (isShow) {
            if (dtTitle != null) {
                dtTitle.setClickable(true);
            }
            binding.refreshLayout.setEnableRefresh(true);
            hideLoading();
            showCardSortView(false);
            Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 2).navigation();

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_status, fragment);
            binding.flStatus.setVisibility(View.VISIBLE);
            transaction.commit();

        } else {
            binding.flStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 显示卡片
     */
    public void showCardView(CardDetailBean cardBean, int cardIndex) {
        final List<BannerBean> bannerList = cardBean.getBannerlist(); //轮播图
        final List<ApplicationBean> applicationBeans = cardBean.getApplicationlist(); //应用

        CardView cardView;
        // Card kinds are checked in this order. A banner or application card with an empty list
        // falls through to the web-card checks, and finally to a plain CardView.
        if (cardBean.isBannerCard() && bannerList != null && bannerList.size() > 0) { //轮播图展示
            cardView = getBannerCard(bannerList);
            cardView.getHeaderViewHolder().setVisibility(View.GONE);
        } else if (cardBean.isApplicationCard() && applicationBeans != null && applicationBeans.size() > 0) {  //宫格展示
            cardView = getGridCard(applicationBeans);
        } else if (cardBean.isNormalWebCard() || //普通h5卡片
                cardBean.isFoldableWebCard() || // 可折叠h5卡片
                cardBean.isCustomWebCard() //自定义h5卡片
                || cardBean.isMiniH5Card()//小程序卡片
        ) {
            cardView = getWebCard(cardBean);
        } else {
            cardView = new CardView(getContext());
        }

        //设置左上角两个按钮
        cardView.setHeadLeft1Icon(cardBean.getLefticon());
        cardView.setHeadBtnLeft2Text(cardBean.getLefttitle());
        QMUIRoundButton headBtnLeft2 = cardView.getHeaderViewHolder().leftButton;
        // Color.parseColor throws IllegalArgumentException on a malformed string; catching it
        // leaves the button's default colour.
        try {
            if (!TextUtils.isEmpty(cardBean.getLefttitlecolor())) {
                headBtnLeft2.setTextColor(Color.parseColor(cardBean.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title size is read from the bean in sp, with 12 passed as the default to
        // toIntWithDefault.
        headBtnLeft2.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtil.toIntWithDefault(cardBean.getLefttitlesize(), 12));

        //设置右上角按钮
        cardView.setHeadRight1Icon(cardBean.getRighticon());
        cardView.setHeadBtnRight2Text(cardBean.getRighttitle());
        QMUIRoundButton headBtnRight2 = cardView.getHeaderViewHolder().rightButton;
        try {
            if (!TextUtils.isEmpty(cardBean.getRighttitlecolor())) {
                headBtnRight2.setTextColor(Color.parseColor(cardBean.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        headBtnRight2.setTextSize(TypedValue.COMPLEX_UNIT_SP, StringUtil.toIntWithDefault(cardBean.getRighttitlesize(), 12));
        // Grid content height is a third of the bean's default height per line: 2 lines with a 300
        // px default gives 200 px. Banners get a fixed 210 dp with no vertical margin. All other
        // cards use the default height, radius and spaced margins.
        if (cardView instanceof GridCardView) {
            GridCardView gridCardView = (GridCardView) cardView;
            int maxLineCount = gridCardView.getMaxLineCount();
            int height = (maxLineCount * cardBean.getDefaultHeightPxValue()) / 3;
            cardView.setCardContentHeight(height);
        } else if (cardView instanceof BannerCardView) {
            cardView.setCardContentHeight(DensityUtil.dpToPx(210));
            setBannerCardMargin(cardView, cardBean);
        } else {
            cardView.setCardContentHeight(cardBean.getDefaultHeightPxValue());
            cardView.setCardRadius(cardBean.getRadiusPx());
            setCardMargin(cardView, cardBean);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Grid cards take no outer margins from the container.
        if (cardView instanceof GridCardView) { //宫格卡片单独处理边距
            layoutParams.setMargins(0, 0, 0, 0);
        }
        // a first card other than a banner (which lies under it) starts below the top bar laid over the list
        if (cardIndex == 0 && !(cardView instanceof BannerCardView)) {
            layoutParams.topMargin = topbarHeight;
        }
        // Cards arrive in index order, so each one is appended at its list position.
        binding.llCardContainer.addView(cardView, cardIndex, layoutParams);
        cardView.setCardBackgroundColor(cardBean.getBackgroundColor());
        // The right button and the right icon lead to the same entrance.
        cardView.setOnClickRightBtnListener(v -> onClickCardRightBtn(cardBean));
        cardView.setOnClickRightIvListener(v -> onClickCardRightBtn(cardBean));
        // Makes the {{portalguid}} and {{portalcardguid}} placeholders resolvable for the H5 apps
        // this card links to.
        registerPlatformParamsTemplateFun(cardBean);//注册平台参数模板替换方法

        // A grid card gets its items and restores its saved page only after it has been attached.
        if (cardView instanceof GridCardView) {
            GridCardView gridCardView = (GridCardView) cardView;
            gridCardView.showGrid();
            listenAndUpdateGridCardPagePosition(gridCardView, cardBean);
        }

        // onResume and updateApplicationCards read this tag to find each card's bean again.
        cardView.setTag(R.id.card_view_details, cardBean);
    }

    /**
     * 监听并刷新方格卡片的页码
     */
    public void listenAndUpdateGridCardPagePosition(GridCardView gridCardView, CardDetailBean cardBean) {
        String cardGuid = cardBean.getRowguid();
        // A card never seen before starts on page 0. A saved page beyond the current page count is
        // clamped to the last page, so a saved 3 with 2 pages becomes page 1.
        Integer pagePosition = pageRecord.get(cardGuid);
        if (pagePosition == null) {
            pagePosition = 0;
        }
        int pageCount = gridCardView.getPageCount();
        gridCardView.setCurrentPage(pagePosition < pageCount ? pagePosition : (pageCount - 1));
        gridCardView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every page change is recorded by rowguid, so the next rebuild or update restores
                // it.
                pageRecord.put(cardGuid, position);
            }
        });
    }

    /**
     * 设置卡片距离四周边距
     */
    public void setCardMargin(CardView cardView, CardDetailBean bean) {
        // Each card gets half the portal's card spacing above and below, so two neighbours are a
        // full spacing apart. A spacing of 20 gives 10 on each side; 15 gives 7 because of integer
        // division. With no current portal the vertical margin is 0.
        PortalChildrenBean currentePortal = presenter.getCurrentPortal();
        int marginTop = 0;
        if (currentePortal != null) {
            marginTop = currentePortal.getCardSpace() / 2;
        }

        cardView.setCardMargin(bean.getMarginLeft(), marginTop, bean.getMarginRight(), marginTop);
    }

    /**
     * 设置轮播图卡片上下边距为0
     */
    public void setBannerCardMargin(CardView cardView, CardDetailBean bean) {
        cardView.setCardMargin(bean.getMarginLeft(), 0, bean.getMarginRight(), 0);
    }

    /**
     * 获取轮播图卡片
     */
    public BannerCardView getBannerCard(List<BannerBean> bannerList) {
        // The banner has no padding, a 10 px bottom gap for its indicator bar, no titles, white
        // selected dots and "unselect" coloured other dots. It starts auto-scrolling right away.
        BannerCardView bannerCardView = new BannerCardView(getContext(), Gravity.CENTER, 2);
        bannerCardView.getImageBanner().setPadding(0, 0, 0, 0);
        bannerCardView.getImageBanner().barPadding(0, 0, 0, 10);

        bannerCardView.setData(bannerList);
        bannerCardView.getImageBanner().setTitleShow(false);
        bannerCardView.getImageBanner().setIndicatorSelectColor(Color.WHITE);
        if (getContext() != null) {
            bannerCardView.getImageBanner().setIndicatorUnselectColor(ContextCompat.getColor(getContext(), R.color.unselect));
            bannerCardView.getImageBanner().setIndicatorSelectColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        bannerCardView.startScroll();
        bannerCardView.setOnBannerItemClick(bannerBean -> {
            onClickBanner(bannerBean);
        });
        // Color.alpha(0) evaluates to 0, so the border colour is fully transparent.
        bannerCardView.setBorderColor(Color.alpha(0));
        return bannerCardView;
    }

    /**
     * 获取宫格卡片
     */
    public AbsGridCardView getGridCard(List<ApplicationBean> applicationBeans) {

        // More than ten apps are cut to the first nine plus the last. For example, 14 apps keep
        // indexes 0 to 8 and 13. Exactly ten are kept whole.
        if (applicationBeans.size() > 10) {

            final List<ApplicationBean> subList = new ArrayList<>(applicationBeans.subList(0, 9));
            subList.add(applicationBeans.get(applicationBeans.size() - 1));
            applicationBeans = subList;
        }
        GridCardView gridCardView = new GridCardView(getContext());
        gridCardView.getHeaderViewHolder().rightImage.setVisibility(View.GONE);
        gridCardView.setAppBeans(applicationBeans);
        // With five columns, up to five apps fill one line and six to ten fill two. The 100 dp
        // height set below is replaced by showCardView's line-based height.
        gridCardView.setSpanCount(5);
        if (applicationBeans.size() < 6) {
            gridCardView.setMaxLineCount(1);
        } else {
            gridCardView.setMaxLineCount(2);
        }
        gridCardView.setCardContentHeight(DensityUtil.dpToPx(100));
        gridCardView.setBackgroundColor(Color.alpha(0));
        gridCardView.setOnClickGridItem(this::onClickGridItem);
        gridCardView.setShadowColor(getResources().getColor(R.color.card_shadow));
        gridCardView.setShadowElevation(100);
        return gridCardView;
    }

    /**
     * 获取WebCardView
     */
    public WebCardView getWebCard(CardDetailBean cardDetailBean) {
        WebCardView cardView;

        // contentHeight is the default height minus the card header. For example, a 600 px default
        // with a 120 px header leaves 480 px.
        int defaultHeight = cardDetailBean.getDefaultHeightPxValue();
        int maxHeight = cardDetailBean.getMaxHeightPxValue();
        int contentHeight = defaultHeight - DensityUtil.dpToPx(CardView.getHeaderHeight());//卡片加载内容的高度
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = cardDetailBean.getContenturl();//h5地址
        // Foldable cards get the full default and maximum heights for expanding but load their
        // page at content height. Custom and mini cards hide the header and use the full default
        // height. Plain cards keep the header and use the content height.
        if (cardDetailBean.isFoldableWebCard()) {// 可折叠h5卡片
            cardView = new ExpandableWebCardView(getContext(), defaultHeight, maxHeight);
            defaultHeight = contentHeight;
        } else if (cardDetailBean.isCustomWebCard()) {
            cardView = new WebCardView(getContext());
            cardView.getHeaderViewHolder().setVisibility(View.GONE);
        } else if (cardDetailBean.isMiniH5Card()) {
            cardView = new WebCardView(getContext());
            cardView.getHeaderViewHolder().setVisibility(View.GONE);
            // A mini card loads from its minih5 address with pageStyle -1, through loadEpth5Page
            // below instead of loadEjsPage.
            ejsBean.pageUrl = cardDetailBean.getMinih5();//小程序h5地址
            ejsBean.pageStyle = -1;
        } else {// 普通h5卡片
            cardView = new WebCardView(getContext());
            defaultHeight = contentHeight;
        }
        if (cardDetailBean.isMiniH5Card()){
            cardView.loadEpth5Page(getChildFragmentManager(), ejsBean, defaultHeight);
        }else {
            cardView.loadEjsPage(getChildFragmentManager(), ejsBean, defaultHeight);
        }

        // Stores the card name on the view under the title tag.
        cardView.setTag(R.id.card_view_big_card_title_txt, cardDetailBean.getCardname());
        return cardView;
    }

    /**
     * 为应用注册url平台参数替换方法
     */
    public void registerPlatformParamsTemplateFun(CardDetailBean cardDetailBean) {
        // Collects every H5 app id this card can open: the card's own guid for a mini card, the
        // right-corner entrance's app id, and the app id of each grid app with an H5 entrance.
        // Entries whose URI fails to parse are skipped.
        List<String> appIds = new ArrayList<>();
        if(cardDetailBean.isMiniH5Card()){
            appIds.add(cardDetailBean.getCardguid());
        }

        CardDetailBean.RightCornerEntrance rightCornerEntrance = cardDetailBean.getRightCornerEntrance();
        if (rightCornerEntrance.hasEPH5Entrance()) {
            Epth5UriBean parseUri = Epth5UriBean.parse(rightCornerEntrance.getEPH5Entrance());
            if (parseUri != null) {
                appIds.add(parseUri.getAppid());
            }
        }

        if (cardDetailBean.isApplicationCard()) {//为宫格应用注册参数替换方法
            List<ApplicationBean> applicationlist = cardDetailBean.getApplicationlist();
            if (applicationlist != null) {
                for (ApplicationBean bean : applicationlist) {
                    if (bean.hasEPH5Entrance()) {
                        Epth5UriBean epth5UriBean = Epth5UriBean.parse(bean.getEPH5Entrance());
                        if (epth5UriBean != null) {
                            appIds.add(epth5UriBean.getAppid());
                        }
                    }
                }
            }
        }
        if (!appIds.isEmpty()) {
            // One shared function is registered for all collected ids. It asks the presenter for
            // the portal guid each time it runs, so a later portal switch is reflected. For
            // example, "p={{portalguid}}" becomes "p=" followed by the current guid; null or empty
            // input is returned unchanged.
            StorageApi.Epth5PlatformParamTemplateFun templateFun = (it) -> {
                if (TextUtils.isEmpty(it)) {
                    return it;
                }
                if (it.contains("{{portalguid}}")) {
                    it = it.replace("{{portalguid}}", presenter.getCurrentProtalGuid());
                }
                if (it.contains("{{portalcardguid}}")) {
                    it = it.replace("{{portalcardguid}}", cardDetailBean.getRowguid());
                }
                return it;
            };
            for (String id : appIds) {
                StorageApi.registerEpth5PlatformParamTemplateFun(id, templateFun);
            }
        }
    }

    // 点击轮播图
    public void onClickBanner(BannerBean bannerBean) {
        // Nothing opens once the view has lost its context. The record marks banner openings with
        // app type 2.
        Context context = getContext();
        if (context != null) {
            RecordBean record = new RecordBean();
            record.setApp(bannerBean.getName());
            record.setAppType(2);
            Custom_OpenModuleUtil.getInstance().openEntrance(record, this, context, bannerBean);
        }
    }

    // 点击宫格的某一项
    public void onClickGridItem(ApplicationBean appGridBean) {
        Context context = getContext();
        if (context != null) {
            // Apps that carry a clientID parameter must get a ticket through checkAuth first. They
            // then open with the application context, and a failure does nothing. Other apps open
            // directly with app type 1.
            if (appGridBean.getParams() != null && appGridBean.getParams().containsKey("clientID")) {
                String clientID = appGridBean.getParams().get("clientID");
                checkAuth(clientID, new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        RecordBean record = new RecordBean();
                        record.setApp(appGridBean.getApplicationname());
                        record.setAppType(1);
                        Custom_OpenModuleUtil.getInstance().openEntrance(record, this, AppContext.getApplication(), appGridBean);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject response) {

                    }
                });
            } else {
                RecordBean record = new RecordBean();
                record.setApp(appGridBean.getApplicationname());
                record.setAppType(1);
                Custom_OpenModuleUtil.getInstance().openEntrance(record, this, context, appGridBean);
            }


        }
    }

    private void checkAuth(String finalClientID, ResponseCallback<String> callBack) {
        ICommonInfoProvider service = ServiceLocator.requireService(ICommonInfoProvider.class);
        // A logged-in user goes straight to ticket retrieval, and the result is passed on to
        // callBack.
        if (service.isLogin()) {
            getTicket(finalClientID, new ResponseCallback<String>() {
                @Override
                public void onResponse(String data) {
                    if (callBack != null) {
                        callBack.onResponse(data);

                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                    if (callBack != null) {
                        callBack.onFailure(errorCode, errorMsg, response);

                    }
                }
            });
        } else {
            // Not logged in: a confirm dialog offers login. The login screen reports a status: "1"
            // retries checkAuth with the same arguments, "0" opens registration and "2" opens
            // login again. Register and login both receive this same listener, so their results
            // return here.
            new ConfirmDialog(getString(R.string.go_login), getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Custom_AuthActivity.OnResultListener listener = new Custom_AuthActivity.OnResultListener() {
                        @Override
                        public void onResult(String status, String msg, String ticket) {

                            if (TextUtils.equals("1", status)) {
                                checkAuth(finalClientID, callBack);
                            } else if (TextUtils.equals("0", status)) {

                                Custom_RegisterActivity.go(AppContext.getApplication(), this);
                            } else if (TextUtils.equals("2", status)) {
                                Custom_LoginActivity.go(AppContext.getApplication(), this);
                            }
                        }
                    };

                    Custom_LoginActivity.go(getContext(), listener);
                }
            }, null).show(((FragmentActivity) pageControl.getActivity()).getSupportFragmentManager());
        }
    }

    private void getTicket(String clientId, ResponseCallback callback) {

        // When generateTicket returns null, no request is sent and the callback is never called.
        Call<ResponseBody> call = SzRequestApi.generateTicket(clientId);
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject response) {
                    if (response != null) {
                        // A success response without a "ticket" field also leaves the callback
                        // uncalled.
                        if (response.has("ticket")) {
                            String ticket = response.get("ticket").getAsString();
                            callback.onResponse(ticket);

                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                    try {
                        if (response != null) {
                            if (response.has("custom") && response.has("status")) {
                                JsonObject custom = response.get("custom").getAsJsonObject();
                                JsonObject status = response.get("status").getAsJsonObject();
                                // A failure body whose status code is 2 and that has a "custom"
                                // object opens the authorisation screen, using the app name,
                                // department, guid and icon from "custom". That screen's status
                                // "1" delivers its data as the ticket; anything else reports
                                // failure with its message.
                                if (status.has("code") && status.get("code").getAsInt() == 2) {
                                    String appName = custom.has("appname") ? custom.get("appname").getAsString() : null;
                                    String appGuid = custom.has("appguid") ? custom.get("appguid").getAsString() : null;
                                    String icon = custom.has("icon") ? custom.get("icon").getAsString() : null;
                                    String department = custom.has("department") ? custom.get("department").getAsString() : null;
                                    Custom_AuthActivity.go(requireActivity(), appName, department, appGuid, icon, new Custom_AuthActivity.OnResultListener() {
                                        @Override
                                        public void onResult(String status, String msg, String data) {
                                            try {
                                                if (callback != null && TextUtils.equals(status, "1")) {
                                                    callback.onResponse(data);

                                                } else {
                                                    callback.onFailure(0, msg, null);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    // Any other failure shape reports the generic interface error.
                                    // A parse exception is only printed, and the callback is not
                                    // called.
                                    if (callback != null) {
                                        callback.onFailure(0, getString(R.string.interface_err), null);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(0, getString(R.string.interface_err), null);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(0, getString(R.string.interface_err), null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).call();
        }
    }

    // 点击卡片右上角按钮
    public void onClickCardRightBtn(CardDetailBean cardDetailBean) {
        Context context = getContext();
        if (context != null) {
            CardDetailBean.RightCornerEntrance rightCornerEntrance = cardDetailBean.getRightCornerEntrance();
            // Registers the placeholder function again before opening the right-corner H5
            // entrance.
            if (rightCornerEntrance.hasEPH5Entrance()) {
                registerPlatformParamsTemplateFun(cardDetailBean);
            }
            Custom_OpenModuleUtil.getInstance().openEntrance(null, this, context, rightCornerEntrance);
        }
    }

    @Override
    public void hideLoading() {
        // Ending the loading state also ends any pull-to-refresh in progress and keeps refresh
        // enabled.
        super.hideLoading();
        this.stopSwipeRefresh();
    }

    public void stopSwipeRefresh() {
        binding.refreshLayout.finishRefresh();
        //下拉刷新

        binding.refreshLayout.setEnableRefresh(true);

    }

    @Override
    public void showPortalDatas() {
        if (flTabNoDataStatus != null) {
            flTabNoDataStatus.setVisibility(View.GONE);
        }
        if (portalFragment != null) {
            portalFragment.refreshDrawer();
        }
    }

    @Override
    public void showTabNoDataStatus() {
        // The overlay is created only once. It is added as a sibling of the content layout and
        // filled with a status fragment (status 3) whose retry button shows loading and reloads
        // the quick-start data. If the content layout's parent is not a ViewGroup, nothing is
        // shown.
        if (this.flTabNoDataStatus == null) {
            ViewParent viewParent = pageControl.getContentLayout().getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup contentParent = (ViewGroup) viewParent;

                this.flTabNoDataStatus = new FrmFrameLayout(contentParent.getContext());
                // The id is set before the transaction below, because the transaction finds its
                // container by this id.
                this.flTabNoDataStatus.setId(R.id.fl_tab_no_data_status);
                contentParent.addView(this.flTabNoDataStatus, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                MainStatusFragment fragment = (MainStatusFragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 3).navigation();
                fragment.setOnRetryClickListener((v) -> {
                    showLoading();
                    presenter.refreshAppQuickStart();
                });

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.fl_tab_no_data_status, fragment);
                transaction.commit();
            }
        }
        if (flTabNoDataStatus != null) {
            flTabNoDataStatus.setVisibility(View.VISIBLE);
            // The content is hidden while the overlay shows; showPortalDatas hides the overlay
            // again.
            pageControl.getContentLayout().setVisibility(View.GONE);
            pageControl.hideLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Collects the beans of all application cards currently shown, read back from the view
        // tags, so the presenter can refresh them each time the page returns.
        int cardSize = binding.llCardContainer.getChildCount();
        List<CardDetailBean> applicationCardList = new ArrayList<>(cardSize);
        for (int i = 0; i < cardSize; i++) {
            View cardChild = binding.llCardContainer.getChildAt(i);
            Object tag = cardChild.getTag(R.id.card_view_details);
            if (tag instanceof CardDetailBean) {
                CardDetailBean cardDetailBean = (CardDetailBean) tag;
                if (cardDetailBean.isApplicationCard()) {
                    applicationCardList.add(cardDetailBean);
                }
            }
        }
        presenter.refreshApplicationCards(applicationCardList);

        // Updates the unread-message badge on the top bar.
        MainModuleHelper.getMessageNum(getContext(), topbarBinding.tvMessageNum);
    }

    @Override
    public void updateApplicationCards(List<CardDetailBean> applicationCards) {
        int childCount = binding.llCardContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View cardChild = binding.llCardContainer.getChildAt(i);
            Object tag = cardChild.getTag(R.id.card_view_details);
            if (tag instanceof CardDetailBean) {
                CardDetailBean cardDetailBean = (CardDetailBean) tag;
                for (CardDetailBean detailBean : applicationCards) {
                    // Beans are matched by rowguid, and only grid views are updated. A matching
                    // bean on any other card type is ignored.
                    if (TextUtils.equals(cardDetailBean.getRowguid(), detailBean.getRowguid())) {
                        // 以下仅宫格应用可能会变化
                        if (cardChild instanceof GridCardView) {
                            cardChild.setTag(R.id.card_view_details, detailBean);
                            GridCardView gridCardView = (GridCardView) cardChild;
                            List<ApplicationBean> subList;
                            // Uses the same nine-plus-last trim and line rule as getGridCard and
                            // showCardView. For example, 7 apps give 2 lines, and a 300 px default
                            // height gives 200 px.
                            if (detailBean.getApplicationlist().size() > 10) {
                                subList = new ArrayList<>(detailBean.getApplicationlist().subList(0, 9));
                                subList.add(detailBean.getApplicationlist().get(detailBean.getApplicationlist().size() - 1));
                            } else {
                                subList = detailBean.getApplicationlist();
                            }
                            if (subList.size() < 6) {
                                gridCardView.setMaxLineCount(1);
                            } else {
                                gridCardView.setMaxLineCount(2);
                            }
                            int maxLineCount = gridCardView.getMaxLineCount();
                            int height = (maxLineCount * detailBean.getDefaultHeightPxValue()) / 3;
                            gridCardView.setCardContentHeight(height);
                            gridCardView.refreshData(subList);
                            // 加上页码监听
                            listenAndUpdateGridCardPagePosition(gridCardView, detailBean);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage event) {

        // The first event type reapplies the status-bar text colour, only when its "android" extra
        // names this page. A missing extra gives String.valueOf(null) = "null", which never
        // matches.
        if (4097 == event.what) {
            Object target = null;
            if (event.extras != null) {
                target = event.extras.get("android");
            }
            if (TextUtils.equals(String.valueOf(target), "/fragment/mainmodule")) {
                pageControl.setStatusBarFontDark(isDark);
            }
        } else if (16642 == event.what || 24577 == event.what) {
            final View view = getView();
            // 确保添加到视图上了
            if (view != null){
                view.post(() -> {
                    presenter.updateAppQuickStart();
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the card editor (request 3, started in showCardSortView) reloads
        // cards; cancelled edits change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                presenter.refreshCardIfChange();
            }
        }
    }


    @Override
    public void currentProtalDeleted() {
        // 不做处理
    }

    @Override
    public void obtainPortalCard() {
        // 不做处理

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);

        if (pageControl != null) {
            this.pageControl = null;
        }
        if (this.presenter != null) {
            // The presenter is destroyed after pageControl has been cleared here.
            this.presenter.onDestroy();
        }
    }

    /**
     * Reusable buffers for getLocationOnScreen, holding on-screen x in [0] and y in [1].
     * positionFactory is for the reference server card, positionFactory1 for the custom web card.
     */
    protected int[] positionFactory = new int[2];
    protected int[] positionFactory1 = new int[2];
    int topbarHeight;
    /**
     * Assigned 500 ms after addWebCardNew. It stays null if the card's fragment has no web view by
     * then.
     */
    protected SZWebView ejsWebView;
    /**
     * Scroll offset at which the outer view is pinned when the custom web card reaches the bar.
     */
    protected int scrollDistance;
    protected float size;
    /**
     * True while the bar shows the "top" icon set with dark status-bar text.
     */
    boolean isDark = false;

    boolean isFirst = true;
    SZWebCardView ejsWebCard;

    private void initCustomCard() {
        // A full rebuild: old custom cards are dropped and the web-card index is reset, so a stale
        // index never points at a removed view.
        binding.lyCustomCard.removeAllViews();
        ejsWebCardIndedx = -1;
        String cards = ConfigStorage.INSTANCE.getString("cards_1.2.7");
        // An empty or missing config means no custom cards and no news or policy request from
        // here.
        if (!TextUtils.isEmpty(cards)) {

            JsonArray asJsonArray = JsonParser.parseString(cards).getAsJsonArray();
            List<CardBean> list = CommonUtils.getGson().fromJson(asJsonArray, new TypeToken<List<CardBean>>() {
            }.getType());

            for (int i = 0; i < list.size(); i++) {
                CardBean bean = list.get(i);
                // Type strings "0" to "6" choose news, photo grid, policy, hall, "JR", activities
                // and web cards. A type "1" entry without a cardID and any unknown type add
                // nothing.
                if ("0".equals(bean.getType())) {
                    addNewsCard(bean);
                } else if ("1".equals(bean.getType())) {
                    if (!TextUtils.isEmpty(bean.getCardID())) {

                        addGridCard(bean);
                    }
                } else if ("2".equals(bean.getType())) {
                    addPolicyCard(bean);

                } else if ("3".equals(bean.getType())) {
                    addDtCard(bean);

                } else if ("4".equals(bean.getType())) {
                    addJRCard(bean);

                } else if ("5".equals(bean.getType())) {
                    addActivityCard(bean);

                } else if ("6".equals(bean.getType())) {
                    // Records the child index in lyCustomCard of the last type "6" entry. The
                    // scroll listener uses it as a child index in lyCustomCard.
                    ejsWebCardIndedx = binding.lyCustomCard.getChildCount();
                    addWebCardNew(bean.getAllUrl());
                }

                // News and policy data load once, after the last entry, because a single request
                // fills both card kinds.
                if (i == list.size()-1){
                    refreshNewsAndPolicyCard();
                }
            }
        }
    }
    /**
     * -1 means no web card is present; the scroll listener then skips its pinning step.
     */
    int ejsWebCardIndedx = -1;

    public void addWebCardNew(String url) {
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = url;
        ejsWebCard = new SZWebCardView(getContext());
        ejsWebCard.getHeaderViewHolder().setVisibility(View.GONE);
        // The card is the screen height minus the 90 dp bar, so it fills the area below the bar
        // once pinned. For example, a 2000 px screen at density 3 gives 2000 − 270 = 1730 px.
        int height = MobileParmUtil.getScreenHeight(requireContext()) - DensityUtil.dpToPx(90);
        ejsWebCard.setCardContentHeight(height);
        ejsWebCard.addEJSContent(getChildFragmentManager(), ejsBean, height);
        // Looks the web view up from the card's fragment after 500 ms. If it is not there yet, no
        // listener is attached and ejsWebView stays null.
        ejsWebCard.postDelayed(() -> {
            ejsWebView = (SZWebView) ejsWebCard.getEjsFragment().getEjsWebView();
            if (ejsWebView != null) {

                ejsWebView.setOnScrollChangeListener(new SZWebView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {

                    }

                    @Override
                    public void onPageTop(int l, int t, int oldl, int oldt) {
                        // Reaching the top of the web page unlocks the outer view and gives it
                        // focus back, undoing the pin set in the scroll listener.
                        binding.nsv.setScroll(true);
                        binding.nsv.requestFocus();
                    }

                    @Override
                    public void onPageEnd(int l, int t, int oldl, int oldt) {

                    }
                });
            }
        }, 500);


        ejsWebCard.setTag(R.id.card_view_big_card_title_txt, "custom_webcard");
        // Every custom card is appended below the previous one with a 10 dp top gap.
        addView(ejsWebCard, DensityUtil.dpToPx(10), 0);


    }

    private void addNewsCard(CardBean bean) {
        newsCardView = new NewsCardView(getActivity());
        // The news card shows no items until refreshNewsAndPolicyCard delivers its list.
        newsCardView.intitView(bean);

        addView(newsCardView, DensityUtil.dpToPx(10), 0);

    }

    private void addActivityCard(CardBean bean) {
        actsCardView = new ActivitiesCardView(getActivity());
        actsCardView.initView(bean);
        // Activity cards load their own data right away; refreshActivityCard repeats that on
        // pull-to-refresh.
        actsCardView.refreshData();

        addView(actsCardView, DensityUtil.dpToPx(10), 0);

    }

    private void addPolicyCard(CardBean bean) {
        policyCardView = new PolicyCardView(getActivity());
        policyCardView.initView(bean);

        addView(policyCardView, DensityUtil.dpToPx(10), 0);
    }

    private void refreshActivityCard() {
        if (actsCardView != null)
            actsCardView.refreshData();

    }

    private void refreshNewsAndPolicyCard() {
        // One request feeds both cards. Each list is applied only when it is present and its card
        // exists, and a failure leaves the cards as they were.
        MainModuleHelper.getIndexPolicyAndPublishList(new ResponseCallback<PolicyAndNewsBean>() {
            @Override
            public void onResponse(PolicyAndNewsBean data) {

                if (data.getPolicylist() != null) {
                    if (policyCardView != null)
                        policyCardView.refreshData(data.getPolicylist());

                }
                if (data.getPublishlist() != null) {
                    if (newsCardView != null)
                        newsCardView.refreshData(data.getPublishlist());

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject response) {

            }
        });
    }

    private void addJRCard(CardBean bean) {
        ZqCardView zqCardView = new ZqCardView(getActivity());
        zqCardView.initView(bean);
        // Links with a clientID pass through checkAuth and open with the application context once
        // authorised. Otherwise "http" links open as H5 pages, "wechatminiprogram" links open as
        // mini programs, and other schemes do nothing.
        zqCardView.setAppClickListener(url -> {
            Uri uri = Uri.parse(url);
            String clientID = uri.getQueryParameter("clientID");
            if (!TextUtils.isEmpty(clientID)) {
                checkAuth(clientID, new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        Custom_OpenModuleUtil.getInstance().openH5Page(AppContext.getApplication(), url);

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject response) {

                    }
                });
            } else if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) {
                    Custom_OpenModuleUtil.getInstance().openH5Page(getContext(), url);

                } else if (url.startsWith("wechatminiprogram")) {
                    Custom_OpenModuleUtil.getInstance().openMiniProgramParams(getContext(), url);
                }
            }
        });
        addView(zqCardView, DensityUtil.dpToPx(10), 0);

    }

    private void addGridCard(CardBean bean) {
        GridPhotoCardView gridPhotoCardView = new GridPhotoCardView(getActivity());
        gridPhotoCardView.initView(bean);

        addView(gridPhotoCardView, DensityUtil.dpToPx(10), 0);
    }

    private void addDtCard(CardBean bean) {

        daTingCardView = new DaTingCardView(getActivity());
        daTingCardView.initView(bean);
        daTingCardView.refreshData();
        // Dials at once when the phone permission is granted. Otherwise it stores the number and
        // requests the permission with code 11, which is handled in onRequestPermissionsResult.
        daTingCardView.setCallListener(mobile -> {
            if (PermissionHelper.isGranted(getContext(), PermissionHelper.phonePermissions)) {
                DeviceUtil.dialPhone(getContext(), mobile);
            } else {
                // 记下号码，授权后再拨打
                this.mobile = mobile;
                requestPermissions(PermissionHelper.phonePermissions, 11);
            }
        });

        addView(daTingCardView, DensityUtil.dpToPx(10), 0);

    }

    private void refreshDtCard() {
        if (daTingCardView != null)
            daTingCardView.refreshData();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials the stored number only if the permission is now granted. On denial the number
        // stays until the next call request replaces it.
        if (requestCode == 11) {
            if (PermissionHelper.isGranted(getActivity(), PermissionHelper.phonePermissions)) {
                DeviceUtil.dialPhone(getActivity(), mobile);
                mobile = null;
            }
        }
    }

    /**
     * Cards fill the width and wrap their height. They are always appended, so a card's child
     * index equals its add order, which ejsWebCardIndedx depends on.
     */
    private void addView(View view, int margin_top, int margin_down) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin_top, 0, margin_down);
        binding.lyCustomCard.addView(view, layoutParams);
    }
}
