/*
 * Shows an applet's actions in a bottom sheet, with eight actions per page in a four-column grid
 * inside a ViewPager and a header showing the applet's icon and name. After the base onCreateView
 * returns, loadActions builds the ordered action list and sizes gridAdapters to the page count.
 * initView then binds the views, attaches the pager adapter, wires the header and cancel clicks,
 * and starts an update check. Each grid adapter is stored in gridAdapters when its page is
 * instantiated, so onActionAdded and the update badge can refresh pages that exist. Item clicks go
 * to the OnDialogActionListener, and pending update checks are cleared in onDestroyView.
 */
package com.quaralia.ejs.h5applets.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.common.AppletActions;
import com.quaralia.ejs.h5applets.page.AppletsPageController;
import com.quaralia.ejs.h5applets.view.Epth5AppletsAboutActivity;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.dialog.BaseDialogFragment;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;

/**
 * 小程序功能操作的底部对话框
 */
public class AboutActionDialog extends BaseDialogFragment {

    /**
     * Set only by newInstance; when it is null, subscribeUpdateState does nothing.
     */
    protected AppletsPageController applet;

    protected Epth5Bean epth5Bean;
    /**
     * Passed to the action interceptor on every call; onActionAdded also writes an "added"
     * property into it, so that property stays for later interceptor calls.
     */
    protected JsonObject jsonParams;

    /**
     * Flat, ordered list of visible actions; page p shows indices p*8 to p*8+7.
     */
    protected ArrayList<AboutActionBean> actions = new ArrayList<>();
    protected ActionPagerAdapter pagerAdapter;
    /**
     * One slot per page, filled by ActionPagerAdapter.instantiateItem; a slot stays null until its
     * page has been instantiated.
     */
    protected ActionGridAdapter[] gridAdapters;
    /**
     * Created in initView if absent and cleared in onDestroyView.
     */
    protected CompositeDisposable disposables;
    protected OnDialogActionListener actionListener;
    /**
     * initView replaces whatever was set here earlier with a default that opens the applet's about
     * page.
     */
    protected View.OnClickListener titleClickListener;

    protected QMUIRadiusImageView iconView;
    protected TextView titleView;
    protected NbImageView moreIconView;
    protected View titleLayout;
    protected View titleLine;
    /**
     * 取消关闭对话框的文本
     */
    protected TextView cancelView;

    /**
     * 右侧的提示布局
     */
    protected QMUIRoundLinearLayout rightTipLayout;
    protected ImageView rightIconView;
    protected TextView rightTipView;
    protected ViewPager actionPager;

    /**
     * Create through newInstance so applet and epth5Bean are filled in. Public for the system's
     * recreation of a shown dialog, which leaves both null.
     */
    public AboutActionDialog() {
    }

    public void setTitleClickListener(View.OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public void setActionListener(OnDialogActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setJsonParams(JsonObject jsonParams) {
        this.jsonParams = jsonParams;
    }

    /**
     * 创建对话框实例。
     *
     * @param applet 当前小程序对象
     * @param params 可选的参数，形式为一个JSON对象
     * @return the dialog fragment
     */
    public static AboutActionDialog newInstance(AppletsPageController applet, JsonObject params) {

        AboutActionDialog instance = new AboutActionDialog();
        instance.applet = applet;
        instance.epth5Bean = applet.appletsBean;
        instance.jsonParams = params;
        return instance;
    }

    @Override
    protected void initParams() {
        layoutId = R.layout.epth5_about_dialog2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base view is created, so the action list and gridAdapters are rebuilt
        // each time the view is created.
        loadActions();
        return view;
    }

    protected void loadActions() {

        // Substitutes an empty bean so that getActions and the interceptor never receive null;
        // after this call epth5Bean is non-null.
        if (epth5Bean == null) {
            epth5Bean = new Epth5Bean();
        }
        actions.clear();
        // This local list shadows the field; the field is reached through this.actions below.
        List<AboutActionBean> actions = AppletActions.getActions(epth5Bean);
        AppletActions.ActionInterceptor actionInterceptor = AppletActions.getActionInterceptor();
        if (actionInterceptor != null) {
            // The interceptor works as a predicate: an action is kept only when intercept returns
            // true, and it also receives jsonParams, which may be null.
            actions = CollectionsKt.filter(actions, bean -> actionInterceptor.intercept(epth5Bean, bean, jsonParams));
        }

        //按类型排列显示的项目
        this.actions.addAll(CollectionsKt.filter(actions, bean -> bean.getType() == AboutActionBean.USER_ACTION));
        // Actions of any other type are dropped from the dialog.
        this.actions.addAll(CollectionsKt.filter(actions, bean -> bean.getType() == AboutActionBean.SETTING_ACTION));
        // Sized to whole pages, for example 10 actions give 2 slots.
        gridAdapters = new ActionGridAdapter[getPageCount()];
    }

    /**
     * 通知添加了一个小程序，并刷新第一页的数据
     *
     * @param appletGuid 添加的小程序
     */
    public void onActionAdded(String appletGuid) {

        // An empty or null guid is ignored.
        if (TextUtils.isEmpty(appletGuid)) {
            return;
        }
        // With no pages there is nothing to refresh.
        if (gridAdapters.length > 0) {
            AboutActionBean addUsualAction = null;
            try {
                // Kotlin's first throws NoSuchElementException when nothing matches; the catch
                // leaves addUsualAction null, which skips the interceptor call.
                addUsualAction = CollectionsKt.first(actions, action -> action.getId() == R.id.epth5_user_action_addusual);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (addUsualAction != null && jsonParams != null && AppletActions.getActionInterceptor() != null) {
                //附加一个参数后再次执行拦截器
                jsonParams.addProperty("added", appletGuid);
                AppletActions.getActionInterceptor().intercept(epth5Bean, addUsualAction, jsonParams);
            }
            //通知第一个页面更新数据
            gridAdapters[0].notifyDataSetChanged();
        }
    }

    @Override
    protected void initView(View view) {
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Anchors the dialog at the bottom centre and gives it the bottom-sheet enter and exit
            // animation.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(params);
        }

        bindViews(view);
        actionPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pagerAdapter = new ActionPagerAdapter();
        actionPager.setAdapter(pagerAdapter);

        Glide.with(this)
                .load(R.drawable.img_arrows_btn)
                .into(moreIconView);

        // The icon and name are filled only when the detail is an Epth5DetailBean; otherwise a
        // load-error toast is shown.
        if (epth5Bean != null && epth5Bean.epth5Detail instanceof Epth5DetailBean) {
            Epth5DetailBean epth5Detail = (Epth5DetailBean) epth5Bean.epth5Detail;
            Glide.with(this)
                    .load(epth5Detail.getIcon())
                    .into(iconView);
            titleView.setText(epth5Detail.getName());
        } else {
            ToastUtil.showShort(AppContext.getApplication().getString(R.string.epth5_load_bean_error));
        }

        hideRightTip();

        // Installs the default title action, which opens the about page for the current bean and
        // then dismisses; it overrides any listener set before initView.
        setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (epth5Bean != null) {
                    Epth5AppletsAboutActivity.go(getActivity(), epth5Bean);
                }
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Reads the field at click time, so calling setTitleClickListener after initView still
        // takes effect.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onClick(v);
                }
            }
        });

        // Keeps an existing composite so that subscriptions already added survive a repeated
        // initView.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        subscribeUpdateState();


    }


    /**
     * Checks for an update on the io scheduler and delivers the result on the main thread; each
     * call adds a further subscription, and the call is skipped when applet is null.
     */
    public void subscribeUpdateState() {
        if (applet != null) {
            Disposable s = applet.getUpdateChecker().checkUpdate(applet.getPageContext(), epth5Bean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateCheckUpdateBadge, AboutActionDialog::logError);
            if (disposables != null) {
                disposables.add(s);
            }
        }
    }

    /**
     * 更新一次“检查更新”的点状更新提示
     *
     * @param isCanUpdate 是否有可用的更新
     */
    private void updateCheckUpdateBadge(Boolean isCanUpdate) throws Exception {
        // Finds the check-update action; first throws when it is absent, and the catch leaves
        // checkBean null so nothing changes.
        AboutActionBean checkBean = null;
        try {
            checkBean = CollectionsKt.first(actions, action -> action.getId() == R.id.epth5_setting_action_check_update);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (checkBean != null) {
            checkBean.setSelected(isCanUpdate);
            int actionIndex = actions.indexOf(checkBean);
            // Maps the list index to its page, for example index 10 / 8 = page 1.
            int page = actionIndex / 8;
            ActionGridAdapter adapter = gridAdapters[page];
            // Null while that page has not been instantiated; the selected flag is still kept on
            // the bean, so getView shows the dot once the page is built.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private static void logError(Throwable throwable) throws Exception {
        // The throwable is logged as a warning through a supplier.
        LogFacade.warn(() -> throwable);
    }


    @Override
    public void onDestroyView() {
        if (disposables != null) {
            // clear disposes pending update checks so that their callbacks do not touch views
            // after destruction, and the composite remains usable if the view is created again.
            disposables.clear();
        }
        super.onDestroyView();
    }

    public void hideRightTip() {
        // INVISIBLE keeps the tip's layout space, unlike GONE.
        rightTipLayout.setVisibility(View.INVISIBLE);
    }

    public void close() {
        dismiss();
    }

    /**
     * 绑定布局文件中的各组件。
     */
    public void bindViews(View view) {
        // Must run before any of these fields is used, because each of them stays null until it is
        // assigned here.
        iconView = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_title);
        moreIconView = view.findViewById(R.id.iv_title_more);
        titleLayout = view.findViewById(R.id.v_title);
        titleLine = view.findViewById(R.id.v_line_title);
        cancelView = view.findViewById(R.id.tv_cancel);
        rightTipLayout = view.findViewById(R.id.qll_right_tip);
        rightIconView = view.findViewById(R.id.iv_right);
        rightTipView = view.findViewById(R.id.tv_right_tip);
        actionPager = view.findViewById(R.id.vp_actions);
    }


    /**
     * Builds a new GridView for each page position; the pager keeps the page and its adapter in
     * step through the returned view.
     */
    class ActionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = new GridView(container.getContext());
            // Converts dp to pixels so that padding and spacing scale with screen density.
            int padding = DensityUtil.dp2px(20f);
            gridView.setPadding(padding, 0, padding, 0);
            // Four columns, so a full page of eight actions fills two rows.
            gridView.setNumColumns(4);
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            int spacing = DensityUtil.dp2px(12f);
            gridView.setVerticalSpacing(spacing);
            gridView.setHorizontalSpacing(spacing);
            ActionGridAdapter adapter = new ActionGridAdapter(position);
            // Records the adapter for later refreshes; instantiating a page again overwrites its
            // slot.
            gridAdapters[position] = adapter;
            gridView.setAdapter(adapter);
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the GridView itself, so identity comparison is enough.
            return view == object;
        }
    }

    /**
     * 按每页8项计算总页数，不足一页的部分也算作一页。
     *
     * @return 页数
     */
    public int getPageCount() {
        // Rounds up, for example 17 actions give 2 full pages plus 1 partial page, so 3 pages; an
        // empty list gives 0.
        int count = actions.size() / 8;
        if (actions.size() % 8 != 0) {
            count++;
        }
        return count;
    }

    class ActionGridAdapter extends BaseAdapter {

        private final int page;

        public ActionGridAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            // Only the last page can be short, for example with 17 actions page 2 gives min(17 -
            // 16, 8) = 1.
            return Math.min(actions.size() - (page * 8), 8);
        }

        @Override
        public Object getItem(int position) {
            // Converts the grid position on this page into an index in the shared actions list.
            position += page * 8;
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position within this page, not within the whole list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActionItemHolder holder;
            // A new row is inflated and tagged with its holder; a recycled row reuses the tagged
            // holder so its views are not looked up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.epth5_item_about_action2, parent, false);
                holder = new ActionItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                Object tag = convertView.getTag();
                if (tag instanceof ActionItemHolder) {
                    holder = (ActionItemHolder) tag;
                } else {
                    // A reused view without a holder tag gets a new holder each time, because this
                    // holder is not stored as the tag.
                    holder = new ActionItemHolder(convertView);
                }
            }

            position += page * 8;
            AboutActionBean action = actions.get(position);
            Object icon;
            // A non-empty icon URI takes priority over the resource id, and Glide loads either
            // one.
            if (TextUtils.isEmpty(action.getShowIconUri())) {
                icon = action.getShowIconResid();
            } else {
                icon = action.getShowIconUri();
            }
            Glide.with(holder.itemView)
                    .load(icon)
                    .into(holder.iconView);

            // Only the check-update item changes the dot; its visibility follows the selected flag
            // set by updateCheckUpdateBadge.
            if (action.getId() == R.id.epth5_setting_action_check_update) {
                //更新提示红色点
                if (action.isSelected()) {
                    holder.redDotLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.redDotLayout.setVisibility(View.INVISIBLE);
                }
            }
            holder.titleView.setText(action.getShowTitle());
            // Rebound on every bind, so a recycled row reports the action it currently shows.
            convertView.setOnClickListener(v -> onItemClick(action, v));
            return convertView;
        }

        private void onItemClick(AboutActionBean action, View v) {
            // Without a listener the click is ignored.
            if (actionListener != null) {
                actionListener.onClickDialogAction(action);
            }
        }
    }


    /**
     * Keeps the child views of one grid row so that each bind avoids findViewById.
     */
    public static class ActionItemHolder {
        View itemView;

        ActionItemHolder(View itemView) {
            this.itemView = itemView;
            containerLayout = itemView.findViewById(R.id.qfl_container);
            iconView = itemView.findViewById(R.id.iv_action_icon);
            redDotLayout = itemView.findViewById(R.id.qfl_red_dot);
            titleView = itemView.findViewById(R.id.tv_action_title);
        }

        QMUIRoundRelativeLayout containerLayout;
        NbImageView iconView;
        QMUIRoundFrameLayout redDotLayout;
        TextView titleView;
    }

    /**
     * Callback through which the host receives the action the user chose.
     */
    public interface OnDialogActionListener {

        /**
         * 选择了对话框中的某项功能按钮
         *
         * @param clicked 点击的是一个功能项目
         */
        void onClickDialogAction(AboutActionBean clicked);
    }
}
