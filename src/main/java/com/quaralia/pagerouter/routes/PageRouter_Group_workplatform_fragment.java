/*
 * Fills a route table with fragment pages. loadInto puts one entry per path into the map it is
 * given, each built by RouteMeta.build from RouteType.FRAGMENT, the fragment class, the same path
 * string again and the group name "fragment". The caller owns the map, and this method only adds
 * to it. Map.put overwrites a key that is already present, so a path registered here and by
 * another loader keeps whichever value was put last.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.app.v820.main.contact.address_book.AddressBookFragment;
import com.quaralia.app.v820.main.contact.address_book.address_book.ContactListFragment;
import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactFragment;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonFragment;
import com.quaralia.app.v820.main.contact.personnel_details.job_information.JobInformationFragment;
import com.quaralia.app.v820.main.contact.personnel_details.personal_information.ContactPeopleDetailActivityFragment;
import com.quaralia.app.v820.main.message.list.MessageListFragment;
import com.quaralia.app.v820.main.message_refactor.MessageRefactorFragment;
import com.quaralia.app.v820.main.message_refactor.im.MessageStatusFragment;
import com.quaralia.app.v820.main.message_refactor.notice.MessageRefreshFragment;
import com.quaralia.app.v820.main.usercenter.UserCenterFragment;
import com.quaralia.app.view.ChatDeviceFragment;
import com.quaralia.app.view.ChatGroupListFragment;
import com.quaralia.app.view.GroupFragment;
import com.quaralia.app.view.MainContactFragment;
import com.quaralia.app.view.MainMessageFragment;
import com.quaralia.app.view.MainModuleFragment;
import com.quaralia.app.view.MainStatusFragment;
import com.quaralia.app.view.MessageHistoryFragment;
import com.quaralia.app.view.MineFragment;
import com.quaralia.app.view.OfflineChatGroupFragment;
import com.quaralia.app.view.OfflineContactFragment;
import com.quaralia.app.view.OuContactFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChatGroupFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseGroupFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChoosePersonFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChoosePersonFragment2;
import com.quaralia.app.widget.sendto.SendToFragment;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

public class PageRouter_Group_workplatform_fragment implements IRouteGroup {
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        // Each line carries the path twice, once as the map key and once inside the meta. Keep
        // both identical when editing, or the key and the meta's stored path will disagree.
        atlas.put("/fragment/m820contact", RouteMeta.build(RouteType.FRAGMENT, AddressBookFragment.class, "/fragment/m820contact", "fragment"));
        atlas.put("/fragment/newContactFragment", RouteMeta.build(RouteType.FRAGMENT, ContactListFragment.class, "/fragment/newContactFragment", "fragment"));
        atlas.put("/fragment/commonContactFragment", RouteMeta.build(RouteType.FRAGMENT, CommonContactFragment.class, "/fragment/commonContactFragment", "fragment"));
        atlas.put("/fragment/contactMineGroupCommonFragment", RouteMeta.build(RouteType.FRAGMENT, ContactMineGroupCommonFragment.class, "/fragment/contactMineGroupCommonFragment", "fragment"));
        atlas.put("/fragment/personWorkDetailFragment", RouteMeta.build(RouteType.FRAGMENT, JobInformationFragment.class, "/fragment/personWorkDetailFragment", "fragment"));
        // Paths and class names often differ, as here and with personWorkDetailFragment above,
        // which yields JobInformationFragment. Only the string is matched on lookup, so a class
        // can be renamed freely as long as its line is updated with it.
        atlas.put("/fragment/personalInfoFragment", RouteMeta.build(RouteType.FRAGMENT, ContactPeopleDetailActivityFragment.class, "/fragment/personalInfoFragment", "fragment"));
        atlas.put("/fragment/chatdevice", RouteMeta.build(RouteType.FRAGMENT, ChatDeviceFragment.class, "/fragment/chatdevice", "fragment"));
        atlas.put("/fragment/chatgrouplist", RouteMeta.build(RouteType.FRAGMENT, ChatGroupListFragment.class, "/fragment/chatgrouplist", "fragment"));
        // /fragment/contact and /fragment/maincontact are separate keys for different classes; a
        // similar name is not an alias.
        atlas.put("/fragment/contact", RouteMeta.build(RouteType.FRAGMENT, OuContactFragment.class, "/fragment/contact", "fragment"));
        atlas.put("/fragment/group", RouteMeta.build(RouteType.FRAGMENT, GroupFragment.class, "/fragment/group", "fragment"));
        atlas.put("/fragment/maincontact", RouteMeta.build(RouteType.FRAGMENT, MainContactFragment.class, "/fragment/maincontact", "fragment"));
        atlas.put("/fragment/mainmessage", RouteMeta.build(RouteType.FRAGMENT, MainMessageFragment.class, "/fragment/mainmessage", "fragment"));
        atlas.put("/fragment/mainmodule", RouteMeta.build(RouteType.FRAGMENT, MainModuleFragment.class, "/fragment/mainmodule", "fragment"));
        atlas.put("/fragment/mainstatus", RouteMeta.build(RouteType.FRAGMENT, MainStatusFragment.class, "/fragment/mainstatus", "fragment"));
        // The trailing 2 is part of the key, so a lookup of /fragment/messagehistory finds no
        // entry from this method.
        atlas.put("/fragment/messagehistory2", RouteMeta.build(RouteType.FRAGMENT, MessageHistoryFragment.class, "/fragment/messagehistory2", "fragment"));
        atlas.put("/fragment/offlinechatgroup", RouteMeta.build(RouteType.FRAGMENT, OfflineChatGroupFragment.class, "/fragment/offlinechatgroup", "fragment"));
        atlas.put("/fragment/offlinecontacttab", RouteMeta.build(RouteType.FRAGMENT, OfflineContactFragment.class, "/fragment/offlinecontacttab", "fragment"));
        atlas.put("/fragment/choosechatgroup", RouteMeta.build(RouteType.FRAGMENT, ChatGroupFragment.class, "/fragment/choosechatgroup", "fragment"));
        atlas.put("/fragment/choosegroup", RouteMeta.build(RouteType.FRAGMENT, ChooseGroupFragment.class, "/fragment/choosegroup", "fragment"));
        // choosemain maps to ChoosePersonFragment and chooseperson to ChoosePersonFragment2.
        // Swapping the keys would change which class each path resolves to.
        atlas.put("/fragment/choosemain", RouteMeta.build(RouteType.FRAGMENT, ChoosePersonFragment.class, "/fragment/choosemain", "fragment"));
        atlas.put("/fragment/chooseperson", RouteMeta.build(RouteType.FRAGMENT, ChoosePersonFragment2.class, "/fragment/chooseperson", "fragment"));
        atlas.put("/fragment/sendtomain", RouteMeta.build(RouteType.FRAGMENT, SendToFragment.class, "/fragment/sendtomain", "fragment"));
        // The refactor_msg_* paths and the plain msg_* paths below are four separate keys for four
        // different classes.
        atlas.put("/fragment/refactor_msg_im", RouteMeta.build(RouteType.FRAGMENT, MessageStatusFragment.class, "/fragment/refactor_msg_im", "fragment"));
        atlas.put("/fragment/separateMessage", RouteMeta.build(RouteType.FRAGMENT, MessageRefactorFragment.class, "/fragment/separateMessage", "fragment"));
        atlas.put("/fragment/refactor_msg_notice", RouteMeta.build(RouteType.FRAGMENT, MessageRefreshFragment.class, "/fragment/refactor_msg_notice", "fragment"));
        // The notice list, the MessageListFragment of the message.list package imported above.
        atlas.put("/fragment/msg_notice", RouteMeta.build(RouteType.FRAGMENT, MessageListFragment.class, "/fragment/msg_notice", "fragment"));
        // Fully qualified because the simple name MessageListFragment is already bound by the
        // import from message.list. Two same-named classes therefore sit under msg_notice and
        // msg_im.
        atlas.put("/fragment/msg_im", RouteMeta.build(RouteType.FRAGMENT, com.quaralia.app.v820.main.message.im.MessageListFragment.class, "/fragment/msg_im", "fragment"));
        atlas.put("/fragment/usercenter", RouteMeta.build(RouteType.FRAGMENT, UserCenterFragment.class, "/fragment/usercenter", "fragment"));
        // /fragment/mainsetting resolves to MineFragment, another path that does not echo its
        // class name.
        atlas.put("/fragment/mainsetting", RouteMeta.build(RouteType.FRAGMENT, MineFragment.class, "/fragment/mainsetting", "fragment"));
    }
}
