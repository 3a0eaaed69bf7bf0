/*
 * Contacts entry page built on the tabbed base page. It supplies two tabs, sets up search and a
 * "more" popup menu in the nav bar, and listens on the default EventBus for status bar text color
 * messages. onViewCreated runs the base tab setup first, then registers for events, then wires the
 * buttons and builds the popup, so the popup exists before the more button can be tapped. The
 * EventBus registration is undone in onDestroy, and both sides check isRegistered so that repeated
 * calls never register or unregister twice.
 */
package com.quaralia.app.v820.main.contact.address_book;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.v820.main.MainTabBaseActivity;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录入口
 */
public class AddressBookFragment extends MainTabBaseActivity {
    QMUIPopup popupWindow;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Overrides the base flag right after setup, so it is already true before any scroll
        // happens.
        userScrolled = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        initPopupMenu();
    }

    @Override
    public List<TabsBean> createTabs() {
        // Two tabs in fixed order, contacts first and frequent contacts second; each name becomes
        // a tab title, and the android field holds the route path of that tab's page.
        List<TabsBean> tabs = new ArrayList<>();
        // 通讯录
        TabsBean contactsTab = new TabsBean();
        contactsTab.type = "0";
        contactsTab.name = getString(R.string.contact_name);
        contactsTab.android = "/fragment/newContactFragment";
        tabs.add(contactsTab);
        // 常用联系人
        TabsBean groupsTab = new TabsBean();
        groupsTab.type = "0";
        groupsTab.name = getString(R.string.contact_usual);
        groupsTab.android = "/fragment/commonContactFragment";
        tabs.add(groupsTab);
        return tabs;
    }

    public void initViews() {
        // Allows swiping between the two tab pages.
        binding.viewPager.setCanSlide(true);
        binding.searchButton.setImageResource(R.drawable.msg_btn_search);
        binding.moreButton.setImageResource(R.mipmap.nav_btn_more);
        binding.searchButton.setOnClickListener(this::onSearchClicked);

        // The popup this opens is created in initPopupMenu, which onViewCreated calls right after
        // this method.
        binding.moreButton.setOnClickListener(this::showMorePopup);

    }

    private void onSearchClicked(View view) {
        openSearch();
    }

    private void showMorePopup(View v) {
        // Dims the rest of the screen to 30 percent and anchors the popup to the more button.
        popupWindow.dimAmount(0.3f);
        popupWindow.show(binding.moreButton);
    }

    public void openSearch() {
        // fromSearchPage is true only when this page is hosted inside CommonSearchActivity; the
        // search page slides in from the right.
        PageRouter.getsInstance().build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                .withInt("TAG", -1).navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        // Only messages whose what equals 4097 and whose data holds "/fragment/m820contact" under
        // "android" are handled. A missing key becomes the string "null" through String.valueOf
        // and does not match.
        if (4097 == message.what) {
            // bartxtcolor is parsed with a default of 0, and any non-zero result switches the page
            // to full screen.
            if (message.data != null && TextUtils.equals(String.valueOf(message.data.get("android")), "/fragment/m820contact")) {
                // 根据状态栏文字颜色动态更新状态栏文字
                pageControl.setFullScreen(StringUtil.toIntWithDefault(message.data.get("bartxtcolor"), 0) != 0);
            }
        }
    }

    public void initPopupMenu() {
        View optionsView = View.inflate(pageControl.getContext(), R.layout.layout_contact_pop, null);
        final LinearLayout linItem1 = optionsView.findViewById(R.id.lin_item1);
        final LinearLayout linItem2 = optionsView.findViewById(R.id.lin_item2);
        final LinearLayout linItem3 = optionsView.findViewById(R.id.lin_item3);
        final LinearLayout linItem4 = optionsView.findViewById(R.id.lin_item4);
        final View line3 = optionsView.findViewById(R.id.line3);

        // The external contacts item is shown only when this string resource is exactly "1"; the
        // menu is 165dp wide with that item and 120dp without it.
        String showOutControl = getString(R.string.contact_showoutcontact);
        if ("1".equals(showOutControl)) {
            linItem3.setVisibility(View.VISIBLE);
            optionsView.setLayoutParams(new FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(AppContext.getApplication(), 165), FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            linItem3.setVisibility(View.GONE);
            optionsView.setLayoutParams(new FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(AppContext.getApplication(), 120), FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        // These items are reset to visible each time the menu is built, and the group item is then
        // hidden again when no IM type is present.
        linItem1.setVisibility(View.VISIBLE);
        linItem2.setVisibility(View.VISIBLE);
        linItem4.setVisibility(View.VISIBLE);
        line3.setVisibility(View.VISIBLE);

        if (!ImSession.getInstance().hasImType()) {
            linItem2.setVisibility(View.GONE);
        }
        // The third item only closes the menu and opens nothing.
        linItem3.setOnClickListener(this::dismissPopup);
        linItem1.setOnClickListener(this::openScanPage);

        linItem2.setOnClickListener(this::openCreateGroup);

        linItem4.setOnClickListener(this::openGroupManagement);

        // The popup width is read back from the layout params set above, so the menu view and the
        // popup always share one width.
        popupWindow = new QMUIPopup(pageControl.getContext(), optionsView.getLayoutParams().width, FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        // Shown below the anchor by preference and pulled up 10dp toward it.
        popupWindow.offsetYIfBottom(QMUIDisplayHelper.dp2px(AppContext.getApplication(), -10));
        popupWindow.view(optionsView);

    }

    private void dismissPopup(View v) {
        popupWindow.dismiss();
    }

    private void openScanPage(View v) {
        // Each menu action closes the popup before routing to its page.
        popupWindow.dismiss();
        //二维码
        PageRouter.getsInstance().build("/func/scan").withTarget(this).navigation();
    }

    private void openCreateGroup(View v) {
        popupWindow.dismiss();
        //创建群聊
        PageRouter.getsInstance().build("/func/createGroup").withTarget(this).navigation();
    }

    private void openGroupManagement(View v) {
        // Unlike the other actions, this one navigates from the host activity and uses a slide
        // transition.
        popupWindow.dismiss();
        //群管理
        PageRouter.getsInstance().build("/activity/contactGroupManagementActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getActivity());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated so that the destroyed page stops receiving
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
