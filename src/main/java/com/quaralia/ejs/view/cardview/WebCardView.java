/*
 * Card view that hosts an EJS web page fragment inside its body container. A load call creates the
 * fragment (plain or Epth5), stores it as ejsFragment, and attaches it to the body in one
 * transaction. That transaction removes any fragment already in the container and tags the new one
 * with a key built from the body id and the page URL. Each time the fragment starts, focus is
 * blocked below its web view's parent. refreshPage forwards to the stored fragment.
 */
package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.view.Epth5CardFragment;
import com.quaralia.ejs.view.EJSPageFragment;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.widget.card.CardContainer;
import com.quaralia.ui.widget.card.CardView;

public class WebCardView extends CardView implements CardContainer {
    protected int defaultHeight;
    protected EJSPageFragment ejsFragment;

    public WebCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebCardView(Context context) {
        super(context);
    }

    public WebCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EJSPageFragment getEjsFragment() {
        return ejsFragment;
    }

    public WebCardView(Context context, int paddingDp) {
        super(context, paddingDp);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs) {
        super.initAttrs(context, attrs);
        // Default height is 50dp converted to pixels for the current screen density.
        defaultHeight = DensityUtil.dpToPx(context, 50f);
    }

    @Override
    public void initBody(Context context) {
        super.initBody(context);
        // A generated id is needed because fragments are added to, and looked up in, this
        // container by id. It also makes the tag key differ between cards.
        rlCardBody.setId(generateViewId());
    }

    public void loadEjsPage(FragmentManager fm, EJSBean ejsBean, int minHeight) {
        EJSPageFragment fragment = createEjsFragment(fm, ejsBean, minHeight, 0);
        if (fragment != null) {
            attachFragment(fm, ejsBean, fragment, buildCacheKey(ejsBean));
        }
    }

    public void loadEpth5Page(FragmentManager fm, EJSBean ejsBean, int minHeight) {
        Epth5CardFragment fragment = createEpth5Fragment(fm, ejsBean, minHeight, 0);
        if (fragment != null) {
            attachFragment(fm, ejsBean, fragment, buildCacheKey(ejsBean));
        }
    }

    /**
     * Body id 12 with pageUrl "a.html" gives "12:a.html", which attachFragment uses as the
     * fragment tag.
     */
    protected String buildCacheKey(EJSBean ejsBean) {
        return rlCardBody.getId() + ":" + ejsBean.pageUrl;
    }

    /**
     * Returns false when no page fragment has been created yet. Otherwise it returns the
     * fragment's pullRefresh result.
     */
    public boolean refreshPage() {
        if (ejsFragment != null) {
            return ejsFragment.pullRefresh();
        }
        return false;
    }

    protected EJSPageFragment createEjsFragment(FragmentManager fm, EJSBean ejsData, int minHeight, int maxHeight) {
        // A null bean or missing body returns null, and the load methods then attach nothing.
        if (ejsData == null || rlCardBody == null) {
            return null;
        }
        // pageStyle is written on the caller's bean itself, so the caller sees the change.
        ejsData.pageStyle = -1;
        ejsFragment = EJSPageFragment.newInstance(ejsData, minHeight, maxHeight, WebCardView.this);
        return ejsFragment;
    }

    protected Epth5CardFragment createEpth5Fragment(FragmentManager fm, EJSBean epth5Bean, int minHeight, int maxHeight) {
        if (epth5Bean == null || rlCardBody == null) {
            return null;
        }
        epth5Bean.pageStyle = -1;
        Epth5CardFragment fragment = Epth5CardFragment.newInstance2(epth5Bean, minHeight, maxHeight, WebCardView.this);
        ejsFragment = fragment;
        return fragment;
    }

    public void attachFragment(FragmentManager fm, EJSBean ejsData, EJSPageFragment fragment, String url) {
        // Old views are cleared before the null checks, so a null manager or fragment leaves an
        // empty body.
        rlCardBody.removeAllViews();
        if (fm == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // Any earlier fragment in this container is removed in the same transaction as the add, so
        // the container holds one page fragment.
        Fragment oldFragment = fm.findFragmentById(rlCardBody.getId());
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        // commit schedules the transaction, so the fragment's views appear after this method
        // returns.
        transaction.add(rlCardBody.getId(), fragment, url).commit();
        // On every ON_START, the web view's parent is set to block descendant focus. This keeps
        // the web view and its siblings from taking focus inside the card.
        fragment.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
            public void onStart() {
                EJSWebView ejsWebView = fragment.getEjsWebView();
                if (ejsWebView != null && ejsWebView.getParent() instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) ejsWebView.getParent();
                    vg.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
            }
        });
    }

    @Override
    public ViewGroup getContentContainer() {
        return rlCardBody;
    }
}
