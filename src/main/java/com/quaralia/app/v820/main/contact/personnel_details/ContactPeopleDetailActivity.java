/*
 * Shows a contact's detail page: a header with name, job, avatar and call or chat buttons, a
 * two-tab pager of fragments, nav icons for sharing and starring, and a popup for picking which
 * groups the person belongs to. The presenter feeds results back through showDetail,
 * loadSelectedGroups and the star callbacks; showDetail sets the adapter's original groups and
 * then asks the presenter for all groups, which are marked off the IO thread and pushed into
 * groupList for the popup. The popup's confirm button is toggled by the adapter and sends the
 * chosen guids as one comma-joined string. RxJava work is collected in disposables and cleared in
 * onDestroy with the presenter, adapter and EventBus registration.
 */
package com.quaralia.app.v820.main.contact.personnel_details;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.databinding.ContactPeopleDetailBinding;
import com.quaralia.app.databinding.PopupGroupChoiceBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.app.v820.main.contact.personnel_details.job_information.JobInformationFragment;
import com.quaralia.app.v820.util.CommonUtil2;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.app.v820.util.ImageViewUtils;
import com.quaralia.app.v820.widget.tablist.OnTabSelectListener;
import com.quaralia.app.v820.widget.tablist.TabListData;
import com.quaralia.app.v820.widget.tablist.TabStyle;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.FrmFunDelegatorUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.Snackbars;
import com.quaralia.ui.widget.popmenu.ActionSheet;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactPeopleDetailActivity extends FrmBaseActivity {

    public ContactPeopleDetailBinding binding;
    TabListData tabLayout;
    MainPagerAdapter pagerAdapter;
    public final ArrayList<TabsBean> tabs = new ArrayList<>();
    public final String[] tabTitles = new String[2];
    public PopupWindow popupWindow;
    /**
     * Row maps for the group popup; this list is handed to the adapter factory, and showGroupList
     * refills it in place rather than replacing it.
     */
    public final List<Map<String, String>> groupList = new ArrayList<>();
    ChoiceGroupPopAdapter groupAdapter;
    ContactPeopleDetailPresenter presenter;
    /**
     * Becomes true once the pager reports any scroll state change, and gates syncing the tab bar
     * from onPageSelected.
     */
    private boolean pageScrolled;
    /**
     * Taken from the loaded detail and used when confirming groups, while intentUserGuid drives
     * starring and unstarring.
     */
    private String userGuid;// 详情中的用户guid
    private String intentUserGuid;// 从意图中得到的用户guid
    /**
     * The guids split from the detail's group list, used by markSelectedGroups when the adapter
     * has no selection.
     */
    List<String> selectedGroupGuids;

    private ContactPeopleDetailBean detailBean;
    /**
     * Set from the detail's "isstaruser" flag and flipped by the star callbacks; onCollectClicked
     * reads it to choose add or remove.
     */
    boolean isStarred = false;


    private PopupGroupChoiceBinding popupBinding; // 标签组选择
    private io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        binding = ContactPeopleDetailBinding.inflate(inflater, null, false);
        // The steps below run in order: the popup and its adapter exist before the presenter
        // starts, since showDetail and loadSelectedGroups use groupAdapter and disposables.
        setLayout(binding.getRoot());
        initData();
        initPopupWindow();
        initPresenter();
    }

    public void initPresenter() {
        presenter = (ContactPeopleDetailPresenter) FactoryHolder.presenterPool.create("ContactPeopleDetailPresenter", pageControl, this);
        presenter.loadDetailFromIntent();
    }

    public void initPopupWindow() {
        popupBinding = PopupGroupChoiceBinding.inflate(LayoutInflater.from(this), null, false);

        // popupBinding was just inflated, so this call passes its null check and the confirm
        // button starts disabled until the selection differs from the original.
        disableConfirm();
        popupWindow = createPopupWindow(popupBinding.getRoot());
        popupWindow.setOnDismissListener(this::onPopupDismissed);

        popupBinding.groupRecycler.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
        groupAdapter = (ChoiceGroupPopAdapter) FactoryHolder.adapterPool.create("ChoiceGroupPopAdapter", pageControl.getContext(), groupList);
        popupBinding.groupRecycler.setAdapter(groupAdapter);

        popupBinding.manageButton.setOnClickListener(this::onManageGroupsClicked);
        popupBinding.confirmButton.setOnClickListener(this::onConfirmGroupsClicked);
        popupBinding.cancelButton.setOnClickListener(this::onCancelGroupsClicked);
    }

    private void onPopupDismissed() {
        ImageViewUtils.fadeOut(binding.maskLayout);
    }

    private void onManageGroupsClicked(View view) {
        PageRouter.getsInstance().build("/activity/contactGroupManagementActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(getContext());
    }

    private void onConfirmGroupsClicked(View view) {
        // Dismissing first also fires onPopupDismissed, which fades the mask out.
        popupWindow.dismiss();
        List<String> selectedGroups = groupAdapter.getSelectedGroups();
        if (selectedGroups != null) {
            // Joins the guids with a trailing comma, for example [A, B] becomes "A,B,", and an
            // empty selection sends an empty string.
            StringBuilder sb = new StringBuilder();
            for (String selectedGroup : selectedGroups) {
                sb.append(selectedGroup).append(",");
            }
            presenter.addUserToGroup(sb.toString(), userGuid);
        }
    }

    private void onCancelGroupsClicked(View view) {
        popupWindow.dismiss();
    }

    public void initData() {
        // The check keeps a second register call from throwing when this object is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        intentUserGuid = getIntent().getStringExtra("userguid");

        setTitle(getString(R.string.personal_detail));
        pageControl.getNbBar().hideDivider();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        initTabs();
    }

    public void initTabs() {
        tabTitles[0] = getString(R.string.user_title);
        tabTitles[1] = getString(R.string.work_title);

        tabs.clear();

        TabsBean mainTabsBean1 = new TabsBean();
        mainTabsBean1.type = "0";
        mainTabsBean1.android = "/fragment/personalInfoFragment";
        mainTabsBean1.name = tabTitles[0];
        tabs.add(mainTabsBean1);

        TabsBean mainTabsBean2 = new TabsBean();
        mainTabsBean2.type = "0";
        mainTabsBean2.android = "/fragment/personWorkDetailFragment";
        mainTabsBean2.name = tabTitles[1];
        tabs.add(mainTabsBean2);

        // With the two tabs added above this holds, and tabLayout is still null on first run, so
        // initTabLayout builds a fresh tab style.
        if (tabs.size() > 1 && tabs.size() == tabTitles.length) {
            initTabLayout(tabLayout);
            bindTabAndPager();
        }
    }

    public void showTransmitButton() {
        // Slot 0 is used for the share button, which is why the star button moves to slot 1
        // whenever this is shown.
        NbImageView ivTransmit = findNavImageView(0, R.mipmap.nav_btn_transmit);
        ivTransmit.setOnClickListener(this::onTransmitClicked);
    }

    private void onTransmitClicked(View view) {
        if (detailBean != null) {
            Map<String, String> requestParams = new HashMap<>(2);
            requestParams.put("method", "sendcardmsg");
            requestParams.put("sequenceid", detailBean.getSequenceid());

            // Asks the IM plugin to send this contact's card using its sequence id; both callbacks
            // are left empty, so the result is not shown.
            PluginRouter.getInstance().dispatch(this,
                    ImSession.getInstance().getImType(),
                    "provider",
                    "serverOperation",
                    requestParams,
                    new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject responseData) {

                        }

                        @Override
                        public void onFailure(int statusCode, String errorMessage, JsonObject errorData) {

                        }
                    });
        }
    }

    public void addNavButton(int position, int imgId) {
        NbImageView ivCollect = findNavImageView(position, imgId);
        ivCollect.setOnClickListener(this::onCollectClicked);
    }

    private void onCollectClicked(View view) {
        if (!isStarred) {
            // Starring uses the guid from the launch intent; the presenter reports back through
            // onStarAdded or onStarRemoved.
            presenter.addStarUser(intentUserGuid);
        } else {
            presenter.removeStarUser(intentUserGuid);
        }
    }

    public void initTabLayout(final TabListData tabLayout) {
        // A null argument builds the default style: equal spacing, centered text, a 30-wide bottom
        // indicator and black or gray title colors.
        if (tabLayout == null) {
            this.tabLayout = new TabListData();
            ArrayList<String> titles = new ArrayList<>(Arrays.asList(tabTitles));
            this.tabLayout.setTitles(titles);

            TabStyle tabStyle = new TabStyle();
            tabStyle.setIndicatorWidth(30);

            this.tabLayout.setStyle(tabStyle);
            this.tabLayout.setTabSpacing(0);
            this.tabLayout.setTabGravity(Gravity.CENTER);
            this.tabLayout.setTextGravity(Gravity.CENTER);
            this.tabLayout.setIndicatorGravity(Gravity.BOTTOM);
            this.tabLayout.setUnderlineVisible(true);
            this.tabLayout.setIndicatorOffset(0);
            this.tabLayout.setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.black_2e3033));
            this.tabLayout.setUnselectedTextColor(ContextCompat.getColor(getContext(), R.color.gray_8a8f99));
        } else {
            this.tabLayout = tabLayout;
        }

        binding.tabBar.setTabData(this.tabLayout);
        binding.tabBar.setCurrentTab(this.tabLayout.getCurrentTab());
    }

    public void bindTabAndPager() {
        // With two titles the limit is 1, keeping both pages alive so neither fragment is torn
        // down when switching.
        binding.viewPager.setOffscreenPageLimit(this.tabLayout.getTitles().size() - 1);
        setupPager(tabs, this.tabLayout.getCurrentTab());
        binding.tabBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                binding.viewPager.setCurrentItem(position, false);
            }
        });
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // tabLayout here is the field, since this listener has no parameter of that name;
                // the tab bar only follows the pager after a scroll state change has been seen.
                if (tabLayout.isInteractive() && pageScrolled) {
                    binding.tabBar.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrolled = true;
            }
        });
    }

    public void setupPager(List<TabsBean> tabs, int currentTab) {
        // Out-of-range tabs fall back to the first page, for example -1 or 5 with two tabs both
        // become 0.
        currentTab = (currentTab < 0 || currentTab > tabs.size() - 1) ? 0 : currentTab;
        pagerAdapter = (MainPagerAdapter) FactoryHolder.adapterPool.create("MainPagerAdapter",
                getSupportFragmentManager(),
                tabs);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(currentTab, false);
    }

    public void addCollectButton(int imgId) {
        int position = 0;
        // Uses slot 1 when the share button occupies slot 0, matching populateDetailViews; only
        // the icon changes, the listener set by addNavButton stays.
        if (ImSession.getInstance().hasImType() && detailBean != null && !TextUtils.isEmpty(detailBean.getSequenceid())) {
            position = 1;
        }
        findNavImageView(position, imgId);
    }

    public NbImageView findNavImageView(int position, int imgId) {
        // Indexes the nav bar's right icon array directly, so position must be within that array.
        NbImageView img = getNbViewHolder().rightIcons[position];
        img.setVisibility(View.VISIBLE);
        img.setImageResource(imgId);
        return img;
    }

    /**
     * 当Fragment加载完成后，加载对应的数据信息，只需关心两个Fragment
     */
    public void dispatchDetailToFragments() {
        if (pagerAdapter != null) {
            List<Fragment> fragments = pagerAdapter.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof com.quaralia.app.v820.main.contact.personnel_details.personal_information.ContactPeopleDetailActivityFragment) {
                        com.quaralia.app.v820.main.contact.personnel_details.personal_information.ContactPeopleDetailActivityFragment fragment1 = (com.quaralia.app.v820.main.contact.personnel_details.personal_information.ContactPeopleDetailActivityFragment) fragment;
                        // A lifecycle observer added to an already started fragment is caught up
                        // at once, so the detail reaches it now or on its first start, whichever
                        // comes later.
                        fragment1.getLifecycle().addObserver(new LifecycleObserver() {

                            @OnLifecycleEvent(Lifecycle.Event.ON_START)
                            public void onStarted() {
                                // Passes detailBean as it is at start time, which may be null when
                                // showDetail got no detail.
                                fragment1.setContactDetail(detailBean);
                                // 只执行一次
                                fragment1.getLifecycle().removeObserver(this);
                            }
                        });
                    }
                    if (fragment instanceof JobInformationFragment) {
                        JobInformationFragment fragment1 = (JobInformationFragment) fragment;
                        fragment1.getLifecycle().addObserver(new LifecycleObserver() {

                            @OnLifecycleEvent(Lifecycle.Event.ON_START)
                            public void onStarted() {
                                fragment1.setDetail(detailBean);
                                // 只执行一次
                                fragment1.getLifecycle().removeObserver(this);
                            }
                        });
                    }
                }
            }
        }
    }

    public void disableConfirm() {
        if (popupBinding != null) {
            // Turning off clickability stops taps on confirm, and the gray background marks it as
            // inactive.
            popupBinding.confirmButton.setClickable(false);
            popupBinding.confirmButton.setBackgroundResource(R.drawable.wpl_shape_rectangle_gray);
        }
    }

    public void enableConfirm() {
        if (popupBinding != null) {
            popupBinding.confirmButton.setClickable(true);
            popupBinding.confirmButton.setBackgroundResource(R.drawable.wpl_shape_rectangle_blue);
        }
    }

    public void showDetail(ContactPeopleDetailBean mDetailModel) {
        detailBean = mDetailModel;
        if (detailBean != null && binding != null) {
            userGuid = detailBean.getUserguid();
            ContactPeopleDetailBean.GroupList grouplist = detailBean.getGrouplist();
            // No subscribeOn is set, so loadGroupGuids runs on the calling thread before
            // onGroupsSaved is posted to the main thread.
            Disposable disposable = Observable.just(1)
                    .map(s -> loadGroupGuids(grouplist, s))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onGroupsSaved, Throwable::printStackTrace);
            disposables.add(disposable);

            populateDetailViews();
        }
        // Runs even without a detail, so the fragments still get their one-time setter call.
        dispatchDetailToFragments();
    }

    private String loadGroupGuids(ContactPeopleDetailBean.GroupList grouplist, Integer integer) throws Exception {
        if (grouplist != null) {
            String groupGuids = grouplist.getGroupguids();
            if (groupGuids != null) {
                // A value such as "A,B" gives [A, B]; the adapter copies this list into its own
                // selection, so both start equal and confirm stays disabled.
                List<String> groups = Arrays.asList(groupGuids.split(","));
                selectedGroupGuids = groups;
                groupAdapter.setOriginGroups(groups);
                groupAdapter.resetSelectedGroups(selectedGroupGuids);
                return "";
            }
        }
        // No group ids: the person is in no group, and the popup's rows compare against this.
        groupAdapter.setOriginGroups(new ArrayList<>());
        return "";
    }

    private void onGroupsSaved(String s) throws Exception {
        // Only after the original groups are set does this request the full group list for the
        // popup.
        presenter.loadContactGroups();
    }


    public void loadSelectedGroups(final List<Map<String, String>> groups) {
        // Marking runs on an IO thread and the list is shown on the main thread, so groupList is
        // only changed on the main thread.
        Disposable disposable = Observable.just(1)
                .map(s -> markSelectedGroups(groups, s))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onGroupsMarked(groups, s), Throwable::printStackTrace);
        disposables.add(disposable);
    }

    private String markSelectedGroups(List groups, Integer integer) throws Exception {
        if (groups != null) {
            for (Object o : groups) {
                Map<String, String> item = (Map<String, String>) o;
                String groupguid = item.get("groupguid");
                // Each row is reset to unselected first, then set to "1" only if its guid is found
                // in the chosen list.
                item.put("isSelected", "0");
                List<String> selectedGroups = groupAdapter.getSelectedGroups();
                // The adapter's current selection wins, so a reload keeps the user's unconfirmed
                // choices; when it is empty the guids from the detail are used instead.
                if (selectedGroups != null && selectedGroups.size() > 0) {
                    for (String selectedGroup : selectedGroups) {
                        if (TextUtils.equals(groupguid, selectedGroup)) {
                            item.put("isSelected", "1");
                        }
                    }
                } else if (selectedGroupGuids != null) {
                    for (String selectedGroup : selectedGroupGuids) {
                        if (TextUtils.equals(groupguid, selectedGroup)) {
                            item.put("isSelected", "1");
                        }
                    }
                }
            }
        }
        return "";
    }

    private void onGroupsMarked(List groups, String s) throws Exception {
        showGroupList(groups);
    }

    public void showGroupList(List<Map<String, String>> groups) {
        groupList.clear();
        groupList.addAll(groups);
        // A full refresh rebinds every row, and each bind rechecks the confirm button against the
        // selection.
        groupAdapter.notifyDataSetChanged();
    }


    public void onStarAdded() {
        // The collect icon marks the starred state, and the snackbar's action opens the group
        // popup right after starring.
        isStarred = true;
        addCollectButton(R.mipmap.all_btn_collect);

        new Snackbars.SnackbarBuilder()
                .setGravity(Gravity.BOTTOM)
                .setDuration(5000)
                .setActionText(getString(R.string.contact_select_group))
                .setActionListener(this::showGroupPopup)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .setIconResId(R.mipmap.snackbar_icon_succeed)
                .setShowIcon(true)
                .setMessage(getString(R.string.contact_add_star_user_success))
                .showInActivity(pageControl)
                .show();
    }

    private void showGroupPopup(View view) {
        // Shown at the bottom over the anchor view while the mask fades in; onPopupDismissed fades
        // it out again.
        popupWindow.showAtLocation(binding.anchorView, Gravity.BOTTOM, 0, 0);
        ImageViewUtils.fadeIn(binding.maskLayout);
    }

    public void onStarRemoved() {
        isStarred = false;
        addCollectButton(R.mipmap.all_btn_cancelcollection);

        new Snackbars.SnackbarBuilder()
                .setGravity(Gravity.CENTER)
                .setIconResId(R.drawable.icon_right).setShowIcon(true)
                .setDuration(1000)
                .setMessage(getString(R.string.contact_del_star_user_success))
                .showInActivity(pageControl)
                .show();
    }


    public void populateDetailViews() {
        // Chat needs both a sequence id and an IM type; otherwise the button is removed from
        // layout.
        if (!TextUtils.isEmpty(detailBean.getSequenceid()) && !TextUtils.isEmpty(ImSession.getInstance().getImType())) {
            binding.chatButton.setVisibility(View.VISIBLE);
            binding.chatButton.setOnClickListener(this::onChatClicked);
        } else {
            binding.chatButton.setVisibility(View.GONE);
        }
        pageControl.hideLoading();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.phoneButton.getLayoutParams();
        // The phone button drops its left margin when chat is gone, and keeps 16 dp of space next
        // to it otherwise.
        if (binding.chatButton.getVisibility() == View.GONE) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = CommonUtil2.dpToPx(16f);
        }
        binding.phoneButton.setVisibility(View.VISIBLE);
        binding.phoneButton.setOnClickListener(this::onPhoneClicked);
        binding.tagView.setVisibility(View.GONE);
        binding.tagIcon.setVisibility(View.GONE);
        // Any sex value other than the one checked here swaps in the alternate gender image; a
        // match keeps the layout's default.
        if (!TextUtils.equals(detailBean.getSex(), "男")) {
            binding.genderImage.setImageResource(R.mipmap.img_girl_tag);
        }
        binding.genderImage.setVisibility(View.VISIBLE);
        String departmentName = "";
        List<ContactPeopleDetailBean.WorkInfo> workinfos = detailBean.getWorkinfos();
        if (workinfos != null && workinfos.size() > 0) {
            departmentName = workinfos.get(0).getOuname();
        }
        String position = detailBean.getTitle();
        binding.nameText.setText(detailBean.getDisplayname());
        binding.jobRow.setVisibility(View.VISIBLE);
        // Job text is "Department-Title", or whichever of the two is present, and the row is
        // hidden when both are empty, for example "Sales" and "Manager" give "Sales-Manager".
        if (TextUtils.isEmpty(departmentName)) {
            binding.jobText.setText(position);
            if (TextUtils.isEmpty(position)) {
                binding.jobRow.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(position)) {
                binding.jobText.setText(departmentName);
            } else {
                binding.jobText.setText(departmentName + "-" + position);
            }
        }

        loadAvatar(detailBean);

        // Recomputed on every reload so the star icon follows the server's flag.
        isStarred = TextUtils.equals(detailBean.getIsstaruser(), "1");

        // Share goes in slot 0 when IM is available and the contact has a sequence id, pushing the
        // star button to slot 1; otherwise the star button takes slot 0.
        if (ImSession.getInstance().hasImType() && detailBean != null && !TextUtils.isEmpty(detailBean.getSequenceid())) {
            showTransmitButton();

            if (isStarred) {
                addNavButton(1, R.mipmap.all_btn_collect);
            } else {
                addNavButton(1, R.mipmap.all_btn_cancelcollection);
            }
        } else {
            if (isStarred) {
                addNavButton(0, R.mipmap.all_btn_collect);
            } else {
                addNavButton(0, R.mipmap.all_btn_cancelcollection);
            }
        }
    }

    private void onChatClicked(View view) {
        String imType = ImSession.getInstance().getImType();
        // Opens a chat page in the IM plugin with this contact's sequence id and name; only a
        // failure is shown, as a toast.
        Map<String, String> requestParams = new HashMap<>(4);
        requestParams.put("method", "goChatting");
        requestParams.put("sequenceid", detailBean.getSequenceid());
        requestParams.put("name", detailBean.getDisplayname());
        requestParams.put("usertype", "1");
        PluginRouter.getInstance().dispatch(getContext(),
                imType,
                "provider",
                "openNewPage",
                requestParams,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject responseData) {

                    }

                    @Override
                    public void onFailure(int statusCode, String errorMessage, JsonObject errorData) {
                        toast(errorMessage);
                    }
                });
    }

    private void onPhoneClicked(View view) {
        ActionSheet actionSheet = new ActionSheet(getActivity());
        List<String> phoneList = new ArrayList<>();
        String mobile = detailBean.getMobile();// 先拨打的手机号 再拨打的办公电话 再拨打家庭电话
        String telephoneoffice = detailBean.getTelephoneoffice();
        String telephonehome = detailBean.getTelephonehome();
        // Numbers are tried in the order mobile, office, home, and any value containing an
        // asterisk is skipped.
        if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {
            phoneList.add(mobile);
        }
        if (!TextUtils.isEmpty(telephoneoffice) && !telephoneoffice.contains("*")) {
            phoneList.add(telephoneoffice);
        }
        if (!TextUtils.isEmpty(telephonehome) && !telephonehome.contains("*")) {
            phoneList.add(telephonehome);
        }
        String[] phones = phoneList.toArray(new String[]{});
        // More than one number opens a picker, one number dials at once, and none shows a toast.
        if (phones.length > 1) {// 显示选择框
            actionSheet.setTitle(getString(R.string.contact_select_num));
            actionSheet.setItems(phones);
            actionSheet.setOnItemClickListener((index, v) -> onPhoneItemClicked(phones, index, v));
            actionSheet.show();
        } else if (phones.length == 1) {// 只有一个号码直接拨打
            FrmFunDelegatorUtil.INSTANCE.getDelegate().dial(getContext(), phones[0]);
        } else {
            toast(getString(R.string.contact_no_select_num));// 没有可以用的号码
        }
    }

    private void onPhoneItemClicked(String[] phones, int index, View v) {
        FrmFunDelegatorUtil.INSTANCE.getDelegate().dial(getContext(), phones[index]);
    }

    /**
     * 加载头像
     */
    public void loadAvatar(ContactPeopleDetailBean detailBean) {
        String name = detailBean.getDisplayname();
        // The detail's photo url is used as a config key to look up the default head image name.
        String defaultHeadImageName = ServiceLocator.requireService(ICommonInfoProvider.class).getConfigValue(detailBean.getPhotourl());
        binding.headImage.setEnableAnim(false);
        ImageLoader.loadHeadImage(binding.headImage, name, detailBean.getSrc(), detailBean.getBackgroundcolor(), defaultHeadImageName, detailBean.getPhotoexist());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // Event type 3132 makes the presenter reload the detail from the intent; other types are
        // ignored.
        if (eventMessage.type == 3132) {
            if (presenter != null) {
                presenter.loadDetailFromIntent();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending group work from calling back into the adapter after it is
        // released below.
        if (disposables != null) {
            disposables.dispose();
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        if (groupAdapter != null) {
            groupAdapter.releaseContext();
            groupAdapter = null;
        }
        // Unregisters before super.onDestroy so no event reaches the activity after teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public PopupWindow createPopupWindow(View contentView) {
        PopupWindow window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable together with focusable lets the popup take touches and key events
        // and be dismissed from outside taps.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFocusable(true);
        // The content view must be focusable in touch mode to receive the key events handled by
        // onPopupKey.
        contentView.setFocusableInTouchMode(true);

        contentView.setOnKeyListener((view, keyCode, event) -> onPopupKey(window, view, keyCode, event));

        return window;
    }

    private boolean onPopupKey(PopupWindow window, View view, int keyCode, KeyEvent event) {
        // The menu key closes a visible popup and is consumed; any other key, or a hidden popup,
        // returns false so normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_MENU && window.isShowing()) {
            dismissPopup(window);
            return true;
        }

        return false;
    }

    public void dismissPopup(PopupWindow window) {
        if (window != null) {
            window.dismiss();
        }
    }

}
