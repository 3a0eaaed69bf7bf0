/*
 * Shows the instant-messaging connection status above a message list and supports pull-to-refresh.
 * setupContentView wraps the message layout in a refresh layout and binds the status views to the
 * same root. It must run before initPageControl and the state methods, which read the lateinit
 * bindings. showMessage hides the error bar for states 0 and 1 and shows a tappable error bar for
 * state 2, and in every handled state it rewrites the parent's tab titles. Tapping the error bar
 * shows a loading state and asks the presenter to log in again, while tapping the PC bar sends a
 * logout request through the plugin router.
 */
package com.quaralia.app.v820.main.message_refactor.im

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.quaralia.app.R
import com.quaralia.app.common.ImSession
import com.quaralia.app.databinding.MessageImBinding
import com.quaralia.app.databinding.MessageStatusBinding
import com.quaralia.app.v820.main.message_refactor.BaseRefactorMessageFragment
import com.quaralia.app.v820.main.message_refactor.MessageRefactorFragment
import com.quaralia.core.net.ResponseCallback
import com.quaralia.platform.log.LogConstants
import com.quaralia.platform.log.LogFormatter
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.ui.widget.refresh.CustomRefreshLayout
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * 即时通讯消息列表基类
 */
open class MessageStatusFragment : BaseRefactorMessageFragment() {

    lateinit var messageStatusBinding: MessageStatusBinding
    lateinit var customRefreshLayout: CustomRefreshLayout
    /**
     * Null until setupContentView loads it, and showLoadingState passes it to startAnimation.
     */
    protected var loadingAnimation: Animation? = null

    override fun setupContentView() {
        binding = MessageImBinding.inflate(layoutInflater)
        customRefreshLayout = CustomRefreshLayout(context).apply {
            setBackgroundResource(R.color.base_bg)

            addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setOnRefreshListener {
                onRefreshRequested(it)
            }
        }
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)
        messageStatusBinding=MessageStatusBinding.bind(binding.root)
        // The page content is the refresh layout, not binding.root, so pull-to-refresh wraps the
        // whole list.
        setLayout(customRefreshLayout)
    }

    private fun onRefreshRequested(refresh: RefreshLayout) {
        // The subscription is added to disposables so it is tracked together with the fragment's
        // other subscriptions.
        disposables.add(Observable.just(1).map {
            // The subscribeOn nearest the source decides where map runs, so triggerRefresh runs on
            // the main thread. The spinner is stopped about 1000 ms later on the main thread,
            // without waiting for any result from refreshMessageList.
            triggerRefresh(it)
        }.subscribeOn(AndroidSchedulers.mainThread()).delay(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Unit> {
            refreshList(it)
        }, Consumer<Throwable> {
            logError(it)
        }))
    }

    private fun triggerRefresh(value: Int) {
        // Does nothing when this fragment is not hosted by a MessageRefactorFragment.
        val parentFragment = parentFragment
        if (parentFragment is MessageRefactorFragment) {
            parentFragment.refreshMessageList()
        }

    }

    private fun refreshList(value: Unit) {
        customRefreshLayout.finishRefresh()
    }

    private fun logError(e: Throwable) {
        timber.log.Timber.tag(LogConstants.logTag).e(LogFormatter.format(e.message))
    }

    override fun initPageControl() {
        super.initPageControl()

        // The error bar starts out untappable and becomes tappable only in state 2, so taps cannot
        // start a reconnect while the bar is hidden or loading.
        messageStatusBinding.imStateLayout.isClickable = false
        messageStatusBinding.imStateLayout.setOnClickListener(::onStatusClick)
        messageStatusBinding.pcStateLayout.setOnClickListener(::onMenuClick)
    }

    private fun onStatusClick(view: View) {
        // Tapping is disabled again before reconnecting so that repeated taps do not start several
        // logins, and the next state 2 enables it again.
        messageStatusBinding.imStateLayout.isClickable = false
        reconnect()
    }

    private fun onMenuClick(view: View) {
        logoutPc()
    }

    override fun showMessage(i: Int, msg: String) {
        // Any other state value leaves the views unchanged.
        when (i) {
            0,
            1 -> {
                updateTabTitles(i)
                hideErrorViews()
            }

            2 -> {
                updateTabTitles(i)
                messageStatusBinding.imStateLayout.isClickable = true
                showErrorState()
            }
        }
    }

    override fun updateDeviceState(state: String, device: String, mutmobilenoti: String) {
        if (TextUtils.equals(state, "1")) {
            val tvText = getString(R.string.ccim_login_pc)
            // When mutmobilenoti is "0", a full-width comma and the mobile-notify string are
            // appended to the hint, and otherwise nothing is appended. Any state other than "1"
            // hides the hint.
            showPcLoginHint(device, tvText, if ("0" == mutmobilenoti) "，" + getString(R.string.ccim_mobile_notify) else "")
        } else {
            hidePcLoginHint()
        }
    }

    /**
     * Rebuilds the parent's tab titles by swapping the IM title with its loading variant, and
     * pushes the result to the tab layout only if a swap happened. For example, titles [Home,
     * msgTitle] with i = 0 become [Home, msgLoadingTitle]. With i = 2 no branch makes a swap, so
     * the tab layout is left untouched.
     */
    open fun updateTabTitles(i: Int) {
        val parentFragment = parentFragment
        if (parentFragment !is MessageRefactorFragment) {
            return
        }
        val msgTitle = getString(R.string.msg_im_title)
        val msgLoadingTitle = getString(R.string.msg_im_title_loading)
        var titleEnabled = false
        val titleList = LinkedList<String>()
        // When tabList or its titles are null, titleList stays empty, titleEnabled stays false and
        // nothing is updated.
        val portalMenuInfo = parentFragment.tabList
        // state 0 shows the loading title, state 1 restores the normal title
        portalMenuInfo?.titles?.forEach { title ->
            if (title == msgTitle) {
                if (i == 0) {
                    titleList.add(msgLoadingTitle)
                    titleEnabled = true
                } else {
                    titleList.add(title)
                }
            } else if (title == msgLoadingTitle) {
                if (i == 1) {
                    titleList.add(msgTitle)
                    titleEnabled = true
                } else {
                    titleList.add(title)
                }
            } else {
                titleList.add(title)
            }
        }

        if (titleEnabled) {
            // The new list is written back onto the parent's tabList object before the tab layout
            // is given that object.
            portalMenuInfo?.titles = titleList
            parentFragment.binding2.tabLayout.setTabData(portalMenuInfo)
            parentFragment.binding2.tabLayout.invalidate()
        }
    }

    open fun logoutPc() {
        // The request is dispatched only while chat is enabled, and otherwise the tap has no
        // effect.
        if (ImSession.getInstance().isChatEnabled) {
            val params = mapOf<String, String>("method" to "goLogoutPC")
            PluginRouter.instance.dispatch(
                context,
                ImSession.getInstance().imType,
                "provider",
                "openNewPage",
                params,
                PcLogoutCallback()
            )
        }
    }

    open fun reconnect() {
        // The loading state is shown first. If presenter is null, the login call is skipped and
        // the loading bar stays up.
        showLoadingState()
        presenter?.loginIMUser()
    }

    open fun hideErrorViews() {
        messageStatusBinding.imStateLayout.visibility = View.GONE
        messageStatusBinding.imStateLine.visibility = View.GONE
    }

    /**
     * deskdev is not used here. The text is the multi-PC prefix, the login text and the optional
     * notify suffix joined with no separator.
     */
    open fun showPcLoginHint(deskdev: String, tvText: String, mobileNotfy: String) {
        val s = getString(R.string.wpl_im_multi_pc) + tvText + mobileNotfy
        messageStatusBinding.pcStateText.text = s
        messageStatusBinding.pcStateLayout.visibility = View.VISIBLE
        messageStatusBinding.pcStateLine.visibility = View.VISIBLE
    }

    open fun hidePcLoginHint() {
        messageStatusBinding.pcStateLayout.visibility = View.GONE
        messageStatusBinding.pcStateLine.visibility = View.GONE
    }

    open fun showErrorState() {
        // Stops the loading rotation and removes the gray filter that showLoadingState applied, so
        // the error icon is drawn without a tint.
        messageStatusBinding.imStateIcon.clearAnimation()
        messageStatusBinding.imStateIcon.setImageResource(R.mipmap.img_im_status_error)
        messageStatusBinding.imStateIcon.clearColorFilter()
        messageStatusBinding.imStateText.setText(R.string.ccim_login_error)
        messageStatusBinding.imStateLayout.visibility = View.VISIBLE
        messageStatusBinding.imStateLine.visibility = View.VISIBLE
    }

    open fun showLoadingState() {
        // The gray filter set here stays on the icon until showErrorState clears it.
        messageStatusBinding.imStateIcon.startAnimation(loadingAnimation)
        messageStatusBinding.imStateIcon.setImageResource(R.mipmap.img_loading_footer)
        messageStatusBinding.imStateIcon.setColorFilter(Color.GRAY)
        messageStatusBinding.imStateText.setText(R.string.ccim_relogin)
        messageStatusBinding.imStateLayout.visibility = View.VISIBLE
        messageStatusBinding.imStateLine.visibility = View.VISIBLE
    }

    override fun getMessageType(): Int {
        return 1
    }

    /**
     * A successful response is forwarded to onLogoutResult, which does nothing here, and failures
     * are ignored.
     */
    class PcLogoutCallback : ResponseCallback<JsonObject> {
        override fun onResponse(obj: JsonObject?) {
            onLogoutResult(obj)
        }

        override fun onFailure(errorCode: Int, msg: String?, data: JsonObject?) {

        }

        open fun onLogoutResult(jsonObject: JsonObject?) {

        }
    }
}
