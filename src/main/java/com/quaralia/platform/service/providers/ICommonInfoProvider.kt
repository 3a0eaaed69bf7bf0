package com.quaralia.platform.service.providers

import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.base.ServiceProvider
import org.json.JSONObject

/**
 * Common info provider, for collecting and reading common info.
 */
interface ICommonInfoProvider: ServiceProvider {

    // set info

    /**
     * Set app state.
     */
    fun setAppState(appState: Int)

    fun setDebugEnabled(enabled: Boolean)

    fun setAccount(account: String?)


    fun setHeader(headName: String, headValue: String)

    fun setCookie(cookie: String?)

    /**
     * Whether a user is logged in (set after a login, cleared when it ends).
     */
    var isOfflineMode: Boolean

    fun setServerUrl(url: String?)

    // Login info

    fun isLoggedIn(): Boolean

    /**
     * Nullable: callers must handle the case where no token is returned.
     */
    fun getAccessToken(): String?

    fun setAccessToken(token: String?)

    /**
     * Nullable: callers must handle the case where no user name is returned.
     */
    fun getUserName(): String?

    fun setUserName(userName: String?)

    fun setRememberLogin(remember: Boolean)

    // get info

    fun getHeaders(): Map<String, String>

    /**
     * Non-null return: implementations must always return a String for any key.
     */
    fun getConfigValue(key: String?): String

    fun isInitialized(): Boolean

    /**
     * The logged-in user's info (loginid, displayname, ouguid, ...).
     */
    var extraJson: JSONObject


    fun getSecurityParam(): SecurityParam

    fun hasPermission(permission: String?): Boolean

    fun resolveUrl(route: String?): String

    fun clearSession()

    fun reset()

    // app and device info

    fun setLanguage(language: String?)

    fun getAppInfo(): JSONObject

    /**
     * Nullable, unlike the other device getters, so callers must handle the case where no ID is
     * returned.
     */
    val deviceId: String?

    fun getAppVersion(): String

    fun getAppName(): String

    fun getDeviceModel(): String

    fun getOsVersion(): String

    fun getSystemLanguage(): String?

    fun isNetworkAvailable(): Boolean

    fun getPermissions(): Array<String>

    fun getVersionCode(): Int

    fun getAppState(): Int

    fun getAccount(): String?

    fun setDomainName(domainName: String?)

    fun setOffline(offline: Boolean)

    fun isMsgAccessControl(): Boolean

    fun isRememberLogin(): Boolean

    fun clear()

    // the same values under the names other callers read them by

    fun getUserInfo(): JSONObject

    fun getPlatformUrl(): String?

    fun getAppKey(): String?

    fun getBusinessRestUrl(): String

    fun getSecurityType(): Int

    fun getPlatform(): String

    fun isPluginEnable(pluginName: String?): Boolean

    fun getMainTaskId(): Int

    fun setMainTaskId(taskId: Int)

    fun getLoginType(): String

    fun getOauthUrl(): String

    fun getServerTag(): String

    fun getTenantId(): String

    fun isLogin(): Boolean

    /**
     * True when the main screen is shown again after the app was in the background.
     */
    fun needHotStart(): Boolean

    fun setMainRunning(running: Boolean)

    fun setDataReady(ready: Boolean)
}
