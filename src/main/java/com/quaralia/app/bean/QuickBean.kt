package com.quaralia.app.bean

import android.text.TextUtils
import com.quaralia.app.R
import java.io.Serializable

/**
 * 快捷入口项的数据类。
 * 实现 [Entrance] 的入口定义，并提供"更多"按钮的特殊项
 */
class QuickBean : Entrance, Serializable {
    /** 图片 URL */
    var imgurl: String = ""
    /** 图标资源 ID */
    var iconRes: Int = R.mipmap.frm_pic_load_fail
    /** 显示文字 */
    var name: String = ""
    /** 按钮类型 */
    var clicktype: String = ""
    /** h5 入口 */
    var h5: String = ""
    /** minih5 入口 */
    var minih5: String = ""
    /** Android 入口 */
    var android: String = ""
    /** 行 GUID */
    var rowguid: String = ""
    /** 应用 GUID */
    var applicationguid: String = ""

    /**
     * guid is always empty; the "more" item is marked through rowguid instead.
     */
    override val guid: String = ""

    /**
     * The Entrance values map straight onto the raw fields, so setting clicktype, h5, android or
     * minih5 changes what the entrance reports.
     */
    override val entranceType: String get() = clicktype

    override val h5Entrance: String get() = h5

    override val androidEntrance: String get() = android

    override val ePH5Entrance: String get() = minih5

    companion object {
        /** 特殊 ID，用于标识"更多"按钮 */
        const val SHOW_MORE_GUID = "show_more"

        /** "更多"按钮项 */
        @JvmStatic
        val SHOW_MORE_BEAN: QuickBean = QuickBean().apply {
            // The "more" item is recognized by this rowguid. It has no entrance fields set.
            rowguid = SHOW_MORE_GUID
            name = "更多"
            iconRes = R.mipmap.img_more_add
        }
    }

    override fun toString(): String {
        return "QuickBean(imgurl='$imgurl', iconRes=$iconRes, name='$name', clicktype='$clicktype'" +
                ", h5='$h5', minih5='$minih5', android='$android', rowguid='$rowguid'" +
                ", applicationguid='$applicationguid', guid='$guid')"
    }

    /**
     * 当前入口是否是"创建群聊"
     * - 检查 Android 原生入口
     * - className 包含 "creatGroup"
     */
    val isCreateGroup: Boolean
        get() = hasAndroidEntrance() && android.contains("creatGroup")

    /**
     * 当前入口是否是"扫一扫"
     * - 检查 Android 原生入口
     * - className 是 ScanCaptureActivity
     */
    val isScanCapture: Boolean
        get() = hasAndroidEntrance() && TextUtils.equals(android, "com.quaralia.ui.component.scan.ScanCaptureActivity")
}
