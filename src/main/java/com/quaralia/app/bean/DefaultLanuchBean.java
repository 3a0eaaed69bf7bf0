package com.quaralia.app.bean;

import java.io.Serializable;

/**
 * The default launch picture of system/appstartparams ("launchpic" → "default"): one picture URL per screen kind
 * (each with a "filename=" query that names the downloaded file), how long it shows in seconds and whether it
 * fills the whole screen (1), and the page a tap on it opens (url).
 */
public class DefaultLanuchBean implements Serializable {
    public String phone;
    public String pad_horizontal;
    public String pad_vertical;
    public String during;
    public int isfull;
    public String url;
}
