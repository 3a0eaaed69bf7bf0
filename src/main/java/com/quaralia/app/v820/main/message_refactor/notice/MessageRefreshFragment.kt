/*
 * Wraps the message list in a pull-to-refresh layout, so that a pull or any resume asks the
 * presenter to refresh, and the refreshMessages callback stops the refresh animation.
 */
package com.quaralia.app.v820.main.message_refactor.notice

import android.view.ViewGroup
import com.quaralia.app.R
import com.quaralia.app.databinding.MessageImBinding
import com.quaralia.app.v820.main.message_refactor.BaseRefactorMessageFragment
import com.quaralia.ui.widget.refresh.CustomRefreshLayout

open class MessageRefreshFragment : BaseRefactorMessageFragment() {

    /**
     * Assigned in setupContentView, and refreshMessages uses it. Calling refreshMessages before
     * the content view is set up throws on the lateinit access.
     */
    lateinit var customRefreshLayout: CustomRefreshLayout

    override fun getMessageType(): Int = 0

    override fun setupContentView() {
        binding = MessageImBinding.inflate(layoutInflater)
        customRefreshLayout = CustomRefreshLayout(context).apply {
            setBackgroundResource(R.color.base_bg)
            addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setOnRefreshListener { loadData() }
        }
        setLayout(customRefreshLayout)
    }

    override fun refreshMessages() {
        super.refreshMessages()
        customRefreshLayout.finishRefresh()
    }

    override fun onResume() {
        super.onResume()
        presenter?.refreshMessages()
    }

    open fun loadData() {
        presenter?.refreshMessages()
    }

}
