/*
 * Row view showing an icon, a tip line and an explanation line, inflated from a layout into this
 * frame. The icon resource and both strings come from XML attributes when present and from field
 * defaults otherwise. initView then pushes them into the child views, so attributes must be read
 * first. Setters update both the field and the matching child view, and background colour calls go
 * to the inner ConstraintLayout rather than this frame.
 */
package com.quaralia.app.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;

public class OtherBindWayItemView extends FrameLayout {
    /**
     * Placeholder defaults, kept only when the view is built without an AttributeSet.
     */
    protected String text = "1";
    protected String tipExplain = "1";
    protected int iconResid = R.mipmap.img_verify_icon_code;
    protected ImageView ivIcon;
    protected TextView tvTip;
    protected TextView tvTipWay;
    protected ConstraintLayout clLoginWayItem;

    public String getText() {
        return text;
    }

    public String getTipExplain() {
        return tipExplain;
    }

    public int getIconResid() {
        return iconResid;
    }

    public OtherBindWayItemView(Context context) {
        this(context, null);
    }


    public OtherBindWayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initView(context);
    }

    public OtherBindWayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initView(context);
    }


    public void setText(String text) {
        this.text = text;
        tvTip.setText(text);
    }

    public void setTextExplain(String tipExplain) {
        this.tipExplain = tipExplain;
        tvTipWay.setText(tipExplain);
    }

    public void setIconResid(int iconResid) {
        this.iconResid = iconResid;
        ivIcon.setImageResource(iconResid);
    }

    public void setItemBackgroundColor(int color) {
        clLoginWayItem.setBackgroundColor(color);
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public TextView getTvTip() {
        return tvTip;
    }

    public TextView getTvTipWay() {
        return tvTipWay;
    }

    public ConstraintLayout getClLoginWayItem() {
        return clLoginWayItem;
    }

    /**
     * Returns the same view as getClLoginWayItem.
     */
    public ConstraintLayout getRlLoginWayItem() {
        return clLoginWayItem;
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OtherBindWayItemView);
            iconResid = ta.getResourceId(R.styleable.OtherBindWayItemView_icon_bind, R.mipmap.img_verify_icon_code);
            // getString yields null when the attribute is missing, replacing the default, and the
            // TextView then shows empty text.
            text = ta.getString(R.styleable.OtherBindWayItemView_text_bind);
            tipExplain = ta.getString(R.styleable.OtherBindWayItemView_text_explain);
            ta.recycle();
        }
    }

    public void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.wpl_item_other_bind_way, this, true);
        clLoginWayItem = view.findViewById(R.id.cl_login_way_item);
        tvTip = view.findViewById(R.id.tv_tip);
        ivIcon = view.findViewById(R.id.iv_icon);
        tvTipWay = view.findViewById(R.id.tv_tip_way);
        // Runs after initAttributes in both constructors, so the views show the attribute values.
        ivIcon.setImageResource(iconResid);
        tvTip.setText(text);
        tvTipWay.setText(tipExplain);
    }

    /**
     * Redirects to the inner layout, so this method never changes the background of the frame
     * itself.
     */
    @Override
    public void setBackgroundColor(int color) {
        clLoginWayItem.setBackgroundColor(color);
    }
}
