/*
 * Builds one Fragment per main-screen tab and serves them to a ViewPager by position. Each
 * TabsBean's type picks the source: "0" routes to the path in its android field with tabguid and
 * obj, "1" opens an EJS page from h5, and "2" an Epth5 page from minih5. Any other type, or a
 * failed route, gets a status page. updateFragment removes the old fragments, rebuilds the list
 * and notifies the pager, and getItemPosition makes the pager recreate every page. After onDestroy
 * the lists and manager are null, so methods that read them throw NullPointerException.
 */
package com.quaralia.app.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.view.MainStatusFragment;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.view.Epth5PageFragment;
import com.quaralia.ejs.view.EJSPageFragment;
import com.quaralia.pagerouter.core.PageRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面Pager适配器
 *
 */

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * 主页面Tab动态数据
     */
    protected List<TabsBean> mainTabList;
    /**
     * 存放Fragment的集合
     */
    protected List<Fragment> fragments;
    /**
     * 主页面Tab的Fragment管理器
     */
    protected FragmentManager fm;

    public List<TabsBean> getMainTabList() {
        return mainTabList;
    }

    public FragmentManager getFm() {
        return fm;
    }

    public MainPagerAdapter(FragmentManager fm, List<TabsBean> mainTabList) {
        super(fm);
        this.mainTabList = mainTabList;
        fragments = new ArrayList<>();
        this.fm = fm;
        // Fragments are built eagerly, so the list holds one entry per tab in tab order from the
        // start.
        createFragment();
    }

    /**
     * 更新Tab项数据及Fragment
     * 
     * @param mainTabList 主页面Tab动态数据
     */
    public void updateFragment(List<TabsBean> mainTabList) {
        this.mainTabList = mainTabList;
        if (fragments.size() > 0) {
            // FragmentPagerAdapter looks up existing fragments by tag for each position, so old
            // ones still in the manager would be reattached instead of getItem being called.
            FragmentTransaction transaction = fm.beginTransaction();
            // 移除旧的Fragment
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
            // Runs the removal immediately so it has finished before the pager asks for the new
            // fragments.
            fm.executePendingTransactions();
        }
        fragments.clear();
        createFragment();
        // Together with POSITION_NONE, this makes the pager drop every page and create each one
        // again.
        notifyDataSetChanged();
    }

    public void createFragment() {
        for (TabsBean tabsBean : mainTabList) {
            Fragment fragment = null;
            if (TextUtils.equals(tabsBean.type, "0")) {
                // Routing errors, including a ClassCastException when obj is not Serializable or
                // the result is not a Fragment, are printed and leave fragment null.
                try {
                    fragment = (Fragment) PageRouter.getsInstance().build(tabsBean.android)
                            .withString("tabguid", tabsBean.tabguid)
                            .withSerializable("obj",(Serializable) tabsBean.obj)
                            .navigation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tabsBean.type, "1")) {
                EJSBean ejsBean = new EJSBean(tabsBean.h5);
                ejsBean.h5appguid = tabsBean.applicationguid;
                fragment = EJSPageFragment.newInstance(ejsBean, true);
            } else if (TextUtils.equals(tabsBean.type, "2")) {
                EJSBean ejsBean = new EJSBean(tabsBean.minih5);
                ejsBean.pageStyle = -1;
                // The tabguid substitution is registered on the bean before the fragment is
                // created from it.
                registerBeanTemplateParamsCallback(ejsBean, tabsBean);
                fragment = Epth5PageFragment.newInstance4(ejsBean);
            }
            // Tab页面无法创建时 跳到异常页面
            if (fragment == null) {
                fragment = getStatusFragment(tabsBean.tabguid);
            }
            // One entry is added per tab even on failure, which keeps indexes aligned with
            // mainTabList for getItem and getPageTitle.
            fragments.add(fragment);
        }
    }

    public void registerBeanTemplateParamsCallback(EJSBean ejsBean, final TabsBean tabsBean) {
        ejsBean.registerTemplateParamsFunc(new StorageApi.Epth5PlatformParamTemplateFun() {
            @Override
            public String onGetEpth5PriParam(String title) {
                // Every occurrence is replaced; for example, page?id={{tabguid}} with tabguid T1
                // becomes page?id=T1, and text without the marker comes back unchanged.
                if (title.contains("{{tabguid}}")) {
                    return title.replace("{{tabguid}}", tabsBean.tabguid);
                }
                return title;
            }
        });
    }

    /**
     * 获取指定的Fragment
     *
     * @param position Fragment的位置
     * @return 指定的Fragment实例
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 获取异常页面
     */
    public Fragment getStatusFragment(String tabguid) {
        // Status 3 is passed to the router. If the result is a MainStatusFragment, retry only
        // shows a toast and does not reload the tab.
        Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus")
                .withString("tabguid", tabguid).withInt("status", 3).navigation();
        if (fragment instanceof MainStatusFragment) {
            ((MainStatusFragment) fragment).setOnRetryClickListener(
                    view -> ToastUtil.showShort(fragment.getContext().getString(R.string.main_router_error)));
        }
        return fragment;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        // Counts tabs, which equals the fragment count because createFragment adds one fragment
        // per tab.
        return mainTabList.size();
    }

    public List<TabsBean> getPageList() {
        return mainTabList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mainTabList.get(position).name;
    }

    public void onDestroy() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }

        if (fm != null) {
            fm = null;
        }

        if (mainTabList != null) {
            // Clears the list in place, so the list object the caller passed in is emptied too.
            mainTabList.clear();
            mainTabList = null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone so that notifyDataSetChanged recreates all pages instead of
        // keeping old ones.
        return POSITION_NONE;
    }
}
