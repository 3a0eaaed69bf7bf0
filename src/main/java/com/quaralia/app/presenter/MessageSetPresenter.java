/*
 * Presenter for a message settings screen with two switches, pin to top and do-not-disturb, plus
 * delete and ignore-all actions. The model is built from the activity's launch intent. start calls
 * model.requestIgnoreAll at once and, after 200 ms on a handler, getMessageInfoFromServer calls
 * model.requestDeleteAll; both paint the switches from the model's top and no-disturb states. A
 * toggle sends a save only when it differs from the model, and a failed save repaints the switches
 * from the model so the user's change is undone. delete and ignoreAll post event 16640 with an
 * init flag, then finish the activity with a result.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.os.Handler;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageSet;
import com.quaralia.app.launch.MessageSetModelImpl;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageSetPresenter implements IMessageSet.IPresenter {

    private IMessageSet.IMessageSetView view;
    private PageHost control;
    private final IMessageSet.IMessageSetModel model;
    /**
     * Created lazily in start on the calling thread's Looper. onDestroy removes its pending posts
     * and nulls it.
     */
    private Handler mHandler;

    public IMessageSet.IMessageSetModel getModel() {
        return model;
    }


    public PageHost getControl() {
        return control;
    }


    public IMessageSet.IMessageSetView getView() {
        return view;
    }


    public Handler getmHandler() {
        return mHandler;
    }

    public MessageSetPresenter(PageHost control, IMessageSet.IMessageSetView view) {
        this.control = control;
        this.view = view;
        this.model = new MessageSetModelImpl(control.getContext().getApplicationContext(),
                control.getActivity().getIntent());
    }

    @Override
    public void start() {
        // Created only once, so calling start again reuses the same handler.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        model.requestIgnoreAll(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JsonObject) response);
            }

            public void handleResponse(JsonObject response) {
                if (view != null) {
                    // The top switch is on when the top state is 1. The no-disturb switch is on
                    // when its state is 0, so a state of 0 gives true.
                    view.showSwitchStates(model.getTopState() == 1, model.getNoDisturbState() == 0);
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errorData) {
                if (control != null) {
                    control.setSubtitle(errDesc);
                }
            }
        });
        if (control != null) {
            // This loading indicator is hidden by the requestDeleteAll callbacks, not by the
            // requestIgnoreAll one above.
            control.showLoading();
        }
        // The delay is cancelled by onDestroy if the screen closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getMessageInfoFromServer();
            }
        }, 200);
    }

    public void getMessageInfoFromServer() {
        model.requestDeleteAll(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JsonObject) response);
            }

            public void handleResponse(JsonObject response) {
                if (control != null && view != null) {
                    control.hideLoading();
                    view.showSwitchStates(model.getTopState() == 1, model.getNoDisturbState() == 0);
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
    public void delete() {
        if (control != null) {
            control.showLoading();
        }
        model.requestSettings(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((JsonObject) response);
            }

            public void handleResponse(JsonObject response) {
                if (control != null) {
                    control.hideLoading();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("init", "1");
                    EventBus.getDefault().post(new EventMessage(16640, map));
                    // RESULT_OK here and result 2 in ignoreAll let the calling fragment tell the
                    // two actions apart.
                    control.getActivity().setResult(Activity.RESULT_OK);
                    control.getActivity().finish();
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
    public void setTopOrNot(Boolean isChecked) {
        // == binds tighter than !=, so this compares (state == 1) with isChecked. For example,
        // state 1 with isChecked true means nothing to save. isChecked is unboxed, so it must not
        // be null.
        if (model.getTopState() == 1 != isChecked) {
            if (control != null) {
                control.showLoading();
            }
            model.saveTopState(isChecked, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JsonObject) response);
                }

                public void handleResponse(JsonObject response) {
                    if (control != null) {
                        // On success only the loading is hidden, because the switch already shows
                        // the new value.
                        control.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errCode, String errDesc, JsonObject errorData) {
                    if (control != null && view != null) {
                        control.hideLoading();
                        control.setSubtitle(errDesc);
                        // Repainting from the model moves the switch back to the stored state.
                        view.showSwitchStates(model.getTopState() == 1, model.getNoDisturbState() == 0);
                    }
                }
            });
        } else {
            return;
        }

    }

    @Override
    public void setNoDisturb(Boolean isChecked) {
        // Inverted mapping: checked matches state 0, so state 0 with isChecked true sends nothing.
        if (model.getNoDisturbState() == 0 != isChecked) {
            if (control != null) {
                control.showLoading();
            }
            model.saveNoDisturb(isChecked, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JsonObject) response);
                }

                public void handleResponse(JsonObject response) {
                    if (control != null) {
                        control.hideLoading();
                    }
                }

                @Override
                public void onFailure(int errCode, String errDesc, JsonObject errorData) {
                    if (control != null && view != null) {
                        control.hideLoading();
                        control.setSubtitle(errDesc);
                        view.showSwitchStates(model.getTopState() == 1, model.getNoDisturbState() == 0);
                    }
                }
            });
        } else {
            return;
        }
    }

    @Override
    public void ignoreAll() {
        if (control != null) {
            control.showLoading();
        }
        model.requestClearAll(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (control != null) {
                    control.hideLoading();
                    control.setSubtitle(control.getActivity().getString(R.string.msg_ingnore_all_success));
                    Map<String, Object> map = new HashMap<>();
                    map.put("init", "1");
                    EventBus.getDefault().post(new EventMessage(16640, map));
                    // After a success message, the list page is told to reload, and the activity
                    // is finished with result 2.
                    control.getActivity().setResult(2);
                    control.getActivity().finish();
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
    public void onDestroy() {
        if (mHandler != null) {
            // Pending runnables are removed before the handler is nulled, so the delayed
            // getMessageInfoFromServer does not run after teardown.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;

        }
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }
}
