/*
 * Shows the personal-centre tab as an EJS page built from a config string in ConfigStorage,
 * choosing the logged-in or logged-out entry by isOfflineMode(). The page's h5appguid is logged
 * through a plugin call, then navigator, view and page are set up with the navigation bar hidden.
 */
package com.quaralia.workarea.project.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSPageFragment;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.workarea.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Custom_MainMineFragment extends EJSPageFragment {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        pageControl.getRootView().setBackground(null);
        setLayout(R.layout.ejs_fragment);
        String tabInfo = "";
        // my_center_login is read when isOfflineMode() is true and my_center_unlogin otherwise.
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
            tabInfo = ConfigStorage.INSTANCE.getString("my_center_login");
        } else {
            tabInfo = ConfigStorage.INSTANCE.getString("my_center_unlogin");
        }

        bean = new EJSBean(tabInfo);

        // Logging happens only when the parsed bean has a non-empty h5appguid, sent with type "2"
        // and no callback.
        if (bean != null && !TextUtils.isEmpty(bean.h5appguid)) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "write");
            params.put("log", bean.h5appguid);
            params.put("type", "2");
            PluginRouter.getInstance().dispatch(getContext(), "dailyrecords.provider.localOperation", params, (ResponseCallback<JsonObject>) null);
        }

        // These run after bean is set, since loading uses the chosen config.
        initNavigator();
        initView();
        loadPage();

        pageControl.getNbBar().hide();
    }
}
