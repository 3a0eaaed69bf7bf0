package com.quaralia.message.bean;

import com.google.gson.Gson;

/**
 * The push part of a message: what a notification shows and what opening it does.
 */
public class PushInfoBean {
    public String title;
    public String content;
    public String icon;
    public String url;
    public String urltype;
    public String androidenter;
    public Object params;

    public String toJson() {
        return new Gson().toJson(this);
    }
}
