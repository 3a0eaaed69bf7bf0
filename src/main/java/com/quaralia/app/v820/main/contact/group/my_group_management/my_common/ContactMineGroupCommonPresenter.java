/*
 * Connects the group fragment to ContactGroupService and to a plugin route for server calls. Load
 * results are passed to fragment.showGroups. Create, rename and delete reload the whole list on
 * success and show the error message as the subtitle on failure. saveGroupOrder sends the group
 * guids in list order and reports the outcome on the given subject.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.util.Pair;

import io.reactivex.subjects.ReplaySubject;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.group.ContactGroupService;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 我的常用联系人分组Presenter
 */
public class ContactMineGroupCommonPresenter {

    /**
     * The page host, used for loading state, subtitle and context.
     */
    public final PageHost view;
    public final ContactMineGroupCommonFragment fragment;
    public final ContactGroupService groupService;

    public ContactMineGroupCommonPresenter(PageHost view, ContactMineGroupCommonFragment fragment) {
        this.view = view;
        this.fragment = fragment;
        // view is dereferenced here, so it must be non-null when the presenter is built.
        groupService = new ContactGroupService(view.getContext());
    }

    /**
     * initViews runs before the request and hideLoading after either outcome.
     */
    public void loadGroups() {
        if (view != null) {
            // initViews runs before the request.
            view.initViews();
        }
        groupService.loadGroupList("", new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject object) {
                if (view != null) {
                    view.hideLoading();
                }
                if (fragment != null) {
                    // The list comes from the service after the response, not from the response
                    // object.
                    fragment.showGroups(groupService.getGroupList());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (view != null) {
                    view.hideLoading();
                    view.setSubtitle(errorMsg);
                }
                if (fragment != null) {
                    // Passing null makes showGroups show the empty state without clearing the
                    // current groups.
                    fragment.showGroups(null);
                }
            }
        });
    }

    public void deleteGroup(String groupGuid) {
        groupService.deleteMyGroup(groupGuid, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject object) {
                // Success reloads the full list instead of updating it locally; the same holds for
                // rename and create.
                loadGroups();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (view != null) {
                    view.setSubtitle(errorMsg);
                }
            }
        });
    }

    public void renameGroup(String groupGuid, String groupName) {
        groupService.editMyGroup(groupGuid, groupName, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject object) {
                loadGroups();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (view != null) {
                    view.setSubtitle(errorMsg);
                }
            }
        });
    }

    public void createGroup(String name) {
        groupService.addMyGroup(name, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject object) {
                loadGroups();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (view != null) {
                    view.setSubtitle(errorMsg);
                }
            }
        });
    }

    public void saveGroupOrder(List<Map<String, String>> groups, final ReplaySubject<Pair<Boolean, String>> subject) {
        // Builds one single-key map per group, in the current list order.
        List<Map<String, String>> groupOrder = new LinkedList<>();
        for (Map<String, String> group : groups) {
            Map<String, String> map = new HashMap<>(1);
            // A missing guid is sent as "".
            map.put("groupguid", group.get("groupguid") != null ? group.get("groupguid") : "");
            groupOrder.add(map);
        }

        Map<String, List<Map<String, String>>> groupOrderMap = new HashMap<>(1);
        groupOrderMap.put("grouporder", groupOrder);
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "myAddressGroupOrder");
        // For groups "a" then "b", grouporder becomes
        // {"grouporder":[{"groupguid":"a"},{"groupguid":"b"}]}, sent with method
        // myAddressGroupOrder.
        params.put("grouporder", new Gson().toJson(groupOrderMap));

        // The request goes through the plugin router to the provider name
        // "contact.provider.serverOperation" with the application context.
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                // Success pushes (true, ""), which the activity shows as the success text.
                subject.onNext(new Pair<>(true, ""));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                // Failure pushes false with the my-order failure text; this path reads the context
                // from view.
                subject.onNext(new Pair<>(false, view.getContext().getString(R.string.contact_my_order_fail)));
            }
        });
    }
}
