/*
 * Model for a selectable entry in the main side drawer, used as a QMUISection item beside the
 * header model. A random UUID set at construction identifies the entry across diffs. isSameItem
 * matches on it, and isSameContent then compares icon, right icon, title and the selected flag, so
 * toggling selection makes the row redraw. cloneForDiff keeps the UUID, so the snapshot and the
 * live object are seen as one item.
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
 * MainDrawerItemBean 侧边抽屉栏数据模型
 */
public class MainDrawerItemBean implements QMUISection.Model<MainDrawerItemBean>, Serializable {
    protected String uuid = "";
    protected String title = "";
    protected String portalguid = "";
    protected String leftIconUrl;
    /**
     * 图标
     */
    protected Object icon = R.drawable.ic_subdirectory_arrow_right_grey_24dp;
    /**
     * 右端图标
     */
    protected Object rightIcon = R.mipmap.img_btn_selected;
    /**
     * Selection state; it is part of isSameContent, so flipping it changes the content but keeps
     * the item's identity.
     */
    protected boolean selected = false;

    public String getPortalguid() {
        return portalguid;
    }

    public void setPortalguid(String portalguid) {
        this.portalguid = portalguid;
    }

    public String getLeftIconUrl() {
        return leftIconUrl;
    }

    public void setLeftIconUrl(String leftIconUrl) {
        this.leftIconUrl = leftIconUrl;
    }

    /**
     * Each new entry, including each diff copy, first gets its own random UUID.
     */
    public MainDrawerItemBean() {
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

    public Object getIcon() {
        return icon;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public void setRightIcon(Object rightIcon) {
        this.rightIcon = rightIcon;
    }

    public Object getRightIcon() {
        return rightIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public MainDrawerItemBean cloneForDiff() {
        // The copy's fresh UUID is replaced below so that it matches this entry in isSameItem.
        MainDrawerItemBean newItem = new MainDrawerItemBean();
        newItem.icon = icon;
        newItem.title = title;
        newItem.uuid = uuid;
        newItem.rightIcon = rightIcon;
        newItem.selected = selected;
        return newItem;
    }

    @Override
    public boolean isSameItem(@Nullable MainDrawerItemBean newItem) {
        if (newItem == null) {
            return false;
        }
        // Matching uses only the UUID, so two entries with the same title and icons that were
        // constructed separately never count as the same item.
        return TextUtils.equals(uuid, newItem.uuid);
    }

    @Override
    public boolean isSameContent(@Nullable MainDrawerItemBean newItem) {
        // A null item or a different item is reported as changed content without comparing any
        // fields.
        if (!isSameItem(newItem)) {
            return false;
        }
        return (icon != null ? icon.equals(newItem.icon) : true)
                && (rightIcon != null ? rightIcon.equals(newItem.rightIcon) : true)
                && TextUtils.equals(title, newItem.title)
                && selected == newItem.selected;
    }

    @NonNull
    @Override
    public String toString() {
        return "MainDrawerItemBean{" +
                "uuid='" + uuid + '\'' +
                ", title='" + title + '\'' +
                ", icon=" + icon +
                ", rightIcon=" + rightIcon +
                ", selected=" + selected +
                '}';
    }
}
