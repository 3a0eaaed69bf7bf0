/*
 * Maps a banner record's fields to Entrance and BannerItem properties, with clicktype as the
 * entrance type and name as the title. The guid is always empty. Equality, hashing and the string
 * form all cover the seven stored fields.
 */
package com.quaralia.app.bean

import com.quaralia.ui.widget.banner.widget.model.BannerItem
import java.util.Objects

open class BannerBean : Entrance, BannerItem {
    override val entranceType: String?
        get() = clicktype
    override val ePH5Entrance: String?
        get() = minih5
    override val h5Entrance: String?
        get() = h5
    override val androidEntrance: String?
        get() = android
    override val imageUrl: String?
        get() = imgurl
    override val title: String?
        get() = name
    override val guid: String
        get() = ""

    var imgurl: String? = ""
    var cardguid: String? = ""
        /**
         * Only this class and its subclasses can assign cardguid.
         */
        protected set
    var name: String? = ""
    var clicktype: String? = "1"
    var h5: String? = ""
    var android: String? = ""
    var minih5: String? = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as BannerBean
        // entranceType just returns clicktype, so this comparison is effectively on clicktype.
        return imgurl == that.imgurl && cardguid == that.cardguid && name == that.name && entranceType == that.entranceType && h5 == that.h5 && android == that.android && minih5 == that.minih5
    }

    override fun hashCode(): Int {
        return Objects.hash(imgurl, cardguid, name, entranceType, h5, android, minih5)
    }

    override fun toString(): String {
        return "BannerBean(imgurl='$imgurl', cardguid='$cardguid', name='$name', clicktype='$clicktype', h5='$h5', android='$android', minih5='$minih5')"
    }
}
