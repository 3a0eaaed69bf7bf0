/*
 * Registers group loader classes under the names "activity" and "fragment". For each name it
 * reuses the caller's list or creates one, then appends the matching PageRouter_Group_entrance_*
 * class. Loading twice adds each class twice.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageRouter_Root_entrance implements IRouteRoot {
    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        //activity
        List<Class<? extends IRouteGroup>> classes_activity = routes.get("activity");
        if (classes_activity == null) {
            classes_activity = new ArrayList<>();
        }
        classes_activity.add(PageRouter_Group_entrance_activity.class);
        // The put only matters for a newly created list; for an existing one it stores the same
        // object again.
        routes.put("activity", classes_activity);
        //fragment
        List<Class<? extends IRouteGroup>> classes_fragment = routes.get("fragment");
        if (classes_fragment == null) {
            classes_fragment = new ArrayList<>();
        }
        classes_fragment.add(PageRouter_Group_entrance_fragment.class);
        routes.put("fragment", classes_fragment);
    }
}
