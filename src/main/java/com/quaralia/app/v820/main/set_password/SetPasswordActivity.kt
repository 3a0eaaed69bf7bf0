/*
 * Shows a screen where the current user sets a new password, with extra entries for changing the
 * avatar and for opening phone or face binding. onCreate inflates the view, registers with
 * EventBus, fills in the user details from commonInfoProvider and routes every click to onClick.
 * It then creates the presenter and asks it for the binding status, and updateBindOptions decides
 * which binding entries show. Typing in either password field runs updateSubmitState. Pressing the
 * enabled button checks that both entries match and fit the pattern stored in the user's extra
 * info, then hands the password to the presenter. Avatar changes go through an ActionSheet and
 * PhotoPicker: request codes 0 and 1 are shared between the picker calls and onActivityResult, and
 * the flow ends in onCompelete and an upload. Matching EventBus messages redraw the avatar.
 */
package com.quaralia.app.v820.main.set_password

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import android.content.Intent
import androidx.core.content.ContextCompat
import com.quaralia.app.R
import com.quaralia.app.databinding.SetPasswordBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.v820.util.parseBoolean
import com.quaralia.app.v820.util.ImageLoader
import com.quaralia.app.widget.dialog.CheckPasswordDialog
import com.quaralia.core.receiver.EventMessage
import com.quaralia.core.util.device.PermissionHelper
import com.quaralia.core.util.device.PhotoPicker
import com.quaralia.core.util.permission.PermissionRequester
import com.quaralia.core.util.text.ToastUtil
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.widget.dialog.DialogUtils
import com.quaralia.ui.widget.popmenu.ActionSheet
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设置密码的 Activity。
 *
 * 根据人脸识别、手机绑定的条件显示对应的绑定入口。
 * 包含处理头像更换（拍照、相册选取）、密码规则校验、眼睛图标密码可见性切换等附加功能。
 */
open class SetPasswordActivity : FrmBaseActivity(), PhotoPicker.CompleteCallback {

    /**
     * Inflated on the first read of binding, which happens in onCreate through setLayout. NONE
     * means no locking, so reads must stay on one thread; every read shown here runs in a UI
     * callback.
     */
    private val bindingLazy: SetPasswordBinding by lazy(LazyThreadSafetyMode.NONE) { SetPasswordBinding.inflate(layoutInflater) }
    /**
     * 获取当前 Activity 对应的 ViewBinding 实例。
     *
     * @return 当前视图的 SetPasswordBinding 实例
     */
    val binding get() = bindingLazy
    // 通用信息提供者，用于获取当前用户信息
    private val commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider::class.java)
    // 绑定的 Presenter 控制器，处理修改密码、上传头像、人脸绑定等数据交互
    lateinit var presenter: SetPasswordPresenter
    // 图库和拍照回调处理选择器
    var photoPicker: PhotoPicker? = null
        private set
    // 修改头像的弹出菜单
    var popMenu: ActionSheet? = null
    // 是否允许返回退出，由 Intent 参数 isAllowGoBack 决定，默认允许
    var allowGoBack = true
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first read of binding inflates the layout here, and every later step relies on these
        // views existing.
        setLayout(binding.root)
        // Paired with the unregister in onDestroy, so onReceiveMsg gets events only between these
        // two callbacks.
        EventBus.getDefault().register(this)
        bindUserInfo()
        setClickListeners()
        // Has to come after setClickListeners, because View.setOnClickListener marks btnConfirm
        // clickable again. This call keeps the button disabled until both fields have text.
        disableSubmit()
        presenter = createPresenter()
        // Until updateBindOptions is called, the phone and face entries keep the visibility set in
        // the layout.
        presenter.loadBindingStatus()
    }

    /**
     * 创建并初始化密码控制器 [SetPasswordPresenter]
     *
     * @return [SetPasswordPresenter] 实例
     */
    open fun createPresenter(): SetPasswordPresenter {
        // Looks the presenter up by name in the shared pool and casts it. An object of any other
        // type makes the cast throw ClassCastException.
        return FactoryHolder.presenterPool.create("SetPasswordPresenter", pageControl, this) as SetPasswordPresenter
    }

    /**
     * 绑定用户信息到相关 UI 视图。
     * 隐藏导航栏，加载头像，显示姓名、部门职务和密码规则提示，并根据是否允许返回显示返回按钮。
     */
    open fun bindUserInfo() {
        pageControl.nbBar.hide()
        // A missing extra counts as true, so back is allowed unless the caller passes false.
        allowGoBack = intent.getBooleanExtra("isAllowGoBack", true)
        val extraInfo = commonInfoProvider.extraJson
        val deviceId = commonInfoProvider.deviceId
        val displayName = extraInfo.optString("displayname")
        ImageLoader.loadImage(
            binding.ivHead,
            binding.tvHead,
            displayName ?: "",
            extraInfo.optString("src"),
            extraInfo.optString("backgroundcolor"),
            deviceId,
            extraInfo.optString("photoexist").parseBoolean()
        )
        val ou = extraInfo.optString("ouname")
        val title = extraInfo.optString("title")
        // With ou "Sales" and title "Lead" this gives "Sales - Lead". An empty ou gives "Lead",
        // and an empty title gives "Sales".
        val ouAndTitle = if (!TextUtils.isEmpty(ou) && !TextUtils.isEmpty(title)) "$ou - $title" else if (TextUtils.isEmpty(ou)) title else ou
        binding.tvOuTitle.text = ouAndTitle
        // onClick toasts the same message when the new password fails the pattern check.
        val hintPwd = extraInfo.optString("complexpasswordmsg")
        binding.tvPwdTip.text = hintPwd
        binding.tvName.text = displayName
        if (allowGoBack) binding.ivBack.visibility = View.VISIBLE
        else binding.ivBack.visibility = View.GONE
        disableSubmit()
        // A new picker replaces any earlier one each time this runs. Callers reach it with ?., so
        // while it is null, camera and gallery taps do nothing.
        photoPicker = PhotoPicker()
    }

    /**
     * 拦截系统返回键事件，仅在允许退出时才调用父类方法。
     */
    override fun onBackPressed() {
        // When allowGoBack is false the key is ignored; ivBack is hidden in that case, and it also
        // routes here.
        if (allowGoBack) super.onBackPressed()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 绑定各功能按钮的点击事件监听器。
     * 包括返回、提交、手机绑定、人脸绑定、头像修改及密码可见性切换等，
     * 并监听两个密码输入框以更新提交按钮状态。
     */
    open fun setClickListeners() {
        // Every clickable view shares onClick, which tells them apart in a when.
        binding.ivBack.setOnClickListener { onClick(it) }
        binding.btnConfirm.setOnClickListener { onClick(it) }
        binding.tvPhone.setOnClickListener { onClick(it) }
        binding.ivPhone.setOnClickListener { onClick(it) }
        binding.tvFace.setOnClickListener { onClick(it) }
        binding.ivFace.setOnClickListener { onClick(it) }
        binding.tvHead.setOnClickListener { onClick(it) }
        binding.ivHead.setOnClickListener { onClick(it) }
        binding.ivEye.setOnClickListener { onClick(it) }
        binding.ivEye2.setOnClickListener { onClick(it) }
        // Both watchers re-check the button after every edit, deletions included, so clearing
        // either field disables it again.
        binding.etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
            }
        })
        binding.etNewPwd2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
            }
        })
    }

    /**
     * 视图点击事件分发处理。
     * 执行返回、密码校验提交、头像操作、手机/人脸绑定及明暗文切换。
     *
     * @param view 被点击的视图
     */
    open fun onClick(view: View) {
        // when compares the view with each binding field by equals, which is identity for views.
        // Any view not listed falls through with no action.
        when (view) {
            // Back
            binding.ivBack -> {
                this.onBackPressed()
            }
            // Submit
            binding.btnConfirm -> {
                val newPwd = binding.etNewPwd.text
                val confirmPwd = binding.etNewPwd2.text
                val extraInfo = commonInfoProvider.extraJson
                // TextUtils.equals compares the text character by character, so two separate
                // Editables holding the same text count as equal.
                if (TextUtils.equals(newPwd, confirmPwd)) {
                    val regrex = extraInfo.optString("complexpassword")
                    val pwd = confirmPwd?.toString() ?: ""
                    // An empty pattern skips the check. Otherwise Pattern.matches needs the whole
                    // password to match: "[0-9]{6}" accepts "123456" but rejects "1234567".
                    if (regrex.isEmpty() || Pattern.matches(regrex, pwd)) {
                        if (confirmPwd != null) presenter.changePassword(confirmPwd.toString())
                    } else {
                        toast(extraInfo.optString("complexpasswordmsg"))
                    }
                } else {
                    toast(getString(R.string.pwd_notsame_error))
                }
            }
            // Check password page
            binding.tvPhone, binding.ivPhone -> {
                navigateToCheckPwd()
            }
            // Bind face
            binding.tvFace, binding.ivFace -> {
                showFaceBindDialog()
            }
            // Portrait change
            binding.tvHead, binding.ivHead -> {
                if (popMenu == null) {
                    popMenu = ActionSheet(activity)
                    popMenu?.setTitle(getString(R.string.user_change_head))
                    popMenu?.setItems(getString(R.string.take_photo), getString(R.string.album))
                    popMenu?.setOnItemClickListener { index: Int, _: View? ->
                        if (index == 0) {
                            // Request code 0 is the camera branch in onActivityResult.
                            photoPicker?.openCamera(this, 0)
                        } else if (index == 1) {
                            // The gallery opens only after the media image permissions are
                            // granted. The callback handles both grant and denial.
                            PermissionRequester.requestPermissions(supportFragmentManager, PermissionHelper.mediaImagePermissions) { isGranted ->
                                if (isGranted) {
                                    try {
                                        // Request code 1 is the gallery branch in
                                        // onActivityResult. Any exception while opening it becomes
                                        // a short toast.
                                        photoPicker?.openGallery(this, 1)
                                    } catch (e: Exception) {
                                        ToastUtil.showShort(getString(R.string.toast_no_album))
                                    }
                                } else {
                                    // From TIRAMISU (Android 13) on, the dialog names the image
                                    // permission; on earlier versions it names storage. The
                                    // positive button opens the app settings, and the negative one
                                    // only dismisses.
                                    DialogUtils.showPermissionRequest(context, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getString(R.string.permission_image) else getString(R.string.permission_storage), { dialogInterface, _ ->
                                        PermissionHelper.openAppSettings(activity)
                                        dialogInterface?.dismiss()
                                    }, { dialogInterface, _ -> dialogInterface?.dismiss() })
                                }
                            }
                        }
                    }
                }
                popMenu?.show()
            }
            // Eye
            binding.ivEye, binding.ivEye2 -> {
                togglePasswordVisibility()
            }
        }
    }

    /**
     * 弹出人脸绑定确认对话框。
     * 确认后由 Presenter 进行人脸注册。
     */
    open fun showFaceBindDialog() {
        val title = getString(R.string.face_bind)
        val confirmText = getString(R.string.bind_face)
        val checkPasswordDialog =
            CheckPasswordDialog.Builder.getInstance().setContext(this).setTitle(title).setPositiveButton(confirmText) { dialog, _ ->
                presenter.registerFace()
            }.build()
        checkPasswordDialog.show()
    }

    /**
     * 跳转到校验密码页面。
     */
    open fun navigateToCheckPwd() {
        PageRouter.getsInstance().build("/activity/checkPwdActivity").withTransition(
            R.anim.frm_slide_in_from_bottom,
            R.anim.frm_slide_out_to_bottom
        ).navigation()
    }

    /**
     * 切换密码输入框的明暗文可见性（眼睛图标关联逻辑）。
     */
    open fun togglePasswordVisibility() {
        val displayPwd = HideReturnsTransformationMethod.getInstance()
        val closePwd = PasswordTransformationMethod.getInstance()
        // Only etNewPwd is read, because setPasswordTransformation always sets both fields
        // together. Any method other than the display one counts as hidden, including whatever the
        // layout set, so the first tap reveals the text.
        if (binding.etNewPwd.transformationMethod != displayPwd) {
            setPasswordTransformation(displayPwd, R.mipmap.login_btn_open)
        } else {
            setPasswordTransformation(closePwd, R.mipmap.login_btn_closed)
        }
    }

    /**
     * 更新输入框密文变换方法以及密码可见性状态更改。
     *
     * @param format  新的密文转换方式
     * @param resInt  对应的眼睛图标资源
     */
    open fun setPasswordTransformation(format: TransformationMethod, resInt: Int) {
        binding.etNewPwd.transformationMethod = format
        binding.etNewPwd2.transformationMethod = format
        binding.ivEye.setImageResource(resInt)
        binding.ivEye2.setImageResource(resInt)
        // Puts the caret at the end of etNewPwd after the method change, or at 0 when the text is
        // null.
        binding.etNewPwd.setSelection(binding.etNewPwd.text?.length ?: 0)
    }

    /**
     * PhotoPicker 图片处理完毕的回调。
     *
     * @param s 处理完成的图片结果
     */
    override fun onCompelete(s: String?) {
        // A null result goes to uploadPhoto as an empty string.
        presenter.uploadPhoto(s ?: "")
    }

    /**
     * 接收事件总线消息。
     * 收到指定类型的事件后，按最新用户信息刷新头像显示。
     *
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveMsg(event: EventMessage) {
        // Only these two event type codes redraw the avatar; all other events are ignored.
        if (4098 == event.type || event.type == 28673) {
            val userInfo = commonInfoProvider.extraJson
            val displayName = userInfo.optString("displayname")
            // Uses the same arguments as bindUserInfo, re-read from extraJson so a changed photo
            // or name shows.
            ImageLoader.loadImage(binding.ivHead, binding.tvHead, displayName ?: "", userInfo.optString("src"), userInfo.optString("backgroundcolor"), commonInfoProvider.deviceId, userInfo.optString("photoexist").parseBoolean())
        }
    }

    /**
     * 接收图片库或相机返回结果的回调。
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的 Intent 数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancel, are dropped without a call to the
        // picker.
        if (resultCode == android.app.Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    // The gallery result is compressed from the returned intent. This activity is
                    // passed as the CompleteCallback, so the outcome reaches onCompelete.
                    photoPicker?.compressFromIntent(pageControl.context, data, this)
                }

                0 -> {
                    // No intent data is used for the camera; the picker compresses the photo it
                    // captured itself.
                    photoPicker?.compressCurrentPhoto(this)
                }
            }
        }
    }

    /**
     * 根据人脸功能开关和绑定条件，更新人脸绑定或手机绑定的入口。
     *
     * @param canFaceBind  该人当前是否可以进行人脸绑定操作
     * @param isPhoneBound 手机绑定条件是否满足
     */
    open fun updateBindOptions(canFaceBind: Boolean, isPhoneBound: Boolean) {
        // Face binding needs both the caller's flag and the "arcface" permission.
        val hasArcFacePermission = canFaceBind && ServiceLocator.requireService(ICommonInfoProvider::class.java).hasPermission("arcface")
        // Face allowed and phone bound shows both options. Face only shows a single face entry.
        // Phone only shows a single entry that opens the check password page. Neither hides
        // everything.
        if (hasArcFacePermission && isPhoneBound) {
            setBindVisibility(true)
        } else if (hasArcFacePermission) {
            setBindVisibility(false)
            binding.tvOpenBind.text = getString(R.string.open_tv_bind_face)
            binding.ivOpenBind.setImageResource(R.mipmap.open_btn_face)
            // The listener is replaced on each call, so the latest call decides what llOpenBind
            // does.
            binding.llOpenBind.setOnClickListener { showFaceBindDialog() }
        } else if (isPhoneBound) {
            setBindVisibility(false)
            binding.tvOpenBind.text = getString(R.string.open_tv_bind_phone)
            binding.ivOpenBind.setImageResource(R.mipmap.open_btn_phone)
            binding.llOpenBind.setOnClickListener { navigateToCheckPwd() }
        } else {
             setBindVisibility(null)
        }
    }

    /**
     * 统一处理手机/人脸绑定区域的显示与隐藏。
     *
     * @param state null 全部隐藏，false 仅显示单个开通入口，true 显示手机与人脸绑定选项
     */
    open fun setBindVisibility(state: Boolean?) {
        // true shows the options and hides llOpenBind, false does the reverse, and null hides
        // both.
        val optionsVisibility = if (state == true) View.VISIBLE else View.GONE
        val openBindVisibility = if (state == false) View.VISIBLE else View.GONE
        binding.tvBindTitle.visibility = optionsVisibility
        binding.ivPhone.visibility = optionsVisibility
        binding.tvPhone.visibility = optionsVisibility
        binding.ivFace.visibility = optionsVisibility
        binding.tvFace.visibility = optionsVisibility
        binding.llOpenBind.visibility = openBindVisibility
    }

    /**
     * 将提交按钮设置为禁用状态（灰色且不可点击）。
     */
    open fun disableSubmit() {
        // Clicks are ignored while isClickable is false; the grey colour only shows that state.
        binding.btnConfirm.isClickable = false
        binding.btnConfirm.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_B3B7C1))
    }

    /**
     * 将提交按钮启用（蓝色并支持点击）。
     */
    open fun enableSubmit() {
        binding.btnConfirm.isClickable = true
        binding.btnConfirm.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_2e6be5))
    }

    /**
     * 根据两个密码输入框内容状态，更新提交按钮的可用与否。
     */
    open fun updateSubmitState() {
        val pwd1 = binding.etNewPwd.text
        val pwd2 = binding.etNewPwd2.text
        // Only emptiness is checked here. Matching and the pattern are checked when the button is
        // pressed.
        if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) enableSubmit() else disableSubmit()
    }

    companion object
}
