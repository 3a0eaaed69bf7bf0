/*
 * Adds the ui module's activity group class to the shared route index under the "activity" key,
 * appending to any list that an earlier root already put there.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Route root of the ui module (module name "ui" in the Application's module list).
 */
public class PageRouter_Root_ui implements IRouteRoot {
    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes) {
        List<Class<? extends IRouteGroup>> classes_activity = routes.get("activity");
        // A list is created only when none exists, so roots loaded in any order each keep their
        // groups under the same key.
        if (classes_activity == null) {
            classes_activity = new ArrayList<>();
        }
        classes_activity.add(PageRouter_Group_ui_activity.class);
        routes.put("activity", classes_activity);
    }
}
