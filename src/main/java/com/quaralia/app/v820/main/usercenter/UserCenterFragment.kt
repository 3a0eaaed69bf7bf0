/*
 * Builds a user page with a header (display name, avatar, ou text), a list of setting rows, an
 * optional logout button and a collapsible list for switching ou. onViewCreated reads the
 * arguments, takes a presenter from a pool, lays out the views, fills the setting rows and starts
 * the presenter, which calls back into showUserInfo and showOuList. Clicks from the header, the
 * setting rows, the ou views and the logout button all go to handleClick, which dispatches on the
 * view id. Event-bus messages, registered in onCreateView and unregistered in onDestroyView,
 * refresh the header and close the ou list. Only onCreateView assigns binding, so view methods
 * return early while it is null.
 */
package com.quaralia.app.v820.main.usercenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.MineModuleAdapter
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.common.AppConfig2
import com.quaralia.app.databinding.MainMineBinding
import com.quaralia.app.databinding.OuItemBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.impl.IMainMine
import com.quaralia.app.v820.util.parseBoolean
import com.quaralia.app.v820.util.ImageLoader
import com.quaralia.app.view.ChatDeviceFragment
import com.quaralia.app.view.FileManageActivity
import com.quaralia.app.view.MainNavigationActivity
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.receiver.EventMessage
import com.quaralia.core.util.AppManager
import com.quaralia.core.util.device.DensityUtil
import com.quaralia.core.util.text.StringUtil
import com.quaralia.ejs.h5applets.common.AppletLauncher
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.ui.widget.adapter.AdapterListeners
import com.quaralia.ui.widget.dialog.DialogUtils
import com.quaralia.workarea.project.adapter.Custom_MineModuleAdapter
import com.google.gson.JsonObject
import java.util.HashMap
import java.util.LinkedList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class UserCenterFragment : MainNavigationActivity(), IMainMine.MainMineView {

    companion object

    /**
     * Assigned only in onCreateView; every method that touches views reads it into a local or uses
     * safe calls.
     */
    var binding: MainMineBinding? = null
        private set

    /**
     * Read from the "show_logout" argument; it controls the logout button and is passed on to the
     * system setting page.
     */
    var showLogout: Boolean = false
    /**
     * Read from the "is_drawer" argument; when true, updateLayout moves the header icons with a
     * ConstraintSet.
     */
    var isDrawer: Boolean = false

    var presenter: IMainMine.IPresenter? = null
        private set
    var adapter: RecyclerView.Adapter<*>? = null

    /**
     * Set by showOuList: true when two or more ou entries arrive, false otherwise. It is passed as
     * "part_time" to the system setting page.
     */
    var partTime = false //兼职
    private val commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider::class.java)
    /**
     * Stays 1.0 when there are no arguments. With arguments it becomes width_rate times 0.8, so
     * the default argument gives 0.8 and header margins shrink.
     */
    var widthRate = 1.0
        protected set

    /**
     * The same list object is handed to the row adapter in updateLayout, and initSettingItems then
     * appends to it.
     */
    protected val settingItems: MutableList<SettingItemBean> = LinkedList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The view returned is the one from super. The inflated binding root is passed to
        // setLayout instead.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val binding = MainMineBinding.inflate(layoutInflater)
        setLayout(binding.root)
        this.binding = binding
        //注册事件
        EventBus.getDefault().run {
            // The isRegistered check keeps a second onCreateView from registering twice, since
            // EventBus rejects a duplicate register.
            if (!isRegistered(this@UserCenterFragment)) {
                register(this@UserCenterFragment)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            showLogout = arguments.getBoolean("show_logout")
            // Example: width_rate 1.0 gives 0.8, so a 20px margin becomes 16px. width_rate 1.5
            // gives 1.2, which is outside (0, 1), so updateLayout leaves the margins unchanged.
            widthRate = arguments.getDouble("width_rate", 1.0) * 0.8
            isDrawer = arguments.getBoolean("is_drawer")
        }

        // The presenter is built after the arguments are read and before the views are wired. It
        // may be null if the pool returns nothing, and every later call to it uses ?.
        presenter = FactoryHolder.presenterPool.create("MainMinePresenter", pageControl, this) as IMainMine.IPresenter?

        updateLayout()
        // Runs after updateLayout, so the adapter already holds settingItems while rows are being
        // added; nothing here notifies the adapter.
        initSettingItems()
        presenter?.start()
    }

    /**
     * With isUserCenter8 the rows are file, help, office setting and system setting (four rows).
     * Without it they are file, feedback and system setting (three rows). The feedback row reuses
     * the setting_item_helper id, and handleClick picks the applet using the same flag.
     */
    open fun initSettingItems() {
        settingItems.apply {
            // 文件中心
            add(
                SettingItemBean(
                    R.id.setting_item_file,
                    R.mipmap.mine_icon_offlinedocument,
                    getString(R.string.offline_file),
                    true
                )
            )
            if (AppConfig2.isUserCenter8()) {
                // 帮助中心
                add(
                    SettingItemBean(
                        R.id.setting_item_helper,
                        R.mipmap.all_btn_help,
                        getString(R.string.help_center)
                    )
                )
                // 公文设置
                add(
                    SettingItemBean(
                        R.id.setting_item_office,
                        R.mipmap.mine_btn_officesetup,
                        getString(R.string.setting_office)
                    )
                )
            } else {
                // 反馈
                add(
                    SettingItemBean(
                        R.id.setting_item_helper,
                        R.mipmap.all_btn_help,
                        getString(R.string.feedback_title)
                    )
                )
            }
            // 系统设置
            add(
                SettingItemBean(
                    R.id.setting_item_setting,
                    R.mipmap.mine_btn_systemsetup,
                    getString(R.string.system_setting)
                )
            )
        }
    }

    /**
     * Scales the header margins, wires clicks, sets up the setting list and, in drawer mode,
     * repositions the header icons.
     */
    open fun updateLayout() {
        pageControl?.nbController?.refresh()
        val binding = binding ?: return
        // Only a rate strictly between 0 and 1 shrinks margins; 1.0 (no arguments) and larger
        // rates leave them as laid out.
        if (widthRate > 0 && widthRate < 1) {
            listOf(binding.ivHead, binding.ivCard, binding.ivEdit).forEach {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
                    layoutParams.marginEnd = (layoutParams.marginEnd * widthRate).toInt()
                    layoutParams.marginStart = (layoutParams.marginStart * widthRate).toInt()
                }
            }
        }
        // All of these share handleClick, which tells them apart only by view id.
        binding.ivEdit.setOnClickListener(this::handleClick)
        binding.tvHead.setOnClickListener(this::handleClick)
        binding.ivHead.setOnClickListener(this::handleClick)
        binding.tvDisplayname.setOnClickListener(this::handleClick)
        binding.ivCard.setOnClickListener(this::handleClick)

        // GONE rather than INVISIBLE, so the hidden button takes no space.
        if (showLogout) {
            binding.btnLogout.visibility = View.VISIBLE
            binding.btnLogout.setOnClickListener(this::handleClick)
        } else {
            binding.btnLogout.visibility = View.GONE
        }
        binding.rvSetting.layoutManager = LinearLayoutManager(context)
        // the pools give the project's row adapter (Custom_MineModuleAdapter) under this name
        adapter = FactoryHolder.adapterPool
            .create<RecyclerView.Adapter<*>>("MineModuleAdapter", settingItems)
        // The adapter type depends on what the pool returns for the name; the when below only
        // knows two types.
        binding.rvSetting.adapter = adapter
        // Passes the clicked row view to handleClick. That view's id must be one of the
        // setting_item ids checked there, or nothing happens.
        val clicks = AdapterListeners.OnItemClickListener { _, view, _ ->
             view?.let { handleClick(it) }
        }
        // For any other adapter type no click listener is attached.
        when (val rows = adapter) {
            is MineModuleAdapter -> rows.listener = clicks
            is Custom_MineModuleAdapter -> rows.itemClickListener = clicks
        }
        // Pins iv_edit and iv_card 30dp below the parent top, clears their bottom constraints, and
        // frees tv_displayname's end edge.
        if (isDrawer) {//降低姓名部分
            val set = ConstraintSet()
            set.clone(binding.clUserInfo)
            set.connect(R.id.iv_edit, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DensityUtil.dpToPx(30f))
            set.clear(R.id.iv_edit, ConstraintSet.BOTTOM)
            set.connect(R.id.iv_card, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, DensityUtil.dpToPx(30f))
            set.clear(R.id.iv_card, ConstraintSet.BOTTOM)
            set.clear(R.id.tv_displayname, ConstraintSet.END)
            set.applyTo(binding.clUserInfo)
        }
        //设置省略显示
        dealMiddleNoEffect(binding.tvOu)
    }

    /**
     * Each navigation branch first closes the drawer through drawerActivity, which may be null.
     * The ou-list and logout branches leave the drawer as it is.
     */
    open fun handleClick(view: View) {
        if (view.id == R.id.iv_edit) {//头像
            drawerActivity?.closeDrawer()
            if (AppConfig2.isUserCenter8()) {
                AppletLauncher.openApplet(pageControl.context, pageControl.activity.getString(R.string.mini_perinfoedit), false)
            } else {
                PageRouter.getsInstance().build("/activity/personalinfo").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
            }
        } else if (view.id == R.id.iv_card) {//二维码名片
            drawerActivity?.closeDrawer()
            //打开小程序码
            AppletLauncher.openApplet(pageControl.context, pageControl.activity.getString(R.string.mini_mycard), false)
        } else if (view.id == R.id.setting_item_file) {
            drawerActivity?.closeDrawer()
            FileManageActivity.go(pageControl.context)
        } else if (view.id == R.id.setting_item_device) {
            drawerActivity?.closeDrawer()
            ChatDeviceFragment.startChatting(pageControl)
        } else if (view.id == R.id.setting_item_safe) {
            drawerActivity?.closeDrawer()
            PageRouter.getsInstance().build("/activity/securitysetting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
        } else if (view.id == R.id.setting_item_setting) {
            drawerActivity?.closeDrawer()
            PageRouter.getsInstance().build("/activity/systemsetting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).withBoolean("show_logout", showLogout).withBoolean("part_time", partTime).navigation(activity)
        } else if (view.id == R.id.setting_item_feedback) {
            drawerActivity?.closeDrawer()
            AppletLauncher.openApplet(pageControl.context, pageControl.activity.getString(R.string.mini_feedback), false)
        } else if (view.id == R.id.setting_item_helper) {
            // Uses the same isUserCenter8 flag as initSettingItems, so the applet opened matches
            // the label on the row.
            drawerActivity?.closeDrawer()
            // 帮助中心/反馈
            AppletLauncher.openApplet(pageControl.context, pageControl.activity.getString(if (AppConfig2.isUserCenter8()) R.string.mini_helpcenter else R.string.mini_feedback), false)
        } else if (view.id == R.id.setting_item_about) {
            drawerActivity?.closeDrawer()
            PageRouter.getsInstance().build("/activity/aboutActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
        } else if (view.id == R.id.setting_item_office) {
            drawerActivity?.closeDrawer()
            AppletLauncher.openApplet(pageControl.context, pageControl.activity.getString(R.string.mini_officesetting), false)
        } else if (view.id == R.id.setting_item_login) {
            drawerActivity?.closeDrawer()
            PageRouter.getsInstance().build("/activity/loginSettingActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(activity)
        } else if (view.id == R.id.iv_show_ous || view.id == R.id.tv_ou || view.id == R.id.fl_ou_list) {
            toggleOuList()
        } else if (view.id == R.id.btn_logout) {
            // The logout flow runs only when the confirm button is pressed; the null argument
            // gives the other choice no handler.
            DialogUtils.showConfirm(pageControl.context, pageControl.context.getString(R.string.prompt), pageControl.context.getString(R.string.user_quit), { _, _ ->
                if (commonInfoProvider.hasPermission("epointpush")) {
                    val hashMap: HashMap<String, String> = HashMap()
                    hashMap["method"] = "unRegisterPush"
                    // Both success and failure end in logout, so a failed push unregistration does
                    // not block logging out.
                    PluginRouter.getInstance().dispatch(pageControl.context, "epointpush.provider.operation", hashMap, object : ResponseCallback<JsonObject> {
                        override fun onResponse(data: JsonObject?) {
                            onUnregistered(data)
                        }

                        override fun onFailure(errorCode: Int, message: String?, data: JsonObject?) {
                            AppManager.getInstance().logout()
                        }

                        fun onUnregistered(data: JsonObject?) {
                            AppManager.getInstance().logout()
                        }
                    })
                } else {
                    // Without the permission, logout happens at once, with no push call.
                    AppManager.getInstance().logout()
                }
            }, null)
        }
    }

    /**
     * Called by the presenter. Example: ouName "Sales" and title "Lead" show "Sales-Lead"; an
     * empty title shows "Sales" only.
     */
    override fun showUserInfo(displayName: String?, ouName: String?, photoguid: String?, title: String?) {
        val binding = binding ?: return
        if (TextUtils.isEmpty(title)) {
            binding.tvOu.text = ouName
        } else {
            // A null ouName would print as "null" in this Kotlin template.
            val ouAndTitle = "$ouName-$title"
            binding.tvOu.text = ouAndTitle
        }
        binding.tvDisplayname.text = displayName
        val extra = commonInfoProvider.extraJson

        ImageLoader.loadImage(binding.ivHead, binding.tvHead, displayName
            ?: "", extra.optString("src"), extra.optString("backgroundcolor"), photoguid, extra.optString("photoexist").parseBoolean())
    }

    /**
     * Collapses the ou list when it is visible and expands it otherwise, over 200ms.
     */
    open fun toggleOuList() {
        val binding = binding ?: return
        // Visibility changes only when the fade-out ends, so a toggle during the fade-out still
        // sees VISIBLE and starts another fade-out.
        if (binding.flOuList.visibility == View.VISIBLE) {
            val animatorSet = AnimatorSet()
            val alphaLvOut = ObjectAnimator.ofFloat(binding.rvOuList, "alpha", 1f, 0.7f, 0.0f)
            val tanslateOut = ObjectAnimator.ofFloat(binding.rvOuList, "translationY", 0f, -100f)
            animatorSet.playTogether(alphaLvOut, tanslateOut)
            // Sets flOuList to INVISIBLE once the animation ends, so the list stays visible while
            // it fades.
            animatorSet.addListener(HideOnAnimationEndListener(binding))
            animatorSet.setDuration(200).start()
            // The arrow resets at once, not at the end of the animation.
            binding.ivShowOus.rotation = 0f
        } else {
            // Made visible before the animation starts so the fade-in can be seen from alpha 0.
            binding.flOuList.visibility = View.VISIBLE
            binding.ivShowOus.rotation = 180f
            val animatorSet = AnimatorSet()
            val alphaLvIn = ObjectAnimator.ofFloat(binding.rvOuList, "alpha", 0.0f, 0.7f, 1f)
            val translateIn = ObjectAnimator.ofFloat(binding.rvOuList, "translationY", -100f, 0f)
            animatorSet.playTogether(alphaLvIn, translateIn)
            animatorSet.setDuration(200).start()
        }
    }

    /**
     * The list starts INVISIBLE on each call, whatever its earlier state.
     */
    override fun showOuList(ouList: List<Map<String, String>>?) {
        val localBinding = binding ?: return
        localBinding.flOuList.visibility = View.INVISIBLE
        // Null, empty or single-entry lists (size 0 or 1) give nothing to switch to: the arrow is
        // hidden and tvOu stops taking clicks.
        if (ouList == null || ouList.size < 2) {
            localBinding.ivShowOus.visibility = View.INVISIBLE
            localBinding.tvOu.isClickable = false
            partTime = false
        } else {
            partTime = true
            localBinding.ivShowOus.visibility = View.VISIBLE
            localBinding.ivShowOus.setOnClickListener(this::handleClick)
            localBinding.tvOu.setOnClickListener(this::handleClick)
            localBinding.rvOuList.layoutManager = LinearLayoutManager(this.context)
            // The adapter captures this ouList. Later notifyDataSetChanged calls rebind from these
            // same maps.
            localBinding.rvOuList.adapter = object : RecyclerView.Adapter<BindingViewHolder>() {
                override fun getItemCount(): Int {
                    return ouList.size
                }

                override fun onCreateViewHolder(viewgroup: ViewGroup, i: Int): BindingViewHolder {
                    val olInflater = layoutInflater
                    val inflate = OuItemBinding.inflate(olInflater, viewgroup, false)
                    val holder = BindingViewHolder(inflate)
                    // One listener per holder. The position is read when the click happens, so
                    // rebinding does not make it stale.
                    holder.binding.root.setOnClickListener {
                        // The map's "ouguid" goes to the presenter, and the list is then
                        // collapsed.
                        val pos = holder.layoutPosition
                        val map = ouList[pos]
                        presenter?.changeOU(map["ouguid"])
                        toggleOuList()
                    }
                    return holder
                }

                // Returning the position gives each row its own view type, so RecyclerView does
                // not reuse a holder at a different position.
                override fun getItemViewType(i: Int): Int {
                    return i
                }

                override fun onBindViewHolder(holder: BindingViewHolder, i: Int) {
                    val cbinding = holder.binding
                    val map = ouList[i]
                    cbinding.tvOuName.text = map["fullouname"]
                    // Only an "isLogin" value equal to "1" marks the row as current (blue text and
                    // a check); any other value, including a missing one, shows grey.
                    if (TextUtils.equals(map["isLogin"], "1")) {
                        cbinding.tvOuName.setTextColor(ContextCompat.getColor(cbinding.tvOuName.context, R.color.blue_1C58E6))
                        cbinding.ivCheck.visibility = View.VISIBLE
                    } else {
                        cbinding.tvOuName.setTextColor(ContextCompat.getColor(cbinding.tvOuName.context, R.color.grey_2E3034))
                        cbinding.ivCheck.visibility = View.INVISIBLE
                    }

                    // The title text is set either way; it is only hidden when empty.
                    if (TextUtils.isEmpty(map["title"])) {
                        cbinding.tvTitle.visibility = View.GONE
                    } else {
                        cbinding.tvTitle.visibility = View.VISIBLE
                    }
                    cbinding.tvTitle.text = map["title"]
                }
            }
        }

    }

    /**
     * Kept as a named class holding the binding it hides.
     */
    class HideOnAnimationEndListener(val binding: MainMineBinding) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            binding.flOuList.visibility = View.INVISIBLE
        }
    }

    /** Hides the overlay laid over the page while a popup is open (the main screen's drawer asks it when it closes). */
    fun hideOverlay() {
        binding?.overlay?.visibility = View.GONE
    }

    /**
     * Rebuilds the ou text from the provider's extra JSON in the same "ou-title" form as
     * showUserInfo, then rebinds the ou rows.
     */
    open fun refreshOuName() {
        val ouName = commonInfoProvider.extraJson.optString("ouname")
        val title = commonInfoProvider.extraJson.optString("title")
        binding?.tvOu
            ?.let { textView ->
                if (TextUtils.isEmpty(title)) {
                    textView.text = ouName
                } else {
                    val ouAndTitle = "$ouName-$title"
                    textView.text = ouAndTitle
                }
            }
        // The rows are redrawn from the list captured in showOuList.
        binding?.rvOuList?.adapter?.notifyDataSetChanged()
    }

    /**
     * Delivered on the main thread, so the view updates below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(event: EventMessage) {
        val type = event.type
        if (4097 == type) {
            event.params?.let {
                val fragment = it["android"].toString()
                if (TextUtils.equals(fragment, "/fragment/usercenter")) {
                    // A missing or non-numeric "bartxtcolor" falls back to 0, which means not full
                    // screen; any other number means full screen.
                    if (StringUtil.toIntWithDefault(it["bartxtcolor"], 0) == 0) {
                        pageControl.setFullScreen(false)
                    } else {
                        pageControl.setFullScreen(true)
                    }
                }
                //关闭组织选择列表
                val isScrollViewVisible = binding?.run {
                    // Any type-4097 message with params closes an open ou list, whether or not the
                    // route matched.
                    flOuList != null && flOuList.visibility == View.VISIBLE
                }?:false
                if (isScrollViewVisible) {
                    toggleOuList()
                }
            }
        } else if (4098 == type || 28673 == type) {
            // Refreshes the name, avatar and ou text from the provider's extra JSON.
            binding?.run {
                val extra = commonInfoProvider.extraJson
                tvDisplayname.text = extra.optString("displayname")
                ImageLoader.loadImage(ivHead, tvHead, tvDisplayname.text.toString(), extra.optString("src"), extra.optString("backgroundcolor"), commonInfoProvider.deviceId, extra.optString("photoexist").parseBoolean())
                val ouname = extra.optString("ouname")
                val title = extra.optString("title")
                val shown = if (TextUtils.isEmpty(title)) ouname else "$ouname-$title"
                // The presenter hears of an ou change only when the displayed text actually
                // differs, so repeated events with the same data do nothing.
                if (!TextUtils.equals(tvOu.text.toString(), shown)) {
                    tvOu.text = shown
                    presenter?.ouChangedSuccess()
                }
            }
        } else if (4113 == type) {
            // Type 4113 refreshes only the ou text and rows, not the name or avatar.
            refreshOuName()
        }
    }

    /**
     * Undoes the registration made in onCreateView and clears pageControl before telling the
     * presenter to clean up.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        pageControl = null
        presenter?.onDestroy()
    }

    /**
     * Shortens the text once after the next layout if it runs past line lines (2 by default),
     * keeping its start and end.
     */
    open fun dealMiddleNoEffect(tv: TextView, line: Int = 2) {
        val observer = tv.viewTreeObserver
        observer.addOnGlobalLayoutListener(EllipsizeLayoutListener(observer, tv, line))
    }

    /**
     * Handles only the first global layout: it removes itself before doing any work.
     */
    class EllipsizeLayoutListener(private val observer: ViewTreeObserver, private val textView: TextView, private val maxLines: Int) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            try {
                // If the observer captured at registration is no longer alive, nothing runs.
                if (observer.isAlive) {
                    observer.removeOnGlobalLayoutListener(this)
                }
                if (observer.isAlive && textView.lineCount > maxLines) {
                    // 保留首尾，中间用省略号代替
                    val lineEnd = textView.layout.getLineEnd(maxLines - 1)
                    // Example: lineEnd 40 gives half 18, so 15 leading chars, "...", and the last
                    // 15 chars are kept, 33 chars in all.
                    val text = textView.text
                    val newText = StringBuilder()
                    // When lineEnd is under 10, half - 3 is negative; subSequence then throws, and
                    // the catch leaves the text unchanged.
                    val half = ((lineEnd - 4) / 2)
                    newText.append(text.subSequence(0, half - 3))
                    newText.append("...")
                    newText.append(text.subSequence(text.length - half + 3, text.length))

                    textView.text = newText.toString()
                }
            } catch (e: Exception) {
                // Any failure here only prints the stack trace; the text keeps whatever value it
                // had.
                e.printStackTrace()
            }

        }
    }

    /**
     * Lets the ou row adapter reach the row's views through its OuItemBinding.
     */
    class BindingViewHolder(val binding: OuItemBinding) : RecyclerView.ViewHolder(binding.root)
}
