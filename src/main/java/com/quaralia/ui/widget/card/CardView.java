/*
 * Builds a card widget by inflating a fixed layout into this FrameLayout and wrapping its header,
 * footer, left and right regions in holder objects. Each constructor ends in init, which reads XML
 * attributes into a LayoutAttrs instance, looks up the views, applies the attributes to the
 * QMUIRelativeLayout root, and last calls initBody, an empty hook for subclasses. LayoutAttrs
 * holds the card's current settings, and most setters write the new value there as they update the
 * view, so the two stay in step. Clicks on the header's right button and right image go through
 * fixed listeners that forward to fields the caller can replace at any time.
 */
package com.quaralia.ui.widget.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.platform.widget.R;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * 基类卡片控件
 */
public class CardView extends FrameLayout {

    /**
     * Outer rounded, bordered and shadowed layout; radius, border, shadow, background, margin and
     * height setters all act on this view.
     */
    protected QMUIRelativeLayout qrlCardRoot;
    protected RelativeLayout rlCardBody;
    protected BarViewHolder headerViewHolder;
    protected BarViewHolder footerViewHolder;
    protected SideViewHolder leftViewHolder;
    protected SideViewHolder rightViewHolder;
    /**
     * Created by a field initializer, so it already exists when a constructor body runs and can be
     * changed before init reads attributes into it.
     */
    protected LayoutAttrs layoutAttrs = new LayoutAttrs();

    /**
     * Read when a click happens, not when the listener is attached, so these can be set or
     * replaced at any time after construction; null makes the click do nothing.
     */
    protected View.OnClickListener onClickRightBtnListener;
    protected View.OnClickListener onClickRightIvListener;
    protected ImageView ivRightTop;

    public void setOnClickRightBtnListener(View.OnClickListener onClickRightBtnListener) {
        this.onClickRightBtnListener = onClickRightBtnListener;
    }

    public void setOnClickRightIvListener(View.OnClickListener onClickRightIvListener) {
        this.onClickRightIvListener = onClickRightIvListener;
    }

    public static final int CARD_TYPE_FLOAT = 1;
    public static final int CARD_TYPE_FLAT = 2;

    public QMUIRelativeLayout getQrlCardRoot() {
        return qrlCardRoot;
    }

    public RelativeLayout getRlCardBody() {
        return rlCardBody;
    }

    public CardView.BarViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }

    public CardView.BarViewHolder getFooterViewHolder() {
        return footerViewHolder;
    }

    public CardView.SideViewHolder getLeftViewHolder() {
        return leftViewHolder;
    }

    public CardView.SideViewHolder getRightViewHolder() {
        return rightViewHolder;
    }

    public LayoutAttrs getLayoutAttrs() {
        return layoutAttrs;
    }

    public CardView(Context context) {
        this(context, CARD_TYPE_FLOAT);
    }

    public CardView(Context context, int layoutType) {
        super(context);
        // Set before init so that initAttrs, called with null attributes, keeps this value: every
        // typed-array read falls back to the current field, so CARD_TYPE_FLAT passed here survives
        // and makes initViews drop margins and radius.
        layoutAttrs.layoutType = layoutType;
        init(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The order matters: attributes must be read before views are configured, and views must be
     * found before initViews uses the holders and the root.
     */
    public void init(Context context, AttributeSet attrs) {
        initAttrs(context, attrs);
        findViews(context);
        initViews(context);
        initBody(context);
    }

    public void initAttrs(Context context, AttributeSet attrs) {
        // With null attrs every lookup falls back to its default, which is the current LayoutAttrs
        // value, so code-constructed cards keep the LayoutAttrs defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CardView);
        layoutAttrs.backgroundColor = ta.getColor(R.styleable.CardView_card_background_color, layoutAttrs.backgroundColor);
        layoutAttrs.layoutType = ta.getInteger(R.styleable.CardView_card_type, layoutAttrs.layoutType);
        layoutAttrs.borderWidth = ta.getDimension(R.styleable.CardView_borderWidth, layoutAttrs.borderWidth);
        layoutAttrs.borderColor = ta.getColor(R.styleable.CardView_borderColor, layoutAttrs.borderColor);
        layoutAttrs.showHeader = ta.getBoolean(R.styleable.CardView_showHeader, layoutAttrs.showHeader);
        layoutAttrs.showFooter = ta.getBoolean(R.styleable.CardView_showFooter, layoutAttrs.showFooter);
        layoutAttrs.showLeft = ta.getBoolean(R.styleable.CardView_showLeft, layoutAttrs.showLeft);
        layoutAttrs.showRight = ta.getBoolean(R.styleable.CardView_showRight, layoutAttrs.showRight);
        layoutAttrs.radius = ta.getDimension(R.styleable.CardView_raduis, layoutAttrs.radius);

        layoutAttrs.shadowColor = ta.getColor(R.styleable.CardView_shadowColor, layoutAttrs.shadowColor);
        // Converted to whole pixels here, while border width and radius are kept as float pixels
        // and only truncated to int when applied.
        layoutAttrs.shadowElevation = ta.getDimensionPixelSize(R.styleable.CardView_shadowElevation, layoutAttrs.shadowElevation);
        layoutAttrs.shadowAlpha = ta.getFloat(R.styleable.CardView_shadowAlpha, layoutAttrs.shadowAlpha);

        layoutAttrs.headerLeftIconRes = ta.getResourceId(R.styleable.CardView_header_left1_resid, layoutAttrs.headerLeftIconRes);
        layoutAttrs.headerRightIconRes = ta.getResourceId(R.styleable.CardView_header_right1_resid, layoutAttrs.headerRightIconRes);
        // getString has no default argument and returns null when the attribute is absent,
        // replacing the empty-string default in LayoutAttrs.
        layoutAttrs.headerLeftText = ta.getString(R.styleable.CardView_header_left2_txt);
        layoutAttrs.headerRightText = ta.getString(R.styleable.CardView_header_right2_txt);
        // The TypedArray must be recycled once all values are copied out; nothing reads it
        // afterwards.
        ta.recycle();
    }

    public void findViews(Context context) {
        // Passing this as the root attaches the inflated layout as this FrameLayout's child, so
        // the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.frm_cardview_v8, this);
        qrlCardRoot = findViewById(R.id.qrl_card_root);
        rlCardBody = findViewById(R.id.rl_card_body);
        RelativeLayout rlHeader = findViewById(R.id.rl_card_header);
        this.headerViewHolder = new BarViewHolder(rlHeader);
        RelativeLayout rlFooter = findViewById(R.id.rl_card_footer);
        this.footerViewHolder = new BarViewHolder(rlFooter);
        RelativeLayout rlLeft = findViewById(R.id.rl_card_left);
        this.leftViewHolder = new SideViewHolder(rlLeft);
        RelativeLayout rlRight = findViewById(R.id.rl_card_right);
        this.rightViewHolder = new SideViewHolder(rlRight);
        this.ivRightTop = findViewById(R.id.iv_right_top);
    }

    public void initViews(Context context) {
        // Shadow settings are applied only for a non-zero shadow color; with the default of 0 the
        // root's shadow is left untouched even if elevation or alpha were set.
        if (this.layoutAttrs.shadowColor != 0) {
            this.qrlCardRoot.setShadowAlpha(this.layoutAttrs.shadowAlpha);
            this.qrlCardRoot.setShadowElevation(this.layoutAttrs.shadowElevation);
            this.qrlCardRoot.setShadowColor(this.layoutAttrs.shadowColor);
        }
        this.qrlCardRoot.setBackgroundColor(this.layoutAttrs.backgroundColor);
        // When the width is 0, setBorderWidth replaces layoutAttrs.borderColor with the background
        // color, so the next line applies that value, e.g. white background and no width gives a
        // white border.
        this.setBorderWidth((int) this.layoutAttrs.borderWidth);
        this.qrlCardRoot.setBorderColor(this.layoutAttrs.borderColor);
        this.qrlCardRoot.setRadius((int) this.layoutAttrs.radius);

        // A flat card drops all margins and calls hideRadius, overriding the radius just set
        // above.
        if (this.layoutAttrs.layoutType == CARD_TYPE_FLAT) {
            this.setCardMargin(0, 0, 0, 0);
            this.hideRadius();
        }
        this.headerViewHolder.setVisibility(this.layoutAttrs.showHeader ? VISIBLE : GONE);
        this.footerViewHolder.setVisibility(this.layoutAttrs.showFooter ? VISIBLE : GONE);
        this.leftViewHolder.setVisibility(this.layoutAttrs.showLeft ? VISIBLE : GONE);
        this.rightViewHolder.setVisibility(this.layoutAttrs.showRight ? VISIBLE : GONE);
        this.headerViewHolder.leftButton.setText(this.layoutAttrs.headerLeftText);
        this.headerViewHolder.rightButton.setText(this.layoutAttrs.headerRightText);
        // Resource ids of 0 mean no icon was given, so the image from the inflated layout is kept.
        if (this.layoutAttrs.headerLeftIconRes > 0) {
            this.headerViewHolder.leftImage.setImageResource(this.layoutAttrs.headerLeftIconRes);
        }

        if (this.layoutAttrs.headerRightIconRes > 0) {
            this.headerViewHolder.rightImage.setImageResource(this.layoutAttrs.headerRightIconRes);
        }
        setBaseInteractiveEvent();
    }

    protected void setBaseInteractiveEvent() {
        // Forwarding lambdas are attached once; swapping the listener fields later needs no
        // re-binding.
        this.headerViewHolder.rightButton.setOnClickListener(v -> {
            if (onClickRightBtnListener != null) {
                onClickRightBtnListener.onClick(v);
            }
        });
        this.headerViewHolder.rightImage.setOnClickListener(v -> {
            if (onClickRightIvListener != null) {
                onClickRightIvListener.onClick(v);
            }
        });
    }

    public void setCardBackgroundColor(int backgroundColor) {
        this.layoutAttrs.backgroundColor = backgroundColor;
        this.qrlCardRoot.setBackgroundColor(this.layoutAttrs.backgroundColor);
    }

    /**
     * Zero or negative radius goes through hideRadius instead of setting a negative or zero value;
     * layoutAttrs.radius still stores what was passed.
     */
    public void setCardRadius(float radius) {
        this.layoutAttrs.radius = radius;
        if (radius > 0) {
            this.qrlCardRoot.setRadius((int) this.layoutAttrs.radius);
        } else {
            this.hideRadius();
        }
    }

    /**
     * Changes only the root's radius; layoutAttrs.radius is left as it was.
     */
    public void hideRadius(int position) {
        this.qrlCardRoot.setRadius(1, position);
    }

    public void hideRadius() {
        this.qrlCardRoot.setRadius(1, 0);
    }

    public void setBorderColor(int borderColor) {
        this.layoutAttrs.borderColor = borderColor;
        this.qrlCardRoot.setBorderColor(this.layoutAttrs.borderColor);
    }

    /**
     * A zero width also copies the background color into the border color, including
     * layoutAttrs.borderColor, so a later non-zero width keeps that color until setBorderColor is
     * called.
     */
    public void setBorderWidth(int borderWidth) {
        this.qrlCardRoot.setBorderWidth(borderWidth);
        this.layoutAttrs.borderWidth = borderWidth;
        if (borderWidth == 0) {
            this.setBorderColor(this.layoutAttrs.backgroundColor);
        }
    }

    public void setShadowElevation(int shadowElevation) {
        this.layoutAttrs.shadowElevation = shadowElevation;
        this.qrlCardRoot.setShadowElevation(this.layoutAttrs.shadowElevation);
    }

    public void setShadowColor(int shadowColor) {
        this.layoutAttrs.shadowColor = shadowColor;
        this.qrlCardRoot.setShadowColor(this.layoutAttrs.shadowColor);
    }

    public void setShadowAlpha(int shadowAlpha) {
        this.layoutAttrs.shadowAlpha = shadowAlpha;
        this.qrlCardRoot.setShadowAlpha(this.layoutAttrs.shadowAlpha);
    }

    public void setCardMargin(int left, int top, int right, int bottom) {
        // Without existing params a FrameLayout.LayoutParams filling the parent is created, which
        // is a MarginLayoutParams, so the margins still apply.
        ViewGroup.LayoutParams lp = this.qrlCardRoot.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            marginLayoutParams.setMargins(left, top, right, bottom);
            // Start and end are set to left and right as well so the margins match in both layout
            // directions; params that are not margin params are set back unchanged.
            marginLayoutParams.setMarginStart(left);
            marginLayoutParams.setMarginEnd(right);
            lp = marginLayoutParams;
        }

        this.qrlCardRoot.setLayoutParams(lp);
    }

    /**
     * Height is in pixels or a LayoutParams constant such as WRAP_CONTENT; it is applied only to
     * the root and not stored in layoutAttrs.
     */
    public void setCardContentHeight(int height) {
        ViewGroup.LayoutParams lp = this.qrlCardRoot.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        lp.height = height;
        this.qrlCardRoot.setLayoutParams(lp);
    }

    public void showHeader(boolean bol) {
        this.layoutAttrs.showHeader = bol;
        this.headerViewHolder.setVisibility(this.layoutAttrs.showHeader ? VISIBLE : GONE);
    }

    /**
     * Computed from a fixed 40dp through DensityUtil, not measured from the inflated header, so it
     * holds even before layout.
     */
    public static int getHeaderHeight() {
        return DensityUtil.dp2px(40.0F);
    }

    public void showFooter(boolean bol) {
        this.layoutAttrs.showFooter = bol;
        this.footerViewHolder.setVisibility(this.layoutAttrs.showFooter ? VISIBLE : GONE);
    }

    public void showLeft(boolean bol) {
        this.layoutAttrs.showLeft = bol;
        this.leftViewHolder.setVisibility(this.layoutAttrs.showLeft ? VISIBLE : GONE);
    }

    public void showRight(boolean bol) {
        this.layoutAttrs.showRight = bol;
        this.rightViewHolder.setVisibility(this.layoutAttrs.showRight ? VISIBLE : GONE);
    }

    public void setHeadBtnLeft2Text(String text) {
        this.layoutAttrs.headerLeftText = text;
        this.headerViewHolder.leftButton.setText(this.layoutAttrs.headerLeftText);
    }

    /**
     * Takes any model Glide can load and loads it into the image without touching layoutAttrs; an
     * int argument picks the int overload below instead, while a boxed Integer comes here.
     */
    public void setHeadLeft1Icon(Object resid) {
        Glide.with(this)
                .load(resid)
                .into(headerViewHolder.leftImage);
    }

    public void setHeadLeft1Icon(int resid) {
        this.layoutAttrs.headerLeftIconRes = resid;
        this.headerViewHolder.leftImage.setImageResource(this.layoutAttrs.headerLeftIconRes);
    }

    public void setHeadBtnRight2Text(String text) {
        this.layoutAttrs.headerRightText = text;
        this.headerViewHolder.rightButton.setText(this.layoutAttrs.headerRightText);
    }

    /**
     * Stores the id and sets it directly, so unlike initViews an id of 0 is applied too.
     */
    public void setHeadRight1Icon(int resid) {
        this.layoutAttrs.headerRightIconRes = resid;
        this.headerViewHolder.rightImage.setImageResource(this.layoutAttrs.headerRightIconRes);
    }

    public void setHeadRight1Icon(Object resid) {
        Glide.with(this)
                .load(resid)
                .into(headerViewHolder.rightImage);
    }

    /**
     * Called last from init, inside the superclass constructor, so overrides run with all card
     * views ready but before the subclass's own field initializers.
     */
    public void initBody(Context context) {
    }

    /**
     * Defaults give a floating white card with no border width, no shadow, a 5-pixel radius and
     * only the header shown; the radius is used as raw pixels because getDimension returns pixels.
     */
    public static class LayoutAttrs {
        public int layoutType;
        public int backgroundColor;
        public float borderWidth;
        public int borderColor;

        public int shadowColor;
        public int shadowElevation;
        public float shadowAlpha;
        public float radius;

        public boolean showHeader;
        public boolean showFooter;
        public boolean showLeft;
        public boolean showRight;

        public int headerLeftIconRes;
        public int headerRightIconRes;
        public String headerLeftText;
        public String headerRightText;

        public LayoutAttrs() {
            this.layoutType = CardView.CARD_TYPE_FLOAT;
            this.backgroundColor = Color.WHITE;
            this.borderWidth = 0.0F;
            this.borderColor = Color.WHITE;

            this.shadowColor = 0;
            this.shadowElevation = 0;
            this.shadowAlpha = 0.0F;
            this.radius = 5.0F;

            this.showHeader = true;
            this.showFooter = false;
            this.showLeft = false;
            this.showRight = false;

            this.headerLeftIconRes = 0;
            this.headerRightIconRes = 0;
            this.headerLeftText = "";
            this.headerRightText = "";
        }
    }

    /**
     * Holds the header or footer bar and its two image and button children; setVisibility shows or
     * hides the whole bar at once.
     */
    public static class BarViewHolder {
        public RelativeLayout root;
        public QMUIRadiusImageView leftImage;
        public QMUIRoundButton leftButton;
        public QMUIRadiusImageView rightImage;
        public QMUIRoundButton rightButton;

        BarViewHolder(RelativeLayout root) {
            this.root = root;
            this.leftImage = root.findViewById(R.id.qiv_left_1);
            this.leftButton = root.findViewById(R.id.qbtn_left_2);
            this.rightImage = root.findViewById(R.id.qiv_right_1);
            this.rightButton = root.findViewById(R.id.qbtn_right_2);
        }

        public void setVisibility(int visibility) {
            this.root.setVisibility(visibility);
        }
    }

    /**
     * Same idea as BarViewHolder for a side column, with its children arranged top and bottom.
     */
    public static class SideViewHolder {
        public RelativeLayout root;
        public QMUIRadiusImageView topImage;
        public QMUIRoundButton topButton;
        public QMUIRadiusImageView bottomImage;
        public QMUIRoundButton bottomButton;

        SideViewHolder(RelativeLayout root) {
            this.topImage = root.findViewById(R.id.qiv_top_1);
            this.topButton = root.findViewById(R.id.qbtn_top_2);
            this.bottomImage = root.findViewById(R.id.qiv_bottom_1);
            this.bottomButton = root.findViewById(R.id.qbtn_bottom_2);
            this.root = root;
        }

        public void setVisibility(int visibility) {
            this.root.setVisibility(visibility);
        }
    }
}
