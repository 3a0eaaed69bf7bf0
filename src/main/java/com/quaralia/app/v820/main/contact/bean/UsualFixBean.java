/*
 * Carries one starred contact's fields as read-only values. It has no setters and no constructor
 * beyond the default, so its fields are filled only by reflection, for example when a JSON library
 * builds it.
 */
package com.quaralia.app.v820.main.contact.bean;

/**
 * 常用联系人: one starred user as starUserList lists it (userlist).
 */
public class UsualFixBean {
    private String userguid;
    private String displayname;
    private String mobile;
    private String photourl;
    private String src;
    private String backgroundcolor;
    /**
     * A boxed Boolean, so it is null when the field is absent, and unboxing it directly then
     * throws NullPointerException.
     */
    private Boolean photoexist;
    private String baseouname;
    private String title;
    private String ccworksequenceid;
    private String sequenceid;

    public String getUserguid() {
        return userguid;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getSrc() {
        return src;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public Boolean getPhotoexist() {
        return photoexist;
    }

    public String getBaseouname() {
        return baseouname;
    }

    public String getTitle() {
        return title;
    }

    public String getCcworksequenceid() {
        return ccworksequenceid;
    }

    public String getSequenceid() {
        return sequenceid;
    }
}
