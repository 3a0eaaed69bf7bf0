/*
 * Runs the main screen: a pager of pages built from a list of tab beans that can't be swiped by
 * hand, a bottom tab bar when there is more than one page, a left drawer holding a user-center
 * fragment, and an optional OAuth web page. A presenter from the factory pool drives the screen
 * through the IMain.MainView callbacks. It is created in onCreate after initView, given a null
 * page list and the default index, then started. The pager and the tab adapter keep each other in
 * step: a tab click sets the pager item, and a page selection reselects the tab. EventBus messages
 * reach onReceiveMsg, which handles type 3134 itself and passes every other type to the presenter.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.LinkOpener;
import com.quaralia.app.databinding.ActivityMainBinding;
import com.quaralia.app.databinding.DrawerUserCenterBinding;
import com.quaralia.app.databinding.MainMineBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.v820.main.usercenter.UserCenterFragment;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.h5applets.common.FloatAppletManager;
import com.quaralia.ejs.view.EJSPageFragment;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FrmBaseActivity implements IMain.MainView {
    
    /**
     * Intent extra key; MainStatusActivity passes 0 under it when it opens this screen after a
     * successful refresh.
     */
    public static final String EXTRA_FROMLOGIN = "fromlogin";
    
    public ActivityMainBinding binding;
    /**
     * Resolved when the instance is constructed, so the service has to be available from
     * ServiceLocator before this activity is created.
     */
    private final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
    protected IMain.IPresenter mainPresenter;
    protected MainPagerAdapter pagerAdapter;
    protected MainTabAdapter tabAdapter;
    protected boolean isShow = true;
    /**
     * Page shown on the first load and after a reset; initPagerAdapter falls back to 0 when this
     * is outside the page list.
     */
    public int defaultIndex = 0;
    /**
     * Fraction of the screen width the drawer gets, also passed to the drawer fragment as
     * width_rate; on a 1080-pixel-wide screen the drawer is (int)(1080 × 0.7142857…) = 771 pixels
     * wide.
     */
    protected double widthRate = 0.7142857142857143D;
    /**
     * Kept so that initDrawerFragment can detach the listener it added on an earlier call.
     */
    private DrawerLayout.DrawerListener drawerListener;
    
    public EpointViewPager getPagerContainer() {
        
        return binding.viewPager;
    }
    
    public MainTabAdapter getTabAdapter() {
        return tabAdapter;
    }
    
    public boolean getIsShow() {
        return isShow;
    }
    
    public int getDefaultIndex() {
        return defaultIndex;
    }
    
    public double getWidthRate() {
        return widthRate;
    }
    
    public IMain.IPresenter getMainPresenter() {
        return mainPresenter;
    }
    
    public BigCardView getBcv() {
        return binding.bigCardView;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back handling by the page control is turned off; onBackPressed below decides what Back
        // does.
        pageControl.setBackEnabled(false);
        // EventBus throws if the same subscriber registers twice, so registration only happens
        // when it is not already in place.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // The binding has to exist before initView and the presenter run, because both work on its
        // views.
        binding = ActivityMainBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        getWindow().setBackgroundDrawable(null);

        initView();
        mCommonInfoProvider.setMainTaskId(getTaskId());
        // The presenter is created after initView, so any view callback it makes finds the pager,
        // drawer and tab container already set up.
        mainPresenter = (IMain.IPresenter) FactoryHolder.presenterPool.create("MainPresenter", this, this.pageControl, this);

        // The initial load passes a null list with the default index; showPageFragment sends a
        // null or empty list to the status fragment rather than the pager.
        mainPresenter.setPageList(null, defaultIndex);
        mainPresenter.start();
        // Runs on every creation, but it only adds a fragment for token logins that have an OAuth
        // URL.
        oauthMobileTokenAuthoirzed();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so the login check, the floating applets and any stored h5 intention
        // are checked again whenever the activity becomes visible.
        mainPresenter.checkLoginId();
        FloatAppletManager.loadFloats();
        FloatAppletManager.showFloatIfNeeded();
        openEpth5Intention();
    }
    
    public void initView() {
        pageControl.getNbBar().hide();
        //设置不允许手动滑动
        binding.viewPager.setCanSlide(false);
        // Pages change only from code, such as tab clicks and setCurrentItem. This listener copies
        // each selection onto the tab bar, and the null check covers single-page lists, where no
        // tab adapter is built.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            
            }
            
            @Override
            public void onPageSelected(int index) {
                if (tabAdapter != null) {
                    tabAdapter.selectTab(index);
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int i) {
            
            }
        });
        //宽度
        int width = (int) (DeviceUtil.getScreenWidth(MainActivity.this) * widthRate);
        ViewGroup.LayoutParams params = binding.drawerContainer.getLayoutParams();
        // When the container has no layout params yet, full-size ones are made so that the
        // computed width can still be applied.
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = width;
        binding.drawerContainer.setLayoutParams(params);
        binding.drawerLayout.setScrimColor(
                androidx.core.content.ContextCompat.getColor(MainActivity.this, R.color.white_drawer_bg));
        // Locked closed, so the user can't swipe the drawer open; openDrawer and closeDrawer below
        // still move it from code.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initDrawerFragment(widthRate);
    }
    
    @Override
    public void showPageFragment(List<TabsBean> pageList, int index) {
        // A null list and an empty list both take the else branch, which adds the status fragment
        // (status 1) to fl_status and makes that container visible.
        if (pageList != null && pageList.size() > 0) {
            // A limit of size − 1 keeps every page alive: with 4 pages the limit is 3, so
            // switching pages never destroys one.
            binding.viewPager.setOffscreenPageLimit(pageList.size() - 1);
            initPagerAdapter(pageList, index);
            // The tab bar is built only for two or more pages. With one page, tabAdapter stays as
            // it was (null on first load), which setTips and the page listener check.
            if (pageList.size() > 1) {
                initTabAdapter(pageList, index);
            }
        } else {
            Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 1)
                    .navigation();
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_status, fragment);
            findViewById(R.id.fl_status).setVisibility(View.VISIBLE);
            transaction.commit();
        }
    }
    
    public void initDrawerFragment(double widthRate) {
        Object object;
        // The router result goes into the drawer only if it is one of the two user-center fragment
        // types; otherwise the drawer container is left alone and the close listener does nothing.
        object = PageRouter.getsInstance().build("/fragment/usercenter")
                .withDouble("width_rate", widthRate)
                .withBoolean("show_logout", true)
                .withBoolean("is_drawer", true)
                .navigation();
        final Fragment drawerFragment;
        if (object instanceof UserCenterFragment || object instanceof DrawerUserCenterFragment) {
            drawerFragment = (Fragment) object;
            // replace rather than add, so a repeat call after a reset swaps out the old drawer
            // fragment instead of stacking a second one.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_left_drawer_container, drawerFragment).commit();
        } else {
            drawerFragment = null;
        }
        
        // Removing the previous listener first stops repeated calls from piling up listeners that
        // each hold an older fragment.
        if (drawerListener != null) {
            binding.drawerLayout.removeDrawerListener(drawerListener);
        }
        drawerListener = new DrawerLayout.SimpleDrawerListener() {
            // When the drawer closes, a visible overlay inside the drawer fragment is hidden so
            // the drawer reopens without it; a null binding means the fragment's view is not
            // available, and nothing is done.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (drawerFragment instanceof DrawerUserCenterFragment) {
                    DrawerUserCenterFragment mainMineFragment = (DrawerUserCenterFragment) drawerFragment;
                    DrawerUserCenterBinding userCenterBinding = mainMineFragment.getBinding();
                    if (userCenterBinding == null) {
                        return;
                    }
                    if (userCenterBinding.overlay.getVisibility() == View.VISIBLE) {
                        mainMineFragment.hideOverlay();
                    }
                } else if (drawerFragment instanceof UserCenterFragment) {
                    UserCenterFragment mainMineFragment = (UserCenterFragment) drawerFragment;
                    MainMineBinding mainMineBinding = mainMineFragment.getBinding();
                    if (mainMineBinding == null) {
                        return;
                    }
                    if (mainMineBinding.overlay.getVisibility() == View.VISIBLE) {
                        mainMineFragment.hideOverlay();
                    }
                }
            }
        };
        binding.drawerLayout.addDrawerListener(drawerListener);
    }
    
    public void initPagerAdapter(List<TabsBean> pageList, int index) {
        // An out-of-range index falls back to the first page; with 3 pages, an index of 3 or −1
        // becomes 0.
        if (index < 0 || index > pageList.size() - 1) {
            index = 0;
        }
        // The adapter is created once and reused; later calls, such as the one after a reset, only
        // hand it the new page list.
        if (pagerAdapter == null) {
            pagerAdapter = (MainPagerAdapter) FactoryHolder.adapterPool.create("MainPagerAdapter", getSupportFragmentManager(), pageList);
            binding.viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.updateFragment(pageList);
        }
        binding.viewPager.setCurrentItem(index, false);
    }
    
    public void initTabAdapter(List<TabsBean> pageList, int index) {
        binding.tabContainer.setVisibility(View.VISIBLE);
        // A new tab adapter is created on every call and replaces the field.
        tabAdapter = (MainTabAdapter) FactoryHolder.adapterPool.create("MainTabAdapter", getContext());
        tabAdapter.setTabs(pageList);
        // On each tab click, an EventMessage of type 4097 carrying that tab's bartxtcolor, android
        // and minih5 values is posted, and then the pager jumps to the tab without animation.
        tabAdapter.setupTabs(binding.tabContainer, pageList, position -> {
            TabsBean tabsBean = pageList.get(position);
            com.quaralia.core.receiver.EventMessage message = new EventMessage(4097);
            Map<String, Object> map = new HashMap<>();
            map.put("bartxtcolor", tabsBean.bartxtcolor);
            map.put("android", tabsBean.android);
            map.put("minih5", tabsBean.minih5);
            
            message.data = map;
            org.greenrobot.eventbus.EventBus.getDefault().post(message);
            binding.viewPager.setCurrentItem(position, false);
        });
        // initPagerAdapter set the pager item before this adapter existed, so the page listener
        // could not highlight the tab; it is selected here instead.
        tabAdapter.selectTab(index);
    }
    
    @Override
    public void openDrawer() {
        // The container is made visible before the drawer opens, so its content shows while it
        // slides in.
        binding.drawerContainer.setVisibility(View.VISIBLE);
        binding.drawerLayout.openDrawer(Gravity.START);
    }
    
    @Override
    public boolean isOpen() {
        return binding.drawerLayout.isDrawerOpen(Gravity.START);
    }
    
    @Override
    public void closeDrawer() {
        binding.drawerLayout.closeDrawer(Gravity.START);
    }
    
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(com.quaralia.core.receiver.EventMessage eventMessage) {
        // Type 3134 rebuilds the main screen. The cache directory and the two WebView databases
        // are deleted, other applet tasks are finished, the tab views and pager views are cleared,
        // the presenter reloads and shows its page list, and the drawer fragment is created again.
        if (3134 == eventMessage.type) {

            FileProviderConfig.deleteDir(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));// 删除缓存
            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");
            AppletManager.finishOtherTasks();
            LinearLayout contentView = binding.tabContainer.findViewById(R.id.ll_tab);
            if (contentView != null) {
                contentView.removeAllViews();
            }
            binding.viewPager.removeAllViews();
            // Same null list and default index as the first load, but followed by showPageFragment
            // instead of start.
            mainPresenter.setPageList(null, defaultIndex);
            mainPresenter.showPageFragment();
            initDrawerFragment(widthRate);
        } else {
            mainPresenter.onReceiveMsg(eventMessage);
        }
    }
    
    @Override
    public void setTips(Fragment fragment, int number) {
        // Badges exist only when a tab bar was built. The tab index is the fragment's position in
        // the pager adapter's list, so a fragment that is not in that list gives −1.
        if (tabAdapter != null) {
            List<Fragment> fragmentList = pagerAdapter.getFragments();
            tabAdapter.updateBadge(fragmentList.indexOf(fragment), number);
        }
    }
    
    @Override
    public void goModifyPwd(String HintText, boolean HintFlag) {
        //当强制修改密码生效时 去除取消按钮
        String cancelButtonText;
        if (!HintFlag) {
            cancelButtonText = getString(R.string.cancel);
        } else {
            cancelButtonText = null;
        }
        // The activity's intent serves as a flag store: showing_check_paw_key stays true while the
        // dialog is up, so repeated calls don't stack dialogs, and both buttons set it back to
        // false.
        Intent intent = getIntent();
        
        boolean isShowingChangePwdDialog = intent.getBooleanExtra("showing_check_paw_key", false);
        if (!isShowingChangePwdDialog) {
            intent.putExtra("showing_check_paw_key", true);
            // When HintFlag is set (forced change), the fourth argument is false and the cancel
            // text is null; when it is not set, both are present.
            DialogUtils.showDialog(
                    pageControl.getContext(), getString(R.string.prompt),
                    HintText, !HintFlag,
                    getString(R.string.confirm), cancelButtonText,
                    (dialog, which) -> {
                        intent.putExtra("showing_check_paw_key", false);
                        // With user center 8, confirming opens setPasswordActivity with a
                        // slide-from-bottom transition, and a forced change also passes
                        // isAllowGoBack false. Otherwise changepwd opens with is_force_modify_pwd
                        // equal to HintFlag.
                        if (AppConfig2.isUserCenter8()) {
                            if (!HintFlag) {
                                PageRouter.getsInstance().build("/activity/setPasswordActivity")
                                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                                        .navigation(pageControl.getContext());
                            } else {
                                PageRouter.getsInstance().build("/activity/setPasswordActivity")
                                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                                        .withBoolean("isAllowGoBack", false)
                                        .navigation(pageControl.getContext());
                            }
                        } else {
                            PageRouter.getsInstance().build("/activity/changepwd").withBoolean("is_force_modify_pwd", HintFlag)
                                    .navigation(this);
                        }
                    },
                    (dialog, which) -> {
                        intent.putExtra("showing_check_paw_key", false);
                    }
            
            );
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Hot-start work runs only when the provider reports it is needed, and any pending link is
        // opened after it.
        if (mCommonInfoProvider.needHotStart()) {
            mainPresenter.appHotStart();
            LinkOpener.openPendingLink(getContext());
        }
    }
    
    public boolean openEpth5Intention() {
        Epth5UriBean epth5UriBean = Epth5UriBean.parse("h5://" + ConfigStorage.INSTANCE.getString("epth5_intention"));
        boolean opened = false;
        if (epth5UriBean != null) {
            AppletLauncher.openAppletByBean(this, epth5UriBean, true);
            opened = true;
        }
        ConfigStorage.INSTANCE.putString("epth5_intention", "");
        return opened;
    }
    
    public void oauthMobileTokenAuthoirzed() {
        // Only for the token login type with a non-empty OAuth URL; an EJS page fragment loading
        // that URL is added to fl_sso.
        if (TextUtils.equals("token", mCommonInfoProvider.getLoginType()) &&  !TextUtils.isEmpty(mCommonInfoProvider.getOauthUrl())) {
            EJSBean ejsBean = new EJSBean();
            ejsBean.pageUrl = mCommonInfoProvider.getOauthUrl();
            EJSPageFragment ejsPageFragment = EJSPageFragment.newInstance(ejsBean);
            androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_sso, ejsPageFragment);
            ft.commit();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then hides a showing big card, and otherwise goes to the
        // home screen, which moves this activity to the background instead of finishing it.
        if (isOpen()) {
            closeDrawer();
        } else if (binding.bigCardView != null && binding.bigCardView.getShowing()) {
            binding.bigCardView.hideCard();
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }
    
    @Override
    public boolean enableSlidClose() {
        return false;
    }
    
    @Override
    protected void onDestroy() {
        // Teardown order: the main-running flag is cleared and card animations are cancelled, then
        // the presenter, the pager adapter and the page control are destroyed. The adapter and the
        // page control are nulled, and EventBus is unregistered last.
        super.onDestroy();
        mCommonInfoProvider.setMainRunning(false);
        if (binding.bigCardView != null) {
            binding.bigCardView.cancelAnimations();
        }
        if (mainPresenter != null) {
            mainPresenter.onDestroy();
        }
        if (pagerAdapter != null) {
            pagerAdapter.onDestroy();
            pagerAdapter = null;
        }
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
    
    /**
     * 将结果转发给内嵌的 EJS 页面 fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are not forwarded. A result with data goes to every EJSPageFragment
        // attached to the activity's fragment manager, which is also the manager the pager adapter
        // was given.
        if (data != null && getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof EJSPageFragment) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
    
    //不保存任何状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super throws away everything the superclass wrote, including fragment
        // state, so a recreated activity builds its pages again rather than restoring old
        // fragments.
        outState.clear();
    }
}
