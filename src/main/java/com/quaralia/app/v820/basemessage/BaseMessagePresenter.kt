/*
 * Drives a message list screen whose behaviour is chosen by listType: 0 shows the cached and
 * refreshed message list, 1 shows recent IM conversations and logs into IM, and any other value
 * does both. Every load goes through dataSource, either as an Observable passed to subscribeList
 * or as a ResponseCallback that hands the returned list to the view and then asks it to refresh.
 * The presenter keeps autoLogin, fromLogin and the disposables as its own state, and
 * ImLoginCallback changes the first two. hasFreshed is shared by all presenters in the process.
 * Call dispose() when the screen goes away.
 */
package com.quaralia.app.v820.basemessage

import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.quaralia.app.common.ImSession
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.util.CallbackHolder
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.receiver.EventMessage
import com.quaralia.core.util.ConfigStorage
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.control.PageHost
import com.google.gson.JsonObject
import java.util.Collections

/**
 * 列表页控制层
 */
open class BaseMessagePresenter(
    /** 类型 */
    private var listType: Int = 0,
    /** pageHost */
    private val activity: PageHost? = null,
    /** 视图View */
    val view: BaseMessageActivity? = null,
    /** 带入类别(取自intent的fromlogin) */
    var fromLogin: Int = view!!.activity!!.intent!!.getIntExtra("fromlogin", 0)
) {

    /**
     * Lives in the companion, so the first 3280 event seen by any presenter sets it, and no later
     * instance reacts to 3280 again.
     */
    companion object {
        private var hasFreshed = false
    }

    val dataSource = MessageListManager()

    /**
     * Holds every subscription made by subscribeList so that dispose() can cancel them all
     * together; anything added after dispose is cancelled at once by RxJava.
     */
    private val disposables = CompositeDisposable()
    /**
     * initScreen clears this for any listType other than 0, and only a successful IM login sets it
     * back, so login() retries only after a success.
     */
    var autoLogin = true

    /**
     * Cached data is shown first, then a network refresh runs for every type except 1, then IM
     * login runs for every type except 0; for example, listType -1 does all three.
     */
    open fun initScreen() {
        loadMessages()


        if (listType != 1) {
            subscribeList(dataSource.refreshMessages())
        }

        if (listType != 0) {
            autoLogin = false
            // Same as loginIM(fromLogin == 1): only a screen opened from login counts as a user
            // login.
            if (fromLogin == 1) {
                loginIM(true)
            } else {
                loginIM(false)
            }
        }
    }

    open fun loginIMUser() {
        loginIM(true)
    }

    open fun queryPcLoginState() {
        // The callback reads all three keys as strings, so the response must contain each of them;
        // a failure is ignored and leaves the device state unchanged.
        dataSource.queryPcLoginState(object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                if (response != null) {
                    val state = response["state"].asString
                    val deskdev = response["devicestring"].asString
                    val mutmobilenoti = response["mutmobilenoti"].asString
                    view?.updateDeviceState(state, deskdev, mutmobilenoti)
                }
            }

            override fun onFailure(status: Int, errorText: String?, data: JsonObject?) {

            }
        })
    }

    /**
     * Picks the cached set to load: 0 and 1 map to themselves, and any other value, 3 included,
     * loads set -1.
     */
    open fun loadMessages() {
        if (listType == 0) {
            queryTypeZero()

        } else if (listType == 1) {
            queryTypeOne()

        } else {
            queryTypeMinusOne()

        }
    }

    /**
     * Type 1 loads only recent IM messages, type 0 refreshes the message list, and every other
     * type refreshes all messages.
     */
    open fun refreshMessages() {
        if (listType == 0) {
            subscribeList(dataSource.refreshMessages())

        } else if (listType == 1) {
            subscribeList(dataSource.loadRecentMessages())


        } else {
            subscribeList(dataSource.refreshAllMessages())
        }

    }

    /**
     * emsgType 0 and 1 go to different dataSource calls; any other emsgType is ignored.
     */
    open fun recentSetTopMessage(message: BaseMessageBean) {
        if (message.emsgType == 0) {
            recentSetTop_Type0(message)

        } else if (message.emsgType == 1) {
            recentSetTop_Type1(message)

        }

    }

    /**
     * Only emsgType 0 has a handler, which sets no-disturb; other types do nothing.
     */
    open fun recentClearMembers(message: BaseMessageBean) {
        if (message.emsgType == 0) {
            recentClearMembers_Type0(message)


        }

    }

    open fun recentDeleteMessage(message: BaseMessageBean) {
        if (message.emsgType == 0) {
            recentDeleteMessage_Type0(message)


        } else if (message.emsgType == 1) {
            recentDeleteMessage_Type1(message)


        }

    }

    /**
     * 忽略消息
     *
     */
    open fun ignoreMessage(message: BaseMessageBean) {
        // Only emsgType 1 messages can be ignored; on failure the list is redrawn unchanged.
        if (message.emsgType == 1) {
            dataSource.ignoreMessage(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
                override fun onResponse(list: ArrayList<BaseMessageBean>?) {
                    view?.showMessageList(list)
                    view?.refreshMessages()
                }

                override fun onFailure(status: Int, errorText: String?, data: JsonObject?) {
                    view?.refreshMessages()
                }
            })
        }
    }

    /**
     * Retries IM login for non-zero list types only when the last login succeeded and offline mode
     * is on.
     */
    fun login() {
        if (listType != 0) {
            if (autoLogin && ServiceLocator.requireService(ICommonInfoProvider::class.java).isOfflineMode) {
                loginIM(false)
            }
        }
    }

    fun dispose() {
        disposables.dispose()
    }


    /**
     * Shows message state 0 before the request; ImLoginCallback later shows 1 on success or 2 on
     * failure.
     */
    fun loginIM(isUserLogin: Boolean) {
        CallbackHolder.callback?.invoke("IM", "调用了loginIM函数，参数isUserLoginId值为$isUserLogin")
        view?.showMessage(0, "")
        dataSource.login(isUserLogin, ImLoginCallback("IM", this))
    }

    fun queryTypeOne() {
        subscribeList(dataSource.loadCachedMessages(1))
    }

    fun queryTypeZero() {
        subscribeList(dataSource.loadCachedMessages(0))
    }

    fun queryTypeMinusOne() {
        subscribeList(dataSource.loadCachedMessages(-1))
    }

    /**
     * On success the view gets the list returned by the server; on failure it is only redrawn, so
     * the list shown stays as it was.
     */
    fun recentSetTop_Type1(message: BaseMessageBean) {
        dataSource.setRecentMessageTop(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(list: ArrayList<BaseMessageBean>?) {
                view?.showMessageList(list)
                view?.refreshMessages()
            }

            override fun onFailure(status: Int, errorText: String?, data: JsonObject?) {
                view?.refreshMessages()
            }
        })

    }

    fun recentSetTop_Type0(message: BaseMessageBean) {
        dataSource.setMessageTop(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(list: ArrayList<BaseMessageBean>?) {
                view?.showMessageList(list)
                view?.refreshMessages()
            }

            override fun onFailure(status: Int, errorText: String?, data: JsonObject?) {
                view?.refreshMessages()
            }
        })
    }

    fun recentClearMembers_Type0(message: BaseMessageBean) {
        dataSource.setNoDisturb(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(list: ArrayList<BaseMessageBean>?) {
                view?.showMessageList(list)
                view?.refreshMessages()
            }

            override fun onFailure(status: Int, errorText: String?, data: JsonObject?) {
                view?.refreshMessages()
            }
        })
    }

    fun recentDeleteMessage_Type1(message: BaseMessageBean) {
        dataSource.deleteRecentMessage(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(list: ArrayList<BaseMessageBean>?) {
                view?.showMessageList(list)
                view?.refreshMessages()
            }

            override fun onFailure(status: Int, errorText: String?, data: JsonObject?) {
                view?.refreshMessages()
            }
        })

    }

    fun recentDeleteMessage_Type0(message: BaseMessageBean) {
        dataSource.deleteMessageByType(message, object : ResponseCallback<ArrayList<BaseMessageBean>> {
            override fun onResponse(list: ArrayList<BaseMessageBean>?) {
                view?.showMessageList(list)
                view?.refreshMessages()
            }

            override fun onFailure(status: Int, errorText: String?, data: JsonObject?) {
                view?.refreshMessages()
            }
        })
    }


    /**
     * Keeps a strong reference to the presenter until dataSource finishes the login call.
     */
    class ImLoginCallback(private val tag: String, private val presenter: BaseMessagePresenter) : ResponseCallback<JsonObject> {

        override fun onResponse(responseObject: JsonObject?) {
            CallbackHolder.callback?.invoke(tag, "即使通讯登录成功，参数" + responseObject?.toString())
            // Lets login() retry later, and clearing fromLogin stops later calls from counting as
            // user logins.
            presenter.autoLogin  = true
            presenter.fromLogin = 0
            presenter.view?.showMessage(1, "")
            // When isRongy is false, the device state and recent conversations are loaded right
            // after login.
            if (!ImSession.getInstance().isRongy) {
                presenter.queryPcLoginState()
                presenter.subscribeList(presenter.dataSource.loadRecentMessages())
            }
            val loginId = ServiceLocator.requireService(ICommonInfoProvider::class.java).extraJson.optString("loginid")
            // Stores "1" under a key built from the login id, for example "IM_abc" for login id
            // abc.
            ConfigStorage.putString("IM_$loginId", "1")
        }

        override fun onFailure(status: Int, errorText: String?, data: JsonObject?) {
            CallbackHolder.callback?.invoke(tag, "即使通讯登录失败，errorText: $errorText , code: $status")
            // Status and text are joined with a space, so status 500 with text "timeout" shows
            // "500 timeout".
            presenter.view?.showMessage(2, status.toString() + " " + errorText)


        }
    }

    /**
     * Sorting runs on the io scheduler and drawing on the main thread; a null list goes through
     * unsorted, and an error only redraws the current list.
     */
    protected fun subscribeList(upstreamSource: Observable<ArrayList<BaseMessageBean>?>) {
        val disposable = upstreamSource.observeOn(Schedulers.io())
            .map { list ->

                if (listType == 3 || listType == 0) {
                    list?.let { sortList(it) }
                }
                list
            }


            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                view?.showMessageList(list)
                view?.refreshMessages()
            }, { t ->
                view?.refreshMessages()
                t.printStackTrace()
            })
        disposables.add(disposable)
    }

    /**
     * Sorts in place, newest first: msgDateTime values 5, 9, 7 become 9, 7, 5.
     */
    protected fun sortList(list: MutableList<BaseMessageBean>) {
        Collections.sort(list) { lhs, rhs ->
            rhs.msgDateTime.compareTo(lhs.msgDateTime)
        }
    }

    /**
     * Codes 3001 to 3005 and 8193 apply only to non-zero list types; 4099 and 3280 apply to every
     * type.
     */
    fun onReceiveEvent(event: EventMessage) {

        if (listType != 0) {
            if (event.type == 3001) {
                // Event values go through string templates, so a missing key reaches the view as
                // the text "null".
                view?.updateDeviceState("${event.data["state"]}", "${event.data["devicestring"]}", "${event.data["mutmobilenoti"]}")

            } else if (event.type == 3002) {
                queryPcLoginState()

                // If messages are already held, only the latest messages are fetched with no
                // callback; otherwise the full recent list is loaded and shown.
                val value = dataSource.messages
                if (value != null && value.isNotEmpty()) {
                    dataSource.fetchRecentLastMessages(null)
                } else {
                    subscribeList(dataSource.loadRecentMessages())
                }


            } else if (event.type == 3003) {
                view?.showMessage(2, "")

            } else if (event.type == 3004) {
                view?.showMessage(4, "")

            } else if (event.type == 3005) {
                if (ImSession.getInstance().isCcim) {
                    val result = "${event.data["result"]}"
                    val open = TextUtils.equals(result, "1")
                    // Only the result "1" turns trimming off; any other value, including a missing
                    // one (which becomes "null"), turns it on.
                    dataSource.trimEnabled = !open
                } else if (ImSession.getInstance().isRongy) {

                }

            } else if (8193 == event.type) {
                view?.showMessageList(dataSource.messages)
            }
        }

        if (4099 == event.type) {
            if (event.data != null) {
                val topic = "${event.data["topic"]}"
                // Common-message topics refresh the list for every type except 1; the client topic
                // reloads recent messages for every type except 0; any other topic is ignored.
                if (topic.startsWith("topic-common-message-")) {

                    if (listType != 1) {
                        subscribeList(dataSource.refreshMessages())
                    }

                } else if ("EpointMsgClientTopic" == topic) {

                    if (listType != 0) {
                        subscribeList(dataSource.loadRecentMessages())
                    }


                }
            }
        } else if (event.type == 3280 && !hasFreshed) {
            // The flag is set before the request, so only one resetRequested is raised per
            // process.
            hasFreshed = true
            dataSource.resetRequested = true
        }
    }
}
