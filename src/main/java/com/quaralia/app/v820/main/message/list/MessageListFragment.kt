/*
 * Shows the message list inside a parent MessageFragment and passes user actions on to that
 * parent's presenter. In onViewCreated the fragment takes the presenter from the parent and builds
 * the status page and the recycler view. Row clicks, long clicks and swipe-menu taps each look up
 * the row's map and hand it to the presenter. The presenter sends data back through refreshList,
 * insertItem and removeItem, which also show or hide the empty-list status. EventBus events arrive
 * on the main thread and either switch full screen or go to the presenter.
 */
package com.quaralia.app.v820.main.message.list

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaralia.app.R
import com.quaralia.app.adapter.BaseMainMessageAdapter
import com.quaralia.app.databinding.MessageNoticeBinding
import com.quaralia.app.factory.FactoryHolder
import com.quaralia.app.impl.IMainMessage
import com.quaralia.app.v820.main.message.MessageFragment
import com.quaralia.app.v820.main.message.SwipeMessageListAdapter
import com.quaralia.app.v820.main.message.swiperecyclerview.MenuClickListener
import com.quaralia.core.receiver.EventMessage
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.text.StringUtil
import com.quaralia.ui.baseactivity.BaseFragment
import com.quaralia.ui.baseactivity.control.StatusPageControl
import com.quaralia.ui.widget.adapter.AdapterListeners
import com.quaralia.ui.widget.recyclerview.DividerItemDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class MessageListFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MessageNoticeBinding

    private var loadingAnimation: Animation? = null
    /**
     * Stays null if the factory yields null; refreshList, insertItem and removeItem then change no
     * list data.
     */
    protected var adapter: SwipeMessageListAdapter? = null
        private set
    /**
     * Set only when the parent is a MessageFragment; otherwise it stays null and every presenter
     * call here is skipped.
     */
    protected var presenter: IMainMessage.IPresenter? = null
        private set
    private var firstLoad = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The base class creates the returned view, and the binding's root is passed to setLayout
        // instead of being returned.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding = MessageNoticeBinding.inflate(layoutInflater)
        setLayout(binding.root)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null parent fails the is-check, so the presenter stays null.
        parentFragment.let {
            if (it is MessageFragment) {
                // The cast is nullable, so a null presenter is accepted, but a presenter of
                // another type throws ClassCastException.
                presenter = it.presenter as IMainMessage.IPresenter?
            }
        }
        // Needs the binding set in onCreateView; the tip update is requested only after the list
        // is built.
        setupPageControl()
        presenter?.updateTipMsg()

    }

    /**
     * 初始化
     */
    fun setupPageControl() {
        pageControl.nbController.hide()
        // The footer's StatusPageControl is tied to both statusLayout and recyclerView, and
        // refreshList and removeItem later toggle its status.
        pageControl.setFooterBar(
            StatusPageControl(pageControl, binding.statusLayout, binding.recyclerView)
        )
        setupRecyclerView()
        loadingAnimation =
            AnimationUtils.loadAnimation(context, R.anim.frm_loading_animation)
    }


    /**
     * 初始化列表
     */
    fun setupRecyclerView() {

        val onItemClickListener: AdapterListeners.OnItemClickListener =
            object : AdapterListeners.OnItemClickListener {
                override fun onItemClick(adapter: RecyclerView.Adapter<*>?, v: View?, position: Int) {
                    // A row is looked up only when the calling adapter is a
                    // BaseMainMessageAdapter; for any other adapter the click is ignored.
                    val data: Map<String, Any?>? =
                        if (adapter is BaseMainMessageAdapter) {
                            adapter.getItem(position)
                        } else {
                            null
                        }

                    data?.let {
                        presenter?.onClickMessageItem(data)
                    }
                }
            }

        // The tag of the tapped menu view gives the direction. A missing or non-Int tag sends
        // nothing, but resetFlingView still runs, so the swiped row is always closed.
        val onSwipeMenuItemClickListener =
            MenuClickListener { view: View, adapterPosition: Int, _: Int ->
                val data: Map<String, Any?>? = adapter?.getItem(adapterPosition)
                val direction: Int? = view.tag as? Int

                data?.let {
                    direction?.let {
                        presenter?.onClickMenu(data, direction)
                    }
                }

                binding.recyclerView.resetFlingView()
            }

        val onItemLongClickListener: AdapterListeners.OnItemLongClickListener =
            object : AdapterListeners.OnItemLongClickListener {
                override fun onItemLongClick(adapter: RecyclerView.Adapter<*>?, v: View?, position: Int) {
                    val data: Map<String, Any?>? =
                        if (adapter is BaseMainMessageAdapter) {
                            adapter.getItem(position)
                        } else {
                            null
                        }
                    data?.let {
                        presenter?.onLongClickMessageItem(data)
                    }
                }
            }

        // The adapter is created by name from the factory pool with an empty initial list. An
        // object of another type throws ClassCastException here.
        adapter =
            (FactoryHolder.adapterPool.create(
                "SwipeMessageListAdapter",
                arrayListOf<Any>()
            ) as SwipeMessageListAdapter?)
                ?.also { it.setEditable(true) }

        adapter?.apply {
            setOnItemClickListener(onItemClickListener)
            // This is a separate overload that takes a MenuClickListener for the swipe menu.
            setOnItemClickListener(onSwipeMenuItemClickListener)
            setOnItemLongClickListener(onItemLongClickListener)
        }


        val itemAnimator = DefaultItemAnimator()
        // Change animations are off and all durations are zero, so data updates redraw at once.
        itemAnimator.supportsChangeAnimations = false
        itemAnimator.setMoveDuration(0)
        itemAnimator.setRemoveDuration(0)
        itemAnimator.setAddDuration(0)

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // This assumes that adapter changes never resize the RecyclerView itself.
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.setNestedScrollingEnabled(false)
        binding.recyclerView.setItemAnimator(itemAnimator)
        binding.recyclerView.addItemDecoration(DividerItemDecoration())
    }


    /**
     * Does nothing without an adapter. An empty list shows the empty icon and the msg_empty text.
     * Otherwise the status is hidden, the data is replaced and the whole list is redrawn.
     */
    fun refreshList(dataList: List<Map<String, Any?>>) {
        if (adapter != null) {
            if(dataList.isEmpty()) {
                pageControl.searchController.showStatus(
                    R.mipmap.load_icon_wxx, AppContext.application.getString(
                        R.string.msg_empty
                    )
                )
            } else {
                pageControl.searchController.hideStatus()
                adapter?.setData(dataList)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    fun insertItem(dataItem: Map<String, Any?>) {
        adapter?.refreshItem(dataItem)
    }

    fun removeItem(dataItem: Map<String, Any?>) {
        // If the adapter is null, null == 0 is false, so the status is hidden. If one item remains
        // and it is removed, the size is 0 and the empty status appears.
        adapter?.removeItem(dataItem)
        val isListEmpty = adapter?.messageList?.size == 0
        if (isListEmpty) {
            pageControl?.searchController?.showStatus(
                R.mipmap.load_icon_wxx, AppContext.application.getString(
                    R.string.msg_empty
                )
            )
        } else {
            pageControl?.searchController?.hideStatus()
        }
    }

    /**
     * Runs on the main thread, and only while this fragment is registered with EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(msg: EventMessage) {
        // Only this one event type is handled here; every other type is passed to the presenter.
        if (msg.type == 4096 + 1) {
            val data = msg.data
            // A missing "android" entry becomes the text "null" and does not match the route.
            if (data != null && TextUtils.equals(
                    data["android"].toString(), "/fragment/mainmodule"
                )
            ) {
                // For example, a bartxtcolor of 1 turns full screen on, while 0 or the default 0
                // turns it off.
                pageControl.setFullScreen(StringUtil.toIntWithDefault(data["bartxtcolor"], 0) != 0)
            }
        } else {
            presenter?.dealReceivedMessage(msg)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops event delivery once the view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        markResumed()
    }

    /**
     * Runs on every resume and asks the presenter to update the tip message again.
     */
    fun markResumed() {
        presenter?.updateTipMsg()
        firstLoad = false
    }
}
