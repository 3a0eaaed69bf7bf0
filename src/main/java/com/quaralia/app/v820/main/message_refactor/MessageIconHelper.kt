/*
 * Chooses the avatar resource and the title for a message bean. The choice depends on emsgType
 * and, when emsgType is 1, on msgType. For two of the msgType values it also depends on the
 * session's isRongy flag.
 */
package com.quaralia.app.v820.main.message_refactor

import androidx.annotation.DrawableRes
import com.quaralia.app.R
import com.quaralia.app.common.ImSession
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean

/**
 * 根据消息数据映射不同的头像
 */
object MessageIconHelper {

    @DrawableRes
    fun getMessageIcon(data: BaseMessageBean): Int {
        // Stays 0 when emsgType is 1 but msgType matches none of the listed cases, so callers can
        // receive 0 instead of a real drawable.
        @DrawableRes var avatar = 0
        if (data.emsgType == 1) {
            when (data.msgType) {
                "5" -> avatar = R.mipmap.img_multi_sent_head_bg
                "6" -> avatar = R.mipmap.img_video_meeting_head_bg
                "7" -> {
                    // This is checked on every call, so the icon follows the session's current
                    // isRongy value.
                    if (ImSession.getInstance().isRongy){
                        avatar = R.drawable.rce_file_help
                    } else {
                        avatar = R.mipmap.img_im_recent_my_pc_icon
                    }
                }
                "10" -> {
                    if (ImSession.getInstance().isRongy){
                        avatar = R.mipmap.rce_group_approval_icon
                    } else {
                        avatar = R.mipmap.img_im_group_apply_head_bg
                    }
                }
                "9" -> avatar = R.mipmap.img_friend_apply_head_bg
                "3" -> avatar = R.mipmap.img_group_head_bg
                "2" -> avatar = R.mipmap.img_flock_head_bg
            }
        } else {
            // Every emsgType other than 1 gets the same default icon.
            avatar = R.mipmap.img_apply_normal
        }
        return avatar
    }

    /**
     * Uses msgTitle when emsgType is 1 and typeName otherwise; this is the same split that
     * getMessageIcon uses.
     */
    fun getMessageTitle(data: BaseMessageBean): String {
        val title =
            if (data.emsgType == 1)
                data.msgTitle
            else
                data.typeName
        return title
    }

    fun isEmsgMessage(data: BaseMessageBean) =
        data.emsgType == 1
}
