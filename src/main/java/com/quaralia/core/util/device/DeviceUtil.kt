/*
 * Stateless helpers over platform services: identifiers, app version, screen size, network kind
 * and SIM data, plus actions such as dialling, showing or hiding the keyboard and full screen.
 * Each call reads the system service it needs at that moment. Where a lookup can fail, the code
 * catches the expected exception and returns "", 0, -1, false or null instead of throwing.
 * getDeviceId keeps a generated id in private preferences so later calls return the same value,
 * and several members are plain aliases of another member.
 */
package com.quaralia.core.util.device

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telecom.TelecomManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.google.gson.JsonObject
import com.quaralia.core.util.AppContext
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

/**
 * Device facts (ids, screen, network, SIM) and device actions (dial, keyboard, full screen).
 */
@SuppressLint("MissingPermission", "HardwareIds")
object DeviceUtil {

    /**
     * ANDROID_ID, else an id made once and kept on the device.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // A null or empty value, or this one fixed value, is rejected and falls through to the
        // stored id.
        if (!androidId.isNullOrEmpty() && androidId != "9774d56d682e549c") return androidId
        val sp = context.getSharedPreferences("frame_device", Context.MODE_PRIVATE)
        // The stored id is read first; only on a miss is a 32-character hex UUID made and saved
        // asynchronously with apply.
        return sp.getString("device_id", null) ?: UUID.randomUUID().toString().replace("-", "").also {
            sp.edit().putString("device_id", it).apply()
        }
    }

    @JvmStatic
    fun getAppVersionName(context: Context): String = try {
        // versionName can be null, so it maps to "" just like a missing package.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    /** "manufacturer model", e.g. "Google Pixel 6". */
    @JvmStatic
    val deviceModelInfo: String
        get() = "${Build.MANUFACTURER} ${Build.MODEL}"

    /** The device as a JSON string: model, manufacturer, system, screen, id, app version, IP address. */
    @JvmStatic
    val deviceInfoJson: String
        get() {
            val app = AppContext.application
            val size = getScreenSize(app)
            // Keys are lowercase run-together names, and sdkint is sent as a string, so readers of
            // this JSON must expect text.
            return JsonObject().apply {
                addProperty("devicemodel", Build.MODEL)
                addProperty("devicename", Build.DEVICE)
                addProperty("manufacturer", Build.MANUFACTURER)
                addProperty("brand", Build.BRAND)
                addProperty("systemname", if (RomUtil.isHarmonyOs) "HarmonyOS" else "Android")
                addProperty("systemversion", Build.VERSION.RELEASE)
                addProperty("sdkint", Build.VERSION.SDK_INT.toString())
                // Resolution is width*height from the app's display metrics, e.g. "1080*2340",
                // which can leave out the system bars.
                addProperty("resolution", "${size.x}*${size.y}")
                addProperty("deviceid", getDeviceId(app))
                addProperty("appversion", getAppVersionName(app))
                addProperty("ip", ipAddress)
            }.toString()
        }

    /** The Wi-Fi interface's hardware address, "" when not readable. */
    @JvmStatic
    val macAddress: String
        get() = try {
            // Only the interface named wlan0 (case ignored) is read, and each byte prints as two
            // uppercase hex digits joined by colons, e.g. "0A:1B:2C:3D:4E:5F".
            NetworkInterface.getNetworkInterfaces()?.toList()
                ?.firstOrNull { it.name.equals("wlan0", true) }
                ?.hardwareAddress?.joinToString(":") { String.format("%02X", it) } ?: ""
        } catch (e: Exception) {
            ""
        }

    @JvmStatic
    val wlanMacAddress: String
        get() = macAddress

    /** The first non-loopback IPv4 address, "" when there is none. */
    @JvmStatic
    val ipAddress: String
        get() = try {
            // Walks the addresses of each interface in the order the system lists them and takes
            // the first non-loopback IPv4 one, so with several networks up the result depends on
            // that order.
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress ?: ""
        } catch (e: Exception) {
            ""
        }

    @JvmStatic
    val localIpAddress: String
        get() = ipAddress

    @JvmStatic
    fun getInstalledPackages(pm: PackageManager): List<String> =
        pm.getInstalledPackages(0).map { it.packageName }

    // ---- network

    /** -1 no network, 1 Wi-Fi (or ethernet), 0 mobile. */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        // A missing connectivity service, or no connected active network, gives -1.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return -1
        val info = cm.activeNetworkInfo
        if (info == null || !info.isConnected) return -1
        return when (info.type) {
            // Ethernet counts as Wi-Fi, so a wired device reports 1 and "wifi".
            ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> 1
            else -> 0
        }
    }

    /** "wifi", "2g", "3g", "4g", "5g", "mobile" or "none". */
    @JvmStatic
    fun getNetWorkType(context: Context): String = when (getNetworkType(context)) {
        -1 -> "none"
        1 -> "wifi"
        else -> when (getNetworkGeneration(context)) {
            2 -> "2g"
            3 -> "3g"
            4 -> "4g"
            5 -> "5g"
            else -> "mobile"
        }
    }

    /** 1 Wi-Fi, 2/3/4/5 for 2G..5G, 0 unknown or none. */
    @JvmStatic
    fun getNetworkGeneration(context: Context): Int {
        val type = getNetworkType(context)
        if (type == 1) return 1
        if (type == -1) return 0
        // Reading the data network type can throw SecurityException without phone-state
        // permission; it is then treated as unknown and yields 0.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return 0
        val netType = try {
            tm.dataNetworkType
        } catch (e: SecurityException) {
            TelephonyManager.NETWORK_TYPE_UNKNOWN
        }
        return when (netType) {
            // Maps each radio type to its generation; any type not listed, including unknown,
            // gives 0, which getNetWorkType shows as "mobile".
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> 2
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> 3
            TelephonyManager.NETWORK_TYPE_LTE -> 4
            TelephonyManager.NETWORK_TYPE_NR -> 5
            else -> 0
        }
    }

    /** 0 China Mobile, 1 China Unicom, 2 China Telecom, -1 other or no SIM. */
    @JvmStatic
    fun getSimOperatorType(context: Context): Int {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return -1
        // The SIM operator string is compared whole, so an empty or unlisted value gives -1.
        return when (tm.simOperator) {
            "46000", "46002", "46004", "46007", "46008" -> 0
            "46001", "46006", "46009" -> 1
            "46003", "46005", "46011" -> 2
            else -> -1
        }
    }

    // ---- SIM and dialling

    @JvmStatic
    fun hasDualSim(context: Context): Boolean = try {
        // True only with more than one active subscription; a missing service or a denied
        // permission gives false.
        val sm = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager
        (sm?.activeSubscriptionInfoCount ?: 0) > 1
    } catch (e: SecurityException) {
        false
    }

    /** The carrier name of each active SIM, null when they cannot be read. */
    @JvmStatic
    fun getSimCarrierNames(context: Context): Array<String>? = try {
        val sm = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager
        // A null subscription list gives null, and a missing carrier name becomes "" so the array
        // indices still match the SIMs.
        sm?.activeSubscriptionInfoList?.map { it.carrierName?.toString() ?: "" }?.toTypedArray()
    } catch (e: SecurityException) {
        null
    }

    /** Opens the dialer with the number filled in. */
    @JvmStatic
    fun dialPhone(context: Context, phoneNumber: String?) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phoneNumber.orEmpty()}"))
        // Starting an activity from a context that is not an activity needs the new-task flag.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Calls the number through the SIM at index [which]; the dialer when it cannot. */
    @JvmStatic
    fun dialPhoneWithAccount(context: Context, which: Int, phoneNumber: String?) {
        try {
            val telecom = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            val accounts = telecom.callCapablePhoneAccounts
            // which is a zero-based index into the call-capable accounts, so 1 with a single
            // account falls through to the plain dialer.
            if (which in accounts.indices) {
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:${phoneNumber.orEmpty()}"))
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts[which])
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // ACTION_CALL places the call directly and needs call permission; a
                // SecurityException from here or from the account lookup lands in the catch, and
                // the dialer opens instead.
                context.startActivity(intent)
                return
            }
        } catch (e: SecurityException) {
        }
        dialPhone(context, phoneNumber)
    }

    // ---- screen

    private fun metrics(context: Context): DisplayMetrics = context.resources.displayMetrics

    @JvmStatic
    fun getScreenWidth(context: Context): Int = metrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = metrics(context).heightPixels

    @JvmStatic
    fun getDisplayHeight(context: Context): Int = getScreenHeight(context)

    @JvmStatic
    fun getScreenSize(context: Context): Point = Point(getScreenWidth(context), getScreenHeight(context))

    /** Full screen height including system bars. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getRealScreenHeight(windowManager: WindowManager): Int {
        val dm = DisplayMetrics()
        // getRealMetrics measures the whole display, unlike getScreenHeight, which uses the app's
        // display metrics.
        windowManager.defaultDisplay.getRealMetrics(dm)
        return dm.heightPixels
    }

    @JvmStatic
    fun getRealHeight(windowManager: WindowManager): Int = getRealScreenHeight(windowManager)

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int = dimen(context, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int = dimen(context, "navigation_bar_height")

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun dimen(context: Context, name: String): Int {
        // Looks the size up by name among the platform's own dimens; when the name is absent the
        // id is 0 and the height is reported as 0.
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun isTablet(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    @Suppress("DEPRECATION")
    @JvmStatic
    fun setFullScreen(context: Context, fullScreen: Boolean) {
        // Only an Activity has a window, so any other context is ignored.
        val window = (context as? Activity)?.window ?: return
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    // ---- keyboard

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboardForActivity(activity: Activity?) {
        activity ?: return
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        hideKeyboard(activity.currentFocus ?: activity.window?.decorView)
    }

    @JvmStatic
    fun hideSoftKeyboard(activity: Activity?) = hideKeyboardForActivity(activity)

    @JvmStatic
    fun showSoftInput(editText: EditText?) {
        editText ?: return
        // Focus is requested first so the soft input has a focused view to attach to.
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    // ---- pickers

    /** Systems whose photo picker returns nothing for the multiple-choice document intent. */
    @JvmStatic
    fun isLimitedPickerRom(): Boolean = RomUtil.isHarmonyOs || RomUtil.isMiui

    /**
     * Matches by manufacturer name with case ignored, separately from the system check in
     * isLimitedPickerRom.
     */
    @JvmStatic
    fun isLimitedPickerVendor(): Boolean =
        Build.MANUFACTURER.equals("vivo", true) || Build.MANUFACTURER.equals("oppo", true)
}
