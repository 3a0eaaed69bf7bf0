/*
 * Shows an organisation unit tree one level at a time and lets the user pick units and users from
 * it. On creation the fragment gets a presenter from the factory pool and starts it. The presenter
 * calls back showOUList, which fills the horizontal breadcrumb of parent units and the content
 * list of the current unit. Tapping a unit row either asks the presenter to fetch that unit or
 * pushes it onto the presenter's parent list and calls navigateToOU. Check state lives in the base
 * class's shared selection sets and is copied onto each bean's selected flag with
 * SelectionHelper.markSelection before every redraw.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.databinding.ChooseDimensionFragmentBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ParentOuAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.bottombar.ChoosePersonBottomBar;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.impl.IChoosePersonModule;
import com.quaralia.app.widget.chooseperson.selection.SelectionHelper;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.ui.widget.recyclerview.DividerItemDecoration;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * 按部门层级浏览并选择人员/部门
 **/

public class ChoosePersonFragment2 extends BaseChoosePersonFragment implements IChoosePersonModule.OUView {

    /**
     * Root unit to start from, used only when the type argument is 3, so it must be set before
     * onActivityCreated runs.
     */
    private OUBean ouBean;

    public void setOuBean(OUBean ouBean) {
        this.ouBean = ouBean;
    }

    /**
     * Created in onActivityCreated; onFragmentShown, navigateToOU and the back handlers
     * dereference it, so they must not run before that.
     */
    private IChoosePersonModule.IPresenter presenter;
    protected ChooseDimensionFragmentBinding binding;

    /**
     * Created lazily by the first showParentOUList call; navigateToOU reads its item count, so it
     * relies on a breadcrumb having been shown already.
     */
    private ParentOuAdapter parentOuAdapter;
    /**
     * Created lazily by the first showOuContent call; null means no unit has been shown yet, which
     * onFragmentShown treats as a reason to load.
     */
    private ChoosePersonAdapter personAdapter;

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ChooseDimensionFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // Type defaults to 1 when there are no arguments or the key is absent; only type 3 with a
        // preset ouBean overrides the presenter's root.
        int type = 1;
        if (getArguments() != null) {
            type = getArguments().getInt("ChoosePersonFragmentType", 1);
        }
        // The binding inflated above must exist first, because bindHost wires the select-all box
        // and the status page onto its views.
        bindHost();
        presenter = (IChoosePersonModule.IPresenter) FactoryHolder.presenterPool.create("ChoosePersonModulePresenter", this, pageControl);
        presenter.setType(type);
        if (type == 3 && null != ouBean) {
            presenter.setRootBean(ouBean);
        }
        // Loading stays visible until the presenter answers through showOUList or
        // notifyDataChanged, which hide it after a 400 ms delay.
        showLoading();
        presenter.start();
    }

    @Override
    public void bindHost() {
        super.bindHost();
        if (host != null) {
            IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
            ChoosePersonBottomBar bottomBar = getChooseDataSource();
            // When isPersonSelectable is set, showOuContent clears user lists and the adapter
            // shows units only, so the title and bottom bar label use the unit strings.
            if (options != null && options.isPersonSelectable()) {
                host.setTitle(getString(R.string.choose_ou_title));
                if (bottomBar != null) {
                    bottomBar.selectedText.setText(R.string.choose_ou_edit_selected);
                }
            } else {
                host.setTitle(getString(R.string.choose_person_title));
                if (bottomBar != null) {
                    bottomBar.selectedText.setText(R.string.choose_person_edit_selected);
                }
            }
        }
        // The select-all box reuses onSearchModeChanged, passing its checked state, which checks
        // or unchecks every selectable entry of the current unit.
        binding.selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchModeChanged(binding.selectAllCheckBox.isChecked());
            }
        });
        // The status page draws empty and error states over the person list inside
        // statusContainer.
        StatusPageControl statusPageControl = new StatusPageControl(pageControl, binding.statusContainer, binding.personRecyclerView);
        pageControl.setFooterBar(statusPageControl);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        presenter.updateDimensionData();
        IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
        boolean groupSkipped = options != null && options.isGroupSkipped();
        // Precedence reads as A || (groupSkipped && adapter != null): reload when nothing is
        // loaded yet, when the list is empty, or always when group skipping is on and a list
        // exists.
        if ((personAdapter == null || personAdapter.getItems().size() == 0) || groupSkipped && personAdapter != null) {
            showLoading();
            OUBean ouBean;
            // Reloads the unit currently shown, or the presenter's root when no list has been
            // built yet.
            if (personAdapter != null) {
                ouBean = personAdapter.getOuBean();
            } else {
                ouBean = presenter.getRootBean();
            }
            // The flag is set by the item click handler when a unit's children must be fetched;
            // otherwise the presenter only refreshes its dimension data.
            if (ouBean.isNeedGetDataFromInterent){
                presenter.requestOUBeanData(ouBean);
            } else {
                presenter.updateDimensionData();
            }
        } else {
            // Nothing is reloaded here; check flags of the current unit are re-derived from the
            // shared selection sets and the select-all box is updated before redrawing.
            refreshSelection();
            if (personAdapter != null) {
                SelectionHelper.markSelection(getSelectedOus(), getSelectedUsers(), getUnableUserguids(), personAdapter.getOuBean(), isLimitedChoose());
                personAdapter.notifyDataSetChanged();
                updateSelectAllState(personAdapter.isAllSelected());
            }
        }
    }

    @Override
    public void showOUList(OUBean parent, List<OUBean> parentOUList) {
        // Breadcrumb is refreshed before the content so both show the same level.
        showParentOUList(parentOUList);
        showOuContent(parent);
        // With no handler the loading indicator is not hidden by this callback.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 400);
        }
    }

    @Override
    public void notifyDataChanged() {
        // Despite its name, this callback shows the server error status page and then ends
        // loading.
        pageControl.getStatusPage().showStatus(R.mipmap.img_server_wrong_bg, getString(R.string.status_server_error));
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 400);
        }
    }

    @Override
    public void showLoading() {
        // Prefers the host's indicator so only one is shown; falls back to the base fragment's
        // own.
        if (host != null) {
            host.showLoading();
        } else {
            super.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        // Hides both the fragment's and the host's indicators, since showLoading may have used
        // either.
        super.hideLoading();
        if (host != null) {
            host.hideLoading();
        }
    }

    /**
     * Builds the breadcrumb adapter on the first call only; later calls just notify it, so the
     * adapter keeps the list passed in on that first call.
     */
    public void showParentOUList(final List<OUBean> ous) {
        if (parentOuAdapter == null) {
            parentOuAdapter = (ParentOuAdapter) FactoryHolder.adapterPool.create("ParentOuAdapter", getContext(), ous);
            parentOuAdapter.setListener(new AdapterListeners.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter holder, View child, int position) {
                    // 删除父级
                    int size = ous.size() - position - 1;
                    // Trims entries after the tapped one: with four entries and position 1, size
                    // is 2, two tail entries go, two remain and the tapped unit at index 1 is
                    // navigated to.
                    for (int i = 0; i < size; i++) {
                        ous.remove(ous.size() - 1);
                    }
                    navigateToOU(ous.get(ous.size() - 1));
                }
            });
            // Guards against a layout variant without the breadcrumb view, in which case the
            // adapter exists but is never attached.
            if (binding.parentOuRecyclerView != null) {
                binding.parentOuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                binding.parentOuRecyclerView.addItemDecoration(new DividerItemDecoration());
                binding.parentOuRecyclerView.setAdapter(parentOuAdapter);
            }
        } else {
            // Only a refresh; the list object given at creation is not swapped for ous.
            parentOuAdapter.notifyDataSetChanged();
        }
    }

    public void showOuContent(final OUBean ou) {
        final IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
        // Missing options count as not person selectable.
        boolean personSelectable = options != null ? options.isPersonSelectable() : false;
        // Drops the unit's users so only sub-units remain in the list; this mutates the bean
        // itself, not a copy held by this method.
        if (personSelectable) {
            ou.userlist.clear();
        }
        if (personAdapter == null) {
            personAdapter = (ChoosePersonAdapter) FactoryHolder.adapterPool.create("ChoosePersonAdapter", getContext());
            personAdapter.setTitleFormat("{title}");
            personAdapter.setHideSelectBox(isMultiChoose());
            if (options != null) {
                personAdapter.setSingleSelect(options.isMultiSelect());
                personAdapter.setShowOuOnly(options.isPersonSelectable());
            }
            // Items are loaded once at creation and again below on every call.
            personAdapter.refreshItems(ou);
            personAdapter.setCheckListener(createSelectListener());
            personAdapter.setItemClickListener(new AdapterListeners.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter holder, View child, int position) {
                    // Only items whose view type is a multiple of 10 are treated as unit rows and
                    // cast to OUBean; other rows ignore clicks.
                    if (personAdapter.getItemViewType(position) % 10 == 0) {
                        boolean groupSkipped = options != null ? options.isGroupSkipped() : false;
                        OUBean clickedOU = (OUBean) personAdapter.getItem(position);
                        // if用于维度跳过处理
                        boolean isGroup = TextUtils.equals("1", clickedOU.haschildou) || TextUtils.equals("1", clickedOU.haschilduser);
                        boolean containChild = clickedOU.userlist.size() + clickedOU.oulist.size() > 0;
                        // Fetches remotely when group skipping is on, or when the unit's flags say
                        // it has children but none are loaded, e.g. haschildou "1" with empty
                        // oulist and userlist; otherwise it navigates into the already loaded
                        // children.
                        if (groupSkipped || !containChild && isGroup) {
                            showLoading();
                            clickedOU.isNeedGetDataFromInterent = true;
                            presenter.requestOUBeanData(clickedOU);
                        } else {
                            presenter.getParentOUList().add(clickedOU);
                            navigateToOU(clickedOU);
                        }
                    }
                }
            });
            if (binding.personRecyclerView != null) {
                binding.personRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                binding.personRecyclerView.setAdapter(personAdapter);
                binding.personRecyclerView.addItemDecoration(new DividerItemDecoration());
            }
        }
        // An OU with no sub-OUs and no users shows the empty status and loads the empty OU into
        // the list.
        if (ou.oulist.isEmpty() && ou.userlist.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getString(R.string.org_user_empty));
            // On an empty unit no selection marking or select-all update is done; the adapter is
            // still refreshed so old rows disappear.
            personAdapter.refreshItems(ou);
            personAdapter.notifyDataSetChanged();
        } else {
            pageControl.getStatusPage().hideStatus();
            // Flags are marked before refreshItems so the rebuilt rows show the shared selection.
            SelectionHelper.markSelection(getSelectedOus(), getSelectedUsers(), getUnableUserguids(), ou, isLimitedChoose());
            personAdapter.refreshItems(ou);
            personAdapter.notifyDataSetChanged();
            updateSelectAllState(personAdapter.isAllSelected());
        }
        // Called on both branches so the bottom bar always reflects the shared sets after the
        // content changes.
        refreshSelection();
    }

    /**
     * Type 1 means a user row; in single choose any other type is handled as a unit, while in
     * multi choose only types 0 and 1 are acted on.
     */
    public ChooseBaseAdapter.OnPersonCheckListener createSelectListener() {
        return new ChooseBaseAdapter.OnPersonCheckListener() {
            @Override
            public void onItemChecked(final int position, int type, boolean isChecked) {
                LinkedHashSet<UserBean> selectedUsers = getSelectedUsers();
                LinkedHashSet<OUBean> selectedOUBeans = getSelectedOus();
                if (isSingleChoose()) {
                    if (type == 1) {
                        UserBean user = (UserBean) personAdapter.getItem(position);
                        // Users that cannot be selected are ignored before any state changes.
                        if (!user.canSelect) {
                            return;
                        }

                        // In this branch the chat group selection is cleared and the user set is
                        // replaced by this one user, then the host redraws and local marking is
                        // skipped.
                        if (isMultiChoose() && null != host) {
                            LinkedHashSet<ChatGroupBean> chatGroupBeans = getSelectedChatGroups();
                            if (null != chatGroupBeans){
                                chatGroupBeans.clear();
                            }
                            if (selectedUsers != null) {
                                selectedUsers.clear();
                                selectedUsers.add(user);
                            }
                            host.refreshView();
                            return;
                        }
                        // Radio behaviour: with user A selected, tapping B removes every
                        // selectable of this kind from the set, clears all row flags, then adds B
                        // only if it was checked.
                        user.selected = isChecked;
                        if (selectedUsers != null) {
                            // 将选中集合中, 移除掉所有本列表类型的数据 (和 UI 无关)
                            SelectionHelper.removeSelectable(selectedUsers);
                            // 将当前List中所有选中的都变成未选中(UI)
                            for (Selectable u : personAdapter.getItems()) {
                                u.selected = false;
                            }
                            if (isChecked) {
                                selectedUsers.add(user);
                            }
                            personAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Same radio behaviour for units, applied to the unit set.
                        OUBean ou = (OUBean) personAdapter.getItem(position);
                        ou.selected = isChecked;
                        if (selectedOUBeans != null) {
                            // 将选中集合中, 移除掉所有本列表类型的数据 (和 UI 无关)
                            SelectionHelper.removeSelectable(selectedOUBeans);
                            // 将当前List中所有选中的都变成未选中(UI)
                            for (Selectable u : personAdapter.getItems()) {
                                u.selected = false;
                            }
                            if (isChecked) {
                                selectedOUBeans.add(ou);
                            }
                            personAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Multi choose adds or removes just the tapped entry, so earlier picks stay
                    // selected.
                    if (type == 0) {
                        OUBean selectUOU = (OUBean) personAdapter.getItem(position);
                        selectUOU.selected = isChecked;
                        if (selectedOUBeans != null) {
                            if (isChecked) {
                                selectedOUBeans.add(selectUOU);
                            } else {
                                selectedOUBeans.remove(selectUOU);
                            }
                        }
                    } else if (type == 1) {
                        UserBean user = (UserBean) personAdapter.getItem(position);
                        if (!user.canSelect) {
                            return;
                        }

                        user.selected = isChecked;
                        if (selectedUsers != null) {
                            if (isChecked) {
                                selectedUsers.add(user);
                            } else {
                                selectedUsers.remove(user);
                            }
                        }
                    }
                    // Only the multi choose path updates the select-all box.
                    updateSelectAllState(personAdapter.isAllSelected());
                }
                // Re-marks the whole current unit from the shared sets so flags changed above and
                // rows outside this list agree.
                SelectionHelper.markSelection(getSelectedOus(), getSelectedUsers(), getUnableUserguids(), personAdapter.getOuBean(), isLimitedChoose());
                personAdapter.notifyDataSetChanged();
                refreshSelection();
            }
        };
    }

    @Override
    public void onSearchModeChanged(boolean enteredSearch) {
        super.onSearchModeChanged(enteredSearch);
        if (personAdapter == null) {
            return;
        }
        OUBean curOuBean = personAdapter.getOuBean();
        IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
        //如果是人员集合，则不添加人员数据
        if (!(options != null && options.isPersonSelectable())) {
            for (UserBean userBean : curOuBean.userlist) {
                if (userBean.canSelect && userBean.selected != enteredSearch) {
                    userBean.selected = enteredSearch;
                    LinkedHashSet<UserBean> selectedUsers = getSelectedUsers();
                    if (selectedUsers != null) {
                        if (enteredSearch) {
                            selectedUsers.add(userBean);
                        } else {
                            selectedUsers.remove(userBean);
                        }
                    }
                }
            }
        }
        // Units are always processed, whatever the options.
        for (OUBean ouBean : curOuBean.oulist) {
            if (ouBean.canSelect && ouBean.selected != enteredSearch) {
                ouBean.selected = enteredSearch;
                LinkedHashSet<OUBean> selectedOUs = getSelectedOus();
                if (selectedOUs != null) {
                    if (enteredSearch) {
                        selectedOUs.add(ouBean);
                    } else {
                        selectedOUs.remove(ouBean);
                    }
                }
            }
        }
        personAdapter.notifyDataSetChanged();
        refreshSelection();
    }

    /**
     * Scrolls the breadcrumb to its last item before refreshing breadcrumb and content for the
     * given unit.
     */
    public void navigateToOU(OUBean ou) {
        binding.parentOuRecyclerView.scrollToPosition(parentOuAdapter.getItemCount() - 1);
        showParentOUList(presenter.getParentOUList());
        showOuContent(ou);
        refreshSelection();
    }

    /**
     * Back handling: with [root, A, B] it pops B, shows A and reports the event consumed; with one
     * or no entries it returns false so the caller handles back.
     */
    @Override
    public boolean isOuMode() {
        List<OUBean> outBeans = presenter.getParentOUList();
        if (outBeans.size() > 1) {
            outBeans.remove(outBeans.size() - 1);
            navigateToOU(outBeans.get(outBeans.size() - 1));
            return true;
        }
        return false;
    }

    /**
     * Resets the path to its first entry and shows it; always returns false, even after
     * navigating.
     */
    @Override
    public boolean isUserMode() {
        super.isUserMode();
        List<OUBean> outBeans = presenter.getParentOUList();
        if (outBeans != null && outBeans.size() > 0) {
            OUBean root = outBeans.get(0);
            outBeans.clear();
            outBeans.add(root);
            navigateToOU(root);
        }
        return false;
    }

    /**
     * Builds the fragment through the page router, passing the type read in onActivityCreated.
     */
    public static ChoosePersonFragment2 newInstance(int type) {
        return (ChoosePersonFragment2) PageRouter.getsInstance().build("/fragment/chooseperson").withInt("ChoosePersonFragmentType", type).navigation();
    }

    /**
     * The select-all row is shown only when the host is a ChoosePersonActivity with backEnabled
     * set, and hidden when that flag is off; with any other host its visibility is left unchanged.
     */
    public void updateSelectAllState(boolean isChecked) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ChoosePersonActivity) {
            if (((ChoosePersonActivity) activity).backEnabled) {
                binding.selectAllLayout.setVisibility(View.VISIBLE);
            } else {
                binding.selectAllLayout.setVisibility(View.GONE);
            }
        }
        // The box is only ever unchecked here, never checked, so a true value leaves it as the
        // user set it.
        if (!isChecked) {
            binding.selectAllCheckBox.setChecked(isChecked);
        }
    }
}
