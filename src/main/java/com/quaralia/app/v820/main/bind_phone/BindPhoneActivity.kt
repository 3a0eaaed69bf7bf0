/*
 * Drives a screen where the user enters a new phone number, requests an SMS code for it, then
 * submits the number, the code and a "pwd" intent extra to rebind the phone. Clicks on both
 * buttons go through onClick, which validates input, shows loading and subscribes to
 * GesturePasswordRequests observables, while text watchers keep the send button's look and
 * clickability in step with the two inputs. A per-number timestamp key from getLastTimeKey, read
 * back by getRemainingSeconds, lets the get-code countdown resume with the remaining validity
 * instead of restarting. The countdown Disposable is shared by startCountdown, its completion
 * handler and onDestroy.
 */
package com.quaralia.app.v820.main.bind_phone

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.quaralia.app.R
import com.quaralia.app.api.GesturePasswordRequests
import com.quaralia.app.databinding.ActivityBindPhoneBinding
import com.quaralia.app.v820.util.maskMiddle
import com.quaralia.app.v820.util.KeyValueUtil
import com.quaralia.core.rxjava.observer2.BaseObserver
import com.quaralia.core.rxjava.handler.LoadingTransformers
import com.quaralia.core.util.ConfigStorage
import com.quaralia.core.util.device.DeviceUtil
import com.quaralia.core.util.text.PhoneNumberUtil
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit

open class BindPhoneActivity : FrmBaseActivity() {

    /** 获取验证码按钮倒计时时间（秒） */
    private var countdownSeconds = 60L

    /** RxJava 倒计时定时器 */
    private var countdownTimer: Disposable? = null

    /**
     * Resolved once when the activity is constructed; used only after a successful bind, to read
     * "loginid" for the key under which the new number is saved.
     */
    private val commonInfoProvider: ICommonInfoProvider =
        ServiceLocator.requireService(ICommonInfoProvider::class.java)

    /** View Binding 实例 */
    val binding: ActivityBindPhoneBinding by lazy(LazyThreadSafetyMode.NONE) {
        // Inflated on first access. The lazy is unsynchronized, so that first access must happen
        // on the main thread, as it does in onCreate.
        ActivityBindPhoneBinding.inflate(layoutInflater)
    }


    /**
     * The order matters: the layout must be set before initViews and setupListeners touch the
     * views, and initViews disables the send button before the listeners are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(binding.root)

        initViews()
        setupListeners()
    }

    /** 初始化UI显示 */
    open fun initViews() {
        setTitle(R.string.open_bind_new_phone_title)
        // 发送按钮默认禁用，等用户输入后启用
        disableSendButton()
    }

    /** 设置所有事件监听 */
    open fun setupListeners() {
        // "获取验证码"按钮：用于向新手机号发送验证码
        binding.btnGetVerification.setOnClickListener(::onClick)

        // "发送"按钮：正式提交新号 + 验证码，完成绑定
        binding.btnSend.setOnClickListener(::onClick)
        // setOnClickListener also makes the view clickable, which undoes the disableSendButton
        // call from initViews, so the send button's state is recomputed right after its listener
        // is attached.
        updateSendButtonState()

        // 手机号输入框监听：输入变化时更新"发送"按钮状态
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // 每次输入后检查并更新"发送"按钮是否可用
                updateSendButtonState()
            }
        })

        // 验证码输入框监听：同样需要更新"发送"按钮状态
        binding.etVerification.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateSendButtonState()
            }
        })
    }

    /**
     * 根据本地记录的请求时间更新倒计时剩余时间
     * @param phoneNumber 用户输入的完整手机号
     */
    open fun updateCountdown(phoneNumber: String?) {
        // 从本地存储中获取已有的剩余时间（用于断点续传式倒计时）
        val seconds = getRemainingSeconds(phoneNumber)
        // 如果有已存在的剩余时间，用剩余时间；否则使用配置中的全长过期时间
        countdownSeconds = seconds?.toLong() ?: getSmsExpireTime().toLong()
    }

    /**
     * 统一点击事件处理
     */
    open fun onClick(v: View) {
        // Views are matched against the binding's two buttons; a click from any other view falls
        // through with no action.
        when (v) {
            binding.btnGetVerification -> {
                // ==================== "获取验证码"按钮逻辑 ====================
                // 1. 获取用户输入的手机号
                val phoneText = binding.etPhone.text
                // A null Editable becomes "", which is then handed to isValidPhone like any other
                // input.
                val phoneNumber = phoneText?.toString() ?: ""

                // 2. 校验手机号格式
                if (!PhoneNumberUtil.isValidPhone(phoneNumber)) {
                    toast(getString(R.string.user_mobile_format_error))
                    return
                }

                // 3. 隐藏键盘，显示加载动画（阻止用户重复操作）
                DeviceUtil.hideKeyboardForActivity(this)
                showLoading()

                // 4. 发起网络请求：向新手机号发送短信验证码
                val obs = GesturePasswordRequests.sendShellSmsVerifyCode(binding.etPhone.text?.toString()) ?: run {
                    // A null observable means no request was made, so the loading shown above is
                    // hidden and nothing else happens.
                    hideLoading()
                    return
                }
                // phoneText is the input's live Editable, so the key and countdown below use
                // whatever the field holds when the response arrives.
                obs.compose(LoadingTransformers.createTransformer()).subscribe(object : BaseObserver<JsonObject>() {
                    override fun onSuccess(response: JsonObject?) {
                        // 5. 收到成功响应后隐藏加载动画
                        hideLoading()

                        // 6. Toast 提示用户"验证码获取成功"
                        toast(getString(R.string.user_get_verification_success))

                        // 7. 记录本次请求时间戳（用于断点续传式倒计时）
                        KeyValueUtil.save(
                            getLastTimeKey(phoneText?.toString() ?: ""),
                            System.currentTimeMillis().toString(),
                            false
                        )

                        // 8. 更新倒计时秒数（手机号相同则恢复剩余时间）
                        updateCountdown(phoneText.toString())
                        // 9. 启动倒计时，禁止用户在倒计时内重复获取
                        startCountdown()
                    }

                    override fun onError(errorCode: Int, msg: String?, customData: JsonObject?) {
                        // 10. 请求失败：隐藏加载动画
                        hideLoading()
                        // "errorcode" is looked up in the parsed custom payload; parseCustomObject
                        // falls back to customData itself when it has no "custom" member.
                        val customObject = parseCustomObject(customData)

                        val errorAttr = if (customObject.has("errorcode")) {
                            customObject.get("errorcode")
                        } else null

                        // A JSON string element prints with its quotes and a number prints without
                        // them, so both "\"004\"" and "004" match. For custom {"errorcode":"004"}
                        // the first test matches. On that code the countdown starts as after a
                        // success, but no timestamp is saved and no toast is shown. Any other
                        // error only shows msg.
                        if (null != errorAttr && (TextUtils.equals(errorAttr.toString(), "\"004\"") || TextUtils.equals(
                                errorAttr.toString(),
                                "004"
                            ))
                        ) {
                            updateCountdown(phoneText.toString())
                            startCountdown()
                        } else {
                            toast(msg)
                        }
                    }
                })

            }

            // "pwd" is the encrypted password that CheckPwdActivity puts on the route before
            // opening this screen. Nothing here re-checks mobile or code; the send button is only
            // clickable while both fields are non-empty.
            binding.btnSend -> {
                // ==================== "发送"按钮逻辑（正式绑定）====================
                // 1. 获取密码参数（来自上一页传参）
                val pwd = intent.getStringExtra("pwd")

                // 2. 获取用户输入的数据
                val mobile = binding.etPhone.text?.toString()
                val code = binding.etVerification.text?.toString()

                // 3. 显示加载动画
                showLoading()

                // 4. 发起网络请求：提交新手机号 + 验证码，更新绑定关系
                val obs = GesturePasswordRequests.updatePhoneNum(pwd, mobile, code) ?: run {
                    // As with the code request, a null observable only hides the loading.
                    hideLoading()
                    return
                }
                obs.compose(LoadingTransformers.createTransformer()).subscribe(object : BaseObserver<JsonObject>() {
                    override fun onSuccess(response: JsonObject?) {
                        // 5. 绑定成功：隐藏加载动画
                        hideLoading()

                        // 6. 提示用户"绑定成功"
                        toast(getString(R.string.user_bind_phone_success))

                        // 7. 保存绑定成功的手机号到本地配置（供后续使用）
                        ConfigStorage.putString(
                            commonInfoProvider.extraJson.optString("loginid") + "_mobile",
                            mobile
                        )
                        // The number is stored under "<loginid>_mobile" before the screen closes,
                        // and afterFinish runs after finish has been requested.
                        finish()
                        pageControl.afterFinish()
                    }

                    override fun onError(code: Int, msg: String?, customData: JsonObject?) {
                        // 8. 绑定失败：隐藏加载动画，Toast显示错误信息
                        hideLoading()
                        toast(msg)
                    }
                })
            }
        }
    }

    /** 启动验证码倒计时 */
    open fun startCountdown() {
        // 按钮变为灰色（禁用状态）
        binding.btnGetVerification.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.gray_B3B7C1
            )
        )
        // 使用 RxJava 创建定时器：0~countdownSeconds 的间隔时间
        countdownTimer = Observable
            .intervalRange(
                0L,              // 起始值0
                countdownSeconds, // 总时长
                0L,              // 首次执行延迟
                1L,              // 间隔1秒
                TimeUnit.SECONDS  // 时间单位：秒
            )
            .subscribeOn(Schedulers.io())  // 在后台线程执行定时任务
            .observeOn(AndroidSchedulers.mainThread())  // 在主线程更新UI
            .doOnNext(Consumer<Long> { aLong ->
                // 每隔1秒执行一次，显示剩余秒数
                binding.btnGetVerification.isClickable = false
                // intervalRange takes a count, not an end value. With countdownSeconds 60 it emits
                // 0 to 59 once per second, starting at once, so the label runs from "59秒" down to
                // "0秒", and the completion handler fires after the last tick.
                binding.btnGetVerification.text = (countdownSeconds - aLong - 1).toString() + "秒"
            })
            .doOnComplete {
                // 倒计时结束：恢复按钮状态
                binding.btnGetVerification.isClickable = true
                // Restores the normal color and label and allows clicks again. Disposing here
                // means countdownTimer no longer points at a finished timer.
                binding.btnGetVerification.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.blue_2e6be5
                    )
                )
                binding.btnGetVerification.text = getString(R.string.open_obtain_verification)
                // 取消定时器，释放资源
                countdownTimer?.dispose()
                countdownTimer = null
            }
            .subscribe()  // 启动定时器（必须调用才会开始执行）
    }

    /** 禁用发送按钮（输入不完整时） */
    open fun disableSendButton() {
        // Only clickability and color change; the listener stays attached, and any later
        // setOnClickListener call would make the button clickable again.
        binding.btnSend.isClickable = false
        binding.btnSend.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.gray_B3B7C1
            )
        )
    }

    /** 启用发送按钮（输入完整时） */
    open fun enableSendButton() {
        binding.btnSend.isClickable = true
        binding.btnSend.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.blue_2e6be5
            )
        )
    }

    /**
     * 根据手机号输入框和验证码输入框的内容，动态启用/禁用"发送"按钮
     * 只有两个输入框都有内容时，"发送"按钮才可点击
     */
    open fun updateSendButtonState() {
        val phone = binding.etPhone.text
        val code = binding.etVerification.text

        // TextUtils.isEmpty treats null and zero-length text alike. Whitespace counts as content,
        // so a single space in each field enables the button.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            disableSendButton()  // 任意一个框为空则禁用
        } else {
            enableSendButton()   // 两个框都有内容则启用
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Activity 销毁时取消定时器，防止内存泄漏
        countdownTimer?.dispose()
        countdownTimer = null
    }

    /**
     * 生成本地存储中倒计时"上次请求时间"的 key
     */
    open fun getLastTimeKey(phone: String): String {
        // Input that already contains "*" is used as it is, instead of being passed through
        // maskMiddle again.
        return if (phone.isNotEmpty() && phone.contains("*")) "last_time_$phone"
        else "last_time_" + phone.maskMiddle()
    }

    /**
     * 返回值为null表示没有缓存验证码 为number表示验证码的剩余有效时间
     */
    open fun getRemainingSeconds(phone: String?): Int? {
        // A null phone is treated as "" when the key is built.
        val lastTimeKey = getLastTimeKey(phone ?: "")
        val value = ConfigStorage.getString(lastTimeKey)
        if (value != null) {
            return try {
                val lastTimeStamp = value.toLong()
                val currentTime = System.currentTimeMillis()
                // Integer division truncates to whole seconds. Example: with an expire time of 60,
                // a stamp 25,000 ms old gives elapsed 25 and 35 remaining, while one 70,000 ms old
                // gives -10 and so null. A non-numeric stored value throws in toLong and also
                // yields null.
                val elapsedSeconds = (currentTime - lastTimeStamp) / 1000
                val smsExpireTimeSeconds = getSmsExpireTime()
                val remainingSeconds = (smsExpireTimeSeconds - elapsedSeconds).toInt()
                // 如果剩余时间大于0，说明验证码还在有效期内
                if (remainingSeconds > 0) remainingSeconds else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return null
    }

    /** 读取配置的短信验证码有效期（秒），未配置时为60，最小为30 */
    open fun getSmsExpireTime(): Int {
        val smsExpireTimeSeconds: String? = ConfigStorage.getString(
            "sms-expire-time"
        )

        // A missing or empty config value returns the default of 60 without parsing.
        if (TextUtils.isEmpty(smsExpireTimeSeconds)) {
            return 60
        }

        var smsExpireTime = 60
        try {
            smsExpireTime = smsExpireTimeSeconds!!.toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        // Examples: "abc" fails to parse and stays 60, "20" is raised to 30, and "120" stays 120.
        return smsExpireTime.coerceAtLeast(30)
    }

    /**
     * 将错误返回中的 custom 字段解析为 JsonObject，无法解析时返回原对象
     */
    open fun parseCustomObject(jsonObject: JsonObject?): JsonObject {
        var result: JsonObject? = null

        if (jsonObject != null && jsonObject.has("custom")) {
            // If "custom" is a JSON string, toString gives it quoted with escaped inner quotes,
            // e.g. "{\"errorcode\":\"004\"}". Dropping the backslashes leaves {"errorcode":"004"}
            // wrapped in quotes, which substring strips. An object-valued "custom" prints without
            // backslashes and is parsed as it is.
            val customStr = jsonObject["custom"].toString()
            val cleanedJson = when {
                customStr.contains("\\") -> {
                    val normalized = customStr.replace("\\", "")
                    normalized.substring(1, normalized.length - 1)
                }

                else -> customStr
            }

            // Unparseable text gives an empty object, so a caller's has() checks simply fail.
            result = try {
                Gson().fromJson(cleanedJson, JsonObject::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                JsonObject()
            }
        }

        // Without a "custom" member the input itself is returned, and a null input gives a new
        // empty object, so the result is never null.
        return result ?: jsonObject ?: JsonObject()
    }

    companion object
}
