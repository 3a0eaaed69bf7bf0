/*
 * Keeps the chat group page's lists in step with the model and turns taps into chat-opening
 * requests. The presenter is its own ResponseCallback. updateData asks the model to load groups
 * with true, onGetAllGroupsDone loads again with false, and each completion hides loading and
 * redraws from the model's sections and member groups. Create, update and delete events edit the
 * model's group list or recent-group list in place, matched by groupid or roomid, and then redraw
 * without reloading. onDestroy nulls the host and view, so most UI calls check them first.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.launch.ChatGroupPresenter2;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatGroupPresenter implements IChatGroup.IPresenter, ResponseCallback {
    private PageHost control;
    private IChatGroup.ChatGroupView view;
    /**
     * Built from the host context; holds the lists that every handler below reads and changes.
     */
    private final IChatGroup.ChatGroupModel model;

    public ChatGroupPresenter(PageHost control, IChatGroup.ChatGroupView view) {
        this.control = control;
        this.view = view;
        model = new ChatGroupPresenter2(control.getContext());
    }

    @Override
    public void start() {
        updateData();
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void updateData() {
        model.loadGroups(true, this);
    }

    /**
     * Second load pass, with false, once all groups have been fetched; its result also lands in
     * onResponse or onFailure below.
     */
    @Override
    public void onGetAllGroupsDone() {
        model.loadGroups(false, this);
    }

    @Override
    public void onCreateSuccess(Map<String, String> data) {
        // Null data is ignored before the search UI is hidden.
        if (data == null) {
            return;
        }
        if (control != null) {
            control.getSearchController().hide();
        }

        // Type "2" entries join the group list and type "3" entries join the recent groups. Any
        // other type is dropped after search is hidden, with no redraw.
        if (TextUtils.equals("2", data.get("type"))) {
            model.getGroupList().add(data);
            if (view != null) {
                view.showGroupData(model.getSections(), model.getMemberGroups());
            }
        } else if (TextUtils.equals("3", data.get("type"))) {
            model.getRecentGroups().add(data);
            if (view != null) {
                view.showGroupData(model.getSections(), model.getMemberGroups());
            }
        }
    }

    @Override
    public void onUpdate(Map<String, String> data) {
        if (data == null) {
            return;
        }
        String type = data.get("type");
        if ("2".equals(type)) {
            // Updates the first entry with a matching groupid, overwriting only the fields present
            // in data. For example, {type:2, groupid:7, groupname:"Ops"} renames group 7 and keeps
            // its introduction. There is no redraw if nothing matches.
            final String groupid = data.get("groupid");
            String groupname = data.get("groupname");
            String introduction = data.get("introduction");
            for (Map<String, String> item : model.getGroupList()) {
                if (TextUtils.equals(item.get("groupid"), groupid)) {
                    if (groupname != null) {
                        item.put("groupname", groupname);
                    }
                    if (introduction != null) {
                        item.put("introduction", introduction);
                    }
                    notifyGroup();
                    break;
                }
            }
        } else if ("3".equals(type)) {
            String roomid = data.get("roomid");
            String roomname = data.get("roomname");
            String introduction = data.get("introduction");
            for (Map<String, String> item : model.getRecentGroups()) {
                if (TextUtils.equals(item.get("roomid"), roomid)) {
                    if (roomname != null) {
                        item.put("roomname", roomname);
                    }
                    if (introduction != null) {
                        item.put("introduction", introduction);
                    }
                    notifyGroup();
                    break;
                }
            }
        } else {
            // Any type other than "2" or "3", including a missing one, triggers a full reload
            // instead of an in-place edit.
            updateData();
        }
    }

    @Override
    public void onDelete(String id, String type) {
        // Type "1" searches the group list by groupid and type "2" searches the recent groups by
        // roomid. An empty or null type tries the group list first, then the recent groups. These
        // codes are "1" and "2", not the "2" and "3" used by create and update.
        if ("1".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> item : model.getGroupList()) {
                if (TextUtils.equals(item.get("groupid"), id)) {
                    // Returns straight after removing, so iteration never continues over the
                    // changed list.
                    model.getGroupList().remove(item);
                    notifyGroup();
                    return;
                }
            }
        }
        if ("2".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> item : model.getRecentGroups()) {
                if (TextUtils.equals(item.get("roomid"), id)) {
                    model.getRecentGroups().remove(item);
                    notifyGroup();
                    return;
                }
            }
        }
    }

    /**
     * Reads the tapped item from the passed-in lists, not from the model. Section 0 maps group
     * fields and section 1 maps room fields. For any other section param stays empty, but the
     * request is still sent.
     */
    @Override
    public void clickItem(List<List<Map<String, String>>> listGroup, int section, int position) {
        final Map<String, String> param = new HashMap<>();
        if (section == 0) {
            Map<String, String> item = listGroup.get(section).get(position);
            param.put("method", "goChatting");
            param.put("sequenceid", item.get("groupid"));
            param.put("name", item.get("groupname"));
            param.put("usertype", "2");
        } else if (section == 1) {
            Map<String, String> item = listGroup.get(section).get(position);
            param.put("method", "goChatting");
            param.put("sequenceid", item.get("roomid"));
            param.put("name", item.get("roomname"));
            // Rooms open as usertype "3" when ImSession reports group chat disabled; when it is
            // enabled they open as "2", the same as groups.
            param.put("usertype", (!ImSession.getInstance().isGroupChatEnabled()) ? "3" : "2");
        }
        // Success is ignored, and a failure shows its message as the subtitle while the host is
        // attached. control is dereferenced here without a check, so taps must come before
        // onDestroy.
        PluginRouter.getInstance().invoke(control.getContext(), model.getCurrentGroupId(), "provider", "openNewPage", param, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                if (control != null) {
                    control.setSubtitle(errorMsg);
                }
            }
        });
    }

    /**
     * Same mapping as the other clickItem, but the item is read from model.getMemberGroups().
     */
    @Override
    public void clickItem(int section, int position) {
        final Map<String, String> param = new HashMap<>();
        if (section == 0) {
            Map<String, String> item = model.getMemberGroups().get(section).get(position);
            param.put("method", "goChatting");
            param.put("sequenceid", item.get("groupid"));
            param.put("name", item.get("groupname"));
            param.put("usertype", "2");
        } else if (section == 1) {
            Map<String, String> item = model.getMemberGroups().get(section).get(position);
            param.put("method", "goChatting");
            param.put("sequenceid", item.get("roomid"));
            param.put("name", item.get("roomname"));
            param.put("usertype", (!ImSession.getInstance().isGroupChatEnabled()) ? "3" : "2");
        }
        PluginRouter.getInstance().invoke(control.getContext(), model.getCurrentGroupId(), "provider", "openNewPage", param, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                if (control != null) {
                    control.setSubtitle(errorMsg);
                }
            }
        });
    }

    /**
     * Completes either load pass. Loading is hidden, then data is shown and the view refreshed,
     * and each step is skipped on its own if its target has been cleared.
     */
    @Override
    public void onResponse(Object response) {
        if (control != null) {
            control.hideLoading();
        }
        if (view != null) {
            view.showGroupData(model.getSections(), model.getMemberGroups());
        }
        if (view != null) {
            view.refreshView();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, JsonObject response) {
        // Runs only while both host and view are attached. An empty message falls back to the
        // org_im_getgroupsfail string.
        if (control != null && view !=null ) {
            control.hideLoading();
            view.refreshView();
            control.setSubtitle((!TextUtils.isEmpty(errorMsg)) ? errorMsg : control.getContext().getString(R.string.org_im_getgroupsfail));
        }
    }

    /**
     * Redraws from the model's current lists after in-place edits; it does not reload.
     */
    public void notifyGroup() {
        if (view != null) {
            view.showGroupData(model.getSections(), model.getMemberGroups());
        }
    }

    @Override
    public List<List<Map<String, String>>> getMemberList() {
        return model.getMemberGroups();
    }

    /**
     * Comes straight from the model; nothing in this presenter changes that list.
     */
    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return model.getPublicMemberGroups();
    }

    public IChatGroup.ChatGroupModel getModel() {
        return model;
    }

    public PageHost getControl() {
        return control;
    }

    public IChatGroup.ChatGroupView getView() {
        return view;
    }
}
