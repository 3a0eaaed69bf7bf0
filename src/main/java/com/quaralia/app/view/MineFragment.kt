/*
 * Builds the user-center drawer panel: once the host activity exists it inflates the layout,
 * registers with EventBus, creates a presenter from the factory pool and starts it. The presenter
 * talks back through showUserInfo and showOuList to fill the header and the organisation switcher.
 * Every clickable view, including module rows, goes through onViewClick, which routes by view id
 * to a page, an applet or the logout dialog. EventBus messages refresh the name, avatar and
 * organisation text, and onDestroyView unregisters and shuts the presenter down.
 */
package com.quaralia.app.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.common.ImSession
import com.quaralia.app.databinding.DrawerUserCenterBinding
import com.quaralia.app.databinding.OuItemBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.impl.IMainMine
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.receiver.EventMessage
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.AppManager
import com.quaralia.core.util.text.StringUtil
import com.quaralia.ejs.h5applets.common.AppletLauncher
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.app.v820.util.ImageLoader
import com.quaralia.ui.widget.adapter.AdapterListeners
import com.quaralia.ui.widget.dialog.DialogUtils
import com.quaralia.workarea.project.adapter.Custom_MineModuleAdapter
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

open class MineFragment : MainNavigationActivity(), IMainMine.MainMineView {
    /**
     * Null until onActivityCreated inflates the layout; view updates go through binding?.let, so
     * calls made before that do nothing.
     */
    var binding: DrawerUserCenterBinding? = null
        private set
    /**
     * Taken from the "show_logout" argument; it controls the logout button and is passed on to the
     * system-setting page.
     */
    var showLogout = false
    var presenter: IMainMine.IPresenter? = null
        private set
    /**
     * Resolved when the instance is constructed; it supplies the push permission check, the device
     * id and the extra JSON holding display name and organisation name.
     */
    private val commonInfoProvider: ICommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider::class.java)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The layout is set and binding stored before applyHeaderBackground and presenter start,
        // so the views exist when they are wired and filled.
        val binding = DrawerUserCenterBinding.inflate(layoutInflater)
        setLayout(binding.root)
        this.binding = binding
        // Paired with the unregister in onDestroyView; onReceiveMsg is the subscriber and runs on
        // the main thread.
        EventBus.getDefault().register(this)
        // An absent argument gives null and leaves showLogout at false.
        val temp = arguments?.get("show_logout") as Boolean?
        if (temp != null) {
            showLogout = temp
        }
        presenter = createPresenter()
        applyHeaderBackground()
        presenter?.start()
    }

    /**
     * Open so a subclass can return its own presenter; the pool builds "MainMinePresenter" with
     * pageControl and this fragment as its view.
     */
    open fun createPresenter(): IMainMine.IPresenter {
        return FactoryHolder.presenterPool
            .create<IMainMine.IPresenter>("MainMinePresenter", pageControl, this) as IMainMine.IPresenter
    }

    /**
     * Hides the navigation bar, sends every header click to onViewClick, shows or hides logout,
     * and fills the module list.
     */
    override fun applyHeaderBackground() {
        pageControl?.getNbController()?.hide()

        binding?.let {
            it.tvHead.setOnClickListener { view -> onViewClick(view) }
            it.ivHead.setOnClickListener { view -> onViewClick(view) }
            it.tvDisplayname.setOnClickListener { view -> onViewClick(view) }
            it.ivCard.setOnClickListener { view -> onViewClick(view) }
            it.flOuList.setOnClickListener { view -> onViewClick(view) }

            if (showLogout) {
                it.btnLogout.visibility = View.VISIBLE
                it.btnLogout.setOnClickListener { view -> onViewClick(view) }
            } else {
                it.btnLogout.visibility = View.GONE
            }

            it.rvModules.layoutManager = LinearLayoutManager(context)
            // settingItems is a companion list built once per process and shared by every
            // instance. Which entries it holds is fixed at first access.
            // the project's pool gives its own row adapter (Custom_MineModuleAdapter) under this name
            val adapter = FactoryHolder.adapterPool.create<RecyclerView.Adapter<*>>("MineModuleAdapter", settingItems)
            it.rvModules.adapter = adapter
            // Forwards the row's view to onViewClick, so a row is routed by its setting_item id; a
            // null view is ignored.
            val clicks = AdapterListeners.OnItemClickListener { _, view, _ ->
                view?.let { v -> onViewClick(v) }
            }
            (adapter as? MineModuleAdapter)?.listener = clicks
            (adapter as? Custom_MineModuleAdapter)?.itemClickListener = clicks
        }

    }

    /**
     * Each navigation branch closes the drawer after starting its target; the organisation toggles
     * and logout leave it open. Branches using pageControl!! need it set, and onDestroyView clears
     * it.
     */
    open fun onViewClick(view: View) {
        when (view.id) {
            R.id.tv_head, R.id.iv_head, R.id.tv_displayname -> {
                PageRouter.getsInstance().build("/activity/personalinfo").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
                drawerActivity?.closeDrawer()
            }
            R.id.iv_card -> {
                AppletLauncher.openApplet(pageControl!!.context, pageControl!!.activity.getString(R.string.mini_mycard), false)
                drawerActivity?.closeDrawer()
            }
            R.id.setting_item_file -> {
                FileManageActivity.go(pageControl!!.getContext())
                drawerActivity?.closeDrawer()
            }
            R.id.setting_item_device -> {
                ChatDeviceFragment.startChatting(pageControl!!)
                drawerActivity?.closeDrawer()
            }
            R.id.setting_item_safe -> {
                PageRouter.getsInstance().build("/activity/securitysetting").navigation(pageControl!!.getContext())
                drawerActivity?.closeDrawer()
            }
            R.id.setting_item_setting -> {
                // Forwards showLogout so the settings page gets the same flag.
                PageRouter.getsInstance().build("/activity/systemsetting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).withBoolean("show_logout", showLogout).navigation(activity)
                drawerActivity?.closeDrawer()
            }
            R.id.setting_item_feedback -> {
                AppletLauncher.openApplet(pageControl!!.context,  pageControl!!.activity.getString(R.string.mini_feedback), false)
                drawerActivity?.closeDrawer()
            }
            R.id.setting_item_about -> {
                PageRouter.getsInstance().build("/activity/aboutActivity").navigation()
                drawerActivity?.closeDrawer()
            }
            R.id.iv_show_ous, R.id.tv_ou, R.id.fl_ou_list -> {
                toggleOuList()
            }
            R.id.btn_logout -> {
                // Logout waits for confirmation; the negative button has no listener, so
                // cancelling only dismisses.
                DialogUtils.showConfirm(pageControl!!.context, pageControl!!.context.getString(R.string.prompt), pageControl!!.context.getString(R.string.user_quit), DialogInterface.OnClickListener { _, _ ->
                    if (commonInfoProvider.hasPermission("push")) {
                        val params: MutableMap<String, String> = HashMap()
                        params["method"] = "unRegisterPush"
                        PluginRouter.getInstance().dispatch(pageControl!!.context, "epointpush.provider.operation", params, object : ResponseCallback<JsonObject> {
                            override fun onResponse(`object`: JsonObject?) {
                                handleResponse(`object`)
                            }
                            private fun handleResponse(jsonObject: JsonObject?) {
                                AppManager.getInstance().logout()
                            }
                            override fun onFailure(code: Int, errorMsg: String?, extra: JsonObject?) {
                                //即使注销失败，也需要退出账号
                                AppManager.getInstance().logout()
                            }
                        })
                    } else {
                        AppManager.getInstance().logout()
                    }
                }, null)
            }
        }
    }

    /**
     * desc fills the organisation line; the image loader gets both the avatar image and its text
     * fallback, with the name and user guid.
     */
    override fun showUserInfo(displayName: String?, desc: String?, userGuid: String?, pictureUrl: String?) {
        binding?.let {
            it.tvDisplayname.text = displayName
            it.tvOu.text = desc
            ImageLoader.loadImageSimple(it.ivHead, it.tvHead, displayName, userGuid)
        }
    }

    /**
     * Direction follows flOuList visibility. Hiding fades alpha 1 to 0.7 to 0 and slides up 100 px
     * over 200 ms, and HideAnimatorListener sets INVISIBLE at the end; showing sets VISIBLE first
     * so the reverse animation can be seen. The arrow turns to 180 when open and back to 0 when
     * closed.
     */
    open fun toggleOuList() {
        binding?.let {
            if (it.flOuList.visibility == View.VISIBLE) {
                val set = AnimatorSet()
                set.playTogether(
                    ObjectAnimator.ofFloat(it.rvOus, "alpha", 1F, .7F, 0F),
                    ObjectAnimator.ofFloat(it.rvOus, "translationY", 0F, -100F)
                )
                set.addListener(HideAnimatorListener(it))
                set.setDuration(200).start()
                it.ivShowOus.rotation = 0F
            } else {
                it.flOuList.visibility = View.VISIBLE
                it.ivShowOus.rotation = 180F
                val set = AnimatorSet()
                set.playTogether(
                    ObjectAnimator.ofFloat(it.rvOus, "alpha", 0F, .7F, 1F),
                    ObjectAnimator.ofFloat(it.rvOus, "translationY", -100F, 0F)
                )
                set.setDuration(200).start()
            }
        }
    }

    override fun showOuList(ous: List<Map<String, String>>?) {
        binding?.let {
            // Each call starts with the list closed, whatever state it was in before.
            it.flOuList.visibility = View.INVISIBLE
            // With null or a single organisation there is nothing to switch to: the arrow is
            // hidden, the name can't be clicked and no adapter is set. Two or more entries enable
            // the switcher.
            if (ous == null || ous.size < 2) {
                it.ivShowOus.visibility = View.INVISIBLE
                it.tvOu.isClickable = false
                return
            }
            it.ivShowOus.visibility = View.VISIBLE
            it.ivShowOus.setOnClickListener { view -> onViewClick(view) }
            it.tvOu.setOnClickListener { view -> onViewClick(view) }
            it.rvOus.layoutManager = LinearLayoutManager(context)
            // The adapter keeps the ous list passed in; later updates rebind over this same list.
            it.rvOus.adapter = object : RecyclerView.Adapter<OuViewHolder>() {
                override fun onCreateViewHolder(viewgroup: ViewGroup, i: Int): OuViewHolder {
                    val binding = OuItemBinding.inflate(layoutInflater, viewgroup, false)
                    val holder = OuViewHolder(binding)
                    // The listener is attached once per holder and reads layoutPosition at click
                    // time, so it acts on the row's current position; it requests the switch by
                    // "ouguid" and closes the list.
                    binding.root.setOnClickListener {
                        val selectedOuMap = ous[holder.layoutPosition]
                        presenter?.changeOU(selectedOuMap["ouguid"] as String)
                        toggleOuList()
                    }
                    return holder
                }

                override fun onBindViewHolder(viewHolder: OuViewHolder, position: Int) {
                    val map = ous[position]
                    val binding = viewHolder.binding

                    binding.tvOuName.text = map["fullouname"]
                    // A row counts as current when "isLogin" is "1"; a missing value compares
                    // unequal and the row is drawn grey without the tick.
                    if (TextUtils.equals(map["isLogin"], "1")) {
                        binding.tvOuName.setTextColor(Color.parseColor("#1C58E6"))
                        binding.ivSelected.visibility = View.VISIBLE
                    } else {
                        binding.tvOuName.setTextColor(
                            ContextCompat.getColor(
                                binding.tvOuName.getContext(),
                                R.color.grey_2E3034
                            )
                        )
                        binding.ivSelected.visibility = View.INVISIBLE
                    }
                }

                override fun getItemCount(): Int {
                    return ous.size
                }

                // Returning the position gives each row its own view type, so RecyclerView reuses
                // a holder only for the same position.
                override fun getItemViewType(position: Int): Int {
                    return position
                }
            }
        }

    }

    /**
     * optString gives an empty string when "ouname" is absent. notifyDataSetChanged re-runs
     * onBindViewHolder over the list from showOuList.
     */
    open fun refreshOuName() {
        val extra = commonInfoProvider.extraJson
        val ouName = extra.optString("ouname")
        binding?.let {
            it.tvOu.text = ouName
            it.rvOus.adapter?.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(msg: EventMessage) {
        // Handles three message groups by type: 4097, 4098 or 28673, and 4113; other types are
        // ignored.
        val event: Int = msg.type
        if (4097 == event) {//主题变化
            val map: MutableMap<String, Any>? = msg.data
            map?.let {
                // toString on a missing "android" entry gives "null", which never matches, so
                // full-screen is left as it is.
                val change = TextUtils.equals(
                    map["android"].toString(),
                    "/fragment/mainsetting"
                )
                if (change) {
                    // "bartxtcolor" becomes an int with 0 as the default: "1" turns full-screen
                    // on, while a missing or unparsable value gives 0 and turns it off.
                    pageControl!!.setFullScreen(
                        StringUtil.toIntWithDefault(
                            map["bartxtcolor"],
                            0
                        ) != 0
                    )
                }
                // An open organisation list is closed with the usual animation whenever such a
                // message carries data.
                if (binding?.flOuList?.visibility == View.VISIBLE) {
                    toggleOuList()
                }
            }
        } else if (4098 == event || event == 28673) {//更新了个人信息
            binding?.let {
                // The avatar is reloaded only when the view's tag differs from the current device
                // id, skipping a reload for the same image.
                if (it.ivHead.tag.toString() != commonInfoProvider.deviceId) {
                    ImageLoader.loadImageSimple(
                        it.ivHead, it.tvHead, it.tvDisplayname.text.toString(),
                        commonInfoProvider.deviceId
                    )
                }
                it.tvDisplayname.text = commonInfoProvider.extraJson.optString("displayname")

                val newOuName = commonInfoProvider.extraJson.optString("ouname")
                val oldOuName = it.tvOu.text.toString()
                // The presenter is told about an organisation change only when the shown name
                // really differs from the stored one.
                if (!TextUtils.equals(oldOuName, newOuName)) {
                    it.tvOu.text = newOuName
                    presenter?.ouChangedSuccess()
                }
            }
        } else if (4113 == event) {//切换了组织机构
            refreshOuName()
        }
    }

    /**
     * Clears pageControl and shuts the presenter down after unregistering, so no further bus
     * events reach this instance.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        pageControl = null
        presenter?.onDestroy()
    }

    /**
     * Builds the module rows in display order: file, the device row only when ImSession reports
     * isCcim or isRongy, then safe, feedback, about and setting. Labels are read from application
     * strings when the list is built, so they keep the language of that moment.
     */
    private object SettingItemsFactory {
        fun createSettingItems(): ArrayList<SettingItemBean> {
            val items = ArrayList<SettingItemBean>()
            items.add(SettingItemBean(R.id.setting_item_file, R.mipmap.my_icon_mobilefile, AppContext.application.getString(R.string.phone_file)))
            if (ImSession.getInstance().isCcim || ImSession.getInstance().isRongy) {
                items.add(SettingItemBean(R.id.setting_item_device, R.mipmap.personal_btn_device, AppContext.application.getString(R.string.org_mypc)))
            }
            items.add(SettingItemBean(R.id.setting_item_safe, R.mipmap.personal_btn_safe, AppContext.application.getString(R.string.set_account_save)))
            items.add(SettingItemBean(R.id.setting_item_feedback, R.mipmap.personal_btn_help, AppContext.application.getString(R.string.feedback_title)))
            items.add(SettingItemBean(R.id.setting_item_about, R.mipmap.my_icon_about, AppContext.application.getString(R.string.about_title)))
            items.add(SettingItemBean(R.id.setting_item_setting, R.mipmap.personal_btn_setting, AppContext.application.getString(R.string.system_setting)))

            return items
        }
    }

    /**
     * Keeps the row binding so onBindViewHolder can reach its views.
     */
    open class OuViewHolder(val binding: OuItemBinding): RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads still build the list
         * once.
         */
        private val settingItemsLazy = lazy { MineFragment.SettingItemsFactory.createSettingItems() }
        val settingItems: List<SettingItemBean> by settingItemsLazy
    }

    /**
     * Holds the binding, not the fragment, and hides the list only when the animation ends, so it
     * stays on screen during the fade.
     */
    private class HideAnimatorListener(private val binding: DrawerUserCenterBinding) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            binding.flOuList.visibility = View.INVISIBLE
        }
    }

}
