/*
 * Lets the user pick chat groups from an expandable list and stores the picks in the set returned
 * by the inherited getSelectedChatGroups. Setup registers on EventBus, installs a page status
 * controller and starts a presenter obtained from ComponentFactory. The presenter answers through
 * showGroups, and group events from the bus are passed back to it. Taps go through the listener
 * from getSelectListener, which either ends the choice at once in direct-return mode or updates
 * the set and redraws the list.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.quaralia.app.R;
import com.quaralia.app.factory.ComponentFactory;
import com.quaralia.app.impl.ChatGroupBase;
import com.quaralia.app.widget.chooseperson.adapter.ChooseChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.util.SelectionUtil;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.ui.baseactivity.control.PageStatusController;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群聊
 */
public class ChooseChatGroupFragment extends BaseChooseFragment implements ChatGroupBase.ChatGroupView {

    /**
     * Bound by ChooseChatGroupFragment_ViewBinding together with flStatus; initView hands both to
     * the PageStatusController.
     */
    public ExpandableListView elv;
    public FrameLayout flStatus;

    private ChatGroupBase.ChatGroupPresenter presenter;
    /**
     * Built on the first showGroups call and reused after that; null until then.
     */
    private ChooseChatGroupAdapter chatGroupAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_choose_chatgroup_fragment);
        // EventBus refuses to register the same subscriber twice, so this check keeps a repeated
        // onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView runs before the presenter is created, so pageControl already has its status
        // controller when start is called.
        initView();
        presenter = (ChatGroupBase.ChatGroupPresenter) ComponentFactory.PresenterFactory.create("ChatGroupPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void initView() {
        super.initView();
        PageStatusController statusController = new PageStatusController(pageControl, flStatus, elv);
        pageControl.setStatusController(statusController);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // For group-change messages the id key is required, because toString on a missing value
        // throws. A missing type key is passed on as an empty flag.
        if (8194 == msg.type || 8195 == msg.type) {
            String groupId = msg.data.get("id").toString();
            String flag = msg.data.containsKey("type") ? msg.data.get("type").toString() : "";

            presenter.refreshGroup(groupId, flag);

        } else if (8197 == msg.type || 8198 == msg.type) {
            // Info that is not a Map is ignored without error, here and in the branch below.
            if (msg.data.get("info") instanceof Map) {
                presenter.onGroupInfoChanged((Map) msg.data.get("info"));
            }

        } else if (8196 == msg.type) {
            if (msg.data.get("info") instanceof Map) {
                presenter.onGroupInfoReceived((Map) msg.data.get("info"));
            }
        } else if (8448 == msg.type) {

            // A null action stays empty and never matches, so only the done action with exactly
            // this string reloads all groups.
            String action = "";
            if (msg.data.get("action") != null) {
                action = msg.data.get("action").toString();
            }
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.loadGroups();
            }
        }
    }

    @Override
    public void showGroups(List<Map<String, String>> groups, List<List<Map<String, String>>> users) {
        final List<Map<String, String>> finalGroups = groups;
        final List<List<Map<String, String>>> finalUsers = users;
        // The first call builds the adapter on these lists and gives it the shared selected set,
        // the direct-return flag, the single-choice setting (false when no config exists) and the
        // tap listener. Later calls keep that adapter and only redraw it; the new lists are not
        // passed to it.
        if (chatGroupAdapter == null) {
            chatGroupAdapter = (ChooseChatGroupAdapter) ComponentFactory.AdapterFactory.create("ChooseChatGroupAdapter", getContext(), finalGroups, finalUsers);
            chatGroupAdapter.setSelectedGroups(getSelectedChatGroups());
            chatGroupAdapter.setDirectReturn(isDirectReturn());
            final IChoosePerson.ChooseConfig config = getChooseConfig();
            boolean singleChoose = false;
            if (config != null) {
                singleChoose = config.isSingleChoose();
            }
            chatGroupAdapter.setSingleChoose(singleChoose);
            chatGroupAdapter.setSelectListener(getSelectListener());
            if (elv != null) {
                elv.setAdapter(chatGroupAdapter);
            }
        } else {
            if (elv.getExpandableListAdapter() != chatGroupAdapter) {
                elv.setAdapter(chatGroupAdapter);
            }
            chatGroupAdapter.notifyDataSetChanged();
        }
    }

    public ChooseChatGroupAdapter.ChatGroupSelectListener getSelectListener() {
        return new ChooseChatGroupAdapter.ChatGroupSelectListener() {
            @Override
            public void onSelect(ChatGroupBean group, Map<String, String> user, boolean check) {
                LinkedHashSet<ChatGroupBean> groups = getSelectedChatGroups();
                // Direct-return mode: selected users are dropped, the group set is cut down to
                // this one group and finishChoose runs. group.selected is left untouched and
                // nothing is redrawn.
                if (isDirectReturn() && chooseListener != null) {
                    LinkedHashSet<UserBean> users = getSelectedUsers();
                    if (users != null) {
                        users.clear();
                    }
                    if (groups != null) {
                        groups.clear();
                        groups.add(group);
                        chooseListener.finishChoose();
                    }
                    return;
                }
                group.selected = check;

                //单选
                if (isSingleMode()) {
                    if (groups != null) {
                        SelectionUtil.clearSelected(groups);
                        if (check) {
                            groups.add(group);
                        }
                    }
                    //多选
                } else {
                    // Multiple choice: the set keeps groups in tap order and never holds the same
                    // group twice.
                    if (groups != null) {
                        if (check) {
                            groups.add(group);
                        } else {
                            groups.remove(group);
                        }
                    }
                }
                chatGroupAdapter.notifyDataSetChanged();
                refreshSelectedInfo();
            }
        };
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        setTitle(R.string.choose_person_tab_group);
        // Redraws on every show so that the checks match what the shared set holds at that moment.
        if (chatGroupAdapter != null) {
            chatGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated, so the bus stops delivering to a
        // fragment whose views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onLoadComplete() {

    }
}
