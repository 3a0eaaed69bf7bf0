/*
 * Drives the first screen of a person picker: a set of rows that each open a grouped browse view
 * through chooseControl, and a RecyclerView listing the users carried by an OUBean.
 * onActivityCreated sets the layout, wires the views in setupViews, then creates and starts a
 * presenter that is handed this fragment as its view, and showOu is the callback that fills the
 * list. The selection is shared through sets from the base class (getSelectedUsers,
 * getSelectedOus, getSelectedGroups). Item checks, select-all and refreshCheckState update both
 * those sets and the adapter's UserBean flags, then call onSelectionChanged.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.component.ComponentFactory;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.util.SelectionUtil;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseMainModule;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.ui.widget.decoration.DividerItemDecoration;

import java.util.LinkedHashSet;

public class ChooseMainFragment extends BaseChooseFragment implements View.OnClickListener, ChooseBaseAdapter.ChooseItemListener, IChooseMainModule.ChooseMainView {

    public LinearLayout imGroupLl;
    public LinearLayout organizationLl;
    public LinearLayout myOuLl;
    public LinearLayout myGroupLl;
    public LinearLayout myPersonStar;
    public LinearLayout commonGrouping;
    public LinearLayout publicGroupLl;


    public RecyclerView recentlyRv;
    public LinearLayout cyllrLl;
    public TextView cyllrTv;
    public CheckBox cbChoosePersonAllCb;
    public RelativeLayout rlCheckbox;

    private IChooseMainModule.IPresenter presenter;
    /**
     * Stays null until showOu first gets a non-empty user list, which is why selectAll and
     * refreshCheckState check for null.
     */
    private ChoosePersonAdapter adapter;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setLayout(R.layout.wpl_choose_main_fragment);
        setupViews();

        // The presenter is looked up by a string key and cast, so a factory result of another type
        // fails here with ClassCastException. It is started only after setupViews, so the list and
        // its listeners are configured before any result arrives.
        presenter = (IChooseMainModule.IPresenter) ComponentFactory.PresenterFactory.create("ChooseMainModulePresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void setupViews() {
        super.setupViews();
        if (chooseControl != null) {
            // Loading is shown here and is hidden only by the delayed task at the end of showOu.
            chooseControl.showLoading();
        }

        recentlyRv.setLayoutManager(new LinearLayoutManager(getContext()));
        recentlyRv.addItemDecoration(new DividerItemDecoration());
        recentlyRv.setItemAnimator(new DefaultItemAnimator());

        organizationLl.setOnClickListener(this);
        myOuLl.setOnClickListener(this);
        myGroupLl.setOnClickListener(this);
        myPersonStar.setOnClickListener(this);
        commonGrouping.setOnClickListener(this);
        publicGroupLl.setOnClickListener(this);
        imGroupLl.setOnClickListener(this);

        IChoosePerson.ChooseConfig chooseConfig = getChooseConfig();
        // With no config, the chat-group row keeps whatever visibility the layout gives it.
        if (chooseConfig != null) {
            if (chooseConfig.isChatGroupVisible()) {
                imGroupLl.setVisibility(View.VISIBLE);
            } else {
                imGroupLl.setVisibility(View.GONE);
            }
        }
        // The select-all row stays hidden until showOu finds users to show.
        rlCheckbox.setVisibility(View.GONE);
        // This uses a click listener rather than a checked-change listener, so the setChecked
        // calls in onItemCheckChanged and refreshCheckState update the box without starting a
        // select-all.
        cbChoosePersonAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll(cbChoosePersonAllCb.isChecked());
            }
        });
    }

    @Override
    public void showOu(OUBean oubean) {
        onSelectionChanged();
        // On an empty result an existing adapter still receives the new data so old rows
        // disappear, but no adapter is created.
        if (oubean.userlist == null || oubean.userlist.isEmpty()) {
            cyllrLl.setVisibility(View.INVISIBLE);
            cyllrTv.setVisibility(View.INVISIBLE);
            rlCheckbox.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setData(oubean);
            }
        } else {
            cyllrLl.setVisibility(View.VISIBLE);
            cyllrTv.setVisibility(View.VISIBLE);
            // The first non-empty result builds the adapter with the select-and-return and
            // select-all-hidden flags. Later results only swap its data.
            if (adapter == null) {
                adapter = (ChoosePersonAdapter) ComponentFactory.AdapterFactory.create("ChoosePersonAdapter", getContext(), oubean);
                adapter.setSelectAndReturn(isSelectAndReturn());
                IChoosePerson.ChooseConfig chooseConfig = getChooseConfig();
                if (chooseConfig != null) {
                    adapter.setSelectAllHidden(chooseConfig.isSelectAllHidden());
                }
                adapter.setItemListener(this);
                recentlyRv.setAdapter(adapter);
            } else {
                adapter.setData(oubean);
            }
        }

        if (adapter != null) {
            // Copies membership in the shared selection sets onto the new beans, so people chosen
            // in other views show as checked here.
            SelectionUtil.syncSelection(getSelectedOus(), getSelectedUsers(), getSelectedGroups(), adapter.getData(), isOuSelectable());
            adapter.notifyDataSetChanged();
            IChoosePerson.ChooseConfig chooseConfig = getChooseConfig();
            boolean hasUsers = oubean.userlist != null && !oubean.userlist.isEmpty();
            // The select-all row is visible only when there are users and the config does not hide
            // it. A null config counts as not hidden.
            if (!hasUsers || (chooseConfig != null && chooseConfig.isSelectAllHidden())) {
                rlCheckbox.setVisibility(View.GONE);
            } else {
                rlCheckbox.setVisibility(View.VISIBLE);
            }
        }

        // Uses the handler from the base class to hide loading 400 ms after the data is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chooseControl != null) {
                    chooseControl.hideLoading();
                }
            }
        }, 400);
    }

    @Override
    public void selectAll(boolean checkState) {
        super.selectAll(checkState);
        if (adapter == null) return;

        // Only selectable users whose state differs are touched. For example, with three users
        // where one has canSelect false and one is already selected, checking the box adds just
        // the third user to the set.
        for (UserBean userBean : adapter.getData().userlist) {
            if (userBean.canSelect && userBean.selected != checkState) {
                userBean.selected = checkState;
                LinkedHashSet<UserBean> users = getSelectedUsers();
                if (users != null) {
                    if (checkState) {
                        users.add(userBean);
                    } else {
                        users.remove(userBean);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        onSelectionChanged();

    }

    @Override
    public void onClick(View v) {
        if (chooseControl != null) {
            // myGroupLl and commonGrouping both open the MyGroup view.
            if (v == organizationLl) {
                chooseControl.showGroup(IChoosePerson.ChooseGroupType.Dimension);
            } else if (v == myOuLl) {
                chooseControl.showGroup(IChoosePerson.ChooseGroupType.MyDept);
            } else if (v == publicGroupLl) {
                chooseControl.showGroup(IChoosePerson.ChooseGroupType.PublicGroup);
            } else if (v == myGroupLl) {
                chooseControl.showGroup(IChoosePerson.ChooseGroupType.MyGroup);
            } else if (v == imGroupLl) {
                chooseControl.showGroup(IChoosePerson.ChooseGroupType.ChatGroup);
            } else if (v == commonGrouping) {
                chooseControl.showGroup(IChoosePerson.ChooseGroupType.MyGroup);
            } else if (v == myPersonStar) {
                chooseControl.showGroup(IChoosePerson.ChooseGroupType.UserStar);
            }
        }
    }

    @Override
    public void onItemCheckChanged(int position, int viewType, boolean checkState) {
        // view type 1 is a person item
        if (viewType == 1) {
            UserBean userBean = (UserBean) adapter.getItem(position);
            LinkedHashSet<UserBean> users = getSelectedUsers();
            // In select-and-return mode, the chosen user replaces the whole user and chat-group
            // selection and is confirmed at once. The bean flag, the select-all box and
            // onSelectionChanged are skipped.
            if (isSelectAndReturn() && chooseControl != null) {
                LinkedHashSet<ChatGroupBean> chatGroups = getSelectedChatGroups();
                if (chatGroups != null) {
                    chatGroups.clear();
                }
                if (users != null) {
                    users.clear();
                    users.add(userBean);
                }
                chooseControl.confirmSelection();
                return;
            }
            userBean.selected = checkState;
            // In single-select mode the set is cleared before the new user is added, and every row
            // is redrawn so the previously chosen row shows as unchecked.
            if (isSingleSelect()) {
                if (users != null) {
                    SelectionUtil.clearSelection(users);
                    if (checkState) {
                        users.add(userBean);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (users != null) {
                    if (checkState) {
                        users.add(userBean);
                    } else {
                        users.remove(userBean);
                    }
                }
            }

            // Keeps the select-all box in step after a single item changes.
            cbChoosePersonAllCb.setChecked(adapter.isAllSelected());
            onSelectionChanged();
        }
    }

    @Override
    public void refreshCheckState() {
        // Re-syncs the bean flags from the shared sets after the selection has been changed
        // somewhere else, then redraws the list and the select-all box.
        super.refreshCheckState();
        if (adapter != null) {
            SelectionUtil.syncSelection(getSelectedOus(), getSelectedUsers(), getSelectedGroups(), adapter.getData(), isOuSelectable());
            adapter.notifyDataSetChanged();
            cbChoosePersonAllCb.setChecked(adapter.isAllSelected());
        }
        onSelectionChanged();
    }

}
