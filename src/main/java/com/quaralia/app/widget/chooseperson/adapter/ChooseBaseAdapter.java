/*
 * Holds the shared settings and helpers for the person-picker RecyclerView adapters. Subclasses
 * read the single-select and hide-box flags, the title format and the two listeners stored by the
 * setters, and call bindTitle and bindAvatar while binding rows. The setters only store values and
 * never refresh the list, so callers set them before binding or refresh the list afterwards.
 * bindTitle fills the title format with the area, department and position names and trims the
 * result, and bindAvatar passes the avatar work to ImageLoader.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.v820.util.ImageLoader;
import com.quaralia.ui.widget.adapter.AdapterListeners;

/**
 * 选人控件的基类adapter 存放一些公共方法
 */
public abstract class ChooseBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * checkbox点击回调
     */
    public interface OnPersonCheckListener {
        
        /**
         * 回调
         * 
         * @param position
         *            下标
         * @param viewMode
         *            视图（部门、人员等）
         * @param isChecked
         *            是否选中
         */
        void onItemChecked(int position, int viewMode, boolean isChecked);
        
    }
    
    /**
     * 人员checkbox点击监听器
     */
    protected OnPersonCheckListener checkListener;
    /**
     * 格式串
     */
    protected String titleFormat = "{title}";
    
    protected final Context context;
    
    /**
     * 单选
     */
    protected boolean singleSelect = false;
    
    /**
     * 隐藏选择框
     */
    protected boolean hideSelectBox = false;
    
    /**
     * item点击监听器
     */
    protected AdapterListeners.OnItemClickListener itemClickListener;
    
    /**
     * The context is kept for subclasses; ChooseGroupAdapter uses it to inflate its row layouts.
     */
    protected ChooseBaseAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * 标题格式字符串的setter
     * 
     * @param format
     *            格式字符串 可以根据换域名，部门，和职位三个要素自由组合
     *            区域名：{baseouname} 部门：{ouname} 职位：{title}
     */
    public void setTitleFormat(String format) {
        this.titleFormat = format;
    }
    
    /**
     * 单选的setter
     * 
     * @param singleSelect
     *            是否单选
     */
    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }
    
    /**
     * 选择框的显隐
     *
     * @param hideSelectBox
     *            是否显隐
     */
    public void setHideSelectBox(boolean hideSelectBox) {
        this.hideSelectBox = hideSelectBox;
    }
    
    /**
     * checkbox点击事件监听器的setter
     * @param checkListener 事件监听器
     */
    public void setCheckListener(OnPersonCheckListener checkListener) {
        this.checkListener = checkListener;
    }
    
    /**
     * item点击事件监听器的setter
     * 
     * @param itemClickListener
     *            监听器
     */
    public void setItemClickListener(AdapterListeners.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    /**
     * 绑定title的统一方法
     * 
     * @param textview
     *            显示文本的textview
     * @param baseouname
     *            区域名称
     * @param ouname
     *            部门名称
     * @param title
     *            职位名称
     */
    public void bindTitle(TextView textview, String baseouname, String ouname, String title) {
        // A null format hides the title view entirely, while the default format "{title}" shows
        // only the position name.
        if (titleFormat == null) {
            textview.setVisibility(View.GONE);
        } else {
            // Null or empty parts become empty strings, so replace never receives null and a
            // missing part simply drops out of the text.
            String baseouname2 = TextUtils.isEmpty(baseouname) ? "" : baseouname;
            String ouname2 = TextUtils.isEmpty(ouname) ? "" : ouname;
            String title2 = TextUtils.isEmpty(title) ? "" : title;
            String str = titleFormat.replace("{baseouname}", baseouname2).replace("{ouname}", ouname2).replace("{title}",
                    title2);
            
            // Removes one dash from each end, left over when a part at the edge of a dash-joined
            // format is empty: with format "{ouname}-{title}", no department and title "Engineer",
            // "-Engineer" becomes "Engineer". Dashes in the middle are kept, so
            // "{baseouname}-{ouname}-{title}" with an empty department still shows two dashes in a
            // row.
            if (str.startsWith("-")) {
                str = str.substring(1);
            }
            if (str.endsWith("-")) {
                str = str.substring(0, str.length() - 1);
            }
            
            // If the filled format is empty, as with format "{baseouname}" and no area name, the
            // raw position name is used instead, and it may be empty too.
            if (TextUtils.isEmpty(str)) {
                str = TextUtils.isEmpty(title) ? "" : title;
            }
            
            textview.setText(str);
            
            // The view is hidden whenever there is nothing to show, so a row without a title takes
            // no space.
            if (TextUtils.isEmpty(str)) {
                textview.setVisibility(View.GONE);
            } else {
                textview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载头像
     * @param photourl 头像地址
     * @param objectname 姓名
     * @param photoexist 头像是否可用
     * @param imageView 显示头像的目标视图
     * @param textView 显示头像的目标文本
     */
    public void bindAvatar(String photourl, String objectname, Boolean photoexist, ImageView imageView, TextView textView) {
        // The name, URL and photoexist flag go to ImageLoader.loadImageFallback together with both
        // target views, and ImageLoader decides how the two views are filled.
        ImageLoader.loadImageFallback(imageView, textView, objectname, photourl,photoexist);
    }
    
}
