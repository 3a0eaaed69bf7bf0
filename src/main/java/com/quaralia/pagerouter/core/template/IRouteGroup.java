package com.quaralia.pagerouter.core.template;

import com.quaralia.pagerouter.annotation.bean.AbsMate;

import java.util.Map;

/**
 * A group of routes: puts each path with its route into the atlas.
 */
public interface IRouteGroup {
    void loadInto(Map<String, AbsMate> atlas);
}
