package com.quaralia.app.bean;

import java.util.List;

/**
 * One portal group from system/getportal: its name and the portals it holds.
 */
public class PortalBean {
    public String portalname;
    public List<PortalChildrenBean> children;

    public List<PortalChildrenBean> getChildren() {
        return children;
    }
}
