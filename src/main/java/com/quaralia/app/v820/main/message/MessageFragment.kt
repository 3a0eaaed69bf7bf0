package com.quaralia.app.v820.main.message

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.adapter.MainMessageTopAdapter
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.common.ImSession
import com.quaralia.app.databinding.MessageTopBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.presenter.MainMessagePresenter
import com.quaralia.app.v820.main.MainTabBaseActivity
import com.quaralia.app.v820.main.message.im.MessageListFragment
import com.quaralia.app.view.MainActivity
import com.quaralia.app.view.TopMessageHelper
import com.quaralia.app.view.TopMessagePopup
import com.quaralia.core.receiver.EventMessage
import com.quaralia.core.util.device.DensityUtil
import com.quaralia.core.util.text.StringUtil
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.widget.refresh.CustomRefreshLayout
import com.google.gson.JsonObject
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class MessageFragment : MainTabBaseActivity() {
    private var imFragment: MessageListFragment? = null
    private var noticeFragment: com.quaralia.app.v820.main.message.list.MessageListFragment? = null
    var presenter: MessageCenterPresenter? = null
        private set
    var noticeTopAdapter: MainMessageTopAdapter? = null
    var imTopAdapter: MainMessageTopAdapter? = null
    var refreshLayout: CustomRefreshLayout? = null
    var topPopup: TopMessagePopup? = null
        private set
    private var moreMenuPopup: QMUIPopup? = null
    val tipCounts = arrayOf("0", "0")
    var columnCount = 5
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userScrolled = false
        bindChildFragments()
        initTopBar()
        initPresenter()
        presenter?.start()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun createTabs(): List<TabsBean> {
        val tabs: MutableList<TabsBean> = ArrayList()
        if (ImSession.getInstance().hasImType()) {
            val imTab = TabsBean()
            imTab.type = "0"
            imTab.name = "微消息"
            imTab.android = "/fragment/msg_im"
            tabs.add(imTab)
        }
        val noticeTab = TabsBean()
        noticeTab.type = "0"
        noticeTab.name = "通知"
        noticeTab.android = "/fragment/msg_notice"
        tabs.add(noticeTab)
        return tabs
    }

    fun initPresenter() {
        presenter = FactoryHolder.presenterPool.create<Any>("MessageCenterPresenter", pageControl, this) as MessageCenterPresenter?
    }

    fun bindChildFragments() {
        fragments.forEach {
            when (it) {
                is MessageListFragment -> imFragment = it
                is com.quaralia.app.v820.main.message.list.MessageListFragment -> noticeFragment = it
            }
        }
    }

    fun initTopBar() {
        initTopPopup()
        binding.searchButton.setImageResource(R.drawable.msg_btn_search)
        binding.moreButton.setImageResource(R.drawable.msg_btn_more)
        binding.searchButton.setOnClickListener { openSearch() }
        binding.moreButton.setOnClickListener {
            moreMenuPopup?.show(binding.moreButton)
            moreMenuPopup?.dimAmount(0.3f)
        }
        initTopList()
        postShowTopPopup()
    }

    fun initTopList() {
        binding.root.removeView(binding.contentLayout)
        val parent = binding.root
        val customRefreshLayout = CustomRefreshLayout(context).also { refreshLayout = it }.apply {
            setOnRefreshListener {
                presenter?.updateTipMsg()
                presenter?.updateHeadPhoto(true)
                presenter?.validateIm()
            }
        }
        val contentContainer = FrameLayout(customRefreshLayout.context)
        val topContainer = LinearLayout(contentContainer.context)
        topContainer.orientation = LinearLayout.VERTICAL
        val recyclerView = RecyclerView(topContainer.context).apply {
            id = R.id.message_top_scale_container
            clipToPadding = false
            clipChildren = false
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = GridLayoutManager(context, columnCount)
            val topPadding = DensityUtil.dp2px(16.5f)
            val horizontalPadding = DensityUtil.dp2px(24.5f)
            setPadding(horizontalPadding, topPadding, horizontalPadding, 0)
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
        object : MainMessageTopAdapter(emptyList<Any>()) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return super.onCreateViewHolder(parent, viewType).also { holder ->
                    if (getViewKind(viewType) == 2) {
                        expanded = false
                        holder.itemView.setOnClickListener {
                            topPopup?.showAsDropDown(binding.titleBar)
                        }
                    }
                }
            }
        }.apply {
            setShowBadge(true)
            setEditable(true)
        }.also {
            imTopAdapter = it
            it.setMaxVisibleCount(columnCount)
            it.setOnItemClickListener { adapter, _, position: Int ->
                val itemData = if (adapter is BaseMainMessageAdapter) adapter.getItem(position) else null
                if (itemData != null) {
                    presenter?.onClickMessageItem(itemData)
                }
            }
            recyclerView.adapter = it
        }
        topContainer.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        topContainer.addView(binding.contentLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentContainer.addView(topContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        customRefreshLayout.addView(contentContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        parent.addView(customRefreshLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    protected fun openSearch() {
        PageRouter.getsInstance().build("/func/search").withTarget(this).navigation(activity)
    }

    fun postShowTopPopup() {
        binding.titleBar.post(this::showTopPopup)
    }

    private fun showTopPopup() {
        val hostActivity = activity
        val topAdapter = object : MainMessageTopAdapter(emptyList<Any>()) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return super.onCreateViewHolder(parent, viewType).also {
                    if (getViewKind(viewType) == 2) {
                        expanded = true
                        it.itemView.setOnClickListener { topPopup?.dismiss() }
                    }
                }
            }
        }.apply {
            setShowBadge(true)
            setEditable(true)
            setMaxVisibleCount(columnCount)
        }.also {
            noticeTopAdapter = it
            it.setOnItemClickListener { adapter, _, position: Int ->
                val itemData = if (adapter is BaseMainMessageAdapter) adapter.getItem(position) else null
                if (itemData != null) {
                    presenter?.onClickMessageItem(itemData)
                }
            }
        }
        topPopup = TopMessageHelper.createTopMessageView(hostActivity, topAdapter)?.apply {
            setAnimationStyle(0)
            dragListener = (object : TopMessagePopup.DragListener {
                override fun onDragReachedAnchor(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    var position: Int = viewHolder.layoutPosition
                    if (position >= columnCount) {
                        position--
                    }
                    val adapter = recyclerView.adapter
                    var data: Map<String, Any>? = null
                    if (adapter is MainMessageTopAdapter) {
                        val item = adapter.getItem(position)
                        if (item != null) {
                            adapter.updateItem(item, false)
                            data = item
                        }
                    }
                    if (data != null) {
                        presenter?.setTopOrNotMessage(MainMessagePresenter.MessageDataUtil.isIm(data), data)
                    }
                }
            })
        }
    }

    open fun initTopPopup() {
        val popupBinding = MessageTopBinding.inflate(layoutInflater).apply {
            val width = QMUIDisplayHelper.dp2px(root.context, 120)
            root.layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
            scanItem.setOnClickListener {
                moreMenuPopup?.dismiss()
                PageRouter.getsInstance().build("/func/scan").withTarget(this@MessageFragment).navigation()
            }
            if (!ImSession.getInstance().hasImType()) {
                createGroupItem.visibility = View.GONE
            }
            createGroupItem.setOnClickListener {
                moreMenuPopup?.dismiss()
                PageRouter.getsInstance().build("/func/createGroup").withTarget(this@MessageFragment).navigation()
            }
            noticeSettingItem.setOnClickListener {
                moreMenuPopup?.dismiss()
                PageRouter.getsInstance().build("/activity/notice_setting").navigation()
            }
        }
        moreMenuPopup = QMUIPopup(pageControl.context, popupBinding.root.layoutParams.width, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
            offsetYIfBottom(DensityUtil.dp2px(-10.0f))
            view(popupBinding.root)
        }
    }

    fun updateTips() {
        presenter?.let {
            val imCount = it.getImTips()
            tipCounts[0] = if (imCount > 99) "99+" else imCount.toString()
            val noticeCount = it.getNoticeTips()
            tipCounts[1] = if (noticeCount <= 99) noticeCount.toString() else "99+"
            setRedDots(tipCounts)
            val hostActivity = activity
            if (hostActivity is MainActivity) {
                hostActivity.setTips(this@MessageFragment, it.getTips())
            }
        }
    }

    fun reloadIm() {
        imFragment?.loginIm()
    }

    fun refreshAdapters() {
        imTopAdapter?.notifyDataSetChanged()
        noticeTopAdapter?.notifyDataSetChanged()
        imFragment?.refreshOnResume()
    }

    fun rebindImFragment() = imFragment?.refreshPcStatus()
    fun handleJsonUpdate(json: JsonObject?) {
        json?.let { imFragment?.updatePcStatus(it) }
    }

    fun refreshImList() {
        imFragment?.onImError()
    }

    fun addMessageItem(data: Map<String, Any>) {
        if (MainMessagePresenter.MessageDataUtil.isIm(data)) {
            imFragment?.addItem(data)
        } else {
            noticeFragment?.insertItem(data)
        }
        updateTips()
    }

    fun updateMessageItem(data: Map<String, Any>) {
        if (MainMessagePresenter.MessageDataUtil.isIm(data)) {
            imFragment?.updateItem(data)
        } else {
            noticeFragment?.insertItem(data)
        }
        updateTips()
    }

    fun updateTopItem(data: Map<String, Any>, isIm: Boolean) {
        noticeTopAdapter?.updateItem(data, isIm)
        imTopAdapter?.updateItem(data, isIm)
    }

    fun removeTopItem(data: Map<String, Any>) {
        noticeTopAdapter?.refreshItem(data)
        imTopAdapter?.refreshItem(data)
    }

    fun setTopList(dataList: List<Map<String, Any>>) {
        imTopAdapter?.apply {
            setData(dataList)
            notifyDataSetChanged()
        }
        noticeTopAdapter?.apply {
            setData(dataList)
            notifyDataSetChanged()
        }
    }

    fun stopRefresh() {
        refreshLayout?.finishRefresh()
    }

    fun setMessageList(datas: List<Map<String, Any>>, isIm: Boolean) {
        if (isIm) {
            imFragment?.showMessages(datas)
        } else {
            noticeFragment?.refreshList(datas)
        }
        updateTips()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: EventMessage) {
        if (4097 == event.what) {
            if (event.data != null && TextUtils.equals(event.data["android"].toString(), "/fragment/separateMessage") && pageControl != null) {
                pageControl.setStatusBarFontDark(StringUtil.toIntWithDefault(event.data["bartxtcolor"], 0) != 0)
            }
        } else if (16642 == event.what) {
            view?.post { presenter!!.updateAppQuickStart() }
        } else if (event.what == 3001) {
            if (event.data != null && TextUtils.equals(event.data["state"].toString(), "1")) {
                val device = event.data["devicestring"].toString()
                val state = getString(R.string.ccim_login_pc)
                val notify = if ("0" == event.data["mutmobilenoti"].toString()) {
                    "," + getString(R.string.ccim_mobile_notify)
                } else ""
                imFragment?.showPcOnline(device, state, notify)
            } else imFragment?.hidePcStatus()
        }
        else if (event.what == 3002) {
            imFragment?.refreshImMessages()
            presenter?.getPCStatus()
        }
        else if (event.what == 3003) imFragment?.showLoginError()
        else if (event.what == 3004) imFragment?.showLoginPrompt()
        else if (24577 == event.what) presenter?.onImAuthChange() else presenter?.dealReceivedMessage(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
