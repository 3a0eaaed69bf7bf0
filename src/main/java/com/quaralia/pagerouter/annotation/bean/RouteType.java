package com.quaralia.pagerouter.annotation.bean;

/**
 * What a route opens. Route roots file their groups under the lower-case name of a type.
 */
public enum RouteType {
    ACTIVITY,
    FRAGMENT,
    FUNC,
    EXTEND_ACTIVITY,
    EXTEND_FRAGMENT
}
