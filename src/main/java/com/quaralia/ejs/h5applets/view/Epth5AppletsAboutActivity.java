/*
 * Shows an applet's About page (icon, name, description, version, publisher, appid, optional alias
 * and filing number) from the Epth5Bean passed in the intent. onCreate reads the bean and merges a
 * cached description into it, binds the views and fills them. When the detail's updateNow allows
 * it, the page then fetches a fresh detail, caches it, copies it into the bean's detail and fills
 * the views again. Only details of type Epth5DetailBean are displayed; any other detail type
 * leaves the views blank. The activity registers itself with AppletManager as the container for
 * the appid and disposes any pending request when destroyed.
 */
package com.quaralia.ejs.h5applets.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.bumptech.glide.Glide;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.observer2.BaseTransformer;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.cache.ParamCache;
import com.quaralia.ejs.h5applets.common.AppletContainer;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.ejs.net.DetailRequests;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 关于界面
 */
public class Epth5AppletsAboutActivity extends FrmBaseActivity implements AppletContainer {

    /**
     * Read from the intent extra stored under the empty key; when it is null, fillData and
     * loadRemoteDetail do nothing and getAppid returns an empty string.
     */
    protected Epth5Bean bean;

    protected RoundedImageView logoView;
    protected TextView titleView;
    protected TextView desView;
    protected TextView versionView;
    protected TextView appidView;
    protected TextView isvView;
    protected TextView aliasTipView;
    protected TextView aliasView;
    protected TextView filingNumberView;
    /**
     * Pending remote detail request, disposed in onDestroy so its callback does not redraw a
     * destroyed page.
     */
    protected Disposable detailSubscription = null;

    /**
     * The bean is stored under the empty key, which is the key loadIntentBean reads, so the two
     * must match.
     */
    public static void go(Context context, Epth5Bean bean) {
        Intent intent = new Intent(context, Epth5AppletsAboutActivity.class);
        intent.putExtra("", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bindViews looks up views, and the bean is loaded before
        // fillData needs it.
        setLayout(R.layout.ejs_epth5_about_activity);

        loadIntentBean();
        bindViews();
        fillData();
        loadRemoteDetail();
    }

    public void bindViews() {
        logoView = findViewById(R.id.riv_logo);

        titleView = findViewById(R.id.tv_epth5_title);
        desView = findViewById(R.id.tv_epth5_des);
        versionView = findViewById(R.id.tv_version);
        appidView = findViewById(R.id.tv_appid);
        isvView = findViewById(R.id.tv_isv);
        aliasTipView = findViewById(R.id.tv_alias_tip);
        aliasView = findViewById(R.id.tv_alias);
        filingNumberView = findViewById(R.id.tv_filing_number);
        pageControl.getNbController().hide();
    }

    /**
     * Runs from onCreate and again after mergeDetail, so each call re-registers the container,
     * reloads the icon and sets every text and visibility again.
     */
    public void fillData() {
        if (bean != null && bean.epth5Detail instanceof Epth5DetailBean) {
            final Epth5DetailBean detail = (Epth5DetailBean) bean.epth5Detail;
            AppletManager.registerApplet(detail.getAppid(), (AppletContainer) this);
            String iconUrl = detail.getIcon();
            Glide.with(this)
                    .load(iconUrl)
                    .into(logoView);

            String name = detail.getName();
            String des = detail.getDes();
            String version = detail.getVersion();
            String isv = detail.getIsv();
            String source = detail.getSource();
            String appkeyalias = detail.getAppkeyalias();
            String filingnumber = detail.getFilingnumber();
            titleView.setText(name);
            if (!TextUtils.isEmpty(des)) {
                desView.setText(Html.fromHtml(des));
            }
            versionView.setText(version);
            // A non-empty source is shown in place of isv; with source empty and isv "X", the view
            // shows "X".
            if (TextUtils.isEmpty(detail.getSource()) || TextUtils.equals(detail.getSource(), "")) {
                isvView.setText(isv);
            } else {
                isvView.setText(source);
            }
            appidView.setText(detail.getAppid());

            // The alias label and value are shown or hidden together.
            if (!TextUtils.isEmpty(appkeyalias)) {
                aliasTipView.setVisibility(View.VISIBLE);
                aliasView.setVisibility(View.VISIBLE);
                aliasView.setText(appkeyalias);
            } else {
                aliasTipView.setVisibility(View.GONE);
                aliasView.setVisibility(View.GONE);
            }

            // The filing number is underlined and clickable; a tap opens the detail's query URL in
            // a web loader, or the default URL resource when that is empty.
            if (!TextUtils.isEmpty(filingnumber)) {
                filingNumberView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                filingNumberView.setText(filingnumber);
                filingNumberView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Epth5AppletsAboutActivity.this, EJSWebLoader.class);
                        String filingnumberqueryurl = detail.getFilingnumberqueryurl();
                        if (TextUtils.isEmpty(filingnumberqueryurl)) {
                            filingnumberqueryurl = getString(R.string.ejs_filing_number_url);
                        }
                        intent.putExtra("", new EJSBean(filingnumberqueryurl));
                        startActivity(intent);
                    }
                });
            } else {
                filingNumberView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the description is taken from the detail cached in ParamCache, and only when it is
     * non-empty; every other field keeps the value from the intent.
     */
    public void loadIntentBean() {
        bean = (Epth5Bean) getIntent().getSerializableExtra("");
        if (bean != null && bean.epth5Detail instanceof Epth5DetailBean) {
            Epth5DetailBean epth5Detail = (Epth5DetailBean) bean.epth5Detail;
            // getAppid reads the bean assigned just above, so this cache lookup depends on that
            // assignment coming first.
            IEpth5DetailBean iEpth5DetailBean = ParamCache.getInstance(getAppid(), bean.epth5UriBean.isDebug()).getDetailBean();
            if (iEpth5DetailBean instanceof Epth5DetailBean) {
                Epth5DetailBean bean = (Epth5DetailBean) iEpth5DetailBean;
                String des = bean.getDes();
                if (!TextUtils.isEmpty(des)) {
                    epth5Detail.setDes(des);
                }
            }
        }
    }

    @Override
    public String getAppid() {
        return bean != null ? bean.getAppid() : "";
    }

    @Override
    public Epth5Bean getBean() {
        return bean;
    }

    /**
     * Fetches only when updateNow returns true and the bean has a uri. The transformer saves the
     * response to ParamCache before the subscriber merges it, and errors are only printed.
     */
    public void loadRemoteDetail() {
        if (bean != null && bean.epth5Detail instanceof Epth5DetailBean) {
            final Epth5DetailBean epth5Detail = (Epth5DetailBean) bean.epth5Detail;
            if (!epth5Detail.updateNow()) {
                return;
            }
            Epth5UriBean uriBean = bean.epth5UriBean;
            if (uriBean != null) {
                Observable<BaseData<Epth5DetailBean>> observable = DetailRequests.getAppDetail(uriBean);
                if (observable != null) {
                    detailSubscription = observable.compose(LoadingTransformers.<BaseData<Epth5DetailBean>>createTransformer())
                            .compose(new BaseTransformer<Epth5DetailBean, Epth5DetailBean>(){
                                @Override
                                public Epth5DetailBean convert(Epth5DetailBean epth5DetailBean) throws Exception {
                                    ParamCache.saveDetailBean(epth5DetailBean, uriBean.isDebug());
                                    return epth5DetailBean;
                                }
                            })
                            .subscribe((Consumer<Epth5DetailBean>) epth5DetailBean -> mergeDetail(epth5Detail, epth5DetailBean),
                                    (Consumer<Throwable>) Throwable::printStackTrace);
                }
            }
        }
    }

    /**
     * Copies the fetched fields into the bean's existing detail object instead of replacing it, so
     * callers of getBean see the update, then redraws; a null result is ignored.
     */
    private void mergeDetail(Epth5DetailBean src, Epth5DetailBean detail) throws Exception {
        if (detail != null) {
            src.copyFrom(detail);
            fillData();
        }
    }

    @Override
    public void forceFinish() {
        finish();
        // The transition is set right after finish so that the page slides out downward.
        overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        if (detailSubscription != null && !detailSubscription.isDisposed()) {
            detailSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean shouldKeepAlive() {
        return false;
    }
}
