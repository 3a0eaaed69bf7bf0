package com.quaralia.workarea.project.bean;

/**
 * What a click is recorded as: the app's name and its kind (1 core app, 2 banner).
 */
public class RecordBean {

    private String app;
    private int appType;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}
