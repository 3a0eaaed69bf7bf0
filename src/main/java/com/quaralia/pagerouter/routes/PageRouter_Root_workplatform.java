/*
 * Files the work platform module's three route groups into the shared index: the activity,
 * fragment and function groups each go under their matching key through one append helper.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.quaralia.pagerouter.funcs.PageRouter_Group_workplatform_func;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Root of the work platform module ("workplatform"): its activity, fragment and function groups.
 */
public class PageRouter_Root_workplatform implements IRouteRoot {
    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        add(routes, "activity", PageRouter_Group_workplatform_activity.class);
        add(routes, "fragment", PageRouter_Group_workplatform_fragment.class);
        add(routes, "func", PageRouter_Group_workplatform_func.class);
    }

    /**
     * Appends one group class to the list under key and creates the list only when it is absent;
     * for example, after PageRouter_Root_ui has run, "activity" holds its group first and then
     * this module's.
     */
    private static void add(Map<String, List<Class<? extends IRouteGroup>>> routes, String key,
                            Class<? extends IRouteGroup> group) {
        List<Class<? extends IRouteGroup>> groups = routes.get(key);
        if (groups == null) {
            groups = new ArrayList<>();
        }
        groups.add(group);
        routes.put(key, groups);
    }
}
