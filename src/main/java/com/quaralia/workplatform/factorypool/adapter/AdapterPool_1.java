/*
 * Maps three keys that AdapterPool_0 also uses to the Custom_ adapter classes in workarea.project,
 * building a new HashMap on each call.
 */
package com.quaralia.workplatform.factorypool.adapter;

import com.quaralia.map.MapInfoProvider;
import com.quaralia.workarea.project.adapter.Custom_MainPagerAdapter;
import com.quaralia.workarea.project.adapter.Custom_MainTabAdapter;
import com.quaralia.workarea.project.adapter.Custom_MineModuleAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdapterPool_1 implements MapInfoProvider
{
    public AdapterPool_1()
    {

    }

    @Override
    public HashMap getMapInfo()
    {
        Map map = new HashMap();
        // Which class wins for a shared key depends on how the providers' maps are merged.
        map.put("MainPagerAdapter",Custom_MainPagerAdapter.class);
        map.put("MainTabAdapter",Custom_MainTabAdapter.class);
        map.put("MineModuleAdapter",Custom_MineModuleAdapter.class);
        return (HashMap) map;

    }
}
