/*
 * Displays a bottom sheet that temporarily borrows the body view of a WebCardView. attachContent
 * moves that body into this card's container, leaves a bitmap snapshot in its old place and fires
 * "onCardOpenbox" to the card's JS dispatcher. showCard slides and fades the card in. hideCard
 * slides it out and, when the animation ends, fires "onCardClosebox", then detachContent puts the
 * body back with its old layout params and clears the stored references. The showing setter ties
 * this state to the view's visibility.
 */
package com.quaralia.app.widget.card

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.quaralia.app.R
import com.quaralia.app.bean.CardDetailBean
import com.quaralia.app.databinding.BigCardBinding
import com.quaralia.core.util.device.ViewBitmapUtils
import com.quaralia.ejs.view.EJSPageFragment
import com.quaralia.ejs.view.cardview.WebCardView
import java.lang.ref.WeakReference

class BigCardView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    val binding: BigCardBinding
    val maxHeight: Float

    var cardDetailBean: CardDetailBean? = null

    var ejsFragment: EJSPageFragment? = null

    /**
     * Uses INVISIBLE rather than GONE, so the overlay keeps its layout while hidden.
     */
    var showing: Boolean = false
        set(value) {
            visibility = if (value) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            field = value
        }

    var showAnimSet: AnimatorSet? = null
    var hideAnimSet: AnimatorSet? = null

    /**
     * Held weakly so this overlay does not keep the borrowed view or its old parent alive.
     */
    var originParentWeakRef: WeakReference<ViewGroup>? = null
    var originLayoutParams: ViewGroup.LayoutParams? = null
    var contentViewWeakRef: WeakReference<View>? = null
    /**
     * A single reused placeholder that stands in the original parent while the body is shown here.
     */
    val replaceImg = ImageView(context)


    init {
        isClickable = true
        isFocusable = true
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_alpha_4d))

        binding = BigCardBinding.inflate(LayoutInflater.from(context), this, false)
        // For a 2000 px tall screen the card is 1600 px high and pinned to the bottom; this value
        // is also the slide distance.
        maxHeight = resources.displayMetrics.heightPixels * 0.8f
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, maxHeight.toInt()).apply {
            gravity = Gravity.BOTTOM
        })

        // The overlay is clickable, so taps on the dimmed area hide the card instead of reaching
        // views beneath it.
        setOnClickListener(::onBackgroundClick)
        binding.closeButton.setOnClickListener(::onCloseClick)
    }

    private fun onBackgroundClick(v: View) {
        hideCard()
    }

    private fun onCloseClick(v: View) {
        hideCard()
    }

    fun setTitle(title: String?) {
        if (title != null) {
            binding.title.text = Html.fromHtml(title)
        }
    }

    /**
     * The animation runs only if attachContent stored a content view, but showing becomes true
     * even for a null view.
     */
    fun showCard(view: WebCardView?) {
        attachContent(view)

        contentViewWeakRef?.get()?.let {
            // The card starts one full card height below its slot and fades 0 to 0.4 to 1 over 300
            // ms.
            showAnimSet = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(binding.card, "translationY", maxHeight, 0.0f),
                    ObjectAnimator.ofFloat(binding.card, "alpha", 0.0f, 0.4f, 1.0f)
                )
                duration = 300
                start()
            }
        }
        showing = true
    }

    /**
     * With no attached content nothing happens, and showing is left unchanged.
     */
    fun hideCard() {
        contentViewWeakRef?.get()?.let {
            hideAnimSet = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(binding.card, "translationY", 0.0f, maxHeight),
                    ObjectAnimator.ofFloat(binding.card, "alpha", 1.0f, 0.4f, 0.0f)
                )
                duration = 300
                start()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    // Android also calls onAnimationEnd after a cancel, so cancelAnimations
                    // reaches this path too.
                    override fun onAnimationEnd(animation: Animator) {
                        ejsFragment?.webloaderControl?.jsEventDispatcher?.let { dispatcher ->
                            dispatcher.fireEvent("onCardClosebox", dispatcher.webView, null)
                        }
                        detachContent()
                        showing = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            }
        }
    }

    fun attachContent(view: WebCardView?) {
        // A null view leaves all previously stored state untouched.
        if (view == null) return
        ejsFragment = view.ejsFragment
        val tag = view.getTag(R.id.card_view_details)
        if (tag != null) {
            if (tag is CardDetailBean)
                cardDetailBean = tag
        }
        val content = view.rlCardBody

        //1. 记录原 parent 和布局参数,并从原 parent 中移除
        originLayoutParams = content.layoutParams
        val parent = content.parent
        // Without a ViewGroup parent no placeholder is added and no parent is stored, so
        // detachContent can only remove the body from the container.
        if (parent is ViewGroup) {
            originParentWeakRef = WeakReference(parent)
            parent.removeView(content)

            //2. replaceImg 占位原来的内容
            ViewBitmapUtils.createBitmap(content)?.let {
                replaceImg.setImageBitmap(it)
                parent.addView(replaceImg, originLayoutParams)
            }

        }


        //3. 加到 big card 布局中
        binding.container.addView(content)

        //4. 自定义详情布局的事件
        ejsFragment?.webloaderControl?.jsEventDispatcher?.let { dispatcher ->
            dispatcher.fireEvent("onCardOpenbox", dispatcher.webView, null)
        }

        // Stored last; showCard and hideCard use it to tell whether content is attached.
        contentViewWeakRef = WeakReference(content)
    }

    /**
     * The body is removed from the container before it is re-added, because a view can have only
     * one parent. The placeholder goes out first, and the body takes its place with the saved
     * params.
     */
    fun detachContent() {
        contentViewWeakRef?.get()?.let {
            binding.container.removeView(it)
            originParentWeakRef?.get()?.let { parent ->
                parent.removeView(replaceImg)
                parent.addView(it, originLayoutParams)
            }
        }
        // After clearing, later hideCard or detachContent calls find no content and do nothing, so
        // repeated detaching is harmless.
        contentViewWeakRef?.clear()
        originParentWeakRef?.clear()
        ejsFragment = null
        cardDetailBean = null
        originLayoutParams = null
    }

    /**
     * Detaches at once whatever the animation state; a second detach from the hide listener then
     * finds nothing to move.
     */
    fun cancelAnimations() {
        showAnimSet?.cancel()
        hideAnimSet?.cancel()
        detachContent()
    }

    companion object {

    }
}
