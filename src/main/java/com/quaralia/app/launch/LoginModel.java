package com.quaralia.app.launch;

import android.content.Context;

import com.quaralia.app.impl.ILogin;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The older login screen's model (LoginPresenter): account login, the user's info and the server's tab list for
 * the user as the account login does them; password login through the sso plugin; logout drops the sso tokens,
 * clearing the login state forgets the kept user info.
 */
public class LoginModel extends LoginAccountImpl implements ILogin.LoginModel {

    @Override
    public void checkServer(Context context, ResponseCallback<JsonObject> callback) {
        requestAccountInfo(callback);
    }

    @Override
    public void requestLoginInfo(ResponseCallback<JsonObject> callback) {
        requestAccountLogin(AppContext.getApplication(), callback);
    }

    @Override
    public void loginWithPassword(Context context, String userNumber, String phoneToken, String mac, ResponseCallback callback) {
        new LoginSmsValidateModel(userNumber).login(context, phoneToken, Collections.singletonMap("mac", mac), callback);
    }

    @Override
    public void logout() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "destroySsoModel");
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "sso.provider.localOperation", params, null);
    }

    @Override
    public void clearLoginState() {
        ServiceLocator.requireService(ICommonInfoProvider.class).setCookie("");
    }

    @Override
    public String getAccessToken() {
        return ServiceLocator.requireService(ICommonInfoProvider.class).getAccessToken();
    }
}
