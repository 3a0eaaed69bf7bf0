/*
 * Provides helpers to compare BaseMessageBean objects and copy lists of them. Messages can be
 * matched by msgId alone or by all 18 fields, and a list can be rebuilt as new beans.
 */
package com.quaralia.app.v820.main.message_refactor

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import java.util.LinkedList

/**
 * Returns false when either bean is null, even when both are. Otherwise it returns true only if
 * all 18 fields are equal. A field added to the bean must be added here and in copyList.
 */
fun isSameContent(one: BaseMessageBean?, tow: BaseMessageBean?): Boolean {
    return if (one == null || tow == null)
        false
    else
        (one.emsgType == tow.emsgType
                && one.imType == tow.imType
                && one.isTop == tow.isTop
                && one.isBlocked == tow.isBlocked
                && one.msgId == tow.msgId
                && one.msgType == tow.msgType
                && one.msgTitle == tow.msgTitle
                && one.msgContent == tow.msgContent
                && one.msgDateTime == tow.msgDateTime
                && one.msgDateTimeAfterParsed == tow.msgDateTimeAfterParsed
                && one.iconUrl == tow.iconUrl
                && one.tips == tow.tips
                && one.status == tow.status
                && one.fromUsername == tow.fromUsername
                && one.moduleguid == tow.moduleguid
                && one.typeId == tow.typeId
                && one.typeName == tow.typeName
                && one.updateMode == tow.updateMode)
}

fun isSameMessage(one: BaseMessageBean?, tow: BaseMessageBean?): Boolean {
    // Matches on msgId only, so the same message with changed content still counts as the same.
    return if (one == null || tow == null) false else one.msgId == tow.msgId
}

/**
 * Builds a new bean for each element, passing the 18 values in the constructor's parameter order.
 * The result is a LinkedList, so reading by index costs linear time.
 */
fun List<BaseMessageBean>.copyList(): List<BaseMessageBean> {
    val targetList = LinkedList<BaseMessageBean>()
    this.forEach {
        val bean = BaseMessageBean(
            it.emsgType, it.imType, it.isTop, it.isBlocked, it.msgId,
            it.msgType, it.msgTitle, it.msgContent, it.msgDateTime,
            it.msgDateTimeAfterParsed,
            it.iconUrl, it.tips, it.status, it.fromUsername, it.moduleguid,
            it.typeId, it.typeName, it.updateMode
        )
        targetList.add(bean)

    }
    return targetList
}
