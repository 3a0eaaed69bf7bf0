package com.quaralia.pagerouter.annotation.bean;

/**
 * One route: its type, the class it opens and the path and group it is filed under.
 */
public abstract class AbsMate {
    private RouteType type;
    private Class<?> destination;
    private String path;
    private String group;

    public RouteType getType() {
        return type;
    }

    public void setType(RouteType type) {
        this.type = type;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
