/*
 * Presenter behind SendToActivity that checks the session and turns the chosen target into a
 * plugin call. Construction builds a MainPresenter2 from the activity's intent and runs check,
 * which verifies the token and logs into IM; a 401 from either leads to onLogout. sendFile and
 * sendToMyComputer each show a confirmation through showDialog, and confirming calls sendTo.
 * sendTo dispatches goChattingSendFile, with the target id, name, a usertype code and
 * SendToManager's filePath, to the plugin named by SendToManager.appId. Success finishes the
 * activity, and failures are shown as the page subtitle.
 */
package com.quaralia.app.widget.sendto;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.launch.MainPresenter2;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.presenter.ChoosePersonPresenter;
import com.quaralia.app.widget.chooseperson.view.fragment.BaseChoosePersonFragment;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendToPresenter extends ChoosePersonPresenter {
    public final IMain.MainModel mainModel;
    private ICommonInfoProvider mCommonInfoProvider;
    /**
     * True when no token check is in flight; check clears it before starting one, and both token
     * callbacks set it back.
     */
    private boolean isFree = true;
    public final PageHost control;

    public SendToPresenter(PageHost control, IChoosePerson.FragmentHolder iView) {
        super(iView, control);
        mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        this.control = control;
        mainModel = new MainPresenter2(control, control.getActivity().getIntent());
        // Runs during construction, so creating this presenter already starts the token check and
        // IM login.
        check();
    }

    public boolean getIsFree() {
        return isFree;
    }

    @Override
    public BaseChoosePersonFragment getFragment(IChoosePerson.PageType pageType) {
        // The first request for the Main page creates /fragment/sendtomain through the router,
        // caches it in fragments and switches the view to it. Later Main requests, and every other
        // page type, go to super.getFragment.
        BaseChoosePersonFragment fragment = fragments.get(pageType);
        if (fragment == null && pageType == IChoosePerson.PageType.Main) {
            fragment = (BaseChoosePersonFragment) PageRouter.getsInstance().build("/fragment/sendtomain")
                    .navigation();
            fragments.put(pageType, fragment);
            view.switchPage(fragment);
        } else {
            fragment = super.getFragment(pageType);
        }
        return fragment;
    }

    public void check() {
        // While a token check is pending, a second call skips it, but loginIM below runs on every
        // call.
        if (isFree) {
            isFree = false;
            mainModel.checkToken(control.getContext(), new ResponseCallback() {
                @Override
                public void onResponse(Object result) {
                    isFree = true;
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    isFree = true;
                    if (errorCode == 401) {
                        onLogout(errorMsg);
                    }
                }
            });
        }
        mainModel.loginIM(control.getActivity(), false, new ResponseCallback() {

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (errorCode == 401) {
                    onLogout(errorMsg);
                }

            }

            @Override
            public void onResponse(Object result) {
            }
        });
    }

    public void onLogout(String errorMsg) {
        // Outside offline mode a 401 is ignored here. Otherwise debug mode is turned off and a
        // confirm dialog shows errorMsg, or login_expire when errorMsg is empty, and its button
        // logs the user out.
        if (mCommonInfoProvider.isOfflineMode()) {
            mCommonInfoProvider.setDebugEnabled(false);
            DialogUtils.showConfirm(control.getContext(),
                    control.getContext().getString(com.quaralia.app.R.string.prompt),
                    TextUtils.isEmpty(errorMsg) ? control.getContext().getString(R.string.login_expire) : errorMsg,
                    false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppManager.getInstance().logout();
                        }
                    });
        }
    }

    /**
     * 发送消息给人员群组或者聊天室
     */
    public void sendFile(Collection<UserBean> users, Collection<ChatGroupBean> chatGroups) {
        List<ChatGroupBean> groups = new ArrayList<ChatGroupBean>();
        List<ChatGroupBean> rooms = new ArrayList<ChatGroupBean>();
        if (chatGroups != null) {
            for (ChatGroupBean bean : chatGroups) {
                // When isRongy or hasImType is true, every chat group is treated as a group; only
                // when both are false does a non-empty roomid make it a room.
                if (ImSession.getInstance().isRongy() || ImSession.getInstance().hasImType()) {
                    groups.add(bean);
                } else {
                    if (TextUtils.isEmpty(bean.roomid)) {
                        groups.add(bean);
                    } else {
                        rooms.add(bean);
                    }
                }
            }
        }

        // Only the first user, first group and first room are used, and each gets its own dialog.
        // Selecting two users and one group without a roomid shows confirmations for the first
        // user and that group.
        if (users != null && users.size() > 0) {
            sendToPerson(users.iterator().next());
        }

        if (groups.size() > 0) {
            sendToGroup(groups.get(0));
        }

        if (rooms.size() > 0) {
            sendToRoom(rooms.get(0));
        }
    }

    public void sendToMyComputer() {

        showDialog(String.format(control.getContext().getString(R.string.sendto_confirm),
                control.getContext().getString(R.string.org_mypc)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends to the sequenceid and displayname stored in the provider's extra
                        // JSON, with usertype 7. An empty sequenceid only shows data_error as the
                        // subtitle.
                        if (TextUtils.isEmpty(mCommonInfoProvider.getExtraJson().optString("sequenceid"))) {
                            control.setSubtitle(control.getContext().getString(R.string.data_error));
                        } else {
                            String sequenceid = mCommonInfoProvider.getExtraJson().optString("sequenceid");
                            String displayname = mCommonInfoProvider.getExtraJson().optString("displayname");
                            sendTo(sequenceid, displayname, "7");
                        }
                    }
                });
    }

    public void sendToPerson(final UserBean bean) {
        showDialog(
                String.format(control.getContext().getString(R.string.sendto_confirm), bean.displayname),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The check is on the current user's sequenceid from the extra JSON, while
                        // the send uses the chosen person's sequenceid with usertype 1.
                        if (TextUtils.isEmpty(mCommonInfoProvider.getExtraJson().optString("sequenceid"))) {
                            control.setSubtitle(control.getContext().getString(R.string.data_error));
                        } else {
                            sendTo(bean.sequenceid, bean.displayname, "1");
                        }
                    }
                });
    }

    public void sendToGroup(final ChatGroupBean group) {
        showDialog(String.format(control.getContext().getString(R.string.sendto_confirm),
                group.groupname), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(mCommonInfoProvider.getExtraJson().optString("sequenceid"))) {
                            control.setSubtitle(control.getContext().getString(R.string.data_error));
                        } else {
                            // A group is addressed by groupid and groupname with usertype 2, after
                            // the same sequenceid check.
                            sendTo(group.groupid, group.groupname, "2");
                        }
                    }
                });
    }

    public void sendToRoom(final ChatGroupBean room) {
        showDialog(
                String.format(control.getContext().getString(R.string.sendto_confirm), room.roomname),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(mCommonInfoProvider.getExtraJson().optString("sequenceid"))) {
                            control.setSubtitle(control.getContext().getString(R.string.data_error));
                        } else {
                            // A room is addressed by roomid and roomname with usertype 3.
                            sendTo(room.roomid, room.roomname, "3");
                        }
                    }
                });
    }

    public void sendTo(String sequenceid, String displayname, String usertype) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "goChattingSendFile");
        params.put("sequenceid", sequenceid);
        params.put("name", displayname);
        params.put("usertype", usertype);
        // filePath is read when the call is made, so it must still hold the value set by
        // resolveFilePath; it is empty after clearFilePath.
        params.put("filepath", SendToManager.getInstance().filePath);
        // Routes to the plugin whose id is SendToManager.appId, which is empty unless saveAppId
        // ran, calling its provider openNewPage entry with the parameter map.
        PluginRouter.getInstance().dispatch(this.control.getContext(), SendToManager.getInstance().appId, "provider",
                "openNewPage", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        control.getActivity().finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        // On failure, the error message becomes the subtitle.
                        control.setSubtitle(errorMsg);
                    }
                });
    }

    public void showDialog(String message, final DialogInterface.OnClickListener listener) {
        // Every confirmation uses the same sendto_submit and cancel labels. Callers put their
        // sequenceid checks inside listener, so nothing is checked until the user confirms.
        DialogUtils.showDialog(control.getContext(), message, "", true,
                control.getContext().getString(R.string.sendto_submit),
                control.getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The page stays open: the send closes it on success and shows its
                        // error otherwise. The cancel button has no listener.
                        listener.onClick(dialog, which);
                    }
                }, null);
    }
}
