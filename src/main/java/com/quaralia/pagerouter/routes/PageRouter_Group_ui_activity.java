/*
 * Registers the ui module's three activity routes into the route atlas, each under its own path,
 * as the group class that PageRouter_Root_ui files under the "activity" key.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;

import java.util.Map;

/**
 * Activity routes of the ui module.
 */
public class PageRouter_Group_ui_activity implements IRouteGroup {

    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        // Each path is both the map key and the path inside its RouteMeta, with group "activity";
        // because this is Map.put, a later group that loads the same path replaces this entry.
        atlas.put("/activity/fileChoose2Activity", RouteMeta.build(RouteType.ACTIVITY, FileChoose2Activity.class, "/activity/fileChoose2Activity", "activity"));
        atlas.put("/activity/fingerLoginActivity", RouteMeta.build(RouteType.ACTIVITY, FingerLoginActivity.class, "/activity/fingerLoginActivity", "activity"));
        atlas.put("/activity/gestureLoginActivity", RouteMeta.build(RouteType.ACTIVITY, GestureLoginActivity.class, "/activity/gestureLoginActivity", "activity"));
    }
}
