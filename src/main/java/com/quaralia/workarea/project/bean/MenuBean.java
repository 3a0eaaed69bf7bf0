package com.quaralia.workarea.project.bean;

/**
 * One entry of the applet menu: its title and either a picture URL (img) or a local icon.
 */
public class MenuBean {

    private String title;
    private String img;
    private int icon;

    public MenuBean(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public int getIcon() {
        return icon;
    }
}
