/*
 * Forwards a password change (old, new and confirmation values) to a LoginSetNewPwdModel it
 * creates itself and maps the result onto the view. Success calls onPasswordChanged, and any
 * failure calls onPasswordError with the error details dropped. The lifecycle methods do nothing,
 * and the model, view and host are fixed when it is built.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.impl.ILoginSetNewPwd;
import com.quaralia.app.launch.LoginSetNewPwdModel;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

public class LoginSetNewPwdPresenter implements ILoginSetNewPwd.IPresenter {
    private final ILoginSetNewPwd.SetNewPwdModel model;
    private final ILoginSetNewPwd.SetNewPwdView view;
    private final PageHost pageControl;

    public PageHost getPageControl() {
        return pageControl;
    }

    public ILoginSetNewPwd.SetNewPwdModel getModel() {
        return model;
    }

    public ILoginSetNewPwd.SetNewPwdView getView() {
        return view;
    }

    public LoginSetNewPwdPresenter(PageHost pageControl, ILoginSetNewPwd.SetNewPwdView view) {
        this.pageControl = pageControl;
        this.model = new LoginSetNewPwdModel();
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void changePassword(String oldPwd, String newPwd, String configuredPwd) {
        // The presenter runs no checks of its own on the three values before the request.
        model.requestPasswordChange(oldPwd, newPwd, configuredPwd, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                view.onPasswordChanged();
            }

            @Override
            public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                view.onPasswordError();
            }
        });
    }
}
