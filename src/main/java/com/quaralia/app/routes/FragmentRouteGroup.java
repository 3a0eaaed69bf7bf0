/*
 * Route group registered under the lowercased EXTEND_FRAGMENT route type name; its loadInto adds
 * no routes.
 */
package com.quaralia.app.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

public class FragmentRouteGroup implements IRouteGroup {
    public static final String FRAGMENT_ROUTE_KEY = RouteType.EXTEND_FRAGMENT.toString().toLowerCase();

    @Override
    public void loadInto(Map<String, AbsMate> maps) {
    }
}
