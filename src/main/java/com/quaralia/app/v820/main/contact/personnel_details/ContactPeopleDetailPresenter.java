/*
 * Drives the person detail screen. It reads the person keys from the host activity's intent, asks
 * the model for the detail and hands the parsed bean to the activity. Star, group-membership and
 * group-list requests go straight through the plugin router or the group service. Every callback
 * checks the view or activity reference before touching the UI, and detach clears both, so results
 * arriving after detach are dropped. Adding a user to a group reloads the whole detail afterwards.
 */
package com.quaralia.app.v820.main.contact.personnel_details;

import android.content.Intent;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.group.ContactGroupService;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 人员详情页 Presenter，负责数据请求与业务分发。
 */
public class ContactPeopleDetailPresenter {

    /**
     * Created here and owned by this presenter; its getDetail is read right after a fetch
     * succeeds.
     */
    public final ContactPeopleDetailModel detailModel;
    public final ContactGroupService groupModel;
    /**
     * view is the page host used for loading state, subtitles and the launching intent; activity
     * receives data results. Both become null after detach.
     */
    public PageHost view;
    public ContactPeopleDetailActivity activity;

    public ContactPeopleDetailPresenter(PageHost view, ContactPeopleDetailActivity activity) {
        this.view = view;
        this.activity = activity;
        this.detailModel = new ContactPeopleDetailModel();
        this.groupModel = new ContactGroupService();
    }

    /**
     * Does nothing when detached or when the host has no intent. Missing extras arrive as null and
     * go to the model unchanged.
     */
    public void loadDetailFromIntent() {
        if (view != null) {
            Intent intent = view.getActivity().getIntent();
            if (intent != null) {
                requestDetail(intent.getStringExtra("userguid"), intent.getStringExtra("sequenceid"), intent.getStringExtra("dimensionguid"));
            }
        }
    }

    /**
     * initViews runs before the request, so each reload, including the one after a group add,
     * resets the views first. On success the bean is read back from the model rather than from the
     * result JSON.
     */
    private void requestDetail(String userGuid, String sequenceId, String dimensionGuid) {
        if (view != null) {
            view.initViews();
        }
        detailModel.fetchDetail(userGuid, sequenceId, dimensionGuid, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (activity != null) {
                    activity.showDetail(detailModel.getDetail());
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject result) {
                if (view != null) {
                    view.hideLoading();
                    view.setSubtitle(message);
                }
            }
        });
    }

    /**
     * The request is only sent while a view is attached. On success the activity is told and an
     * EventMessage with code 3131 is posted on the default EventBus, but only while the activity
     * is still attached. A failure shows the server message as the subtitle.
     */
    public void addStarUser(String userGuid) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "starUserAdd");
        param.put("objectguid", userGuid);
        if (view != null) {
            PluginRouter.getInstance().dispatch(com.quaralia.core.util.AppContext.getApplication(), "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    if (activity != null) {
                        activity.onStarAdded();
                        EventBus.getDefault().post(new EventMessage(3131));
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject result) {
                    if (view != null) {
                        view.setSubtitle(message);
                    }
                }
            });
        }
    }

    /**
     * Sends the group guid and user guid with the addOrDelUserToGroup method, only while a view is
     * attached.
     */
    public void addUserToGroup(String groupGuid, String userGuid) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "addOrDelUserToGroup");
        param.put("selectactivegroupguid", groupGuid);
        param.put("userguid", userGuid);
        if (view != null) {
            PluginRouter.getInstance().dispatch(com.quaralia.core.util.AppContext.getApplication(), "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    if (view != null) {
                        view.setSubtitle(view.getActivity().getString(R.string.add_group_success));
                    }
                    // Refetches the detail with the original intent extras after a successful add;
                    // if the view was detached meanwhile, loadDetailFromIntent does nothing.
                    loadDetailFromIntent();
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject result) {
                    if (view != null) {
                        view.setSubtitle(message);
                    }
                }
            });
        }
    }

    /**
     * Mirrors addStarUser with the starUserDelete method; success calls onStarRemoved and posts
     * the same 3131 event.
     */
    public void removeStarUser(String userGuid) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "starUserDelete");
        param.put("objectguid", userGuid);
        if (view != null) {
            PluginRouter.getInstance().dispatch(com.quaralia.core.util.AppContext.getApplication(), "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    if (activity != null) {
                        activity.onStarRemoved();
                        EventBus.getDefault().post(new EventMessage(3131));
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject result) {
                    if (view != null) {
                        view.setSubtitle(message);
                    }
                }
            });
        }
    }

    /**
     * An empty string is passed to loadGroupList, and the list is read back from the group service
     * after success rather than from the result JSON.
     */
    public void loadContactGroups() {
        // Both outcomes end the view's loading. On failure, the message is shown first.
        groupModel.loadGroupList("", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (activity != null) {
                    activity.loadSelectedGroups(groupModel.getGroupList());
                }
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject result) {
                if (view != null) {
                    view.setSubtitle(message);
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Dropping both references makes every pending callback above skip its UI work.
     */
    public void detach() {
        if (view != null) {
            view = null;
        }
        if (activity != null) {
            activity = null;
        }
    }
}
