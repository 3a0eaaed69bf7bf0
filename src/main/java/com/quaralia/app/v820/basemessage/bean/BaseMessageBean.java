/*
 * Holds one row of the message centre list in memory and turns it into ContentValues for the
 * Frame_Message table. getRowId picks the key by emsgType, and toContentValues writes that key
 * along with every field, storing the int and both booleans as text.
 */
package com.quaralia.app.v820.basemessage.bean;

import android.content.ContentValues;

/**
 * One row of the message centre's list: a message type's newest notice (emsgType 0, from the message server, kept
 * under its typeId) or an IM conversation (emsgType 1, kept under its msgId), as the local Frame_Message table stores
 * it. Field names are those the IM plugin's JSON uses.
 */
public class BaseMessageBean {
    /**
     * Only 1 marks an IM conversation; any other value, including 0, is treated as a notice when
     * the key is chosen.
     */
    private int emsgType;
    /**
     * String fields start as empty text, so a bean built by the default constructor never puts
     * null into the table; a setter or constructor argument of null still can.
     */
    private String imType = "";
    /**
     * Both flags are written as the text "1" or "0", under isTop and isBlocked.
     */
    private boolean top;
    private boolean blocked;
    private String msgId = "";
    private String msgType = "";
    private String msgTitle = "";
    private String msgContent = "";
    private String msgDateTime = "";
    private String msgDateTimeAfterParsed = "";
    private String iconUrl = "";
    private String tips = "";
    private String status = "";
    private String fromUsername = "";
    private String moduleguid = "";
    private String typeId = "";
    private String typeName = "";
    private String updateMode = "";

    /**
     * Leaves emsgType 0 and both flags false, so an unfilled bean is keyed by typeId, which is
     * empty text.
     */
    public BaseMessageBean() {
    }

    /**
     * The arguments are positional and follow the field order, so swapping two of the many Strings
     * still compiles but stores them under the wrong columns.
     */
    public BaseMessageBean(int emsgType, String imType, boolean top, boolean blocked, String msgId, String msgType, String msgTitle, String msgContent, String msgDateTime, String msgDateTimeAfterParsed, String iconUrl, String tips, String status, String fromUsername, String moduleguid, String typeId, String typeName, String updateMode) {
        this.emsgType = emsgType;
        this.imType = imType;
        this.top = top;
        this.blocked = blocked;
        this.msgId = msgId;
        this.msgType = msgType;
        this.msgTitle = msgTitle;
        this.msgContent = msgContent;
        this.msgDateTime = msgDateTime;
        this.msgDateTimeAfterParsed = msgDateTimeAfterParsed;
        this.iconUrl = iconUrl;
        this.tips = tips;
        this.status = status;
        this.fromUsername = fromUsername;
        this.moduleguid = moduleguid;
        this.typeId = typeId;
        this.typeName = typeName;
        this.updateMode = updateMode;
    }

    public int getEmsgType() {
        return emsgType;
    }

    public void setEmsgType(int emsgType) {
        this.emsgType = emsgType;
    }

    public String getImType() {
        return imType;
    }

    public void setImType(String imType) {
        this.imType = imType;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgDateTime() {
        return msgDateTime;
    }

    public void setMsgDateTime(String msgDateTime) {
        this.msgDateTime = msgDateTime;
    }

    public String getMsgDateTimeAfterParsed() {
        return msgDateTimeAfterParsed;
    }

    public void setMsgDateTimeAfterParsed(String msgDateTimeAfterParsed) {
        this.msgDateTimeAfterParsed = msgDateTimeAfterParsed;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public String getModuleguid() {
        return moduleguid;
    }

    public void setModuleguid(String moduleguid) {
        this.moduleguid = moduleguid;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(String updateMode) {
        this.updateMode = updateMode;
    }

    /** The row's key: the type for a notice, the conversation for IM. */
    public String getRowId() {
        // For example, emsgType 1 with msgId "m1" and typeId "t1" gives "m1", while emsgType 0
        // with the same values gives "t1".
        return emsgType == 1 ? msgId : typeId;
    }

    /**
     * Builds a fresh ContentValues on each call; several column names differ in case from their
     * fields (emsgtype, imtype, fromusername, typeid, typename, updatemode), so a new field needs
     * its column spelled here exactly as the table has it.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // RowId is derived rather than kept in a field, so changing emsgType, msgId or typeId
        // changes the key the row is written under.
        values.put("RowId", getRowId());
        // The int is stored as text, so emsgType 1 becomes "1".
        values.put("emsgtype", String.valueOf(emsgType));
        values.put("imtype", imType);
        values.put("isTop", top ? "1" : "0");
        values.put("isBlocked", blocked ? "1" : "0");
        values.put("msgId", msgId);
        values.put("msgType", msgType);
        values.put("msgTitle", msgTitle);
        values.put("msgContent", msgContent);
        values.put("msgDateTime", msgDateTime);
        values.put("msgDateTimeAfterParsed", msgDateTimeAfterParsed);
        values.put("iconUrl", iconUrl);
        values.put("tips", tips);
        values.put("status", status);
        values.put("fromusername", fromUsername);
        values.put("moduleguid", moduleguid);
        // For a notice, typeId is written both here and as RowId.
        values.put("typeid", typeId);
        values.put("typename", typeName);
        values.put("updatemode", updateMode);
        return values;
    }
}
