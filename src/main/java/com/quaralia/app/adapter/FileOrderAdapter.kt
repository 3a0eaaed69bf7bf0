/*
 * Shows a single-choice list of labels, each paired with an Int flag where 1 marks the selected
 * row and any other value marks an unselected one. A tap on a row first reports that row's check
 * icon and position to clickMonitor. It then rewrites every flag so only the tapped index holds 1,
 * and rebinds the whole list. Binding reads the flag to either show the check icon with blue text
 * or hide the icon and use dark text.
 */
package com.quaralia.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.databinding.FileOrderItemBinding
import com.quaralia.core.util.device.DensityUtil

open class FileOrderAdapter(
    val context: Context,
    val data: MutableList<Pair<String, Int>>
) :
    RecyclerView.Adapter<FileOrderAdapter.ViewHolder>() {

    class ViewHolder(
        val binding: FileOrderItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Defaults to a no-op. It runs before the flags are rewritten, so during the callback data
     * still holds the previous selection.
     */
    var clickMonitor: (View, Int) -> Unit = { _, _ -> }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The root is inflated without a parent, so onBindViewHolder assigns its layout params
        // itself.
        val binding = FileOrderItemBinding.inflate(LayoutInflater.from(context), null, false)
        val viewHolder = ViewHolder(binding)
        binding.root.setOnClickListener {
            clickMonitor(viewHolder.binding.ivRight, viewHolder.adapterPosition)
            // For example, tapping position 2 of three rows turns the flags into 0, 0, 1.
            data.forEachIndexed { index, _ ->
                if (index == viewHolder.adapterPosition) {
                    data[index] = data[index].copy(second = 1)
                } else {
                    data[index] = data[index].copy(second = 0)
                }
            }
            notifyDataSetChanged()
        }
        return viewHolder
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.binding) {
            with(root) {
                // Full width and a fixed 52dp height, converted to pixels for the current screen
                // density.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(this@FileOrderAdapter.context, 52f)
                )
            }
            tvText.visibility = View.VISIBLE
            with(data[position]) {
                tvText.text = first
                if (second == 1) {
                    ivRight.setImageResource(R.mipmap.img_checked_btn)
                    ivRight.visibility = View.VISIBLE
                    tvText.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.card_indicator_selected_blue
                        )
                    )
                } else {
                    ivRight.visibility = View.GONE
                    tvText.setTextColor(ContextCompat.getColor(context, R.color.black_2e3033))
                }
            }
        }
    }
}
