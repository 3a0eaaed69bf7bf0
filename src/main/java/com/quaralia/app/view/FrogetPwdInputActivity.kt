/*
 * Provides the first step of a forgot-password flow, where the user types an account and the
 * presenter looks it up. The next button is enabled only while the account field has text. A click
 * stores the account, shows loading and calls queryAccountInfo. The presenter answers through
 * onCheckResult or showError, and onCheckResult routes to one of two follow-up pages under request
 * code 1001. Their results decide whether this screen closes.
 */
package com.quaralia.app.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.quaralia.app.databinding.ForgetPwdInputBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.presenter.ForgetPwdInputPresenter
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.R
import com.quaralia.ui.baseactivity.FrmBaseActivity

open class FrogetPwdInputActivity : FrmBaseActivity() {

    protected lateinit var presenter: ForgetPwdInputPresenter
    /**
     * Set only by the next button click, so onCheckResult must not run before a click.
     */
    protected lateinit var loginid: String

    /**
     * Inflated on first access, which happens in onCreate.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ForgetPwdInputBinding.inflate(this.layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(binding.root)
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
        initView()
        initPresenter()
    }

    /**
     * Runs after initView, which is acceptable because the click listener reads presenter only
     * when clicked.
     */
    open fun initPresenter() {
        presenter = FactoryHolder.presenterPool
            .create<ForgetPwdInputPresenter>("ForgetPwdInputPresenter", pageControl, this) as ForgetPwdInputPresenter
    }

    open fun initView() {
        pageControl.nbBar.setBackIcon(R.mipmap.img_exit_nav_btn)

        binding?.also { viewBinding ->
            viewBinding?.etAccount?.addTextChangedListener(PwdInputTextWatcher(viewBinding))
            viewBinding?.btnNext?.setOnClickListener {
                loginid = viewBinding?.etAccount?.text.toString()
                showLoading()
                presenter.queryAccountInfo(loginid)
            }
        }

    }

    /**
     * A bound account opens the SMS tip page with the account and phone. Otherwise the login-ways
     * page opens with ways set to 4.
     */
    open fun onCheckResult(isBound: Boolean, phone: String) {
        hideLoading()
        if (isBound) {
            PageRouter.getsInstance().build("/activity/loginsmstip")
                .withString("loginid", loginid)
                .withString("phone", phone)
                .withBoolean("isphonelogin", false)
                .navigation(context, 1001)
        } else {
            PageRouter.getsInstance().build("/activity/loginwaystip")
                .withInt("ways", 4)
                .navigation(context, 1001)
        }
    }

    open fun showError(msg: String?) {
        hideLoading()
        toast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 100 is passed back to the caller before closing, and result 101 closes without a
        // result. Any other result keeps this screen open.
        if (requestCode == 1001) {
            when (resultCode) {
                100 -> {
                    setResult(resultCode, data)
                    finish()
                }
                101 -> {
                    finish()
                }
                else -> {
                }
            }
        }
    }

    // Enables the next button only while the account field has text.
    private class PwdInputTextWatcher(private val binding: ForgetPwdInputBinding) : TextWatcher {
        /**
         * The enabled state tracks the text after each change, so clearing the field disables the
         * next button again.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(s)) {
                binding?.btnNext?.isEnabled = true
            } else {
                binding?.btnNext?.isEnabled = false
            }
        }

        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
    }
}
