/*
 * Card body that shows two modules side by side, each with its own Glide-loaded icon and name.
 * initBody inflates the two-slot layout into rlCardBody and caches both slots' views and their
 * ConstraintLayout Groups in public fields. Click handling works per slot: a listener is attached
 * to every view the slot's Group references, so the whole slot responds as one target. The setters
 * and listener methods need initBody to have run first.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * 一个实体分类（一行两列）
 */
public class ModuleCard_Two extends AbsGridCardView {

    public TextView tvName1;
    public QMUIRadiusImageView qivIcon1;
    public TextView tvName2;
    public QMUIRadiusImageView qivIcon2;
    public Group group1;
    public Group group2;

    public ModuleCard_Two(Context context) {
        super(context);
    }

    public ModuleCard_Two(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleCard_Two(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QMUIRadiusImageView getQivIcon1() {
        return qivIcon1;
    }

    public TextView getTvName1() {
        return tvName1;
    }

    public QMUIRadiusImageView getQivIcon2() {
        return qivIcon2;
    }

    public TextView getTvName2() {
        return tvName2;
    }

    public void setModuleName1(String moduleName){
        tvName1.setText(moduleName);
    }

    public void setModuleIcon1(Object object){
        // Accepts any model Glide can load, bound to this view's lifecycle; setModuleIcon2 does
        // the same for the second slot.
        Glide.with(this).load(object).into(qivIcon1);
    }

    public void setModuleName2(String moduleName){
        tvName2.setText(moduleName);
    }

    public void setModuleIcon2(Object object){
        Glide.with(this).load(object).into(qivIcon2);
    }

    /**
     * The listener goes on each view referenced by the first slot's Group, and
     * setOnClickSecondListener does the same for the second slot.
     */
    public void setOnClickFirstListener(View.OnClickListener listener) {
        setGroupClickListener(group1, listener);
    }

    public void setOnClickSecondListener(View.OnClickListener listener) {
        setGroupClickListener(group2, listener);
    }

    /**
     * Group.getReferencedIds lists the ids the Group was declared with. Ids with no matching view
     * in this card are skipped rather than causing a failure, and passing null clears the listener
     * on each view found.
     */
    private void setGroupClickListener(Group group, View.OnClickListener listener) {
        for (int id : group.getReferencedIds()) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void initBody(Context context) {
        // As in the one-module card, super.initBody is not called: the layout is attached to
        // rlCardBody and its views are found by id.
        LayoutInflater.from(context).inflate(R.layout.wpl_card_two_module, rlCardBody, true);
        qivIcon1 = findViewById(R.id.qiv_icon1);
        qivIcon2 = findViewById(R.id.qiv_icon2);
        tvName1 = findViewById(R.id.tv_name1);
        tvName2 = findViewById(R.id.tv_name2);
        group1 = findViewById(R.id.group1);
        group2 = findViewById(R.id.group2);
    }
}
