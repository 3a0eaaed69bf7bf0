/*
 * Route group registered under the lowercased EXTEND_ACTIVITY route type name; it adds no routes
 * of its own.
 */
package com.quaralia.app.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

/**
 * Activity 类型的路由分组
 */
public class ActivityRouteGroup implements IRouteGroup {
    public static final String ACTIVITY_ROUTE_KEY = RouteType.EXTEND_ACTIVITY.toString().toLowerCase();

    @Override
    public void loadInto(Map<String, AbsMate> maps) {
    }
}
