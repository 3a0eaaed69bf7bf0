/*
 * Adapts an application record to the Entrance and BannerItem properties, mapping for example
 * applicationname to title and imgurl to imageUrl. Two values are derived. The mini-H5 entrance
 * falls back to "h5:" plus appkey when minih5 is empty. The h5 property prefers h5url whenever
 * that is non-empty. Equality and hashing cover the same nine fields, leaving out h5,
 * applicationdesc, params and added.
 */
package com.quaralia.app.bean

import android.text.TextUtils
import com.quaralia.ui.widget.banner.widget.model.BannerItem
import java.io.Serializable

/**
 * 应用
 */
open class ApplicationBean : Entrance, BannerItem, Serializable {
    override val entranceType: String?
        get() = applicationtype
    /**
     * With minih5 null or "" and appkey "abc", this yields "h5:abc".
     */
    override val ePH5Entrance: String?
        get() = if (TextUtils.isEmpty(minih5)) "h5:$appkey" else minih5
    override val h5Entrance: String?
        get() = h5
    override val androidEntrance: String?
        get() = android
    override val imageUrl: String?
        get() = imgurl
    override val title: String?
        get() = applicationname
    override val guid: String?
        get() = applicationguid

    var imgurl: String? = ""
    var minih5: String? = ""
    var android: String? = ""
    var applicationguid: String? = ""
    var applicationtype: String? = ""
    var h5: String? = ""
        get() = if (TextUtils.isEmpty(h5url)) field else h5url
    var h5url: String? = ""
    var applicationname: String? = ""
    var applicationdesc: String? = ""
    var appkey: String? = ""
    var classifyname: String? = ""
    var params: Map<String, String>? = LinkedHashMap()
    var added: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ApplicationBean

        if (imgurl != other.imgurl) return false
        if (minih5 != other.minih5) return false
        if (android != other.android) return false
        if (applicationguid != other.applicationguid) return false
        if (applicationtype != other.applicationtype) return false
        if (h5url != other.h5url) return false
        if (applicationname != other.applicationname) return false
        if (appkey != other.appkey) return false
        if (classifyname != other.classifyname) return false

        return true
    }

    /**
     * Kotlin's hashCode on a nullable String gives 0 for null, so null fields hash without error.
     * Using the same fields as equals keeps equal beans at equal hash codes.
     */
    override fun hashCode(): Int {
        var result = imgurl.hashCode()
        result = 31 * result + minih5.hashCode()
        result = 31 * result + android.hashCode()
        result = 31 * result + applicationguid.hashCode()
        result = 31 * result + applicationtype.hashCode()
        result = 31 * result + h5url.hashCode()
        result = 31 * result + applicationname.hashCode()
        result = 31 * result + appkey.hashCode()
        result = 31 * result + classifyname.hashCode()
        return result
    }
}
