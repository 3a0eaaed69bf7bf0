/*
 * Runs the message tab: a conversation list, a grid of shortcut items, a drop-down panel that
 * filters conversations by message type, and status rows for the IM connection and for a logged-in
 * desktop or web client. onActivityCreated builds the views, creates the presenter and then calls
 * presenter.start(). The presenter pushes data back through the show* callbacks, and taps and
 * EventBus events are passed back to the presenter. The current filter type lives in
 * messageAdapter and is read by both the title tag and the type panel. The view must be built
 * before the presenter starts, because initTagView and the item listeners call into the presenter
 * and the adapters.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.BaseMainMessageAdapter;
import com.quaralia.app.adapter.MainMessageAdapter;
import com.quaralia.app.adapter.MainMessageTopAdapter;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.databinding.MessageFragmentBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.impl.IMainMessage;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.layout.ViewBackgroundUtil;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.adapter.AdapterListeners;
import com.quaralia.ui.widget.recyclerview.DividerItemDecoration;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMessageFragment extends MainNavigationActivity implements IMainMessage.MainMessageView {
    
    /**
     * Keys read both from EventBus event data (type 3001) and from the push JSON in
     * showPushMessage; the two paths share the same rules for state and mute flags.
     */
    protected String stateKey = "state";
    protected String deviceStringKey = "devicestring";
    protected String muteMobileNotiKey = "mutmobilenoti";
    
    /**
     * 消息操作接口
     */
    protected IMainMessage.IPresenter presenter;
    protected TextView tipTagView;
    protected MainMessageAdapter messageAdapter;
    protected MainMessageTopAdapter topAdapter;
    protected Animation loadingAnimation;
    protected RecyclerView.Adapter<MessageTagViewHolder> tagAdapter;
    protected MessageFragmentBinding binding;
    
    /**
     * Cleared after the first refreshMessages call, so only the first onResume skips re-pulling IM
     * conversations.
     */
    protected boolean isFirstLoad = true;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if an already-registered subscriber registers again, so the check guards
        // repeated onActivityCreated calls; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = MessageFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // The presenter must exist before applyHeaderBackground, because initTagView calls
        // presenter.getTypePair and the list listeners forward clicks to it.
        presenter = createPresenter();
        applyHeaderBackground();
        presenter.start();
    }
    
    /**
     * 生成MainMessagePresenter
     *
     * @see IMainMessage.IPresenter
     */
    public IMainMessage.IPresenter createPresenter() {
        // Subclasses can override this to supply another IPresenter; it receives the shared
        // pageControl and this view as its callback target.
        return new MainMessagePresenter(pageControl, this);
    }
    
    @Override
    public void applyHeaderBackground() {
        // Builds the whole visible layout: title, status page, type panel, both lists, title tag,
        // refresh colour, loading animation, drawer toggle and the status-row listeners.
        super.applyHeaderBackground();
        bindHeadInfo();
        setTitle(getString(R.string.tab_message));
        // Empty-state and status messages from pageControl are drawn into statusLayout over the
        // message list's content layout.
        StatusPageControl statusPageControl = new StatusPageControl(pageControl, binding.statusLayout,
                binding.messageList.contentLayout);
        pageControl.setFooterBar(statusPageControl);
        // Tapping the panel's backdrop toggles it, which closes it while it is open. initAdapters
        // must run before initTagView, because initTagView reads messageAdapter.getFilterType().
        binding.typeDialogBinding.contentLayout.setOnClickListener(v -> toggleTipPanel());
        // 初始化消息和快捷方式的adapter
        initAdapters();
        //初始化头部
        initTagView();
        binding.refreshLayout.setBackgroundColor(ContextCompat.getColor(AppContext.getApplication(), R.color.main_fragment_grey_background));
        binding.refreshLayout.setOnRefreshListener(rl -> onRefresh(rl));
        // Loaded here, before presenter.start(), so showImState and showRelogin have an animation
        // to run on the IM status icon.
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.frm_loading_animation);
        bindDrawerToggle();
        bindListeners();
    }
    
    /**
     * Pull-to-refresh only asks the presenter to reload tips and the header photo. The spinner
     * keeps running until the no-argument onRefresh() calls finishRefresh.
     */
    private void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout rl) {
        presenter.updateTipMsg();
        presenter.updateHeadPhoto(true);
    }
    
    /**
     * 头部信息栏
     */
    public void initTagView() {
        // Adds a small type label next to the nav bar title. It starts hidden and shows only after
        // a non-zero type is picked in onTagSelected.
        NavBarControl.NavBarViews nbViews = getNbViewHolder();
        Pair<Integer, String> currentTypePair = presenter.getTypePair(messageAdapter.getFilterType());
        tipTagView = new TextView(getContext());
        tipTagView.setId(R.id.qbtn_tag);
        tipTagView.setText(currentTypePair.second);
        tipTagView.setTextSize(12);
        tipTagView.setVisibility(View.GONE);
        tipTagView.setGravity(Gravity.CENTER);
        tipTagView.setBackgroundResource(R.mipmap.contacts_bg_group_type);
        tipTagView.setTextColor(ContextCompat.getColor(AppContext.getApplication(), R.color.message_tag_blue_text));
        View titleContainer = nbViews.titleLayout;
        // A ViewGroup is a ViewParent, so this check allows the cast below. If the title
        // container's first child is a RelativeLayout, the tag goes into it so the RIGHT_OF title
        // rule can take effect.
        if (titleContainer instanceof ViewParent) {
            ViewGroup titleLayout = (ViewGroup) titleContainer;
            if (titleLayout.getChildCount() >= 1) {
                View topView = titleLayout.getChildAt(0);
                if (topView instanceof RelativeLayout) {
                    titleLayout = (RelativeLayout) topView;
                }
            }
            int tvTitleId = nbViews.titleView.getId();
            // One unit is 10 dp in pixels, and the tag is 4 by 2 units with a one-unit left
            // margin. If 10 dp gives 20 px, the tag is 80 by 40 px and sits 20 px right of the
            // title.
            int height = DensityUtil.dpToPx(titleLayout.getContext(), 10);
            RelativeLayout.LayoutParams params4tag = new RelativeLayout.LayoutParams(4 * height, 2 * height);
            params4tag.addRule(RelativeLayout.RIGHT_OF, tvTitleId);
            params4tag.addRule(RelativeLayout.CENTER_VERTICAL);
            params4tag.leftMargin = height;
            titleLayout.addView(tipTagView, params4tag);
        }
        // Positions the nav arrow relative to the tag's id. The tag, the arrow and the title all
        // open or close the type panel.
        layoutNavArrow(tipTagView.getId());
        tipTagView.setOnClickListener(v -> refreshTagAdapter());
        nbViews.arrowIcon.setOnClickListener(v -> refreshTagAdapter());
        nbViews.titleView.setOnClickListener(v -> refreshTagAdapter());
    }
    
    /**
     * 初始化消息展示和事件监听
     */
    public void initAdapters() {
        // Shared by the top grid and the message list. Both adapters are BaseMainMessageAdapter
        // instances, so the clicked row's map is looked up and passed to the presenter, and a null
        // item is ignored.
        AdapterListeners.OnItemClickListener itemClickListener = (adapter, view, position) -> {
                    Map<String, Object> map = null;
                    if (adapter instanceof BaseMainMessageAdapter) {
                        map = ((BaseMainMessageAdapter) adapter).getItem(position);
                    }
                    if (map != null) {
                        presenter.onClickMessageItem(map);
                    }
                };
        
        // Only the message list registers this, so long presses on shortcut items are never
        // handled.
        AdapterListeners.OnItemLongClickListener itemLongClickListener = (adapter, view, position) -> {
                    Map<String, Object> item = null;
                    if (adapter instanceof BaseMainMessageAdapter) {
                        item = ((MainMessageAdapter) adapter).getItem(position);
                    }
                    if (item != null) {
                        presenter.onLongClickMessageItem(item);
                    }
                };
        List<Map<String, Object>> data = new ArrayList<>();
        // Both adapters come from the adapter pool by name, starting from the same empty list.
        // Real data arrives later through showMenuItems and showMessages.
        topAdapter = (MainMessageTopAdapter) FactoryHolder.adapterPool.create("MainMessageTopAdapter", data);
        // The grid has 5 columns and the adapter is capped at 5 visible items.
        topAdapter.setMaxVisibleCount(5);
        topAdapter.setOnItemClickListener(itemClickListener);
        binding.messageList.topList.setAdapter(topAdapter);
        GridLayoutManager menuLayoutManager = new GridLayoutManager(getContext(), 5);
        binding.messageList.topList.setLayoutManager(menuLayoutManager);
        binding.messageList.topList.setHasFixedSize(true);
        binding.messageList.topList.setNestedScrollingEnabled(false);
        // This adapter also holds the active type filter used by the tag panel and the title tag.
        messageAdapter = (MainMessageAdapter) FactoryHolder.adapterPool.create("MainMessageAdapter", data);
        messageAdapter.setOnItemClickListener(itemClickListener);
        messageAdapter.setOnItemLongClickListener(itemLongClickListener);
        binding.messageList.moduleList.setAdapter(messageAdapter);
        LinearLayoutManager msgLayoutManager = new LinearLayoutManager(getContext());
        binding.messageList.moduleList.setLayoutManager(msgLayoutManager);
        binding.messageList.moduleList.setHasFixedSize(true);
        binding.messageList.moduleList.setNestedScrollingEnabled(false);
        
        // 关闭列表项动画
        DefaultItemAnimator bottomEasyItemAnimator = new DefaultItemAnimator();
        // With change animations off and all durations at zero, full refreshes and single-item
        // updates redraw in place without flashing or sliding. Each RecyclerView gets its own
        // animator instance.
        bottomEasyItemAnimator.setSupportsChangeAnimations(false);
        bottomEasyItemAnimator.setMoveDuration(0);
        bottomEasyItemAnimator.setRemoveDuration(0);
        bottomEasyItemAnimator.setAddDuration(0);
        binding.messageList.topList.setItemAnimator(bottomEasyItemAnimator);
        binding.messageList.topList.addItemDecoration(new DividerItemDecoration());
        
        DefaultItemAnimator easyItemAnimator = new DefaultItemAnimator();
        easyItemAnimator.setSupportsChangeAnimations(false);
        easyItemAnimator.setMoveDuration(0);
        easyItemAnimator.setRemoveDuration(0);
        easyItemAnimator.setAddDuration(0);
        binding.messageList.moduleList.setItemAnimator(easyItemAnimator);
        binding.messageList.moduleList.addItemDecoration(new DividerItemDecoration());
    }
    
    /**
     * 切换标签列表
     */
    public void refreshTagAdapter() {
        // The tag adapter is built lazily on the first open and reused afterwards. Its count and
        // labels are read from presenter.getMessageTypes() on every bind, so a changed type list
        // shows on the next notifyDataSetChanged.
        if (tagAdapter == null) {
            tagAdapter = new RecyclerView.Adapter<MessageTagViewHolder>() {
                @Override
                public void onBindViewHolder(MessageTagViewHolder holder, int position) {
                    bindTagViewHolder(holder, position);
                }
                
                @Override
                public MessageTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return createTagViewHolder(parent, viewType);
                }
                
                // Each cell is a FrmFrameLayout that spans the row width. It holds the inflated
                // tag button, 73 by 24 dp and centred, below a 15.5 dp top padding.
                public MessageTagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
                    Context context = parent.getContext();
                    View tagButton = LayoutInflater.from(context).inflate(R.layout.wpl_message_tag, parent, false);
                    int height = DensityUtil.dp2px(24f);
                    FrameLayout.LayoutParams btnlastLayoutParams =
                            new FrameLayout.LayoutParams(DensityUtil.dp2px(73f), height);
                    btnlastLayoutParams.gravity = Gravity.CENTER;
                    FrameLayout fl = new FrmFrameLayout(context);
                    fl.setPadding(0, DensityUtil.dp2px(15.5f), 0, 0);
                    fl.addView(tagButton, btnlastLayoutParams);
                    fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    final MessageTagViewHolder holder = new MessageTagViewHolder(fl);
                    // A corner radius equal to the full 24 dp height is at least half the height,
                    // so a QMUIRoundButtonDrawable background is drawn as a pill. Other
                    // backgrounds are left as they are.
                    QMUIRoundButtonDrawable tagBg = holder.tagButton.getBackground() instanceof QMUIRoundButtonDrawable ? (QMUIRoundButtonDrawable) holder.tagButton.getBackground() : null;
                    if (tagBg != null) {
                        tagBg.setCornerRadius(height);
                    }
                    return holder;
                }
                
                public void bindTagViewHolder(MessageTagViewHolder holder, int position) {
                    
                    final List<Pair<Integer, String>> messageTypes = presenter.getMessageTypes();
                    holder.tagButton.setText(messageTypes.get(position).second);
                    // The type whose id matches the adapter's current filter is drawn in blue, and
                    // every other type in grey. After a selection, onTagSelected calls
                    // notifyDataSetChanged so the highlight moves.
                    if (messageTypes.get(position).first == messageAdapter.getFilterType()) {
                        holder.tagButton.setTextColor(ContextCompat.getColor(AppContext.getApplication(),
                                R.color.message_tag_type_text));
                        ViewBackgroundUtil.setBackgroundColor(holder.tagButton,
                                ContextCompat.getColor(AppContext.getApplication(),
                                        R.color.message_tag_type_blue_bg));
                    } else {
                        holder.tagButton.setTextColor(ContextCompat.getColor(AppContext.getApplication(),
                                R.color.message_tag_type_grey_text));
                        ViewBackgroundUtil.setBackgroundColor(holder.tagButton,
                                ContextCompat.getColor(AppContext.getApplication(),
                                        R.color.message_tag_type_grey_bg));
                    }
                    holder.tagButton.setTextSize(14);
                    // The click uses the type list fetched at bind time and the position captured
                    // then.
                    holder.tagButton.setOnClickListener(v -> {
                        Pair<Integer, String> pair = messageTypes.get(position);
                        onTagSelected(pair);
                    });
                }
                
                @Override
                public int getItemCount() {
                    return presenter.getMessageTypes().size();
                }
            };
            binding.typeDialogBinding.typeList.setAdapter(tagAdapter);
        }
        // Runs on every call, so the first tap both builds the adapter and opens the panel.
        toggleTipPanel();
    }
    
    public void onTagSelected(Pair<Integer, String> type) {
        toggleTipPanel();
        // The panel is closed first, so picking the already-active type just dismisses it and
        // reloads nothing.
        if (messageAdapter.getFilterType() == type.first) {
            return;
        }
        
        int messageTypeId = type.first;
        String value = type.second;
        tipTagView.setText(value);
        // Type id 0 hides the title tag. Any other id shows it with the type's label.
        if (type.first == 0) {
            tipTagView.setVisibility(View.GONE);
        } else {
            tipTagView.setVisibility(View.VISIBLE);
        }
        tagAdapter.notifyDataSetChanged();
        
        // The filter is applied by the adapter itself, and a full notify redraws the list under
        // the new type.
        messageAdapter.setFilterType(messageTypeId);
        messageAdapter.notifyDataSetChanged();
    }
    
    public void toggleTipPanel() {
        // When the panel is open, passing true plays the fade-out. When it is closed, the panel is
        // shown at once and the card slides down 100 px while fading in over 200 ms, with the
        // arrow turned 180 degrees.
        if (binding.typeDialogBinding.contentLayout.getVisibility() == View.VISIBLE) {
            setTipPanelVisible(true);
        } else {
            View nbArrowIv = getNbViewHolder().arrowIcon;
            binding.typeDialogBinding.contentLayout.setVisibility(View.VISIBLE);
            nbArrowIv.setRotation(180);
            AnimatorSet moveSet = new AnimatorSet();
            moveSet.playTogether(ObjectAnimator.ofFloat(binding.typeDialogBinding.cardView, "alpha", 0f, 0.7f, 1f),
                    ObjectAnimator.ofFloat(binding.typeDialogBinding.cardView, "translationY", -100f, 0f));
            moveSet.setDuration(200).start();
        }
    }
    
    public void setTipPanelVisible(boolean visible) {
        // true animates the card up by 100 px and out over 200 ms, and makes the layout INVISIBLE
        // only when the animation ends. false hides it immediately with alpha 0, so the next open
        // starts fully transparent.
        if (visible) {
            AnimatorSet moveSet = new AnimatorSet();
            moveSet.playTogether(ObjectAnimator.ofFloat(binding.typeDialogBinding.cardView, "alpha", 1f, 0.7f, 0f),
                    ObjectAnimator.ofFloat(binding.typeDialogBinding.cardView, "translationY", 0f, -100f));
            moveSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    binding.typeDialogBinding.contentLayout.setVisibility(View.INVISIBLE);
                }
            });
            moveSet.setDuration(200).start();
        } else {
            binding.typeDialogBinding.contentLayout.setVisibility(View.INVISIBLE);
            binding.typeDialogBinding.cardView.setAlpha(0f);
        }
        // The arrow returns to its resting angle right away in both cases, without waiting for the
        // fade-out to end.
        View nbArrowIv = getNbViewHolder().arrowIcon;
        nbArrowIv.setRotation(0);
    }
    
    /**
     * 展示消息队列
     *
     * @param data
     */
    @Override
    public void showMessages(List<Map<String, Object>> data) {
        if (messageAdapter != null) {
            // For an empty list, the status page is pushed down by the current height of the
            // status header. This keeps the empty-state image below the IM and PC status rows.
            if (data.isEmpty()) {
                ViewGroup.LayoutParams layoutParams = binding.statusLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = binding.statusBinding.contentLayout.getHeight();
                }
                pageControl.getStatusPage().showStatus(R.mipmap.img_msg_none_bg, getString(R.string.msg_empty));
            } else {
                pageControl.getStatusPage().hideStatus();
                messageAdapter.setData(data);
                messageAdapter.notifyDataSetChanged();
            }
            // The unread count is recomputed and sent to the host activity whether or not the list
            // was empty.
            notifyTips(presenter.getTips());
        }
    }
    
    /**
     * 更新消息项
     *
     * @param data
     */
    @Override
    public void showMessageItem(Map<String, Object> data) {
        if (messageAdapter != null) {
            messageAdapter.refreshItem(data);
            // 未读数量发生变化
            notifyTips(presenter.getTips());
        }
    }
    
    /**
     * 删除消息项
     *
     * @param data
     */
    @Override
    public void showMessageDetail(Map<String, Object> data) {
        if (messageAdapter != null) {
            // Removal changes the unread total, so the tips are recomputed afterwards, as in
            // showMessageItem.
            messageAdapter.removeItem(data);
            // 未读数量发生变化
            notifyTips(presenter.getTips());
        }
    }
    
    /**
     * 展示快捷方式列表
     *
     * @param data
     */
    @Override
    public void showMenuItems(List<Map<String, Object>> data) {
        if (topAdapter != null) {
            // Visibility is decided from the incoming list before it is handed to the adapter. An
            // empty list hides the whole grid.
            updateTopVisibility(data.size());
            topAdapter.setDataFiltered(data, false);
            topAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 设置顶部菜单的可见性
     *
     * @param size
     */
    public void updateTopVisibility(int size) {
        // The top hint text is always hidden, whatever the size. Only the grid's visibility
        // depends on it.
        binding.messageList.topTipText.setVisibility(View.GONE);
        
        if (size == 0) {
            binding.messageList.topList.setVisibility(View.GONE);
        } else {
            binding.messageList.topList.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 更新项
     *
     * @param item
     * @param canAdd 是否能否添加
     */
    @Override
    public void showItemState(Map<String, Object> item, boolean canAdd) {
        if (topAdapter != null) {
            // The grid's visibility is checked after the update, from the adapter's own data, so
            // an update that removes the last item also hides the grid.
            topAdapter.updateItem(item, canAdd);
            updateTopVisibility(topAdapter.getData().size());
        }
    }
    
    /**
     * 快捷方式
     *
     * @param list
     */
    @Override
    public void showQuickMenus(List<QuickBean> list) {
        // A null list leaves the current quick entries untouched. An empty list is still passed on
        // to bindQuickEnter.
        if (list == null) {
            return;
        }
        bindQuickEnter(list);
    }
    
    /**
     * 消息未读数更新
     *
     * @param count
     */
    public void notifyTips(int count) {
        // The count only reaches the host if the presenter exists and the activity implements
        // IMain.MainView. Otherwise it is silently dropped.
        if (presenter != null && getActivity() instanceof IMain.MainView) {
            ((IMain.MainView) getActivity()).setTips(this, count);
        }
    }
    
    /**
     * 设置当前页标题
     *
     * @param title
     */
    @Override
    public void setTitle(String title) {
        setTitleText(getNbViewHolder().titleView, title);
    }
    
    @Override
    public void onRefresh() {
        // Called by the presenter side to stop the pull-to-refresh spinner started by the private
        // onRefresh.
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
        }
    }
    
    @Override
    public void showEmptyPage() {
        // Only redraws the adapters with whatever data they already hold.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        super.onReceiveMsg(msg);
        // Event type 4097 with route "/fragment/mainmodule" sets the status-bar font to dark when
        // bartxtcolor is non-zero, with 0 as the default. Any other 4097 event that carries data
        // closes an open type panel at once, without animation.
        if (4097 == msg.type) {
            if (msg.data != null) {
                if (TextUtils.equals(String.valueOf(msg.data.get("android")), "/fragment/mainmodule")) {
                    pageControl
                            .setStatusBarFontDark(
                                    StringUtil.toIntWithDefault(msg.data.get("bartxtcolor"), 0) != 0);
                } else if (binding.typeDialogBinding.contentLayout != null
                        && binding.typeDialogBinding.contentLayout.getVisibility() == View.VISIBLE) {
                    setTipPanelVisible(false);
                }
            }
        } else if (16642 == msg.type) {
            // Event 16642 posts the quick-start refresh to the view's message queue. It is skipped
            // when the view is gone.
            View view = getView();
            if (view != null) {
                view.post(this::updateQuickStart);
            }
        } else if (msg.type == 3001) {
            // String.valueOf turns a missing state into "null", so only an explicit "1" shows the
            // PC row. A mute flag of "0" appends the mobile-notification text after a comma.
            if (msg.data != null && TextUtils.equals(String.valueOf(msg.data.get(stateKey)), "1")) {
                showPcStatus(msg.data.get(deviceStringKey).toString(),
                        getString(R.string.ccim_login_pc),
                        "0".equals(msg.data.get(muteMobileNotiKey).toString()) ? "," + getString(R.string.ccim_mobile_notify) : "");
            } else {
                hidePcStatus();
            }
        } else if (msg.type == 3002) {
            // Event 3002 hides the IM row, reloads IM data and queries the PC login state again.
            resetImStatus();
            presenter.getPCStatus();
        } else if (msg.type == 3003) {
            showImError();
        } else if (24577 == msg.type) {
            presenter.onImAuthChange();
        } else {
            // Any type not matched above goes to the presenter, including event data that is null.
            presenter.dealReceivedMessage(msg);
        }
    }
    
    private void updateQuickStart() {
        presenter.updateAppQuickStart();
    }
    
    /**
     * 展示PC登录状态
     *
     * @param deviceString
     * @param login
     * @param notification
     */
    public void showPcStatus(String deviceString, String login, String notification) {
        // Only the exact strings "mac", "web" and "pc" are replaced by display labels, and any
        // other device string is shown as received. For example, "web" with login text L and empty
        // notification shows "Web L " with a trailing space.
        if ("mac".equals(deviceString)) {
            deviceString = "Mac";
        }
        if ("web".equals(deviceString)) {
            deviceString = "Web";
        }
        if ("pc".equals(deviceString)) {
            deviceString = "电脑端";
        }
        binding.statusBinding.pcStateText.setText(deviceString + " " + login + " " + notification);
        binding.statusBinding.pcStateLayout.setVisibility(View.VISIBLE);
        binding.statusBinding.pcStateLine.setVisibility(View.VISIBLE);
    }
    
    /**
     * 隐藏PC登录状态
     */
    public void hidePcStatus() {
        binding.statusBinding.pcStateLayout.setVisibility(View.GONE);
        binding.statusBinding.pcStateLine.setVisibility(View.GONE);
    }
    
    /**
     * 显示IM错误信息
     */
    public void showImError() {
        // Stops the spinning started by showImState or showRelogin, and clears their gray tint so
        // the error icon keeps its own colours.
        binding.statusBinding.imStateIcon.clearAnimation();
        binding.statusBinding.imStateIcon.setImageResource(R.mipmap.img_im_status_error);
        binding.statusBinding.imStateIcon.clearColorFilter();
        binding.statusBinding.imStateText.setText(R.string.ccim_login_error);
        binding.statusBinding.imStateLayout.setVisibility(View.VISIBLE);
        binding.statusBinding.imStateLine.setVisibility(View.VISIBLE);
    }
    
    /**
     * 展示重新登录状态
     */
    public void showRelogin() {
        // Same as showImState except for the relogin text. Both need loadingAnimation, which is
        // set in applyHeaderBackground.
        binding.statusBinding.imStateIcon.startAnimation(loadingAnimation);
        binding.statusBinding.imStateIcon.setImageResource(R.mipmap.img_loading_footer);
        binding.statusBinding.imStateIcon.setColorFilter(Color.GRAY);
        binding.statusBinding.imStateText.setText(R.string.ccim_relogin);
        binding.statusBinding.imStateLayout.setVisibility(View.VISIBLE);
        binding.statusBinding.imStateLine.setVisibility(View.VISIBLE);
    }
    
    /**
     * 展示登陆动画
     */
    @Override
    public void showImState() {
        binding.statusBinding.imStateIcon.startAnimation(loadingAnimation);
        binding.statusBinding.imStateIcon.setImageResource(R.mipmap.img_loading_footer);
        binding.statusBinding.imStateIcon.setColorFilter(Color.GRAY);
        binding.statusBinding.imStateText.setText(R.string.ccim_login);
        binding.statusBinding.imStateLayout.setVisibility(View.VISIBLE);
        binding.statusBinding.imStateLine.setVisibility(View.VISIBLE);
    }
    
    /**
     * 根据返回结果展示PC登录状态
     *
     * @param result
     */
    @Override
    public void showPushMessage(JsonObject result) {
        String login = getString(R.string.ccim_login_pc);
        // Uses the same keys and rules as event 3001: state "1" shows the PC row, and a mute flag
        // of "0" adds the notification suffix.
        String state = result.get(stateKey).getAsString();
        String devicestring = result.get(deviceStringKey).getAsString();
        String notification = TextUtils.equals(
                result.get(muteMobileNotiKey).getAsString(), "0") ? "," + getString(R.string.ccim_mobile_notify)
                : "";
        
        if (TextUtils.equals(state, "1")) {
            showPcStatus(devicestring, login, notification);
        } else {
            hidePcStatus();
        }
    }
    
    @Override
    public void showLoading() {
        // Loading here means hiding the IM row, reloading IM data and asking the presenter for the
        // PC login state.
        resetImStatus();
        presenter.getPCStatus();
    }
    
    @Override
    public void onDataLoaded() {
        // The presenter's data-loaded callback is shown here as the IM error row.
        showImError();
    }
    
    public void resetImStatus() {
        // Hides the IM status row and its divider until the presenter reports a new state.
        // updateIMMsg reloads IM data.
        binding.statusBinding.imStateLayout.setVisibility(View.GONE);
        binding.statusBinding.imStateLine.setVisibility(View.GONE);
        presenter.updateIMMsg();
    }
    
    /**
     * 绑定事件
     */
    public void bindListeners() {
        // Tapping the IM status row starts a relogin, and tapping the PC row asks to log the
        // desktop or web client out.
        binding.statusBinding.imStateLayout.setOnClickListener(v -> reloginIm());
        
        binding.statusBinding.pcStateLayout.setOnClickListener(v -> logoutPc());
    }
    
    /**
     * 退出PC端
     */
    public void logoutPc() {
        // Only runs when chat is enabled. It sends an openNewPage request with method goLogoutPC
        // through the plugin router, addressed by the current IM type.
        if(ImSession.getInstance().isChatEnabled()){
            Map<String, String> param = new HashMap<>(1);
            param.put("method", "goLogoutPC");
            PluginRouter.getInstance().dispatch(getContext(), ImSession.getInstance().getImType(), "provider", "openNewPage", param, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((JsonObject) response);
                }
                
                @Override
                public void onFailure(int errorCode, String message, JsonObject error) {
                }
                
                public void handleResponse(JsonObject response) {
                }
            });
        }
    }
    
    /**
     * 启动重新登陆IM
     */
    public void reloginIm() {
        // The spinner and relogin text are shown before the login request goes to the presenter.
        showRelogin();
        presenter.loginIM();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in onActivityCreated, so events stop arriving once the
        // view is gone.
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, right after onActivityCreated.
        refreshMessages();
        
    }
    
    /**
     * 首次进入时不重新拉取会话
     */
    public void refreshMessages() {
        // Tips are refreshed on every call, but IM conversations are re-pulled only from the
        // second call on. The header photo is refreshed with false here, while pull-to-refresh
        // passes true.
        presenter.updateTipMsg();
        if (!isFirstLoad) {
            presenter.updateIMMsg();
        }
        isFirstLoad = false;
        presenter.updateHeadPhoto(false);
    }
    
    /**
     * 头部标签栏holder
     */
    public static class MessageTagViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found by id qbtn_tag inside the cell, so the wpl_message_tag layout must contain a
         * QMUIRoundButton with that id. Otherwise tagButton is null.
         */
        public QMUIRoundButton tagButton;
        
        public MessageTagViewHolder(final View view) {
            super(view);
            tagButton = view.findViewById(R.id.qbtn_tag);
        }
    }
}
