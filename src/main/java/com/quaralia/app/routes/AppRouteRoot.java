/*
 * Registers the activity and fragment route groups in the router root map, each under its route
 * type key. Each group is added to any group list already stored under that key.
 */
package com.quaralia.app.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * App 导航 Root
 */

public class AppRouteRoot implements IRouteRoot {

    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> maps) {

        // 添加Activity 类型的Group
        List<Class<? extends IRouteGroup>> activityGroupList = maps.get(ActivityRouteGroup.ACTIVITY_ROUTE_KEY);
        if (activityGroupList == null) {
            activityGroupList = new ArrayList<>();
        }
        // Each call appends, so calling loadInto twice on one map lists the group class twice.
        activityGroupList.add(ActivityRouteGroup.class);
        // The put is needed because a newly created list is not in the map yet.
        maps.put(ActivityRouteGroup.ACTIVITY_ROUTE_KEY, activityGroupList);

        // 添加Fragment类型的Group
        List<Class<? extends IRouteGroup>> fragmentGroupList = maps.get(FragmentRouteGroup.FRAGMENT_ROUTE_KEY);
        if (fragmentGroupList == null) {
            fragmentGroupList = new ArrayList<>();
        }

        fragmentGroupList.add(FragmentRouteGroup.class);
        maps.put(FragmentRouteGroup.FRAGMENT_ROUTE_KEY, fragmentGroupList);
    }
}
