/*
 * Lets the user pick an app language and save it. The save button in the navigation bar stays
 * dimmed and unclickable until the tapped language differs from the current one. Saving stores the
 * choice through LocaleHelper and asks the view model to reload tabs. The refresh result then
 * either applies the locale and restarts the main page on a cleared task, or restores the previous
 * language and shows an error toast.
 */
package com.quaralia.workplatform.setting.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.databinding.ActivityLanguageSettingBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.log.LogFormatter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.widget.adapter.AdapterListeners
import com.quaralia.workplatform.locale.LocaleHelper
import com.quaralia.workplatform.setting.adapter.LanguageSettingAdapter
import com.quaralia.workplatform.setting.viewmodel.SettingViewModel
import timber.log.Timber

class LanguageSettingActivity : FrmBaseActivity() {
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityLanguageSettingBinding.inflate(layoutInflater)
    }
    private lateinit var localeNames: Array<String>
    private var adapter: LanguageSettingAdapter? = null
    private var saveButton: TextView? = null
    private val viewModel by lazy { ViewModelProvider(this)[SettingViewModel::class.java] }
    private var currentLocale = ""
    /**
     * Holds the locale code taken from the tapped row's tag; it stays empty until a row is tapped.
     */
    private var selectedLocale = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(binding.root)
        setTitle(getString(R.string.wpl_setting_language_title))
        // Uses the first right-hand text view of the navigation bar as the save button; every
        // later use is null-safe.
        saveButton = pageControl.nbBar.viewHolder.rightTexts[0] as TextView?
        saveButton?.text = getString(R.string.save)
        saveButton?.visibility = View.VISIBLE
        saveButton?.alpha = 0.5f
        saveButton?.setOnClickListener {
            saveLanguage()
        }
        // This must come after setOnClickListener, because setting a listener makes the view
        // clickable again.
        saveButton?.isClickable = false
        currentLocale = LocaleHelper.getLanguageType()
        Timber.tag("language").d(LogFormatter.format(currentLocale))
        localeNames = resources.getStringArray(R.array.wpl_language_name)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // The adapter is created by name from the pool and cast, so a null result leaves the list
        // without an adapter and skips the listener setup.
        adapter = FactoryHolder.adapterPool.create("LanguageSettingAdapter", localeNames, currentLocale) as LanguageSettingAdapter?
        binding.recyclerView.adapter = adapter
        adapter?.itemClickListener = AdapterListeners.OnItemClickListener { parent, view, position ->
            view?.let {
                selectedLocale = it.tag.toString()
                // Choosing the language already in use disables saving again.
                if (TextUtils.equals(currentLocale, selectedLocale)) {
                    saveButton?.isClickable = false
                    saveButton?.alpha = 0.5f
                } else {
                    saveButton?.isClickable = true
                    saveButton?.alpha = 1f
                }
            }
        }

        viewModel.getRefreshResult().observe(this) {
            hideLoading()
            if (it) {
                LocaleHelper.applyAppLocale()
                // Clearing the task and starting anew drops every open screen, so the app is
                // rebuilt with the new locale.
                PageRouter.getsInstance().build("/activity/mainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
            } else {
                toast(getString(R.string.wpl_setting_language_set_error))
                // The new language was stored before loading, so on failure the stored setting is
                // put back to the language read at startup.
                LocaleHelper.setLanguage(currentLocale)
            }
        }
    }

    /**
     * 保存语言设置
     */
    private fun saveLanguage() {
        // The language is stored before loading, and the refresh observer undoes this if loading
        // fails.
        LocaleHelper.setLanguage(selectedLocale)
        showLoading(getString(R.string.wpl_setting_language_loading))
        viewModel.loadTabList()
    }
}
