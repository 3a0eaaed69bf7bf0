package com.quaralia.app.view;

import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The chat-group tab of the offline contacts (MainContactFragment2, when an IM is present): the groups the user
 * created, listed as the chat-group list shows them, with a presenter of its own since no ChatGroupActivity hosts it.
 */
public class OfflineChatGroupFragment extends ChatGroupListFragment implements IChatGroup.ChatGroupView {
    private IChatGroup.IPresenter ownPresenter;

    public static OfflineChatGroupFragment newInstance() {
        return (OfflineChatGroupFragment) PageRouter.getsInstance().build("/fragment/offlinechatgroup")
                .withInt("pageStyle", -1).withInt("groupPosition", 0).navigation();
    }

    @Override
    public IChatGroup.IPresenter getPresenter() {
        if (ownPresenter == null) {
            ownPresenter = (IChatGroup.IPresenter) FactoryHolder.presenterPool.create("ChatGroupPresenter", pageControl, this);
        }
        return ownPresenter;
    }

    /** The list draws itself on the same events ChatGroupActivity sends its tabs. */
    @Override
    public void showGroupData(List<Map<String, String>> groupList, List<List<Map<String, String>>> memberList) {
        EventBus.getDefault().post(new EventMessage(8888, new HashMap<>()));
    }

    @Override
    public void refreshView() {
        EventBus.getDefault().post(new EventMessage(8889, new HashMap<>()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ownPresenter != null) {
            ownPresenter.onDestroy();
        }
    }
}
