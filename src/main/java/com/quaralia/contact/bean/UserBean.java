package com.quaralia.contact.bean;

/**
 * A person of the synced address book, as lists show them (also a recent contact).
 */
public class UserBean {
    public String userguid;
    public String loginid;
    public String displayname;
    public String ouguid;
    public String ouname;
    public String baseouname;
    public String title;
    public String photourl;
    public String sequenceid;
    public String mobile;
    public String ordernumber;
    public String currentsecondou;
    public String remark;
}
