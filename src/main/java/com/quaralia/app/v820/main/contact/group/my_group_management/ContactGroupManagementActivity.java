/*
 * Shows the contact group management screen and, on back, offers to save a changed group order
 * before leaving. setupTabs compares a string resource with "1": if it matches, two tabs are
 * hosted in a ViewPager through MainPagerAdapter; otherwise one routed group fragment is added to
 * a plain container. handleBack reads the fragment's isChanged flag and either exits or opens a
 * confirm dialog. Confirming calls saveOrder with a ReplaySubject, and the activity waits on that
 * subject before it shows a toast and exits. In the tab case that subject is zipped with a second
 * one. The disposable from that wait is disposed in onDestroy.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.databinding.ContactGroupManagementBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonFragment;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人管理-我的群组（常用分组和外部联系人分组）
 */
public class ContactGroupManagementActivity extends FrmBaseActivity {
    /**
     * Inflated in onCreate; every later access to views goes through it, so it must be set before
     * initView runs.
     */
    protected ContactGroupManagementBinding binding;

    /**
     * Filled only in the two-tab branch of setupTabs. In handleBack, an empty list with a non-null
     * commonFragment marks single-fragment mode. onDestroy clears it and sets it to null.
     */
    public List<TabsBean> tabs = new ArrayList<>();
    /**
     * 是否显示外部联系人分组，true显示，false不显示
     */
    private Boolean showExternal;
    /**
     * MainPagerAdapter
     */
    private MainPagerAdapter pagerAdapter;
    /**
     * 不显示外部联系人分组时，单独显示的常用分组Fragment
     */
    Fragment commonFragment;
    /**
     * Holds the subscription from the most recent confirmed save. Each press of the confirm button
     * replaces it, and onDestroy disposes it.
     */
    public io.reactivex.disposables.Disposable disposable;
    /**
     * 两个分组的排序结果，合并后统一给出提示
     */
    public final ReplaySubject<Pair<Boolean, String>> firstResult = ReplaySubject.createWithSize(1);
    /**
     * With a replay size of 1, a value pushed before zip subscribes is still delivered. One
     * example is the success pair pushed in showOrderConfirm. Only the latest value is kept.
     */
    public final ReplaySubject<Pair<Boolean, String>> secondResult = ReplaySubject.createWithSize(1);
    /**
     * 公共成功提示标志
     */
    public final String successTag ="success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated without a parent and attached by setLayout, which must happen
        // before initView touches its views.
        binding = ContactGroupManagementBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
    }

    /**
     * 初始化标题、控件及默认数据显示
     */
    public void initView() {
        pageControl.getNbController().show();
        setTitle(getString(R.string.contact_group_admin));
        binding.tabTitle.setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));
        // The navigation bar's left icon routes through handleBack, so the toolbar back and the
        // system back share the unsaved-order check.
        pageControl.getNbController().getViewHolder().leftIcon1.setOnClickListener(v -> handleBack());
        setupTabs();
    }

    /**
     * 点击返回按钮响应
     */
    @Override
    public void onBackPressed() {
        // Calling super here would skip the save prompt; only exitPage reaches
        // super.onBackPressed.
        handleBack();
    }

    /**
     * 点击返回按钮后的操作方法抽取
     */
    public void handleBack() {
        // pagerAdapter is non-null only after setupViewPager has run, which happens only in the
        // two-tab mode.
        if (pagerAdapter != null) {
            // 有2个分组的情况下：
            // 当前页2个分组中有任一个发生了排序变化，均会提示是否保存排序
            Fragment fragment = pagerAdapter.getItem(0);
            // The first page is checked through isChanged, and needsConfirm decides for the rest
            // of the list; here needsConfirm returns false.
            List<Fragment> fragments = pagerAdapter.getFragments();

            if ((fragment instanceof ContactMineGroupCommonFragment &&
                    ((ContactMineGroupCommonFragment) fragment).isChanged()) || needsConfirm(fragments)) {
                // 当拥有2项分组时，先确认新的排序才能再进行其他操作
                showOrderConfirm(fragments);
            } else {
                exitPage();
            }
        } else {
            // 只显示常用分组
            if (tabs.size() == 0 && commonFragment != null) {
                if (commonFragment instanceof ContactMineGroupCommonFragment &&
                        ((ContactMineGroupCommonFragment) commonFragment).isChanged()) {
                    showFragmentOrderConfirm((ContactMineGroupCommonFragment) commonFragment);
                } else {
                    exitPage();
                }
            } else {
                exitPage();
            }
        }
    }

    /**
     * 退出当前页面的方法抽取
     */
    public void exitPage() {
        // Calls the base implementation directly, so closing the page does not loop back into the
        // overridden onBackPressed and handleBack.
        super.onBackPressed();
    }

    /**
     * 初始化tabs
     */
    public void setupTabs() {
        // Is true only when the resource text is exactly "1"; any other value, including an empty
        // one, selects the single-fragment layout.
        showExternal = "1".equals(getString(R.string.contact_showoutcontact));

        if (showExternal) {
            binding.llExternal.setVisibility(View.VISIBLE);
            binding.flNoExternal.setVisibility(View.GONE);

            TabsBean common = new TabsBean();
            {
                // The braces only scope the field assignments. Both tabs get type "0" and differ
                // only in route and name.
                common.type = "0";
                common.android = "/fragment/contactMineGroupCommonFragment";
                common.name = getString(R.string.contact_usual);
            }
            tabs.add(common);

            TabsBean others = new TabsBean();
            {
                others.type = "0";
                // The route comes from getCommonFragmentRoute, which here returns the same route
                // as the first tab, so both pages host a ContactMineGroupCommonFragment.
                others.android = getCommonFragmentRoute();
                others.name = getString(R.string.contact_group_external_people);
            }
            tabs.add(others);

            setupViewPager();
        } else {
            binding.flNoExternal.setVisibility(View.VISIBLE);
            binding.llExternal.setVisibility(View.GONE);
            // The fragment is built by the page router from its route, and the cast assumes the
            // route yields a Fragment. commit is asynchronous, so the fragment is not attached
            // right away.
            commonFragment = (Fragment) PageRouter.getsInstance().build("/fragment/contactMineGroupCommonFragment").navigation();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_no_external, commonFragment).commit();
        }
    }

    /**
     * 显示2个tabs时，设置ViewPager
     */
    public void setupViewPager() {
        // With two tabs the limit is 2 - 1 = 1, which keeps both pages alive, so a reorder made on
        // the hidden page is not lost when the user swipes.
        binding.viewPager.setOffscreenPageLimit(tabs.size() - 1);
        bindPagerAdapter(tabs);
        binding.tabTitle.setupWithViewPager(binding.viewPager);
    }

    /**
     * 绑定ViewPagerAdapter
     *
     * @param tabsBeanList List<TabsBean>
     */
    public void bindPagerAdapter(List<TabsBean> tabsBeanList) {
        // The adapter is created by name through the factory pool from the fragment manager and
        // the tab list; the cast assumes the pool returns a MainPagerAdapter.
        pagerAdapter = (MainPagerAdapter) FactoryHolder.adapterPool.create("MainPagerAdapter", getSupportFragmentManager(), tabsBeanList);
        binding.viewPager.setAdapter(pagerAdapter);
        // Selects the first page without a scroll animation.
        binding.viewPager.setCurrentItem(0, false);
    }

    /**
     * 页面销毁，清空数据、取消订阅与监听
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the ViewPager before the references to it are dropped.
        binding.viewPager.setAdapter(null);
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (commonFragment != null) {
            commonFragment = null;
        }
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
        if (disposable != null) {
            // Disposing stops a pending save result from calling hideLoading, the toast or
            // exitPage after the activity is destroyed.
            disposable.dispose();
        }
    }

    /**
     * 更新分组排序信息
     *
     * @param fragments 包含一个或者两个ContactMineGroupCommonFragment的列表
     */
    public void showOrderConfirm(List<Fragment> fragments) {
        // The positive button saves the order and then exits once the result arrives; the negative
        // button exits without saving.
        DialogUtils.showConfirm(this, getString(R.string.contact_group_order_hint),
                (dialog, which) -> {
                    // 保存分组排序信息
                    showLoading();

                    // 更新第一个分组信息（当前分组）
                    Fragment firstFragment = fragments.get(0);
                    // saveOrder pushes into firstResult only when that fragment's changed flag is
                    // set.
                    if (firstFragment instanceof ContactMineGroupCommonFragment) {
                        ((ContactMineGroupCommonFragment) firstFragment).saveOrder(firstResult);
                    }

                    // 更新第二个分组信息
                    if (needsConfirm(fragments)) {
                        // Forwards the second group and secondResult to prepareOrder.
                        prepareOrder(fragments, secondResult);
                    } else {
                        // When the second group needs no save, a success pair is pushed right away
                        // so that zip has a value to pair with.
                        secondResult.onNext(new Pair<>(true, successTag));
                    }

                    // zip waits for one value from each subject and turns the pair into the toast
                    // text. Because each subject replays its latest value, values pushed before
                    // this subscription are still combined.
                    disposable = Observable.zip(firstResult, secondResult, new io.reactivex.functions.BiFunction<Pair<Boolean, String>, Pair<Boolean, String>, String>() {

                        /**
                         * 根据两个分组的排序结果生成提示文字
                         *
                         * @param firstOrderResult  the first value
                         * @param secondOrderResult the second value
                         * @return the result of the computation
                         * @throws Exception on error
                         */
                        @Override
                        public String apply(Pair<Boolean, String> firstOrderResult, Pair<Boolean, String> secondOrderResult) throws Exception {
                            // Both true gives the success text and both false the general failure
                            // text. If only the first failed, the my-order failure text is used.
                            // Otherwise the second pair's message is shown as it is, so (true, "")
                            // with (false, "x") yields "x".
                            String result = "";
                            if (firstOrderResult.first && secondOrderResult.first) {
                                result = getString(R.string.contact_order_success);
                            } else if (!firstOrderResult.first && !secondOrderResult.first) {
                                result = getString(R.string.contact_order_fail);
                            } else if (!firstOrderResult.first) {
                                result = getString(R.string.contact_my_order_fail);
                            } else {
                                result = secondOrderResult.second;
                            }
                            return result;
                        }
                    })
                            .take(1L)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(s -> {
                                hideLoading();
                                ToastUtil.show(s);
                                exitPage();
                            }, e -> {
                                // On error the loading view is hidden and the message is logged at
                                // verbose level; the page stays open.
                                hideLoading();
                                LogFacade.verbose(e::getMessage);
                            });
                },
                (dialog, which) -> exitPage()
        );
    }

    /**
     * 在需要更新第二个分组信息时，用此方法
     * 传入第二个分组的信息，将第二个分组新的排序结果发送给subject
     *
     * @param fragments 包含分组Fragment的列表
     * @param subject   存放更新信息
     */
    @Deprecated
    public void prepareOrder(List<Fragment> fragments, ReplaySubject<Pair<Boolean, String>> subject) {
    }

    /**
     * 是否需要根据处理第二个分组，true处理，false不处理
     *
     * @param fragments fragments 传入的至少包含一个ContactMineGroupCommonFragment的列表
     * @return true表示需要处理第二个Fragment的信息，false表示不需要
     */
    @Deprecated
    public boolean needsConfirm(List<Fragment> fragments) {
        // Returning false makes handleBack rely only on the first page's isChanged, and makes
        // showOrderConfirm push the success pair into secondResult.
        return false;
    }

    /**
     * 功能路由标志
     *
     * @return String
     */
    public String getCommonFragmentRoute() {
        // Gives the route of the second tab, the same one the first tab uses.
        return "/fragment/contactMineGroupCommonFragment";
    }

    /**
     * 只显示一个分组排序信息
     *
     * @param fragment ContactMineGroupCommonFragment
     */
    public void showFragmentOrderConfirm(ContactMineGroupCommonFragment fragment) {
        // The single-fragment variant of the dialog; it uses only firstResult.
        DialogUtils.showConfirm(this, getString(R.string.contact_group_order_hint),
                (dialog, which) -> {
                    // 保存分组排序信息
                    showLoading();
                    // handleBack reaches this only when isChanged was true, and saveOrder clears
                    // the flag before it sends the request.
                    fragment.saveOrder(firstResult);
                    // Unlike the zip path there is no take(1); the first value delivered shows a
                    // toast and exits the page.
                    disposable = firstResult.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(value -> {
                                // The pair's message is ignored; a false value always shows the
                                // my-order failure text.
                                if (value.first) {
                                    ToastUtil.show(getString(R.string.contact_order_success));
                                } else {
                                    ToastUtil.show(getString(R.string.contact_my_order_fail));
                                }
                                hideLoading();
                                exitPage();
                            }, e -> {
                                hideLoading();
                                LogFacade.verbose(e::getMessage);
                            });
                },
                (dialog, which) -> exitPage());
    }
}
