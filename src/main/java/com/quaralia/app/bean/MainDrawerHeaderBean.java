/*
 * Model for a header row in the main side drawer, used as a QMUISection item. Each instance gets a
 * random UUID when it is constructed. The section's diff first matches old and new headers by that
 * UUID through isSameItem, then calls isSameContent to decide whether the row must be redrawn.
 * cloneForDiff takes a snapshot that keeps the same UUID, so later edits to this object can be
 * compared against it.
 */
package com.quaralia.app.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;
import java.util.UUID;

/**
 * 主页面侧边抽屉栏头布局数据模型
 */
public class MainDrawerHeaderBean implements QMUISection.Model<MainDrawerHeaderBean>, Serializable{
    /**
     * Identity used for diffing; the constructor assigns it, and cloneForDiff copies it rather
     * than making a new one.
     */
    protected String uuid = "";
    protected String title = "";
    /**
     * 折叠图标
     */
    protected Object foldIcon = null;
    /**
     * 展开图标
     */
    protected Object unfoldIcon = R.mipmap.img_nav_pulldown;

    public MainDrawerHeaderBean() {
        //生成uuid
        uuid = UUID.randomUUID().toString();
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getFoldIcon() {
        return foldIcon;
    }

    public void setFoldIcon(Object foldIcon) {
        this.foldIcon = foldIcon;
    }

    public Object getUnfoldIcon() {
        return unfoldIcon;
    }

    public void setUnfoldIcon(Object unfoldIcon) {
        this.unfoldIcon = unfoldIcon;
    }

    @Override
    public MainDrawerHeaderBean cloneForDiff() {
        // The constructor draws a fresh UUID here, and the lines below overwrite it so the copy
        // counts as the same item.
        MainDrawerHeaderBean newItem = new MainDrawerHeaderBean();
        newItem.foldIcon = foldIcon;
        newItem.unfoldIcon = unfoldIcon;
        newItem.title = title;
        newItem.uuid = uuid;
        return newItem;
    }
    @Override
    public boolean isSameItem(@Nullable MainDrawerHeaderBean newItem) {
        if (newItem == null) {
            return false;
        }
        // Identity rests on the UUID alone, so two headers with equal titles but different UUIDs
        // are different items.
        return TextUtils.equals(uuid, newItem.uuid);
    }

    @Override
    public boolean isSameContent(@Nullable MainDrawerHeaderBean newItem) {
        // Content is only compared for the same item, so a null item or a different UUID is always
        // reported as changed content.
        if (!isSameItem(newItem)) {
            return false;
        }
        return (foldIcon != null ? foldIcon.equals(newItem.foldIcon) : true)
                && (unfoldIcon != null ? unfoldIcon.equals(newItem.unfoldIcon) : true)
                && TextUtils.equals(title, newItem.title);
    }

    @NonNull
    @Override
    public String toString() {
        return "MainDrawerHeaderBean{" +
                "uuid='" + uuid + '\'' +
                ", title='" + title + '\'' +
                ", foldIcon=" + foldIcon +
                ", unfoldIcon=" + unfoldIcon +
                '}';
    }
}
