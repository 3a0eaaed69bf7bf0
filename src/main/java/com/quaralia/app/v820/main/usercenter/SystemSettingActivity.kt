/*
 * Shows a settings list and handles its items and the logout button in one onClick that switches
 * on view id. The list comes from intent flags and is shown in a RecyclerView through
 * MineModuleAdapter. The adapter and checkUpdate share settingItems, so an update check changes
 * the version item's rightIcon in place and then notifies the adapter. onCreate must build the
 * list before initViews creates the adapter, and it ends with a silent update check. Logout
 * unregisters push through a plugin only when the user has the required permission, then calls
 * AppManager logout. onDestroy hides loading, clears pageControl and releases the update checker.
 */
package com.quaralia.app.v820.main.usercenter

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.bean.UpdateBean
import com.quaralia.app.common.AppConfig2
import com.quaralia.app.common.AppUpdater
import com.quaralia.app.databinding.ActivitySystemSettingBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.impl.IMainMine
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.util.AppManager
import com.quaralia.ejs.h5applets.common.AppletLauncher
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.widget.adapter.AdapterListeners
import com.quaralia.ui.widget.dialog.DialogUtils
import com.google.gson.JsonObject
import java.util.LinkedList

class SystemSettingActivity : FrmBaseActivity() {

    /**
     * The same list instance is handed to the adapter, so edits here show after
     * notifyDataSetChanged without building a new list.
     */
    val settingItems: MutableList<SettingItemBean> = LinkedList()
    private var binding: ActivitySystemSettingBinding? = null
    private var presenter: IMainMine.IPresenter? = null
    var adapter: MineModuleAdapter? = null
    private var updateChecker: AppUpdater? = null
    /**
     * Read from the intent in initSettingItems; showLogout is forwarded to the other-settings
     * page.
     */
    private var showLogout = false
    private var partTime = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val binding = ActivitySystemSettingBinding.inflate(layoutInflater)
        setLayout(binding.root)
        this.binding = binding
        // Must run before initViews, which creates the adapter over settingItems.
        initSettingItems()
        initViews()
        // The silent check shows no loading text, no "already latest" tip and no update dialog;
        // only the version item's badge can change.
        checkUpdate(true)
    }

    fun initSettingItems() {
        showLogout = intent.getBooleanExtra("show_logout", false)
        partTime = intent.getBooleanExtra("part_time", false)
        settingItems.add(SettingItemBean(R.id.setting_item_safe, R.mipmap.all_btn_accountsecurity, getString(R.string.set_account_save)))
        // With part_time true, the device item gets false, and the login item is added with true;
        // otherwise the device item gets true and the login item is left out.
        settingItems.add(SettingItemBean(R.id.setting_item_device, R.mipmap.personal_btn_device2, getString(R.string.manager_device), !partTime))
        if (partTime) {
            settingItems.add(SettingItemBean(R.id.setting_item_login, R.mipmap.all_btn_loginsetup, getString(R.string.setting_login), partTime))
        }
        settingItems.add(SettingItemBean(R.id.setting_item_setting, R.mipmap.all_btn_othersettings, getString(R.string.user_center_other_setting), true))
        settingItems.add(SettingItemBean(R.id.setting_item_version, R.mipmap.all_btn_update, getString(R.string.about_text_update)))
        settingItems.add(SettingItemBean(R.id.setting_item_about, R.mipmap.all_btn_aboutus, getString(R.string.about_title)))
    }

    fun initViews() {
        pageControl?.nbController?.hide()
        pageControl?.nbController?.setBackground(R.color.main_fragment_grey_background)
        binding?.let { b ->
            b.tvVersion.setText("V" + AppConfig2.getVersionName(this))
            b.btnLogout.setVisibility(View.VISIBLE)
            b.btnLogout.setOnClickListener(::onClick)
            b.rvSetting.setLayoutManager(LinearLayoutManager(context))
            // Created by name from the factory pool and cast to MineModuleAdapter, sharing
            // settingItems.
            adapter = FactoryHolder.adapterPool.create("MineModuleAdapter", settingItems) as MineModuleAdapter
            b.rvSetting.setAdapter(adapter)
            // Only non-null clicked views are forwarded, and matching in onClick depends on the id
            // of the view the adapter passes.
            adapter?.listener = AdapterListeners.OnItemClickListener { _, view, _ ->
                if (view != null) {
                    onClick(view)
                }
            }
        }
    }

    /**
     * Ids that match no branch are ignored.
     */
    fun onClick(view: View) {
        val id = view.id
        if (id == R.id.setting_item_device) {
            AppletLauncher.openApplet(pageControl.context, pageControl.activity.getString(R.string.mini_devicelist), false)
        } else if (id == R.id.setting_item_safe) {
            PageRouter.getsInstance().build("/activity/securitysetting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
        } else if (id == R.id.setting_item_setting) {
            PageRouter.getsInstance().build("/activity/othersetting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).withBoolean("show_logout", showLogout).navigation(activity)
        } else if (id == R.id.setting_item_version) {
            // A manual check shows loading text, the no-update tip and, when needed, the update
            // dialog.
            checkUpdate(false)
        } else if (id == R.id.setting_item_about) {
            PageRouter.getsInstance().build("/activity/aboutActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
        } else if (id == R.id.setting_item_login) {
            PageRouter.getsInstance().build("/activity/loginSettingActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
        } else if (id == R.id.btn_logout) {
            val context = pageControl.context
            // The service is looked up when the dialog is confirmed. When the permission check
            // passes, push is unregistered first, and logout runs on both response and failure, so
            // a failed unregister does not block logout.
            DialogUtils.showConfirm(context, context.getString(R.string.prompt), pageControl.context.getString(R.string.user_quit), { dialogInterface, i ->
                if (ServiceLocator.requireService(ICommonInfoProvider::class.java).hasPermission("epointpush")) {
                    val params = HashMap<String, String>()
                    params["method"] = "unRegisterPush"
                    PluginRouter.instance.dispatch(pageControl.context, "epointpush.provider.operation", params, object : ResponseCallback<JsonObject> {
                        override fun onResponse(response: JsonObject?) {
                            AppManager.getInstance().logout()
                        }

                        override fun onFailure(errorCode: Int, errorMsg: String?, errorBody: JsonObject?) {
                            AppManager.getInstance().logout()
                        }
                    })
                } else {
                    AppManager.getInstance().logout()
                }
            }, null)
        }
    }

    /**
     * 检查更新
     *
     * @param silence 是否静默检查（不显示"检查中"提示和"已是最新"提示）
     */
    fun checkUpdate(silence: Boolean) {
        // The checker is created once, and only while pageControl exists; without it every later
        // call goes through ?. and the method does nothing.
        if (pageControl != null && updateChecker == null) {
            updateChecker = AppUpdater(pageControl)
            updateChecker?.setManual(true)
            updateChecker?.setShowProgress(true)
        }
        // Set on every call because silent and manual checks share one instance.
        updateChecker?.setShowNoUpdateTip(!silence)
        // A call made while a check is running is ignored; no loading text is shown for it.
        if (updateChecker?.isChecking() != true) {
            if (!silence) showLoading(getString(R.string.about_checkupdate))
            updateChecker?.checkUpdateWithCallback(object : ResponseCallback<UpdateBean> {
                override fun onResponse(response: UpdateBean?) {
                    hideLoading()
                    val checker = updateChecker ?: return
                    for (setting in settingItems) {
                        if (setting.viewId == R.id.setting_item_version) {
                            // The badge changes only when its state differs from hasNewVersion.
                            // With rightIcon -1 and a new version, the icon becomes
                            // settings_icon_new and the adapter is notified; with a badge already
                            // shown and a new version, nothing happens.
                            if (setting.rightIcon == -1 && !checker.hasNewVersion()) continue
                            if (setting.rightIcon != -1 && checker.hasNewVersion()) continue
                            setting.rightIcon = if (checker.hasNewVersion()) R.mipmap.settings_icon_new else -1
                            adapter?.notifyDataSetChanged()
                        }
                    }
                    if (!silence) updateChecker?.showUpdateIfNeeded()
                }

                override fun onFailure(errorCode: Int, errorMsg: String?, errorBody: JsonObject?) {
                    // Failures arriving after onDestroy has cleared pageControl return without
                    // touching the UI.
                    if (pageControl == null) return
                    hideLoading()
                    pageControl.setSubtitle(errorMsg)
                }
            })
        }
    }

    override fun onDestroy() {
        if (pageControl != null) {
            pageControl.hideLoading()
        }
        // Clearing pageControl here is what makes the failure path above return early, and it also
        // stops checkUpdate from creating a new checker.
        pageControl = null
        presenter?.onDestroy()
        updateChecker?.release()
        updateChecker = null
        super.onDestroy()
    }

    companion object {
    }
}
