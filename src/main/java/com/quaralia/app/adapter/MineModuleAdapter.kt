/*
 * Renders a fixed list of SettingItemBean rows, each with an icon, text, an optional divider and
 * an optional right icon. Every position is its own view type, so the viewType captured in
 * onCreateViewHolder equals the row's position. The click listener receives that value along with
 * the adapter and the tapped view.
 */
package com.quaralia.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.bean.SettingItemBean
import com.quaralia.app.databinding.MineModuleItemBinding
import com.quaralia.ui.widget.adapter.AdapterListeners

open class MineModuleAdapter(private val dataList: List<SettingItemBean>) :
    RecyclerView.Adapter<MineModuleAdapter.ViewHolder>() {

    class ViewHolder(
        val binding: MineModuleItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    var listener: AdapterListeners.OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = MineModuleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.setOnClickListener {
            // With no listener set, taps are ignored.
            listener?.onItemClick(this, it, viewType)
        }
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.binding.run {
            // Gives the row root the item's viewId, so a click handler can tell rows apart by the
            // clicked view's id.
            root.id = item.viewId
            tvText.text = item.text
            ivIcon.setImageResource(item.icon)
            if (item.showLine) {
                vLine.visibility = View.VISIBLE
            } else {
                vLine.visibility = View.GONE
            }
            if (item.rightIcon == -1) { // -1 表示不显示右侧图标
                ivRight.visibility = View.GONE
            } else {
                ivRight.visibility = View.VISIBLE
                ivRight.setImageResource(item.rightIcon)
            }
        }
    }

    /**
     * Because RecyclerView reuses holders only within one view type, a holder created for a
     * position is only rebound to that same position.
     */
    override fun getItemViewType(position: Int): Int = position
}
