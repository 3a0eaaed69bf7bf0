package com.quaralia.app.v820.main.message_refactor.adapter

import android.content.ClipData
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.databinding.MessageTopItemBinding
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.main.message_refactor.ItemShadowBuilder
import com.quaralia.app.v820.main.message_refactor.MessageIconHelper
import com.quaralia.app.v820.util.ImageLoader
import com.quaralia.core.util.text.StringUtil

/**
 * The pinned rows of the message centre as avatars: mode 0 is the row above the list (at most
 * maxVisibleCount cells, the last one folding the rest when there are more), mode 1 the panel
 * with all of them. With dragging on, a long press drags a cell (dragState: its position, and
 * whether the drag is settled) to the panel's remove area.
 */
open class RefactorMessageTopAdapter(val context: Context, val mode: Int) :
    RecyclerView.Adapter<RefactorMessageTopAdapter.BindingViewHolder>() {

    var showTips = false
    var dragging = false
    var itemClickListener: ((RecyclerView.Adapter<*>, View, Int) -> Unit)? = null
    val maxVisibleCount = 5
    val topMessages: MutableList<BaseMessageBean> = ArrayList()
    var dragState: Pair<Int, Boolean> = Pair(-1, true)

    /** Keeps the pinned ones of the list, in its order. */
    open fun updateTopMessages(messages: List<BaseMessageBean>) {
        topMessages.clear()
        messages.filterTo(topMessages) { it.isTop }
        notifyDataSetChanged()
    }

    open fun isFoldPosition(position: Int): Boolean =
        mode == 0 && topMessages.size > maxVisibleCount && position == maxVisibleCount - 1

    override fun getItemCount(): Int = if (mode == 0) minOf(topMessages.size, maxVisibleCount) else topMessages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder =
        BindingViewHolder(MessageTopItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val binding = holder.binding
        binding.headText.visibility = View.GONE
        binding.redDotBadge.visibility = View.GONE
        binding.root.setOnClickListener { itemClickListener?.invoke(this, it, holder.adapterPosition) }
        if (isFoldPosition(position)) {
            binding.nameText.text = context.getString(R.string.msg_more)
            binding.avatar.setImageResource(R.mipmap.img_apply_normal)
            binding.tipsBadge.visibility = View.GONE
            binding.root.setOnLongClickListener(null)
            return
        }
        val item = topMessages[position]
        binding.nameText.text = MessageIconHelper.getMessageTitle(item)
        binding.avatar.setImageResource(MessageIconHelper.getMessageIcon(item))
        // a person's chat has no icon: the name's disc (or the photo), as the list's row shows it
        if (item.msgType == "1") ImageLoader.loadImageFallback(binding.avatar, binding.headText, binding.nameText.text.toString(), item.iconUrl, null)
        val tips = StringUtil.toInt(item.tips)
        binding.tipsBadge.visibility = if (showTips && tips > 0) View.VISIBLE else View.GONE
        binding.tipsBadge.text = if (tips > 99) "99+" else tips.toString()
        binding.root.setOnLongClickListener { view ->
            if (!dragging) return@setOnLongClickListener false
            dragState = Pair(holder.adapterPosition, false)
            view.startDragAndDrop(ClipData.newPlainText("position", holder.adapterPosition.toString()), ItemShadowBuilder(view), null, 0)
        }
    }

    /** Nothing of the rows outlives the page. */
    open fun dispose() {
        topMessages.clear()
        dragState = Pair(-1, true)
    }

    class BindingViewHolder(val binding: MessageTopItemBinding) : RecyclerView.ViewHolder(binding.root)
}
