package com.quaralia.app.bean;

import java.io.Serializable;

/** The answer of the app update checks: the newest version, where to download it, its MD5, whether it is forced (1) and what changed. */
public class UpdateBean implements Serializable {
    public String version;
    public String downloadurl;
    public String md5;
    public int isforce;
    public String updatedesc;
}
