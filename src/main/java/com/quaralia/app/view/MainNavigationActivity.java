/*
 * Gives main-navigation screens shared helpers for the top bar: title width sizing, a pull-down
 * arrow beside the title, at most three quick-entry icons on the right with a popup for the
 * overflow, a drawer toggle on the left, and a round avatar with the user's name. Each helper
 * reads the bar's views through getNbViewHolder and edits their layout params, so the bar must
 * already exist. Quick-entry taps go to EntranceNavigator. Avatar data comes from the common info
 * provider and is reloaded when onReceiveMsg gets either of two event types.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.v820.util.CommonUtil2;
import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.baseactivity.control.NavBarControl;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class MainNavigationActivity extends BaseActivity {

    /**
     * Resolved once when the instance is built. bindHeadInfo and onReceiveMsg share it to read the
     * extra JSON and the device id.
     */
    private final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    /**
     * 设置标题
     *
     * @param subtitle
     */
    public void setTitleText(TextView tv_title, String subtitle) {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(subtitle);
        // Size comes from an integer resource read as sp, and the measurement below converts the
        // same resource, so the text and its measured bounds agree.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.base_title_font_size));
        tv_title.setTextColor(ContextCompat.getColor(AppContext.getApplication(), R.color.text_black));
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);

        //根据文本长度设置TextView宽度
        NbImageView[] nbImageViews = getNbViewHolder().rightIcons;
        // The width cap applies only when the title sits in a RelativeLayout; otherwise its params
        // are left unchanged.
        if (tv_title.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_title.getLayoutParams();
            // Scans the right icons from the last index down, sizes the title against the first
            // visible one, then stops. If none is visible the width is not touched.
            for (int i = nbImageViews.length - 1; i >= 0; i--) {
                NbImageView view = nbImageViews[i];
                if (view.getVisibility() == View.VISIBLE) {
                    // Room for the title is the icon's left edge minus 90 dp. For example, a left
                    // edge of 700 px with 90 dp converting to 270 px leaves at most 430 px.
                    int maxWidth = view.getLeft() - DensityUtil.dpToPx(90.0F);
                    Paint _paint = new Paint();
                    //将单位为 sp 的字体大小值转换为px
                    _paint.setTextSize(DensityUtil.spToPx(getResources().getInteger(R.integer.base_title_font_size)));
                    _paint.setColor(ContextCompat.getColor(AppContext.getApplication(), R.color.white));
                    Rect result = new Rect();
                    // getTextBounds gives the pixel extent of the glyphs at that size; the paint
                    // color plays no part in the measurement.
                    _paint.getTextBounds(subtitle, 0, subtitle.length(), result);
                    // The width is the measured text plus 20 dp, capped at the room left. With
                    // text 300 px and 20 dp equal to 60 px, the result is 360, which is under the
                    // 430 cap, so 360 is used.
                    layoutParams.width = Math.min(result.width() + DensityUtil.dpToPx(20.0F), maxWidth);
                    tv_title.setLayoutParams(layoutParams);
                    break;
                }
            }
        }
    }

    /**
     * 应用标题背景色，让纯色和图片背景色生效
     */
    public void applyHeaderBackground() {
        // Skipped when the host has no nav bar controller; otherwise the bar gets the fixed grey
        // color resource.
        NavBarControl control = pageControl.getNbController();
        if (control != null) {
            control.setBackground(ContextCompat.getColor(AppContext.getApplication(), R.color.main_fragment_grey_background));
        }
    }

    /**
     * 设置下拉箭头
     */
    public void layoutNavArrow(@IdRes int titleId) {
        NavBarControl.NavBarViews navBarViews = getNbViewHolder();

        // The arrow image is set and shown in every case, but it is positioned only when its
        // params are RelativeLayout ones.
        ImageView iv_arrow = navBarViews.arrowIcon;
        iv_arrow.setImageResource(R.mipmap.img_nav_pulldown);
        iv_arrow.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams1 = iv_arrow.getLayoutParams();
        if (layoutParams1 instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutParams1;
            // Full height, wrapped width and 6 dp side padding. Both margins are zeroed so the
            // arrow sits right against the title.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv_arrow.setPadding(DensityUtil.dpToPx(6.0F), 0, DensityUtil.dpToPx(6.0F), 0);
            layoutParams.leftMargin = 0;
            layoutParams.setMarginStart(0);
            // RIGHT_OF resolves only when titleId names a sibling in the same RelativeLayout;
            // CENTER_HORIZONTAL is added as well.
            layoutParams.addRule(RelativeLayout.RIGHT_OF, titleId);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Removes any tint so the pull-down image shows its own colors.
            iv_arrow.clearColorFilter();
            iv_arrow.setLayoutParams(layoutParams);
        }

        View contentView = navBarViews.root;
        if (contentView != null) {
            // The title is made full height too, so title and arrow share the bar's vertical
            // extent. A missing root or a non-TextView match is left alone.
            View titleView = contentView.findViewById(titleId);
            if (titleView instanceof TextView) {
                ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                titleView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 绑定快速链接
     */
    public void bindQuickEnter(List<QuickBean> quickEnterBeans) {

        //查找创建群组入口
        QuickBean createGroupBean = null;
        // Only the first create-group entry is looked for. It is removed when group chat is off,
        // which changes the caller's list, so the list must be modifiable.
        for (QuickBean quickBean : quickEnterBeans) {
            if (quickBean.isCreateGroup()) {
                createGroupBean = quickBean;
                break;
            }
        }
        if (createGroupBean != null && !ImSession.getInstance().isGroupChatEnabled()) {
            quickEnterBeans.remove(createGroupBean);
        }

        NbImageView[] imageViews = getNbViewHolder().rightIcons;
        List<QuickBean> popList = new ArrayList<>();
        int viewsLength = quickEnterBeans.size();
        // With more than three entries, a show-more item is inserted at index 2, and everything
        // from index 3 on goes to the popup. For example, A B C D E becomes A B MORE C D E: the
        // icons use A, B and MORE, and the popup lists C, D and E.
        if (viewsLength > 3) {
            viewsLength = 3;
            //加入显示更多功能
            quickEnterBeans.add(2, QuickBean.getSHOW_MORE_BEAN());
            for (int i = 3; i < quickEnterBeans.size(); i++) {
                popList.add(quickEnterBeans.get(i));
            }
        }
        // subList is a view of the caller's list, so the reverse below also reorders that list.
        // For A B MORE, icon 0 shows MORE, icon 1 shows B and icon 2 shows A.
        List<QuickBean> subQuickBeans = quickEnterBeans.subList(0, viewsLength);
        //反转顺序
        Collections.reverse(subQuickBeans);
        for (int i = 0; i < subQuickBeans.size(); i++) {
            // Stops early if the bar has fewer right icons than entries. Icons beyond the entry
            // count keep whatever visibility they had.
            if (i >= imageViews.length) {
                break;
            }
            NbImageView imageView = imageViews[i];
            imageView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = DensityUtil.dpToPx(getResources().getInteger(R.integer.base_quick_icon_height));
            QuickBean quickEnterBean = subQuickBeans.get(i);
            // Glide shows the entry's icon resource as a placeholder while the image URL loads.
            com.bumptech.glide.Glide.with(this).load(quickEnterBean.getImgurl()).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(quickEnterBean.getIconRes())).into(imageView);
            imageView.clearColorFilter();
            // Each listener captures its own entry and the shared popList, so the show-more icon
            // opens exactly the overflow computed above.
            imageView.setOnClickListener((v) -> onQuickItemClick(quickEnterBean, popList, imageView, v));
        }
    }

    private void onQuickItemClick(QuickBean quickEnterBean, List popList, NbImageView imageView, View v) {
        // The show-more entry is recognised by its rowguid "show_more". If the overflow list is
        // empty, the tap does nothing.
        if (TextUtils.equals(quickEnterBean.getRowguid(), "show_more")) {
            if (!popList.isEmpty()) {
                com.qmuiteam.qmui.widget.popup.QMUIPopup popupWindow = createQuickPopup(popList);
                if (popupWindow != null) {
                    popupWindow.animStyle(com.qmuiteam.qmui.widget.popup.QMUIPopup.ANIM_GROW_FROM_CENTER);
                    popupWindow.preferredDirection(com.qmuiteam.qmui.widget.popup.QMUIPopup.DIRECTION_BOTTOM);
                    // Anchored to the tapped icon, the popup grows from its center and prefers to
                    // open below it.
                    popupWindow.show(imageView);
                }
            }
        } else {
            Context context = getContext();
            // Any other entry opens through EntranceNavigator, but only while the page still has a
            // context.
            if (context != null) {
                EntranceNavigator.getInstance().openEntrance(this, context, quickEnterBean);
            }
        }
    }

    /**
     * 弹窗控件
     */
    public com.qmuiteam.qmui.widget.popup.QMUIPopup createQuickPopup(List<QuickBean> beans) {
        FragmentActivity activity = getActivity();
        if (activity != null) {

            // Each row reuses convertView when one is given and otherwise inflates the item
            // layout, then fills the icon and name from the entry at that position.
            ArrayAdapter<QuickBean> popAdapter = new ArrayAdapter<QuickBean>(activity, R.layout.wpl_quick_enter_item, beans) {
                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    if (convertView == null) {
                        convertView = LayoutInflater.from(activity).inflate(R.layout.wpl_quick_enter_item, parent, false);
                    }
                    ImageView imageView = convertView.findViewById(R.id.iv_icon);
                    TextView textView = convertView.findViewById(R.id.tv_text);
                    QuickBean quickEnterBean = getItem(position);
                    if (quickEnterBean != null) {
                        com.bumptech.glide.Glide.with(activity).load(quickEnterBean.getImgurl()).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(quickEnterBean.getIconRes())).into(imageView);
                        textView.setText(quickEnterBean.getName());
                    }
                    return convertView;
                }
            };

            // A one-element array lets the item-click lambda reach the popup assigned in the same
            // statement, because a lambda can only capture effectively final variables. After
            // opening the chosen entry, the click dismisses the popup.
            com.qmuiteam.qmui.widget.popup.QMUIPopup[] popupWindow = new com.qmuiteam.qmui.widget.popup.QMUIPopup[1];
            // Width and maximum height are integer resources in dp, converted to px with the
            // display helper.
            popupWindow[0] = com.qmuiteam.qmui.widget.popup.QMUIPopups.listPopup(activity, com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(activity, getResources().getInteger(R.integer.base_quick_pop_width)), com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(activity, getResources().getInteger(R.integer.base_quick_pop_max_height)), popAdapter, (AdapterView<?> parent, View view, int position, long id) -> {
                QuickBean quickBean = beans.get(position);
                EntranceNavigator.getInstance().openEntrance(this, activity, quickBean);
                popupWindow[0].dismiss();
            });
            return popupWindow[0];
        }

        // Returns null when detached from an activity, and onQuickItemClick checks for that.
        return null;
    }

    /**
     * 获取父容器
     */
    public IMain.DrawerControl getDrawerActivity() {
        FragmentActivity activity = getActivity();
        // Returns null when the host activity does not implement DrawerControl, which includes
        // having no activity at all.
        if (activity instanceof IMain.DrawerControl) {
            return (IMain.DrawerControl) activity;
        }
        return null;
    }

    /**
     * 绑定侧边栏开关
     */
    public void bindDrawerToggle() {

        // The bar is always shown; the toggle listener is bound only when a drawer host exists.
        pageControl.getNbController().showNavBar();
        pageControl.getNavBarView().setVisibility(View.VISIBLE);

        IMain.DrawerControl navigationView = getDrawerActivity();
        if (navigationView != null) {
            NavBarControl.NavBarViews navBarViews = getNbViewHolder();
            // The same listener goes on both left views, so tapping the avatar or the name toggles
            // the drawer. bindHeadInfo clears these listeners, so it must run before this method
            // for the toggle to stay.
            View.OnClickListener listener = v -> toggleDrawer(navigationView, v);
            navBarViews.leftIcon1.setOnClickListener(listener);
            navBarViews.leftText1.setOnClickListener(listener);
        }
    }

    private static void toggleDrawer(IMain.DrawerControl drawerControl, View v) {
        // Decides from the drawer's state at tap time, not from a stored flag.
        if (drawerControl.isOpen()) {
            drawerControl.closeDrawer();
        } else {
            drawerControl.openDrawer();
        }
    }

    /**
     * 设置左边距
     */
    public void setNavGravity(int margin) {
        NavBarControl.NavBarViews navBarViews = getNbViewHolder();
        View[] views = new View[]{navBarViews.leftIcon1, navBarViews.leftText1};

        // Sets the same start margin, in dp, on both the icon and the text; bindHeadInfo passes
        // 22.
        for (View v : views) {
            ViewLayoutKt.setMarginDp(v, margin, Gravity.START);
        }
    }

    /**
     * 侧边栏顶部信息设置
     */
    public void bindHeadInfo() {
        NbImageView imageView = getNbViewHolder().leftIcon1;
        DrawableText drawableText = getNbViewHolder().leftText1;

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon and the text get the same dp size from the same resources, so the name overlaps
        // the avatar exactly.
        ViewLayoutKt.setSizeDp(imageView, getResources().getInteger(R.integer.base_head_icon_width), getResources().getInteger(R.integer.base_head_icon_height));
        imageView.setVisibility(View.VISIBLE);
        imageView.setRound(true);
        imageView.clearColorFilter();
        // Removes earlier click listeners from both views, including any drawer toggle bound
        // before this call.
        imageView.setOnClickListener(null);
        drawableText.setOnClickListener(null);

        drawableText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.base_head_font_size));

        // Raises the text above the icon in drawing order so it can show over the avatar.
        drawableText.bringToFront();

        ViewLayoutKt.setSizeDp(drawableText, getResources().getInteger(R.integer.base_head_icon_width), getResources().getInteger(R.integer.base_head_icon_height));

        String curuserguid = commonInfoProvider.getDeviceId();
        JSONObject extraInfo = commonInfoProvider.getExtraJson();
        // Passes name, photo src, background color, the device id and photoexist, parsed to a
        // boolean, from the provider to ImageLoader.
        ImageLoader.loadImage(imageView, drawableText, extraInfo.optString("displayname"), extraInfo.optString("src"), extraInfo.optString("backgroundcolor"), curuserguid, CommonUtil2.parseBoolean(extraInfo.optString("photoexist")));

        setNavGravity(22);
    }

    public void onReceiveMsg(EventMessage msg) {

        // Only the two listed event types reload the avatar; every other type is ignored.
        switch (msg.type) {

            case 4098:
            case 28673:
                NavBarControl.NavBarViews navBarViews = getNbViewHolder();
                // Null checks let an event that arrives before the bar or its left views exist
                // pass without effect.
                if (navBarViews != null) {
                    NbImageView imageView = navBarViews.leftIcon1;
                    DrawableText drawableText = navBarViews.leftText1;
                    if (imageView != null && drawableText != null) {

                        // The extra JSON is read again on each event, so changed name or photo
                        // fields are picked up.
                        JSONObject extraInfo = commonInfoProvider.getExtraJson();
                        ImageLoader.loadImage(imageView, drawableText, extraInfo.optString("displayname"), extraInfo.optString("src"), extraInfo.optString("backgroundcolor"), commonInfoProvider.getDeviceId(), CommonUtil2.parseBoolean(extraInfo.optString("photoexist")));
                    }

                }
                break;

            default:
                break;
        }

    }
}
