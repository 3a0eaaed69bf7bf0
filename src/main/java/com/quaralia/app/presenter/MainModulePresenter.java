/*
 * Loads the portals and cards for one tab, identified by tabGuid, and feeds them to the view.
 * obtainPortal reads cached portal lists from ConfigStorage on an IO thread, using keys that
 * combine tabGuid and loginid. When the cache has nothing, it falls back to getPortal network
 * loads. getCards loads the cards of a chosen portal and falls back to model.loadCards if that
 * fails. It then compares them with the model's cached cards to choose how the view updates.
 * currentProtalGuid is shared state: getCards sets it, and getCurrentPortal, refreshCardIfChange
 * and refreshApplicationCards read it. Subscriptions are collected in compositeDisposable, which
 * onDestroy clears before dropping view and control.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.launch.MainDataModel;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainDrawerFragment;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.callback.LoadingView;
import com.quaralia.core.rxjava.observer2.BaseSubscriber;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MainModulePresenter implements IMainModule.IPresenter {
    protected PageHost               control;
    protected IMainModule.IMainView  view;
    protected String                 tabGuid;
    protected IMainModule.IMainModel model;

    /**
     * Starts empty, so getCurrentPortal returns null until a getCards call sets a portal guid.
     */
    protected String currentProtalGuid = "";

    /**
     * getCards, getPortal and the Rx chains that keep their Disposable add it here, so onDestroy
     * can dispose them together.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public MainModulePresenter(PageHost control, IMainModule.IMainView view, String tabGuid) {
        this.control = control;
        this.view = view;
        this.tabGuid = tabGuid;
        this.model = new MainDataModel();
    }

    public IMainModule.IMainView getView() {
        return view;
    }

    public PageHost getControl() {
        return control;
    }

    public IMainModule.IMainModel getModel() {
        return model;
    }

    public String getTabGuid() {
        return tabGuid;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    public String getCurrentProtalGuid() {
        return currentProtalGuid;
    }

    @Override
    public PortalChildrenBean getCurrentPortal() {
        // Searches the children of every cached portal group and returns the first child whose
        // portalguid equals currentProtalGuid. It returns null when there is no cache or no match.
        List<PortalBean> portalList = model.getCachedPortals();
        if (portalList != null) {
            for (PortalBean portalBean : portalList) {
                if (portalBean.children != null) {
                    for (PortalChildrenBean childrenBean : portalBean.children) {
                        if (TextUtils.equals(childrenBean.portalguid, currentProtalGuid)) {
                            return childrenBean;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title is ignored, so the view keeps its current title.
        if (!TextUtils.isEmpty(title)) {
            if (view != null) {
                view.setTitle(title);
            }
        }
    }

    @Override
    public void start() {
        // Quick-start entries come straight from the model. Portals then come from the cache path
        // of obtainPortal, without fold handling.
        view.showAppQuickStart(model.getQuickList());
        obtainPortal(false);
    }

    @Override
    public void refreshAppQuickStart() {
        // Acts only when hosted by MainActivity with a presenter and main model available. The
        // returned list is not used here, and only a failure is shown, as a toast.
        Activity activity = control.getActivity();
        if (activity instanceof MainActivity) {
            IMain.IPresenter mainPresenter = ((MainActivity) activity).getMainPresenter();
            if (mainPresenter != null) {
                IMain.MainModel mainModel = mainPresenter.getMainModel();
                if (mainModel != null) {
                    mainModel.getAppQuickStart(new ResponseCallback<List<QuickBean>>() {
                        @Override
                        public void onResponse(List<QuickBean> quickBeans) {
                        }

                        @Override
                        public void onFailure(int statusCode, String msg, JsonObject resp) {
                            ToastUtil.showShort(msg);
                        }
                    });

                }
            }
        }
    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return model.getCachedPortals();
    }


    @Override
    public void getCards(String protalGuid) {
        // This overload shows no host loading, passes the view as the loading view and refreshes
        // with false.
        currentProtalGuid = protalGuid;
        getCards(protalGuid, view, false, null);
    }

    @Override
    public void getCards(String protalGuid, boolean clear, ResponseCallback<Integer> resp) {
        // The host loading is shown here and hidden in cardGetDataSuccessDeal or the fallback
        // failure path; clear is passed on as the refresh flag.
        currentProtalGuid = protalGuid;
        if (control != null) {
            control.showLoading();
        }
        getCards(protalGuid, view, clear, resp);
    }

    @Override
    public void refreshCardIfChange() {
        // Reloads the current portal with refresh true, so an unchanged list is still passed to
        // updateCards with false as its last argument.
        getCards(currentProtalGuid, view, true, null);
    }

    public void getCards(String protalGuid, LoadingView loadingView, boolean refresh, ResponseCallback<Integer> resp) {
        // In the pair, first holds the cards and second the flag passed to showCardSortView. An
        // empty list with a null flag first reports the portal as deleted, then shows the no-card
        // state and stops.
        Consumer<Pair<List<CardDetailBean>, Boolean>> accept = (listBooleanPair -> {
            List<CardDetailBean> datas = listBooleanPair.first;
            if (listBooleanPair.first != null && listBooleanPair.first.isEmpty() && listBooleanPair.second == null) {
                view.currentProtalDeleted();
            }
            //判断是否有卡片
            if (datas.isEmpty() && !Boolean.TRUE.equals(listBooleanPair.second)) {
                view.showNoCardStatus(true);
                return;
            } else {
                view.showNoCardStatus(false);
            }
            view.showCardSortView(listBooleanPair.second);
            // With no cached cards, the list is shown as a whole; otherwise the mapping below
            // chooses how updateCards is called.
            List<CardDetailBean> cachedDatas = model.getCachedCards();
            if (cachedDatas == null) {
                view.showCards(datas);
            } else {
                //数据存在，diff数据，更新卡片
                SparseIntArray sparseIntArray = getIndexDiffMapping(cachedDatas, datas);
                // Cached [A,B] and new [B,A] map to {0:1,1:0}: same size and no -1, so the last
                // argument is true unless refresh. New [A,C] maps to {0:0,1:-1}, which forces
                // false.
                if (cachedDatas.size() != datas.size() || sparseIntArray.indexOfValue(-1) != -1) {
                    view.updateCards(sparseIntArray, datas, false);
                } else {
                    if (refresh) {
                        view.updateCards(sparseIntArray, datas, false);
                    } else {
                        view.updateCards(sparseIntArray, datas, true);
                    }
                }
            }
        });

        // loadPortalCards for this tab is the primary source. The loading transformer is bound to
        // loadingView, and the subscription is stored for disposal.
        model.loadPortalCards(protalGuid, tabGuid).compose(LoadingTransformers.createTransformerFor(loadingView)).doOnSubscribe(compositeDisposable::add)
                .subscribe(new BaseSubscriber<Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    protected void onFailure(int statusCode, String msg, JsonObject errorData) {
                        // Fallback source. It has no loading transformer, so each callback hides
                        // loading itself.
                        model.loadCards(protalGuid).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(compositeDisposable::add).
                                subscribe(new BaseSubscriber<Pair<List<CardDetailBean>, Boolean>>() {
                                    @Override
                                    protected void onFailure(int errorCode, String errorMsg, JsonObject errorJson) {
                                        if (control != null) {
                                            control.hideLoading();
                                        }
                                        // When both sources fail, the no-card state is shown and
                                        // resp still gets onResponse(null), not onFailure.
                                        view.showNoCardStatus(true);
                                        if (resp != null) {
                                            resp.onResponse(null);
                                        }
                                    }

                                    @Override
                                    protected void onSuccess(Pair<List<CardDetailBean>, Boolean> listBooleanPair) {
                                        if (view != null) {
                                            view.hideLoading();
                                        }
                                        cardGetDataSuccessDeal(accept, listBooleanPair, resp);
                                    }
                                });
                    }

                    @Override
                    protected void onSuccess(Pair<List<CardDetailBean>, Boolean> listBooleanPair) {
                        cardGetDataSuccessDeal(accept, listBooleanPair, resp);
                    }
                });

    }

    /**
     * Hides the host loading and runs the consumer. Any exception it throws is logged and reported
     * as resp.onFailure(0, null, null); otherwise resp gets onResponse(null).
     */
    public void cardGetDataSuccessDeal(Consumer<Pair<List<CardDetailBean>, Boolean>> accept, Pair<List<CardDetailBean>, Boolean> listBooleanPair, ResponseCallback<Integer> resp) {
        if (control != null) {
            control.hideLoading();
        }
        try {
            accept.accept(listBooleanPair);
            if (resp != null) {
                resp.onResponse(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (resp != null) {
                resp.onFailure(0, null, null);
            }
        }
    }

    /**
     * 找出dest中每个元素在src中的位置，生成SparseIntArray数组。
     */
    public <T> SparseIntArray getIndexDiffMapping(List<T> src, List<T> dest) {
        // Key i holds src.indexOf(dest.get(i)), or -1 for an item not in src. For src [A,B,C] and
        // dest [C,X] the result is {0:2,1:-1}. indexOf uses equals, so duplicates map to their
        // first position.
        SparseIntArray sparseIntArray = new SparseIntArray(dest.size());
        for (int i = 0; i < dest.size(); i++) {
            sparseIntArray.append(i, src.indexOf(dest.get(i)));
        }
        return sparseIntArray;
    }

    @Override
    public void obtainPortal(boolean isHaveFoldAndUnfold) {
        // Storage reads and JSON parsing run on an IO thread; the resulting list is handled on the
        // main thread.
        Disposable rxSubscribe = Observable.just(1).map(i -> {
            List<PortalBean> newList = null;
            String loginId = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid");

            // Fold or unfold path. It removes the currently shown portal from the stored
            // single-portal list, saves that list, then makes the first child of its first group
            // the next shown portal.
            if (isHaveFoldAndUnfold) {
                String showingProtalGuidKey = "showing_protalguid_" + tabGuid + loginId;
                String showingProtalGuid = ConfigStorage.INSTANCE.getString(showingProtalGuidKey);
                String getSignPortalKey = "portal_single_" + tabGuid + loginId;
                // 获取对应的门户List，要把当前显示的门户删除
                newList = obtainCatchPortalRemoveCurrentPortal(getSignPortalKey, showingProtalGuid);

                // 抽取一个门户显示，并将其保存
                if (obtainNextDisplayPortalGuid(showingProtalGuidKey, newList)) {
                    return newList;
                }
                //没有找到对应的门户ID
                getPortal("1", true, null, true);
                // No next portal could be chosen, so a style "1" load with card update is started.
                // The empty list makes the subscriber below do nothing.
                return new ArrayList<PortalBean>();
            }
            // Without fold handling, the lookup order is the all-portals cache, then the
            // single-portal cache, then a network load.
            List<PortalBean> beans = obtainCatchPortal("portal_all_" + tabGuid + loginId);
            if (beans != null && !beans.isEmpty()) {
                return beans;
            }
            List<PortalBean> portalBeans = obtainCatchPortal("portal_single_" + tabGuid + loginId);
            if (portalBeans != null && !portalBeans.isEmpty()) {
                return portalBeans;
            }
            getPortal("1", true, null, false);
            return new ArrayList<PortalBean>();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // An empty list changes nothing here; in that case getPortal's own callbacks
                    // update the view.
                    if (list != null && !list.isEmpty()) {
                        model.setCachedPortals(list);
                        view.showPortalDatas();
                        if (isHaveFoldAndUnfold) {
                            //需要重新获取门户，得到门户卡片
                            view.obtainPortalCard();
                        }
                    }
                }, error -> LogFacade.verbose(error::getMessage));
        compositeDisposable.add(rxSubscribe);
    }


    /**
     * Returns null when the key has no stored text; unparsable text also yields null via
     * gPortalBeanHelp.
     */
    public List<PortalBean> obtainCatchPortal(String portalKey) {
        String signPortalJson = ConfigStorage.INSTANCE.getString(portalKey);
        if (!TextUtils.isEmpty(signPortalJson)) {
            return gPortalBeanHelp(signPortalJson);
        }
        return null;
    }

    /**
     * Only the first child of the first group is chosen, and its guid is saved under
     * assignPortalKey. It returns false for a null or empty list, a null first group, no children,
     * or a null first child.
     */
    public boolean obtainNextDisplayPortalGuid(String assignPortalKey, List<PortalBean> portalBeans) {
        PortalChildrenBean childrenBean;
        if (portalBeans != null && !portalBeans.isEmpty()) {
            PortalBean portalBean = portalBeans.get(0);
            if (portalBean == null) {
                return false;
            }
            List<PortalChildrenBean> childrenBeans = portalBean.children;
            if (childrenBeans == null || childrenBeans.isEmpty()) {
                return false;
            }
            childrenBean = childrenBeans.get(0);
            if (childrenBean == null) {
                return false;
            }
            KeyValueUtil.save(assignPortalKey, childrenBean.portalguid);
            return true;
        }
        return false;
    }

    /**
     * 移除一个门户，根据guid
     */
    public List<PortalBean> obtainCatchPortalRemoveCurrentPortal(String spKey, String portalGuid) {
        // If the stored text does not parse, null is returned and nothing is saved.
        String mSelectPlatformStr = ConfigStorage.INSTANCE.getString(spKey);//取出对应SP的门户列表
        List<PortalBean> list = gPortalBeanHelp(mSelectPlatformStr);
        if (list != null) {
            PortalChildrenBean temp = null;
            for (PortalBean bean : list) {
                List<PortalChildrenBean> children = bean.children;
                if (children != null) {
                    for (PortalChildrenBean child : children) {
                        // 获取门户的guid相同，则删除这个门户
                        if (TextUtils.equals(child.portalguid, portalGuid)) {
                            temp = child;
                            break;
                        }
                    }
                    if (temp != null) {
                        children.remove(temp);
                    }
                }
            }
            // The filtered list is written back under the same key, so the removal persists for
            // the next read.
            KeyValueUtil.save(spKey, new Gson().toJson(list));
            return list;
        }
        return null;
    }

    /**
     * Any Gson exception is logged and null is returned.
     */
    public List<PortalBean> gPortalBeanHelp(String str) {
        List<PortalBean> list = null;
        try {
            list = new Gson().fromJson(str, new TypeToken<List<PortalBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void refreshApplicationCards(List<CardDetailBean> cardList) {
        if (cardList != null && !cardList.isEmpty()) {
            // Each card's application list is loaded for currentProtalGuid through flatMap. toList
            // delivers all cards in one update, once every load has finished.
            Disposable rxSubscribe = Observable.fromIterable(cardList).flatMap(cardBean -> model.loadApplicationCards(currentProtalGuid, cardBean).map(lists -> {
                cardBean.setApplicationlist(lists);
                return cardBean;
            }))
                    .compose(LoadingTransformers.createTransformer())
                    .toList().observeOn(AndroidSchedulers.mainThread()).subscribe(cardDetailBean -> {
                        //更新RV
                        view.updateApplicationCards(cardDetailBean);
                    }, e -> {
                        // On error the view only hides its loading; no card is updated.
                        e.printStackTrace();
                        if (view != null) {
                            view.hideLoading();
                        }
                    });
            compositeDisposable.add(rxSubscribe);
        }
    }

    @Override
    public void updateAppQuickStart() {
        // Same source as start(): the model's quick-start list.
        if (view != null) {
            view.showAppQuickStart(model.getQuickList());
        }
    }

    @Override
    public void clickPortalChange(MainDrawerFragment drawer) {
        //判断之前有没有缓存该TAB下的门户
        ICommonInfoProvider iCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        // With a cached all-portals list, the portals show at once and the drawer toggles. A
        // silent refresh follows without the drawer, so it does not toggle again.
        String loginId = iCommonInfoProvider.getExtraJson().optString("loginid");
        String allPortal = ConfigStorage.INSTANCE.getString("portal_all_" + tabGuid + loginId);


        if (!TextUtils.isEmpty(allPortal)) {
            List<PortalBean> portalBeans = gPortalBeanHelp(allPortal);
            if (portalBeans != null) {
                model.setCachedPortals(portalBeans);
                view.showPortalDatas();
                drawer.setShowing(!drawer.getShowing());
                //刷新一次门户
                getPortal(MainDataModel.emptyValue, false, null, false);

                return;
            }
        }
        // Nothing cached, so the drawer is passed to getPortal to toggle once the load succeeds.
        view.showLoading();
        //刷新一次门户
        getPortal(MainDataModel.emptyValue, false, drawer, false);
    }


    @Override
    public void getPortal(String style, boolean isTabChange, MainDrawerFragment drawer, boolean isUpdateCard) {
        // Style "1" is used by the tab and fold paths. On failure, a card-updating tab change
        // reports the failure and falls back to an emptyValue load; a plain tab change shows the
        // tab's no-data state; any other call shows a toast.
        if (TextUtils.equals("1", style)) {
            model.loadPortals(tabGuid, style).compose(LoadingTransformers.createTransformerFor(view)).doOnSubscribe(compositeDisposable::add).subscribe(new BaseSubscriber<List<PortalBean>>() {
                @Override
                protected void onFailure(int statusCode, String msg, JsonObject resp) {
                    if (isTabChange) {
                        if (isUpdateCard) {
                            portalChangeFail();
                            getPortal(MainDataModel.emptyValue, false, null, false);
                        } else {
                            view.showTabNoDataStatus();
                        }
                    } else {
                        ToastUtil.showShort(msg);
                    }
                }

                @Override
                protected void onSuccess(List<PortalBean> portalBeans) {
                    if (view != null) {
                        // Success needs a first group with at least one child. With isUpdateCard,
                        // that first child's guid is saved as the shown portal before its cards
                        // are requested.
                        if (!portalBeans.isEmpty() && portalBeans.get(0).children != null && !portalBeans.get(0).children.isEmpty()) {
                            view.showPortalDatas();
                            if (isUpdateCard) {
                                KeyValueUtil.save(("showing_protalguid_" + tabGuid + ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid")), portalBeans.get(0).children.get(0).portalguid);
                                view.obtainPortalCard();
                            }
                        } else {
                            view.showTabNoDataStatus();
                            if (isUpdateCard) {
                                portalChangeFail();
                                getPortal(MainDataModel.emptyValue, false, null, false);
                            } else {
                                view.showTabNoDataStatus();
                            }
                        }
                    }
                }
            });
        } else {
            // In this branch toasts appear only when a drawer was passed, and the drawer toggles
            // only after a non-empty result.
            model.loadPortals(tabGuid, style).compose(LoadingTransformers.createTransformerFor(view)).doOnSubscribe(compositeDisposable::add).subscribe(new BaseSubscriber<List<PortalBean>>() {
                @Override
                protected void onFailure(int statusCode, String msg, JsonObject resp) {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (drawer != null) {
                        ToastUtil.showShort(control.getContext().getString(R.string.module_portal_fail));
                    }
                }

                @Override
                protected void onSuccess(List<PortalBean> portalBeans) {
                    if (view != null) {
                        view.hideLoading();
                    }
                    if (!portalBeans.isEmpty()) {
                        if (drawer != null) {
                            if (view != null) {
                                view.showPortalDatas();
                            }
                            drawer.setShowing(!drawer.getShowing());
                        }
                    } else {
                        if (drawer != null) {
                            ToastUtil.showShort(control.getContext().getString(R.string.module_portal_fail));
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the no-card state and a localised "portal change failed" toast; it needs control to
     * still be set.
     */
    public void portalChangeFail() {
        view.showNoCardStatus(true);
        ToastUtil.showShort(control.getContext().getString(R.string.module_portal_change_fail));
    }


    @Override
    public void onDestroy() {
        // clear disposes every stored subscription before view and control are dropped.
        compositeDisposable.clear();
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }
}
