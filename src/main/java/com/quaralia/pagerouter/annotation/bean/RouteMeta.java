package com.quaralia.pagerouter.annotation.bean;

/**
 * A page route (activity or fragment) as the route groups register it.
 */
public class RouteMeta extends AbsMate {

    public static RouteMeta build(RouteType type, Class<?> destination, String path, String group) {
        RouteMeta meta = new RouteMeta();
        meta.setType(type);
        meta.setDestination(destination);
        meta.setPath(path);
        meta.setGroup(group);
        return meta;
    }
}
