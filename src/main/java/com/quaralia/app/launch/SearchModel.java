/*
 * Runs a keyword search over contacts, departments, IM groups, IM message history and apps, and
 * collects the hits into one shared results list of string maps. searchType, read from the
 * launching Intent, picks the sources: types 5, 2 and 6 query one source, while the rest run a
 * callback chain that starts at contacts, and only -1 walks contacts, groups, messages and apps in
 * full. Each section adds a header map with "tabname" and "more", then its rows. Each success
 * handler compares its requestCode with SearchPresenter.requestCode and drops replies from
 * superseded searches.
 */
package com.quaralia.app.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.ISearch;
import com.quaralia.app.presenter.SearchPresenter;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.AppContext;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchModel implements ISearch.ISearchModel {
    protected Gson gson;
    protected Context context;
    /**
     * Row cap per section. It starts from search_show_count and is overwritten by getCount for
     * single-source types, so its value depends on whether getCount has run yet.
     */
    protected int searchCount;
    protected int searchType; // 搜索类型，由 Intent 的 TAG 传入，-1 为全部搜索

    /**
     * Tabs for the all-sources search, filled only by initModules. Their codes match the
     * searchType values this class branches on for contacts (0), groups (2), apps (5) and
     * departments (6).
     */
    protected List<ModuleBean> modules;
    /**
     * Output shared by every search stage: header maps interleaved with row maps, in the order the
     * stages finish. getSearchResults returns this same list, so callers see later stages
     * appending to it.
     */
    protected final List<Map<String, String>> results;

    @Deprecated
    public SearchModel(Intent intent, Context con) {
        modules = new ArrayList<>();
        results = new ArrayList<>();
        gson = new Gson();
        // toIntWithDefault falls back to 6 when the resource text is not a number.
        searchCount = com.quaralia.core.util.text.StringUtil.toIntWithDefault(AppContext.getApplication().getBaseContext().getString(R.string.search_show_count), 6);
        // Must be set before initModules below, which branches on it.
        searchType = intent.getIntExtra("TAG", -1);
        context = AppContext.getApplication();
        initModules();
    }

    /**
     * 获取最大显示数量
     *
     * @return
     */
    public int getCount() {
        // Combined searches (-1 and 4) request one row more than the cap. With the default cap of
        // 6 the page size is 7, and a page of 7 is what lets a handler see size > 6, show the more
        // tip and trim to 6. Single-source types instead raise the cap to search_single_max_count
        // (50 by default) and write it to searchCount, which the handlers then compare against.
        if (getModuleCount() == -1) {
            return searchCount + 1;
        } else if (getModuleCount() == 4) {
            return searchCount + 1;
        } else {
            searchCount = com.quaralia.core.util.text.StringUtil.toIntWithDefault(AppContext.getApplication().getBaseContext().getString(R.string.search_single_max_count), 50);
            return searchCount;
        }
    }

    @Override
    public int getModuleCount() {
        return searchType;
    }

    public void initModules() {
        // Only the all-sources search gets tabs; for any other type modules stays empty.
        if (getModuleCount() == -1) {
            //通讯录
            modules.add(new ModuleBean(context.getString(R.string.search_contact_text), 0));
            //群组
            if (ImSession.getInstance().isContactsEnabled() && !TextUtils.isEmpty(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("sequenceid"))) {
                // Group and message tabs need both IM contacts enabled and a non-empty sequenceid
                // in the common-info extras.
                modules.add(new ModuleBean(context.getString(R.string.org_group), 2));
                //消息记录
                modules.add(new ModuleBean(context.getString(R.string.search_im_history), 3));
            }
            //应用
            modules.add(new ModuleBean(context.getString(R.string.tab_module), 5));
            //部门
            if (getOrgType() == 8) {
                // Departments are offered only under contact version 8, which matches the
                // org-aware method used by searchContacts.
                modules.add(new ModuleBean(context.getString(R.string.contact_dept), 6));
            }
        }
    }

    @Override
    public List<ModuleBean> getModules() {
        return modules;
    }

    @Override
    public List<Map<String, String>> getSearchResults() {
        return results;
    }

    @Override
    public void searchModules(Context context, String keyword, ResponseCallback<Integer> callback, int requestCode) {
        // Cleared before dispatch so the stages of a new search never append to an older one's
        // rows; the contacts handler clears again when its reply arrives.
        results.clear();
        // Types 5, 2 and 6 skip the chain. Group search with type 2 stops after groups, because
        // searchGroups continues only for -1.
        if (getModuleCount() == 5) {
            searchModules(keyword, callback, requestCode);
        } else if (getModuleCount() == 2) {
            searchGroups(context, keyword, callback, requestCode);
        } else if (getModuleCount() == 6) {
            searchContacts(context, keyword, callback, requestCode);
        } else {
            // Any other type runs a chain that starts with contacts. Type 0 stops after contacts;
            // every other type continues with groups, and groups continues to messages and apps
            // only for -1.
            //通讯录、群组、消息记录、应用
            ResponseCallback<Integer> chainCallback = new ResponseCallback<Integer>() {
                @Override
                public void onResponse(Integer result) {
                    handleResult(result);
                }

                public void handleResult(Integer result) {
                    if (getModuleCount() == 0) {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    } else {
                        searchGroups(context, keyword, callback, requestCode);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                    // Type 0 reports failure with requestCode as the code, the same as a plain
                    // contacts search.
                    if (getModuleCount() == 0) {
                        if (callback != null) {
                            callback.onFailure(requestCode, errorMsg, object);
                        }
                    } else {
                        // Other types report a -1 failure and still go on to groups, so the
                        // callback can get onFailure and later onResponse for the same search.
                        if (callback != null) {
                            callback.onFailure(-1, errorMsg, object);
                        }
                        searchGroups(context, keyword, callback, requestCode);
                    }
                }
            };
            // Thin wrapper that passes both outcomes unchanged to chainCallback.
            searchContacts(context, keyword, new ResponseCallback<Integer>() {
                @Override
                public void onResponse(Integer result) {
                    handleResult(result);
                }

                public void handleResult(Integer result) {
                    chainCallback.onResponse(result);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                    chainCallback.onFailure(errorCode, errorMsg, object);
                }
            }, requestCode);
        }
    }

    @Override
    public void searchRemote(String keyword, boolean isAdd, ResponseCallback<Void> callback) {
        // keyword is passed on as an app guid. true fetches the application detail; false calls
        // the application request.
        if (isAdd) {
            addItem(keyword, callback);
        } else {
            removeItem(keyword, callback);
        }
    }

    /**
     * 搜索通讯录
     *
     * @param keyword
     * @param callback
     * @param requestCode
     */
    public void searchContacts(Context context, String keyword, ResponseCallback<Integer> callback, int requestCode) {
        Map<String, String> params = new HashMap<>();
        // Contact version 8 uses the org-aware method, whose reply holds users and departments in
        // separate lists; other versions return users only.
        if (getOrgType() == 8) {
            params.put("method", "searchOuAndUserByCondition");//服务名
            params.put("photourl_optimize", "1");//头像优化，转小图
        } else {
            params.put("method", "searchContactsWithKeyword");
        }
        params.put("keyword", keyword);
        params.put("currentpageindex", "1");
        // Only the first page is requested. Its size comes from getCount, which may also reset
        // searchCount before the reply arrives.
        params.put("pagesize", getCount() + "");
        //调用通讯录插件的搜索服务
        PluginRouter.getInstance().dispatch(context, "contact", "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                handleContacts(result);
            }

            public void handleContacts(JsonObject result) {
                // A newer search has replaced SearchPresenter.requestCode, so this reply is
                // dropped and the callback is never called.
                if (SearchPresenter.requestCode == requestCode) {
                    List<Map<String, String>> userList = null;
                    List<Map<String, String>> orgList = null;
                    try {
                        if (getOrgType() == 8) {
                            userList = gson.fromJson(result.getAsJsonArray("userlist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                            orgList = gson.fromJson(result.getAsJsonArray("oulist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                        } else {
                            userList = gson.fromJson(result.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A parse error leaves these lists null; they become empty here, so a
                    // malformed reply yields no rows but still reports success.
                    if (null == userList) {
                        userList = new ArrayList<>();
                    }
                    if (null == orgList) {
                        orgList = new ArrayList<>();
                    }
                    // Contacts is the first stage of every chain, so clearing here resets results
                    // for this search.
                    results.clear();
                    // Type 0 adds every returned user, with no trim and an empty more.
                    if (getModuleCount() == 0) {
                        String more = "";
                        Map<String, String> keyMap = new HashMap<>(2);
                        keyMap.put("tabname", context.getString(R.string.search_contact_text));
                        if (!userList.isEmpty()) {
                            keyMap.put("more", more);
                            results.add(0, keyMap);
                            results.addAll(userList);
                        }
                    } else if (getModuleCount() == 6) {
                        // Department-only search (type 6) ignores users and keeps at most
                        // searchCount departments under the department header.
                        if (orgList.size() > 0) {
                            String more = "";
                            if (orgList.size() > searchCount) {
                                more = context.getString(R.string.search_more_tip);
                                orgList = orgList.subList(0, searchCount);
                            }
                            Map<String, String> keyMap = new HashMap<>(2);
                            keyMap.put("tabname", context.getString(R.string.contact_dept));
                            keyMap.put("more", more);
                            if (!orgList.isEmpty()) {
                                keyMap.put("more", "");
                                results.add(0, keyMap);
                                results.addAll(orgList);
                            }
                        }
                    } else {
                        // Combined searches put users first, trimmed to searchCount, with the more
                        // tip when the page held extra rows. For example, a cap of 6 and 7 users
                        // gives the tip plus 6 rows.
                        String more = "";
                        Map<String, String> keyMap = new HashMap<>(2);
                        keyMap.put("tabname", context.getString(R.string.search_contact_text));
                        if (!userList.isEmpty()) {
                            if (userList.size() > searchCount) {
                                more = context.getString(R.string.search_more_tip);
                            }
                            keyMap.put("more", more);
                            results.add(0, keyMap);
                            if (userList.size() > searchCount) {
                                results.addAll(userList.subList(0, searchCount));
                            } else {
                                results.addAll(userList);
                            }
                        }
                        // Departments follow the users as a second section, with their own header
                        // and trim.
                        if (orgList.size() > 0) {
                            more = "";
                            if (orgList.size() > searchCount) {
                                more = context.getString(R.string.search_more_tip);
                                orgList = orgList.subList(0, searchCount);
                            }
                            keyMap = new HashMap<>(2);
                            keyMap.put("tabname", context.getString(R.string.contact_dept));
                            keyMap.put("more", more);
                            results.add(keyMap);
                            results.addAll(orgList);
                        }
                    }
                    if (callback != null) {
                        // Success reports the requestCode, not a row count.
                        callback.onResponse(requestCode);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                // Failures skip the stale check and pass requestCode as the error code.
                if (callback != null) {
                    callback.onFailure(requestCode, errorMsg, object);
                }
            }
        });
    }

    /**
     * 搜索群组
     *
     * @param keyword     关键字
     * @param callback    回调
     * @param requestCode requestCode
     */
    public void searchGroups(Context context, String keyword, ResponseCallback<Integer> callback, int requestCode) {
        ResponseCallback<Integer> chainCallback = new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer result) {
                handleResult(result);
            }

            public void handleResult(Integer result) {
                // For -1 the chain moves on to messages; any other type ends here and reports
                // success.
                if (getModuleCount() == -1) {
                    searchMessages(context, keyword, callback, requestCode);
                } else {
                    if (callback != null) {
                        callback.onResponse(requestCode);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                // On failure, -1 reports a -1 failure and keeps going; other types report failure
                // with requestCode and stop.
                if (getModuleCount() == -1) {
                    if (callback != null) {
                        callback.onFailure(-1, errorMsg, object);
                    }
                    searchMessages(context, keyword, callback, requestCode);
                } else {
                    if (callback != null) {
                        callback.onFailure(requestCode, errorMsg, object);
                    }
                }
            }
        };
        // Without IM contacts no group request is made, and the chain goes on as if groups had
        // returned nothing.
        if (!ImSession.getInstance().isContactsEnabled()) {
            chainCallback.onResponse(requestCode);
            return;
        }
        //搜索群组
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "searchGroup");
        params.put("keyword", keyword);
        params.put("offset", "0");
        params.put("size", getCount() + "");
        // Groups come from the plugin registered under the current IM type, not from the contact
        // plugin.
        PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                handleGroups(result);
            }

            public void handleGroups(JsonObject result) {
                if (SearchPresenter.requestCode == requestCode) {
                    try {
                        // An absent totalCount counts as 0, so no more tip is shown.
                        JsonElement t = result.get("totalCount");
                        int totalCount = 0;
                        if (null != t) {
                            totalCount = t.getAsInt();
                        }
                        List<Map<String, String>> groupList = gson.fromJson(result.getAsJsonArray("grouplist"), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        if (null == groupList) {
                            groupList = new ArrayList<>();
                        }
                        if (groupList.size() > 0) {
                            String more = "";
                            // Unlike the other sections, the more tip here depends on the server's
                            // totalCount, not on how long the returned page is.
                            if (totalCount > searchCount) {
                                more = context.getString(R.string.search_more_tip);
                                groupList = groupList.subList(0, searchCount);
                            }
                            Map<String, String> keyMap = new HashMap<>(2);
                            keyMap.put("tabname", context.getString(R.string.org_group));
                            keyMap.put("more", more);
                            // Appended, not inserted, so groups follow the contact sections.
                            results.add(keyMap);
                            results.addAll(groupList);
                        }
                    } catch (Exception e) {
                        // A parse failure skips the groups section, but the chain still continues
                        // below.
                        e.printStackTrace();
                    }
                    // A current reply continues the chain even when it held no groups.
                    chainCallback.onResponse(requestCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                chainCallback.onFailure(requestCode, errorMsg, object);
            }
        });
    }

    /**
     * 搜索消息记录
     *
     * @param keyword     关键字
     * @param callback    回调
     * @param requestCode requestCode
     */
    public void searchMessages(Context context, String keyword, ResponseCallback<Integer> callback, int requestCode) {
        ResponseCallback<Integer> chainCallback = new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer result) {
                handleResult(result);
            }

            public void handleResult(Integer result) {
                // For -1 the chain moves on to apps; otherwise it ends after messages.
                if (getModuleCount() == -1) {
                    searchModules(keyword, callback, requestCode);
                } else {
                    if (callback != null) {
                        callback.onResponse(requestCode);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                if (getModuleCount() == -1) {
                    if (callback != null) {
                        callback.onFailure(-1, errorMsg, object);
                    }
                    searchModules(keyword, callback, requestCode);
                } else {
                    if (callback != null) {
                        callback.onFailure(requestCode, errorMsg, object);
                    }
                }
            }
        };

        // Skipped without IM contacts, the same as groups.
        if (!ImSession.getInstance().isContactsEnabled()) {
            chainCallback.onResponse(requestCode);
            return;
        }
        //搜索消息记录
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "searchMessage");
        params.put("keyword", keyword);
        params.put("offset", "0");
        params.put("size", getCount() + "");
        PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                handleMessages(result);
            }

            public void handleMessages(JsonObject result) {
                if (SearchPresenter.requestCode == requestCode) {
                    try {
                        List<Map<String, String>> messageList = gson.fromJson(result.getAsJsonArray("messagelist"), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        if (null == messageList) {
                            messageList = new ArrayList<>();
                        }
                        if (messageList.size() > 0) {
                            String more = "";
                            // The tip and trim follow the returned page length. For example, 7
                            // messages with a cap of 6 give the tip and 6 rows.
                            if (messageList.size() > searchCount) {
                                more = context.getString(R.string.search_more_tip);
                                messageList = messageList.subList(0, searchCount);
                            }
                            Map<String, String> keyMap = new HashMap<>(2);
                            keyMap.put("tabname", context.getString(R.string.search_im_history));
                            keyMap.put("more", more);
                            results.add(keyMap);
                            results.addAll(messageList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    chainCallback.onResponse(requestCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                chainCallback.onFailure(requestCode, errorMsg, object);
            }
        });
    }

    /**
     * 搜索模块
     *
     * @param keyword     关键字
     * @param callback    回调
     * @param requestCode requestCode
     */
    public void searchModules(String keyword, ResponseCallback<Integer> callback, int requestCode) {
        // Last stage of the -1 chain and the only stage for type 5; the page size again comes from
        // getCount.
        AppApiRequests.searchApps(getCount(), 1, keyword).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject t) {
                handleModules(t);
            }

            protected void handleModules(JsonObject t) {
                if (SearchPresenter.requestCode == requestCode) {
                    if (t != null) {
                        JsonElement array = t.get("list");
                        if (array != null) {
                            try {
                                if (array.isJsonArray()) {
                                    for (JsonElement item : array.getAsJsonArray()) {
                                        // params is removed in place from each item before
                                        // conversion. The target type reads every value as a
                                        // String, and a non-string value would make Gson fail the
                                        // whole list.
                                        if (item instanceof JsonObject) {
                                            ((JsonObject) item).remove("params");
                                        }
                                    }
                                    List<Map<String, String>> moduleList = gson.fromJson(array.getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
                                    }.getType());
                                    if (moduleList.size() > 0) {
                                        String more = "";
                                        if (moduleList.size() > searchCount) {
                                            more = AppContext.getApplication().getBaseContext().getString(R.string.search_more_tip);
                                            moduleList = moduleList.subList(0, searchCount);
                                        }
                                        Map<String, String> keyMap = new HashMap<>();
                                        keyMap.put("tabname", AppContext.getApplication().getBaseContext().getString(R.string.tab_module));
                                        keyMap.put("more", more);
                                        results.add(keyMap);
                                        results.addAll(moduleList);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Success is reported even when the reply held no usable list, so rows from
                    // earlier stages still reach the caller.
                    if (callback != null) {
                        callback.onResponse(requestCode);
                    }
                }
            }

            @Override
            protected void onError(int error, String errMsg, JsonObject o) {
                if (callback != null) {
                    // If earlier stages produced rows, an app-search error is reported as success;
                    // only an empty results list turns it into a failure. This path has no stale
                    // check.
                    if (!results.isEmpty()) {
                        callback.onResponse(requestCode);
                    } else {
                        callback.onFailure(requestCode, errMsg, o);
                    }
                }
            }
        });
    }

    /**
     * 远程移除应用
     *
     * @param guid     应用guid
     * @param callback 回调
     */
    public void removeItem(String guid, ResponseCallback<Void> callback) {
        AppApiRequests.getApplication(guid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject t) {
                handleRemoved(t);
            }

            // The removal reply body is ignored; success carries no payload.
            protected void handleRemoved(JsonObject t) {
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            protected void onError(int error, String errMsg, JsonObject o) {
                if (callback != null) {
                    callback.onFailure(error, errMsg, o);
                }
            }
        });
    }

    /**
     * 远程插入应用
     *
     * @param guid     应用guid
     * @param callback 回调
     */
    public void addItem(String guid, ResponseCallback<Void> callback) {
        AppApiRequests.getApplicationDetail(guid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject t) {
                handleAdded(t);
            }

            // Same as removal: the detail body is ignored and the callback gets null.
            protected void handleAdded(JsonObject t) {
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            protected void onError(int error, String errMsg, JsonObject o) {
                if (callback != null) {
                    callback.onFailure(error, errMsg, o);
                }
            }
        });
    }

    @Override
    public int getResultCount() {
        // Returns a string resource id for the search hint that fits the current searchType, not a
        // count.
        int strId;
        switch (getModuleCount()) {
            case 6:
                strId = R.string.contact_search_dept;
                break;
            case 5:
                strId = R.string.search_app_hint;
                break;
            case 4:
                // Type 4 shows the contact hint only when an IM type is configured, and otherwise
                // the user hint.
                if (ImSession.getInstance().hasImType()) {
                    strId = R.string.search_contact_hint;
                } else {
                    strId = R.string.search_user_hint;
                }
                break;
            case 2:
                strId = R.string.search_group_hint;
                break;
            case 0:
            case 1:
                strId = R.string.search_user_hint;
                break;
            // -1, 3 and any other value fall back to the generic hint.
            default:
                strId = R.string.search_hint;
                break;
        }
        return strId;
    }

    /**
     * The value 8 switches contacts to the org-aware method and enables the department tab.
     */
    public int getOrgType() {
        //通讯录版本号
        return AppConfig2.getContactVersion();
    }
}
