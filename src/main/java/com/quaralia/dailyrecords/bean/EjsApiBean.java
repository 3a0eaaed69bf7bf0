/*
 * Mutable holder for one reported log entry: three string fields, each exposed through a plain
 * getter and setter with no validation, so any field stays null until it is set.
 */
package com.quaralia.dailyrecords.bean;

public class EjsApiBean {
    //    日志名字
    private String ejsapi;
    //    是否上报成功
    private String successorfail;
    //    操作人
    private String belong;

    public String getEjsapi() {
        return ejsapi;
    }

    public void setEjsapi(String ejsapi) {
        this.ejsapi = ejsapi;
    }

    public String getSuccessorfail() {
        return successorfail;
    }

    public void setSuccessorfail(String successorfail) {
        this.successorfail = successorfail;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }
}
