/*
 * Shows a settings screen with a version label, an optional logout button and a list of setting
 * rows built once from configured page URLs. Clicks on the rows and on the logout button all go
 * through onClick, which routes by view id to cache clearing, router pages, URL pages or login. An
 * update check runs silently on create and visibly when the version row is tapped, and its result
 * marks the version row with a new icon. State in the companion object, above all isUserSafe,
 * links a login started here to the later LOGIN_SUCCESS event, which then opens the page the user
 * asked for.
 */
package com.quaralia.workarea.project.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.bean.UpdateBean
import com.quaralia.app.common.EntranceNavigator
import com.quaralia.app.databinding.ActivityCustomSettingBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.impl.IOtherSetting
import com.quaralia.app.presenter.OtherSettingPresenter
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.receiver.EventMessage
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.ConfigStorage
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.widget.adapter.AdapterListeners
import com.quaralia.ui.widget.dialog.DialogUtils
import com.quaralia.workarea.AppApplication
import com.quaralia.workarea.R
import com.quaralia.workarea.project.adapter.Custom_MineModuleAdapter
import com.quaralia.workarea.project.presenter.UpdateApp
import com.quaralia.workarea.project.utils.CommonUtils
import com.quaralia.workarea.project.utils.Constants
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Custom_SettingActivity : FrmBaseActivity(), IOtherSetting.IOtherSettingView {
    var otherpresenter: OtherSettingPresenter? = null

    var binding: ActivityCustomSettingBinding? = null

    var mineModuleAdapter: Custom_MineModuleAdapter? = null

    /**
     * Created by checkUpdateState on first use, so getUpdateApp returns null until a check has
     * run.
     */
    private var updateApp: UpdateApp? = null

    fun getUpdateApp(): UpdateApp? {
        return updateApp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomSettingBinding.inflate(layoutInflater)
        setLayout(binding!!.root)

        // Registered here and unregistered in onDestroy, so onReceiveMsg only gets events while
        // this screen exists.
        EventBus.getDefault().register(this)

        // showLogout lives in the companion object, so this value is shared by every instance and
        // is read by initView just below.
        showLogout = ServiceLocator.requireService(ICommonInfoProvider::class.java).isOfflineMode

        // The presenter must exist before initView runs, because initView calls
        // otherpresenter?.start(). It comes from the shared pool by name and is cast, so a
        // different registration would throw ClassCastException.
        otherpresenter =
            FactoryHolder.presenterPool.create("OtherSettingPresenter", pageControl, this) as OtherSettingPresenter
        initView()
        // Passing true makes the first check silent: no loading text, no toast and no update
        // prompt.
        checkUpdateState(true)

    }

    fun initView() {
        pageControl?.nbController?.reset()
        pageControl?.nbController?.setBackground(R.color.main_fragment_grey_background)

        binding?.run {
            var version = "2.0.1"
            try {
                // Reads VERSION_NAME from the app package's BuildConfig by reflection. If the
                // class or field is missing, the exception is printed and the fallback literal
                // above is shown.
                version = Class.forName(getContext().packageName + ".BuildConfig").getDeclaredField("VERSION_NAME")
                    .get(null) as String
            } catch (e: Exception) {
                e.printStackTrace()
            }
            versionText.text = "V$version"

            if (showLogout) {
                logoutButton.visibility = View.VISIBLE
                logoutButton.setOnClickListener { v: View -> onClick(v) }
            } else {
                logoutButton.visibility = View.GONE
            }

            recyclerView.layoutManager = LinearLayoutManager(getContext())
            // The adapter is given the shared settingItems list, so rightIcon changes made in
            // onResponse appear after notifyDataSetChanged.
            mineModuleAdapter = FactoryHolder.adapterPool.create(
                "MineModuleAdapter",
                settingItems
            ) as Custom_MineModuleAdapter
            recyclerView.adapter = mineModuleAdapter

            // Started after the adapter is assigned, so a refreshCache callback from the presenter
            // has an adapter to update.
            otherpresenter?.start()

            // Row clicks are passed to onClick with the clicked view, so each row view's id must
            // match one of the ids handled there.
            mineModuleAdapter?.itemClickListener = AdapterListeners.OnItemClickListener { _, view, _ ->
                view?.let {
                    onClick(it)
                }
            }
        }
    }

    /**
     * Presenter callback that forwards the cache size text to the adapter. It is ignored if the
     * adapter was never created.
     */
    override fun refreshCache(cache: String) {
        mineModuleAdapter?.updateCacheSize(cache)
    }

    fun onClick(view: View) {

        when (view.id) {
            R.id.setting_item_setting -> {
                // 点击清除缓存
                otherpresenter?.clearCahce()
            }
            R.id.setting_item_device -> {
                // 点击通知设置
                PageRouter.getsInstance().build("/activity/notice_setting").navigation()
            }
            R.id.setting_item_safe -> {
                // 安全专区
                val loginSetting = ServiceLocator.requireService(ICommonInfoProvider::class.java).isOfflineMode
                if (loginSetting) {
                    if (!TextUtils.isEmpty(safe_url)) {
                        EntranceNavigator.getInstance().openPageUrl(getContext(), safe_url)
                    }
                } else {
                    // A value of 1 makes onReceiveMsg open safe_url after LOGIN_SUCCESS, and a
                    // value of 2 opens feedback_url.
                    isUserSafe = 1
                    CommonUtils.goLogin(this)
                }
            }
            R.id.setting_item_feedback -> {
                // 意见反馈
                val loginSetting = ServiceLocator.requireService(ICommonInfoProvider::class.java).isOfflineMode
                if (loginSetting) {
                    if (!TextUtils.isEmpty(feedback_url)) {
                        EntranceNavigator.getInstance().openH5Page(getContext(), feedback_url)
                    }
                } else {
                    isUserSafe = 2
                    CommonUtils.goLogin(this)
                }
            }
            R.id.setting_item_about -> {
                // 关于我们
                if (!TextUtils.isEmpty(aboutus_url)) {
                    EntranceNavigator.getInstance().openPageUrl(
                        getContext(), aboutus_url
                    )
                } else {
                    //  跳转到关于页面
                    PageRouter.getsInstance().build("/activity/aboutActivity").navigation()
                }
            }
            R.id.setting_item_login -> {
                PageRouter.getsInstance().build("/activity/loginSettingActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                    .navigation(getActivity())
            }
            // A tap runs a visible check with loading text, a toast and the update prompt.
            R.id.setting_item_version -> checkUpdateState(false)
            R.id.btn_logout -> DialogUtils.showConfirm(
                pageControl.context,
                pageControl.context.getString(R.string.prompt),
                pageControl.context.getString(R.string.user_quit),
                { _, _ -> AppApplication.logout(getApplication()) },
                null
            )
            else -> {}
        }
    }

    fun checkUpdateState(isFirst: Boolean) {
        if (pageControl != null && updateApp == null) {
            updateApp = UpdateApp(pageControl)
            updateApp!!.setFromAbout(true)
            updateApp!!.setShowProgressDialog(true)
        }
        // These flags are set on every call because the same UpdateApp object is reused across
        // checks.
        updateApp!!.setWaitingUpdate(false)
        updateApp!!.setShowToast(!isFirst)
        if (!isFirst) {
            showLoading(getString(R.string.about_checkupdate))
        }
        updateApp!!.checkUpdate(object : ResponseCallback<UpdateBean> {
            override fun onFailure(errorCode: Int, message: String?, exception: JsonObject?) {
                // pageControl is cleared in onDestroy, so a failure that arrives after the screen
                // closes skips the loading and subtitle updates.
                if (pageControl != null) {
                    hideLoading()
                    pageControl.setSubtitle(message)
                }
            }

            override fun onResponse(updateBean: UpdateBean?) {
                hideLoading()
                if (updateApp == null) return
                if (updateApp!!.hasNew()) {
                    // Finds the version row by its position. The rows are safe, notification,
                    // optional feedback, clear cache, version and about, so version is index 3
                    // without a feedback URL and index 4 with one.
                    if (TextUtils.isEmpty(feedback_url)) {
                        //有更新
                        settingItems[3].rightIcon = R.mipmap.settings_icon_new
                    } else {
                        settingItems[4].rightIcon = R.mipmap.settings_icon_new
                    }
                } else {
                    // With no update, indexes 3 and 4 are both set to -1, which clears the version
                    // row in either layout.
                    settingItems[3].rightIcon = -1
                    settingItems[4].rightIcon = -1
                }
                mineModuleAdapter?.notifyDataSetChanged()
                // Only the check the user started goes on to updateOrNot.
                if (!isFirst) {
                    updateApp!!.updateOrNot()
                }
            }

        })
    }

    fun refreshItemView(isUnLock: Boolean) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(message: EventMessage) {
        // After login the logout button is shown whatever showLogout held, then the page recorded
        // in isUserSafe is opened.
        if (Constants.LOGIN_SUCCESS == message.type) {
            binding?.run {
                logoutButton.visibility = View.VISIBLE
                logoutButton.setOnClickListener { v: View -> onClick(v) }
            }

            when (isUserSafe) {
                1 -> if (!TextUtils.isEmpty(safe_url)) {
                    EntranceNavigator.getInstance().openPageUrl(
                        getContext(), safe_url
                    )
                }
                2 -> if (!TextUtils.isEmpty(feedback_url)) {
                    EntranceNavigator.getInstance().openH5Page(
                        getContext(), feedback_url
                    )
                }
                else -> {}
            }
            // Reset so that a later login from elsewhere opens nothing.
            isUserSafe = 0
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cleared here so the update callback's pageControl check can tell that the screen is
        // gone.
        pageControl = null
        EventBus.getDefault().unregister(this)
    }

    companion object {
        // 1: 登录后打开安全专区, 2: 登录后打开意见反馈
        var isUserSafe: Int = 0
        var showLogout: Boolean = false
        /**
         * These URLs are read from ConfigStorage once, when the companion object is first used,
         * and are not read again.
         */
        val feedback_url: String = ConfigStorage.getString(Constants.PAGE_FEEDBACK_URL)
        val safe_url: String = ConfigStorage.getString(Constants.PAGE_SAFE_URL)

        val aboutus_url: String = ConfigStorage.getString(Constants.PAGE_ABOUT_URL)

        /**
         * Built lazily once per process and shared by all instances. The rows keep fixed
         * positions, which onResponse relies on.
         */
        val settingItems: MutableList<SettingItemBean> by lazy {
            val items = mutableListOf<SettingItemBean>(
                SettingItemBean(
                    R.id.setting_item_safe,
                    R.mipmap.all_btn_accountsecurity,
                    AppContext.application.getString(R.string.set_account_save),
                    false
                ),
                SettingItemBean(
                    R.id.setting_item_device, R.mipmap.ic_noitify,
                    AppContext.application.getString(R.string.notification),
                    true
                ),
            )
            // The feedback row exists only when a feedback URL is configured, and it moves every
            // row below it down by one.
            if (!TextUtils.isEmpty(feedback_url)) {
                items.add(
                    SettingItemBean(
                        R.id.setting_item_feedback, R.mipmap.all_btn_help,
                        AppContext.application.getString(R.string.reback),
                        false
                    )
                )
            }
            items.add(
                SettingItemBean(
                    R.id.setting_item_setting, R.mipmap.ic_clear,
                    AppContext.application.getString(R.string.set_clear_cache),
                    true
                )
            )
            items.add(
                SettingItemBean(
                    R.id.setting_item_version, R.mipmap.all_btn_update,
                    AppContext.application.getString(R.string.about_text_update),
                    false
                )
            )
            items.add(
                SettingItemBean(
                    R.id.setting_item_about, R.mipmap.all_btn_aboutus,
                    AppContext.application.getString(R.string.about_title),
                    false
                )
            )
            items
        }
    }

}
