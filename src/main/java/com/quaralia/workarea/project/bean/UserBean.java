/*
 * Holds a user's account fields: login id, mobile, user type, guid, card number, display name,
 * pushed and ou guid. All are Strings with a plain getter and setter, start as null and are never
 * checked.
 */
package com.quaralia.workarea.project.bean;

public class UserBean {
    private String loginid;
    private String mobile;
    private String usertype;
    private String userguid;
    private String cardnum;
    private String displayname;

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getUserguid() {
        return userguid;
    }

    public void setUserguid(String userguid) {
        this.userguid = userguid;
    }

    public String getCardnum() {
        return cardnum;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    /**
     * pushed is kept as text like the other fields. Nothing here turns it into a boolean.
     */
    private String pushed;

    public String getPushed() {
        return pushed;
    }

    public void setPushed(String pushed) {
        this.pushed = pushed;
    }

    private String ouguid;

    public String getOuguid() {
        return ouguid;
    }

    public void setOuguid(String ouguid) {
        this.ouguid = ouguid;
    }
}
