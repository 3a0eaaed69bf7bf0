package com.quaralia.workarea.project.bean;

/** The home advert of szystPolicy/getAppPicture: shown when status is 1, its picture, its link and its name. */
public class PictureBean {
    private int status;
    private String name;
    private String pictureurl;
    private String weburl;

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public String getWeburl() {
        return weburl;
    }
}
