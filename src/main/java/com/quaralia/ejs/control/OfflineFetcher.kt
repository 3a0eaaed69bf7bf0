/*
 * Keeps a small persisted queue of HTTP requests that failed with code 4001 and replays them one
 * at a time on a background task. queueIfOffline adds the current Authorization to the request,
 * enqueues it and starts the task. sendPendingRequests reloads the queue from ConfigStorage and
 * loops while it is non-empty, building each OkHttp request from the head entry's url, method,
 * headers and body. The enabled flag is the handoff between loop and callback: the loop sets it
 * true before sending, and OfflineFetchCallback sets it false after removing the entry, or after
 * waiting offlineInterval seconds on 4001, so the next one can go.
 */
package com.quaralia.ejs.control

import com.quaralia.core.net.AuthManager
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.util.ConfigStorage
import com.quaralia.core.util.task.TaskExecutor
import com.quaralia.core.util.text.StringUtil
import com.quaralia.platform.log.LogConstants
import com.quaralia.platform.log.LogFormatter
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.INetworkProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URLDecoder
import java.util.HashMap
import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

object OfflineFetcher {

    /**
     * True only while runFetchTask is inside sendPendingRequests; queueIfOffline starts a new task
     * only when this is false.
     */
    @Volatile
    private var isRunning = false

    /**
     * 当前是否有请求正在执行，当前任务完成（成功or失败）后置为false，再执行下一个
     */
    @Volatile
    private var enabled = true

    /**
     * 离线时接口定时请求间隔，单位秒
     */
    @Volatile
    private var offlineInterval = 300
    /**
     * 待执行接口队列，最大容量5
     */
    @Volatile
    private var pendingRequests: Queue<JSONObject>? = ArrayBlockingQueue<JSONObject>(5)
    /**
     * Set once the queue has been rebuilt from storage, so enqueue reloads only before its first
     * write, while sendPendingRequests reloads on every call.
     */
    @Volatile
    private var restored = false
    private val gson = Gson()

    private val taskExecutor = TaskExecutor()
    /**
     * Client shared by all replayed requests; its pool keeps at most 5 idle connections, each for
     * 1 second.
     */
    private val httpClient = OkHttpClient().newBuilder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .connectionPool(ConnectionPool(5, 1L, TimeUnit.SECONDS))
        .build()

    fun setEnabled(enabled: Boolean) {
        OfflineFetcher.enabled = enabled
    }

    fun getOfflineInterval(): Int {
        return offlineInterval
    }

////////////// queue operations ///////////

    fun getPendingRequests(): Queue<JSONObject>? {
        return pendingRequests
    }

    @Synchronized
    fun enqueue(params: JSONObject) {
        if (!restored) {
            try {
                reloadFromStorage()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // offer on a full ArrayBlockingQueue returns false, so a sixth pending request is dropped,
        // yet the queue is still saved.
        pendingRequests?.offer(params)
        // save
        ConfigStorage.putString("ejs_offline_fetchs", gson.toJson(pendingRequests))
    }

    @Synchronized
    fun removeRequest(obj: JSONObject) {
        pendingRequests?.remove(obj)
        // save
        ConfigStorage.putString("ejs_offline_fetchs", gson.toJson(pendingRequests))
    }

    @Synchronized
    private fun reloadFromStorage() {
        // Set before parsing, so a stored value that throws is not parsed again by later enqueue
        // calls.
        restored = true
        val stored: Queue<JSONObject>? = gson.fromJson(ConfigStorage.getString("ejs_offline_fetchs"), object : TypeToken<Queue<JSONObject>>() {}.type)
        // A fresh queue of capacity 5 is filled from storage; offer drops entries past the fifth,
        // and a null parse result leaves it empty.
        pendingRequests = ArrayBlockingQueue<JSONObject>(5).apply { stored?.forEach { offer(it) } }
    }

    fun containsRequest(obj: JSONObject): Boolean {
        return pendingRequests?.contains(obj) == true
    }

    fun peekRequest(): JSONObject? {
        return pendingRequests?.peek()
    }

    fun hasPendingRequests(): Boolean {
        return pendingRequests?.isNotEmpty() == true
    }

    /**
     * 小于原有值时，更新新值，等于原有值时，使用新值
     * @param value 新值，时间（秒）间隔
     */
    @JvmStatic
    fun setOfflineInterval(value: Int) {
        // Only ever lowers the stored interval: with 300 stored, a value of 60 is saved and used,
        // while 600 leaves 300 stored and in use; 300 is passed as the fallback for the stored
        // string.
        val curValueStr = ConfigStorage.getString("ejs_fetch_offlineInterval")
        val curValue = StringUtil.toIntWithDefault(curValueStr, 300)
        if (curValue >= value) {
            // 小于原有值时，更新新值，等于原有值时，使用新值
            ConfigStorage.putString("ejs_fetch_offlineInterval", "$value")
            offlineInterval = value
        }
        else {
            offlineInterval = curValue
        }
    }

    /**
     * 判断是否是离线错误，如果是则添加至队列等待联网重试，并返回true；否则返回false
     */
    @JvmStatic
    fun queueIfOffline(code: Int, needsAuth: Boolean, param: JSONObject): Boolean {
        // Only a 4001 failure on a request that needs auth and is not already queued is taken;
        // when there is no headers object, optJSONObject gives null and no token is added.
        if (code == 4001 && needsAuth && !containsRequest(param)) {
            // add to pending queue
            try {
                param.optJSONObject("headers")?.put("Authorization", AuthManager.getAuthorization())
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            enqueue(param)

            if (!isRunning) {
                startFetching()
            }

            return true
        }
        return false
    }

////////////// fetch functions ///////////

    @JvmStatic
    fun startFetching() {
        taskExecutor.execute({ runFetchTask() }, null)
    }

    private fun runFetchTask() {
        isRunning = true
        sendPendingRequests()
        isRunning = false
    }

    fun sendPendingRequests() {
        // Clearing the flag first lets the loop send the head request on its first pass.
        enabled = false
        try {
            reloadFromStorage()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (pendingRequests == null) {
            pendingRequests = ArrayBlockingQueue(5)
        }

        // Spins until the queue is empty; another request is issued only after a callback has set
        // enabled back to false.
        while (hasPendingRequests()) {
            if (!enabled) {
                enabled = true

                val request = peekRequest()!!
                val url = request.optString("url")
                val method = request.optString("method")
                val headers = request.optJSONObject("headers")
                val body = request.optString("body")

                // build request
                val builder = Request.Builder().url(url)
                // Any method other than GET is sent as POST, with the stored body URL-decoded and
                // typed by its stored Content-Type or the form default.
                if (method == "GET") {
                    builder.get()
                }
                else {
                    val contentType = resolveMediaType(headers, AuthManager.CONTENT_TYPE_FORM)
                    builder.post(RequestBody.create(contentType, URLDecoder.decode(body)))
                }
                executeRequest(headers, builder, OfflineFetchCallback(request))
            }
        }
    }

    @JvmStatic
    fun executeRequest(headers: JSONObject?, builder: Request.Builder, callback: ResponseCallback<Map<String, Any>>?) {
        // 请求头：先设置Authorization，再写入传入的headers
        val headersBuilder = Headers.Builder()
        // Authorization is set first so that a value for the same name in the passed headers
        // replaces it.
        headersBuilder.set("Authorization", AuthManager.getAuthorization())
        headers?.keys()?.forEach {
            val key = it
            headersBuilder.set(key, headers.optString(key))
        }
        builder.headers(headersBuilder.build())
        val request = builder.build()

        // call
        val call = httpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The failure code is the network provider's mapping of the exception, or -1 when
                // that mapping is null.
                val commonException = ServiceLocator.requireService(INetworkProvider::class.java).handleException(e)
                callback?.onFailure(commonException?.code ?: -1, "$e", null)

                if (!call.isCanceled()) {
                    call.cancel()
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // When response.body() is null, all three entries are empty strings.
                val responseMap = HashMap<String, Any>()
                val responseBody = response.body()
                responseMap["data"] = responseBody?.string() ?: ""
                responseMap["statusCode"] = responseBody?.let { response.code() } ?: ""
                responseMap["header"] = responseBody?.let { response.headers() } ?: ""
                callback?.onResponse(responseMap)
            }
        })
    }

    @JvmStatic
    fun resolveMediaType(headers: JSONObject?, defaultMediaType: MediaType): MediaType? {
        // Null headers give the default, and so does a missing Content-Type, since optString
        // returns an empty string for it.
        if (headers == null) {
            return defaultMediaType
        }
        // Any Content-Type that MediaType.parse cannot turn into a media type falls back to the
        // default.
        return MediaType.parse(headers.optString("Content-Type")) ?: defaultMediaType
    }

    class OfflineFetchCallback(val request: JSONObject): ResponseCallback<Map<String, Any>> {

        /**
         * Any HTTP response, whatever its status, counts as delivered: the entry is removed and
         * the flag released.
         */
        override fun onResponse(data: Map<String, Any>) {
            processResponse(data)
        }

        fun processResponse(data: Map<String, Any>) {
            timber.log.Timber.tag(LogConstants.logTag).e(LogFormatter.format("count: ${getPendingRequests()?.size}"))
            timber.log.Timber.tag(LogConstants.logTag).e(LogFormatter.format(data))
            removeRequest(request)
            setEnabled(false)
        }

        override fun onFailure(code: Int, msg: String, data: JsonObject?) {
            if (code == 4001) {
                try {
                    // Sleeps on the callback thread for offlineInterval seconds, so 300 gives
                    // 300000 ms, then releases the flag with the entry still at the head for
                    // another try; other failure codes drop the entry.
                    Thread.sleep((getOfflineInterval() * 1000).toLong())
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            else {
                removeRequest(request)
            }
            setEnabled(false)
        }
    }
}
