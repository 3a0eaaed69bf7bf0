/*
 * Shows a list of DimensionBean titles as fixed-height rows, hides the leading and trailing views,
 * and reports row taps to one optional listener. Row height and title start margin come from
 * shared companion values that dpToPx converts at bind time, so changing them affects every row
 * bound afterwards.
 */
package com.quaralia.app.widget.chooseperson.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.databinding.DimensionItemBinding
import com.quaralia.app.v820.main.contact.bean.DimensionBean
import com.quaralia.app.v820.util.dpToPx
import com.quaralia.ui.widget.adapter.AdapterListeners

open class ChooseDimensionAdapter(
    val data: List<DimensionBean>,
    private val mContext: Context
) :
    RecyclerView.Adapter<ChooseDimensionAdapter.ViewHolder>() {
    /** 条目点击监听 */
    private var itemClickListener: AdapterListeners.OnItemClickListener? = null

    /**
     * Mutable JVM-static values in dp, shared by every instance of this adapter.
     */
    companion object{
        @JvmField
        var itemHeightDp = 52f  //条目高度
        @JvmField
        var marginStartDp = 20f  //条目文本起始边距
    }

    /**
     * Holds at most one listener; passing null stops tap reporting.
     */
    fun setItemClickListener(itemClickListener: AdapterListeners.OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * 填充item布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated without a parent, so its root gets no layout params from the XML;
        // onBindViewHolder sets them explicitly on every bind.
        val binding = DimensionItemBinding.inflate(LayoutInflater.from(mContext), null, false)
        val holder = ViewHolder(binding)
        // The position is read from the holder when the tap happens, not captured at bind time, so
        // recycled or moved rows report their current position.
        holder.itemView.setOnClickListener { v ->
            itemClickListener?.onItemClick(
                this@ChooseDimensionAdapter, v,
                holder.adapterPosition
            )
        }
        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * 设置item上显示的值
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = holder.binding
        // 设置Item高度
        binding.root.layoutParams=ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            itemHeightDp.dpToPx()
        )
        binding.leadingView.visibility=View.GONE
        // 设置标题的起始边距（仅对LinearLayout有效）
        val layoutParams = binding.tvTitle.layoutParams
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.marginStart = marginStartDp.dpToPx()
            binding.tvTitle.layoutParams = layoutParams
        }
        // 隐藏尾部组件
        binding.trailingView.visibility = View.GONE
        data[position]?.let {
            binding.tvTitle.text = it.title
        }
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    class ViewHolder(val binding: DimensionItemBinding) : RecyclerView.ViewHolder(binding.root)
}
