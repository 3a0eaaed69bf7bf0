/*
 * Wraps the portal and card requests, turning each JSON response into bean lists on the io
 * scheduler and keeping the latest results in fields. loadPortals fills portalList and stores the
 * raw portal array under a key built from guid, login id and type. loadPortalCards and loadCards
 * both replace cardList, and both may first move the old list into previousCardList, which
 * getCachedCards returns. loadPortalCards stores the whole card response under a key built from
 * login id and portal guid, and loadCards builds that same key format to parse cards without a
 * network call.
 */
package com.quaralia.app.launch;

import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.core.rxjava.observer2.BaseTransformer;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MainDataModel implements IMainModule.IMainModel {
    /**
     * Written on the io thread in loadPortals and read through getCachedPortals, so it is volatile
     * for visibility across threads.
     */
    protected volatile List<PortalBean> portalList;
    protected List<CardDetailBean> cardList;
    /**
     * Holds the list from before the last card load. loadPortalCards shifts it only when a current
     * list exists, while loadCards always shifts, even when the current list is still null.
     */
    protected List<CardDetailBean> previousCardList;
    public static final String emptyValue = null;
    protected final Gson gson = new Gson();
    private ICommonInfoProvider commonInfo = ServiceLocator.requireService(ICommonInfoProvider.class);

    @Override
    public List<PortalBean> getCachedPortals() {
        return portalList;
    }

    @Override
    public void setCachedPortals(final List<PortalBean> portals) {
        this.portalList = portals;
    }

    @Override
    public Observable<List<PortalBean>> loadPortals(final String guid, final String type) {

        return AppApiRequests.setDefaultPortal(guid,type).compose(new BaseTransformer<JsonObject, List<PortalBean>>() {
            @Override
            public List<PortalBean> convert(JsonObject json) throws Exception {
                // The login id is appended to the guid in the key, so caches of different users
                // for the same portal do not collide.
                String loginid = commonInfo.getExtraJson().optString("loginid");
                JsonElement portal = json.get("portal");
                // Only type "1" uses the single-portal prefix; every other type value, null
                // included, goes to the all-portal prefix.
                if(TextUtils.equals(type,"1")){
                    KeyValueUtil.save("portal_single_" + guid+loginid, portal);
                }else{
                    KeyValueUtil.save("portal_all_" + guid+loginid, portal);
                }
                // "portal" must be a JSON array; when it is missing or of another kind, this
                // conversion throws and no list is returned.
                JsonArray portals = portal.getAsJsonArray();
                portalList = gson.fromJson(portals, new TypeToken<List<PortalBean>>() {
                }.getType());
                return portalList;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public List<CardDetailBean> getCachedCards() {
        return previousCardList;
    }

    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> loadPortalCards(final String portalGuid, final String type) {
        return AppApiRequests.getTabList(portalGuid,type)
                .compose(new BaseTransformer<JsonObject, Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public Pair<List<CardDetailBean>, Boolean> convert(JsonObject json) throws Exception {
                        // A portal flagged as deleted ("portalDel" equal to "1") returns at once:
                        // nothing is stored, cardList is untouched, and the pair holds an empty
                        // list with a null Boolean, so subscribers must not unbox the second value
                        // blindly.
                        if (json.has("portalDel") && TextUtils.equals(json.get("portalDel").getAsString(), "1")) {
                            return new Pair<>(new ArrayList<>(), null);
                        } else {
                            //保存首页加载数据
                            KeyValueUtil.save(String.format("showing_protalguid_%s_%s\uff1f", commonInfo.getExtraJson().opt("loginid"), portalGuid), json,false);
                            JsonArray cardList = json.get("cardlist").getAsJsonArray();
                            // "hasorderbtn" must be present; without it json.get returns null and
                            // getAsString throws.
                            boolean hasOrderBtn = TextUtils.equals(json.get("hasorderbtn").getAsString(), "1");
                            if (MainDataModel.this.cardList != null) {
                                previousCardList = MainDataModel.this.cardList;
                            }

                            // A parse failure is logged and swallowed, leaving cardList at its
                            // earlier value, so the pair can carry the previous list rather than
                            // an empty one.
                            try {
                                MainDataModel.this.cardList = gson.fromJson(cardList, new TypeToken<List<CardDetailBean>>() {
                                }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Null is possible here only when parsing failed and no earlier list
                            // existed; the empty list keeps the pair's first value non-null.
                            if (MainDataModel.this.cardList == null) {
                                MainDataModel.this.cardList = new ArrayList<>();
                            }

                            return new Pair<>(MainDataModel.this.cardList, hasOrderBtn);
                        }
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> loadCards(String guid) {
        // subscribeOn applies to the whole chain, so the storage read and parsing in map also run
        // on the io scheduler.
        return Observable.just(guid)
                .subscribeOn(Schedulers.io())
                .map(cachedGuid -> {
                        String json = ConfigStorage.INSTANCE.getString(String.format("showing_protalguid_%s_%s\uff1f",commonInfo.getExtraJson().opt("loginid"),cachedGuid));
                        JsonObject jsonObject = gson.fromJson(json,JsonObject.class);
                        // A missing stored response or a missing "hasorderbtn" leaves the flag
                        // false.
                        boolean hasOrderBtn=false;
                        if(null!=jsonObject){
                            JsonElement hasorderbtn = jsonObject.get("hasorderbtn");
                            hasOrderBtn = null != hasorderbtn && TextUtils.equals(hasorderbtn.getAsString(), "1");
                        }
                        // Unlike loadPortalCards, the shift is unconditional, so previousCardList
                        // becomes null when no list has been loaded yet.
                        previousCardList = cardList;

                        // With nothing stored, jsonObject is null and get throws; the catch
                        // absorbs it, cardList keeps its value, and the pair repeats that list.
                        try {
                            JsonArray cardList = jsonObject.get("cardlist").getAsJsonArray();
                            MainDataModel.this.cardList = gson.fromJson(cardList, new TypeToken<List<CardDetailBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (MainDataModel.this.cardList == null) {
                            MainDataModel.this.cardList = new ArrayList<>();
                        }

                        return new Pair<>(MainDataModel.this.cardList, hasOrderBtn);
                });
    }


    @Override
    public List<QuickBean> getQuickList() {
        // Reads the key that getAppQuickStart writes, built from the "loginid_" value plus a fixed
        // suffix. A missing or empty value gives null rather than an empty list.
        String quickList = ConfigStorage.INSTANCE.getString(commonInfo.getExtraJson().optString("loginid_") + "AppQuickStart");
        if (TextUtils.isEmpty(quickList)) {
            return null;
        } else {
            return gson.fromJson(quickList, new TypeToken<List<QuickBean>>() {
            }.getType());
        }
    }

    @Override
    public Observable<List<ApplicationBean>> loadApplicationCards(String portalguid, CardDetailBean clickItem) {
        return AppApiRequests.setPortalCard(portalguid, clickItem)
                .compose(new BaseTransformer<JsonObject, List<ApplicationBean>>() {
                    @Override
                    public List<ApplicationBean> convert(JsonObject json) throws Exception {
                        // This local hides the portalList field, so loading application cards
                        // never changes the cached portals.
                        List<ApplicationBean> portalList;
                        try {
                            JsonArray portalsJson = json.get("list").getAsJsonArray();
                            portalList = gson.fromJson(portalsJson, new TypeToken<List<ApplicationBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            // A missing "list" or an array Gson cannot parse yields an empty list
                            // instead of an error.
                            e.printStackTrace();
                            portalList = new ArrayList<>();
                        }
                        return portalList;
                    }
                }).subscribeOn(Schedulers.io());
    }
}
