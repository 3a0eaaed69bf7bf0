package com.quaralia.workarea.project.bean;

/**
 * One picture entry of a grid or tab card; buttontype "1" takes a whole page.
 */
public class CardGridBean {

    private String title;
    private String imgurl;
    private String pageurl;
    private String buttontype;
    private String android_urlscheme;

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getPageurl() {
        return pageurl;
    }

    public String getButtontype() {
        return buttontype;
    }

    public String getAndroid_urlscheme() {
        return android_urlscheme;
    }
}
