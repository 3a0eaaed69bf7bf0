/*
 * Keeps the app's language choice in the "locale_config" shared preferences and applies it to
 * contexts and resources. setLanguage writes the "followSystem" flag ("0" means use the stored
 * language, anything else means follow the system) and "currentLanguage", then refreshes an
 * in-memory code. wrapContext and applyAppLocale turn the stored choice into a Locale
 * configuration, and getLanguageType returns the code used by the network header and the EJS
 * bridge. No locale is applied unless the string resource use_multilingual equals "1".
 */
package com.quaralia.workplatform.locale

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import android.util.DisplayMetrics

import com.quaralia.app.R
import com.quaralia.core.util.AppContext

import java.util.Locale

/**
 * 公共locale工具类
 */
object LocaleHelper {

    /**
     * An empty value means the code is unresolved, so getLanguageType resolves again on every call
     * for as long as resolution returns an empty string.
     */
    private var cachedLanguage: String = ""

    /**
     * 通过context 设置语言
     */
    fun wrapContext(context: Context): Context {
        val currentResources = context.resources
        var rtContext = context
        // Below Android N the context is returned unchanged, because LocaleList requires N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return rtContext
        }
        if (context.getString(R.string.use_multilingual) != "1") {
            return rtContext
        }
        when {
            // An unset flag reads as "", so that case takes the else branch and follows the system
            // locale list.
            TextUtils.equals(readPreference(context, "followSystem"), "0") -> {
                //取app缓存中选择的语言
                val savedLocale: Locale = getSavedLocale(context)
                val localeList = LocaleList(savedLocale)

                //          通过LocaleList设置语言
                val localeListConfig = Configuration(currentResources.configuration)
                // LocaleList.setDefault also changes the process-wide default list, not just the
                // returned context.
                LocaleList.setDefault(localeList)
                localeListConfig.setLocales(localeList)
                rtContext = context.createConfigurationContext(localeListConfig)
            }
            else -> {
                val systemLocale = Resources.getSystem().configuration.locales
                val configuration = Configuration(currentResources.configuration)
                LocaleList.setDefault(systemLocale)
                configuration.setLocales(systemLocale)
                rtContext = context.createConfigurationContext(configuration)
            }
        }
        return rtContext
    }


    /**
     * 设置Application 语言
     */
    fun applyAppLocale() {
        // Only a stored language is applied here; when the app follows the system, the application
        // resources are left as they are.
        if ("1" == AppContext.application.getString(R.string.use_multilingual)
            && "0" == readAppPreference("followSystem")
        ) {
            val currentResources: Resources = AppContext.application.applicationContext.resources
            val displayMetrics: DisplayMetrics = currentResources.displayMetrics
            val configuration: Configuration = currentResources.configuration

            //取app缓存中选择的语言
            val savedLocale = getSavedLocale(AppContext.application)
            // The resources' own configuration object is edited in place, then pushed through
            // updateConfiguration on every API level.
            configuration.locale = savedLocale
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //          通过LocaleList设置语言
                val localeList = LocaleList(savedLocale)
                LocaleList.setDefault(localeList)
                configuration.setLocales(localeList)
                AppContext.application.applicationContext.createConfigurationContext(configuration)
                Locale.setDefault(savedLocale)
            }
            currentResources.updateConfiguration(configuration, displayMetrics)
        }
    }

    /**
     * 获取当前语言
     * 默认为系统语言，如果系统语言app中没有，则使用第一个可以使用的语言
     */
    fun getLanguageType(): String {
        // The result stays cached until setLanguage runs, so a later change of system language is
        // not reflected here.
        if (TextUtils.isEmpty(cachedLanguage)) {
            cachedLanguage = resolveLanguageType()
        }
        return cachedLanguage
    }

    fun setLanguage(language: String) {
        // An empty language switches back to following the system and keeps the old
        // "currentLanguage" entry.
        if (TextUtils.isEmpty(language)) {
            savePreference("followSystem", "1")
        } else {
            savePreference("followSystem", "0")
            savePreference("currentLanguage", language)
        }
        // The preference writes commit synchronously, so recomputing here makes the cache match
        // the new choice.
        cachedLanguage = resolveLanguageType()
    }

    /**
     * 获取系统语言
     */
    private fun getSystemLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales[0]
        } else {
            Resources.getSystem().configuration.locale
        }
    }

    /**
     * 获取保存的语言，通过 context
     */
    private fun getSavedLocale(context: Context): Locale {
        //取app缓存中选择的语言
        val languageList = readPreference(context, "currentLanguage").split("-")
        var savedLocale: Locale
        // "zh-cn" splits into ["zh","cn"] and gives Locale("zh","CN"), and "en" gives
        // Locale("en",""). An unset value gives Locale("",""), because splitting "" yields one
        // empty part.
        savedLocale = if (languageList.size >= 2) Locale(
            languageList[0],
            languageList[1].uppercase(Locale.ROOT)
        ) else Locale(languageList[0], "")
        return savedLocale
    }

    private fun resolveLanguageType(): String {
        // With the flag set to "0", the stored "currentLanguage" is returned as saved, which may
        // be empty.
        if (TextUtils.equals(readAppPreference("followSystem"), "0")) {
            //跟随app选择，直接获取已经选择的即可
            return readAppPreference("currentLanguage")
        } else {
            //跟随系统
            val systemLocale = getSystemLocale()
            val systemLanguage = systemLocale.language
            val systemCountry = systemLocale.country.lowercase(Locale.ROOT)
            val languageNames = AppContext.application.resources.getStringArray(R.array.wpl_language_name)
            val find = ArrayList<String>()
            var first = ""
            // Entries are read as "name:code". For a system locale en_US, the loop returns at once
            // the first code containing "en-us". Failing that it returns the first code that
            // merely contains "en", and failing that the first code seen. It returns "" if no
            // entry has a colon.
            for (item in languageNames) {
                if (item.contains(":")) {
                    val languageType = item.split(":")[1]
                    if (TextUtils.isEmpty(first)) {
                        first = languageType
                    }
                    // 语言和地区完全匹配时优先使用
                    if (languageType.contains("$systemLanguage-$systemCountry")) {
                        return languageType
                    }
                    if (languageType.contains(systemLanguage)) {
                        find.add(languageType)
                    }
                }
            }
            if (find.size > 0) {
                return find[0]
            } else {
                return first
            }
        }
    }


    private fun readPreference(context: Context, key: String?): String {
        val configPreferences = context.getSharedPreferences("locale_config", Context.MODE_PRIVATE)
        val config = configPreferences.getString(key, "")
        return config ?: ""
    }

    private fun readAppPreference(key: String?): String {
        return readPreference(AppContext.application, key)
    }

    private fun savePreference(key: String, value: String) {
        val language = AppContext.application.getSharedPreferences("locale_config", Context.MODE_PRIVATE)
        language.edit().putString(key, value).commit()
    }
}
