/*
 * Registers two fragment routes. loadInto puts a RouteMeta of type FRAGMENT for each class into
 * the caller's map under group fragment, keyed by the same path it hands to build.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.workarea.project.view.Custom_MainMineFragment;
import com.quaralia.workarea.project.view.Custom_MainModuleFragment;

import java.util.Map;

public class PageRouter_Group_entrance_fragment implements IRouteGroup {

    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        // Both keys end in /new, and a lookup must use the full string.
        atlas.put("/fragment/mainmine/new", RouteMeta.build(RouteType.FRAGMENT, Custom_MainMineFragment.class, "/fragment/mainmine/new", "fragment"));
        atlas.put("/fragment/mainmodule/new", RouteMeta.build(RouteType.FRAGMENT, Custom_MainModuleFragment.class, "/fragment/mainmodule/new", "fragment"));

    }
}
