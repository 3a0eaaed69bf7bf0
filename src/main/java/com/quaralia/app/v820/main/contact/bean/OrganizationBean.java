/*
 * Holds organization data as two separate lists: units in oulist and people in userlist, each a
 * flat record of Strings with a few typed fields. Units point to a parent through parentouguid and
 * signal further entries through haschildou and haschilduser. This class only stores those values
 * and never walks or loads a tree. Nothing in this type ties a user to a unit.
 */
package com.quaralia.app.v820.main.contact.bean;

import java.util.List;

/**
 * 组织架构bean
 *
 */
public class OrganizationBean {


    /**
     * Null until setOulist is called. getOulist returns the stored list itself, so changes made
     * through either reference are shared.
     */
    private List<OulistBean> oulist;

    private List<UserlistBean> userlist;

    /**
     * Returns the same list the setter stored, or null; no empty list is created by default.
     */
    public List<UserlistBean> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<UserlistBean> userlist) {
        this.userlist = userlist;
    }

    public List<OulistBean> getOulist() {
        return oulist;
    }

    public void setOulist(List<OulistBean> oulist) {
        this.oulist = oulist;
    }

    public static class OulistBean {
        /**
         * oucount and usercount are Strings, so arithmetic on them needs parsing, and an absent
         * value is null rather than 0.
         */
        private String oucount;
        private String ouguid;
        private String ouname;
        private String fullouname;
        private String parentouguid;
        private String ordernum;
        private String usercount;
        /**
         * haschildou and haschilduser are Strings, not booleans, so tests on them compare text and
         * must handle a null value.
         */
        private String haschildou;
        private String haschilduser;
        /**
         * Primitive int, unlike the String used for the same name in DimensionBean.ouList. It
         * defaults to 0 when never set, so an unset value cannot be told apart from an explicit 0.
         */
        private int ismyou;

        public String getOucount() {
            return oucount;
        }

        public void setOucount(String oucount) {
            this.oucount = oucount;
        }

        public int getIsmyou() {
            return ismyou;
        }

        public void setIsmyou(int ismyou) {
            this.ismyou = ismyou;
        }

        public String getOuguid() {
            return ouguid;
        }

        public void setOuguid(String ouguid) {
            this.ouguid = ouguid;
        }

        public String getFullouname() {
            return fullouname;
        }

        public void setFullouname(String fullouname) {
            this.fullouname = fullouname;
        }

        public String getUsercount() {
            return usercount;
        }

        public void setUsercount(String usercount) {
            this.usercount = usercount;
        }

        public String getParentouguid() {
            return parentouguid;
        }

        public void setParentouguid(String parentouguid) {
            this.parentouguid = parentouguid;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public void setOrdernum(String ordernum) {
            this.ordernum = ordernum;
        }

        public String getHaschildou() {
            return haschildou;
        }

        public void setHaschildou(String haschildou) {
            this.haschildou = haschildou;
        }

        public String getHaschilduser() {
            return haschilduser;
        }

        public void setHaschilduser(String haschilduser) {
            this.haschilduser = haschilduser;
        }

        public String getOuname() {
            return ouname;
        }

        public void setOuname(String ouname) {
            this.ouname = ouname;
        }
    }

    /**
     * Shares several field names with ContactPeopleDetailBean, such as userguid, displayname,
     * loginid and photoexist. Unlike that class it is not Serializable, so Java serialization of
     * an object holding one of these fails.
     */
    public static class UserlistBean {
        private String userguid;
        private String displayname;
        private String loginid;
        private String photourl;
        private String baseouname;
        /**
         * ordernumber is text, so sorting on it as a String puts "10" before "9".
         */
        private String ordernumber;
        private String title;
        private String sequenceid;
        private String state;
        private String ccworksequenceid;
        private String backgroundcolor;
        private String src;
        /**
         * Boxed Boolean: it is null when never set, so unboxing it without a check throws
         * NullPointerException.
         */
        private Boolean photoexist;

        public Boolean getPhotoexist() {
            return photoexist;
        }

        public void setPhotoexist(Boolean photoexist) {
            this.photoexist = photoexist;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getBackgroundcolor() {
            return backgroundcolor;
        }

        public void setBackgroundcolor(String backgroundcolor) {
            this.backgroundcolor = backgroundcolor;
        }

        public String getCcworksequenceid() {
            return ccworksequenceid;
        }

        public void setCcworksequenceid(String ccworksequenceid) {
            this.ccworksequenceid = ccworksequenceid;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getPhotourl() {
            return photourl;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
        }

        public String getUserguid() {
            return userguid;
        }

        public void setUserguid(String userguid) {
            this.userguid = userguid;
        }

        public String getLoginid() {
            return loginid;
        }

        public void setLoginid(String loginid) {
            this.loginid = loginid;
        }

        public String getBaseouname() {
            return baseouname;
        }

        public void setBaseouname(String baseouname) {
            this.baseouname = baseouname;
        }

        public String getDisplayname() {
            return displayname;
        }

        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }

        public String getOrdernumber() {
            return ordernumber;
        }

        public void setOrdernumber(String ordernumber) {
            this.ordernumber = ordernumber;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSequenceid() {
            return sequenceid;
        }

        public void setSequenceid(String sequenceid) {
            this.sequenceid = sequenceid;
        }
    }
}
