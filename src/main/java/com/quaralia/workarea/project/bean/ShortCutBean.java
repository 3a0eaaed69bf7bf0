/*
 * Describes one shortcut entry with its name, type, H5 address, per-platform icon and agreement
 * fields, login flag and program id. It can be ordered by ordernum so a list of entries sorts into
 * display order. All fields except ordernum are Strings with plain accessors and no checks.
 */
package com.quaralia.workarea.project.bean;

public class ShortCutBean implements Comparable<ShortCutBean> {

    private String androidagree;
    private String iosagree;
    private String appname;
    private String apptype;
    private String h5addr;
    private String androidiconaddr;
    private String iosiconaddr;
    /**
     * Unset, this reads 0, so entries without an order sort before any with a positive number.
     */
    private int ordernum;
    /**
     * A String, not a boolean, so callers compare its text and must allow for null.
     */
    private String islogin;
    private String programid;

    public String getProgramid() {
        return programid;
    }

    public void setProgramid(String programid) {
        this.programid = programid;
    }

    public String getIslogin() {
        return islogin;
    }

    public void setIslogin(String islogin) {
        this.islogin = islogin;
    }

    public String getAndroidiconaddr() {
        return androidiconaddr;
    }

    public void setAndroidiconaddr(String androidiconaddr) {
        this.androidiconaddr = androidiconaddr;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getApptype() {
        return apptype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public String getAndroidagree() {
        return androidagree;
    }

    public void setAndroidagree(String androidagree) {
        this.androidagree = androidagree;
    }

    public String getIosiconaddr() {
        return iosiconaddr;
    }

    public void setIosiconaddr(String iosiconaddr) {
        this.iosiconaddr = iosiconaddr;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public String getIosagree() {
        return iosagree;
    }

    public void setIosagree(String iosagree) {
        this.iosagree = iosagree;
    }

    public String getH5addr() {
        return h5addr;
    }

    public void setH5addr(String h5addr) {
        this.h5addr = h5addr;
    }

    @Override
    public int compareTo(ShortCutBean shortCutBean) {
        // Subtracting gives ascending order by ordernum: for example 3 against 5 returns -2, so
        // the entry numbered 3 sorts first. Equal numbers return 0, and Collections.sort is
        // stable, so such entries keep their existing relative order.
        return this.ordernum - shortCutBean.ordernum;
    }
}
