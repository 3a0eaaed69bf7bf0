/*
 * Maps a card entry onto IEpth5DetailBean, so card data can be read through the same accessors as
 * an app detail: appkey answers getAppid, cardguid answers getAppguid and cardname answers
 * getName. Fields without @SerializedName use Gson's default of matching the field name. Equality,
 * hashing and cloning work on the raw fields, and a clone gets its own params map.
 */
package com.quaralia.ejs.epth5.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Objects;

public class Epth5CardDetailBean implements IEpth5DetailBean {

    /**
     * Fields without initialisers stay null until set, so the getters below can return null.
     */
    protected String minih5type;//minih5类型
    protected String cardguid;
    protected String cardname; //name
    protected String downloadurl; //downloadUrl
    protected String updatetype; //realtime: 实时更新
    protected String appkey; //appid

    @SerializedName("isv")
    protected String isv = "";

    @SerializedName("isisv")
    protected String isisv = "";

    /**
     * Defaults to an empty map; getParams returns this same instance, so callers that change the
     * returned map change the bean.
     */
    @SerializedName("params")
    protected HashMap<String, String> params = new HashMap<>();

    protected String version;
    protected String md5;

    protected String appkeyalias;

    @Override
    public String getMinih5type() {
        return minih5type;
    }

    public void setMinih5type(String minih5type) {
        this.minih5type = minih5type;
    }

    public String getCardguid() {
        return cardguid;
    }

    public void setCardguid(String cardguid) {
        this.cardguid = cardguid;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        this.cardname = cardname;
    }

    @Override
    public String getDownloadUrl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public void setUpdatetype(String updatetype) {
        this.updatetype = updatetype;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    @Override
    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }


    /**
     * The card's appid is its appkey; appkeyalias is kept apart and is only returned by
     * getAppkeyalias.
     */
    @Override
    public String getAppid() {
        return appkey;
    }

    @Override
    public String getAppguid() {
        return cardguid;
    }

    @Override
    public String getName() {
        return cardname;
    }

    /**
     * Only the exact string "realtime" means update now; null or "RealTime" gives false.
     */
    @Override
    public boolean updateNow() {
        return TextUtils.equals(updatetype, "realtime");
    }

    /**
     * True only when isisv is exactly "1"; "", "true" or null all give false.
     */
    @Override
    public boolean getIsisv() {
        return TextUtils.equals("1", isisv);
    }

    @Override
    public String getIsv() {
        return isv;
    }

    @Override
    public String getAppkeyalias() {
        return appkeyalias;
    }


    @Override
    public String toString() {
        return "Epth5CardDetailBean{" +
                "minih5type='" + minih5type + '\'' +
                ", cardguid='" + cardguid + '\'' +
                ", cardname='" + cardname + '\'' +
                ", downloadurl='" + downloadurl + '\'' +
                ", updatetype='" + updatetype + '\'' +
                ", appkey='" + appkey + '\'' +
                ", isv='" + isv + '\'' +
                ", isisv='" + isisv + '\'' +
                ", params=" + params +
                ", version='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", appkeyalias=" + appkeyalias + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Epth5CardDetailBean that = (Epth5CardDetailBean) o;
        // appkeyalias is left out of equality and out of hashCode, so two cards that differ only
        // in it are equal.
        return Objects.equals(minih5type, that.minih5type) && Objects.equals(cardguid, that.cardguid) && Objects.equals(cardname, that.cardname) && Objects.equals(downloadurl, that.downloadurl) && Objects.equals(updatetype, that.updatetype) && Objects.equals(appkey, that.appkey) && Objects.equals(isv, that.isv) && Objects.equals(isisv, that.isisv) && Objects.equals(params, that.params) && Objects.equals(version, that.version) && Objects.equals(md5, that.md5);
    }

    @Override
    public int hashCode() {
        return Objects.hash(minih5type, cardguid, cardname, downloadurl, updatetype, appkey, isv, isisv, params, version, md5);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone copies fields shallowly and then gives params a new HashMap with the same
        // entries, so adding or removing a param on the clone leaves the original untouched. The
        // String keys and values are immutable and can be shared. A null params stays null in the
        // clone.
        Object obj = super.clone();
        if (obj instanceof Epth5CardDetailBean) {
            Epth5CardDetailBean bean = (Epth5CardDetailBean) obj;
            if (this.params != null) {
                bean.params = new HashMap<>(this.params);
            }
        }

        return obj;
    }
}
