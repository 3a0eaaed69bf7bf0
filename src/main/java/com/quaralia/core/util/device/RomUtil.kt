/*
 * Guesses the vendor system from reflection on hidden classes, system properties and build fields.
 * Each check runs again on every read, and a failed lookup reads as false.
 */
package com.quaralia.core.util.device

import android.os.Build

/**
 * Which vendor system the device runs.
 */
object RomUtil {
    @JvmStatic
    val isHarmonyOs: Boolean
        get() = try {
            // Reads the OS brand from a vendor build class by reflection; a missing class or
            // method is caught and reads as not this system.
            val clz = Class.forName("com.huawei.system.BuildEx")
            "harmony".equals(clz.getMethod("getOsBrand").invoke(clz)?.toString(), ignoreCase = true)
        } catch (e: Throwable) {
            false
        }

    @JvmStatic
    val isMiui: Boolean
        get() = !systemProperty("ro.miui.ui.version.name").isNullOrEmpty()
                || Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    @JvmStatic
    val isFlyme: Boolean
        get() = Build.DISPLAY.contains("flyme", ignoreCase = true)
                || Build.MANUFACTURER.equals("Meizu", ignoreCase = true)

    /**
     * Calls the hidden SystemProperties.get by reflection; failure gives null, which isMiui treats
     * like an empty value.
     */
    private fun systemProperty(name: String): String? = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, name) as String?
    } catch (e: Throwable) {
        null
    }
}
