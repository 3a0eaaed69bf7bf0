/*
 * Hosts one web page or one plain view inside a card body, built on CardView. A page goes in as an
 * EJSFragment: getEjsFragment builds it and keeps it in ejsFragment, an addContent overload
 * commits it into rlCardBody by that view's generated id, and refreshData later delegates to it.
 * Every content path clears rlCardBody before adding anything. The fragment paths then block focus
 * under the web view's parent once the fragment starts. The remaining methods toggle the card, its
 * header, its footer and its tip icon.
 */
package com.quaralia.workarea.project.widget.webcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.ui.widget.card.CardContainer;
import com.quaralia.ui.widget.card.CardView;

public class SZWebCardView extends CardView implements CardContainer
{
    /**
     * Set only by getEjsFragment. The addContent overloads that take a ready fragment leave it
     * unchanged, so refreshData acts on the fragment most recently built here, or finds null if
     * none was built.
     */
    protected EJSFragment ejsFragment;

    /**
     * Smallest fixed content height in pixels, taken from 50 dp through DensityUtil in initAttrs.
     * addContent(View, int) raises smaller fixed heights to it.
     */
    protected int contentHeightUnit;

    public SZWebCardView(Context context) {
        super(context);
    }

    public SZWebCardView(Context context, int style_id) {
        super(context, style_id);
    }

    public SZWebCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SZWebCardView(Context context, AttributeSet attrs, int style_id) {
        super(context, attrs, style_id);
    }

    public EJSFragment getEjsFragment() {
        return ejsFragment;
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs) {
        super.initAttrs(context, attrs);
        contentHeightUnit = DensityUtil.dpToPx(context, 50.0F);
    }

    @Override
    public void initBody(Context context) {
        super.initBody(context);
        // A generated id gives each card's body its own container id, so findFragmentById and the
        // tag from getFragmentTag point to this card only, even when several cards share one
        // FragmentManager.
        rlCardBody.setId(generateViewId());
    }

    /**
     * 添加 ejs
     */
    public void addEJSContent(FragmentManager fragmentManager, EJSBean pageInfo, int minHeight) {
        // Built with maxHeight 0. A null result means pageInfo or rlCardBody was null, and then
        // nothing is added or cleared.
        EJSFragment fragment = getEjsFragment(fragmentManager, pageInfo, minHeight, 0);
        if (fragment != null) {
            addContent(fragmentManager, pageInfo, fragment, getFragmentTag(pageInfo));
        }
    }

    protected String getFragmentTag(EJSBean pageInfo) {
        // For example, body id 12 and pageUrl "a.html" give the tag "12:a.html".
        return rlCardBody.getId() + ":" + pageInfo.pageUrl;
    }

    public boolean refreshData() {
        // Returns false when no fragment has been built yet; otherwise returns the fragment's own
        // pullRefresh result.
        if (ejsFragment != null) {
            return ejsFragment.pullRefresh();
        }
        return false;
    }

    /**
     * 自定义 EJSFragment
     */
    protected EJSFragment getEjsFragment(FragmentManager fragmentManager, EJSBean pageInfo, int minHeight, int maxHeight)
    {
        if (pageInfo == null || rlCardBody == null)
        {
            return null;
        }
        // Overwrites pageStyle on the caller's bean, so the same EJSBean reused elsewhere carries
        // -1 afterwards.
        pageInfo.pageStyle = -1;
        ejsFragment = EJSFragment.newInstance(pageInfo, minHeight, maxHeight, this);
        return ejsFragment;
    }

    /**
     * 添加 EJSFragment，其他类型的 fragment 只记录日志
     */
    public void addContent(AppCompatActivity pageContainer, Fragment fragment, int index, String navigationType)
    {
        // A null activity returns before anything is touched, whereas the other addContent
        // overloads clear rlCardBody first.
        if (pageContainer == null)
        {
            return;
        }
        FragmentManager fragmentManager = pageContainer.getSupportFragmentManager();
        // Only an EJSFragment can be placed. Any other fragment is logged, and the body is left as
        // it was.
        if (fragment instanceof EJSFragment)
        {
            addContent(fragmentManager, (EJSFragment) fragment, navigationType);
        }
        else
        {
            LogFacade.warn(() -> "fragment not a instance of com.quaralia.ejs.view.EJSFragment");
        }
    }

    /**
     * EJS 页面添加
     */
    public void addContent(FragmentManager fragmentManager, EJSBean pageInfo, EJSFragment fragment, String navigationType) {
        // Views are cleared even when the manager or the fragment is null, so a call that adds
        // nothing still leaves an empty body.
        rlCardBody.removeAllViews();
        if (fragmentManager == null || fragment == null) {
            return;
        }
        // 先移除卡片中已有的 fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The earlier fragment is found by the card's body id, so it is removed whatever page it
        // showed.
        Fragment fragmentExist = fragmentManager.findFragmentById(rlCardBody.getId());
        if (fragmentExist != null) {
            // Removal and add share one transaction, so the body never holds both the old and the
            // new fragment at once.
            transaction.remove(fragmentExist);
        }
        // commitAllowingStateLoss lets this run after the host has saved its state; the change can
        // then be lost if that saved state is restored.
        transaction.add(rlCardBody.getId(), fragment, navigationType).commitAllowingStateLoss();
        // Fires on each ON_START of the fragment, once its views exist. It sets
        // FOCUS_BLOCK_DESCENDANTS on the web view's direct parent, so neither the web view nor its
        // siblings can take focus. If the web view or a ViewGroup parent is absent, nothing
        // changes.
        fragment.getLifecycle().addObserver(new LifecycleObserver()
        {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onStart() {
                EJSWebView ejsWebView = fragment.getEjsWebView();
                if (ejsWebView != null) {
                    ViewParent parent = ejsWebView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    }
                }
            }
        });
    }

    /**
     * 打开 EJSfragment
     */
    public void addContent(FragmentManager fragmentManager, EJSFragment f, String navigationType) {
        rlCardBody.removeAllViews();
        if (fragmentManager == null || f == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Unlike the overload that takes an EJSBean, this removes no fragment already in the body,
        // so an earlier one stays attached to the same container.
        transaction.add(rlCardBody.getId(), f, navigationType).commitAllowingStateLoss();
        // Same ON_START focus block as in the other fragment overload.
        f.getLifecycle().addObserver(new LifecycleObserver()
        {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onStart() {
                EJSWebView ejsWebView = f.getEjsWebView();
                if (ejsWebView != null) {
                    ViewParent parent = ejsWebView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    }
                }
            }
        });
    }

    public void show() {
        this.setVisibility(View.VISIBLE);

    }

    public void hihe() {
        // GONE takes the whole card out of layout, not just out of sight.
        this.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        headerViewHolder.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        headerViewHolder.setVisibility(View.GONE);
    }

    public void showActionBar() {
        footerViewHolder.setVisibility(View.VISIBLE);
    }

    public void hideActionBar() {
        footerViewHolder.setVisibility(View.GONE);
    }

    /**
     * 自定义设置左边标题
     */
    public void setTitle(String title, int drewResource) {
        setHeadLeft1Icon(drewResource);
        setHeadBtnLeft2Text(title);
    }

    /**
     * 自定义设置左边标题
     */
    public void setTitle(String title, String url)
    {
        setHeadBtnLeft2Text(title);
        setHeadLeft1Icon(url);
    }

    public void addTitleBtn(String menuName, View.OnClickListener listener) {
        setHeadBtnLeft2Text(menuName);
        // A null listener keeps whatever click listener leftButton already had.
        if (listener != null) {
            headerViewHolder.leftButton.setOnClickListener(listener);
        }
    }

    public void showTip(String text) {
        // Shows the ivRightTop icon together with a fixed short toast message.
        ivRightTop.setVisibility(View.VISIBLE);
        ToastUtil.showShort("\u6682\u4e0d\u652f\u6301\u8bbe\u7f6etip\u6587\u5b57");
    }

    public void hideTip() {
        // INVISIBLE, unlike GONE, keeps the icon's space, so the header layout does not shift.
        ivRightTop.setVisibility(View.INVISIBLE);
    }

    @Override
    public ViewGroup getContentContainer() {
        // Gives CardContainer callers the same rlCardBody that the addContent overloads fill.
        return rlCardBody;
    }

    public void addContent(View contentView, int contentHeight) {
        // With a null rlCardBody, the call does nothing at all.
        if (rlCardBody != null) {
            rlCardBody.removeAllViews();
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged. Any other negative
            // value, and any fixed height below contentHeightUnit, become contentHeightUnit. With
            // a unit of 100 px: 30 becomes 100, 150 stays 150, -1 stays -1, and -5 becomes 100.
            if ((contentHeight >= 0 && contentHeight < contentHeightUnit) || contentHeight < -2) {
                contentHeight = contentHeightUnit;
            }
            // A null view still leaves the body cleared.
            if (contentView != null) {
                RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
                rlCardBody.addView(contentView, relParam);
            }
        }
    }
}
