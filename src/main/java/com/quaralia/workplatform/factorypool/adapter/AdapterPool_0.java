/*
 * Builds a table from string keys to adapter classes across the app's adapter packages, serving as
 * this pool's MapInfoProvider. getMapInfo creates a new HashMap on each call, fills it with 50
 * entries and keeps nothing between calls. Every key equals the class's simple name, except for
 * the two ParentOuAdapter classes, where the com.quaralia.app.adapter one takes
 * "ParentOuAdapterOld". The map holds Class objects, not adapter instances.
 */
package com.quaralia.workplatform.factorypool.adapter;

import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.adapter.ChatGroupListAdapter;
import com.quaralia.app.adapter.ChatGroupPagerAdapter;
import com.quaralia.app.adapter.ContactGroupListAdapter;
import com.quaralia.app.adapter.ContactRecentUserAdapter;
import com.quaralia.app.adapter.EditCardManagerAdapter;
import com.quaralia.app.adapter.FileManageAdapter;
import com.quaralia.app.adapter.FileOrderAdapter;
import com.quaralia.app.adapter.GroupExpandableAdapter;
import com.quaralia.app.adapter.IntroAdapter;
import com.quaralia.app.adapter.LoginAccountAdapter;
import com.quaralia.app.adapter.MainContactPagerAdapter;
import com.quaralia.app.adapter.MainDrawerItemAdapter;
import com.quaralia.app.adapter.MainMessageAdapter;
import com.quaralia.app.adapter.MainMessageTopAdapter;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.adapter.MessageHistoryAdapter;
import com.quaralia.app.adapter.MessageTypeAdapter;
import com.quaralia.app.adapter.MineModuleAdapter;
import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.adapter.SearchAdapter;
import com.quaralia.app.adapter.SearchModuleAdapter;
import com.quaralia.app.v820.main.contact.address_book.address_book.DimensionAdapter;
import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactAdapter;
import com.quaralia.app.v820.main.contact.group.my_group.ContactGroupAdapter;
import com.quaralia.app.v820.main.contact.group.my_group_chat.NewChatGroupExpandableAdapter;
import com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonAdapter;
import com.quaralia.app.v820.main.contact.organizational.NextDepartmenAdapter;
import com.quaralia.app.v820.main.contact.personnel_details.ChoiceGroupPopAdapter;
import com.quaralia.app.v820.main.contact.personnel_details.job_information.PersonWorkDetailAdapter;
import com.quaralia.app.v820.main.contact.personnel_details.personal_information.ContactPeopleDetailGroupAdapter;
import com.quaralia.app.v820.main.message.SwipeMessageListAdapter;
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter;
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorSwipeMessageAdapter;
import com.quaralia.app.v820.main.usercenter.setting.login_setting.PartInfoAdapter;
import com.quaralia.app.v820.openbox.guide.GuideAdapter;
import com.quaralia.app.v820.openbox.privacy_auth.PermissionAdapter;
import com.quaralia.app.v820.widget.contact.OA_ContactSortAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseGroupAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderOuAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderPersonAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.map.MapInfoProvider;
import com.quaralia.workplatform.setting.adapter.LanguageSettingAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdapterPool_0 implements MapInfoProvider
{
    /**
     * The pool has no state, so every instance returns the same table.
     */
    public AdapterPool_0()
    {

    }

    @Override
    public HashMap getMapInfo()
    {
        // A raw Map with no type arguments, so values come back as plain Class objects that
        // callers must cast. Each key is put exactly once, so no entry replaces another.
        Map map = new HashMap();
        // Keys match by exact string, case included. For example,
        // get("chatGroupExpandableAdapter") returns null.
        map.put("ChatGroupExpandableAdapter",ChatGroupExpandableAdapter.class);
        map.put("ChatGroupListAdapter",ChatGroupListAdapter.class);
        map.put("ChatGroupPagerAdapter",ChatGroupPagerAdapter.class);
        map.put("ContactGroupListAdapter",ContactGroupListAdapter.class);
        map.put("ContactRecentUserAdapter",ContactRecentUserAdapter.class);
        map.put("EditCardManagerAdapter",EditCardManagerAdapter.class);
        map.put("FileManageAdapter",FileManageAdapter.class);
        map.put("GroupExpandableAdapter",GroupExpandableAdapter.class);
        map.put("IntroAdapter",IntroAdapter.class);
        map.put("LoginAccountAdapter",LoginAccountAdapter.class);
        map.put("MainContactPagerAdapter",MainContactPagerAdapter.class);
        map.put("MainDrawerItemAdapter",MainDrawerItemAdapter.class);
        map.put("MainMessageAdapter",MainMessageAdapter.class);
        map.put("MainMessageTopAdapter",MainMessageTopAdapter.class);
        // "MainPagerAdapter", "MainTabAdapter" and "MineModuleAdapter" (added below) are also keys
        // in AdapterPool_1, which maps them to Custom_ classes. Which class applies depends on how
        // the two maps are combined.
        map.put("MainPagerAdapter",MainPagerAdapter.class);
        map.put("MainTabAdapter",MainTabAdapter.class);
        map.put("MessageHistoryAdapter",MessageHistoryAdapter.class);
        map.put("MessageTypeAdapter",MessageTypeAdapter.class);
        map.put("OuAndUserAdapter",OuAndUserAdapter.class);
        // This ParentOuAdapter is from com.quaralia.app.adapter and is registered as
        // "ParentOuAdapterOld". The plain "ParentOuAdapter" key is used below by the chooseperson
        // class of the same simple name.
        map.put("ParentOuAdapterOld",ParentOuAdapter.class);
        map.put("SearchAdapter",SearchAdapter.class);
        map.put("SearchModuleAdapter",SearchModuleAdapter.class);
        // From here on, the keys come from the v820 packages. Their simple names don't collide
        // with those above, so they keep plain keys.
        map.put("DimensionAdapter",DimensionAdapter.class);
        map.put("CommonContactAdapter",CommonContactAdapter.class);
        map.put("ContactGroupAdapter",ContactGroupAdapter.class);
        map.put("NewChatGroupExpandableAdapter",NewChatGroupExpandableAdapter.class);
        map.put("ContactMineGroupCommonAdapter",ContactMineGroupCommonAdapter.class);
        map.put("NextDepartmenAdapter",NextDepartmenAdapter.class);
        map.put("ChoiceGroupPopAdapter",ChoiceGroupPopAdapter.class);
        map.put("PersonWorkDetailAdapter",PersonWorkDetailAdapter.class);
        map.put("ContactPeopleDetailGroupAdapter",ContactPeopleDetailGroupAdapter.class);
        map.put("SwipeMessageListAdapter",SwipeMessageListAdapter.class);
        map.put("PartInfoAdapter",PartInfoAdapter.class);
        map.put("GuideAdapter",GuideAdapter.class);
        map.put("PermissionAdapter",PermissionAdapter.class);
        map.put("OA_ContactSortAdapter",OA_ContactSortAdapter.class);
        // This block holds the chooseperson adapters; the chooseperson ParentOuAdapter follows it
        // under the plain key.
        map.put("ChooseBaseAdapter",ChooseBaseAdapter.class);
        map.put("ChooseChatGroupAdapter",ChooseChatGroupAdapter.class);
        map.put("ChooseGroupAdapter",ChooseGroupAdapter.class);
        map.put("ChooseOrderBaseAdapter",ChooseOrderBaseAdapter.class);
        map.put("ChooseOrderChatGroupAdapter",ChooseOrderChatGroupAdapter.class);
        map.put("ChooseOrderOuAdapter",ChooseOrderOuAdapter.class);
        map.put("ChooseOrderPersonAdapter",ChooseOrderPersonAdapter.class);
        map.put("ChoosePersonAdapter",ChoosePersonAdapter.class);
        // Fully qualified because its simple name clashes with the imported
        // com.quaralia.app.adapter.ParentOuAdapter.
        map.put("ParentOuAdapter",com.quaralia.app.widget.chooseperson.adapter.ParentOuAdapter.class);
        map.put("RefactorMessageTopAdapter",RefactorMessageTopAdapter.class);
        map.put("RefactorSwipeMessageAdapter",RefactorSwipeMessageAdapter.class);
        // FileOrderAdapter and MineModuleAdapter come from com.quaralia.app.adapter like the first
        // block. Their placement doesn't matter, because a HashMap keeps no put order.
        map.put("FileOrderAdapter",FileOrderAdapter.class);
        map.put("MineModuleAdapter",MineModuleAdapter.class);
        map.put("LanguageSettingAdapter",LanguageSettingAdapter.class);
        // The cast holds because the map was created as a HashMap. Callers get a mutable object,
        // but changes to it never reach later calls, since each call builds a new one.
        return (HashMap) map;

    }
}
