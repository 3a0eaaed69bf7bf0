/*
 * Holds an app's detail record as read from JSON, each field bound to its key by @SerializedName,
 * and exposes it through IEpth5DetailBean. Every field starts non-null: strings at "", params as
 * an empty map and updatetype at "realtime". copyFrom overwrites most fields from another
 * instance. equals, hashCode and clone work on a subset of the fields, and a clone gets its own
 * params map.
 */
package com.quaralia.ejs.epth5.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Objects;

public class Epth5DetailBean implements IEpth5DetailBean {

    @SerializedName("appguid")
    protected String appguid = "";//应用guid

    @SerializedName("minih5type")
    protected String minih5type = "";//应用类型

    @SerializedName("appid")
    protected String appid = "";//appid

    @SerializedName("version")
    protected String version = "";// 版本号

    /**
     * Starts at "realtime", so updateNow is true unless another value is set.
     */
    @SerializedName("updatetype")
    protected String updatetype = "realtime";//realtime: 实时更新（默认）

    @SerializedName("name")
    protected String name = "";//应用名称

    @SerializedName("icon")
    protected String icon = "";//应用图标

    @SerializedName("downloadurl")
    protected String downloadUrl = "";// 代码包下载地址

    /**
     * getParams returns this same instance and copyFrom shares it by reference, so changes made
     * through either reach this bean.
     */
    @SerializedName("params")
    protected HashMap<String, String> params = new HashMap<>();

    @SerializedName("isv")
    protected String isv = "";

    @SerializedName("source")
    protected String source = "";

    @SerializedName("isisv")
    protected String isisv = "";//是否是isv，"1" 表示是

    /**
     * The JSON key is "desc" while the Java field and its accessors use des.
     */
    @SerializedName("desc")
    protected String des = "";//应用描述

    @SerializedName("md5")
    protected String md5 = "";//应用包校验md5

    @SerializedName("appkeyalias")
    protected String appkeyalias = "";//appkey的别名

    @SerializedName("filingnumber")
    protected String filingnumber = "";

    @SerializedName("filingnumberqueryurl")
    protected String filingnumberqueryurl = "";

    public Epth5DetailBean() {
    }

    @Override
    public String getAppid() {
        return appid;
    }

    @Override
    public String getAppguid() {
        return appguid;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public String getMinih5type() {
        return minih5type;
    }

    public String getUpdatetype() {
        return updatetype;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * True only for exactly "1"; the default "" gives false.
     */
    @Override
    public boolean getIsisv() {
        return TextUtils.equals("1", isisv);
    }

    @Override
    public String getIsv() {
        return isv;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    @Override
    public String getAppkeyalias() {
        return appkeyalias;
    }

    public void setAppkeyalias(String appkeyalias) {
        this.appkeyalias = appkeyalias;
    }

    public String getFilingnumber() {
        return filingnumber;
    }

    public void setFilingnumber(String filingnumber) {
        this.filingnumber = filingnumber;
    }

    public String getFilingnumberqueryurl() {
        return filingnumberqueryurl;
    }

    public void setFilingnumberqueryurl(String filingnumberqueryurl) {
        this.filingnumberqueryurl = filingnumberqueryurl;
    }

    /**
     * Case-sensitive match against "realtime"; with the default updatetype this is true.
     */
    @Override
    public boolean updateNow() {
        return TextUtils.equals(updatetype, "realtime");
    }

    /**
     * Copies field by field from data, which must not be null. params is assigned by reference, so
     * both beans then share one map. filingnumber and filingnumberqueryurl are not copied and keep
     * this bean's values.
     */
    public void copyFrom(Epth5DetailBean data) {
        this.appguid = data.appguid;
        this.appid = data.appid;
        this.version = data.version;
        this.updatetype = data.updatetype;
        this.minih5type = data.minih5type;
        this.name = data.name;
        this.icon = data.icon;
        this.downloadUrl = data.downloadUrl;
        this.isv = data.isv;
        this.isisv = data.isisv;
        this.source = data.source;
        this.des = data.des;
        this.md5 = data.md5;
        this.params = data.params;
        this.appkeyalias = data.appkeyalias;
    }

    @Override
    public String toString() {
        return "Epth5DetailBean{" +
                "appguid='" + appguid + '\'' +
                ", minih5type='" + minih5type + '\'' +
                ", appid='" + appid + '\'' +
                ", version='" + version + '\'' +
                ", updatetype='" + updatetype + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", params=" + params +
                ", isv='" + isv + '\'' +
                ", isisv='" + isisv + '\'' +
                ", des='" + des + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Epth5DetailBean that = (Epth5DetailBean) o;
        // source, appkeyalias and the two filing fields are not compared, and hashCode uses the
        // same thirteen fields, so equal beans always hash equally.
        return Objects.equals(appguid, that.appguid) && Objects.equals(minih5type, that.minih5type) && Objects.equals(appid, that.appid) && Objects.equals(version, that.version) && Objects.equals(updatetype, that.updatetype) && Objects.equals(name, that.name) && Objects.equals(icon, that.icon) && Objects.equals(downloadUrl, that.downloadUrl) && Objects.equals(params, that.params) && Objects.equals(isv, that.isv) && Objects.equals(isisv, that.isisv) && Objects.equals(des, that.des) && Objects.equals(md5, that.md5);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appguid, minih5type, appid, version, updatetype, name, icon, downloadUrl, params, isv, isisv, des, md5);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy plus a fresh params map holding the same entries, so the clone's params can
        // change independently; every other field is an immutable String.
        Object obj = super.clone();
        if (obj instanceof Epth5DetailBean) {
            Epth5DetailBean bean = (Epth5DetailBean) obj;
            if (this.params != null) {
                bean.params = new HashMap<>(this.params);
            }
        }

        return obj;
    }
}
