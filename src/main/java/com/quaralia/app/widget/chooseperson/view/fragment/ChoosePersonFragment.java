/*
 * Shows the chooser's start page: entry buttons that ask the host to switch to the organization,
 * department, group, star or chat-group page, and below them the recent contacts, which can be
 * checked one by one or all at once. The presenter starts on creation and answers with
 * showRecentBean, which builds the adapter the first time the recent list is non-empty and
 * refreshes it after that. Checked users go into the selected-user set kept by the base fragment.
 * SelectionHelper.markSelection copies that set back onto the row flags whenever the list is
 * rebuilt or the page is shown again.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.databinding.ChoosePersonBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseMainModule;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.selection.SelectionHelper;
import com.quaralia.ui.widget.recyclerview.DividerItemDecoration;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * 通用选人Fragment
 */
public class ChoosePersonFragment extends BaseChoosePersonFragment implements View.OnClickListener, ChooseBaseAdapter.OnPersonCheckListener, IChooseMainModule.MainView {

    protected ChoosePersonBinding binding;

    private IChooseMainModule.IPresenter presenter;

    private ChoosePersonAdapter adapter;

    /**
     * True when the contact version is 8; the organization entry then opens the Dimension page,
     * and the star entry replaces the public-group entry.
     */
    private boolean isDimensionMode;

    public ChoosePersonFragment() {
        isDimensionMode = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ChoosePersonBinding.inflate(LayoutInflater.from(getContext()));
        // the entries and the recent list only: the search box and the bottom bar are the chooser's
        binding.flContainer.removeView(binding.llHeader);
        setLayout(binding.llHeader);

        // Bound before the presenter starts, so the listeners and the list are ready when
        // showRecentBean arrives.
        bindHost();

        presenter = (IChooseMainModule.IPresenter) FactoryHolder.presenterPool.create("ChooseMainModulePresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void bindHost() {
        super.bindHost();

        if (host != null) {
            // Loading stays on until showRecentBean hides it.
            host.showLoading();
        }

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration());
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        binding.organizationEntry.setOnClickListener(this);
        binding.myDeptEntry.setOnClickListener(this);
        binding.myGroupEntry.setOnClickListener(this);
        binding.userStarEntry.setOnClickListener(this);
        binding.groupEntry.setOnClickListener(this);
        binding.publicGroupEntry.setOnClickListener(this);
        binding.chatGroupEntry.setOnClickListener(this);

        isDimensionMode = AppConfig2.getContactVersion() == 8;
        updateButtonVisibility(isDimensionMode);

        IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
        // The chat-group entry follows isDeptSelectable; with no options it keeps the layout's own
        // visibility.
        if (options != null) {
            if (options.isDeptSelectable()) {
                binding.chatGroupEntry.setVisibility(View.VISIBLE);
            } else {
                binding.chatGroupEntry.setVisibility(View.GONE);
            }
        }
        // Select-all starts hidden and is shown only by showRecentBean.
        binding.selectAllLayout.setVisibility(View.GONE);

        binding.selectAllCheckBox.setOnClickListener(v -> onSelectAllClick(v));
    }

    private void onSelectAllClick(View v) {
        onSearchModeChanged(binding.selectAllCheckBox.isChecked());
    }

    @Override
    public void showRecentBean(OUBean bean) {
        refreshSelection();
        List<UserBean> recentData = bean.userlist;
        // An empty or missing recent list never creates the adapter; an existing adapter is
        // refreshed so the old recents disappear.
        if (recentData == null || recentData.isEmpty()) {
            binding.recentHeader.setVisibility(View.INVISIBLE);
            binding.recentDivider.setVisibility(View.INVISIBLE);
            binding.selectAllLayout.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.refreshItems(bean);
            }
        } else {
            binding.recentHeader.setVisibility(View.VISIBLE);
            binding.recentDivider.setVisibility(View.VISIBLE);
            if (adapter == null) {
                // Built only once, on the first non-empty list; later lists reuse it through
                // refreshItems.
                adapter = (ChoosePersonAdapter) FactoryHolder.adapterPool.create("ChoosePersonAdapter", getContext(), bean);
                adapter.setHideSelectBox(isMultiChoose());
                IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
                if (options != null) {
                    adapter.setSingleSelect(options.isMultiSelect());
                }
                adapter.setCheckListener(this);
                binding.recyclerView.setAdapter(adapter);
            } else {
                adapter.refreshItems(bean);
            }
        }

        if (adapter != null) {
            // Row flags are rebuilt from the shared selected ous and users and the unselectable
            // ids.
            SelectionHelper.markSelection(getSelectedOus(), getSelectedUsers(), getUnableUserguids(), adapter.getOuBean(), isLimitedChoose());
            adapter.notifyDataSetChanged();
            // Select-all shows only when there are recents and multi-select is off, or when there
            // are no options at all.
            if (recentData == null || recentData.isEmpty() || (getChoosePersonOptions() != null && getChoosePersonOptions().isMultiSelect())) {
                binding.selectAllLayout.setVisibility(View.GONE);
            } else {
                binding.selectAllLayout.setVisibility(View.VISIBLE);
            }
        }
        if (host != null) {
            host.hideLoading();
        }
    }

    @Override
    public void onSearchModeChanged(boolean enable) {
        super.onSearchModeChanged(enable);

        if (adapter == null) {
            return;
        }

        // Every user in the recent list is visited; locked users and users already in the wanted
        // state are skipped, so the set receives only real changes.
        List<UserBean> userBeanList = adapter.getOuBean().userlist;
        for (UserBean userBean: userBeanList) {
            if (userBean.canSelect && userBean.selected != enable) {
                userBean.selected = enable;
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
        adapter.notifyDataSetChanged();
        refreshSelection();
    }

    @Override
    public void onDestroy() {
        // The page control and the presenter are released and cleared before the base teardown.
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }

        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (host != null) {
            if (v == binding.organizationEntry) {
                host.switchPage(isDimensionMode ? IChoosePerson.PageType.Dimension : IChoosePerson.PageType.Organization);
            } else if (v == binding.myDeptEntry) {
                host.switchPage(IChoosePerson.PageType.MyDept);
            } else if (v == binding.publicGroupEntry) {
                host.switchPage(IChoosePerson.PageType.PublicGroup);
            } else if (v == binding.myGroupEntry) {
                host.switchPage(IChoosePerson.PageType.MyGroup);
            } else if (v == binding.chatGroupEntry) {
                host.switchPage(IChoosePerson.PageType.ChatGroup);
            } else if (v == binding.groupEntry) {
                // Both group entries open the MyGroup page.
                host.switchPage(IChoosePerson.PageType.MyGroup);
            } else if (v == binding.userStarEntry) {
                host.switchPage(IChoosePerson.PageType.UserStar);
            }
        }
    }

    @Override
    public void onItemChecked(int position, int type, boolean selected) {
        // Only user rows (type 1) change the selection.
        if (type == 1) {
            UserBean userBean = (UserBean) adapter.getItem(position);
            LinkedHashSet<UserBean> selectedUsers = getSelectedUsers();
            // In multi-choose mode with a host, the whole selection is replaced by this user, chat
            // groups are cleared too, and the canSelect check below is skipped.
            if (isMultiChoose() && host != null) {
                LinkedHashSet<ChatGroupBean> selectedChatGroups = getSelectedChatGroups();
                if (selectedChatGroups != null) {
                    selectedChatGroups.clear();
                }
                if (selectedUsers != null) {
                    selectedUsers.clear();
                    selectedUsers.add(userBean);
                }
                host.refreshView();
                return;
            }

            if (!userBean.canSelect) {
                return;
            }

            // Single choose clears the selectable entries and every row flag, then marks only this
            // user, so checking B after A leaves only B; unchecking leaves none.
            if (isSingleChoose()) {
                if (selectedUsers != null) {
                    SelectionHelper.removeSelectable(selectedUsers);

                    for (Selectable item : adapter.getItems()) {
                        item.selected = false;
                    }
                    userBean.selected = selected;
                    if (selected) {
                        selectedUsers.add(userBean);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (selectedUsers != null) {
                    userBean.selected = selected;
                    if (selected) {
                        selectedUsers.add(userBean);
                    } else {
                        selectedUsers.remove(userBean);
                    }
                }
            }
            // The box follows the rows; e.g. it turns on once the last unchecked recent is
            // checked.
            binding.selectAllCheckBox.setChecked(adapter.isAllSelected());
            refreshSelection();
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();

        // 刷新当前列表的选中状态
        if (adapter != null) {
            // Re-marks the rows from the current sets each time the page is shown, so choices made
            // elsewhere appear here.
            SelectionHelper.markSelection(getSelectedOus(), getSelectedUsers(), getUnableUserguids(), adapter.getOuBean(), isLimitedChoose());
            adapter.notifyDataSetChanged();
            binding.selectAllCheckBox.setChecked(adapter.isAllSelected());
        }
        refreshSelection();
    }

    protected void updateButtonVisibility(boolean isDimensionMode) {
        // Exactly one of the star and public-group entries is visible.
        int firstBtnStatus = isDimensionMode ? View.VISIBLE : View.GONE;
        int secondBtnStatus = isDimensionMode ? View.GONE : View.VISIBLE;

        binding.userStarEntry.setVisibility(firstBtnStatus);
        binding.publicGroupEntry.setVisibility(secondBtnStatus);
    }
}
