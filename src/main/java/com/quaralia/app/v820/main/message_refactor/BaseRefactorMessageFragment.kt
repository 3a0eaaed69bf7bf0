package com.quaralia.app.v820.main.message_refactor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.quaralia.app.R
import com.quaralia.app.databinding.MessageImBinding
import com.quaralia.app.v820.basemessage.BaseMessageActivity
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorSwipeMessageAdapter
import com.quaralia.ui.baseactivity.control.StatusPageControl
import io.reactivex.disposables.CompositeDisposable

/**
 * A page of the message centre (MessageRefactorFragment's tabs): the list of its presenter
 * (getMessageType: 0 notices, 1 IM conversations) in a swipe list. A row opens through the parent
 * (chat or the type's history); its swipe menu reads/ignores or switches notifications (0),
 * pins (1) or removes (2). Pinned rows also go to the parent's top rows.
 */
abstract class BaseRefactorMessageFragment : BaseMessageActivity() {

    lateinit var binding: MessageImBinding
    var adapter: RefactorSwipeMessageAdapter? = null
    protected val disposables = CompositeDisposable()

    /** Inflates binding and hands the page's content to setLayout. */
    abstract fun setupContentView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        setupContentView()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initPageControl()
        super.onViewCreated(view, savedInstanceState)
    }

    open fun initPageControl() {
        pageControl.setNavBarVisible(false)
        pageControl.setFooterBar(StatusPageControl(pageControl, binding.statusLayout, binding.recyclerView))
        adapter = RefactorSwipeMessageAdapter(requireContext()).apply {
            onItemClickListener = { _, _, position -> onClickItem(messageList[position]) }
            itemClickListener = com.quaralia.app.v820.main.message.swiperecyclerview.MenuClickListener { view, position, _ ->
                onClickMenu(messageList[position], view.tag as? Int ?: -1)
                binding.recyclerView.resetFlingView()
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
    }

    open fun onClickItem(message: BaseMessageBean) {
        val parent = parentFragment as? MessageRefactorFragment ?: return
        if (MessageIconHelper.isEmsgMessage(message)) parent.openChat(message) else parent.openMessageList(message)
    }

    /** The presenter's own row for a row the adapter shows (the adapter keeps copies). */
    fun presenterRow(message: BaseMessageBean): BaseMessageBean =
        presenter?.dataSource?.messages?.firstOrNull { isSameMessage(it, message) } ?: message

    open fun onClickMenu(shown: BaseMessageBean, action: Int) {
        val message = presenterRow(shown)
        when (action) {
            0 -> if (MessageIconHelper.isEmsgMessage(message)) presenter?.ignoreMessage(message) else presenter?.recentClearMembers(message)
            1 -> presenter?.recentSetTopMessage(message)
            2 -> presenter?.recentDeleteMessage(message)
        }
    }

    /** A top row dropped on the panel's remove area: it is no longer pinned. */
    open fun onMessageAction(message: BaseMessageBean) {
        presenter?.recentSetTopMessage(presenterRow(message))
    }

    override fun showMessageList(list: ArrayList<BaseMessageBean>?) {
        val messages = list ?: ArrayList()
        adapter?.updateMessages(messages)
        if (messages.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_server_wrong_bg, getString(R.string.msg_empty))
        } else {
            pageControl.getStatusPage().hideStatus()
        }
        (parentFragment as? MessageRefactorFragment)?.run {
            scaleAdapter?.updateTopMessages(messages)
            topAdapter?.updateTopMessages(messages)
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        adapter?.cancelPendingCallbacks()
        super.onDestroy()
    }
}
