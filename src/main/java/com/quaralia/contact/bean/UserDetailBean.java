/*
 * A plain holder whose public field names are the JSON keys that Gson reads and writes directly.
 * ContactDataSource stores it whole as JSON. It can also read a synced person's stored JSON into
 * it, which leaves the detail-only fields null.
 */
package com.quaralia.contact.bean;

/**
 * A person's details as the address-book server answers them, kept for offline reading.
 */
public class UserDetailBean {
    public String userguid;
    public String loginid;
    public String displayname;
    public String ouguid;
    public String ouname;
    public String baseouname;
    public String title;
    public String sequenceid;
    public String photourl;
    public String mobile;
    public String shortmobile;
    public String telephoneoffice;
    public String telephonehome;
    public String email;
    public String sex;
    public String fax;
    public String postaladdress;
    public String isstaruser;
    public String currentsecondou;
    public String remark;
}
