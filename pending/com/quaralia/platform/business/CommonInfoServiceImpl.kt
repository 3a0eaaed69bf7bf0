package com.quaralia.platform.business

import android.text.TextUtils
import com.quaralia.core.util.ConfigStorage
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.core.util.text.PushChannelManager
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.json.JSONObject

/**
 * 通用信息服务实现
 *
 */
class CommonInfoServiceImpl : ICommonInfoProvider {

    private val cache: MutableMap<String, String> = HashMap()
    /**
     * Backs getAppState and setAppState only. It is held in this object, not in
     * PushChannelManager, and is 0 until set.
     */
    private var pageSize = 0

    /**
     * Most members here pass through to the shared PushChannelManager instance, so changes are
     * seen by every other caller of it.
     */
    override fun getDeviceId(): String? {
        return PushChannelManager.getInstance().deviceId
    }

    override fun getAppName(): String? {
        return PushChannelManager.getInstance().appName
    }

    override fun getAppVersion(): String? {
        return PushChannelManager.getInstance().appVersion
    }

    override fun getAppInfo(): JSONObject {
        return PushChannelManager.getInstance().userInfo
    }

    override fun getHeaders(): Map<String, String> {
        return PushChannelManager.getInstance().photoUrlCache
    }

    override fun setHeader(key: String?, value: String?) {
        PushChannelManager.getInstance().setHeader(key, value)
    }

    override fun setServerUrl(serverUrl: String?) {
        PushChannelManager.getInstance().setServerUrl(serverUrl)
    }

    override fun resolveUrl(url: String?): String? {
        return PushChannelManager.getInstance().resolveUrl(url)
    }

    /**
     * Falls back to "cookie" when the stored value is empty.
     */
    override fun getOsVersion(): String {
        return ConfigStorage.getString("oauth-mobile-authorize")
            .ifEmpty { "cookie" }
    }

    /**
     * Returns the stored value as is, with no fallback.
     */
    override fun getSystemLanguage(): String {
        return ConfigStorage.getString("oauth-mobile-authorize-url")
    }

    override fun isLoggedIn(): Boolean {
        return PushChannelManager.getInstance().isLoggedIn
    }

    override fun getUserName(): String? {
        return PushChannelManager.getInstance().userName
    }

    override fun setUserName(userName: String?) {
        PushChannelManager.getInstance().userName = userName
    }

    override fun getAccount(): String? {
        return PushChannelManager.getInstance().account
    }

    override fun setAccount(account: String?) {
        PushChannelManager.getInstance().account = account
    }

    override fun getAccessToken(): String? {
        return PushChannelManager.getInstance().accessToken
    }

    override fun setDomainName(domainName: String?) {
        PushChannelManager.getInstance().setDomainName(domainName)
    }

    override fun setLanguage(language: String?) {
        PushChannelManager.getInstance().setLanguage(language)
    }

    /**
     * Reads and writes the manager's flag directly. setOffline writes the same flag.
     */
    override var isOfflineMode: Boolean
        get() = PushChannelManager.getInstance().isOfflineMode
        set(offlineMode) {
            PushChannelManager.getInstance().isOfflineMode = offlineMode
        }

    // Writes the same flag as the offline-mode setter.
    override fun setOffline(offline: Boolean) {
        PushChannelManager.getInstance().isOfflineMode = offline
    }

    override fun getAppState(): Int {
        return pageSize
    }

    override fun setAppState(appState: Int) {
        this.pageSize = appState
    }

    override fun getPermissions(): Array<String> {
        val ejsPermission = ConfigStorage.getString("ejs-authorize-domains")
        // An unset value gives an empty array rather than an array with one empty entry.
        return if (TextUtils.isEmpty(ejsPermission)) {
            arrayOf()
        } else {
            // Splits on ';' with no trimming, and empty segments are kept: "a;;b" gives ["a", "",
            // "b"].
            ejsPermission.split(";".toRegex())
                .toTypedArray()
        }
    }

    override fun hasPermission(permission: String?): Boolean {
        return PushChannelManager.getInstance().hasPermission(permission)
    }

    override fun isMsgAccessControl(): Boolean {
        return PushChannelManager.getInstance().isMsgAccessControl
    }

    override fun setCookie(cookieString: String?) {
        PushChannelManager.getInstance().setCookie(cookieString)
    }

    override fun getExtraJson(): JSONObject {
        return PushChannelManager.getInstance().token
    }

    override fun setExtraJson(token: JSONObject) {
        PushChannelManager.getInstance().token = token
    }


    override fun getSecurityParam(): SecurityParam {
        return PushChannelManager.getInstance().securityParam
    }

    override fun isRememberLogin(): Boolean {
        return PushChannelManager.getInstance().isRememberLogin
    }

    override fun setRememberLogin(rememberLogin: Boolean) {
        PushChannelManager.getInstance().setRememberLogin(rememberLogin)
    }

    override fun clear() {
        PushChannelManager.getInstance().clear()
    }

    override fun clearSession() {
        PushChannelManager.getInstance().clearSession()
    }

    override fun reset() {
        PushChannelManager.getInstance().reset()
    }


    override fun getConfigValue(key: String?): String? {
        return PushChannelManager.getInstance().getConfigValue(key)
    }

}
