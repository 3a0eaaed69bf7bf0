/*
 * Wraps CmccQuickLoginHelper's token request so a caller receives the one-tap login token through
 * a ResponseCallback.
 */
package com.quaralia.workarea.project.presenter;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.cmcc.CmccQuickLoginHelper;

public class Custom_QuickLoginPresenter {

    private Context mContext;

    public Custom_QuickLoginPresenter(Context context) {
        mContext = context;
    }

    /**
     * 获取一键登录token
     */
    public void requestToken(ResponseCallback<String> callBack) {
        CmccQuickLoginHelper.getInstance().getQuickLoginToken(new CmccQuickLoginHelper.QuickLoginListener() {
            @Override
            public void onFinish(int code, String token) {
                //back status,token
                LogFacade.debug(()->"requestToken" + code);
                try {
                    // Code 1 is the only success. Any other code fails with error code 0, and the
                    // helper's token string is passed as the message. If the callback itself
                    // throws, onFailure is called again with the login_fail text.
                    if (code == 1) {
                        callBack.onResponse(token);
                    } else {
                        callBack.onFailure(0, token, null);
                    }
                } catch (Exception e) {
                    callBack.onFailure(0, mContext.getString(R.string.login_fail), null);
                }
            }
        });
    }
}
