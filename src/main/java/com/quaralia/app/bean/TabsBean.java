package com.quaralia.app.bean;

import java.io.Serializable;

/**
 * One tab of the main screen, as system/tablist lists it: type "0" a native page at the route {@link #android},
 * "1" a web page at {@link #h5}, "2" a mini program at {@link #minih5}; its name, icons and colours in the bottom
 * bar; {@link #obj} extra data handed to a native page.
 */
public class TabsBean implements Serializable {
    public String tabguid;
    public String name;
    public String type;
    public String android;
    public String h5;
    public String minih5;
    public String applicationguid;
    public Object obj;
    public int ismaindefault;
    public String selecticonimgurl;
    public String unselecticonimgurl;
    public String selecttextcolor;
    public String unselecttextcolor;
    public String bartxtcolor;
}
