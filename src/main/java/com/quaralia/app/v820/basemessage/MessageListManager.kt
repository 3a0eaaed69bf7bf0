/*
 * Keeps an in-memory message list built from two sources, server push messages and recent chat
 * messages, which are mirrored in MessageDao and refreshed through PluginRouter requests. The load
 * and refresh methods return Observables that run on the io scheduler, and the three network ones
 * block on a CountDownLatch until the plugin callback fires. Each then stores the result and
 * rebuilds the shared messages list, with server entries first and recent entries after.
 * serverMessages is filled by fetchServerLastMessages itself, while recentMessages is replaced
 * only by applyMessages or the cache load, so the order of these steps decides what the rebuilt
 * list holds. The per-message actions send a plugin request first, change the bean, lists and DAO
 * only once it succeeds, and then hand the shared list to the caller.
 */
package com.quaralia.app.v820.basemessage

import android.text.TextUtils
import com.quaralia.app.common.ImSession
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.basemessage.database.MessageDao
import com.quaralia.core.net.DownloadResult
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.ConfigStorage
import com.quaralia.core.util.text.StringUtil
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.request.PluginRouter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch

/**
 * Loads, caches and updates the server and recent message lists.
 */
class MessageListManager constructor(
        val gson: Gson = Gson(),
        private val msgPluginName: String = if (ServiceLocator.requireService(ICommonInfoProvider::class.java).hasPermission("message")) "message" else ""
) {
    /**
     * Combined list handed to every caller. It is cleared and refilled in place rather than
     * replaced, so a caller holding the reference sees each later rebuild.
     */
    val messages: ArrayList<BaseMessageBean>? = ArrayList()
    /**
     * Read only by applyMessages, where it selects the size comparison before a fetched recent
     * list is adopted.
     */
    var trimEnabled = false
    @Volatile
    var resetRequested = false

    /**
     * Server push messages last parsed by fetchServerLastMessages or read from MessageDao with
     * type 0. Null once a fetch runs without a message plugin name.
     */
    private var serverMessages: ArrayList<BaseMessageBean>? = ArrayList()
    /**
     * Recent chat messages read from MessageDao with type 1 or adopted by applyMessages. Null once
     * a recent fetch runs in a session that is neither ccim nor rongy.
     */
    private var recentMessages: ArrayList<BaseMessageBean>? = ArrayList()

    /**
     * Reads cached lists from MessageDao on the io scheduler: type 1 reloads only recent, 0 only
     * server, and any other value both. The combined list is cleared first, so with type 1 it
     * holds recent entries alone, even though serverMessages keeps its earlier content. Example:
     * type 2 with 3 server rows and 5 recent rows yields 8 entries, server first.
     */
    fun loadCachedMessages(type: Int): Observable<ArrayList<BaseMessageBean>?> {
        return Observable.just(1)
                .map {
                    messages?.clear()
                    when (type) {
                        1 -> {
                            recentMessages = MessageDao.queryMessages(type)
                            recentMessages?.let { messages?.addAll(it) }
                        }

                        0 -> {
                            serverMessages = MessageDao.queryMessages(type)
                            serverMessages?.let { messages?.addAll(it) }
                        }

                        else -> {
                            serverMessages = MessageDao.queryMessages(0)
                            recentMessages = MessageDao.queryMessages(1)

                            serverMessages?.let { messages?.addAll(it) }
                            recentMessages?.let { messages?.addAll(it) }
                        }
                    }
                    messages
                }.subscribeOn(Schedulers.io())
    }

    /**
     * Fetches server messages and waits for them on the io thread. The latch turns the callback
     * into a blocking step inside map. A failure becomes an Exception, so the Observable ends with
     * onError and nothing is saved.
     */
    fun refreshMessages(): Observable<ArrayList<BaseMessageBean>?> {
        return Observable.just(1)
                .map {
                    // Holds either the data or the error from whichever callback fires; each path
                    // counts the latch down once.
                    val down = DownloadResult<ArrayList<BaseMessageBean>, JsonObject>()
                    val latch = CountDownLatch(1)
                    fetchServerLastMessages(object : ResponseCallback<ArrayList<BaseMessageBean>> {
                        override fun onResponse(response: ArrayList<BaseMessageBean>?) {
                            down.setData(response)
                            latch.countDown()
                        }

                        override fun onFailure(errorCode: Int, error: String?, errorJson: JsonObject?) {
                            down.setError(errorCode, error, errorJson)
                            latch.countDown()
                        }
                    })
                    latch.await()
                    if (!down.isSuccess) throw Exception(down.errorMessage)
                    // down.data is the same list just assigned to serverMessages, or null when no
                    // message plugin name is set. The rebuild below pairs that new server list
                    // with the cached recent list.
                    MessageDao.saveMessages(down.data)
                    messages?.clear()
                    serverMessages?.let { messages?.addAll(it) }
                    recentMessages?.let { messages?.addAll(it) }
                    messages
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Fetches recent messages in the same blocking way, then stores them. When resetRequested is
     * set the stored rows are replaced, otherwise the new ones are merged in. A null result skips
     * applyMessages and returns messages unchanged.
     */
    fun loadRecentMessages(): Observable<ArrayList<BaseMessageBean>?> {
        return Observable.just(1)
                .map {
                    val down = DownloadResult<ArrayList<BaseMessageBean>, JsonObject>()
                    val latch = CountDownLatch(1)
                    fetchRecentLastMessages(object : ResponseCallback<ArrayList<BaseMessageBean>> {
                        override fun onResponse(response: ArrayList<BaseMessageBean>?) {
                            down.setData(response)
                            latch.countDown()
                        }

                        override fun onFailure(errorCode: Int, error: String?, errorJson: JsonObject?) {
                            down.setError(errorCode, error, errorJson)
                            latch.countDown()
                        }
                    })
                    latch.await()
                    if (!down.isSuccess) throw Exception(down.errorMessage)
                    // The flag is cleared before writing, so one request causes exactly one
                    // replace.
                    if (resetRequested) {
                        resetRequested = false
                        MessageDao.replaceAllMessages(down.data)
                    } else {
                        MessageDao.saveMessages(down.data)
                    }
                    down.data?.let { applyMessages(it) }
                    messages
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Runs the server fetch and then the recent fetch through fetchAllMessages. down.data holds
     * only the recent list, so the server list is saved separately from serverMessages, which the
     * server step filled. If either fetch fails, the Observable errors and nothing is saved.
     */
    fun refreshAllMessages(): Observable<ArrayList<BaseMessageBean>?> {
        return Observable.just(1)
                .map {
                    val down = DownloadResult<ArrayList<BaseMessageBean>, JsonObject>()
                    val latch = CountDownLatch(1)
                    fetchAllMessages(object : ResponseCallback<ArrayList<BaseMessageBean>> {
                        override fun onResponse(response: ArrayList<BaseMessageBean>?) {
                            down.setData(response)
                            latch.countDown()
                        }

                        override fun onFailure(errorCode: Int, error: String?, errorJson: JsonObject?) {
                            down.setError(errorCode, error, errorJson)
                            latch.countDown()
                        }
                    })
                    latch.await()
                    if (!down.isSuccess) throw Exception(down.errorMessage)
                    MessageDao.saveMessages(down.data)
                    MessageDao.saveMessages(serverMessages)
                    down.data?.let { applyMessages(it) }
                    messages
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Asks the message provider to delete messages of the bean's typeid. Only on success is the
     * bean removed from the combined and server lists and MessageDao.deleteMessage called with
     * typeId. On failure the lists are untouched and the error is forwarded.
     */
    fun deleteMessageByType(message: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val paramMap = HashMap<String, String>(2)
        paramMap["method"] = "deleteMsgByTypeId"
        paramMap["typeid"] = message.typeId
        PluginRouter.getInstance().dispatch(
                AppContext.application,
                "message.provider.serverOperation",
                paramMap,
                object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        // ArrayList.remove drops the first element equal to message, so the bean
                        // passed in should come from these lists or equal one of their entries.
                        messages?.remove(message)
                        serverMessages?.remove(message)
                        MessageDao.deleteMessage(message.typeId)
                        callback?.onResponse(messages)
                    }

                    override fun onFailure(errorCode: Int, error: String, errorJson: JsonObject) {
                        callback?.onFailure(errorCode, error, errorJson)
                    }
                }
        )
    }

    /**
     * Same flow for a recent chat, routed to the current IM plugin's localOperation and identified
     * by msgId, with msgType as usertype. Success removes it from the combined and recent lists
     * and calls MessageDao.deleteMessage with msgId.
     */
    fun deleteRecentMessage(message: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val paramMap = HashMap<String, String>(3)
        paramMap["method"] = "deleteRecent"
        paramMap["sequenceid"] = message.msgId
        paramMap["usertype"] = message.msgType
        PluginRouter.getInstance().dispatch(
                AppContext.application,
                ImSession.getInstance().imType,
                "provider",
                "localOperation",
                paramMap,
                object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        messages?.remove(message)
                        recentMessages?.remove(message)
                        MessageDao.deleteMessage(message.msgId)
                        callback?.onResponse(messages)
                    }

                    override fun onFailure(errorCode: Int, error: String, errorJson: JsonObject) {
                        callback?.onFailure(errorCode, error, errorJson)
                    }
                }
        )
    }

    /**
     * Toggles pinning for a server message type. The new state is computed up front but written to
     * the bean and DAO only after the server accepts it, so a failed call leaves isTop as it was.
     * Example: isTop false sends istop 1, then sets isTop true and stores "1".
     */
    fun setMessageTop(message: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val isTop = !message.isTop
        val paramMap = HashMap<String, String>(3)
        paramMap["method"] = "setMsgTop"
        paramMap["typeid"] = message.typeId
        paramMap["istop"] = if (isTop) "1" else "0"
        PluginRouter.getInstance().dispatch(
                AppContext.application,
                "message.provider.serverOperation",
                paramMap,
                object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        message.isTop = isTop
                        MessageDao.updateTop(message.typeId, if (message.isTop) "1" else "0")
                        callback?.onResponse(messages)
                    }

                    override fun onFailure(errorCode: Int, error: String, errorJson: JsonObject) {
                        callback?.onFailure(errorCode, error, errorJson)
                    }
                }
        )
    }

    /**
     * Recent-chat counterpart of setMessageTop: the target state goes out as state, the chat is
     * identified by sequenceid and usertype, and the DAO row is updated by msgId instead of
     * typeId.
     */
    fun setRecentMessageTop(message: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val isTop = !message.isTop
        val paramMap = HashMap<String, String>(4)
        paramMap["method"] = "setMsgTop"
        paramMap["sequenceid"] = message.msgId
        paramMap["usertype"] = message.msgType
        paramMap["state"] = if (isTop) "1" else "0"
        PluginRouter.getInstance().dispatch(
                AppContext.application,
                ImSession.getInstance().imType,
                "provider",
                "localOperation",
                paramMap,
                object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        message.isTop = isTop
                        MessageDao.updateTop(message.msgId, if (message.isTop) "1" else "0")
                        callback?.onResponse(messages)
                    }

                    override fun onFailure(errorCode: Int, error: String, errorJson: JsonObject) {
                        callback?.onFailure(errorCode, error, errorJson)
                    }
                }
        )
    }

    /**
     * Toggles the blocked flag for a server message type, applied locally only after success.
     * Example: isBlocked false becomes true, sends isnodisturb "0", then stores "1" through
     * updateBlocked.
     */
    fun setNoDisturb(message: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val isBlocked = !message.isBlocked
        val paramMap = HashMap<String, String>(3)
        paramMap["method"] = "setMsgNoDisturb"
        paramMap["typeid"] = message.typeId
        paramMap["isnodisturb"] = if (isBlocked) "0" else "1"
        PluginRouter.getInstance().dispatch(
                AppContext.application,
                "message.provider.serverOperation",
                paramMap,
                object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        message.isBlocked = isBlocked
                        MessageDao.updateBlocked(message.typeId, if (message.isBlocked) "1" else "0")
                        callback?.onResponse(messages)
                    }

                    override fun onFailure(errorCode: Int, error: String, errorJson: JsonObject) {
                        callback?.onFailure(errorCode, error, errorJson)
                    }
                }
        )
    }

    /**
     * Resets tips of a recent chat through the IM plugin. On success the bean's tips becomes "0"
     * and MessageDao stores the integer 0.
     */
    fun ignoreMessage(message: BaseMessageBean, callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        val paramMap = HashMap<String, String>(3)
        paramMap["method"] = "ignoreMsg"
        paramMap["sequenceid"] = message.msgId
        paramMap["usertype"] = message.msgType
        PluginRouter.getInstance().dispatch(
                AppContext.application,
                ImSession.getInstance().imType,
                "provider",
                "localOperation",
                paramMap,
                object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        message.tips = "0"
                        MessageDao.updateTips(message.msgId, StringUtil.toInt(message.tips, 0))
                        callback?.onResponse(messages)
                    }

                    override fun onFailure(errorCode: Int, error: String, errorJson: JsonObject) {
                        callback?.onFailure(errorCode, error, errorJson)
                    }
                }
        )
    }

    /**
     * Sends a login request to the current IM plugin's serverOperation and passes the caller's
     * callback straight through. With an empty IM type the plugin is skipped and the callback at
     * once gets a null response.
     */
    fun login(isLogin: Boolean, callback: ResponseCallback<JsonObject>?) {
        val imType = ImSession.getInstance().imType
        if (!TextUtils.isEmpty(imType)) {
            val paramMap = HashMap<String, String>(2)
            paramMap["method"] = "login"
            // The login id is sent when forced or when nothing is stored under "IM_" + login id
            if (isLogin || TextUtils.isEmpty(ConfigStorage.getString("IM_" + ServiceLocator.requireService(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")))) {
                paramMap["loginid"] = ServiceLocator.requireService(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")
            }
            PluginRouter.getInstance().dispatch(
                    AppContext.application,
                    imType,
                    "provider",
                    "serverOperation",
                    paramMap,
                    callback
            )
        } else {
            callback?.onResponse(null)
        }
    }

    /**
     * Asks the IM plugin for the PC login state only when chat is enabled; otherwise the callback
     * is never invoked.
     */
    fun queryPcLoginState(callback: ResponseCallback<JsonObject>?) {
        if (ImSession.getInstance().isChatEnabled) {
            val paramMap = HashMap<String, String>(1)
            paramMap["method"] = "getPCLoginState"
            PluginRouter.getInstance().dispatch(
                    AppContext.application,
                    ImSession.getInstance().imType,
                    "provider",
                    "serverOperation",
                    paramMap,
                    callback
            )
        }
    }

    /**
     * Calls getLastMsg on the message plugin and maps each infolist entry, parsed by Gson as a
     * plain map, into a BaseMessageBean with emsgType 0. serverMessages is assigned before the
     * callback runs, which refreshMessages and refreshAllMessages rely on when they read it after
     * their latch opens. With an empty plugin name, serverMessages becomes null and the callback
     * gets null.
     */
    private fun fetchServerLastMessages(callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        if (!TextUtils.isEmpty(msgPluginName)) {
            val paramMap = HashMap<String, String>(1)
            paramMap["method"] = "getLastMsg"
            PluginRouter.getInstance().dispatch(
                    AppContext.application,
                    msgPluginName,
                    "provider",
                    "serverOperation",
                    paramMap,
                    object : ResponseCallback<JsonObject> {
                        override fun onResponse(response: JsonObject?) {
                            val jsonObject = response
                            val jsonArray = jsonObject?.getAsJsonArray("infolist")
                            val list = gson.fromJson<ArrayList<Map<String, Any?>>>(
                                    jsonArray,
                                    object : TypeToken<ArrayList<Map<String, Any?>>>() {}.type
                            )

                            val baseMessageBeans = ArrayList<BaseMessageBean>()
                            list.forEach {
                                val message = BaseMessageBean()
                                message.emsgType = 0
                                // istop counts only when it parses to 1. isenable defaults to 1,
                                // so a missing or unparsable value leaves the message unblocked,
                                // and only a parsed 0 blocks it.
                                message.isTop = it.containsKey("istop") && StringUtil.toInt(it["istop"], 0) == 1
                                message.isBlocked = it.containsKey("isenable") && StringUtil.toInt(it["isenable"], 1) == 0
                                // Absent keys become empty strings, never null. tips and status
                                // pass through StringUtil.toInt with default 0 before being stored
                                // as strings.
                                message.msgId = if (it.containsKey("messageguid")) it["messageguid"].toString() else ""
                                // The unchecked cast needs every entry to carry a pushinfo object;
                                // an entry without one throws inside this callback.
                                val pushinfo = it["pushinfo"] as Map<String, Any>
                                message.msgTitle = if (pushinfo.containsKey("title")) pushinfo["title"].toString() else ""
                                message.msgContent = if (pushinfo.containsKey("content")) pushinfo["content"].toString() else ""
                                message.iconUrl = if (pushinfo.containsKey("icon")) pushinfo["icon"].toString() else ""
                                message.msgDateTime = if (it.containsKey("sendtime")) it["sendtime"].toString() else ""
                                message.tips = if (it.containsKey("tips")) StringUtil.toInt(it["tips"], 0).toString() else ""
                                message.status = if (it.containsKey("status")) StringUtil.toInt(it["status"], 0).toString() else ""
                                message.fromUsername = if (it.containsKey("fromusername")) it["fromusername"].toString() else ""
                                message.moduleguid = if (it.containsKey("moduleguid")) it["moduleguid"].toString() else ""
                                message.typeId = if (it.containsKey("typeid")) it["typeid"].toString() else ""
                                message.typeName = if (it.containsKey("typename")) it["typename"].toString() else ""
                                baseMessageBeans.add(message)
                            }
                            serverMessages = baseMessageBeans
                            callback?.onResponse(baseMessageBeans)
                        }

                        override fun onFailure(errorCode: Int, error: String, errorJson: JsonObject) {
                            callback?.onFailure(errorCode, error, errorJson)
                        }
                    })
        } else {
            serverMessages = null
            callback?.onResponse(null)
        }
    }

    /**
     * Calls getLastMsg on the IM plugin's localOperation, only for ccim or rongy sessions, and
     * lets Gson build BaseMessageBean objects straight from infolist. It does not assign
     * recentMessages on success; callers do that through applyMessages. For any other session
     * recentMessages is set to null and null is reported.
     */
    fun fetchRecentLastMessages(callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        if (ImSession.getInstance().isCcim || ImSession.getInstance().isRongy) {
            val paramMap = HashMap<String, String>(1)
            paramMap["method"] = "getLastMsg"
            PluginRouter.getInstance().dispatch(
                    AppContext.application,
                    ImSession.getInstance().imType,
                    "provider",
                    "localOperation",
                    paramMap,
                    object : ResponseCallback<JsonObject> {
                        override fun onResponse(response: JsonObject?) {
                            val jsonObject = response
                            // The list is parsed only when infolist is a JsonArray. With any other
                            // response, null is reported.
                            if (jsonObject != null &&
                                    jsonObject.get("infolist") is JsonArray
                            ) {
                                val jsonArray = jsonObject.getAsJsonArray("infolist")
                                val list = gson.fromJson<ArrayList<BaseMessageBean>>(
                                        jsonArray,
                                        object : TypeToken<ArrayList<BaseMessageBean>>() {}.type
                                )
                                callback?.onResponse(list)
                            } else {
                                callback?.onResponse(null)
                            }
                        }

                        override fun onFailure(errorCode: Int, error: String, errorJson: JsonObject) {
                            callback?.onFailure(errorCode, error, errorJson)
                        }
                    })
        } else {
            recentMessages = null
            callback?.onResponse(null)
        }
    }

    /**
     * Chains the two fetches: the recent fetch starts only after the server fetch succeeds. Only
     * the recent list reaches the callback, while the server list survives in serverMessages. A
     * failure in either step is forwarded and ends the chain.
     */
    private fun fetchAllMessages(callback: ResponseCallback<ArrayList<BaseMessageBean>>?) {
        fetchServerLastMessages(object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(response: ArrayList<BaseMessageBean>?) {
                fetchRecentLastMessages(object : ResponseCallback<ArrayList<BaseMessageBean>> {
                    override fun onResponse(response: ArrayList<BaseMessageBean>?) {
                        callback?.onResponse(response)
                    }

                    override fun onFailure(errorCode: Int, error: String, errorJson: JsonObject) {
                        callback?.onFailure(errorCode, error, errorJson)
                    }
                })
            }

            override fun onFailure(errorCode: Int, error: String, errorJson: JsonObject) {
                callback?.onFailure(errorCode, error, errorJson)
            }
        })
    }

    /**
     * Adopts a fetched recent list and rebuilds the combined list. An empty list keeps the current
     * recentMessages, but messages is still rebuilt. With trimEnabled and at most 50 cached
     * entries, the amount by which the old list outnumbers the new one decides between rereading
     * type 1 from MessageDao and adopting the fetched list. With more than 50 cached entries, for
     * example 80 cached and 10 fetched, the 10 fetched entries are adopted.
     */
    private fun applyMessages(newRecentMessages: ArrayList<BaseMessageBean>) {
        if (newRecentMessages.size == 0) {
            // Do nothing.
        } else if (trimEnabled) {
            if (recentMessages!!.size <= 50) {
                val suspiciousDuplicateCount = (recentMessages?.size ?: 0) - newRecentMessages.size
                if (suspiciousDuplicateCount > 150) {
                    recentMessages = MessageDao.queryMessages(1)
                } else {
                    recentMessages = newRecentMessages
                }
            } else {
                recentMessages = newRecentMessages
            }
        } else {
            recentMessages = newRecentMessages
        }

        // Server entries always come first, then recent ones; a null list adds nothing.
        messages?.clear()
        serverMessages?.let { messages?.addAll(it) }
        recentMessages?.let { messages?.addAll(it) }
    }
}
