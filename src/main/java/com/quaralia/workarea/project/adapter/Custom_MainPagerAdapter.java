/*
 * Builds one page fragment per main tab and picks how to build it from the tab's type string. Type
 * "0" asks PageRouter for the native page at the tab's android path, passing tabguid and obj. Type
 * "1" wraps the tab's h5 address in an EJS fragment, and "2" opens the minih5 address as an Epth5
 * page. Exactly one fragment is appended per tab, so fragments index i matches mainTabList entry
 * i.
 */
package com.quaralia.workarea.project.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.view.Epth5PageFragment;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.workarea.project.view.Custom_EjsFragment;

import java.io.Serializable;
import java.util.List;

/***
 *
 * 首页pageradapter
 **/

public class Custom_MainPagerAdapter extends MainPagerAdapter {
    public Custom_MainPagerAdapter(FragmentManager fm, List<TabsBean> mainTabList) {
        super(fm, mainTabList);
    }

    @Override
    public void createFragment() {
        for (int i = 0; i < mainTabList.size(); i++) {
            Fragment fragment = null;
            final TabsBean tabsBean = mainTabList.get(i);
            if (TextUtils.equals(tabsBean.type, "0")) {
                //原生页面
                try {
                    fragment = (Fragment) PageRouter.getsInstance()
                            .build(tabsBean.android)
                            .withString("tabguid", tabsBean.tabguid)
                            .withSerializable("obj", (Serializable) tabsBean.obj)
                            .navigation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tabsBean.type, "1")) {
                //ejs
                EJSBean ejs = new EJSBean(tabsBean.h5);
                ejs.h5appguid = tabsBean.applicationguid;
                fragment = Custom_EjsFragment.newInstance(ejs, true);
            } else if (TextUtils.equals(tabsBean.type, "2")) {
                //小程序模式
                EJSBean ejs = new EJSBean(tabsBean.minih5);
                // Set before newInstance4 so the bean already carries it when it is handed over.
                ejs.pageStyle = -1;
                registerBeanTemplateParamsCallback(ejs, tabsBean);
                fragment = Epth5PageFragment.newInstance4(ejs);
            }
            if (fragment == null) {
                // Covers an unknown type and a failed route alike: a routing exception is printed
                // and caught, leaving fragment null, and that tab gets the status fragment for its
                // tabguid.
                fragment = getStatusFragment(tabsBean.tabguid);
            }
            fragments.add(fragment);
        }
    }
}
