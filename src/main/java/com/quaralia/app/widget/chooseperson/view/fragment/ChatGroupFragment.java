/*
 * Lists chat groups in the person chooser and records which ones are picked in the host's shared
 * set. onActivityCreated inflates the layout, registers for EventBus messages, binds the host and
 * starts a presenter from the factory pool, and that presenter supplies the data through
 * showGroupData. Messages about group deletion, creation, updates and finished loading are passed
 * on to the presenter. Taps go through the listener built by createSelectListener, which edits the
 * chosen groups (and in one mode the chosen users too) and then asks the host to refresh.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.quaralia.app.R;
import com.quaralia.app.databinding.ChatGroupBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.widget.chooseperson.adapter.ChooseChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.selection.SelectionHelper;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.ui.baseactivity.control.StatusPageControl;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatGroupFragment extends BaseChoosePersonFragment implements IChatGroup.ChatGroupView {

    private IChatGroup.IPresenter presenter;
    private ChooseChatGroupAdapter adapter;
    protected ChatGroupBinding binding;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding must exist before bindHost runs, because the override below uses its views
        // for the status page.
        binding = ChatGroupBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());

        // Registering only when not yet registered keeps a single subscription for this fragment;
        // onDestroyView removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        bindHost();

        presenter = (IChatGroup.IPresenter) FactoryHolder.presenterPool.create("ChatGroupPresenter",
                pageControl, this);
        presenter.start();
    }

    @Override
    public void bindHost() {
        super.bindHost();
        // Status messages are shown in the binding's container in place of the group list.
        pageControl.setFooterBar(
                new StatusPageControl(pageControl, binding.statusContainer, binding.groupListView));
    }

    @Override
    public void refreshView() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage event) {
        // Message types are matched by number. Each pair or single type maps to one presenter
        // call, and any other type is ignored.
        if (8194 == event.type
                || 8195 == event.type) {
            // The group id is read unconditionally. The action defaults to an empty string when no
            // type is given.
            String groupId = event.data.get("id").toString();
            String action = "";
            if (event.data.containsKey("type")) {
                action = event.data.get("type").toString();
            }
            presenter.onDelete(groupId, action);
        } else if (8197 == event.type
                || 8198 == event.type) {
            // Only a Map payload is passed on; anything else in info is ignored.
            if (event.data.get("info") instanceof Map) {
                Map<String, String> info = (Map<String, String>) event.data.get("info");
                presenter.onCreateSuccess(info);
            }
        } else if (8196 == event.type) {
            if (event.data.get("info") instanceof Map) {
                Map<String, String> info = (Map<String, String>) event.data.get("info");
                presenter.onUpdate(info);
            }
        } else if (8448 == event.type) {
            String action = "";
            if (event.data.get("action") != null) {
                action = event.data.get("action").toString();
            }
            // Of the load messages, only this action string triggers the presenter.
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.onGetAllGroupsDone();
            }
        }
    }

    @Override
    public void showGroupData(List<Map<String, String>> group, List<List<Map<String, String>>> child) {
        // The adapter is built once, from the first lists. Later calls don't use the lists passed
        // in; they reattach the adapter only if the list view has lost it, then redraw.
        if (adapter == null) {
            adapter = (ChooseChatGroupAdapter) FactoryHolder.adapterPool.create("ChooseChatGroupAdapter",
                    getContext(), group, child);
            // The adapter gets the host's set, so it shows picks made on other pages.
            adapter.setSelectedGroups(getSelectedChatGroups());
            adapter.setSingleSelect(isMultiChoose());

            IChoosePerson.ChoosePersonOptions options = getChoosePersonOptions();
            // When there are no options, false is passed.
            boolean canChoosePerson = options != null ? options.isMultiSelect() : false;
            adapter.setHideSelectBox(canChoosePerson);//隐藏复选框

            adapter.setCheckListener(createSelectListener());

            if (binding.groupListView != null) {
                binding.groupListView.setAdapter(adapter);
            }
        } else {
            if (binding.groupListView.getExpandableListAdapter() != adapter) {
                binding.groupListView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public ChooseChatGroupAdapter.OnGroupCheckListener createSelectListener() {
        return new ChooseChatGroupAdapter.OnGroupCheckListener() {
            @Override
            public void onGroupChecked(ChatGroupBean chatGroupInfo,
                                       Map<String, String> data, boolean targetState) {

                LinkedHashSet<ChatGroupBean> choosedChatGroups = getSelectedChatGroups();

                //只选中当前群，清空其他已选
                if (isMultiChoose() && host != null) {
                    // This branch replaces the whole selection: the chosen users are emptied, the
                    // set ends up holding only the tapped group, and the host redraws.
                    // targetState, the group's flag and the adapter are not touched.
                    LinkedHashSet<UserBean> chosedMember = getSelectedUsers();
                    if (chosedMember != null) {
                        chosedMember.clear();
                    }

                    if (choosedChatGroups != null) {
                        choosedChatGroups.clear();
                        choosedChatGroups.add(chatGroupInfo);
                        host.refreshView();
                    }

                    return;
                }

                // From here on, the group's own flag follows the tap.
                chatGroupInfo.selected = targetState;

                //如果是单选：
                if (isSingleChoose()) {
                    // In this mode SelectionHelper.removeSelectable runs on the set first, and the
                    // group is then added only when it is checked.
                    if (choosedChatGroups != null) {
                        SelectionHelper.removeSelectable(choosedChatGroups);
                        if (targetState) {
                            choosedChatGroups.add(chatGroupInfo);
                        }
                    }
                }
                //常规多选:
                else {
                    if (choosedChatGroups != null) {
                        // Otherwise the set simply gains or loses the group.
                        if (targetState) {
                            choosedChatGroups.add(chatGroupInfo);
                        } else {
                            choosedChatGroups.remove(chatGroupInfo);
                        }
                    }
                }
                // The list redraws and the host is told about the new selection.
                adapter.notifyDataSetChanged();
                refreshSelection();
            }
        };
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Each time the page is shown, the title is reset. Once data has loaded, the list also
        // redraws so that picks made on other pages show.
        pageControl.setTitle(getString(R.string.choose_person_tab_group));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            refreshSelection();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops messages from reaching the presenter after the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
