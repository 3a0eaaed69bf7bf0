/*
 * Registers three function routes into the caller's map, each a FuncMate of type FUNC filed under
 * group func. Each key is the same string as the path passed to build, so the two must change
 * together.
 */
package com.quaralia.pagerouter.funcs;

import com.quaralia.app.routes.func.CreateGroupFunc;
import com.quaralia.app.routes.func.ScanFunc;
import com.quaralia.app.routes.func.SearchFunc;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.FuncMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

public class PageRouter_Group_workplatform_func implements IRouteGroup {

    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        atlas.put("/func/createGroup", FuncMate.build(RouteType.FUNC, CreateGroupFunc.class, "/func/createGroup", "func"));
        atlas.put("/func/scan", FuncMate.build(RouteType.FUNC, ScanFunc.class, "/func/scan", "func"));
        atlas.put("/func/search", FuncMate.build(RouteType.FUNC, SearchFunc.class, "/func/search", "func"));

    }
}
