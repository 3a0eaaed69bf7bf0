/*
 * Asks for the current password, encrypts it through a plugin dispatch and verifies it with the
 * server. When no old phone was passed in, it then opens the bind-phone route with the encrypted
 * value as "pwd". A click on the next button runs encryptPassword, whose plugin callback stores
 * encryptedPassword and starts verifyPassword. EncryptedPwdCallback turns that observer's result
 * into calls on the listener built in setupClickListeners, which reads the stored value. initViews
 * must run first, because it assigns the lateinit oldPhone that the listener reads.
 */
package com.quaralia.app.v820.main.bind_phone

import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import com.quaralia.app.R
import com.quaralia.app.api.AppApiRequests
import com.quaralia.app.databinding.ActivityCheckPwdBinding
import com.quaralia.app.v820.util.maskMiddle
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.rxjava.handler.LoadingTransformers
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.ConfigStorage
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.plugin.request.PluginRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.JsonObject

open class CheckPwdActivity : FrmBaseActivity() {
    lateinit var binding: ActivityCheckPwdBinding
    lateinit var oldPhone: String
    /**
     * Set by the plugin response before verification starts, so it holds the value that was sent
     * to verifyPassword when the success listener forwards it.
     */
    var encryptedPassword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCheckPwdBinding.inflate(layoutInflater)
        setLayout(binding.root)

        initViews()
        setupClickListeners()
    }

    open fun initViews() {
        pageControl.nbBar.reset()
        setTitle(getString(R.string.check_pwd_phone_title))
        // A missing "phone" extra becomes "". That selects the generic title here and, after
        // verification, the navigation to the bind screen.
        oldPhone = intent.getStringExtra("phone") ?: ""
        binding.tvTitle.apply {
            if (TextUtils.isEmpty(oldPhone)) {
                text = getString(R.string.check_pwd_phone_title1)
            } else {
                text = String.format(
                    getString(R.string.check_pwd_phone_title2),
                    oldPhone.maskMiddle()
                )
            }

        }

    }

    open fun setupClickListeners() {
        // 下一步按钮点击事件
        binding.btnNext.setOnClickListener {
            val pwd = binding.etPwd.text
            // isEmpty covers both null and zero-length text.
            if (TextUtils.isEmpty(pwd)) {
                toast(getString(R.string.login_hint_pwd))
                return@setOnClickListener
            }

            showLoading()

            encryptPassword(pwd?.toString(), object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    hideLoading()
                    // When an old phone was given, the screen just finishes after a successful
                    // check.
                    if (TextUtils.isEmpty(oldPhone)) {
                        PageRouter.getsInstance().build("/activity/bindPhoneActivity")
                            .withString("pwd", encryptedPassword)
                            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                            .navigation()
                    }
                    finish()
                }

                override fun onFailure(errorCode: Int, msg: String?, errorJson: JsonObject?) {
                    hideLoading()
                    toast(msg)

                }
            })
        }

        // 密码可见性切换
        binding.ivPwdVisibility.setOnClickListener {
            togglePasswordVisibility()
        }
    }


    open fun togglePasswordVisibility() {
        val show: TransformationMethod = HideReturnsTransformationMethod.getInstance()
        val hide: TransformationMethod = PasswordTransformationMethod.getInstance()

        // The current method is compared by reference with the shared HideReturns instance. Any
        // other state, including the password mask, switches to visible with the open icon, and
        // only the visible state switches back.
        if (binding.etPwd.transformationMethod != show) {
            applyTransformation(show, R.mipmap.login_btn_open)
        } else {
            applyTransformation(hide, R.mipmap.login_btn_closed)
        }
    }

    open fun applyTransformation(
        method: TransformationMethod,
        iconRes: Int
    ) {
        binding.etPwd.transformationMethod = method
        binding.ivPwdVisibility.setImageResource(iconRes)
        // Places the cursor after the last character once the transformation changes; null text
        // gives position 0.
        binding.etPwd.setSelection(binding.etPwd.text?.length ?: 0)
    }

    open fun encryptPassword(strPwd: String?, callback: ResponseCallback<JsonObject>?) {
        val map: MutableMap<String, String> = HashMap()
        map["method"] = "encryptSM2"
        // A null password is sent as "" plaintext.
        map["plaintext"] = strPwd.orEmpty()
        val key = ConfigStorage.getString("sm2-public-key")
        // "pubk" is added only when "sm2-public-key" is configured; otherwise the map carries just
        // method and plaintext.
        if (!TextUtils.isEmpty(key)) {
            map["pubk"] = key
        }
        PluginRouter.getInstance().dispatch(
            AppContext.application,
            "sm.provider.operation",
            map,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    // Stored on the activity before verification, so the success listener can pass
                    // the same value on as "pwd".
                    encryptedPassword = response?.get("result")?.asString
                    AppApiRequests.verifyPassword(encryptedPassword)
                        .compose(LoadingTransformers.createTransformer())
                        .subscribe(EncryptedPwdCallback(callback))
                }

                // Any plugin failure reaches the caller as code 0 with a fixed message; the
                // plugin's own code and text are dropped.
                override fun onFailure(errorCode: Int, msg: String?, errorJson: JsonObject?) {
                    callback?.onFailure(
                        0,
                        AppContext.application.getString(R.string.wpl_warn_encryption_failed_psw),
                        null
                    )
                }

            }
        )
    }

    companion object {

    }
}
