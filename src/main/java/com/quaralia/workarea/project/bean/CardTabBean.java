package com.quaralia.workarea.project.bean;

import java.util.List;

/**
 * One tab of the tabbed picture card with the entries it shows.
 */
public class CardTabBean {

    private String title;
    private List<CardGridBean> datas;

    public String getTitle() {
        return title;
    }

    public List<CardGridBean> getDatas() {
        return datas;
    }
}
