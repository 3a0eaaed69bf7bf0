package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 不分组的适配器
 * @param <T> 元素类型
 */
public abstract class ChooseOrderBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * 删除的回调接口
     */
    public interface OnItemDeleteListener {
        
        /**
         * 删除的回调接口
         * @param viewHolder 删除按钮所在的viewHolder
         * @param position 删除按钮所在的下标
         */
        void onItemDelete(RecyclerView.ViewHolder viewHolder, int position);
        
    }
    
    /**
     * 上下文
     */
    protected Context context;
    
    /**
     * 元素集
     */
    protected List<T> items;
    
    /**
     * 删除回调
     */
    protected OnItemDeleteListener deleteListener;
    
    /**
     * 唯一构造
     *
     * @param context 上下文
     * @param items 元素
     */
    public ChooseOrderBaseAdapter(Context context, List<T> items) {
        this.context = context;
        // The caller's list is kept, not copied. Subclasses remove from it on delete, so the
        // caller sees those removals.
        this.items = items;
    }
    
    /**
     * 设置删除的回调
     * @param deleteListener 删除回调
     */
    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
    
    @Override
    public int getItemCount() {
        // items must not be null, since its size is read here.
        return items.size();
    }

}
