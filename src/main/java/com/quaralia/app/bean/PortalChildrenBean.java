/*
 * Portal entry holding a name, a parent guid and its own guid, plus layout spacing values stored
 * as strings.
 */
package com.quaralia.app.bean;

import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.device.DensityUtil;

/**
 * portaljson管理信息
 */
public class PortalChildrenBean {
    public String portalname;
    public String parentportalguid;
    public String portalguid;
    protected String cardspace;
    protected String firstcardtop;
    protected String iconimgurl;

    public String getIconimgurl() {
        return iconimgurl;
    }

    public void setIconimgurl(String iconimgurl) {
        this.iconimgurl = iconimgurl;
    }

    /**
     * The stored string goes through StringUtil.toIntWithDefault with default 0 and then through
     * DensityUtil.dp2px; getFirstCardTop does the same for firstcardtop.
     */
    public int getCardSpace() {
        return DensityUtil.dp2px(StringUtil.toIntWithDefault(cardspace, 0));
    }

    public int getFirstCardTop() {
        return DensityUtil.dp2px(StringUtil.toIntWithDefault(firstcardtop, 0));
    }
}
