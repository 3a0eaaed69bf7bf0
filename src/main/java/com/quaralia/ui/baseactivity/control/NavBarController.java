/*
 * Builds the top navigation bar from a fixed layout and drives it. The constructor inflates the
 * views and binds this object as their click listener, applies the current theme, then extends the
 * bar under the status bar. All view references live in one NavBarViews holder that every setter
 * reads, and most setters skip views that were not found. Clicks come back through onClick, which
 * maps the tapped view to a listener callback, and the color and background setters accept either
 * an Integer or a String.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quaralia.core.structure.R;
import com.quaralia.core.util.device.RomUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * 导航栏控制器默认实现，持有 NavBarViews 并实现 NavBarControl 接口。
 * 管理导航栏视图引用和交互事件绑定。
 */
public class NavBarController implements View.OnClickListener, NavBarControl {

    public View rootView;
    public Context context;
    public NbListener listener;
    public NavBarViews views;

    /**
     * 构造导航栏控制器
     *
     * @param context  上下文
     * @param listener 导航栏事件监听器
     */
    public NavBarController(Context context, NbListener listener) {
        this.context = context;
        this.listener = listener;
        // inflateViews must run first, because applyTheme and adjustStatusBarPadding read the
        // holder it fills; applyTheme also reads the root padding before the status height is
        // added to it.
        inflateViews();
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
        adjustStatusBarPadding();
    }

    /** 填充并查找布局视图 */
    public void inflateViews() {
        // adjustStatusBarPadding later casts nbRoot's layout params to LinearLayout params, so in
        // this layout nbRoot must sit inside a LinearLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_nb_style1, null);
        views = new NavBarViews();

        views.root = rootView.findViewById(R.id.nbRoot);
        views.divider = rootView.findViewById(R.id.line);

        views.leftIcon1 = rootView.findViewById(R.id.nbLeftIv1);
        views.leftIcon1.setOnClickListener(this);
        views.leftText1 = rootView.findViewById(R.id.nbLeftTv1);
        views.leftText1.setClickAnimation(true);
        views.leftText1.setOnClickListener(this);
        views.leftText2 = rootView.findViewById(R.id.nbLeftTv2);
        views.leftText2.setOnClickListener(this);
        views.leftIcon2 = rootView.findViewById(R.id.nbLeftIv2);
        views.leftIcon2.setOnClickListener(this);

        // Fixed slots: four right icons and two right texts. onClick reports a slot's array index,
        // so the icon and the text at the same index give onNbRight the same number.
        views.rightIcons = new NbImageView[4];
        views.rightIcons[0] = rootView.findViewById(R.id.nbRightIv1);
        views.rightIcons[0].setOnClickListener(this);
        views.rightIcons[1] = rootView.findViewById(R.id.nbRightIv2);
        views.rightIcons[1].setOnClickListener(this);
        views.rightIcons[2] = rootView.findViewById(R.id.nbRightIv3);
        views.rightIcons[2].setOnClickListener(this);
        views.rightIcons[3] = rootView.findViewById(R.id.nbRightIv4);
        views.rightIcons[3].setOnClickListener(this);

        views.rightTexts = new NbTextView[2];
        views.rightTexts[0] = rootView.findViewById(R.id.nbRightTv1);
        views.rightTexts[0].setOnClickListener(this);
        views.rightTexts[1] = rootView.findViewById(R.id.nbRightTv2);
        views.rightTexts[1].setOnClickListener(this);

        views.titleLayout = rootView.findViewById(R.id.rl_title);
        views.titleLayout.setOnClickListener(this);
        // The title area starts unclickable; only setTitleIcon with canClick true turns it into a
        // button that reports onNbTitle.
        views.titleLayout.setClickable(false);
        views.customTitleLayout = rootView.findViewById(R.id.nbCustomTitleLayout);
        views.titleView = rootView.findViewById(R.id.nbTitle);
        views.subtitleView = rootView.findViewById(R.id.nbTitle2);
        views.arrowIcon = rootView.findViewById(R.id.iv_arrow);
        views.customRightLayout = rootView.findViewById(R.id.nbCustomRightLayout);
        views.customLeftLayout = rootView.findViewById(R.id.nbCustomLeftLayout);
    }

    /** 根据系统版本和 ROM 为导航栏留出状态栏高度 */
    public void adjustStatusBarPadding() {
        // On Lollipop and above, or when RomUtil reports one of the two checked ROMs, the bar
        // grows by the status bar height and its top padding grows by the same amount, so its
        // content sits below the status bar. Example: a 144px bar dimen with a 72px status bar
        // gives height 216 and 72px more top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || RomUtil.isMiui() || RomUtil.isFlyme()) {
            int statusHeight = getStatusBarHeight();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) views.root.getLayoutParams();
            int height = context.getResources().getDimensionPixelSize(R.dimen.frm_nb_bg_height);
            lp.height = height + statusHeight;
            views.root.setLayoutParams(lp);
            views.root.setPadding(views.root.getPaddingLeft(), views.root.getPaddingTop() + statusHeight,
                    views.root.getPaddingRight(), views.root.getPaddingBottom());
        }
    }

    /** 获取状态栏高度 */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimen by name; when the id is not found (0)
        // the method returns 0 and the bar keeps its base height.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void hideNavBar() {
        if (views.root != null) {
            views.root.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNavBar() {
        if (views.root != null) {
            views.root.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideDivider() {
        if (views.divider != null) {
            views.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideBackIcon() {
        if (views.leftIcon1 != null) {
            views.leftIcon1.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBackIcon() {
        if (views.leftIcon1 != null) {
            views.leftIcon1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCustomTitle(View customTitle) {
        if (views.titleLayout != null && views.customTitleLayout != null) {
            views.titleLayout.setVisibility(View.GONE);
            views.customTitleLayout.setVisibility(View.VISIBLE);
            views.customTitleLayout.removeAllViews();
            // removeAllViews keeps at most one custom title. The standard title layout is only
            // hidden, so setTitle still writes to its hidden text.
            views.customTitleLayout.addView(customTitle);
        }
    }

    @Override
    public void setTitleIcon(boolean canClick, int resId) {
        if (views.titleLayout != null && views.arrowIcon != null) {
            views.titleLayout.setClickable(canClick);
            // With canClick false the arrow is hidden and resId is ignored.
            if (canClick) {
                views.arrowIcon.setImageResource(resId);
                views.arrowIcon.setVisibility(View.VISIBLE);
            } else {
                views.arrowIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public NavBarViews getViews() {
        return views;
    }

    @Override
    public void applyTheme(ThemeBean bean) {
        setButtonColor(bean.topbarButtonTextColor);
        setBackIcon(bean.topbarBackImage);
        setBackground(bean.topbarBackground);
        setTitleColor(bean.topbarTitleTextColor);
        // Padding is applied only when the theme has a margin bean with at least one side at 0 or
        // more. Top and bottom come from the root's padding, not from rlnb's own, and in the
        // constructor this runs before the status height is added to the root.
        if (views.root.findViewById(R.id.rlnb) != null) {
            if (bean.nbMarginBean != null && (bean.nbMarginBean.rlnbPaddingLeft >= 0 || bean.nbMarginBean.rlnbPaddingRight >= 0)) {
                views.root.findViewById(R.id.rlnb).setPadding(bean.nbMarginBean.rlnbPaddingLeft, views.root.getPaddingTop(), bean.nbMarginBean.rlnbPaddingRight, views.root.getPaddingBottom());
            }
        }
    }

    @Override
    public void setTitleColor(Object color) {
        if (color == null) {
            return;
        }

        // Opaque black is the fallback when color is neither an Integer nor a String.
        int colorVal = 0xff000000;
        if (color instanceof Integer) {
            int colorInt = (Integer) color;
            // A positive Integer is taken as a color resource id. Zero or a negative value is used
            // as a raw ARGB color, since any color with alpha at 0x80 or above is negative as an
            // int. Example: 0xFF336699 is negative and used as is, while a positive id such as
            // 0x7F060012 is resolved through ContextCompat.
            if (colorInt > 0) {
                colorVal = ContextCompat.getColor(context, colorInt);
            } else {
                colorVal = colorInt;
            }
        } else if (color instanceof String) {
            String colorStr = (String) color;
            // Strings starting with # go to Color.parseColor, which throws
            // IllegalArgumentException on a malformed value. Any other string is passed to
            // ResManager.getColorInt, and the int it returns is resolved as a color resource.
            if (colorStr.startsWith("#")) {
                colorVal = Color.parseColor(colorStr);
            } else {
                final int resColor = ResManager.getColorInt(colorStr);
                colorVal = ContextCompat.getColor(context, resColor);
            }
        }

        if (views.titleView != null) {
            views.titleView.setTextColor(colorVal);
        }
        if (views.subtitleView != null) {
            views.subtitleView.setTextColor(colorVal);
        }
        if (views.arrowIcon != null) {
            // The title arrow takes the same tint as the title texts.
            views.arrowIcon.setColorFilter(colorVal);
        }
    }

    @Override
    public void setBackIcon(Object background) {
        if (views.leftIcon1 != null) {
            if (background != null) {
                if (background instanceof Integer) {
                    // An Integer is used directly as a drawable resource id, and a String is
                    // turned into one by ResManager.getDrawableInt; null and other types change
                    // nothing.
                    views.leftIcon1.setImageResource((int) background);
                } else if (background instanceof String) {
                    views.leftIcon1.setImageResource(ResManager.getDrawableInt(((String) background)));
                }
            }
        }
    }

    @Override
    public void setBackground(Object background) {
        // When ResManager finds a mipmap named navigationbar_bgimg (result above 0), that image is
        // used and the passed background is ignored.
        if (ResManager.getMipmapInt("navigationbar_bgimg") > 0) {
            views.root.setBackgroundResource(ResManager.getMipmapInt("navigationbar_bgimg"));
        } else {
            if (views.root != null) {
                if (background != null) {
                    if (background instanceof Integer) {
                        int toolbarBackground = (int) background;
                        // Same sign rule as the colors: 0 or negative is a raw color, while a
                        // positive value is a resource id.
                        if (toolbarBackground <= 0) {
                            views.root.setBackgroundColor(toolbarBackground);
                        } else {
                            views.root.setBackgroundResource(toolbarBackground);
                        }
                    } else if (background instanceof String) {
                        String toolbarBackground = (String) background;
                        if (toolbarBackground.startsWith("#")) {
                            try {
                                // A malformed # string is caught and printed, and the previous
                                // background stays.
                                views.root.setBackgroundColor(Color.parseColor(toolbarBackground));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other string is not applied. Only a warning is logged, and its
                            // text is built lazily by the supplier.
                            LogFacade.warn(() -> getHintMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one color to every left and right button: text color for the text views and a color
     * filter for the icons. The color is converted by the same Integer and String rules as
     * setTitleColor.
     */
    public void setButtonColor(Object color) {
        if (color == null) {
            return;
        }

        int colorVal = 0xff000000;
        if (color instanceof Integer) {
            int colorInt = (Integer) color;
            if (colorInt > 0) {
                colorVal = ContextCompat.getColor(context, (Integer) color);
            } else {
                colorVal = colorInt;
            }
        } else if (color instanceof String) {
            String colorStr = (String) color;
            if (colorStr.startsWith("#")) {
                colorVal = Color.parseColor(colorStr);
            } else {
                final int resColor = ResManager.getColorInt(colorStr);
                colorVal = ContextCompat.getColor(context, resColor);
            }
        }

        if (views.rightTexts != null) {
            for (NbTextView rt : views.rightTexts) {
                if (rt != null) {
                    rt.setTextColor(colorVal);
                }
            }
        }
        if (views.rightIcons != null) {
            for (NbImageView ri : views.rightIcons) {
                if (ri != null) {
                    ri.setColorFilter(colorVal);
                }
            }
        }
        if (views.leftIcon1 != null) {
            views.leftIcon1.setColorFilter(colorVal);
        }
        if (views.leftText1 != null) {
            views.leftText1.setTextColor(colorVal);
        }
        if (views.leftIcon2 != null) {
            views.leftIcon2.setColorFilter(colorVal);
        }
        if (views.leftText2 != null) {
            views.leftText2.setTextColor(colorVal);
        }
    }

    @Override
    public void setTitle(String title) {
        if (views.titleView != null) {
            views.titleView.setText(title);
        }
    }

    @Override
    public void setTitleAndSubtitle(String title, String subtitle) {
        setTitle(title);
        if (views.subtitleView != null) {
            // A null or empty subtitle hides the second line instead of showing blank text.
            if (TextUtils.isEmpty(subtitle)) {
                views.subtitleView.setVisibility(View.GONE);
            } else {
                views.subtitleView.setText(subtitle);
                views.subtitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored.
        if (listener != null) {
            // Right slots are checked first and return early; after that the view is compared with
            // the single title and left views.
            if (views.rightTexts != null) {
                for (int i = 0; i < views.rightTexts.length; i++) {
                    if (v == views.rightTexts[i]) {
                        listener.onNbRight(v, i);
                        return;
                    }
                }
            }
            if (views.rightIcons != null) {
                for (int i = 0; i < views.rightIcons.length; i++) {
                    if (v == views.rightIcons[i]) {
                        listener.onNbRight(v, i);
                        return;
                    }
                }
            }
            if (v == views.titleLayout) {
                listener.onNbTitle(v);
            } else if (v == views.leftIcon1) {
                // Only the first left icon, the back icon, maps to onNbBack. Both left texts and
                // the second left icon all report onNbLeft, so the listener tells them apart by
                // the view passed in.
                listener.onNbBack();
            } else if (v == views.leftText1) {
                listener.onNbLeft(v);
            } else if (v == views.leftIcon2) {
                listener.onNbLeft(v);
            } else if (v == views.leftText2) {
                listener.onNbLeft(v);
            }
        }
    }

    /**
     * Warning text: the bar background may be set to a color but not to an image.
     */
    private static Object getHintMessage() {
        return "导航栏背景只能设置颜色不能设置图片";
    }
}
