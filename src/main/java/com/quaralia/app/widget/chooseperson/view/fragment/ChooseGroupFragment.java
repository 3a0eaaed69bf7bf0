/*
 * Shows a two-level picker: first a list of groups of one type, then, once a group is tapped, that
 * group's members, which can be checked into the selection sets kept by the base fragment. The
 * presenter fetches groups and members and calls back showGroupList or updateGroup. The adapter's
 * view mode (0 for groups, 1 for members) decides what taps, select-all, search and isOuMode do.
 * bindHost must run before the presenter starts, because those callbacks write into the adapter it
 * creates. A check first updates the shared sets, and SelectionHelper.markGroupSelection then
 * copies that state back onto the row flags.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.databinding.ChooseGroupBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseGroupModule;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.selection.SelectionHelper;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.ui.widget.recyclerview.DividerItemDecoration;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * 公共组、班级类通用选人Fragment
 */
public class ChooseGroupFragment extends BaseChoosePersonFragment implements IChooseGroupModule.GroupView {
    /**
     * Inflated in onActivityCreated; the methods below read it without a null check, so they
     * depend on that having run.
     */
    protected ChooseGroupBinding binding;

    /**
     * Created after bindHost, so it is still null while the listeners are wired; onFragmentShown
     * checks for that.
     */
    private IChooseGroupModule.IPresenter presenter;

    /**
     * Holds either groups or one group's members, and getViewMode() tells which; the casts in the
     * listeners depend on that.
     */
    private ChooseGroupAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ChooseGroupBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        // Falls back to 1 when there are no arguments or the key is missing.
        int groupType = 1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupType = bundle.getInt("choose_group_fragment_type", 1);
        }

        // Must come before start(), because the presenter answers through showGroupList or
        // updateGroup, which fill the adapter made here.
        bindHost();

        presenter = (IChooseGroupModule.IPresenter) FactoryHolder.presenterPool.create("ChooseGroupModulePresenter", this, pageControl);
        presenter.setGroupType(groupType);
        presenter.start();
    }

    @Override
    public void bindHost() {
        super.bindHost();

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration());
        adapter = (ChooseGroupAdapter) FactoryHolder.adapterPool.create("ChooseGroupAdapter", getContext());
        adapter.setHideSelectBox(isMultiChoose());
        IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
        if (options != null) {
            adapter.setSingleSelect(options.isMultiSelect());
        }

        //群组集合点击事件
        adapter.setItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter viewHolder, View view, int position) {
                //点击进入群组内部人员列表
                if (adapter.getViewMode() == 0) {
                    // The mode switches to members before the data arrives, so a second tap during
                    // the request is ignored.
                    adapter.setViewMode(1);
                    GroupBean groupBean = (GroupBean) adapter.getItems().get(position);
                    // Cached members are reused only when group skipping is off (or there are no
                    // options) and the group already holds members; e.g. a group with 3 cached
                    // users shows at once, while an empty group, or any group with skipping on, is
                    // fetched from the presenter.
                    if ((options != null ? !options.isGroupSkipped() : true) && groupBean.groupUsers.size() != 0) {
                        updateGroup(groupBean);
                    } else {
                        presenter.requestGroupMemberList(groupBean);
                    }
                }
            }
        });
        adapter.setCheckListener(createSelectListener());
        binding.recyclerView.setAdapter(adapter);

        binding.selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The select-all box reuses onSearchModeChanged, passing its new checked state as
                // the value to apply to every selectable member.
                onSearchModeChanged(binding.selectAllCheckBox.isChecked());
            }
        });


        // Connects the status layout and the list to pageControl, so getStatusPage() can show or
        // hide the empty states used below.
        StatusPageControl statusPageControl = new StatusPageControl(pageControl, binding.statusLayout, binding.recyclerView);
        pageControl.setFooterBar(statusPageControl);

    }

    @Override
    public void showGroupList(List<GroupBean> list) {
        // Groups are listed with mode 0, the value the click handler and onFragmentShown test for.
        adapter.setItems(list, 0);
        adapter.notifyDataSetChanged();
        if (list.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getString(R.string.org_group_empty));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
        // Passing false hides the select-all bar at the group level while leaving the box's
        // checked state as it is.
        setSelectAllChecked(false);

        // Loading is hidden 400 ms later through the base handler rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 400);
    }


    @Override
    public void updateGroup(GroupBean target) {
        adapter.setItems(target.groupUsers, 1);
        //刷新成员列表选中状态
        if (target.groupUsers.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getString(R.string.org_member_empty));
        } else {
            // Row flags are rebuilt from the shared selected users and the unselectable ids, so
            // members chosen elsewhere show as checked.
            SelectionHelper.markGroupSelection(getSelectedUsers(), getUnableUserguids(), target.groupUsers, isLimitedChoose());
            updateTitleVisibility(adapter.isAllSelected());
            IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
            if (options != null) {
                // The select-all bar is hidden when the options ask for multi-select and shown
                // otherwise; with no options it is left as is.
                if (options.isMultiSelect()) {
                    setSelectAllChecked(false);
                } else {
                    setSelectAllChecked(true);
                }
            }
        }
        refreshSelection();
        adapter.notifyDataSetChanged();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 400);
    }

    @Override
    public boolean isSearchEnabled() {
        return adapter != null && adapter.getViewMode() == 1;
    }

    /**
     * Only member rows (type 1) change the selection; group rows are opened through the item click
     * listener.
     */
    public ChooseBaseAdapter.OnPersonCheckListener createSelectListener() {
        return new ChooseBaseAdapter.OnPersonCheckListener() {
            @Override
            public void onItemChecked(int position, int type, boolean selected) {
                LinkedHashSet<UserBean> selectedUsers = getSelectedUsers();
                if (type == 1 && selectedUsers != null) {
                    GroupUserBean groupUserBean = (GroupUserBean) adapter.getItems().get(position);
                    // In multi-choose mode with a host, a check replaces the whole selection: chat
                    // groups and users are cleared, only this member is kept, and the host redraws
                    // without the row flags here being touched.
                    if (isMultiChoose() && host != null) {
                        LinkedHashSet<ChatGroupBean> selectedChatGroups = getSelectedChatGroups();
                        if (selectedChatGroups != null) {
                            selectedChatGroups.clear();
                        }
                        selectedUsers.clear();
                        selectedUsers.add(groupUserBean.convert2UserBean());
                        host.refreshView();
                        return;
                    }

                    groupUserBean.selected = selected;
                    // Single choose drops the selectable entries from the set before adding, so at
                    // most this member remains among them; unchecking leaves none.
                    if (isSingleChoose()) {
                        SelectionHelper.removeSelectable(selectedUsers);

                        if (selected) {
                            selectedUsers.add(groupUserBean.convert2UserBean());
                        }
                    } else {
                        if (selected) {
                            selectedUsers.add(groupUserBean.convert2UserBean());
                        } else {
                            selectedUsers.remove(groupUserBean.convert2UserBean());
                        }
                    }
                    // Flags are re-marked from the set rather than row by row, which also clears
                    // the previously chosen row in single mode.
                    SelectionHelper.markGroupSelection(getSelectedUsers(), getUnableUserguids(), adapter.getItems(), isLimitedChoose());
                    adapter.notifyDataSetChanged();
                    updateTitleVisibility(adapter.isAllSelected());
                    refreshSelection();
                }
            }
        };
    }

    @Override
    public void onSearchModeChanged(boolean enable) {
        super.onSearchModeChanged(enable);
        if (adapter == null) {
            return;
        }

        // Only the member level is affected; at the group level this just refreshes the list and
        // the summary.
        if (adapter.getViewMode() == 1) {
            for (Object item : adapter.getItems()) {
                if (item instanceof GroupUserBean) {
                    GroupUserBean user = (GroupUserBean) item;
                    // Locked rows and rows already in the wanted state are skipped; e.g. selecting
                    // all in a group of 5 with 2 locked and 1 already checked adds 2 users.
                    if (user.canSelect && user.selected != enable) {
                        user.selected = enable;
                        UserBean userBean = user.convert2UserBean();
                        LinkedHashSet<UserBean> selectedUsers = getSelectedUsers();
                        if (selectedUsers != null) {
                            if (enable) {
                                selectedUsers.add(userBean);
                            } else {
                                selectedUsers.remove(userBean);
                            }
                        }
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
        refreshSelection();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();

        IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
        // With group skipping on, a fresh request is made on every show, not only on the first
        // load.
        boolean skipGroup = options != null ? options.isGroupSkipped() : false;
        boolean requestData = adapter == null || (adapter.getItems().size() == 0);
        requestData = requestData || (skipGroup && adapter != null);

        refreshSelection();

        //初次加载或返回顶级时，刷新全部数据
        if (requestData) {
            // A request is made only at the group level or before the adapter exists; at the
            // member level the flow falls through and the member rows are re-marked instead.
            if (adapter == null || adapter.getViewMode() == 0) {
                if (presenter != null) {
                    presenter.requestGroupList();
                }
                return;
            }
        }

        if (adapter != null && adapter.getViewMode() == 1) {
            // 刷新当前列表的选中状态
            SelectionHelper.markGroupSelection(getSelectedUsers(), getUnableUserguids(), adapter.getItems(), isLimitedChoose());
            adapter.notifyDataSetChanged();
            updateTitleVisibility(adapter.isAllSelected());
        }
    }

    @Override
    public boolean isOuMode() {
        // At the member level this goes back to the presenter's group list and returns true; at
        // the group level it does nothing and returns false.
        if (adapter.getViewMode() == 1) {
            List<GroupBean> list = presenter.getGroupList();
            showGroupList(list);
            return true;
        }
        return false;
    }

    @Override
    public boolean isUserMode() {
        return isOuMode();
    }

    public static ChooseGroupFragment newInstance(int type) {
        // Stores the type under the key that onActivityCreated reads, so the fragment built by the
        // router opens that group type.
        return (ChooseGroupFragment) PageRouter.getsInstance().build("/fragment/choosegroup")
                .withInt("choose_group_fragment_type", type)
                .navigation();
    }

    /**
     * Acts only when not everything is selected: the bar keeps the visibility stored in the
     * activity's backEnabled flag and the box is unchecked. With everything selected the state is
     * left alone.
     */
    public void updateTitleVisibility(boolean selected) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof ChoosePersonActivity) {
            ChoosePersonActivity activity = (ChoosePersonActivity) fragmentActivity;
            if (!selected) {
                applySelectAllState(activity.backEnabled, selected);
            }
        }
    }

    /***
     * 设置全选栏的显示状态
     */
    public void setSelectAllChecked(boolean checked) {
        // The box's current checked state is passed back, so only the bar's visibility and the
        // activity flag change.
        applySelectAllState(checked, binding.selectAllCheckBox.isChecked());
    }

    /**
     * The first value drives both the activity's backEnabled flag and whether the select-all bar
     * is shown; the second sets the box itself.
     */
    public void applySelectAllState(boolean checked, boolean selected) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof ChoosePersonActivity) {
            ChoosePersonActivity activity = (ChoosePersonActivity) fragmentActivity;
            activity.backEnabled = checked;
        }
        if (checked) {
            binding.selectAllLayout.setVisibility(View.VISIBLE);
        } else {
            binding.selectAllLayout.setVisibility(View.GONE);
        }
        binding.selectAllCheckBox.setChecked(selected);
    }
}
