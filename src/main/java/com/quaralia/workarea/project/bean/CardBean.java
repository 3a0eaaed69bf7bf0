package com.quaralia.workarea.project.bean;

/**
 * One custom home card from the "cards_1.2.7" start parameter: its type code ("0" news ... "6" web
 * card), the config key of its own data, and the links of its "all" button and of its rows.
 */
public class CardBean {

    private String type;
    private String cardID;
    private String title;
    private String allUrl;
    private String itemUrl;

    public String getType() {
        return type;
    }

    public String getCardID() {
        return cardID;
    }

    public String getTitle() {
        return title;
    }

    public String getAllUrl() {
        return allUrl;
    }

    public String getItemUrl() {
        return itemUrl;
    }
}
