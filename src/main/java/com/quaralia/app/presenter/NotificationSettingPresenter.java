/*
 * Presenter for the list of message types and their enable switches, though its methods carry
 * view-style names. showLoading loads the types, showPage handles a switch change on one row, and
 * hideLoading tears the presenter down. After a successful load, the list reaches the view 200 ms
 * later through a main-thread handler. hideLoading clears that handler's pending posts and nulls
 * view and control, so later callbacks skip their UI work.
 */
package com.quaralia.app.presenter;

import android.os.Handler;

import com.quaralia.app.impl.IMessageTypeContract;
import com.quaralia.app.launch.MessageTypeModelImpl;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.Map;

public class NotificationSettingPresenter implements IMessageTypeContract.IMessageTypeView {

    /**
     * Created in the field initializer, so the presenter must be constructed on a thread that has
     * a Looper.
     */
    private Handler handler = new Handler();
    private IMessageTypeContract.IAllMessageTypeView view;
    private PageHost control;
    private final IMessageTypeContract.IMessageTypeModel model;

    public NotificationSettingPresenter(IMessageTypeContract.IAllMessageTypeView view, PageHost control) {
        this.view = view;
        this.control = control;
        model = new MessageTypeModelImpl(control.getContext());
    }

    @Override
    public void showLoading() {
        if (control != null) {
            control.showLoading();
        }
        model.requestMessageTypes(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // A null handler means hideLoading has already run, so the result is dropped.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (control != null && view != null) {
                                control.hideLoading();
                                view.showAllMsgType(model.getMessageTypes());
                            }
                        }
                    }, 200);
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errorData) {
                if (control != null) {
                    control.hideLoading();
                    control.setSubtitle(errDesc);
                }
            }
        });
    }

    @Override
    public void showPage(Boolean isEnternalLink, int position) {
        // position must be inside the model's current list, or get throws.
        Map<String, Object> map = model.getMessageTypes().get(position);
        // A row counts as enabled only when "isenable" exists and StringUtil.toInt gives 1. Any
        // other value counts as disabled.
        boolean boo = map.containsKey("isenable") && 1 == StringUtil.toInt(map.get("isenable"));
        // A request is sent only when the row's stored state already equals the flag passed in,
        // for example isenable 1 with true. A null flag never matches.
        if (Boolean.valueOf(boo).equals(isEnternalLink)) {
            if (control != null) {
                control.showLoading();
                model.requestMessages(isEnternalLink, position, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        if (control != null) {
                            control.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errDesc, JsonObject errorData) {
                        if (control != null && view != null) {
                            control.hideLoading();
                            // On failure the whole list is redrawn from the model, which returns
                            // the switch to its stored state.
                            view.showAllMsgType(model.getMessageTypes());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void hideLoading() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }
}
