package com.quaralia.ejs.epth5.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The server's detail of an applet or card package: identity, version and where to download it.
 */
public interface IEpth5DetailBean extends Serializable, Cloneable {
    String getAppid();

    String getAppguid();

    String getName();

    String getVersion();

    String getDownloadUrl();

    String getMd5();

    String getMinih5type();

    HashMap<String, String> getParams();

    boolean getIsisv();

    String getIsv();

    String getAppkeyalias();

    /**
     * True when the new version must be taken at once (update type "realtime").
     */
    boolean updateNow();

    Object clone() throws CloneNotSupportedException;
}
