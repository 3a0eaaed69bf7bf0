/*
 * Lists the user's common contact groups and lets the user add, rename, delete and drag-reorder
 * them. onActivityCreated builds the list, the edit popup and the presenter, then calls
 * loadGroups; the presenter answers through showGroups and reloads after each successful add,
 * rename or delete. A drag swaps entries in groups and sets changed. The hosting activity reads
 * isChanged and calls saveOrder with a subject, which the presenter fills with the save result.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.subjects.ReplaySubject;

import com.quaralia.app.R;
import com.quaralia.app.databinding.ContactGroupMineCommonBinding;
import com.quaralia.app.databinding.PopupGroupEditBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.app.v820.widget.BottomPopupWindow;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.ui.baseactivity.BaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.ui.widget.popmenu.ActionSheet;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 我的常用联系人分组Fragment
 */
public class ContactMineGroupCommonFragment extends BaseActivity {
    protected ContactGroupMineCommonBinding binding;
    /**
     * RecyclerView拖拽需要
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * 分组列表Adapter
     */
    private ContactMineGroupCommonAdapter adapter;
    /**
     * 新增/编辑分组Dialog
     */
    private BottomPopupWindow popupWindow;
    /**
     * Inflated once and reused for both adding and renaming; the group guid being edited is kept
     * as the name field's tag.
     */
    private PopupGroupEditBinding editBinding;
    /**
     * 常见选择Dialog
     */
    private ActionSheet actionSheet;
    /**
     * Created after initList and initEditPopup, so the click listeners set up there reach it only
     * when clicked later.
     */
    private ContactMineGroupCommonPresenter presenter;
    /**
     * 更新分组排序列表
     */
    public final List<Map<String, String>> groups = new ArrayList<>();
    /**
     * 标识是否编辑，true编辑，false新增
     */
    private boolean editing = false;

    /**
     * Set by a drag move, and cleared by saveOrder before saving and by onDestroy.
     */
    private boolean changed = false;

    /**
     * The hosting activity reads this on back to decide whether to ask about saving.
     */
    public boolean isChanged() {
        return changed;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ContactGroupMineCommonBinding.inflate(LayoutInflater.from(getContext()));

        setLayout(binding.getRoot());

        initList();
        initEditPopup();
        // The presenter is created after the list is set up, so showGroups from the load callback
        // finds the adapter in place.
        presenter = createPresenter();
        presenter.loadGroups();
    }

    public ContactMineGroupCommonPresenter createPresenter() {
        // Built through the factory pool with pageControl as its PageHost and this fragment.
        return (ContactMineGroupCommonPresenter) FactoryHolder.presenterPool.create("ContactMineGroupCommonPresenter", pageControl, this);
    }

    /**
     * 编辑/新增分组界面初始化
     */
    public void initEditPopup() {
        editBinding = PopupGroupEditBinding.inflate(LayoutInflater.from(getContext()), null, false);
        // Editor actions without a key event, such as IME action buttons, return false and keep
        // their default handling.
        editBinding.etGroupName.setOnEditorActionListener((v, actionId, event) -> {
            //监听键盘中的回车按钮并且消费掉
            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        });
        editBinding.tvCancel.setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        editBinding.tvConfirm.setOnClickListener(v -> {
            String groupName = editBinding.etGroupName.getText().toString();
            // An empty name shows the hint toast and leaves the popup open.
            if (TextUtils.isEmpty(groupName)) {
                toast(getString(R.string.contact_group_name_hint1));
                return;
            }
            // editing picks rename or create. Rename needs the String tag set by showEditPopup;
            // without one nothing is sent, but the popup is still dismissed.
            if (editing) {
                final Object tag = editBinding.etGroupName.getTag();
                if (tag instanceof String) {
                    String groupGuid = (String) tag;
                    presenter.renameGroup(groupGuid, groupName);
                }
            } else {
                presenter.createGroup(groupName);
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });

        // The popup and action sheet exist only when the fragment is attached to an activity;
        // otherwise showEditPopup does nothing.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            popupWindow = new BottomPopupWindow(activity, editBinding.getRoot());
            actionSheet = new ActionSheet(activity);
        }
    }

    /**
     * 初始化列表信息
     */
    public void initList() {
        pageControl.getNbController().hide();
        pageControl.setFooterBar(new StatusPageControl(pageControl, binding.flStatus, binding.rvMineCommon));
        ViewBackgroundHelper.applyViewBackground(binding.flWatermark);
        Context context = getContext();

        binding.rvMineCommon.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is created by name through the factory pool from the groups list and the
        // context.
        adapter = (ContactMineGroupCommonAdapter) FactoryHolder.adapterPool.create("ContactMineGroupCommonAdapter", groups, context);
        // A click on a row's next icon opens the edit and delete actions for that position.
        adapter.setOnItemClickListener((adapter1, view, position) -> showItemActions(context, adapter1, view, position));
        binding.rvMineCommon.setAdapter(adapter);

        // 新增分组事件
        binding.btNewAddGroup.setOnClickListener(v -> {
            // editing is reset first, so the title reads as create and confirm calls createGroup.
            editing = false;
            showEditPopup("", "");
        });

        // 长按拖拽效果
        DragCallback dragCallback = new DragCallback();
        // Attaching the helper enables long-press drag on the list, handled by DragCallback.
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(binding.rvMineCommon);
    }


    /**
     * 点击条目后编辑和删除
     *
     * @param context  上下文对象
     * @param view     RecyclerView.Adapter子类adapter
     * @param v        被点击的控件
     * @param position 当前点击的条目位置
     */
    private void showItemActions(Context context, RecyclerView.Adapter view, View v, int position) {
        // Option index 0 is edit and index 1 is delete, matching position1 below.
        String[] options = {getString(R.string.contact_group_edit), getString(R.string.file_del)};
        actionSheet.setItems(options);
        actionSheet.setOnItemClickListener((position1, v1) -> {
            // Uses the position captured when the action sheet was opened.
            final Map<String, String> stringStringMap = groups.get(position);
            if (position1 == 1) {
                // 分组内有联系人时先确认再删除
                String addressCount = stringStringMap.get("addresscount");
                // A confirmation is asked only when the count is non-null, passes
                // PhoneNumberUtil.isValid and parses above zero. A count of "5" shows the dialog,
                // while "0" deletes right away.
                if (addressCount != null && PhoneNumberUtil.isValid(addressCount) && StringUtil.toInt(addressCount) > 0) {
                    // Without a context no dialog is shown and nothing is deleted.
                    if (context != null) {
                        DialogUtils.showConfirm(context, getString(R.string.contact_group_del_hint),
                                (di, index) -> presenter.deleteGroup(stringStringMap.get("groupguid")),
                                (di, index) -> {
                                });
                    }
                } else {
                    presenter.deleteGroup(stringStringMap.get("groupguid"));
                }
            } else if (position1 == 0) {
                // The popup opens with the current name filled in and the group guid stored as the
                // tag for the rename.
                editing = true;
                showEditPopup(stringStringMap.get("groupname"), stringStringMap.get("groupguid"));
            }
        });
        actionSheet.show();
    }

    /**
     * 数据展示
     *
     * @param list 返回的组数据
     */
    public void showGroups(List<Map<String, String>> list) {
        // Guards calls that arrive before initList or after onDestroy has nulled these fields.
        if (pageControl == null || adapter == null) {
            return;
        }
        // An empty or failed load shows the empty state. An empty load clears groups, and a
        // failed load leaves groups as it was.
        if (list == null || list.size() <= 0) {
            if (list != null) {
                groups.clear();
                adapter.notifyDataSetChanged();
            }
            // Shows the empty-list icon and text through the search controller's status view.
            pageControl.getSearchController().showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_group_empty));
        } else {
            pageControl.getSearchController().hideStatus();
            // The list is replaced in place and the adapter notified, rather than handing the
            // adapter a new list.
            groups.clear();
            groups.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 编辑/新增弹出显示
     *
     * @param groupName 插入groupName的输入框text
     * @param groupGuid 当前编辑项的groupguid,若为新增，传入""
     */
    public void showEditPopup(String groupName, String groupGuid) {
        if (popupWindow != null && editBinding != null) {
            editBinding.etGroupName.setText(groupName, TextView.BufferType.NORMAL);
            // Puts the cursor at the end of the text; the tag holds the guid, or "" when adding.
            editBinding.etGroupName.setSelection(groupName.length());
            editBinding.etGroupName.setTag(groupGuid);
            if (editing) {
                editBinding.tvTitle.setText(getString(R.string.contact_group_edit_group));
            } else {
                editBinding.tvTitle.setText(getString(R.string.org_creategroup));
            }
            // An exception while showing the popup or the keyboard is printed and swallowed. The
            // keyboard is requested with a delay of 100.
            try {
                popupWindow.showAtBottom();
                QMUIKeyboardHelper.showKeyboard(editBinding.etGroupName, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * drag事件处理
     */
    public class DragCallback extends ItemTouchHelper.Callback {
        /**
         * 设置支持的方向：上下拖拽
         *
         * @param recyclerView recyclerView
         * @param viewHolder   viewHolder
         * @return 方向标志
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag is allowed up and down. A left swipe flag is declared, but
            // isItemViewSwipeEnabled returns false, so swipe gestures do not start.
            final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.LEFT;
            return makeMovementFlags(dragFlag, swipeFlags);
        }

        /**
         * @return 设置是否支持滑动 true支持 false 不支持
         */
        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        /**
         * @return 如果为true可以拖动 ,false不能
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        // 侧边滑动
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /**
         * @param recyclerView recyclerView
         * @param source       拖动条目
         * @param target       目标条目
         * @return false
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Both positions are read from the holders at the moment of the move.
            int fromPosition = source.getAdapterPosition();//拖动条目的index
            int toPosition = target.getAdapterPosition();//拖动的目标条目的index

            // 若有默认组，默认组不能参与交换
            ContactMineGroupCommonAdapter mineAdapter = (ContactMineGroupCommonAdapter) recyclerView.getAdapter();
            // With a default group, index 0 is treated as that group, and moves from or to it are
            // refused. For example, dragging row 2 onto row 0 returns false and nothing is
            // swapped.
            if (mineAdapter != null && mineAdapter.hasDefaultGroup() && (fromPosition == 0 || toPosition == 0)) {
                return false;
            }

            // Any accepted move marks the order as changed, even if the user later drags the row
            // back.
            changed = true;
            //不同的item交换位置
            // 更新列表中的数据，以及刷新列表
            Collections.swap(groups, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            // The list is already updated here. Returning false means ItemTouchHelper does not
            // call onMoved.
            return false;
        }
    }

    /**
     * 排序有变化时保存分组排序
     *
     * @param subject subject
     */
    public void saveOrder(final ReplaySubject<Pair<Boolean, String>> subject) {
        // Nothing is sent when the order is unchanged, and the subject then gets no value from
        // here. The flag is cleared before the request, so a failed save still leaves it false.
        if (changed) {
            changed = false;
            presenter.saveGroupOrder(groups, subject);
        }
    }

    /**
     * 页面销毁，清空数据、取消订阅与监听
     */
    @Override
    public void onDestroy() {
        // After super, the flag and list are cleared and the references dropped. An EventMessage
        // with code 3132 is then posted on the default EventBus.
        super.onDestroy();
        changed = false;
        groups.clear();
        if (pageControl != null) {
            pageControl = null;
        }
        if (popupWindow != null) {
            popupWindow = null;
        }
        if (actionSheet != null) {
            actionSheet = null;
        }
        if (itemTouchHelper != null) {
            itemTouchHelper = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if(presenter != null){
            presenter = null;
        }
        EventBus.getDefault().post(new EventMessage(3132));
    }

}
