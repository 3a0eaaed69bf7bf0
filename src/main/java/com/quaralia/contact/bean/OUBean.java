package com.quaralia.contact.bean;

/**
 * A department of the synced address book.
 */
public class OUBean {
    public String ouguid;
    public String ouname;
    public String parentouguid;
    public String ordernum;
    public String oucode;
    public String fullouname;
    public String usercount;
    public String haschildou;
    public String haschilduser;
}
