/*
 * Shows a grid of top messages above a delete target that accepts drags. Only deleteText listens
 * for drag events. It highlights while a drag hovers over it and reads the adapter's dragState, a
 * pair of a position and a flag. A drop on the target sends that position to triggerEvent. A drag
 * that ends elsewhere resets the state and redraws the grid. setAdapter must be called before any
 * drag starts.
 */
package com.quaralia.app.v820.main.message_refactor

import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.quaralia.app.R
import com.quaralia.app.databinding.MessageTopDragBinding
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter

open class DragView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var binding: MessageTopDragBinding

    /**
     * Must be set through setAdapter before any drag; otherwise handleDrag throws
     * IllegalStateException.
     */
    var topMessageAdapter: RefactorMessageTopAdapter? = null

    /**
     * Gets the dragged position on a drop; by default it does nothing.
     */
    var triggerEvent : (Int) -> Unit = {}

    init {
        // Making the root clickable lets it take taps for setCancelListener.
        isClickable = true
        binding =
            MessageTopDragBinding.inflate(LayoutInflater.from(context), this, true).apply {
                deleteText.setOnDragListener(this@DragView::handleDrag)
            }
    }

    open fun setAdapter(mAdapter: RefactorMessageTopAdapter) {
        this.topMessageAdapter = mAdapter
        binding.contentList.animation = null
        // The span count equals maxVisibleCount, which must be at least 1, or GridLayoutManager
        // throws.
        binding.contentList.layoutManager = GridLayoutManager(binding.contentList.context, mAdapter.maxVisibleCount)
        binding.contentList.adapter = mAdapter
    }

    open fun setRvMaxHeight(height: Int) {
        binding.contentList.setMaxHeight(height)
    }

    /**
     * 处理拖动事件。
     * @param  view  触发拖动事件的视图。
     * @param  event DragEvent 对象，包含拖动事件的信息。
     * @return 始终返回 true，表示事件已被处理。
     */
    @Suppress("UNUSED_PARAMETER")
    open fun handleDrag(view: View, event: DragEvent): Boolean {
        val mAdapter = topMessageAdapter
            ?: throw IllegalStateException("topMessageAdapter 不允许为null")
        // The state is read again for every event, so ACTION_DRAG_ENDED after a drop already sees
        // the reset state.
        val dragState: Pair<Int, Boolean> = mAdapter.dragState
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                resetBackground()
            }

            DragEvent.ACTION_DRAG_ENTERED -> {
                highlightBackground()
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                resetBackground()
            }

            DragEvent.ACTION_DROP -> {
                resetBackground()
                handleDrop(mAdapter, dragState)
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                resetBackground()
                handleDragEnd(mAdapter, dragState)
            }
        }
        // Returning true for ACTION_DRAG_STARTED keeps this view receiving later events, including
        // ACTION_DRAG_ENDED.
        return true
    }

    fun setCancelListener(block: (View) -> Unit) {
        binding.root.setOnClickListener { block(it) }
    }

    open fun resetBackground() {
        binding.deleteText.setBackgroundColor(ContextCompat.getColor(context,R.color.white))
    }

    open fun highlightBackground(){
        binding.deleteText.setBackgroundColor(ContextCompat.getColor(context, R.color.message_tag_type_grey_bg))
    }

    open fun handleDrop(mAdapter: RefactorMessageTopAdapter, dragState: Pair<Int, Boolean>) {
        // For example, the state (3, false) dropped here becomes (-1, true) and triggerEvent gets
        // 3. The ENDED event that follows then skips its work.
        if (!dragState.second) {
            val position: Int = dragState.first
            mAdapter.dragState = Pair(-1, true)

            triggerEvent.invoke(position)
        }
    }

    open fun handleDragEnd(mAdapter: RefactorMessageTopAdapter, dragState: Pair<Int, Boolean>) {
        // Runs only when no drop on the target has reset the state. For example, (3, false) ending
        // elsewhere resets to (-1, true) and redraws the grid.
        if (!dragState.second) {
            mAdapter.dragState = Pair(-1, true)
            mAdapter.notifyDataSetChanged()
        }
    }
}
