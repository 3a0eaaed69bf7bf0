/*
 * Row view with one icon and one tip line, inflated into this frame from a layout. Constructors
 * read the icon and text attributes first, then inflate the layout and apply them. Setters keep
 * each field and its child view in step, and background colour is routed to the inner
 * ConstraintLayout.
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

public class OtherLoginWayItemView extends FrameLayout {
    /**
     * Defaults kept only when no AttributeSet is given, as with the one-argument constructor,
     * which passes null.
     */
    protected String text = "1";
    protected int iconResid = R.mipmap.img_verify_icon_code;
    protected ImageView ivIcon;
    protected TextView tvTip;
    protected ConstraintLayout rlLoginWayItem;

    public String getText() {
        return text;
    }

    public int getIconResid() {
        return iconResid;
    }

    public OtherLoginWayItemView(Context context) {
        this(context, null);
    }


    public OtherLoginWayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initView(context);
    }

    public OtherLoginWayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
        initView(context);
    }


    public void setText(String text) {
        this.text = text;
        tvTip.setText(text);
    }

    public void setIconResid(int iconResid) {
        this.iconResid = iconResid;
        ivIcon.setImageResource(iconResid);
    }

    public void setItemBackgroundColor(int color) {
        rlLoginWayItem.setBackgroundColor(color);
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public TextView getTvTip() {
        return tvTip;
    }

    public ConstraintLayout getRlLoginWayItem() {
        return rlLoginWayItem;
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OtherLoginWayItemView);
            // A missing icon attribute falls back to the same default drawable as the field.
            iconResid = ta.getResourceId(R.styleable.OtherLoginWayItemView_icon, R.mipmap.img_verify_icon_code);
            // Null when the text attribute is absent, overwriting the default.
            text = ta.getString(R.styleable.OtherLoginWayItemView_text);
            ta.recycle();
        }
    }

    public void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.wpl_item_other_login_way, this, true);
        // Looked up by the same id as in the bind-way row, so this layout's root is also named
        // cl_login_way_item.
        rlLoginWayItem = view.findViewById(R.id.cl_login_way_item);
        tvTip = view.findViewById(R.id.tv_tip);
        ivIcon = view.findViewById(R.id.iv_icon);
        ivIcon.setImageResource(iconResid);
        tvTip.setText(text);
    }

    @Override
    public void setBackgroundColor(int color) {
        rlLoginWayItem.setBackgroundColor(color);
    }
}
