/*
 * Lets the user view, edit and save the server URL, app key and display name of the platform the
 * app talks to. Actual switching is delegated to a presenter created by name through
 * FactoryHolder, which reports back through showEnvInfo, showEnvDetail, onReset and showMessage.
 * Two preset lists feed list popups that fill the form: a recommended list read from configuration
 * and a personal list stored as JSON. The personal list is rewritten in onReset, while the
 * recommended list is only read.
 */
package com.quaralia.app.view

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import com.quaralia.app.R
import com.quaralia.app.bean.PlatformBean
import com.quaralia.app.databinding.ChangeEnvironmentBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.impl.IChangeEnv
import com.quaralia.app.v820.util.isNotEmpty
import com.quaralia.app.v820.util.KeyValueUtil
import com.quaralia.core.util.ConfigStorage
import com.quaralia.core.util.text.ToastUtil
import com.quaralia.scan.ScanLauncher
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.widget.dialog.DialogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups

open class ChangeEnvironmentActivity : FrmBaseActivity(), IChangeEnv.ChangeEnvView {

    /**
     * Created in initView and cleared in onDestroy, so it only holds a binding between those two
     * calls.
     */
    private var _binding: ChangeEnvironmentBinding? = null
    private var presenter: IChangeEnv.IPresenter? = null
    private var recommendEnvs: List<PlatformBean>? = null
    private var myselfEnvs: List<PlatformBean>? = null

    /**
     * Throws if read before initView or after onDestroy, because it force-unwraps the nullable
     * backing field.
     */
    val binding: ChangeEnvironmentBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.initView()
        this.initData()
    }

    open fun initView() {
        _binding = ChangeEnvironmentBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        binding.btnSave.setOnClickListener(this::saveEnv)
        binding.btnReset.setOnClickListener(this::reSet)
        binding.scanUrl.setOnClickListener(this::scan)
        binding.scanKey.setOnClickListener(this::scan)
        binding.recommendBtn.setOnClickListener(this::showRecommendPop)
        binding.myselfBtn.setOnClickListener(this::showMyselfPop)
        binding.btnBack.setOnClickListener { onBackPressed() }
    }

    open fun initData() {
        // Hides every right icon and right text on the navigation bar.
        pageControl.nbBar.views.run { rightIcons.forEach { it.visibility = View.GONE }; rightTexts.forEach { it.visibility = View.GONE } }
        // The pool result is cast to IChangeEnv.IPresenter, so a pool entry of another type fails
        // here with a ClassCastException.
        presenter = FactoryHolder.presenterPool.create<IChangeEnv.IPresenter>(
            "ChangeEnvPresenter",
            pageControl,
            this
        ) as IChangeEnv.IPresenter
        presenter?.start()

        recommendEnvs = loadRecommendEnvs()
        myselfEnvs = loadMyselfEnvs()

        // Each popup button is made visible only when its list has at least one entry.
        if (recommendEnvs.isNullOrEmpty().not()) {
            binding.recommendBtn.visibility = View.VISIBLE
        }

        if (myselfEnvs.isNullOrEmpty().not()) {
            binding.myselfBtn.visibility = View.VISIBLE
        }
    }

    override fun showEnvInfo(serverUrl: String?, appKey: String?) {
        fillPlatformFields2(getCurrentEnvName(), serverUrl, appKey)
    }

    override fun showEnvDetail(envName: String?, serverUrl: String?, appKey: String?) {
        fillPlatformFields2(envName, serverUrl, appKey)
    }

    /**
     * Keeps the name in the personal list only when no recommended entry uses it, then records it
     * as the current name and closes the screen.
     */
    override fun onReset() {
        val name = binding.etPlatformName.text.toString().trim()
        val url = binding.etPlatformUrl.text.toString().trim()
        val key = binding.etPlatformKey.text.toString().trim()

        if (isNameUnique(name)) {
            savePlatform(name, url, key)
        }

        KeyValueUtil.save("current-env-app-name", name)
        hideLoading()
        ToastUtil.showShort(getString(R.string.change_env_success))
        finish()
    }

    override fun showMessage(msg: String?) {
        hideLoading()
        val title = getString(R.string.prompt)
        // An empty or null message falls back to the generic failure text.
        val message = if (TextUtils.isEmpty(msg)) getString(R.string.change_env_failed) else msg
        DialogUtils.showDialog(
            this,
            title,
            message,
            true,
            getString(R.string.change_env_back_login),
            getString(R.string.change_env_rechange),
            DialogInterface.OnClickListener { _, _ -> finish() },
            null
        )
    }

    /**
     * A field is overwritten only when its value passes isNotEmpty, so the other fields keep their
     * text. The cursor then moves to the end of the name in every case.
     */
    open fun fillPlatformFields2(name: String?, url: String?, key: String?) {
        if (name.isNotEmpty()) setText(binding.etPlatformName, name!!)
        if (url.isNotEmpty()) setText(binding.etPlatformUrl, url!!)
        if (key.isNotEmpty()) setText(binding.etPlatformKey, key!!)
        binding.etPlatformName.setSelection(binding.etPlatformName.text.length)
    }

    open fun showListPop(v: View, data: List<String>) {
        var popup: QMUIPopup? = null
        val adapter = ArrayAdapter(context, R.layout.layout_simple_list, data)

        // Popup positions index the same list the names were built from, because getEnvNames keeps
        // list order.
        val itemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val (name, url, key) = when (v) {
                binding.recommendBtn -> recommendEnvs!!
                else -> myselfEnvs!!
            }.let {
                // An out-of-range position gives an all-empty bean, which leaves every field
                // unchanged.
                when (position) {
                    in 0 until it.size -> it[position]
                    else -> PlatformBean("", "", "")
                }
            }

            fillPlatformFields2(name, url, key)
            popup?.dismiss()
        }

        // The popup is 250dp wide and at most 60% of the screen tall, and it is anchored below the
        // pressed button.
        popup = QMUIPopups.listPopup(context, QMUIDisplayHelper.dp2px(context, 250), (QMUIDisplayHelper.getScreenHeight(context) * 0.6f).toInt(), adapter, itemClickListener).apply {
            animStyle(QMUIPopup.ANIM_AUTO)
            preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
            show(v)
            dimAmount(0.3f)
        }
    }

    /**
     * Replaces any entry with the same name and appends the new one at the end. For example, with
     * [A, B], saving A gives [B, A] and persists it as JSON. When myselfEnvs is null, nothing is
     * stored.
     */
    open fun savePlatform(name: String, platformUrl: String, platformKey: String) {
        myselfEnvs = myselfEnvs?.mapNotNull {
            if (it.name != name) it else null
        }?.toMutableList()?.apply {
            add(PlatformBean(name, platformUrl, platformKey))
            val json = Gson().toJson(this)
            KeyValueUtil.save("platform-environment-myself", json)
        }
    }

    /**
     * all stops at the first failing pair, so only the first empty field's toast appears.
     */
    open fun checkAll(checkInfoArray: Array<Pair<String, String>>): Boolean {
        return checkInfoArray.all { checkInfo(it) }
    }

    open fun checkInfo(info: Pair<String, String>): Boolean {
        if (info.first.isNotEmpty()) return true
        ToastUtil.showShort(info.second)
        return false
    }

    /**
     * Only the recommended list is checked. A missing list counts as unique.
     */
    open fun isNameUnique(envName: String) = recommendEnvs?.all { it.name != envName } ?: true

    open fun setText(textView: TextView, value: String) {
        textView.text = value
    }

    open fun getCurrentEnvName(): String {
        var name = ConfigStorage.getString("current-env-app-name")
        if (TextUtils.isEmpty(name)) name = getString(R.string.app_name)
        return name
    }

    // Prefers the configured list (caching it locally), otherwise falls back to the local cache.
    open fun loadRecommendEnvs(): List<PlatformBean> {
        // A configured string that fails to parse yields an empty list without trying the local
        // copy, because the elvis below only triggers on null.
        return (ConfigStorage.getString("platform-environment-list")?.takeIf { it.isNotEmpty() }?.also {
            KeyValueUtil.save("platform-environment-local", it)
        }?.let {
            try {
                parseEnvList(it)
            } catch (e: Exception) {
                ArrayList()
            }
        } ?: ConfigStorage.getString("platform-environment-local")
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                try {
                    parseEnvList(it)
                } catch (e: Exception) {
                    ArrayList()
                }
            }) ?: ArrayList()
    }

    /**
     * A parse failure gives an empty list instead of an error.
     */
    open fun loadMyselfEnvs(): List<PlatformBean> {
        val str = ConfigStorage.getString("platform-environment-myself")
        return try {
            parseEnvList(str)
        } catch (e: Exception) {
            ArrayList()
        }
    }

    /**
     * The elvis covers the case where Gson returns null instead of a list.
     */
    open fun parseEnvList(str: String): List<PlatformBean> =
        Gson().fromJson<List<PlatformBean>>(str, object : TypeToken<List<PlatformBean>>() {}.type)
            ?: ArrayList()

    open fun saveEnv(view: View) {
        val name = binding.etPlatformName.text.toString().trim()
        val url = binding.etPlatformUrl.text.toString().trim()
        val key = binding.etPlatformKey.text.toString().trim()
        // Each field is paired with the message toasted when it is empty, in name, URL, key order.
        val array = arrayOf(
            name to getString(R.string.change_platform_name),
            url to getString(R.string.change_platform_url),
            key to getString(R.string.change_platform_appKey)
        )

        if (checkAll(array)) {
            // Only URL and key go to the presenter. The name is read again from the field later,
            // in onReset.
            presenter?.clickSave(url, key)
        }
    }

    /**
     * The presenter reset runs only when the confirmation dialog is accepted.
     */
    open fun reSet(view: View) {
        DialogUtils.showConfirm(this, getString(R.string.prompt), getString(R.string.change_env_reset_tip), true) { _, _ ->
            presenter?.clickReset()
        }
    }

    open fun scan(view: View) {
        // Both scan buttons share this handler, and the pressed view picks which field receives
        // the scan result.
        when (view) {
            binding.scanUrl -> ScanLauncher.startScan(true, null) {
                binding.etPlatformUrl.setText(it)
            }
            binding.scanKey -> ScanLauncher.startScan(true, null) {
                binding.etPlatformKey.setText(it)
            }
        }
    }

    open fun showRecommendPop(view: View) {
        showListPop(view, getEnvNames(recommendEnvs))
    }

    open fun showMyselfPop(view: View) {
        showListPop(view, getEnvNames(myselfEnvs))
    }

    /**
     * A null list gives an empty name list, so the popup opens with no items.
     */
    open fun getEnvNames(list: List<PlatformBean>?): ArrayList<String> {
        return ArrayList<String>().apply {
            list?.forEach {
                add(it.name)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Later reads of binding will throw.
        _binding = null
    }
}
