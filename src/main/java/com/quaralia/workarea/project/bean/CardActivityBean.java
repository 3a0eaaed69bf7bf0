package com.quaralia.workarea.project.bean;

/**
 * One entry of the activities card (szystPolicy/getAppActivity "activitylist").
 */
public class CardActivityBean {

    private String name;
    private String weburl;
    private String pictureurl;

    public String getName() {
        return name;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getPictureurl() {
        return pictureurl;
    }
}
