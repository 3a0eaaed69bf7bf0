package com.quaralia.pagerouter.core.template;

import java.util.List;
import java.util.Map;

/**
 * A module's route root: files the module's route groups under their route-type keys.
 */
public interface IRouteRoot {
    void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes);
}
