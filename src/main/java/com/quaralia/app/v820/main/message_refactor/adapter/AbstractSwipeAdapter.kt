/*
 * Wraps each RecyclerView row in a shared swipe layout and fills its menu on every bind.
 * createSwipeViewHolder inflates the row layout, asks the subclass for a content holder, places
 * that holder's view inside the content frame and keeps the holder in a SwipeViewHolder. On bind,
 * the menu layout is found by walking up from the content view, filled with the views from
 * getSwipeViews and sized to fit them. Menu taps go to itemClickListener with the holder's current
 * adapter position and the menu index. Subclasses supply the content holder, the menu views and
 * any extra menu binding.
 */
package com.quaralia.app.v820.main.message_refactor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.v820.main.message.swiperecyclerview.MenuClickListener
import com.quaralia.core.util.AppContext
import com.qmuiteam.qmui.util.QMUIDisplayHelper

abstract class AbstractSwipeAdapter<VH: AbstractSwipeAdapter.BaseSwipeViewHolder>(
    protected val context: Context
) : RecyclerView.Adapter<AbstractSwipeAdapter.SwipeViewHolder<*>>() {

    /**
     * Holds only the menu views of the most recently bound row, and is overwritten on every bind.
     */
    private var swipeViews: List<View>? = null
    /**
     * This is one fifth of QMUIDisplayHelper.getScreenWidth(AppContext.application), computed once per adapter.
     */
    val menuWidth = QMUIDisplayHelper.getScreenWidth(AppContext.application) / 5;
    /**
     * When null, taps on menu views do nothing.
     */
    var itemClickListener: MenuClickListener? = null

    /**
     * Called on every bind, and the returned views are added to the row's menu layout. Each view
     * must have no parent yet, because Android's addView throws for a view that is already
     * attached.
     */
    abstract fun getSwipeViews(position: Int): List<View>
    abstract fun bindMenuLayout(item: VH, position: Int, layout: LinearLayout)
    /**
     * The parent passed in is the row's content FrameLayout, and the second argument is the view
     * type from onCreateViewHolder.
     */
    abstract fun createContentViewHolder(parent: ViewGroup, position: Int): VH

    override fun onBindViewHolder(holder: SwipeViewHolder<*>, position: Int) {
        bindSwipeViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwipeViewHolder<*> {
        return createSwipeViewHolder(parent, viewType)
    }

    open fun createSwipeViewHolder(parent: ViewGroup, position: Int): SwipeViewHolder<*> {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.swiprv_item_layout, parent, false)
        val flContentLayout: FrameLayout = itemView.findViewById(R.id.fl_content_layout)
        val viewHolder = createContentViewHolder(flContentLayout, position)
        // The content view is attached here, so the holder returned by createContentViewHolder
        // must have an itemView with no parent.
        flContentLayout.addView(viewHolder.itemView)
        val swipeViewHolder = SwipeViewHolder<VH>(itemView)
        swipeViewHolder.item = viewHolder
        return swipeViewHolder
    }

    @Suppress("UNCHECKED_CAST")
    open fun bindSwipeViewHolder(viewHolder: SwipeViewHolder<*>, position: Int) {
        // A null content holder gives no menu layout, so the whole menu binding below is skipped.
        val menuLayout = findMenuLayout(viewHolder.item as VH)
        menuLayout?.let {
            bindMenuLayout(viewHolder.item as VH, position, menuLayout)
            swipeViews = getSwipeViews(position)
            // Recycled holders still carry the previous row's menu views, so they are cleared
            // before the new ones are added.
            menuLayout.removeAllViews()
            // each menu item is at least menuWidth wide
            swipeViews?.forEachIndexed { index, menuItemView ->
                val width = menuItemView?.run {
                    val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    measure(spec, spec)
                    // On a 1080 px wide screen menuWidth is 216, so a view that measures 150 px
                    // gets 216 and one that measures 300 px keeps 300.
                    if (menuWidth > measuredWidth) menuWidth else measuredWidth
                } ?: 0
                menuItemView?.layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT)
                menuItemView?.setOnClickListener {
                    // The position is read when the item is tapped, so it follows moves of this
                    // holder.
                    val currentPosition = viewHolder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        itemClickListener?.onClick(it, currentPosition, index)
                    }
                }
                menuLayout.addView(menuItemView)
            }
            // The menu is measured without constraints after all items are added, and its measured
            // width is written back into its layout params so it is exactly as wide as its items.
            val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            menuLayout.measure(measureSpec, measureSpec)
            val totalWidth = menuLayout.measuredWidth
            val layoutParams = menuLayout.layoutParams
            layoutParams.width = totalWidth
            menuLayout.layoutParams = layoutParams
        }
    }


    // item view -> content FrameLayout -> row LinearLayout holding the menu layout
    open fun findMenuLayout(item: VH?): LinearLayout? {
        val itemView = item?.itemView ?: return null
        // Both casts throw ClassCastException when the content view is not inside the frame and
        // row built by createSwipeViewHolder's layout.
        val flContentLayout = itemView.parent as FrameLayout
        val llContentLayout = flContentLayout.parent as LinearLayout
        return llContentLayout.findViewById(R.id.ll_menu_layout)
    }


    /**
     * RecyclerView sees this outer holder, and item holds the subclass's content holder, which is
     * set once at creation.
     */
    class SwipeViewHolder<VH>(itemView: View) : BaseSwipeViewHolder(itemView) {
        var item: VH? = null
    }

    abstract class BaseSwipeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
