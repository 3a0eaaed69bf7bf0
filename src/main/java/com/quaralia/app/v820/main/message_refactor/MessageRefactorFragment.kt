/*
 * Hosts the message tab. It builds the tab list, puts a grid of frequently used message entries
 * above the tab content, and adds a full-screen overlay that lists all of those entries. Taps on
 * entries open a chat or a message-history screen. The showCircle array links tabs and badges:
 * createTabs sizes it to the tab count, type-3006 events fill one slot by tab title, and the sum
 * goes to the main activity. Push registration runs at once or after a one-minute delay, and
 * onDestroy releases the EventBus registration, the timer and the grid adapter.
 */
package com.quaralia.app.v820.main.message_refactor

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.quaralia.app.R
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.common.AppConfig
import com.quaralia.app.common.ImSession
import com.quaralia.app.databinding.MessageTopBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.launch.ContactDetailPresenter2
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.main.MainTabBaseActivity
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter
import com.quaralia.app.v820.main.message_refactor.im.MessageStatusFragment
import com.quaralia.app.v820.main.message_refactor.notice.MessageRefreshFragment
import com.quaralia.app.v820.util.dpToPx
import com.quaralia.app.view.MainActivity
import com.quaralia.app.view.MessageHistoryFragment
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.receiver.EventMessage
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.ConfigStorage
import com.quaralia.core.util.device.DensityUtil
import com.quaralia.core.util.text.StringUtil
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.ui.baseactivity.FrmFragmentActivity
import com.google.gson.JsonObject
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class MessageRefactorFragment : MainTabBaseActivity() {

    /**
     * Overlay that shows topAdapter's full list. It is created in initViews and added last into
     * the root frame, so it draws above the grid and the content.
     */
    lateinit var dragView: DragView
    private var popup: QMUIPopup? = null
    /**
     * Adapter built with mode 0 for the inline grid; its maxVisibleCount sets the grid's span
     * count.
     */
    var scaleAdapter: RefactorMessageTopAdapter? = null
    /**
     * Adapter built with mode 1 for the overlay; onClickItem relies on that mode to make a fold
     * tap close the overlay instead of opening it.
     */
    var topAdapter: RefactorMessageTopAdapter? = null
        private set
    /**
     * One badge string per tab, in the order createTabs built them, so indexes match
     * tabList.titles; slots stay null until a 3006 event fills them.
     */
    lateinit var showCircle: Array<String?>
    /**
     * Holds the delayed push-registration timer so onDestroy can cancel it.
     */
    private var disposable: Disposable? = null

    /**
     * The notice tab is always present; with IM and pin both enabled the order is IM, notice, pin,
     * and with neither there is a single tab. tabguid copies the localized title.
     */
    override fun createTabs(): List<TabsBean> {
        val list = mutableListOf<TabsBean>()
        if (ImSession.getInstance().hasImType()) {
            list.add(TabsBean().apply {
                type = "0"
                name = getString(R.string.msg_im_title)
                tabguid = name
                android = "/fragment/refactor_msg_im"
            })
        }
        list.add(TabsBean().apply {
            type = "0"
            name = getString(R.string.msg_notic_title)
            tabguid = name
            android = "/fragment/refactor_msg_notice"
        })
        if (ImSession.getInstance().isImPinEnabled()) {
            list.add(TabsBean().apply {
                type = "0"
                name = getString(R.string.msg_pin_title)
                tabguid = name
                android = "/fragment/pinmessage"
            })
        }
        // Rebuilt every time tabs are created, so earlier badge values are dropped.
        showCircle = kotlin.arrayOfNulls(list.size)
        return list
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initViews()
        registerEventBus()
        // Only an int extra "fromlogin" equal to 1 counts; a missing activity, intent or extra
        // yields 0.
        val fromLogin = if (activity?.intent?.getIntExtra("fromlogin", 0) == 1) 1 else 0
        if (fromLogin != 1) {
            // 从登录页进入时立即注册推送，否则延迟一分钟后注册
            disposable = Observable.just(1)
                .delay(1, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    registerPush()
                }

        } else {
            registerPush()
        }
    }

    @SuppressLint("RestrictedApi")
    open fun initViews() {
        initPopupMenu()
        binding.searchButton.setImageResource(R.drawable.msg_btn_search)
        binding.moreButton.setImageResource(R.drawable.msg_btn_more)
        binding.searchButton.setOnClickListener { openSearch() }
        binding.moreButton.setOnClickListener {
            popup?.show(binding.moreButton)
            popup?.dimAmount(0.3f)
        }
        // 常用部分
        topAdapter = (FactoryHolder.adapterPool.create("RefactorMessageTopAdapter", context, 1) as RefactorMessageTopAdapter).apply {
            showTips = true
            dragging = true
            itemClickListener = ::onClickItem
        }
        dragView = DragView(context!!).apply {
            setBackgroundColor(Color.parseColor("#aa000000"))
            setAdapter(topAdapter!!)
            // Caps the overlay list at half the screen height, e.g. 1200px on a 2400px screen.
            setRvMaxHeight(QMUIDisplayHelper.getScreenHeight(activity) * 1 / 2)
            binding.root.setOnClickListener { hideDragView() }
            // Receives an index into topAdapter.topMessages and forwards that item to the IM or
            // notice child fragment, depending on isEmsgMessage.
            triggerEvent = {
                topAdapter!!.topMessages[it].also { item ->
                    updateMessageFragments(MessageIconHelper.isEmsgMessage(item), item)
                }
            }
        }
        hideDragView()

        // 应用部分
        initScaleContainer()
    }

    /**
     * The popup is 120dp wide and wraps its height. Each item dismisses the popup before
     * navigating, and the create-group item is hidden when no IM type is configured.
     */
    open fun initPopupMenu() {
        val popupBinding = MessageTopBinding.inflate(layoutInflater)
        (FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(popupBinding.root.context, 120), FrameLayout.LayoutParams.WRAP_CONTENT))
            .apply { popupBinding.root.layoutParams = this }
        // 扫一扫
        popupBinding.scanItem.setOnClickListener {
            popup?.dismiss()
            PageRouter.getsInstance()
                .build("/func/scan")
                .withTarget(this)
                .navigation()
        }
        if (ImSession.getInstance().hasImType().not()) {
            popupBinding.createGroupItem.visibility = View.GONE
        }
        // 创建群聊
        popupBinding.createGroupItem.setOnClickListener {
            popup?.dismiss()
            PageRouter.getsInstance()
                .build("/func/createGroup")
                .withTarget(this)
                .navigation()
        }
        // 消息免打扰
        popupBinding.noticeSettingItem.setOnClickListener {
            popup?.dismiss()
            PageRouter.getsInstance()
                .build("/activity/notice_setting")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(activity)
        }
        // Width is read back from the layout params set above, so the dp conversion happens once;
        // the popup prefers to open below the anchor, shifted up 10dp.
        popup = QMUIPopup(pageControl.context, popupBinding.root.layoutParams.width, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
            offsetYIfBottom(DensityUtil.dpToPx(-10f))
            view(popupBinding.root)
        }
    }

    /**
     * Detaches contentLayout from root and re-adds it below the grid in a vertical column. That
     * column and dragView share a new FrameLayout that becomes root's child. dragView is added
     * last so it covers the whole frame.
     */
    open fun initScaleContainer() {
        binding.root.removeView(binding.contentLayout)
        binding.root.addView(FrameLayout(context!!).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(RecyclerView(context).apply {
                    id = R.id.message_top_scale_container
                    clipToPadding = false
                    clipChildren = false
                    overScrollMode = View.OVER_SCROLL_NEVER
                    setPadding(
                        24.5F.dpToPx(),
                        16.5F.dpToPx(),
                        24.5F.dpToPx(),
                        0
                    )
                    // Nested scrolling is off so the grid does not take scroll gestures from the
                    // surrounding content.
                    setHasFixedSize(true)
                    isNestedScrollingEnabled = false
                    scaleAdapter = (FactoryHolder.adapterPool.create(
                        "RefactorMessageTopAdapter",
                        context,
                        0
                    ) as RefactorMessageTopAdapter).apply {
                        showTips = true
                        dragging = true
                        itemClickListener = ::onClickItem
                    }
                    adapter = scaleAdapter
                    // Span count follows the adapter's maxVisibleCount, falling back to 1.
                    layoutManager = GridLayoutManager(context, scaleAdapter?.maxVisibleCount ?: 1)
                }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                addView(binding.contentLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(dragView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Shared by both adapters. The fold position toggles the overlay: mode 1 closes it and any
     * other mode opens it. Other positions index topMessages, opening a chat for IM-type items and
     * a message list for the rest. Adapters of any other type are ignored.
     */
    open fun onClickItem(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
        (adapter as? RefactorMessageTopAdapter)?.also { self ->
            when {
                self.isFoldPosition(position) -> {
                    if (self.mode == 1) {
                        hideDragView()
                    } else {
                        showDragView()
                    }
                }
                else -> {
                    self.topMessages[position].also { item ->
                        if (MessageIconHelper.isEmsgMessage(item)) {
                            openChat(item)
                        } else {
                            openMessageList(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the main activity's bottom tab bar while the overlay is up, then slides the list up
     * from 100px to 0 over 300ms.
     */
    open fun showDragView() {
        (activity as? MainActivity)?.run { binding.llBottomTab.visibility = View.GONE }
        dragView.visibility = View.VISIBLE
        ObjectAnimator.ofFloat(dragView.binding.contentList, "translationY", 100f, 0f)
            .apply {
                duration = 300L
                start()
            }
    }

    open fun hideDragView() {
        (activity as? MainActivity)?.run { binding.llBottomTab.visibility = View.VISIBLE }
        dragView.visibility = View.GONE
    }

    /**
     * Hands the item to the first child fragment of the matching kind only; return and break
     * behave the same here because nothing follows the loop. If no fragment matches, nothing
     * happens.
     */
    open fun updateMessageFragments(im: Boolean, messageBean: BaseMessageBean) {
        for (f in childFragmentManager.fragments) {
            when {
                im && f is MessageStatusFragment -> {
                    f.onMessageAction(messageBean)
                    return
                }
                im.not() && f is MessageRefreshFragment -> {
                    f.onMessageAction(messageBean)
                    break
                }
            }
        }
    }

    /**
     * Opens the chat through the plugin named by the current IM type, passing msgId as the
     * sequence id. Only when msgType is "1" is the contact detail loaded afterwards; success calls
     * updateContact(null) and failure is only logged.
     */
    open fun openChat(base: BaseMessageBean) {
        val map = mapOf("method" to "goChatting", "sequenceid" to base.msgId, "name" to base.msgTitle, "usertype" to base.msgType)
        PluginRouter.getInstance().dispatch(context, ImSession.getInstance().imType, "provider", "openNewPage", map, null)
        if (base.msgType != "1") return
        ContactDetailPresenter2(AppContext.application, "", base.msgId, false)
            .apply {
                loadDetail(object : ResponseCallback<JsonObject> {
                    override fun onResponse(data: JsonObject?) {
                        updateContact(null)
                    }

                    override fun onFailure(responseCode: Int, strMsg: String?, data: JsonObject?) {
                        Log.e("onFailure", "onFailure: $strMsg")
                    }

                })
            }
    }

    open fun openMessageList(bean: BaseMessageBean) {
        // The stored style wins when non-empty, otherwise the string resource decides. Since
        // "0".contains(x) is true only for "0" or an empty string, "0" picks the classic fragment
        // and e.g. "1" picks the routed page.
        val style = ConfigStorage.getString(AppConfig.CLASSIC_STYLE_KEY)
        val classic = if (TextUtils.isEmpty(style)) {
            "0".contains(getString(R.string.message_show))
        } else "0".contains(style)

        if (classic) {
            FrmFragmentActivity.go(context, MessageHistoryFragment::class.java, Bundle().also { bundle ->
                bundle.putString("typeid", bean.typeId)
                bundle.putString("typename", bean.typeName)
            })
        } else {
            PageRouter.getsInstance()
                .build("/activity/messagehistory")
                .withString("typeid", bean.typeId)
                .withString("typename", bean.typeName)
                .navigation(context)
        }
    }

    open fun openSearch() {
        PageRouter.getsInstance()
            .build("/func/search")
            .withTarget(this)
            .navigation(activity)
    }

    /**
     * Type 4097 sets a dark status-bar font when bartxtcolor parses to non-zero. It applies only
     * when data exists, its android value is "/fragment/separateMessage" and pageControl is set.
     * Type 3006 stores a tab badge and refreshes all badges; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveMsg(event: EventMessage) {
        when {
            event.type == 4097 -> {
                if (event.data == null || !TextUtils.equals(event.data["android"].toString(), "/fragment/separateMessage") || pageControl == null) return
                pageControl.setStatusBarFontDark(StringUtil.toIntWithDefault(event.data["bartxtcolor"], 0) != 0)
            }
            event.type == 3006 -> {
                updateTabTips(event.data["tabname"].toString(), event.data["num"].toString())
                updateTabBadges()
            }
        }
    }

    open fun updateTabTips(tabName: String, tips: String) {
        // Looks the tab up by its title, e.g. titles IM and Notice with tabName Notice give index
        // 1; unknown titles or out-of-range indexes are ignored.
        val index = tabList.titles.indexOf(tabName)
        if (index < 0 || index >= showCircle.size) return
        showCircle[index] = tips
    }

    open fun updateTabBadges() {
        // Red dots use the raw strings, while the main activity's tip gets their numeric total,
        // e.g. "3" and "2" give 5.
        setRedDots(showCircle)
        (activity as? MainActivity)?.setTips(this, showCircle.sumOf { StringUtil.toInt(it) })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery before the timer and grid adapter are released.
        unregisterEventBus()
        scaleAdapter?.dispose()
        disposable?.dispose()
        disposable = null
    }

    open fun registerEventBus() {
        // The check keeps repeated calls harmless, since EventBus rejects a second registration of
        // the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Reloads only the first notice fragment found among the children.
     */
    open fun refreshMessageList() {
        for (f in childFragmentManager.fragments) {
            when (f) {
                is MessageRefreshFragment -> {
                    f.loadData()
                    break
                }
            }
        }
    }

    open fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs only in offline mode. The first permission key is checked first, so at most one push
     * provider is registered, each with its own method name.
     */
    open fun registerPush() {
        if (ServiceLocator.requireService(ICommonInfoProvider::class.java).isOfflineMode) {
            if (ServiceLocator.requireService(ICommonInfoProvider::class.java).hasPermission("epointpush")) {
                val map = HashMap<String, String>()
                map["method"] = "registerPush"
                PluginRouter.getInstance().dispatch(AppContext.application, "epointpush.provider.operation", map, null)
            } else if (ServiceLocator.requireService(ICommonInfoProvider::class.java).hasPermission("push")) {
                val map = HashMap<String, String>()
                map["method"] = "registerXG"
                PluginRouter.getInstance().dispatch(AppContext.application, "push.provider.operation", map, null)
            }
        }
    }
}
