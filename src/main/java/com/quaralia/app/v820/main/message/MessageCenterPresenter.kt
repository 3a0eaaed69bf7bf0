/*
 * Drives the message-center screen. It takes the page host and the fragment, asks the model for
 * network and cached data, and pushes the results back to the fragment. List refreshes go through
 * onRefreshListData, which sorts on an io thread, shows the list on the main thread, then builds
 * and shows the pinned subset; every subscription is collected in disposables. Clicks, long-clicks
 * and menu choices branch on whether an item is IM or tip, then call one model operation whose
 * callback updates the view or shows the error as subtitle. onDestroy nulls view and control, so
 * their calls in later callbacks become no-ops.
 */
package com.quaralia.app.v820.main.message

import android.os.Bundle
import android.util.Log
import android.util.Pair
import com.quaralia.app.R
import com.quaralia.app.common.AppConfig
import com.quaralia.app.common.ImSession
import com.quaralia.app.impl.IMainMessage
import com.quaralia.app.launch.ContactDetailPresenter2
import com.quaralia.app.launch.MainMessageModel
import com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil
import com.quaralia.app.view.MessageHistoryFragment
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.receiver.EventMessage
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.ConfigStorage
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.ui.baseactivity.FrmFragmentActivity
import com.quaralia.ui.baseactivity.control.PageHost
import com.quaralia.ui.widget.dialog.DialogUtils
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import java.util.Collections

open class MessageCenterPresenter(
    var control: PageHost?,
    var view: MessageFragment?
) :
    IMainMessage.IPresenter {
    override fun onImAuthChange() {
    }

    override fun updateAppQuickStart() {
    }

    /**
     * Built here directly, so every instance of this presenter has its own model and cached lists.
     */
    protected val model: IMainMessage.MainMessageModel = MainMessageModel()
    /**
     * Holds every list-refresh subscription so onDestroy can cancel them together.
     */
    protected var disposables = io.reactivex.disposables.CompositeDisposable()
    private val mCommonInfoProvider: ICommonInfoProvider

    init {
        // requireService is resolved at construction, so the provider must be registered before
        // the presenter is created.
        mCommonInfoProvider =
            ServiceLocator.requireService(ICommonInfoProvider::class.java)
    }
    override fun start() {
        // Only one registration is dispatched: the epointpush permission wins, the push one is
        // checked only without it, and with neither nothing is registered.
        if (mCommonInfoProvider.hasPermission("epointpush")) {
            val parameter: MutableMap<String, String> =
                HashMap()
            parameter["method"] = "registerPush"
            PluginRouter.getInstance().dispatch(
                control?.getContext(),
                "epointpush.provider.operation",
                parameter, null
            )
        } else if (mCommonInfoProvider.hasPermission("push")) {
            val parameter: MutableMap<String, String> =
                HashMap()
            parameter["method"] = "registerXG"
            PluginRouter.getInstance().dispatch(
                control?.getContext(),
                "push.provider.operation",
                parameter, null
            )
        }
    }




    /**
     * 校验IM登录
     */
    override fun validateIm() {
        // Nothing is loaded unless one of the two IM session flags is set.
        if (!ImSession.getInstance().isCcim && !ImSession.getInstance().isRongy) {
            return
        }
        model.loadQuickStart(control?.getContext(), object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                // A null result or one without a state field is ignored, as are failures.
                if (result != null && result["state"] != null) {
                    // A state of "0" makes the fragment reload IM; any other state refreshes the
                    // IM list and the menus from the server instead.
                    if ("0" == result["state"].asString) {
                        view?.reloadIm()
                    } else {
                        updateIMMsg()
                        getPCStatus()
                    }
                }
            }

            override fun onFailure(errorCode: Int, message: String?, result: JsonObject?) {}
        })
    }



    protected fun onRefreshListData(
        upstreamSource: io.reactivex.Observable<List<Map<String, Any>>>,
        isIm: Boolean,
        refreshTop: Boolean
    ) {
        // The pipeline hops threads four times: sort on io, show the list on main, build the
        // pinned list on io, show it on main. The second io stage sees the list that was already
        // sorted in place by the first.
        val subscription = upstreamSource.observeOn(io.reactivex.schedulers.Schedulers.io())
            .map { list: List<Map<String, Any>> ->
                sortList(
                    list
                )
                // sortList sorts in place and returns nothing, so the same list object is passed
                // on.
                list
            }.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext(io.reactivex.functions.Consumer<List<Map<String, Any>>> { list ->
                view?.setMessageList(
                    list,
                    isIm
                )
            })
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map { list: List<Map<String, Any>> ->
                val result: MutableList<Map<String, Any>> = ArrayList()
                // When refreshTop is false the result stays empty and setTopList is skipped below.
                if (refreshTop) {
                    val totalList: MutableList<Map<String, Any>> =
                        ArrayList(list)
                    // With isIm the cached getMessageMenus list is appended, otherwise
                    // getMessageItems; a null or empty cache adds nothing.
                    val itemsOther = if (isIm) model.getMessageMenus() else model.getMessageItems()
                    if (itemsOther != null && !itemsOther.isEmpty()) {
                        totalList.addAll(itemsOther)
                    }
                    // The merged copy is sorted again so pinned items from both sources come out
                    // newest-first together.
                    sortList(totalList)
                    for (i in totalList) {
                        if (MessageDataUtil.isTop(i)) {
                            result.add(i)
                        }
                    }
                }
                result
            }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<List<Map<String, Any>>> { topList ->
                if (refreshTop) {
                    view?.setTopList(topList)
                }
                // Both the success and the error path call onBack and stopRefresh, so the refresh
                // indicator ends either way.
                control?.onBack()
                view?.stopRefresh()
            }, io.reactivex.functions.Consumer<Throwable> { throwable ->
                throwable.printStackTrace()
                control?.onBack()
                view?.stopRefresh()
            })
        // After onDestroy has disposed the composite, adding here disposes the new subscription at
        // once, so late refreshes do not run.
        disposables.add(subscription)
    }

    override fun getMessageTypes(): MutableList<Pair<Int, String>> {
        return model.typePairs
    }

    override fun getTypePair(type: Int): Pair<Int, String> {
        return model.getMessageTypePair(type)
    }

    override fun updateHeadPhoto(updateUserToken: Boolean) {
        model.updateImStatus(updateUserToken, object : ResponseCallback<Any> {
            override fun onResponse(result: Any?) {
                view?.refreshAdapters()
            }

            override fun onFailure(errorCode: Int, message: String?, result: JsonObject?) {
                control?.setSubtitle(message)
            }
        })
    }

    override fun updateTipMsg() {
        val observable = model.observeMessageItems()
        // Tip refresh: observes the message items, isIm false, and rebuilds the pinned list.
        onRefreshListData(observable, false, true)
    }

    override fun updateIMMsg() {
        val observable = model.observeMessageMenus()
        // IM refresh: observes the message menus, isIm true, and rebuilds the pinned list.
        onRefreshListData(observable, true, true)
    }

    override fun loginIM() {
        model.loadUnreadCount(control?.getContext(), object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                view?.rebindImFragment()
            }

            override fun onFailure(errorCode: Int, message: String?, result: JsonObject?) {
                view?.refreshImList()
            }
        })
    }

    override fun getPCStatus() {
        model.loadMessageMenus(control?.getContext(), object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                view?.handleJsonUpdate(result)
            }

            override fun onFailure(errorCode: Int, message: String?, result: JsonObject?) {}
        })
    }

    override fun dealReceivedMessage(event: EventMessage) {
        // Event type codes are matched as raw numbers; 4098 refreshes tips and menus, 4102 only
        // tips.
        if (4098 == event.type) {
            updateTipMsg()
            getPCStatus()
        } else if (4102 == event.type) {
            updateTipMsg()
        } else if (8193 == event.type) {
            // With no payload and a live view the cached message items are cleared before the
            // menus are re-observed, so the merged pinned list is rebuilt without them.
            if (event.data == null && view != null) {
                val items = model.getMessageItems()
                items?.clear()
                val upstream = model.observeMessageMenus()
                onRefreshListData(upstream, true, true)
            } else {
                updateIMMsg()
            }
        } else if (4099 == event.type && event.data != null) {
            // A missing topic becomes the string "null" through toString, which matches neither
            // branch below.
            val topic = event.data["topic"].toString()
            if (topic.startsWith("topic-common-message-")) {
                updateTipMsg()
            } else if ("EpointMsgClientTopic" == topic) {
                updateIMMsg()
            }
        }
    }

    override fun onClickMessageItem(itemData: Map<String, *>) {
        if (MessageDataUtil.isIm(itemData)) {
            onClickImItem(itemData)
        } else {
            onClickTipItem(itemData)
        }
    }

    fun onClickTipItem(itemData: Map<String, *>) {
        val gotoId: String = MessageDataUtil.getTypeId(itemData)
        val gotoName: String = MessageDataUtil.getTypeName(itemData)
        val style = ConfigStorage.getString(AppConfig.CLASSIC_STYLE_KEY)
        // The check is whether the value is a substring of "0", so a non-empty value opens the
        // fragment page only when it is exactly "0". Without a stored style, the message_show
        // resource string decides.
        val contains = if (style.isNullOrEmpty()) "0".contains(
            AppContext.application.getString(R.string.message_show)
        ) else "0".contains(style)
        // style "0" opens the fragment list page, anything else the routed history page
        if (contains) {
            val bundle = Bundle()
            bundle.putString("typeid", gotoId)
            bundle.putString("typename", gotoName)
            FrmFragmentActivity.go(
                control?.getContext(),
                MessageHistoryFragment::class.java, bundle
            )
        } else {
            PageRouter.getsInstance().build("/activity/messagehistory")
                .withString("typeid", gotoId).withString("typename", gotoName)
                .navigation(control?.getContext())
        }
    }

    fun onClickImItem(itemData: Map<String, *>) {
        val chattype: Int = MessageDataUtil.getChatType(itemData)
        val param: MutableMap<String, String> = HashMap(4)
        param["method"] = "goChatting"
        param["sequenceid"] = MessageDataUtil.getChatId(itemData)
        param["name"] = MessageDataUtil.getTypeName(itemData)
        // The chat type is sent as a string, e.g. 2 becomes "2".
        param["usertype"] = chattype.toString() + ""
        PluginRouter.getInstance().dispatch(
            control?.getContext(), ImSession.getInstance()
                .imType, "provider", "openNewPage", param, null
        )
        // The chat is opened for every type, but only chat type 1 goes on to load the contact
        // detail and record a recent contact.
        if (chattype != 1) {
            return
        }
        val contactDetailModel = ContactDetailPresenter2(
            control?.getContext()?.applicationContext, "", MessageDataUtil
                .getChatId(itemData), false
        )
        // The callback gets the same ContactDetailPresenter2 so it can read its contactInfo once
        // loadDetail responds.
        contactDetailModel.loadDetail(RecentContactCallback(contactDetailModel, this))
    }

    internal class RecentContactCallback(
        private val contactDetailModel: ContactDetailPresenter2,
        private val presenter: MessageCenterPresenter
    ) : ResponseCallback<JsonObject> {
        override fun onResponse(result: JsonObject?) {
            // The response argument is not read; the data comes from the presenter that ran
            // loadDetail.
            addToRecentContacts(result)
        }

        fun addToRecentContacts(result: JsonObject?) {
            val param: MutableMap<String, String> =
                HashMap(16)
            //添加最近常用联系人
            param["method"] = "addRecentContact"
            // putAll after the method key means a "method" entry in contactInfo would replace it.
            param.putAll(contactDetailModel.contactInfo)
            PluginRouter.getInstance().dispatch(
                presenter.control?.getContext(),
                "contact.provider.localOperation",
                param, null
            )
            // 通知通讯录更新最近常用联系人
            val eventMessage =
                EventMessage(10) // ContactDetailPresenter.RecentUpdate (the recent-contacts event code)
            // Posted on the default bus after the local dispatch, so subscribers see the event
            // once the add has been requested.
            EventBus.getDefault().post(eventMessage)
        }

        override fun onFailure(errorCode: Int, message: String?, result: JsonObject?) {
            Log.e("onFailure", "onFailure: $message")
        }
    }

    override fun onLongClickMessageItem(itemData: Map<String, *>) {
        if (MessageDataUtil.isIm(itemData)) {
            onLongClickImItem(itemData)
        } else {
            onLongClickTipItem(itemData)
        }
    }

    protected fun onLongClickImItem(itemData: Map<String, *>) {
        val title: String = MessageDataUtil.getTypeName(itemData)
        val isTop: Boolean = MessageDataUtil.isTop(itemData)
        val tips2: Int = MessageDataUtil.getTips(itemData)
        val items: Array<String>
        // The ignore entry is offered only when the item has unread tips, so choice 2 can occur
        // only then. Example: tips 0 gives two entries, tips 3 gives three.
        if (tips2 == 0) {
            items = arrayOf<String>(
                AppContext.application.getString(R.string.msg_remove),
                AppContext.application
                    .getString(if (isTop) R.string.msg_cancel_top else R.string.msg_top)
            )
        } else {
            items = arrayOf<String>(
                AppContext.application.getString(R.string.msg_remove),
                AppContext.application
                    .getString(if (isTop) R.string.msg_cancel_top else R.string.msg_top),
                AppContext.application.getString(R.string.msg_ingnore)
            )
        }

        DialogUtils.showListDialog(control?.getContext(), title, true, items) { dialog, which ->
            dialog.dismiss()
            // Dialog order is 0 delete, 1 pin toggle, 2 ignore; onClickMenu uses a different
            // order.
            when (which) {
                0 -> {
                    deleteMessage(true, itemData)
                }

                1 -> {
                    setTopOrNotMessage(true, itemData)
                }

                2 -> {
                    ignoreIm(itemData)
                }
            }
        }
    }

    protected fun onLongClickTipItem(itemData: Map<String, *>) {
        val title: String = MessageDataUtil.getTypeName(itemData)
        val isTop: Boolean = MessageDataUtil.isTop(itemData)
        val isEnable: Boolean = MessageDataUtil.isEnable(itemData)



        // Tip items always get three entries; the third toggles notifications according to
        // isEnable.
        val items = arrayOf<String>(
            AppContext.application.getString(R.string.msg_remove),
            AppContext.application
                .getString(if (isTop) R.string.msg_cancel_top else R.string.msg_top),
            AppContext.application
                .getString(if (isEnable) R.string.msg_notification_close else R.string.msg_notification_open)
        )

        DialogUtils.showListDialog(control?.getContext(), title, true, items) { dialog, which ->
            dialog.dismiss()
            when (which) {
                0 -> {
                    deleteMessage(false, itemData)
                }

                1 -> {
                    setTopOrNotMessage(false, itemData)
                }

                2 -> {
                    setEnable(itemData)
                }
            }
        }
    }

    override fun onClickMenu(itemData: MutableMap<String, Any>, which: Int) {
        val isIm: Boolean = MessageDataUtil.isIm(itemData)
        // Menu order is 0 ignore or notification toggle, 1 pin toggle, 2 delete, the reverse ends
        // of the long-click dialogs.
        when (which) {
            0 -> {
                if (isIm) {
                    ignoreIm(itemData)
                } else {
                    setEnable(itemData)
                }
            }

            1 -> {
                setTopOrNotMessage(isIm, itemData)
            }

            2 -> {
                deleteMessage(isIm, itemData)
            }
        }
    }

    protected fun deleteMessage(isIm: Boolean, itemData: Map<String, *>) {
        val responseCallback: ResponseCallback<JsonObject> = object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                view?.addMessageItem(itemData as Map<String, Any>)
            }

            override fun onFailure(errorCode: Int, message: String?, result: JsonObject?) {
                control?.onBack()
                control?.setSubtitle(message)
            }
        }
        // IM items go to model.deleteMessage and tip items to model.loadMessageDetail; both share
        // one callback that adds the item to the view on success.
        if (isIm) {
            model.deleteMessage(itemData, responseCallback)
        } else {
            model.loadMessageDetail(itemData, responseCallback)
        }
    }

    fun setTopOrNotMessage(isIm: Boolean, itemData: Map<String, *>) {
        // initViews is called before the request, and both callback paths call onBack after it.
        control?.initViews()
        val responseCallback: ResponseCallback<JsonObject> = object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                control?.onBack()

                view?.updateMessageItem(itemData as Map<String, Any>)

                // isTop is read from itemData after the response, so updateTopItem gets whatever
                // the map holds at that moment.
                val isTop: Boolean = MessageDataUtil.isTop(itemData)
                view?.updateTopItem(itemData as Map<String, Any>, isTop)
            }

            override fun onFailure(errorCode: Int, message: String?, result: JsonObject?) {
                control?.onBack()
                control?.setSubtitle(message)
            }
        }
        // IM items use reportMessage and tip items use markAsRead.
        if (isIm) {
            model.reportMessage(itemData, responseCallback)
        } else {
            model.markAsRead(itemData, responseCallback)
        }
    }

    protected fun setEnable(itemData: Map<String, *>) {
        control?.initViews()

        model.pinMessage(itemData, object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                control?.onBack()

                view?.updateMessageItem(itemData as Map<String, Any>)
            }

            override fun onFailure(errorCode: Int, message: String?, result: JsonObject?) {
                control?.onBack()
                control?.setSubtitle(message)
            }
        })
    }

    protected fun ignoreIm(itemData: Map<String, *>) {
        control?.initViews()
        model.unpinMessage(itemData, object : ResponseCallback<JsonObject> {
            override fun onResponse(result: JsonObject?) {
                // Both references are checked because the response can arrive after onDestroy has
                // cleared them.
                if (view != null && control != null) {
                    control?.onBack()
                    view?.updateMessageItem(itemData as Map<String, Any>)
                    view?.removeTopItem(itemData as Map<String, Any>)
                }
            }

            override fun onFailure(errorCode: Int, message: String?, result: JsonObject?) {
                if (control != null) {
                    control?.onBack()
                    control?.setSubtitle(message)
                }
            }
        })
    }

    protected fun sortList(list: List<Map<String, *>>) {
        val comparator =
            Comparator<Map<String, *>> { o1: Map<String, *>, o2: Map<String, *> ->
                val o1Time: String = MessageDataUtil.getSendTime(o1, false)
                val o2Time: String = MessageDataUtil.getSendTime(o2, false)
                // Arguments are swapped, so times sort descending by string order. Example:
                // "10:05" and "09:30" give "10:05" first; strings of different formats compare by
                // characters, not by time.
                o2Time.compareTo(o1Time)
            }
        // Collections.sort reorders the list it is given, so the caller's list must be mutable.
        Collections.sort(list, comparator)
    }

    override fun getTips(): Int {
        // The two sums are independent, so the total counts each cached list once.
        return getImTips() + getNoticeTips()
    }

    fun getImTips(): Int {
        var tips = 0
        val items = model.getMessageItems()
        if (items != null) {
            for (menu in items) {
                // Only enabled entries count. Example: an enabled item with 3 tips and a disabled
                // one with 5 give 3; a null list gives 0.
                if (MessageDataUtil.isEnable(menu)) {
                    tips += MessageDataUtil.getTips(menu)
                }
            }
        }
        return tips
    }

    fun getNoticeTips(): Int {
        var tips = 0
        // Same rule as getImTips, applied to the cached menu list instead of the message items.
        val tipMenus = model.getMessageMenus()
        if (tipMenus != null) {
            for (menu in tipMenus) {
                if (MessageDataUtil.isEnable(menu)) {
                    tips += MessageDataUtil.getTips(menu)
                }
            }
        }
        return tips
    }

    override fun onDestroy() {
        if (view != null) view = null
        // Dispose comes between clearing view and control; any subscription added after this is
        // disposed immediately.
        disposables.dispose()
        if (control != null) control = null
    }


}
