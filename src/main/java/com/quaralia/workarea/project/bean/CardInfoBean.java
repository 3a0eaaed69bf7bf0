package com.quaralia.workarea.project.bean;

/**
 * One news title of the news card ("publishlist").
 */
public class CardInfoBean {

    private String rowguid;
    private String title;

    public String getRowguid() {
        return rowguid;
    }

    public String getTitle() {
        return title;
    }
}
