/*
 * Runs a person and organization picker. onCreate inflates the layout and gets a presenter from
 * the factory pool. It then builds the options from the Intent, wires the search bar and bottom
 * bar, and lets the presenter analyse the options, showing the first fragment when that callback
 * returns on either success or failure. Pages are tracked in fragmentStack: switchFragment hides
 * every fragment the presenter holds, shows the target and pushes it if absent, and onNbBack pops
 * it. Selection state lives in the presenter. The nested ChoosePersonBuilder is the serializable
 * options object that callers fill and launch through PageRouter, and that this activity reads
 * back from the "builder" extra.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.quaralia.app.R;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.ViewStyleHelper;
import com.quaralia.app.databinding.ChoosePersonBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.bottombar.AbstractBottomBar;
import com.quaralia.app.widget.chooseperson.bottombar.ChoosePersonBottomBar;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.view.fragment.BaseChoosePersonFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseOrderFragment;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Stack;

/**
 * 选人控件
 */
public class ChoosePersonActivity extends FrmBaseActivity implements AbstractBottomBar.BottomBarHost, IChoosePerson.ChoosePersonView, IChoosePerson.FragmentHolder {
    /**
     * Navigation history of the shown pages, with the top as the current page. showFirstFragment
     * pushes the first one, switchFragment pushes new ones without duplicates, onNbBack pops, and
     * onActivityResult refreshes whatever is on top.
     */
    protected final Stack<BaseChoosePersonFragment> fragmentStack = new Stack<>();
    /**
     * Created in onCreate and set to null in onDestroy; it holds the chosen users, organizations
     * and chat groups and the map of page fragments.
     */
    protected IChoosePerson.IPresenter presenter;
    /**
     * Assigned by initBuilder, whose three branches each set it, before initView and
     * showFirstFragment read it.
     */
    protected IChoosePerson.ChoosePersonOptions builder;
    /**
     * 主要布局
     */
    protected ChoosePersonBinding binding;
    public DimensionBean dimension;

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Returns null until initView has built the bar.
     */
    @Override
    public ChoosePersonBottomBar getBottomBar() {
        return bottomActionBar;
    }

    @Override
    public IChoosePerson.ChoosePersonOptions getOptions() {
        return builder;
    }

    //底部操作条
    private ChoosePersonBottomBar bottomActionBar;
    /**
     * Delays finish after a successful confirm; onDestroy clears its queue and nulls it so the
     * delayed finish cannot run after teardown.
     */
    private Handler handler = new Handler();
    /**
     * Written by updateCheckState: true only when the page allows search and isMultiSelect(),
     * which returns the singleSelect flag, is false.
     */
    public boolean backEnabled = true;

    @Override
    public LinkedHashSet<OUBean> getChoosedOuBeans() {// 已选组织
        return presenter.getChoosedOuBean();
    }

    /**
     * The search-result branch of onActivityResult clears and refills the set returned here.
     */
    @Override
    public LinkedHashSet<UserBean> getChoosedUsers() {// 已选人员
        return presenter.getChoosedUser();
    }

    @Override
    public ArrayList<String> getUnableUserGuids() {// 禁选人员
        return presenter.getUnableUserGuids();
    }

    @Override
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroups() {
        return presenter.getChoosedChatGroup();
    }

    /**
     * refreshView reads indexes 1 to 3 of this array, needs at least four entries, and compares
     * index 3 with the maximum count.
     */
    public int[] getChoosedCount() {
        return presenter.getChoosedCount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setLayout and before initView touches its search bar
        // views.
        binding = ChoosePersonBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // The pool may hand back null; that case is handled below by finishing, after initView has
        // already run.
        presenter = (IChoosePerson.IPresenter) FactoryHolder.presenterPool.create("ChoosePersonPresenter", this, pageControl);
        //无论哪种启动方式，此时构建打开选人的参数
        initBuilder();

        initView();

        if (presenter != null) {
            showLoading();
            presenter.start();
            // Both outcomes show the first page, so a failed analysis still opens the picker after
            // toasting the failure message.
            presenter.analysisBuilder(new ResponseCallback() {
                @Override
                public void onResponse(Object data) {
                    showFirstFragment();
                }

                @Override
                public void onFailure(int i, String s, JsonObject jsonObject) {
                    ToastUtil.showShort(s);
                    showFirstFragment();
                }
            });
        } else {
            finish();
        }
    }

    public void initView() {
        // Built first because the edit and confirm listeners below attach to this bar.
        bottomActionBar = new ChoosePersonBottomBar(pageControl, findViewById(R.id.bottom_action_bar), this);

        pageControl.getNbBar().hideDivider();
        
        binding.searchBar.headerDivider.setVisibility(View.GONE);
        // 搜索框圆角背景
        ViewStyleHelper.setRoundedBackground(binding.searchBar.searchEdit,
                                            R.color.main_fragment_grey_background, 15.5f);
        
        // 搜索框右边距
        ViewGroup.LayoutParams searchEditParams = binding.searchBar.searchEdit.getLayoutParams();
        // The 10 dp right margin is applied only when the field sits in a LinearLayout; other
        // parameter types are left as they are.
        if (searchEditParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) searchEditParams).rightMargin = DensityUtil.dipToPx(10f);
            binding.searchBar.searchEdit.setLayoutParams(searchEditParams);
        }
        
        // 设置语音按钮
        ICommonInfoProvider configProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        // The speech button is shown only when the common info provider grants "speech"; otherwise
        // it is hidden.
        boolean voiceVisible = configProvider.hasPermission("speech");
        if (voiceVisible) {
            binding.searchBar.speechButton.setVisibility(View.VISIBLE);
            // 语音按钮点击事件
            binding.searchBar.speechButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击语音按钮，跳转到搜索页面
                    ChoosePersonSearchActivity.start(ChoosePersonActivity.this, builder,
                        getChoosedUsers(), getUnableUserGuids(), 11523, "1");
                }
            });
        } else {
            binding.searchBar.speechButton.setVisibility(View.GONE);
        }
        
        // 点击搜索框跳转到搜索页面
        binding.searchBar.searchEdit.setCursorVisible(false);
        // The hidden cursor and this listener make the field act as a button. It consumes only
        // ACTION_UP and opens the search page; other actions return false.
        binding.searchBar.searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) { // 在抬起时触发事件
                    ChoosePersonSearchActivity.start(ChoosePersonActivity.this, builder, getChoosedUsers(), getUnableUserGuids(), 11523, "0");
                    return true;
                }
                return false;
            }
        });
        // 打开已选列表
        bottomActionBar.setEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown over the current page with the tag "choose_order" through the support
                // fragment manager.
                ChooseOrderFragment orderFragment = new ChooseOrderFragment();
                orderFragment.show(getSupportFragmentManager(), "choose_order");
            }
        });
        // 确认选择
        bottomActionBar.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm goes through refreshView, which checks counts before returning a result.
                refreshView();
            }
        });

        // isShowRecent returns the hideCheckBox flag; in that mode the bottom bar is hidden and a
        // search result confirms immediately in onActivityResult.
        if (builder.isShowRecent()) {
            bottomActionBar.rootView.setVisibility(View.GONE);
        }

        //选取部门时
        if (builder.isPersonSelectable()) {
            // isPersonSelectable returns the groupEnable flag; when it is set the organization
            // entry is hidden.
            binding.searchBar.orgEntry.setVisibility(View.GONE);
        }

        ViewBackgroundHelper.applyControlBackground(pageControl);
    }

    /**
     * 构建选人参数：
     * ejs启动时从Intent读取参数，否则使用传入的序列化builder，都没有时新建
     */
    public void initBuilder() {
        Intent intent = getIntent();
        Serializable serializable = intent.getSerializableExtra("builder");
        String currentPage = intent.getStringExtra("from");

        // For "ejs" the options come from string extras. The "groupEnable" extra feeds setOuOnly,
        // "isOuOnly" (parsed as an int, default 0) feeds setGroupEnable, and "userguids" wins over
        // "selectedUsers" when non-empty. applyDefaults is called here because launch is not
        // involved.
        if (TextUtils.equals(currentPage, "ejs")) {
            //动态化选人控件
            String userGuids = intent.getStringExtra("userguids");
            String selectedUsers = intent.getStringExtra("selectedUsers");
            builder = ChoosePersonBuilder.fromActivity(this)
                    .setOuOnly(TextUtils.equals("1", intent.getStringExtra("groupEnable")))
                    .setSingleSelect(TextUtils.equals("1", intent.getStringExtra("singleSelect")))
                    .setHideCheckBox(TextUtils.equals("1", intent.getStringExtra("isHideCheckBox")))
                    .setGroupEnable(StringUtil.toIntWithDefault(intent.getStringExtra("isOuOnly"), 0) == 1)
                    .setMaxCount(intent.getStringExtra("maxChooseCount"))
                    .setUserGuids(TextUtils.isEmpty(userGuids) ? selectedUsers : userGuids)
                    .setSelectedOus(intent.getStringExtra("selectedOus"))
                    .setUnableGuids(intent.getStringExtra("unableSelectUsers"))
                    .setCustomText(intent.getStringExtra("custom"))
                    .setMsgOnly(TextUtils.equals("1", intent.getStringExtra("ismsgonly")))
                    .applyDefaults();
        } else if (serializable instanceof ChoosePersonBuilder) {
            // A builder that arrives through launch has already had applyDefaults applied; its
            // transient host fields are null after deserialization.
            builder = (ChoosePersonBuilder) serializable;
        } else {
            // Falls back to a builder with field defaults and no applyDefaults call, so maxCount
            // stays at -1.
            builder = new ChoosePersonBuilder(this);
        }
    }

    /**
     * 显示第一个Fragment
     */
    public void showFirstFragment() {
        BaseChoosePersonFragment personFragment;

        // The page is chosen in this order. Non-empty customText gives the Range page and hides
        // the organization entry. Otherwise groupEnable picks Dimension when the contact version
        // is 8, or Organization for any other version. Without both it is Main. Example: empty
        // customText, groupEnable true and version 8 give Dimension.
        if (!TextUtils.isEmpty(builder.getExtraText())) {
            personFragment = presenter.getFragment(IChoosePerson.PageType.Range);
            binding.searchBar.orgEntry.setVisibility(View.GONE);
        } else if (builder.isPersonSelectable()) {
            int contactVersion = AppConfig2.getContactVersion();
            if (contactVersion == 8) {// 维度模式
                personFragment = presenter.getFragment(IChoosePerson.PageType.Dimension);
            } else { // 组织架构模式
                personFragment = presenter.getFragment(IChoosePerson.PageType.Organization);
            }
        } else {
            personFragment = presenter.getFragment(IChoosePerson.PageType.Main);
        }

        // Pushed here, so the contains check in switchFragment does not push it a second time.
        fragmentStack.push(personFragment);
        showFragment(personFragment);
    }

    /**
     * 将Fragment添加到容器
     *
     * @param personFragment
     */
    @Override
    public void switchPage(BaseChoosePersonFragment personFragment) {
        // Only attaches the fragment to fl_container. It neither pushes it on the stack nor hides
        // the others, and it tolerates being committed after state is saved.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_container, personFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 页面切换
     *
     * @param personFragment
     */
    public void switchFragment(BaseChoosePersonFragment personFragment, boolean goBack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        /**
         * 开启页面切换动画
         * 向左/右 滑入/出
         */
        if (goBack) {
            ft.setCustomAnimations(R.anim.frm_slide_in_from_left, R.anim.frm_slide_out_to_right);
        } else {
            ft.setCustomAnimations(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        }
        // Every fragment in the presenter's map is hidden first so that only the target is visible
        // once the transaction commits.
        for (BaseChoosePersonFragment frg : presenter.getFragments().values()) {
            ft.hide(frg);
        }

        // Prevents duplicates. A backward switch passes the fragment already on top, so the stack
        // is left unchanged.
        if (!fragmentStack.contains(personFragment)) {
            fragmentStack.push(personFragment);
        }

        // Runs before the commit so backEnabled and the bottom bar counts match the page being
        // shown.
        updateCheckState(personFragment);
        ft.show(personFragment);
        ft.commit();

        // The title follows the groupEnable flag returned by isPersonSelectable.
        if (builder.isPersonSelectable()) {
            setTitle(getString(R.string.choose_ou_title));
        } else {
            setTitle(getString(R.string.choose_person_title));
        }
    }

    public void showFragment(BaseChoosePersonFragment fragment) {
        switchFragment(fragment, false);
    }

    /**
     * 切换页面
     *
     * @param pageType 切换页面类型
     */
    @Override
    public void switchPage(IChoosePerson.PageType pageType) {
        // Looks up the presenter's fragment for the type and shows it with the forward animation,
        // pushing it if it is new.
        BaseChoosePersonFragment fragment = presenter.getFragment(pageType);
        showFragment(fragment);
    }

    /**
     * 确认选择，返回所选结果
     */
    public void refreshView() {
        int[] counts = getChoosedCount();
        // An array shorter than four leaves the tap with no effect.
        if (counts.length >= 4) {
            // When indexes 1 to 3 sum to zero, the user is asked whether to leave. Example:
            // {5,0,0,0} shows the dialog, while {5,0,1,3} with a maximum of 500 passes both checks
            // because 3 is not greater than 500.
            if (counts[3] + counts[2] + counts[1] < 1) {
                DialogUtils.showConfirm(this, getString(R.string.prompt), getString(R.string.choose_person_empty_exit),
                        this::onExitConfirmed, null);
            } else {
                // Only index 3 is compared with the maximum; for example, 501 at index 3 against
                // 500 shows the toast and keeps the page open.
                if (counts[3] > builder.getMaxCount()) {
                    toast(getContext().getString(R.string.choose_person_more_than_max));

                } else {
                    showLoading();
                    presenter.setBackResultData(this, new ResponseCallback() {
                        @Override
                        public void onResponse(Object data) {
                            // On success both loading indicators are hidden and the activity
                            // finishes after 400 ms. On failure the indicators are hidden at once,
                            // the message is toasted and the page stays open.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pageControl.hideLoading();
                                    hideLoading();
                                    finish();
                                }
                            }, 400);
                        }

                        @Override
                        public void onFailure(int i, String s, JsonObject jsonObject) {
                            pageControl.hideLoading();
                            hideLoading();
                            toast(s);
                        }
                    });
                }
            }
        }
    }

    // 人员集合为空直接退出
    private void onExitConfirmed(DialogInterface dialog, int which) {
        // Calls the base implementation directly, skipping this class's stack pop and chosen-items
        // confirmation.
        super.onNbBack();
    }

    /**
     * 修正底部视图数据
     */
    public void updateCheckState(BaseChoosePersonFragment fragment) {
        // backEnabled ends true only for a search-enabled page while the singleSelect flag is
        // false; in every other case it is false.
        if (fragment.isSearchEnabled()) {
            backEnabled = true;
            if (builder.isMultiSelect()) {
                backEnabled = false;
            }
        } else {
            backEnabled = false;
        }
        finishSelect();
    }

    /**
     * 设置底部视图已选中数目
     */
    @Override
    public void finishSelect() {
        // Passes the counts, the presenter's hasChoosed result and the options to the bar, which
        // renders the selected text.
        int[] array = getChoosedCount();
        boolean hasChoosedAny = presenter.hasChoosed();
        bottomActionBar.updateSelectedText(array, hasChoosedAny, builder);
    }

    @Override
    public void onBackPressed() {
        boolean isAllow = true;
        if (fragmentStack.isEmpty() == false) {
            // When the top page is in organization mode the press is dropped entirely; the base
            // back handling is never called. An empty stack goes straight to onNbBack.
            BaseChoosePersonFragment fragment = fragmentStack.peek();
            isAllow = !fragment.isOuMode();
        }
        if (isAllow) {
            onNbBack();
            return;
        }
    }

    @Override
    public void onNbBack() {
        // With two or more pages the top is popped and the new top shown with the back animation,
        // but only when the top is not in user mode; otherwise nothing happens. With one page or
        // none, leaving needs confirmation only if something is chosen.
        if (fragmentStack.size() > 1) {
            /**
             * 弹出当前栈，并重新设置backEnable
             */
            BaseChoosePersonFragment topFragment = fragmentStack.peek();
            if (!topFragment.isUserMode()) {
                fragmentStack.pop();
                switchFragment(fragmentStack.peek(), true);
            }
        } else {
            if (presenter.hasChoosed()) {
                //是否返回信息确认
                DialogUtils.showConfirm(ChoosePersonActivity.this, getString(R.string.prompt), getString(R.string.choose_person_exit)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The qualified super call is needed from inside the anonymous
                                // listener to reach the base method instead of this override,
                                // which would show the dialog again.
                                ChoosePersonActivity.super.onNbBack();
                            }
                        }, null);
            } else {
                super.onNbBack();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-to-bottom exit mirrors the slide-from-bottom animation that launch applies
        // when opening.
        overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are handled. Any exception, including a failed cast, missing
            // data or an empty stack on peek, is printed and its message toasted.
            if (requestCode == 11522) {
                try {
                    ArrayList<OUBean> choosedOus = (ArrayList<OUBean>) data.getSerializableExtra("choosedOu");
                    ArrayList<UserBean> choosedUsers = (ArrayList<UserBean>) data.getSerializableExtra("choosedUser");
                    // Extra keys must match the sender's exactly, capitalisation included.
                    ArrayList<ChatGroupBean> choosedChatGroups = (ArrayList<ChatGroupBean>) data.getSerializableExtra("choosedCHatGroup");
                    presenter.syncOrderResultData(choosedOus, choosedUsers, choosedChatGroups);
                    /**
                     * 刷新当前页面
                     */
                    fragmentStack.peek().onFragmentShown();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(e.getMessage());
                }
            } else if (requestCode == 11523) {
                try {
                    //清空已选，选择最新一个result
                    LinkedHashSet<UserBean> currentUsers = (LinkedHashSet<UserBean>) data.getSerializableExtra("choosedUser");
                    LinkedHashSet<UserBean> choosedUsers = getChoosedUsers();
                    choosedUsers.clear();
                    choosedUsers.addAll(currentUsers);
                    /**
                     * 直接确认或刷新当前页面
                     */
                    if (builder.isShowRecent()) {
                        refreshView();
                    } else {
                        fragmentStack.peek().onFragmentShown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(e.getMessage());
                }
            }
        }
    }

    /**
     * Same sync as the 11522 result branch, but it skips the page refresh when the stack is empty.
     */
    public void syncResultData(ArrayList<OUBean> choosedOus, ArrayList<UserBean> choosedUsers, ArrayList<ChatGroupBean> choosedChatGroups) {
        presenter.syncOrderResultData(choosedOus, choosedUsers, choosedChatGroups);
        if (!fragmentStack.isEmpty()) {
            fragmentStack.peek().onFragmentShown();
        }
    }

    @Override
    protected void onDestroy() {
        // The handler is cleared first so that a pending delayed finish cannot run against the
        // released page control or presenter.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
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

    /**
     * 选人参数构造类
     */
    public static class ChoosePersonBuilder implements IChoosePerson.ChoosePersonOptions {
        private boolean singleSelect = false; // 是否单选
        /**
         * Boxed, but it is only ever assigned from primitive booleans, so unboxing in
         * isPersonSelectable meets no null.
         */
        private Boolean groupEnable = false; // 是否可选择部门
        private boolean ouOnly = false;
        private boolean allowEmpty = false;
        /**
         * -1 means unset; applyDefaults replaces any value of zero or below with the configured
         * resource value.
         */
        private int maxCount = -1; // 允许选择的最多人数
        /**
         * These string options start empty, and their setters ignore null or empty input, so they
         * never become null.
         */
        private String userGuids = ""; // 预选人员
        private String selectedOus = ""; // 已预先选取好的部门
        private String unableGuids = ""; // 不可选人员
        private String customText = ""; // 自定义参数
        private boolean hideCheckBox = false; // 是否隐藏复选框
        private boolean showNavigation = true;
        private boolean msgOnly = false;
        /**
         * Stays 0 unless launchForResult sets it before launch.
         */
        private int requestCode = 0;

        /**
         * The host references are transient, so they are left out when the builder travels as the
         * "builder" extra; a deserialized copy has all three set to null.
         */
        private transient Activity activity = null;
        private transient Fragment fragment = null;
        private transient androidx.fragment.app.Fragment supportFragment = null;

        /**
         * A null host leaves every host field null, and launch then does nothing. The Fragment
         * constructor is public, while the others are reached through the static factories.
         */
        private ChoosePersonBuilder(Activity activity) {
            if (activity != null) {
                this.activity = activity;
            }
        }

        public ChoosePersonBuilder(Fragment fragment) {
            if (fragment != null) {
                this.fragment = fragment;
            }
        }

        private ChoosePersonBuilder(androidx.fragment.app.Fragment supportFragment) {
            if (supportFragment != null) {
                this.supportFragment = supportFragment;
            }
        }

        /**
         * Each accessor returns a single field. isMultiSelect gives singleSelect,
         * isPersonSelectable gives groupEnable, isDeptSelectable gives ouOnly and
         * isGroupSelectable gives allowEmpty. getTitle gives userGuids, getConfirmText gives
         * selectedOus, getHint gives unableGuids and getExtraText gives customText. isShowRecent
         * gives hideCheckBox, isGroupSkipped gives showNavigation and isShowSequenceId gives
         * msgOnly. The activity's checks depend on these pairings.
         */
        @Override
        public boolean isMultiSelect() {
            return singleSelect;
        }

        @Override
        public boolean isPersonSelectable() {
            return groupEnable;
        }

        @Override
        public boolean isDeptSelectable() {
            return ouOnly;
        }

        @Override
        public boolean isGroupSelectable() {
            return allowEmpty;
        }

        @Override
        public int getMaxCount() {
            return maxCount;
        }

        @Override
        public String getTitle() {
            return userGuids;
        }

        @Override
        public String getConfirmText() {
            return selectedOus;
        }

        @Override
        public String getHint() {
            return unableGuids;
        }

        @Override
        public String getExtraText() {
            return customText;
        }

        @Override
        public boolean isShowRecent() {
            return hideCheckBox;
        }

        @Override
        public boolean isGroupSkipped() {
            return showNavigation;
        }

        @Override
        public boolean isShowSequenceId() {
            return msgOnly;
        }


        public static ChoosePersonBuilder fromActivity(Activity activity) {
            return new ChoosePersonBuilder(activity);
        }

        public static ChoosePersonBuilder fromSupportFragment(androidx.fragment.app.Fragment fragment) {
            return new ChoosePersonBuilder(fragment);
        }

        public static ChoosePersonBuilder fromFragment(Fragment fragment) {
            return new ChoosePersonBuilder(fragment);
        }

        public ChoosePersonBuilder setSingleSelect(boolean singleSelect) {
            this.singleSelect = singleSelect;
            return this;
        }

        public ChoosePersonBuilder setGroupEnable(boolean groupEnable) {
            this.groupEnable = groupEnable;
            return this;
        }

        public ChoosePersonBuilder setOuOnly(boolean ouOnly) {
            this.ouOnly = ouOnly;
            return this;
        }

        public ChoosePersonBuilder setMaxCount(String maxCount) {
            // Only numeric strings are accepted. Example: "20" sets 20, while null or "abc" keeps
            // the previous value.
            if (maxCount != null && StringUtil.isNumeric(maxCount)) {
                this.maxCount = StringUtil.toInt(maxCount);
            }
            return this;
        }

        public ChoosePersonBuilder setUserGuids(String userGuids) {
            // Passing null or an empty string cannot clear a value set earlier.
            if (!TextUtils.isEmpty(userGuids)) {
                this.userGuids = userGuids;
            }
            return this;
        }

        public ChoosePersonBuilder setSelectedOus(String selectedOus) {
            if (!TextUtils.isEmpty(selectedOus)) {
                this.selectedOus = selectedOus;
            }
            return this;
        }

        public ChoosePersonBuilder setUnableGuids(String unableGuids) {
            if (!TextUtils.isEmpty(unableGuids)) {
                this.unableGuids = unableGuids;
            }
            return this;
        }

        public ChoosePersonBuilder setCustomText(String customText) {
            if (!TextUtils.isEmpty(customText)) {
                this.customText = customText;
            }
            return this;
        }

        public ChoosePersonBuilder setHideCheckBox(boolean hideCheckBox) {
            this.hideCheckBox = hideCheckBox;
            return this;
        }

        public ChoosePersonBuilder setShowNavigation(boolean showNavigation) {
            this.showNavigation = showNavigation;
            return this;
        }

        public ChoosePersonBuilder setMsgOnly(boolean msgOnly) {
            this.msgOnly = msgOnly;
            return this;
        }

        public ChoosePersonBuilder applyDefaults() {
            // The steps run in order. Example: with maxCount unset, hideCheckBox true and
            // groupEnable false, maxCount first takes the resource number, then singleSelect is
            // forced true, then maxCount becomes 1. A non-numeric resource leaves maxCount as it
            // was. Calling again changes nothing further, so launch can reapply it.
            if (this.maxCount <= 0) {
                String mc = AppContext.getApplication().getBaseContext().getString(R.string.contact_select_maxcount);
                if (StringUtil.isNumeric(mc)) {
                    this.maxCount = StringUtil.toIntWithDefault(mc, 500);
                }
            }
            if (this.hideCheckBox) {
                this.singleSelect = true;
            }
            if (singleSelect && !groupEnable) {
                this.maxCount = 1;
            }
            // Custom text clears allowEmpty and showNavigation and also keeps selectedOus, which
            // are otherwise dropped when groupEnable is false.
            if (!TextUtils.isEmpty(this.customText)) {
                this.allowEmpty = false;
                this.showNavigation = false;
            }
            if (!groupEnable && TextUtils.isEmpty(customText)) {
                this.selectedOus = "";
            }

            return this;
        }


        public void launch() {
            // Defaults are applied before the builder is serialized into the route. The first
            // non-null host wins, checked in the order activity, support fragment, framework
            // fragment; requestCode is 0 unless launchForResult set it.
            applyDefaults();
            if (activity != null) {
                PageRouter
                        .getsInstance()
                        .build("/activity/chooseperson")
                        .withSerializable("builder", this)
                        .navigation(activity, requestCode);
                activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            } else if (supportFragment != null) {
                PageRouter
                        .getsInstance()
                        .build("/activity/chooseperson")
                        .withSerializable("builder", this)
                        .navigation(supportFragment, requestCode);
                supportFragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            } else if (fragment != null) {
                PageRouter
                        .getsInstance()
                        .build("/activity/chooseperson")
                        .withSerializable("builder", this)
                        .navigation(fragment, requestCode);
                fragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            }
        }

        public void launchForResult(int requestCode) {
            // Stored before launch so the navigation call uses this code.
            this.requestCode = requestCode;
            launch();
        }

    }

}
