/*
 * Shows the instant-messaging conversation list together with two status banners: one for the IM
 * connection state and one for a desktop-client session. The presenter is borrowed from the parent
 * MessageFragment in onViewCreated, and every later call to it is null-safe, so nothing happens
 * without that parent. The view is set up in order: onCreateView inflates the bindings, initViews
 * builds the status page and adapter, and only then is validateIm called. After that the presenter
 * pushes data through showMessages, addItem and updateItem, and state through the show and hide
 * methods, while taps, swipe-menu clicks and long presses go back to the presenter.
 */
package com.quaralia.app.v820.main.message.im

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.common.ImSession
import com.quaralia.app.databinding.MessageImBinding
import com.quaralia.app.databinding.MessageStatusBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.impl.IMainMessage
import com.quaralia.app.v820.main.message.MessageFragment
import com.quaralia.app.v820.main.message.SwipeMessageListAdapter
import com.quaralia.app.v820.main.message.swiperecyclerview.MenuClickListener
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.util.AppContext
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.ui.baseactivity.BaseActivity
import com.quaralia.ui.baseactivity.control.StatusPageControl
import com.quaralia.ui.widget.adapter.AdapterListeners
import com.quaralia.ui.widget.recyclerview.DividerItemDecoration
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus

open class MessageListFragment : BaseActivity() {
    lateinit var binding: MessageImBinding
    lateinit var messageStatusBinding: MessageStatusBinding

    protected var loadingAnimation: Animation? = null
        private set
    protected var adapter: SwipeMessageListAdapter? = null
        private set
    protected var presenter: IMainMessage.IPresenter? = null
        private set

    private var isFirstResume = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The view from super is what gets returned. The inflated layout is handed to setLayout
        // rather than returned.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        binding = MessageImBinding.inflate(layoutInflater)
        // The status binding is bound to the same root, so both bindings refer to views in one
        // inflated layout.
        messageStatusBinding = MessageStatusBinding.bind(binding.root)
        setLayout(binding.root)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        parentFragment?.let {
            if (it is MessageFragment) {
                // This is left null when the parent is missing or is another type, and then every
                // presenter call in this class does nothing.
                presenter = it.presenter as IMainMessage.IPresenter?
            }
        }

        initViews()
        presenter?.validateIm()
    }

    open fun initViews() {
        pageControl.nbController.hide()
        // The footer status page is built around statusLayout and recyclerView, so showStatus and
        // hideStatus switch between the empty placeholder and the list.
        pageControl.setFooterBar(StatusPageControl(pageControl, binding.statusLayout, binding.recyclerView))
        initAdapter()

        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)

        messageStatusBinding.imStateLayout.setOnClickListener { onLoginClick(it) }
        messageStatusBinding.pcStateLayout.setOnClickListener { onLogoutClick(it) }

        // The empty placeholder shows from the start, until showMessages receives a non-empty
        // list.
        pageControl.getStatusPage().showStatus(R.mipmap.micro_message_icon_empty, AppContext.application.getString(R.string.msg_empty))
    }

    private fun onLoginClick(view: View) {
        loginIm()
    }

    private fun onLogoutClick(view: View) {
        logoutPc()
    }

    open fun initAdapter() {
        val itemClickListener = AdapterListeners.OnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        val menuClickListener = MenuClickListener { view, closeable, direction -> onMenuClick(view, closeable, direction) }
        val longClickListener = AdapterListeners.OnItemLongClickListener { adapter, view, position -> onItemLongClick(adapter, view, position) }
        // The adapter is made by name from the factory pool with an empty list. A null result
        // passes the nullable cast, which leaves every adapter call below as a no-op.
        adapter = FactoryHolder.adapterPool.create("SwipeMessageListAdapter", ArrayList<Any>()) as SwipeMessageListAdapter?
        adapter?.setEditable(true)
        adapter?.setOnItemClickListener(itemClickListener)
        adapter?.setOnItemClickListener(menuClickListener)
        adapter?.setOnItemLongClickListener(longClickListener)

        // Change animations are off and every duration is zero, so updates from refreshItem and
        // notifyDataSetChanged appear at once.
        val animator = DefaultItemAnimator()
        animator.setSupportsChangeAnimations(false)
        animator.setMoveDuration(0)
        animator.setRemoveDuration(0)
        animator.setAddDuration(0)

        binding.recyclerView.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context)
            it.setHasFixedSize(true)
            it.setNestedScrollingEnabled(false)
            it.itemAnimator = animator
            it.addItemDecoration(DividerItemDecoration())
        }
    }

    private fun onItemClick(adapter: RecyclerView.Adapter<*>?, view: View?, position: Int) {
        // Taps only reach the presenter when the adapter is a BaseMainMessageAdapter and has an
        // item at that position.
        val data = if (adapter is BaseMainMessageAdapter) adapter.getItem(position) else null

        data?.let {
            presenter?.onClickMessageItem(it)
        }
    }

    private fun onMenuClick(view: View, closeable: Int, direction: Int) {

        // The second listener argument is used as the adapter position of the swiped row.
        val data = this.adapter?.getItem(closeable)

        val tag = view.tag
        // Which menu action was chosen travels in the button's view tag. Only an Int tag with a
        // matching row reaches the presenter.
        if (tag is Int && data != null) {
            presenter?.onClickMenu(data, tag)
        }

        // The swiped row is closed whether or not an action was sent.
        binding.recyclerView.resetFlingView()
    }

    private fun onItemLongClick(adapter: RecyclerView.Adapter<*>?, view: View?, position: Int) {
        val data = if (adapter is BaseMainMessageAdapter) adapter.getItem(position) else null

        data?.let {
            presenter?.onLongClickMessageItem(it)
        }
    }


    open fun showMessages(obj: List<Map<String, Any>>) {
        // With no adapter, the whole update is skipped.
        adapter?.let {

            if (obj.isEmpty()) {
                val layoutParams = binding.statusLayout.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    // The empty placeholder is pushed down by the PC banner's current height so it
                    // sits below that banner. When the banner is GONE its height is 0.
                    layoutParams.topMargin = messageStatusBinding.pcStateLayout.height
                }
                pageControl.getStatusPage().showStatus(R.mipmap.micro_message_icon_empty, AppContext.application.getString(R.string.msg_empty))
            } else {
                pageControl.getStatusPage().hideStatus()
                // Only a non-empty list replaces the adapter data, followed by a full rebind.
                adapter?.setData(obj)
                adapter?.notifyDataSetChanged()

                presenter?.updateHeadPhoto(false)
            }

        }
    }

    /**
     * Adding and updating both call refreshItem, so the adapter decides whether the map is a new
     * or an existing row.
     */
    open fun addItem(dataItem: Map<String, Any?>) {
        adapter?.refreshItem(dataItem)
    }

    open fun updateItem(dataItem: Map<String, Any?>) {
        adapter?.refreshItem(dataItem)
    }

    open fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    open fun showPcOnline(deskdev: String, tvText: String, mobileNotfy: String) {
        messageStatusBinding.apply {
            // deskdev is not used here. The banner text is a fixed prefix, then the tip, then the
            // optional notification suffix built in updatePcStatus.
            pcStateText.text = "电脑端 $tvText $mobileNotfy"
            pcStateLayout.visibility = View.VISIBLE
            pcStateLine.visibility = View.VISIBLE
        }
    }

    open fun hidePcStatus() {
        messageStatusBinding.apply {
            pcStateLayout.visibility = View.GONE
            pcStateLine.visibility = View.GONE
        }
    }

    open fun showLoginError() {
        messageStatusBinding.apply {
            // The loading spin from showRelogin or showConnecting is cleared first, so the error
            // icon stays still and keeps its own colours.
            imStateIcon.clearAnimation()
            imStateIcon.setImageResource(R.mipmap.img_im_status_error)
            imStateIcon.clearColorFilter()
            imStateText.setText(R.string.ccim_login_error)
            imStateLayout.visibility = View.VISIBLE
            imStateLine.visibility = View.VISIBLE
        }
    }

    open fun showRelogin() {
        messageStatusBinding.apply {
            imStateIcon.startAnimation(loadingAnimation)
            imStateIcon.setImageResource(R.mipmap.img_loading_footer)
            imStateIcon.setColorFilter(Color.GRAY)
            imStateText.setText(R.string.ccim_relogin)
            imStateLayout.visibility = View.VISIBLE
            imStateLine.visibility = View.VISIBLE
        }
    }

    open fun showConnecting() {
        messageStatusBinding.apply {
            imStateIcon.startAnimation(loadingAnimation)
            imStateIcon.setImageResource(R.mipmap.img_loading_footer)
            imStateIcon.setColorFilter(Color.GRAY)
            imStateText.setText(R.string.im_connecting)
            imStateLayout.visibility = View.VISIBLE
            imStateLine.visibility = View.VISIBLE
        }
    }

    /**
     * This leaves a "connecting" banner alone, so a later login prompt cannot overwrite it. In
     * every other case it shows the spinning login text.
     */
    open fun showLoginPrompt() {
        messageStatusBinding.apply {
            var condition = TextUtils.equals(
                imStateText.text,
                getString(R.string.im_connecting)
            )
            if (condition) return

            imStateIcon.startAnimation(loadingAnimation)
            imStateIcon.setImageResource(R.mipmap.img_loading_footer)
            imStateIcon.setColorFilter(Color.GRAY)
            imStateText.setText(R.string.ccim_login)
            imStateLayout.visibility = View.VISIBLE
            imStateLine.visibility = View.VISIBLE
        }
    }

    open fun updatePcStatus(jsonObject: JsonObject) {
        val tip = getString(R.string.ccim_login_pc)
        // The payload must carry the keys state, devicestring and mutmobilenoti as strings.
        val state = jsonObject["state"].asString
        val deskdev = jsonObject["devicestring"].asString
        var mutemmobilenoti = jsonObject["mutmobilenoti"].asString
        // Example: mutmobilenoti "0" gives a comma followed by the mobile-notify text, and any
        // other value gives an empty suffix.
        mutemmobilenoti =
            if (TextUtils.equals(mutemmobilenoti, "0")) "," + getString(R.string.ccim_mobile_notify) else ""
        // Only state "1" shows the banner. Any other value, such as "0", hides it.
        if (TextUtils.equals(state, "1")) {
            showPcOnline(deskdev, tip, mutemmobilenoti)
        } else {
            hidePcStatus()
        }
    }

    open fun refreshPcStatus() {
        // The IM banner is hidden and messages are reloaded before the PC status is requested.
        refreshImMessages()
        presenter?.getPCStatus()
    }

    open fun onImError() {
        showLoginError()
    }

    open fun refreshImMessages(): Unit? {
        messageStatusBinding.apply {
            imStateLayout.visibility = View.GONE
            imStateLine.visibility = View.GONE
        }

        // The result is null when there is no presenter.
        return presenter?.updateIMMsg()
    }

    open fun loginIm() {
        // The spinner is shown before the login request, so it is visible while the presenter
        // works. showLoginError or showConnecting can replace it later.
        showRelogin()
        presenter?.loginIM()
    }

    open fun logoutPc() {
        // This does nothing unless chat is enabled. Otherwise it asks the plugin registered for
        // the current IM type to open its page with method goLogoutPC.
        if (ImSession.getInstance().isChatEnabled) {
            val openNewPageParam: MutableMap<String, String> = HashMap(1)
            openNewPageParam["method"] = "goLogoutPC"
            PluginRouter.getInstance().dispatch(
                context,
                ImSession.getInstance().imType,
                "provider",
                "openNewPage",
                openNewPageParam,
                MessageListFragment.LogoutCallback()
            )
        }
    }

    /**
     * Both the success and the failure results are ignored, so the screen is not updated from the
     * logout response.
     */
    private class LogoutCallback : ResponseCallback<JsonObject> {
        override fun onResponse(obj: JsonObject?) {
            onLogoutResult(obj)
        }

        fun onLogoutResult(body: JsonObject?) {}

        override fun onFailure(status: Int, message: String?, data: JsonObject?) {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        refreshOnResume()
    }

    // Reloads IM messages on every resume except the first one.
    open fun refreshOnResume() {
        if (!isFirstResume) {
            presenter?.updateIMMsg()
        }
        isFirstResume = false
    }

    companion object
}
