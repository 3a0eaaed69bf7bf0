/*
 * Drives a contact-grouping screen with two tabs: tab 0 lists the user's groups with their
 * members, and tab 1 lists recent and public groups. The presenter is itself the ResponseCallback
 * for list loads. Each load therefore ends in onResponse, which calls onBack, shows either an
 * empty placeholder or the current tab's lists, and ends the refresh. Dialog actions (create,
 * rename or delete a group, remove a member) call the model, then redraw the groups tab from its
 * cached lists. Adding members goes through the person chooser, whose result returns through
 * intentResult as a semicolon-joined guid string.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quaralia.app.R;
import com.quaralia.app.impl.IGroup;
import com.quaralia.app.launch.GroupModelImpl;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.NbEditText;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class GroupPresenter implements IGroup.IPresenter, ResponseCallback
{

    /**
     * Built from the host context. It holds the group list, the member lists per group, and the
     * recent and public lists that the view is redrawn from.
     */
    private final IGroup.GroupModel model;
    private final PageHost control;
    private final IGroup.GroupView view;
    /**
     * 0 is the groups tab and 1 the recent/public tab; other values load and show nothing.
     */
    private int pageIndex = 0;

    public GroupPresenter(PageHost control, IGroup.GroupView view) {
        this.control = control;
        this.view = view;
        this.model = new GroupModelImpl(control.getContext());
    }

    public IGroup.GroupModel getModel() {
        return model;
    }

    public PageHost getControl() {
        return control;
    }

    public IGroup.GroupView getView() {
        return view;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void start() {
        updateData();
    }

    @Override
    public void changeTab(int position, boolean isReload) {
        if (pageIndex == position) {
            return;
        }
        // The view is told the old and new tab before pageIndex changes.
        view.updateItem(pageIndex, position);
        pageIndex = position;
        // A reload hides the search controller and fetches the new tab; without one, only the
        // empty check runs on cached data.
        if (isReload) {
            control.getSearchController().hide();
            updateData();
        } else {
            checkNotEmpty();//不需要重新加载，只判断是否为空
        }
        // The cached lists are shown at once in both cases; after a reload, onResponse draws them
        // again when the data arrives.
        if (pageIndex == 0) {
            view.showGroups(model.getGroupList(), model.getMemberGroups());
        } else if (pageIndex == 1) {
            view.showGroupSearch(model.getRecentGroups(), model.getPublicGroups());
        }
    }

    @Override
    public void updateData() {
        // Both loads report to this presenter, so onResponse or onFailure finishes them.
        if (pageIndex == 0) {
            model.loadGroups(this);
        } else if (pageIndex == 1) {
            model.loadRecentGroups(this);
        }
    }

    @Override
    public void createGroup() {
        // Group names are trimmed and capped at 50 characters, and an empty name only shows a
        // subtitle.
        final EditText input = new NbEditText(control.getContext());
        input.setHint("请输入分组名称");
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        DialogUtils.showViewDialog(control.getContext(), "新建分组", true, input, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    control.setSubtitle("名称不能为空");
                    return;
                } else {
                    control.initViews();
                    // The new name goes through model.quitGroup. Each outcome shows a subtitle and
                    // calls onBack after the initViews above, and success also redraws the groups
                    // tab. A blank error message falls back to the fixed failure text.
                    model.quitGroup(name, new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            control.setSubtitle("新建成功");
                            view.showGroups(model.getGroupList(), model.getMemberGroups());
                            control.onBack();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                            String toast = TextUtils.isEmpty(errorMsg) ? "新建失败" : errorMsg;
                            control.setSubtitle(toast);
                            control.onBack();
                        }
                    });
                }
            }
        }, null);
    }

    @Override
    public void clickItem(int groupPosition, int childPosition) {
        // Tab 0 reads member groups and any other tab reads public groups. An entry whose
        // objectguid is "add" is the add-member slot; any other entry opens that contact's
        // details.
        List<List<Map<String, String>>> list = pageIndex == 0 ? model.getMemberGroups() : model.getPublicGroups();
        Map<String, String> map = list.get(groupPosition).get(childPosition);
        String userGuid = map.get("objectguid");
        if (TextUtils.equals(userGuid, "add")) {
            //群成员
            List<Map<String, String>> listTemp = model.getMemberGroups().get(groupPosition);
            JsonArray dis = new JsonArray();
            for (Map<String, String> temp : listTemp) {
                String tempId = temp.get("objectguid");
                if (!"add".equals(tempId)) {
                    dis.add(temp.get("objectguid"));
                }
            }
            String groupGuid = model.getGroupList().get(groupPosition).get("groupguid");
            // model.deleteGroup gets the group guid before the chooser opens. The chooser is
            // launched from the fragment with request code 0, which intentResult handles.
            model.deleteGroup(groupGuid);
            ChoosePersonActivity.ChoosePersonBuilder.fromSupportFragment(control.getFragment())
                    .setSingleSelect(false)
                    .setUserGuids("")
                    .setUnableGuids(dis.toString())
                    .launchForResult(0);
        } else {
            ContactDetailActivity.go(control.getContext(), userGuid);
        }
    }

    @Override
    public void longClickItem(int groupPosition, int childPosition) {
        // A negative child position means the group header was long-pressed, which offers rename
        // and delete; otherwise the press is on a member row.
        if (childPosition < 0) {//分组标题的长按事件  修改/删除
            Map<String, String> group = model.getGroupList().get(groupPosition);
            final String groupName = group.get("groupname");
            final String groupGuid = group.get("groupguid");
            DialogUtils.showListDialog(control.getContext(), groupName, true,
                    new String[]{"修改名称", "删除分组"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int choiceId) {
                            if (choiceId == 0) {
                                //修改分组名称
                                editGroup(groupGuid, groupName);
                            } else if (choiceId == 1) {
                                //删除分组
                                deleteGroup(groupGuid, groupName);
                            }
                        }
                    });
        } else {//分组人员
            Map<String, String> map = model.getMemberGroups().get(groupPosition).get(childPosition);
            final String userGuid = map.get("objectguid");
            final String groupGuid = map.get("groupguid");
            String userName = map.get("objectname");
            // The add slot has no delete action, so long-pressing it does nothing.
            if (!"add".equals(userGuid)) {
                DialogUtils.showConfirm(
                        control.getContext(),
                        "删除成员",
                        "确认是否删除" + userName + "?",
                        true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                control.initViews();
                                // Removal sends the group and user guids through
                                // model.updateGroupInfo, then redraws the groups tab from the
                                // model.
                                model.updateGroupInfo(groupGuid, userGuid, new ResponseCallback() {
                                    @Override
                                    public void onResponse(Object response) {
                                        control.setSubtitle("删除成功");
                                        view.showGroups(model.getGroupList(), model.getMemberGroups());
                                        control.onBack();
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                                        String toast = TextUtils.isEmpty(errorMsg) ? "删除失败" : errorMsg;
                                        control.setSubtitle(toast);
                                        control.onBack();
                                    }
                                });
                            }
                        },
                        null
                );
            }
        }
    }

    @Override
    public void intentResult(int requestCode, Intent data) {
        // Only request code 0 with a non-empty "resultData" JSON array of maps is handled; anything
        // else is ignored.
        if (requestCode == 0) {
            if (data != null) {
                String resultData = data.getStringExtra("resultData");
                if (!TextUtils.isEmpty(resultData)) {
                    control.initViews();
                    Gson gson = new Gson();
                    List<Map<String, String>> list =
                            gson.fromJson(resultData, new TypeToken<List<Map<String, String>>>()
                            {
                            }.getType());
                    if (list != null) {
                        // Each chosen map's "userguid" is followed by ";", so two people give
                        // "u1;u2;", trailing separator kept. The member load reports to this
                        // presenter, whose onResponse calls onBack after the initViews above.
                        String userGuids = "";
                        for (Map<String, String> temp : list) {
                            userGuids = userGuids + temp.get("userguid") + ";";
                        }
                        model.loadGroupMembers(userGuids, this);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResponse(Object response) {
        // onBack runs first for every load result, failures routed here included.
        control.onBack();
        // Lists are drawn only when the current tab has data, but the refresh is ended either way.
        if (checkNotEmpty()) {
            if (pageIndex == 0) {
                view.showGroups(model.getGroupList(), model.getMemberGroups());
            } else if (pageIndex == 1) {
                view.showGroupSearch(model.getRecentGroups(), model.getPublicGroups());
            }
        }
        view.onRefreshDone();
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, JsonObject error) {
        // A failure shows its message, then reuses onResponse with null, so the screen calls
        // onBack and shows the placeholder or the cached lists.
        control.setSubtitle(errorMsg);
        onResponse(null);
    }

    //修改分组名称
    public void editGroup(final String groupGuid, final String groupName) {
        final EditText input = new NbEditText(control.getContext());
        input.setText(groupName);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // The cursor goes to the end of the old name, and an empty trimmed result is rejected.
        input.setSelection(groupName.length());
        DialogUtils.showViewDialog(control.getContext(), "修改名称", true, input, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    control.setSubtitle("名称不能为空");
                    return;
                } else {
                    control.initViews();
                    // The group guid and new name go to model.addGroupMember, with results handled
                    // as for creating a group.
                    model.addGroupMember(groupGuid, name, new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            control.setSubtitle("修改成功");
                            view.showGroups(model.getGroupList(), model.getMemberGroups());
                            control.onBack();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                            String toast = TextUtils.isEmpty(errorMsg) ? "修改失败" : errorMsg;
                            control.setSubtitle(toast);
                            control.onBack();
                        }
                    });
                }
            }
        }, null);
    }

    //删除分组
    public void deleteGroup(final String groupGuid, final String groupName) {
        DialogUtils.showConfirm(control.getContext(), "删除分组", "确认是否删除" + groupName + "?", true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        control.initViews();
                        // After the user confirms, deletion goes through model.renameGroup with
                        // only the group guid.
                        model.renameGroup(groupGuid, new ResponseCallback() {
                            @Override
                            public void onResponse(Object response) {
                                control.setSubtitle("删除成功");
                                view.showGroups(model.getGroupList(), model.getMemberGroups());
                                control.onBack();
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                                String toast = TextUtils.isEmpty(errorMsg) ? "删除失败" : errorMsg;
                                control.setSubtitle(toast);
                                control.onBack();
                            }
                        });
                    }
                }, null
        );
    }

    public boolean checkNotEmpty() {
        // Empty means no groups on tab 0 or no recent groups on tab 1. A placeholder image and a
        // fixed message then replace the list, and false is returned. Any other case hides the
        // placeholder and returns true, tab indexes other than 0 and 1 included.
        if ((pageIndex == 0 && model.getGroupList().isEmpty()) ||
                (pageIndex == 1 && model.getRecentGroups().isEmpty())) {
            control.getSearchController().showEmpty(R.mipmap.img_person_none_bg,
                    "\u65e0\u5206\u7ec4\u4eba\u5458");
            return false;
        }
        control.getSearchController().hide();
        return true;
    }
}
