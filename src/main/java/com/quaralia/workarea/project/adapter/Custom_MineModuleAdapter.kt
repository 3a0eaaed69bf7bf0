/*
 * Shows a fixed list of settings rows in a RecyclerView, each bound from a SettingItemBean with
 * icon, text, optional divider and optional right icon. getItemViewType returns the position, so
 * every row has its own view type and holders are only reused for the same position. The row whose
 * viewId is setting_item_setting also shows the cache size text, which updateCacheSize stores
 * before rebinding all rows.
 */
package com.quaralia.workarea.project.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.bean.SettingItemBean
import com.quaralia.ui.widget.adapter.AdapterListeners
import com.quaralia.workarea.R
import com.quaralia.workarea.binding.SzSettingItemBinding

class Custom_MineModuleAdapter(val dataList: List<SettingItemBean>) :
    RecyclerView.Adapter<Custom_MineModuleAdapter.ViewHolder>() {

    var itemClickListener: AdapterListeners.OnItemClickListener? = null
    var cacheSize: String = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SzSettingItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val holder = ViewHolder(binding)
        // Because the view type equals the position, the listener receives the row index as its
        // third argument, and the clicked view carries the bean's viewId set in onBindViewHolder.
        binding.root.setOnClickListener { v -> itemClickListener?.onItemClick(this, v, viewType) }
        return holder
    }

    fun updateCacheSize(size: String) {
        cacheSize = size
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val settingItemBean = dataList[i]
        val binding = holder.binding
        binding.root.id = settingItemBean.viewId

        if (R.id.setting_item_setting == settingItemBean.viewId) {
            binding.tvCeache.visibility = View.VISIBLE
            binding.tvCeache.text = cacheSize
        }else{
            binding.tvCeache.visibility = View.GONE
        }

        binding.tvText.text = settingItemBean.text
        binding.ivIcon.setImageResource(settingItemBean.icon)

        if (settingItemBean.showLine){
            binding.line.visibility = View.VISIBLE
        }
        else{
            binding.line.visibility = View.GONE
        }
        // A rightIcon of -1 hides the icon; any other value is used as a drawable resource.
        if (settingItemBean.rightIcon == -1) {
            binding.ivNew.visibility = View.GONE
        } else {
            binding.ivNew.visibility = View.VISIBLE
            binding.ivNew.setImageResource(settingItemBean.rightIcon)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    class ViewHolder(val binding: SzSettingItemBinding) : RecyclerView.ViewHolder(binding.root)

}
