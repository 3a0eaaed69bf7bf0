/*
 * Tip row whose left badge is either a coloured text label or an image, followed by tip text and
 * an optional right icon, all reached through a view binding inflated into this frame. Attributes
 * are read before inflation and applied in initView. Afterwards the setters switch which badge
 * child is visible. The default badge colour is a static value resolved through the application
 * context.
 */
package com.quaralia.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.databinding.OtherLoginWayTipBinding;
import com.quaralia.core.util.AppContext;
import com.quaralia.ui.layout.ViewBackgroundUtil;

public class OtherLoginWayTipItemView extends FrameLayout {
    /**
     * Resolved once when the class loads, so the application context must already be available
     * before this class is first used.
     */
    public static final int defaultIconColor = ContextCompat.getColor(AppContext.getContext(), R.color.blue_408ff7);

    protected int iconColor = defaultIconColor;
    /**
     * A null or empty icon_text attribute falls back to this value in initView.
     */
    protected String iconText = "1";
    protected String tipText = "";
    protected OtherLoginWayTipBinding viewBinding;

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
        ViewBackgroundUtil.setBackgroundColor(viewBinding.tvIconText, iconColor);
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
        viewBinding.tvIconText.setText(iconText);
        // INVISIBLE, unlike GONE, keeps the hidden child's layout space.
        viewBinding.ivIcon.setVisibility(View.INVISIBLE);
        viewBinding.tvIconText.setVisibility(View.VISIBLE);
    }

    public void setIconRes(int iconRes) {
        viewBinding.tvIconText.setVisibility(View.INVISIBLE);
        viewBinding.ivIcon.setImageResource(iconRes);
        viewBinding.ivIcon.setVisibility(View.VISIBLE);
    }

    public void setRightIconRes(int iconRes) {
        viewBinding.ivRightIcon.setVisibility(View.VISIBLE);
        viewBinding.ivRightIcon.setImageResource(iconRes);
    }

    public void setRightIconClick(OnClickListener onClickListener) {
        viewBinding.ivRightIcon.setOnClickListener(onClickListener);
    }

    /**
     * Hides the text badge without showing the image.
     */
    public void hideIconText() {
        viewBinding.tvIconText.setVisibility(View.INVISIBLE);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        viewBinding.tvTipText.setText(tipText);
    }

    /**
     * Unlike the String overload, this leaves tipText untouched, so getTipText keeps returning the
     * last plain string.
     */
    public void setTipText(Spanned tipText) {
        viewBinding.tvTipText.setText(tipText);
    }

    public OtherLoginWayTipBinding getViewBinding() {
        return viewBinding;
    }

    public OtherLoginWayTipItemView(Context context) {
        this(context, null);
    }


    public OtherLoginWayTipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initView(context);
    }

    public OtherLoginWayTipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initView(context);
    }


    public void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OtherLoginWayTipItemView);
            iconColor = ta.getColor(R.styleable.OtherLoginWayTipItemView_icon_bg, defaultIconColor);
            iconText = ta.getString(R.styleable.OtherLoginWayTipItemView_icon_text);
            // Null when the attribute is absent; setText then shows nothing.
            tipText = ta.getString(R.styleable.OtherLoginWayTipItemView_tip_text);
            ta.recycle();
        }
    }

    public void initView(Context context) {
        viewBinding = OtherLoginWayTipBinding.inflate(LayoutInflater.from(context), this, true);
        ViewBackgroundUtil.setBackgroundColor(viewBinding.tvIconText, iconColor);
        // Covers both null from a missing attribute and an empty string.
        if (TextUtils.isEmpty(iconText)) {
            iconText = "1";
        }
        viewBinding.tvIconText.setText(iconText);
        viewBinding.tvTipText.setText(tipText);
    }
}
