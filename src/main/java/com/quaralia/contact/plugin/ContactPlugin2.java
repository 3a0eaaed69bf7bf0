/*
 * Turns plugin requests into contact-directory REST calls. invoke reads string parameters from the
 * request map, normalizes the platform URL and dispatches on the case-insensitive "method" value
 * to one handler per operation. Each handler starts a ContactClient observable, composes a loading
 * transformer and forwards the server's JsonObject or error to the caller's ResponseCallback,
 * sometimes reshaping keys first. When the ccim permission is held, user records have
 * ccworksequenceid moved into sequenceid before being returned or saved. Gson and the sync manager
 * are created lazily and kept on the instance, so Gson-dependent handlers rely on invoke having
 * run first.
 */
package com.quaralia.contact.plugin;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observable;

import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.contact.data.ContactDataSource;
import com.quaralia.contact.rest.ContactClient;
import com.quaralia.contact.sync.ContactSyncManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.RxConfig;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin action whose entry point is invoke; handlers can also be called directly, and most of
 * them null-check the callback before each use, so a null callback just discards the result.
 */
public class ContactPlugin2 extends PluginAction {
    /**
     * Created on the first synOrganization call and reused afterwards, so its syncing state spans
     * calls and is what blocks overlapping syncs.
     */
    private ContactSyncManager syncManager;
    /**
     * Created lazily in invoke; getContactDetailInfo and getPersonalDetailInfo use it to parse
     * responses into UserDetailBean, so they need invoke to have run once on this instance.
     */
    private Gson gson;
    /**
     * Platform URL recomputed on each invoke, with a trailing slash added when missing; e.g. "abc"
     * becomes "abc/", while "abc/" is kept as is.
     */
    private String baseUrl;
    /**
     * JSON object that invoke creates once and empties at the start of every later call.
     */
    private JsonObject cachedJson;

    @Override
    public void invoke(Context context, Map<String, String> map, ResponseCallback<JsonObject> callback) {
        // Gson is created here only, once per instance, before any handler that parses with it is
        // dispatched.
        if (this.gson == null) {
            this.gson = new Gson();
        }
        // All parameter reading and dispatching happen only when the inherited checkNotNull
        // accepts the map; otherwise invoke does nothing more itself.
        if (checkNotNull(map, callback)) {
            // Every parameter is read up front as a raw string under a lowercase key; an absent
            // key yields null, which each handler checks in its own way or not at all.
            String method = map.get("method");
            String userGuid = map.get("userguid");
            String ouGuid = map.get("ouguid");
            String type = map.get("type");
            String keyword = map.get("keyword");
            String groupGuid = map.get("groupguid");
            String groupName = map.get("groupname");
            String objectGuid = map.get("objectguid");
            String picContentType = map.get("piccontenttype");
            String picContent = map.get("piccontent");
            String picPath = map.get("picpath");
            String isSynAll = map.get("issynall");
            String key = map.get("key");
            String value = map.get("value");
            String oldPwd = map.get("oldpwd");
            String newPwd = map.get("newpwd");
            String currentPageIndex = map.get("currentpageindex");
            String pageSize = map.get("pagesize");
            String sequenceId = map.get("sequenceid");
            String encryptType = map.get("encrypttype");
            String dimensionGuid = map.get("dimensionguid");
            String parentOuGuid = map.get("parentouguid");
            String selectActiveGroupGuid = map.get("selectactivegroupguid");
            String groupOrder = map.get("grouporder");
            String defaultOuGuid = map.get("defaultouguid");
            String photoUrlOptimize = map.get("photourl_optimize");
            // The platform URL comes from the common info provider on each call, so a changed URL
            // is picked up on the next invoke.
            String platformUrl = ServiceLocator.requireService(ICommonInfoProvider.class).getPlatformUrl();
            this.baseUrl = platformUrl;
            // the request address must end with a slash
            if (platformUrl != null && !platformUrl.endsWith("/")) {
                this.baseUrl += "/";
            }
            // The normalized URL is registered as a tag in the Rx tag cache on every invocation,
            // before any request is started.
            RxConfig.getInstance().getTagCache().addTag(this.baseUrl);
            // The first call creates the object; later calls empty it in place instead of
            // replacing it.
            JsonObject jsonObject = this.cachedJson;
            if (jsonObject == null) {
                this.cachedJson = new JsonObject();
            } else {
                // jsonObject and cachedJson are the same object, so removing through cachedJson
                // shrinks the key set read here; each pass removes the first key, e.g. keys a, b,
                // c take three passes until hasNext is false.
                Set<String> keys = jsonObject.keySet();
                while (keys.iterator().hasNext()) {
                    this.cachedJson.remove(keys.iterator().next());
                }
            }
            // Method names match case-insensitively, so "getouanduserlist" and "GETOUANDUSERLIST"
            // reach the same handler; branches are tested in order and the first match wins.
            if ("getOUAndUserList".equalsIgnoreCase(method)) {
                getOUAndUserList(ouGuid, callback);
            } else if ("getParentOUList".equalsIgnoreCase(method)) {
                getParentOUList(ouGuid, callback);
            } else if ("getContactDetailInfo".equalsIgnoreCase(method)) {
                getContactDetailInfo(userGuid, sequenceId, callback);
            } else if ("getPersonalDetailInfo".equalsIgnoreCase(method)) {
                getPersonalDetailInfo(callback);
            } else if ("getUserInfo".equalsIgnoreCase(method)) {
                getUserInfo(photoUrlOptimize, callback);
            } else if ("getGroupList".equalsIgnoreCase(method)) {
                getGroupList(type, callback);
            } else if ("getGroupMemberList".equalsIgnoreCase(method)) {
                getGroupMemberList(type, groupGuid, keyword, currentPageIndex, pageSize, callback);
            } else if ("addMyGroup".equalsIgnoreCase(method)) {
                addMyGroup(groupName, type, callback);
            } else if ("editMyGroup".equalsIgnoreCase(method)) {
                editMyGroup(groupName, groupGuid, callback);
            } else if ("deleteMyGroup".equalsIgnoreCase(method)) {
                deleteMyGroup(groupGuid, callback);
            } else if ("addMyGroupMember".equalsIgnoreCase(method)) {
                addMyGroupMember(groupGuid, objectGuid, callback);
            } else if ("deleteMyGroupMember".equalsIgnoreCase(method)) {
                deleteMyGroupMember(groupGuid, objectGuid, callback);
            } else if ("updatePersonalPhoto".equalsIgnoreCase(method)) {
                updatePersonalPhoto(picContentType, picContent, picPath, callback);
            } else if ("editPersonalInfo".equalsIgnoreCase(method)) {
                editPersonalInfo(key, value, callback);
            } else if ("editPersonalPwd".equalsIgnoreCase(method)) {
                editPersonalPwd(oldPwd, newPwd, callback);
            } else if ("synOrganization".equalsIgnoreCase(method)) {
                synOrganization(context, isSynAll, callback);
            } else if ("searchContactsWithKeyword".equalsIgnoreCase(method)) {
                // A missing keyword becomes an empty string so the search still runs instead of
                // sending null.
                searchContactsWithKeyword(keyword == null ? "" : keyword, currentPageIndex, pageSize, callback);
            } else if ("getUserDetailWithSequenceid".equalsIgnoreCase(method)) {
                getUserDetailWithSequenceid(sequenceId, callback);
            } else if ("getAllUserListWithOUGuid".equalsIgnoreCase(method)) {
                getAllUserListWithOUGuid(ouGuid, callback);
            } else if ("getUserInfoList".equalsIgnoreCase(method)) {
                getUserInfoList(userGuid, sequenceId, callback);
            } else if ("getOUInfo".equalsIgnoreCase(method)) {
                getOUInfo(ouGuid, callback);
            } else if ("editPwd".equalsIgnoreCase(method)) {
                editPwd(context, oldPwd, newPwd, encryptType, callback);
            } else if ("getSecondOuList".equalsIgnoreCase(method)) {
                getSecondOuList(callback);
            } else if ("changeSecondOu".equalsIgnoreCase(method)) {
                changeSecondOu(ouGuid, userGuid, callback);
            } else if ("searchOuAndUserByCondition".equalsIgnoreCase(method)) {
                searchOuAndUserByCondition(keyword, currentPageIndex, pageSize, photoUrlOptimize, callback);
            } else if ("starUserList".equalsIgnoreCase(method)) {
                starUserList(currentPageIndex, pageSize, photoUrlOptimize, callback);
            } else if ("starUserAdd".equalsIgnoreCase(method)) {
                starUserAdd(objectGuid, callback);
            } else if ("starUserDelete".equalsIgnoreCase(method)) {
                starUserDelete(objectGuid, callback);
            } else if ("getOUAndUserListV8".equalsIgnoreCase(method)) {
                getOUAndUserListV8(ouGuid, callback);
            } else if ("getUserDetailDimension".equalsIgnoreCase(method)) {
                getUserDetailDimension(dimensionGuid, userGuid, sequenceId, photoUrlOptimize, callback);
            } else if ("addOrDelUserToGroup".equalsIgnoreCase(method)) {
                addOrDelUserToGroup(selectActiveGroupGuid, userGuid, callback);
            } else if ("getDimensionList".equalsIgnoreCase(method)) {
                getDimensionList(callback);
            } else if ("getOuAndUserListDimension".equalsIgnoreCase(method)) {
                getOuAndUserListDimension(dimensionGuid, parentOuGuid, photoUrlOptimize, callback);
            } else if ("myAddressGroupOrder".equalsIgnoreCase(method)) {
                myAddressGroupOrder(groupOrder, callback);
            } else if ("getgrouplist_v8".equalsIgnoreCase(method)) {
                getGroupListV8(type, callback);
            } else if ("changesecondou_v8".equalsIgnoreCase(method)) {
                changeSecondOuV8(ouGuid, callback);
            } else if ("getsecondoulist_v8".equalsIgnoreCase(method)) {
                getSecondOuListV8(callback);
            } else if ("getdefaultsecondoulist_v8".equalsIgnoreCase(method)) {
                getDefaultSecondOuListV8(callback);
            } else if ("updatedefaultsecondou_v8".equalsIgnoreCase(method)) {
                updateDefaultSecondOuV8(defaultOuGuid, callback);
            } else if ("getuserinfo_v8".equalsIgnoreCase(method)) {
                getUserInfoV8(photoUrlOptimize, callback);
            } else if ("resetpassword_v8".equalsIgnoreCase(method)) {
                resetPasswordV8(newPwd, callback);
            } else {
                // Any method name not listed above, including a missing one, ends in the inherited
                // dataError.
                dataError(callback);
            }
        }
    }

    /**
     * Searches users by keyword and returns a reshaped object holding only infolist and usercount;
     * -1 and 1 are passed to StringUtil as the defaults for pageSize and pageIndex.
     */
    public void searchContactsWithKeyword(String keyword, String pageIndex, String pageSize, final ResponseCallback<JsonObject> responseCallback) {
        int size = StringUtil.toIntWithDefault(pageSize, -1);
        ContactClient.searchUsers(keyword, StringUtil.toIntWithDefault(pageIndex, 1), size).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    JsonObject result = new JsonObject();
                    // Sequence ids are converted in the server object before userlist is copied,
                    // so infolist carries the converted entries.
                    ContactPlugin2.this.convertSequenceIdInList(jsonObject, "userlist");
                    // Only an array userlist is copied; e.g. {"userlist":[u1],"usercount":3,"x":1}
                    // becomes {"infolist":[u1],"usercount":3}, and other server keys are dropped.
                    if (jsonObject.get("userlist") instanceof JsonArray) {
                        result.add("infolist", jsonObject.get("userlist"));
                    }
                    if (jsonObject.has("usercount")) {
                        result.add("usercount", jsonObject.get("usercount"));
                    }
                    responseCallback.onResponse(result);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Fetches the child OUs and users under ouGuid; the response is returned as the server sent
     * it, apart from sequence id conversion in userlist.
     */
    public void getOUAndUserList(String ouGuid, final ResponseCallback<JsonObject> responseCallback) {
        // No request is made unless the inherited checkNotNull accepts ouGuid.
        if (checkNotNull(ouGuid, responseCallback)) {
            ContactClient.getOuListWithUsers(ouGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (responseCallback != null) {
                        ContactPlugin2.this.convertSequenceIdInList(jsonObject, "userlist");
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Returns the parent OU chain of ouGuid under the key infolist.
     */
    public void getParentOUList(String ouGuid, final ResponseCallback<JsonObject> responseCallback) {
        if (checkNotNull(ouGuid, responseCallback)) {
            // A blank id such as "  " gets an empty object straight away with no request; trimming
            // is used only for this test, and the untrimmed id is what gets sent.
            if ("".equals(ouGuid.trim())) {
                responseCallback.onResponse(new JsonObject());
            } else {
                ContactClient.getParentOus(ouGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        JsonObject result = new JsonObject();
                        // parentoulist is renamed to infolist only when it is an array; otherwise
                        // the caller receives an empty object.
                        if (jsonObject.has("parentoulist") && jsonObject.get("parentoulist") instanceof JsonArray) {
                            result.add("infolist", jsonObject.get("parentoulist"));
                        }
                        responseCallback.onResponse(result);
                    }

                    @Override
                    protected void onError(int code, String message, JsonObject jsonObject) {
                        if (responseCallback != null) {
                            responseCallback.onFailure(code, message, jsonObject);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches a user's detail by sequence id or user guid, caches it through ContactDataSource and
     * returns it.
     */
    public void getContactDetailInfo(String userGuid, String sequenceId, final ResponseCallback<JsonObject> responseCallback) {
        if (userGuid != null || sequenceId != null) {
            // When both ids are present, sequenceId wins and userGuid is ignored. When both are
            // null, no request is made and it ends in dataError.
            Observable<BaseData<JsonObject>> observable = sequenceId == null ? ContactClient.getUserDetail(userGuid) : ContactClient.getUserDetailBySequenceId(sequenceId);
            observable.compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    // Conversion runs before parsing so the saved UserDetailBean sees sequenceid
                    // rather than ccworksequenceid.
                    ContactPlugin2.this.convertSequenceIdIfCcim(jsonObject);
                    // The detail is saved even when the callback is null, since saving comes
                    // before the callback check.
                    ContactDataSource.saveUserDetail(ContactPlugin2.this.gson.fromJson(jsonObject.toString(), UserDetailBean.class));
                    if (responseCallback != null) {
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        } else {
            dataError(responseCallback);
        }
    }

    /**
     * Fetches the signed-in user's own detail, syncs its photo URL into the provider's extra JSON,
     * caches the detail and returns it.
     */
    public void getPersonalDetailInfo(final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.getPersonalDetail().compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                try {
                    String optString = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("photourl");
                    // A missing or JSON-null photourl gives null, which leaves the stored extra
                    // JSON untouched.
                    String asString = jsonObject.has("photourl") && !jsonObject.get("photourl").isJsonNull() ? jsonObject.get("photourl").getAsString() : null;
                    // The provider is written only when the server URL is present and differs from
                    // the stored one; e.g. stored "a.png" and server "b.png" trigger a write,
                    // server "a.png" does not.
                    if (asString != null && !TextUtils.equals(asString, optString)) {
                        JSONObject extraJson = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson();
                        extraJson.putOpt("photourl", asString);
                        // The whole extra JSON, with photourl replaced, is passed back as text to
                        // setCookie.
                        ServiceLocator.requireService(ICommonInfoProvider.class).setCookie(extraJson.toString());
                    }
                } catch (JSONException e) {
                    // A JSON failure only skips the photo sync; conversion, caching and the
                    // response below still happen.
                    e.printStackTrace();
                }
                ContactPlugin2.this.convertSequenceIdIfCcim(jsonObject);
                ContactDataSource.saveUserDetail(ContactPlugin2.this.gson.fromJson(jsonObject.toString(), UserDetailBean.class));
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Fetches the current user's info from one of two endpoints chosen by the stored contact
     * version; the result is not cached.
     */
    public void getUserInfo(String photoUrlOptimize, final ResponseCallback<JsonObject> responseCallback) {
        int version;
        // Only the exact stored value "7" selects the older endpoint; a missing value or anything
        // else, such as "8" or "9", selects version 8.
        if (TextUtils.equals(ConfigStorage.INSTANCE.getString("mbframe-version-contact"), "7")) {
            version = 7;
        } else {
            version = 8;
        }
        if (version == 8) {
            // The version 8 call passes photoUrlOptimize; both branches build their transformer
            // with the flag false, unlike the other handlers here, which use createTransformer.
            ContactClient.getUserInfoV8(photoUrlOptimize).compose(LoadingTransformers.createTransformerWithFlag(false)).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    ContactPlugin2.this.convertSequenceIdIfCcim(jsonObject);
                    if (responseCallback != null) {
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        } else {
            // The version 7 call takes no photo option, so photoUrlOptimize is ignored on this
            // path.
            ContactClient.getCurrentUserInfo().compose(LoadingTransformers.createTransformerWithFlag(false)).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    ContactPlugin2.this.convertSequenceIdIfCcim(jsonObject);
                    if (responseCallback != null) {
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Lists the user's address groups; the boolean sent is true only when type is exactly
     * "public", case-sensitive, and false for null or any other value.
     */
    public void getGroupList(String type, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.getMyAddressGroups(TextUtils.equals("public", type)).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Pages through members of one address group; pageSize defaults to -1 and pageIndex to 1
     * through StringUtil, and type maps to a boolean as in getGroupList.
     */
    public void getGroupMemberList(String type, String groupGuid, String keyword, String pageIndex, String pageSize, final ResponseCallback<JsonObject> responseCallback) {
        int size = StringUtil.toIntWithDefault(pageSize, -1);
        int index = StringUtil.toIntWithDefault(pageIndex, 1);
        ContactClient.getMyAddressBook(TextUtils.equals("public", type), groupGuid, keyword, index, size).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    ContactPlugin2.this.convertSequenceIdInList(jsonObject, "userlist");
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Creates an address group; nothing here checks groupName or type before sending them.
     */
    public void addMyGroup(String groupName, String type, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.addAddressGroup(groupName, type).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Renames a group; only groupName passes through checkNotNull, and groupGuid is sent as given.
     */
    public void editMyGroup(String groupName, String groupGuid, final ResponseCallback<JsonObject> responseCallback) {
        if (checkNotNull(groupName, responseCallback)) {
            ContactClient.editAddressGroup(groupName, groupGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Deletes the group with groupGuid once checkNotNull accepts it; the server response is
     * forwarded unchanged.
     */
    public void deleteMyGroup(String groupGuid, final ResponseCallback<JsonObject> responseCallback) {
        if (checkNotNull(groupGuid, responseCallback)) {
            ContactClient.deleteAddressGroup(groupGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Adds objectGuid to a group; only groupGuid is checked before the request.
     */
    public void addMyGroupMember(String groupGuid, String objectGuid, final ResponseCallback<JsonObject> responseCallback) {
        if (checkNotNull(groupGuid, responseCallback)) {
            ContactClient.addAddressBookMember(groupGuid, objectGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Removes objectGuid from a group; only groupGuid is checked before the request.
     */
    public void deleteMyGroupMember(String groupGuid, String objectGuid, final ResponseCallback<JsonObject> responseCallback) {
        if (checkNotNull(groupGuid, responseCallback)) {
            ContactClient.removeAddressBookMember(groupGuid, objectGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Uploads a new profile photo from a file path or from inline content, then clears the cached
     * old image and stores the new photo URL.
     */
    public void updatePersonalPhoto(String picContentType, String picContent, String picPath, final ResponseCallback<JsonObject> responseCallback) {
        Observable<BaseData<JsonObject>> observable;
        // picContentType must pass checkNotNull, and so must picContent, or picPath when
        // picContent is null.
        if (checkNotNull(picContentType, responseCallback) && checkNotNull(picContent != null ? picContent : picPath, responseCallback)) {
            // A non-empty picPath wins over picContent; e.g. with both given, the file is sent and
            // the content is ignored.
            if (!TextUtils.isEmpty(picPath)) {
                File file = new File(picPath);
                if (file.exists()) {
                    observable = ContactClient.uploadPersonalPhoto(picContentType, file);
                } else {
                    // A path to a file that does not exist leaves observable null and ends in
                    // dataError below, with no request.
                    observable = null;
                }
            } else {
                // With no path, the content string is sent as given along with its content type.
                observable = ContactClient.editPersonalPhoto(picContentType, picContent);
            }
            if (observable == null) {
                dataError(responseCallback);
                return;
            }
            observable.compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    // The cached image is keyed by the device id, so that entry is cleared before
                    // the new URL is stored.
                    String deviceId = ServiceLocator.requireService(ICommonInfoProvider.class).getDeviceId();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // drop the cached old photo
                    imageLoader.getDiskCache().get(deviceId).delete();
                    // The file returned by get is deleted directly first, and remove then drops
                    // the entry by key as well.
                    imageLoader.getDiskCache().remove(deviceId);
                    // Without photourl in the response, the stored extra JSON keeps its old URL; a
                    // JSON failure is logged and the caller still gets the response.
                    if (jsonObject.has("photourl")) {
                        String asString = jsonObject.get("photourl").getAsString();
                        try {
                            JSONObject extraJson = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson();
                            extraJson.putOpt("photourl", asString);
                            ServiceLocator.requireService(ICommonInfoProvider.class).setCookie(extraJson.toString());
                        } catch (JSONException e) {
                            LogFacade.warn(() -> e);
                            e.printStackTrace();
                        }
                    }
                    if (responseCallback != null) {
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    // Failures are logged with their message before being forwarded unchanged.
                    LogFacade.warn(() -> message);
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Sends one key/value pair of the personal profile to the server with no local checks.
     */
    public void editPersonalInfo(String key, String value, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.editPersonalInfo(key, value).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Changes the password after hashing both old and new values with HashUtil; only newPwd is
     * checked for null first.
     */
    public void editPersonalPwd(String oldPwd, String newPwd, final ResponseCallback<JsonObject> responseCallback) {
        if (checkNotNull(newPwd, responseCallback)) {
            ContactClient.changePassword(HashUtil.hash(oldPwd), HashUtil.hash(newPwd)).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Fetches a user's detail by sequence id and converts ccworksequenceid; unlike
     * getContactDetailInfo it does not cache the detail.
     */
    public void getUserDetailWithSequenceid(String sequenceId, final ResponseCallback<JsonObject> responseCallback) {
        if (checkNotNull(sequenceId, responseCallback)) {
            ContactClient.getUserDetailBySequenceId(sequenceId).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (responseCallback != null) {
                        ContactPlugin2.this.convertSequenceIdIfCcim(jsonObject);
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        // Failures reach the caller with code 0, whatever code the server
                        // returned; the message and body are kept.
                        responseCallback.onFailure(0, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Fetches every user directly under ouGuid in a single call: page 1 with size -1.
     */
    public void getAllUserListWithOUGuid(String ouGuid, final ResponseCallback<JsonObject> responseCallback) {
        if (checkNotNull(ouGuid, responseCallback)) {
            ContactClient.getOuUsersPage(ouGuid, 1, -1).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (responseCallback != null) {
                        ContactPlugin2.this.convertSequenceIdInList(jsonObject, "userlist");
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        // As in the sequence id lookup, the failure code is always reported as 0.
                        responseCallback.onFailure(0, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Looks up user info by user guid or sequence id; either may be null but not both, and both
     * are sent when present.
     */
    public void getUserInfoList(String userGuid, String sequenceId, final ResponseCallback<JsonObject> responseCallback) {
        if (userGuid == null && sequenceId == null) {
            dataError(responseCallback);
        } else {
            ContactClient.getUserInfoList(userGuid, sequenceId).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (responseCallback != null) {
                        // Conversion runs over infolist here rather than userlist.
                        ContactPlugin2.this.convertSequenceIdInList(jsonObject, "infolist");
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(0, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Fetches one OU's detail and returns only the inner ouinfo object.
     */
    public void getOUInfo(String ouGuid, final ResponseCallback<JsonObject> responseCallback) {
        if (ouGuid == null) {
            dataError(responseCallback);
        } else {
            ContactClient.getOuDetail(ouGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    // A response without an ouinfo object becomes a failure with code -1, the raw
                    // response text as message and no body; e.g. {"ouinfo":[]} fails this way.
                    if (!jsonObject.has("ouinfo") || !(jsonObject.get("ouinfo") instanceof JsonObject)) {
                        onError(-1, jsonObject.toString(), null);
                    } else if (responseCallback != null) {
                        responseCallback.onResponse(jsonObject.get("ouinfo").getAsJsonObject());
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Starts an organization sync through the shared ContactSyncManager, which reports back
     * through the callback set here.
     */
    public void synOrganization(Context context, String isSynAll, final ResponseCallback<JsonObject> responseCallback) {
        if (this.syncManager == null) {
            this.syncManager = new ContactSyncManager();
        }
        // A request made while a sync is running, with a callback given, fails at once with code
        // -1 and a fixed message, leaving the running sync and its callback in place.
        if (this.syncManager.isSyncing() && responseCallback != null) {
            responseCallback.onFailure(-1, "正在同步...", null);
            return;
        }
        // Callback and full-sync flag are set before start so the run uses them; isSynAll must be
        // exactly "1" for a full sync.
        this.syncManager.setCallback(responseCallback);
        this.syncManager.setSyncAll(TextUtils.equals("1", isSynAll));
        this.syncManager.start(context);
    }

    /**
     * Changes the password, encoding it according to encryptType before sending.
     */
    public void editPwd(final Context context, String oldPwd, String newPwd, String encryptType, final ResponseCallback<JsonObject> responseCallback) {
        if (checkNotNull(newPwd, responseCallback)) {
            // encryptType "2" uses SM2 via the sm provider, "0" sends the passwords as given, and
            // any other value, including null, hashes both with HashUtil.
            if (TextUtils.equals("2", encryptType)) {
                editPwdWithSm2(context, oldPwd, newPwd, encryptType, responseCallback);
            } else {
                (TextUtils.equals("0", encryptType) ? ContactClient.changePassword(oldPwd, newPwd) : ContactClient.changePassword(HashUtil.hash(oldPwd), HashUtil.hash(newPwd))).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        if (responseCallback != null) {
                            responseCallback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    protected void onError(int code, String message, JsonObject jsonObject) {
                        if (responseCallback != null) {
                            // Failure code is reported as 0 on both non-SM2 paths.
                            responseCallback.onFailure(0, message, jsonObject);
                        }
                    }
                });
            }
        }
    }

    /**
     * Encrypts both passwords with SM2 through the sm provider plugin, then submits the change.
     */
    public void editPwdWithSm2(final Context context, String oldPwd, final String newPwd, String encryptType, final ResponseCallback<JsonObject> responseCallback) {
        // The old password is encrypted first; the new one is encrypted only inside its success
        // callback, so the two steps run strictly in order.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("method", "encryptSM2");
        hashMap.put("plaintext", oldPwd);
        // The public key is sent only when one is configured; otherwise the request carries no
        // pubk entry.
        String sm2PublicKey = ConfigStorage.INSTANCE.getString("sm2-public-key");
        if (!TextUtils.isEmpty(sm2PublicKey)) {
            hashMap.put("pubk", sm2PublicKey);
        }
        PluginRouter.getInstance().dispatch(context, "sm.provider.operation", hashMap, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // The ciphertext is read from the result field and kept final so the nested
                // callback can use it once the second encryption returns.
                final String encryptedOldPwd = jsonObject.get("result").getAsString();
                Map<String, String> newPwdMap = new HashMap<>();
                newPwdMap.put("method", "encryptSM2");
                newPwdMap.put("plaintext", newPwd);
                String publicKey = ConfigStorage.INSTANCE.getString("sm2-public-key");
                if (!TextUtils.isEmpty(publicKey)) {
                    newPwdMap.put("pubk", publicKey);
                }
                PluginRouter.getInstance().dispatch(context, "sm.provider.operation", newPwdMap, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject resultObject) {
                        String encryptedNewPwd = resultObject.get("result").getAsString();
                        // The change request starts only after both encryptions succeed, with the
                        // two ciphertexts in old, new order.
                        ContactClient.changePassword(encryptedOldPwd, encryptedNewPwd).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                            @Override
                            protected void onSuccess(JsonObject responseObject) {
                                if (responseCallback != null) {
                                    responseCallback.onResponse(responseObject);
                                }
                            }

                            @Override
                            protected void onError(int code, String message, JsonObject responseObject) {
                                if (responseCallback != null) {
                                    responseCallback.onFailure(0, message, responseObject);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject resultObject) {
                        if (responseCallback != null) {
                            // A failure of the second encryption reports code 0 with a fixed
                            // message and no body; the provider's own code and message are
                            // dropped.
                            responseCallback.onFailure(0, "密码加密失败", null);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    // Failure on the first encryption ends the flow here in the same way, so the
                    // new password is never encrypted.
                    responseCallback.onFailure(0, "密码加密失败", null);
                }
            }
        });
    }

    /**
     * Fetches the second OU list and forwards the server response unchanged.
     */
    public void getSecondOuList(final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.getSecondOuList().compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Switches the second OU with both ouGuid and userGuid; no argument is checked before the
     * request.
     */
    public void changeSecondOu(String ouGuid, String userGuid, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.changeSecondOu(ouGuid, userGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Searches OUs and users; paging values go to the client as raw strings, unlike
     * searchContactsWithKeyword, and no sequence id conversion is applied.
     */
    public void searchOuAndUserByCondition(String keyword, String pageIndex, String pageSize, String photoUrlOptimize, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.searchOuOrUsersByDimension(keyword, pageIndex, pageSize, photoUrlOptimize).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Pages through starred users with raw string paging values and returns the response
     * unchanged.
     */
    public void starUserList(String pageIndex, String pageSize, String photoUrlOptimize, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.getStarUsers(pageIndex, pageSize, photoUrlOptimize).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Stars the user objectGuid; an error code is forwarded as received.
     */
    public void starUserAdd(String objectGuid, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.addStarUser(objectGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Unstars objectGuid, forwarding success or failure unchanged.
     */
    public void starUserDelete(String objectGuid, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.removeStarUser(objectGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * V8 form of getOUAndUserList: the same checkNotNull gate on ouGuid and the same userlist
     * conversion, against the V8 endpoint.
     */
    public void getOUAndUserListV8(String ouGuid, final ResponseCallback<JsonObject> responseCallback) {
        if (checkNotNull(ouGuid, responseCallback)) {
            ContactClient.getOuListWithUsersV8(ouGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject jsonObject) {
                    if (responseCallback != null) {
                        ContactPlugin2.this.convertSequenceIdInList(jsonObject, "userlist");
                        responseCallback.onResponse(jsonObject);
                    }
                }

                @Override
                protected void onError(int code, String message, JsonObject jsonObject) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, message, jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Fetches a user's detail within a dimension; unlike the other detail lookups, no sequence id
     * conversion runs and nothing is cached.
     */
    public void getUserDetailDimension(String dimensionGuid, String userGuid, String sequenceId, String photoUrlOptimize, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.getUserDetailByDimension(dimensionGuid, userGuid, sequenceId, photoUrlOptimize).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Sends the group guid and user guid to editUserGroups; this method only forwards the two ids
     * and the server's answer.
     */
    public void addOrDelUserToGroup(String groupGuid, String userGuid, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.editUserGroups(groupGuid, userGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Lists dimensions, forwarding the response as received.
     */
    public void getDimensionList(final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.getDimensionList().compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Lists OUs and users under parentOuGuid within a dimension; no sequence id conversion is
     * applied.
     */
    public void getOuAndUserListDimension(String dimensionGuid, String parentOuGuid, String photoUrlOptimize, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.getOuAndUsersByDimension(dimensionGuid, parentOuGuid, photoUrlOptimize).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Sends the group order string as given to reorder the address groups.
     */
    public void myAddressGroupOrder(String groupOrder, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.orderAddressGroups(groupOrder).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * V8 group listing: type is passed as the raw string, not turned into a boolean as in
     * getGroupList.
     */
    public void getGroupListV8(String type, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.getMyAddressGroupsV8(type).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * V8 second OU switch: sends only ouGuid, with no user guid.
     */
    public void changeSecondOuV8(String ouGuid, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.changeSecondOuV8(ouGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Fetches the V8 second OU list and forwards it unchanged.
     */
    public void getSecondOuListV8(final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.getSecondOuListV8().compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Fetches the default second OU list; the response is forwarded as received.
     */
    public void getDefaultSecondOuListV8(final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.getDefaultSecondOuList().compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Sets the default second OU to defaultOuGuid, with no local check.
     */
    public void updateDefaultSecondOuV8(String defaultOuGuid, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.updateDefaultSecondOu(defaultOuGuid).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Delegates to getUserInfo, so the endpoint still follows the stored contact version; a stored
     * "7" gives the older call even through this V8 method.
     */
    public void getUserInfoV8(String photoUrlOptimize, ResponseCallback<JsonObject> responseCallback) {
        getUserInfo(photoUrlOptimize, responseCallback);
    }

    /**
     * Resets the password by sending newPwd as given, without the hashing or null check used by
     * editPersonalPwd.
     */
    public void resetPasswordV8(String newPwd, final ResponseCallback<JsonObject> responseCallback) {
        ContactClient.resetPassword(newPwd).compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onResponse(jsonObject);
                }
            }

            @Override
            protected void onError(int code, String message, JsonObject jsonObject) {
                if (responseCallback != null) {
                    responseCallback.onFailure(code, message, jsonObject);
                }
            }
        });
    }

    /**
     * Applies replaceSequenceId, in place, to each object element of the array under key, when the
     * current user has the ccim permission.
     */
    public void convertSequenceIdInList(JsonObject jsonObject, String key) {
        // Nothing happens without the permission, or when the value under key is missing or not an
        // array.
        if (ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("ccim") && (jsonObject.get(key) instanceof JsonArray)) {
            JsonArray asJsonArray = jsonObject.get(key).getAsJsonArray();
            for (int i = 0; i < asJsonArray.size(); i++) {
                // Non-object elements, such as strings or JSON nulls, are skipped.
                if (asJsonArray.get(i) instanceof JsonObject) {
                    replaceSequenceId(asJsonArray.get(i).getAsJsonObject());
                }
            }
        }
    }

    /**
     * Applies replaceSequenceId to a single object, in place, only when the ccim permission is
     * held.
     */
    public void convertSequenceIdIfCcim(JsonObject jsonObject) {
        if (ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("ccim")) {
            replaceSequenceId(jsonObject);
        }
    }

    /**
     * Moves the value of "ccworksequenceid" into "sequenceid".
     */
    public void replaceSequenceId(JsonObject jsonObject) {
        // The value moves only when present and not JSON null, overwriting any existing
        // sequenceid; e.g. {"sequenceid":"7","ccworksequenceid":"42"} becomes {"sequenceid":"42"}.
        if (jsonObject.has("ccworksequenceid") && !jsonObject.get("ccworksequenceid").isJsonNull()) {
            jsonObject.addProperty("sequenceid", jsonObject.get("ccworksequenceid").getAsString());
            jsonObject.remove("ccworksequenceid");
        }
    }
}
