/*
 * Supplies a second name-to-presenter-class table whose four keys reuse names that PresenterPool_0
 * also defines, pointing them at Custom_ classes. A new map is built on each call.
 */
package com.quaralia.workplatform.factorypool.presenter;

import com.quaralia.map.MapInfoProvider;
import com.quaralia.workarea.project.presenter.Custom_InitPresenterV8;
import com.quaralia.workarea.project.presenter.Custom_MainPresenter;
import com.quaralia.workarea.project.presenter.Custom_MainStatusPresenter;
import com.quaralia.workarea.project.presenter.Custom_OtherSettingPresenter;

import java.util.HashMap;
import java.util.Map;

public class PresenterPool_1 implements MapInfoProvider {
    public PresenterPool_1() {
    }

    @Override
    public HashMap getMapInfo() {
        Map map = new HashMap();
        // A putAll of this map onto a PresenterPool_0 map swaps these four keys to the Custom_
        // classes. Applying them in the other order keeps the original classes.
        map.put("InitPresenterV8", Custom_InitPresenterV8.class);
        map.put("MainPresenter", Custom_MainPresenter.class);
        map.put("MainStatusPresenter", Custom_MainStatusPresenter.class);
        map.put("OtherSettingPresenter", Custom_OtherSettingPresenter.class);
        return (HashMap) map;
    }
}
