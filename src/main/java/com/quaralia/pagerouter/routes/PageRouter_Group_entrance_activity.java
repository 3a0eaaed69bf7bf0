/*
 * Registers eight activity routes. loadInto puts one RouteMeta of type ACTIVITY per class into the
 * caller's map, all under group activity, each keyed by the same path string it passes to build.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.workarea.project.view.Custom_AuthActivity;
import com.quaralia.workarea.project.view.Custom_BindPhoneActivity;
import com.quaralia.workarea.project.view.Custom_IntroActivity;
import com.quaralia.workarea.project.view.Custom_LoginActivity;
import com.quaralia.workarea.project.view.Custom_MainActivity;
import com.quaralia.workarea.project.view.Custom_NotificationSettingActivity;
import com.quaralia.workarea.project.view.Custom_RegisterActivity;
import com.quaralia.workarea.project.view.Custom_SettingActivity;

import java.util.Map;

public class PageRouter_Group_entrance_activity implements IRouteGroup {

    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        // Each key must equal the third argument to build, or a lookup by key would return a meta
        // whose own path differs.
        atlas.put("/activity/auth", RouteMeta.build(RouteType.ACTIVITY, Custom_AuthActivity.class, "/activity/auth", "activity"));
        atlas.put("/activity/bingphone", RouteMeta.build(RouteType.ACTIVITY, Custom_BindPhoneActivity.class, "/activity/bingphone", "activity"));
        atlas.put("/activity/intronew", RouteMeta.build(RouteType.ACTIVITY, Custom_IntroActivity.class, "/activity/intronew", "activity"));
        // The workplatform activity group puts this same key, /activity/loginaccount, with a
        // different class. If both groups fill one map, Map.put keeps whichever group loads last.
        atlas.put("/activity/loginaccount", RouteMeta.build(RouteType.ACTIVITY, Custom_LoginActivity.class, "/activity/loginaccount", "activity"));
        // Several keys here end in /new and are distinct from the shorter keys of the workplatform
        // activity group, such as /activity/mainActivity, so both routes coexist.
        atlas.put("/activity/mainActivity/new", RouteMeta.build(RouteType.ACTIVITY, Custom_MainActivity.class, "/activity/mainActivity/new", "activity"));
        atlas.put("/activity/notice_setting/new", RouteMeta.build(RouteType.ACTIVITY, Custom_NotificationSettingActivity.class, "/activity/notice_setting/new", "activity"));
        atlas.put("/activity/register", RouteMeta.build(RouteType.ACTIVITY, Custom_RegisterActivity.class, "/activity/register", "activity"));
        atlas.put("/activity/systemsetting/new", RouteMeta.build(RouteType.ACTIVITY, Custom_SettingActivity.class, "/activity/systemsetting/new", "activity"));

    }
}
