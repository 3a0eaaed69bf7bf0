/*
 * Card body for a single module: a Glide-loaded icon, a name, and an enter control made of a text
 * and an image that share one click listener. initBody inflates the layout into rlCardBody and
 * caches its views in public fields, so the setters work only after initBody has run.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * 一个实体分类（一行一列）
 */
public class ModuleCard_One extends AbsGridCardView {

    public TextView tvName;
    public QMUIRadiusImageView qivIcon;
    public Group groupEnter;
    public TextView tvEnter;
    public ImageView ivEnter;

    public ModuleCard_One(Context context) {
        super(context);
    }

    public ModuleCard_One(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleCard_One(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QMUIRadiusImageView getQivIcon() {
        return qivIcon;
    }

    public TextView getTvName() {
        return tvName;
    }

    public void setModuleName(String moduleName){
        tvName.setText(moduleName);
    }

    public void setModuleIcon(Object object){
        // Accepts any model Glide can load; Glide.with(this) ties the request to this view.
        Glide.with(this).load(object).into(qivIcon);
    }

    public void setOnClickEnterListener(View.OnClickListener listener) {
        // The enter text and the enter image get the same listener, so tapping either one triggers
        // it.
        tvEnter.setOnClickListener(listener);
        ivEnter.setOnClickListener(listener);
    }

    @Override
    public void initBody(Context context) {
        // super.initBody is not called. attachToRoot true places the layout inside rlCardBody, and
        // findViewById then searches this card's view tree.
        LayoutInflater.from(context).inflate(R.layout.wpl_card_one_module, rlCardBody, true);
        qivIcon = findViewById(R.id.qiv_icon);
        tvName = findViewById(R.id.tv_name);
        tvEnter = findViewById(R.id.tv_enter);
        ivEnter = findViewById(R.id.iv_enter);
        groupEnter = findViewById(R.id.group_enter);
    }
}
