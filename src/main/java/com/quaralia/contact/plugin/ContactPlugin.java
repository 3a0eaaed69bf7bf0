/*
 * Runs contact-directory requests for the plugin host. invoke creates the Gson instance on first
 * use and passes the parameter map to executeRequest, which runs a Callable on a TaskExecutor that
 * is also created on first use. The callable reads the "method" entry, matches it
 * case-insensitively against the METHOD_ constants and calls one helper. Each helper queries
 * ContactDataSource and wraps the answer in a JsonObject, or returns null when its required input
 * is missing. The result is stored in the shared cachedResult field, returned from the task and
 * handed to the caller's ResponseCallback; a task failure is reported with code -1.
 */
package com.quaralia.contact.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.contact.bean.OUBean;
import com.quaralia.contact.bean.UserBean;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.contact.data.ContactDataSource;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.callback.ResultCallback;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.plugin.PluginAction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 通讯录插件
 */
public class ContactPlugin extends PluginAction
{
    
    /**
     * Created on the first invoke and used by every helper, so the public helpers need invoke to
     * have run at least once before they are called directly.
     */
    private Gson gson;
    
    /**
     * Created by the first executeRequest and reused for every later request on this plugin
     * instance.
     */
    private TaskExecutor taskExecutor;
    /**
     * Holds the last result and is passed back into each helper as its result argument. The
     * helpers only overwrite that argument and never read it, so a previous result never leaks
     * into a new one.
     */
    private JsonObject cachedResult = null;
    
    @Override
    public void invoke(Context context, final Map<String, String> params, final ResponseCallback<JsonObject> callback)
    {
        if (gson == null)
        {
            gson = new Gson();
        }
        
        // The request runs only when the inherited checkNotNull check on params and callback
        // passes.
        if (checkNotNull(params,
                callback))
        {
            executeRequest(params,
                    callback);
        }
        
    }
    
    /**
     * 执行插件请求操作
     */
    private void executeRequest(final Map<String, String> params, final ResponseCallback<JsonObject> callback)
    {
        if (taskExecutor == null)
        {
            taskExecutor = new TaskExecutor();
        }
        
        // The value the Callable returns is handed to the ResultCallback given as the second
        // argument.
        taskExecutor.execute(new Callable()
        {
            
            @Override
            public Object call()
                throws Exception
            {
                // Get method type from params
                String method = params.get(METHOD);
                
                // Every key is read up front even though each method uses only some of them; a key
                // absent from the map gives null.
                String ouguid = params.get(OUGUID);
                String userguid = params.get(USERGUID);
                String keyword = params.get(KEYWORD);
                
                String currentpageindex = params.get(CURRENTPAGEINDEX);
                String pagesize = params.get(PAGESIZE);
                String sequenceid = params.get(SEQUENCEID);
                
                // The match ignores case, so "GETOUANDUSERLIST" selects the same branch. A null
                // method matches no branch, because equalsIgnoreCase(null) is false.
                if (METHOD_GETOUANDUSERLIST.equalsIgnoreCase(method))
                {
                    cachedResult = getOUAndUserList(ouguid,
                            cachedResult);
                }
                else if (METHOD_GETPARENTUOULIST.equalsIgnoreCase(method))
                {
                    cachedResult = getParentOUList(ouguid,
                            cachedResult);
                }
                else if (METHOD_GETCONTACTDETAILINFO.equalsIgnoreCase(method))
                {
                    // sequenceid goes along only as a fallback id, for when userguid is null.
                    cachedResult = getContactDetailInfo(userguid,
                            sequenceid,
                            cachedResult);
                }
                else if (METHOD_GETOUINFO.equalsIgnoreCase(method))
                {
                    cachedResult = getOUInfo(ouguid,
                            userguid,
                            cachedResult);
                }
                else if (METHOD_GETRECENTCONTACTS.equalsIgnoreCase(method))
                {
                    cachedResult = getRecentContacts(cachedResult);
                }
                else if (METHOD_DELETERECENTCONTACTS.equalsIgnoreCase(method))
                {
                    cachedResult = deleteRecentContacts(userguid,
                            cachedResult);
                }
                else if (METHOD_ADDRECENTCONTACT.equalsIgnoreCase(method))
                {
                    // The whole parameter map, including the "method" entry, is handed over to be
                    // turned into a UserBean.
                    cachedResult = addRecentContact(params,
                            cachedResult);
                }
                else if (METHOD_GETSECONDOULIST.equalsIgnoreCase(method))
                {
                    cachedResult = getSecondOUList(userguid,
                            cachedResult);
                }
                else if (METHOD_GETPARENTOUINFO.equalsIgnoreCase(method))
                {
                    cachedResult = getParentOUInfo(ouguid,
                            cachedResult);
                }
                else if (METHOD_SEARCHCONTACTSWITHKEYWORD.equalsIgnoreCase(method))
                {
                    // This is the only helper that receives the callback, because it runs its own
                    // null check on the keyword.
                    cachedResult = searchContacts(keyword,
                            currentpageindex,
                            pagesize,
                            cachedResult,
                            callback);
                }
                else
                {
                    // An unknown or missing method yields null, which still goes to onSuccess like
                    // any other result.
                    cachedResult = null;
                }
                return cachedResult;
            }
        },
                new ResultCallback()
                {
                    
                    @Override
                    public void onSuccess(Object data)
                    {
                        // The task only ever returns a JsonObject or null, so this cast cannot
                        // fail.
                        JsonObject rs = (JsonObject)data;
                        
                        handleResult(rs);
                    }
                    
                    @Override
                    public void onFailed(Throwable throwable)
                    {
                        if (callback != null)
                        {
                            // The fixed code -1 and a constant message with a null third argument
                            // are reported for any exception, whatever its kind.
                            callback.onFailure(-1,
                                    "调用失败",
                                    null);
                        }
                    }
                    
                    public void handleResult(JsonObject rs)
                    {
                        // Return result with invoker callback
                        if (checkNotNull(rs,
                                callback))
                        {
                            if (callback != null)
                            {
                                callback.onResponse(rs);
                            }
                        }
                    }
                });
    }
    
    /**
     * 通过ou获取username列表
     */
    private static final String METHOD_GETOUANDUSERLIST = "getOUAndUserList";
    
    /**
     * 根据ou得到父ou列表
     */
    private static final String METHOD_GETPARENTUOULIST = "getParentOUList";
    
    /**
     * 获取通讯录详细信息
     */
    private static final String METHOD_GETCONTACTDETAILINFO = "getContactDetailInfo";
    
    /**
     * 根据关键词搜索通讯录
     */
    private static final String METHOD_SEARCHCONTACTSWITHKEYWORD = "searchContactsWithKeyword";
    
    /**
     * 获取最近联系人
     */
    private static final String METHOD_GETRECENTCONTACTS = "getRecentContacts";
    
    /**
     * 删除最近联系人
     */
    private static final String METHOD_DELETERECENTCONTACTS = "deleteRecentContacts";
    
    /**
     * 添加最近联系人
     */
    private static final String METHOD_ADDRECENTCONTACT = "addRecentContact";
    
    /**
     * 根据根（父）ouguid得到其下的所有最底层子ou
     */
    private static final String METHOD_GETSECONDOULIST = "getSecondOUList";
    
    /**
     * 通过当前的ouguid获取上级ou信息
     */
    private static final String METHOD_GETPARENTOUINFO = "getParentOUInfo";
    
    /**
     * 通过当前的ouguid或者userguid获取自身ou信息，如果是ouguid则直接获取，如果是userguid则会先得到其所在的ouguid
     */
    private static final String METHOD_GETOUINFO = "getOUInfo";
    
    /**
     * 当前ouguid
     */
    private static final String OUGUID = "ouguid";
    
    /**
     * 当前userguid
     */
    private static final String USERGUID = "userguid";
    
    /**
     * 搜索关键词
     */
    private static final String KEYWORD = "keyword";
    
    /**
     * 当前页码
     */
    private static final String CURRENTPAGEINDEX = "currentpageindex";
    
    /**
     * 分页
     */
    private static final String PAGESIZE = "pagesize";
    
    /**
     * SEQUENCEID
     */
    private static final String SEQUENCEID = "sequenceid";
    
    /**
     * mothod key
     */
    private static final String METHOD = "method";
    
    /**
     * 通过ou获取username列表
     */
    public JsonObject getOUAndUserList(String ouguid, JsonObject result)
    {
        // A null ouguid returns null, an empty one lists the top level; result is only replaced.
        if (ouguid != null)
        {
            // The response holds two arrays built from the same ouguid: the child OUs under
            // "oulist" and the users under "userlist".
            result = new JsonObject();
            List<OUBean> oulist = ContactDataSource.getChildOUList(ouguid);
            List<UserBean> userlist = ContactDataSource.getUserList(ouguid);
            
            result.add("oulist",
                    gson.toJsonTree(oulist));
            result.add("userlist",
                    gson.toJsonTree(userlist));
            return result;
        }
        return null;
    }
    
    /**
     * 根据ou得到父ou列表
     */
    public JsonObject getParentOUList(String ouguid, JsonObject result)
    {
        // TextUtils.isEmpty rejects both null and "", so this method is stricter than
        // getOUAndUserList, which rejects only null.
        if (!TextUtils.isEmpty(ouguid))
        {
            result = new JsonObject();
            List<OUBean> ouList = ContactDataSource.getParentOUList(ouguid);
            
            result.add("infolist",
                    gson.toJsonTree(ouList));
            return result;
        }
        return null;
    }
    
    /**
     * 获取通讯录详细信息
     */
    public JsonObject getContactDetailInfo(String userguid, String sequenceid, JsonObject result)
    {
        // Only a null userguid falls back to sequenceid. For example, userguid=null with
        // sequenceid="s1" looks up "s1", while userguid="" keeps the empty value and returns null
        // below.
        if (userguid == null)
            userguid = sequenceid;
        
        if (!TextUtils.isEmpty(userguid))
        {
            UserDetailBean bean = ContactDataSource.getUserDetail(userguid);
            
            // Cautious. The bean may be null.
            if (bean != null)
            {
                // The bean's fields become top-level keys of the response. An unknown user gives
                // an empty object rather than null, so the caller still gets a response.
                result = gson.toJsonTree(bean).getAsJsonObject();
            }
            else
            {
                result = new JsonObject();
            }
            
            return result;
        }
        
        return null;
    }
    
    /**
     * 根据关键词搜索通讯录
     */
    public JsonObject searchContacts(String keyword,
            String currentpageindex,
            String pagesize,
            JsonObject result,
            ResponseCallback<JsonObject> callback)
    {
        if (checkNotNull(keyword,
                callback))
        {
            result = new JsonObject();
            List<UserBean> beans = null;
            
            // The paged search runs only when both values are non-empty. If either one is missing,
            // for example pagesize="20" with no currentpageindex, the unpaged searchUsers runs
            // instead.
            if (!TextUtils.isEmpty(currentpageindex) && !TextUtils.isEmpty(pagesize))
            {
                beans = ContactDataSource.searchUsersByPage(keyword,
                        StringUtil.toIntWithDefault(currentpageindex,
                                0),
                        StringUtil.toIntWithDefault(pagesize,
                                0));
            }
            else
            {
                beans = ContactDataSource.searchUsers(keyword);
            }
            
            // Both search paths put their list under the same "infolist" key, so callers read the
            // result the same way either way.
            result.add("infolist",
                    gson.toJsonTree(beans));
            return result;
        }
        
        return null;
    }
    
    /**
     * 获取最近联系人
     */
    public JsonObject getRecentContacts(JsonObject result)
    {
        // Needs no input, so this helper always returns a non-null object.
        result = new JsonObject();
        List<UserBean> userlist = ContactDataSource.getRecentContacts();
        
        result.add("infolist",
                gson.toJsonTree(userlist));
        return result;
    }
    
    /**
     * 删除最近联系人
     */
    public JsonObject deleteRecentContacts(String userguid, JsonObject result)
    {
        if (!TextUtils.isEmpty(userguid))
        {
            // The empty object carries no data; it only tells the caller the delete call was made.
            result = new JsonObject();
            ContactDataSource.deleteRecentContact(userguid);
            
            return result;
        }
        return null;
    }
    
    /**
     * 添加最近联系人
     */
    public JsonObject addRecentContact(Map<String, String> rs, JsonObject result)
    {
        // The string map is serialised and parsed back, so entries whose keys match UserBean field
        // names fill those fields. Gson ignores the remaining entries, such as "method".
        UserBean bean = gson.fromJson(gson.toJson(rs),
                new TypeToken<UserBean>() {}.getType());
        
        if (bean != null)
        {
            result = new JsonObject();
            ContactDataSource.addRecentContact(bean);
            
            return result;
        }
        return null;
    }
    
    /**
     * 根据根（父）ouguid得到其下的所有最底层子ou
     */
    public JsonObject getSecondOUList(String ouguid, JsonObject result)
    {
        // Null and empty ids both return null, with no lookup.
        if (!TextUtils.isEmpty(ouguid))
        {
            result = new JsonObject();
            List<OUBean> bean = ContactDataSource.getSecondOUList(ouguid);
            

            result.add("infolist",
                    gson.toJsonTree(bean));
            return result;
        }
        
        return null;
    }
    
    /**
     * 通过当前的ouguid获取上级ou信息
     */
    public JsonObject getParentOUInfo(String ouguid, JsonObject result)
    {
        if (!TextUtils.isEmpty(ouguid))
        {
            // This takes two lookups: the current OU, then the OU named by its parentouguid. An
            // unknown current OU gives null, while an unknown parent gives an empty object.
            OUBean currentOU = ContactDataSource.getOU(ouguid);
            if (currentOU != null)
            {
                OUBean parentOU = ContactDataSource.getOU(currentOU.parentouguid);
                if (parentOU != null)
                    result = gson.toJsonTree(parentOU).getAsJsonObject();
                else
                    result = new JsonObject();
                
                return result;
            }
        }
        
        return null;
    }
    
    /**
     * 通过当前的ouguid或者userguid获取自身ou信息，如果是ou直接获取，如果是user得到其所在ou再去获取ou信息
     */
    public JsonObject getOUInfo(String ouguid, String userguid, JsonObject result)
    {
        // A non-empty ouguid always wins. The user's OU is looked up only when ouguid is empty and
        // userguid is not; for example, ouguid="" with userguid="u1" resolves through
        // getOUGuidByUser("u1"). An empty ouguid with no userguid stays non-null and is looked up
        // as it is.
        if (TextUtils.isEmpty(ouguid) && !TextUtils.isEmpty(userguid))
            ouguid = ContactDataSource.getOUGuidByUser(userguid);
        
        if (ouguid != null)
        {
            OUBean bean = ContactDataSource.getOU(ouguid);
            
            if (bean != null)
                result = gson.toJsonTree(bean).getAsJsonObject();
            else
                result = new JsonObject();
            
            return result;
        }
        return null;
    }
}
