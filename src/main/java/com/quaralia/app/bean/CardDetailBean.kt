/*
 * Holds one card's layout, header and content settings as the strings they arrive as, and converts
 * them on read into numbers, pixel sizes and a color. The size getters parse the string fields
 * through StringUtil and convert them with DensityUtil.toPx, and backgroundColor joins
 * backgroundcolor with an alpha prefix picked by istransparent. The cardtype string decides which
 * kind of card this is through the is...Card checks. Right-header event data goes out through the
 * nested RightCornerEntrance, which reads this bean's fields on every call, so later changes to
 * the bean show up there.
 */
package com.quaralia.app.bean

import android.graphics.Color
import android.text.TextUtils
import com.quaralia.core.util.device.DensityUtil
import com.quaralia.core.util.text.StringUtil
import java.io.Serializable
import java.util.Objects

open class CardDetailBean : Serializable {
    var rowguid: String = ""
    var cardguid: String? = null
    var cardname: String? = null
    /**
     * Stored as a string; defaultHeight returns the parsed number and defaultHeightPxValue returns
     * it after DensityUtil.toPx.
     */
    protected var defaultheight: String? = null
    protected var maxheight: String? = null
    var hasradius: String? = null
    protected var radius: String? = null//半径(dp)
    protected var marginright: String? = null//卡片左右两端空出来的间距
    protected var marginleft: String? = null
    protected var backgroundcolor //卡片背景颜色
            : String? = null
    protected var istransparent //背景颜色是否透明，0为否，1为是
            : String? = null
    var lefticon: String? = null
    var lefttitle: String? = null
    var lefttitlesize: String? = null
    var lefttitlecolor: String? = null
    var righteventtype: String? = null
    var righttitle: String? = null
    var righttitlecolor: String? = null
    var righttitlesize: String? = null
    var righticon: String? = null
    var contenturl //卡片内容点击的跳转链接
            : String? = null
    var applicationlist: List<ApplicationBean>? = null
    var bannerduring = 0
    var bannerlist: List<BannerBean>? = null
    var cardtype: String? = null
    var h5: String? = null
    var android: String? = null
    var minih5: String? = null
    val defaultHeight: Int
        get() = StringUtil.toInt(defaultheight)
    val defaultHeightPxValue: Int
        get() = DensityUtil.toPx(StringUtil.toInt(defaultheight))
    val maxHeight: Int
        get() = StringUtil.toInt(maxheight)
    val maxHeightPxValue: Int
        get() = DensityUtil.toPx(maxHeight)
    /**
     * Unlike defaultHeight and maxHeight, the radius and margin getters fall back to 0 through
     * toIntWithDefault and always return the value after DensityUtil.toPx.
     */
    val radiusPx: Int
        get() = DensityUtil.toPx(StringUtil.toIntWithDefault(radius, 0))
    val marginRight: Int
        get() = DensityUtil.toPx(StringUtil.toIntWithDefault(marginright, 0))
    val marginLeft: Int
        get() = DensityUtil.toPx(StringUtil.toIntWithDefault(marginleft, 0))
    /**
     * If the trimmed value is "3366CC" and istransparent is "1", the string parsed is "#003366CC",
     * a fully transparent blue. An empty value, or a parse failure such as an already eight-digit
     * color, returns opaque Color.WHITE; a failure also prints its stack trace.
     */
    val backgroundColor: Int
        get() {
            if (!TextUtils.isEmpty(backgroundcolor)) {
                try {
                    var color = backgroundcolor
                    color = StringUtil.trimRepeated(color, "#")
                    return Color.parseColor("#" + alphaStr + color)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return Color.WHITE
        }

    /**
     * Only exactly "1" gives alpha "00" (fully transparent); "0", null or any other value gives
     * "FF" (opaque).
     */
    val alphaStr: String
        get() = if (TextUtils.equals("1", istransparent)) "00" else "FF"

    /**
     * Each type check compares cardtype as a string, so a null or unknown code matches none of
     * them. The codes match the int CARD_TYPE_ constants below, but these checks do not use those
     * constants.
     */
    val isBannerCard: Boolean
        get() = TextUtils.equals(cardtype, "3")

    fun isApplicationCard(): Boolean {
        return TextUtils.equals(cardtype, "0")
    }

    fun isNormalWebCard(): Boolean {
        return TextUtils.equals(cardtype, "1")
    }

    fun isCustomWebCard(): Boolean {
        return TextUtils.equals(cardtype, "2")
    }

    fun isFoldableWebCard(): Boolean {
        return TextUtils.equals(cardtype, "4")
    }

    fun isMiniH5Card(): Boolean {
        return TextUtils.equals(cardtype, "5")
    }

    /**
     * Built on first access and holds a reference to this bean, so the two always share the same
     * field values.
     */
    val rightCornerEntrance: RightCornerEntrance by lazy { RightCornerEntrance(this) }
    /**
     * Only exact same-class instances can be equal, so a subclass instance never equals a plain
     * CardDetailBean. The check covers every declared property except the lazy
     * rightCornerEntrance, and compares the lists with their own equals.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        val that = o as CardDetailBean
        return rowguid == that.rowguid && cardguid == that.cardguid && cardname == that.cardname && defaultheight == that.defaultheight && maxheight == that.maxheight && hasradius == that.hasradius && radius == that.radius && marginright == that.marginright && marginleft == that.marginleft && backgroundcolor == that.backgroundcolor && istransparent == that.istransparent && lefticon == that.lefticon && lefttitle == that.lefttitle && lefttitlesize == that.lefttitlesize && lefttitlecolor == that.lefttitlecolor && righteventtype == that.righteventtype && righttitle == that.righttitle && righttitlecolor == that.righttitlecolor && righttitlesize == that.righttitlesize && righticon == that.righticon && contenturl == that.contenturl && applicationlist == that.applicationlist && bannerduring == that.bannerduring && bannerlist == that.bannerlist && cardtype == that.cardtype && h5 == that.h5 && android == that.android && minih5 == that.minih5
    }

    /**
     * Hashes the same properties that equals compares, so equal beans get equal hashes.
     */
    override fun hashCode(): Int {
        return Objects.hash(rowguid, cardguid, cardname, defaultheight, maxheight, hasradius, radius, marginright, marginleft, backgroundcolor, istransparent, lefticon, lefttitle, lefttitlesize, lefttitlecolor, righteventtype, righttitle, righttitlecolor, righttitlesize, righticon, contenturl, applicationlist, bannerduring, bannerlist, cardtype, h5, android, minih5)
    }

    /**
     * Reading rightCornerEntrance here creates the lazy object if nothing has read it yet.
     */
    override fun toString(): String {
        return "CardDetailBean(" +
                "rowguid='" + rowguid + '\'' +
                ", cardguid=" + cardguid +
                ", cardname=" + cardname +
                ", defaultheight=" + defaultheight +
                ", maxheight=" + maxheight +
                ", hasradius=" + hasradius +
                ", radius=" + radius +
                ", marginright=" + marginright +
                ", marginleft=" + marginleft +
                ", backgroundcolor=" + backgroundcolor +
                ", istransparent=" + istransparent +
                ", lefticon=" + lefticon +
                ", lefttitle=" + lefttitle +
                ", lefttitlesize=" + lefttitlesize +
                ", lefttitlecolor=" + lefttitlecolor +
                ", righteventtype=" + righteventtype +
                ", righttitle=" + righttitle +
                ", righttitlecolor=" + righttitlecolor +
                ", righttitlesize=" + righttitlesize +
                ", righticon=" + righticon +
                ", contenturl=" + contenturl +
                ", applicationlist=" + applicationlist +
                ", bannerduring=" + bannerduring +
                ",bannerlist=" + bannerlist +
                ", cardtype=" + cardtype +
                ", h5=" + h5 +
                ", android=" + android +
                ", minih5=" + minih5 +
                ", rightCornerEntrance=" + rightCornerEntrance +
                ')'
    }

    /**
     * Adapts the bean to Entrance. Each getter turns a null field into "", so the has...Entrance
     * checks see an empty string rather than null.
     */
    class RightCornerEntrance(protected var cardDetailBean: CardDetailBean) : Entrance, Serializable {
        /**
         * Always "", because the bean has no separate entrance id.
         */
        override val guid: String
            get() {
                return ""
            }

        /**
         * Taken from righteventtype; this code decides which of Entrance's has...Entrance checks
         * can return true.
         */
        override val entranceType: String
            get() {
                return if (cardDetailBean.righteventtype != null) cardDetailBean.righteventtype!! else ""
            }

        override val h5Entrance: String
            get() {
                return if (cardDetailBean.h5 != null) cardDetailBean.h5!! else ""
            }

        override val androidEntrance: String
            get() {
                return if (cardDetailBean.android != null) cardDetailBean.android!! else ""
            }

        override val ePH5Entrance: String
            get() {
                return if (cardDetailBean.minih5 != null) cardDetailBean.minih5!! else ""
            }

    }

    /**
     * Int forms of the cardtype codes "0" to "5" that the is...Card checks compare as strings.
     */
    companion object {
        const val CARD_TYPE_APPLICATION = 0
        const val CARD_TYPE_NORMAL = 1
        const val CARD_TYPE_CUSTOM = 2
        const val CARD_TYPE_BANNER = 3
        const val CARD_TYPE_FOLDABLE = 4
        const val CARD_TYPE_MINIH5 = 5
    }

}
