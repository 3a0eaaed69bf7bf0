/*
 * Holds a platform URL and an app key, and converts them to and from a single comma-joined string.
 */
package com.quaralia.app.bean;

public class WorkPlatFormBean {

    String platFormUrl;

    String appKey;

    public String getPlatFormUrl() {
        return platFormUrl;
    }

    public void setPlatFormUrl(String platFormUrl) {
        this.platFormUrl = platFormUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public WorkPlatFormBean(String platFormUrl, String appKey) {
        this.platFormUrl = platFormUrl;
        this.appKey = appKey;
    }

    public WorkPlatFormBean() {
    }

    /**
     * Reads the argument, not this object, and a null field is written out as the text null.
     */
    public String toStrings(WorkPlatFormBean workPlatFormBean) {

        String str = workPlatFormBean.platFormUrl + "," + workPlatFormBean.getAppKey();

        return str;

    }

    public WorkPlatFormBean toBean(String str) {
        // The string needs a comma with text after it. "a,b" gives URL a and key b. "a" or "a,"
        // throws ArrayIndexOutOfBoundsException, and any text after a second comma is dropped.
        String[] strarr = str.split(",");
        String platFormUrl = strarr[0];
        String appKey = strarr[1];
        WorkPlatFormBean workPlatFormBean = new WorkPlatFormBean(platFormUrl, appKey);
        return workPlatFormBean;

    }

}
