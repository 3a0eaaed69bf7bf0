/*
 * Shows the current selection of users, OUs, groups and discussion groups in a bottom-anchored
 * dialog. The user can delete items, clear everything or confirm. initView fixes the call order:
 * initAdapters copies the selection from ChoosePersonActivity into four lists and builds one
 * adapter per list, then bindRecyclerViews attaches those adapters and stores the binding. Only
 * after that can the click handlers and the summary work, because both read binding. Every delete
 * or clear recomputes the summary line. Confirming merges discussions into the group list and
 * sends the lists back through syncResultData.
 */
package com.quaralia.app.widget.chooseperson.view.fragment

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import com.quaralia.app.R
import com.quaralia.app.databinding.ChooseOrderFragmentBinding
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderBaseAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderOuAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderPersonAdapter
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean
import com.quaralia.app.widget.chooseperson.bean.OUBean
import com.quaralia.app.widget.chooseperson.bean.UserBean
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson
import com.quaralia.app.widget.chooseperson.selection.ItemMoveCallback
import com.quaralia.app.widget.chooseperson.selection.SelectionHelper
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity
import com.quaralia.core.util.AppContext
import com.quaralia.ui.widget.dialog.BaseDialogFragment
import com.quaralia.ui.widget.dialog.DialogUtils
import com.quaralia.ui.widget.recyclerview.DividerItemDecoration
import java.util.LinkedList

open class ChooseOrderFragment : BaseDialogFragment() {

    /**
     * The binding stays null until bindRecyclerViews runs; every reader uses ?., so calls made
     * before then do nothing.
     */
    private var binding: ChooseOrderFragmentBinding? = null
    protected var chooseCallback: IChoosePerson.ChoosePersonOptions? = null
    protected var personAdapter: ChooseOrderPersonAdapter? = null
    protected var ouAdapter: ChooseOrderOuAdapter? = null
    protected var discussionAdapter: ChooseOrderChatGroupAdapter? = null
    protected var groupAdapter: ChooseOrderChatGroupAdapter? = null
    /**
     * Working lists filled with addAll from the activity in initAdapters, so adding to or removing
     * from them does not touch the activity's own lists.
     */
    protected val selectedOus: ArrayList<OUBean> = ArrayList<OUBean>()
    protected val selectedUsers: ArrayList<UserBean> = ArrayList<UserBean>()
    protected val selectedGroups: ArrayList<ChatGroupBean> = ArrayList<ChatGroupBean>()
    protected val selectedDiscussions: ArrayList<ChatGroupBean> = ArrayList<ChatGroupBean>()

    override fun initParams() {
        layoutId = R.layout.wpl_choose_order_fragment
        val resource = AppContext.application.getResources()
        // The dialog height is a share of the screen height; for example, a 2000 px screen times
        // 0.88 gives 1760 px.
        height = (resource.getDisplayMetrics().heightPixels * heightRatio).toFloat()
    }

    override fun initView(view: View) {
        val window = dialog?.window
        if (window != null) {
            val layoutParams = window.getAttributes()
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            layoutParams.windowAnimations = R.style.bottomSheet_animation
            window.setAttributes(layoutParams)
        }
        //初始化adapter
        initAdapters()
        // bindRecyclerViews needs the adapters built just above and creates binding, which
        // bindClickListeners and updateSelectionSummary then need, so these calls must keep this
        // order.
        bindRecyclerViews(view)
        bindClickListeners()
        updateSelectionSummary()
    }

    open fun bindClickListeners() {
        binding?.let {
            it.btnCancel.setOnClickListener(::onViewClick)
            it.btnConfirm.setOnClickListener(::onViewClick)
            it.llClear.setOnClickListener(::onViewClick)
        }
    }

    open fun bindRecyclerViews(view: View) {
        // Binds the view that is already inflated instead of inflating a new one.
        val orderFragmentBinding = ChooseOrderFragmentBinding.bind(view)
        orderFragmentBinding.headerView.visibility = View.VISIBLE
        // When options exist, the title depends on isPersonSelectable. Without options, it uses
        // the same string as the non-selectable case.
        chooseCallback?.let {
            if (it.isPersonSelectable()) {
                orderFragmentBinding.tvTitle.text = getString(R.string.choose_ou_checked)
            } else {
                orderFragmentBinding.tvTitle.text = getString(R.string.choose_person_checked)
            }
        } ?: run { //已选择
            orderFragmentBinding.tvTitle.text = getString(R.string.choose_person_checked)
        }
        // None of the four lists scrolls on its own, and nested scrolling is also turned off for
        // the person list.
        orderFragmentBinding.rvOu.layoutManager = ChooseOrderNoScrollLayoutManager1(context)
        orderFragmentBinding.rvOu.adapter = ouAdapter

        orderFragmentBinding.rvDiscussion.layoutManager = ChooseOrderNoScrollLayoutManager2(context)
        orderFragmentBinding.rvDiscussion.adapter = discussionAdapter

        orderFragmentBinding.rvGroup.layoutManager = ChooseOrderNoScrollLayoutManager3(context)
        orderFragmentBinding.rvGroup.adapter = groupAdapter
        orderFragmentBinding.rvPerson.addItemDecoration(DividerItemDecoration())
        orderFragmentBinding.rvPerson.setHasFixedSize(true)
        orderFragmentBinding.rvPerson.setNestedScrollingEnabled(false)
        orderFragmentBinding.rvPerson.layoutManager = ChooseOrderNoScrollLayoutManager4(context)
        orderFragmentBinding.rvPerson.adapter = personAdapter
        val itemTouchHelper =
            ItemTouchHelper(ItemMoveCallback(selectedUsers, personAdapter))
        itemTouchHelper.attachToRecyclerView(orderFragmentBinding.rvPerson)
        binding = orderFragmentBinding
    }

    open fun initAdapters() {
        val chooseActivity = activity as? ChoosePersonActivity
        chooseActivity?.let {
            // Options come from the activity, or are built from it when getOptions returns null.
            chooseCallback = it.getOptions() ?: ChoosePersonActivity.ChoosePersonBuilder.fromActivity(it)
            selectedUsers.addAll(chooseActivity.choosedUsers)
            selectedOus.addAll(chooseActivity.choosedOuBeans)
            for (bean in it.choosedChatGroups) {
                // A chat group whose groupid is null or empty counts as a discussion and any other
                // counts as a group; for example, groupid "g1" goes to selectedGroups and an empty
                // groupid goes to selectedDiscussions.
                if (TextUtils.isEmpty(bean.groupid)) {
                    selectedDiscussions.add(bean)
                } else {
                    selectedGroups.add(bean)
                }
            }
        }

        val listener: ChooseOrderBaseAdapter.OnItemDeleteListener =
            ChooseOrderBaseAdapter.OnItemDeleteListener { holder, position -> updateSelectionSummary() }
        // Without a context no adapters are built and the adapter fields stay null, which the
        // later ?. calls tolerate.
        val adapterContext = context ?: return
        run {
            personAdapter = ChooseOrderPersonAdapter(adapterContext, selectedUsers)
            personAdapter?.setDeleteListener(listener)

            ouAdapter = ChooseOrderOuAdapter(adapterContext, selectedOus)
            // OU rows hide their count when persons are selectable; without options this is false.
            ouAdapter?.setHideCount(chooseCallback?.isPersonSelectable() ?: false)
            ouAdapter?.setDeleteListener(listener)

            discussionAdapter = ChooseOrderChatGroupAdapter(
                adapterContext, selectedDiscussions
            )
            discussionAdapter?.setDeleteListener(listener)

            groupAdapter = ChooseOrderChatGroupAdapter(adapterContext, selectedGroups)
            groupAdapter?.setDeleteListener(listener)

        }
    }

    open fun updateSelectionSummary() {
        // When all four lists are empty, the content view is hidden and the empty view is shown.
        if (selectedOus.size <= 0 && selectedUsers.size <= 0 && selectedGroups.size <= 0 && selectedDiscussions.size <= 0) {
            binding?.let {
                it.contentView.visibility = View.GONE
                it.llEmpty.visibility = View.VISIBLE
            }
        } else {
            binding?.llEmpty?.visibility = View.GONE

            // Each non-empty list adds its size followed by its label, in the order users, OUs,
            // groups, discussions. For example, 3 users and 1 OU give two parts joined by a comma,
            // and the selected prefix string goes in front of them.
            val sb = LinkedList<String?>()
            if (selectedUsers.size > 0) {
                sb.add(selectedUsers.size.toString() + getString(R.string.wpl_choose_preson_bottom_selected_person))
            }
            if (selectedOus.size > 0) {
                sb.add(selectedOus.size.toString() + getString(R.string.wpl_choose_preson_bottom_selected_dept))
            }
            if (selectedGroups.size > 0) {
                sb.add(selectedGroups.size.toString() + getString(R.string.wpl_choose_preson_bottom_selected_group))
            }
            if (selectedDiscussions.size > 0) {
                sb.add(selectedDiscussions.size.toString() + getString(R.string.wpl_choose_preson_bottom_selected_discussion_group))
            }
            val str = sb.joinToString(",")
            binding?.tvSummary?.setText(getString(R.string.wpl_choose_preson_bottom_selected) + str)
        }
    }

    open fun onViewClick(view: View) {
        binding?.let {
            if (view == it.btnCancel) {
                dismiss()
            } else if (view == it.btnConfirm) {
                submitSelection()
                dismiss()
            } else if (view == it.llClear) {
                // The lists are changed only after the user confirms. They are changed outside the
                // adapters, so each adapter is then told to redraw with notifyDataSetChanged.
                DialogUtils.showConfirm(
                    activity, getString(R.string.confirm),
                    getString(R.string.choose_person_confrim_clear),
                    true,
                    { dialog, which ->
                        SelectionHelper.removeSelectable(selectedUsers)
                        SelectionHelper.removeSelectable(selectedOus)
                        SelectionHelper.removeSelectable(selectedGroups)
                        SelectionHelper.removeSelectable(selectedDiscussions)
                        updateSelectionSummary()
                        personAdapter?.notifyDataSetChanged()
                        ouAdapter?.notifyDataSetChanged()
                        discussionAdapter?.notifyDataSetChanged()
                        groupAdapter?.notifyDataSetChanged()
                    }, null
                )
            }

        }
    }

    open fun submitSelection() {
        // Discussions are merged into the group list here, which reverses the split made in
        // initAdapters, because syncResultData takes a single list for both.
        selectedGroups.addAll(selectedDiscussions)
        var choosePersonActivity = activity as? ChoosePersonActivity
        choosePersonActivity?.syncResultData(selectedOus, selectedUsers, selectedGroups)
    }

    companion object {
        /**
         * A shared, mutable fraction of screen height that initParams reads, so a change applies
         * to dialogs created afterwards.
         */
        @JvmField
        var heightRatio = 0.88
    }
}
