/*
 * Holds one message-type entry for the message list, orders entries for display and maps them to a
 * ContentValues row. compareTo puts entries whose fromusername is im after all others when both
 * sides have a sender, then pinned entries before unpinned ones, then newer sendtime first.
 */
package com.quaralia.message.bean;

import android.content.ContentValues;

public class MessageBean implements Comparable<MessageBean> {

    public String messageguid;// 消息标识
    public String typeid; // 消息类型Id
    public String typename; // 消息类型名称
    public String moduleguid; // 模块Id
    public PushInfoBean pushinfo; // 推送信息
    public String sendtime; // 发送时间
    public String fromusername; // 消息来源
    public int istop = 0;// 是否置顶
    public int isenable = 1; // 是否允许接收消息通知
    public int tips = 0; // 未读数
    @Deprecated
    public int isshow = 1; // 是否显示

    /**
     * Type fields start as empty strings rather than null, and the flags start as not pinned,
     * notifications enabled, no unread and shown.
     */
    public MessageBean() {
        //　添加类型默认属性
        typeid = "";
        typename = "";
        istop = 0;
        isenable = 1;
        tips = 0;
        isshow = 1;
    }

    @Override
    public int compareTo(MessageBean second) {
        if (fromusername != null && second.fromusername != null) {
            if (fromusername.equals("im") && !second.fromusername.equals("im")) {
                return 1;
            }
            if (!fromusername.equals("im") && second.fromusername.equals("im")) {
                return -1;
            }
        }
        if (istop != second.istop) {
            // Descending by istop: this.istop 1 against 0 gives 0 - 1 = -1, so the pinned entry
            // sorts first.
            return second.istop - istop;
        }
        // sendtime is compared as a string in reverse order, so both values must be non-null and
        // share one sortable format.
        return second.sendtime.compareTo(sendtime);
    }

    public ContentValues toContentValues() {
        ContentValues ctv = new ContentValues();
        ctv.put("MessageId", messageguid);
        ctv.put("TypeId", typeid);
        ctv.put("TypeName", typename);
        ctv.put("ModuleId", moduleguid);
        // pushinfo has to be set before this call, because toJson is called on it directly.
        ctv.put("PushInfo", pushinfo.toJson());
        ctv.put("Sendtime", sendtime);
        ctv.put("FromUsername", fromusername);
        ctv.put("IsTop", istop);
        ctv.put("IsNotify", isenable);
        ctv.put("Tips", tips);
        ctv.put("IsShow", isshow);
        return ctv;
    }
}
