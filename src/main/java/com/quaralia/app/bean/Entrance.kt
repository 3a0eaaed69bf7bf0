/*
 * Describes an openable target and picks the route it uses from the entranceType code, together
 * with a non-empty target string for that route.
 */
package com.quaralia.app.bean

import android.text.TextUtils

interface Entrance {

    val guid: String?

    val entranceType: String?

    val androidEntrance: String?

    val ePH5Entrance: String?

    val h5Entrance: String?

    fun hasH5Entrance(): Boolean {
        return TextUtils.equals("0", entranceType) && !TextUtils.isEmpty(h5Entrance)
    }

    /**
     * Codes "1" and "2" both pick this route. A matching code with an empty target still gives
     * false.
     */
    fun hasEPH5Entrance(): Boolean {
        return (TextUtils.equals("1", entranceType) || TextUtils.equals("2", entranceType))
                && !TextUtils.isEmpty(ePH5Entrance)
    }

    fun hasAndroidEntrance(): Boolean {
        return (TextUtils.equals("3", entranceType) || TextUtils.equals("4", entranceType))
                && !TextUtils.isEmpty(androidEntrance)
    }

}
