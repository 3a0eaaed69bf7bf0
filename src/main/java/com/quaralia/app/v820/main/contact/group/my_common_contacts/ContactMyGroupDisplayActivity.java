/*
 * Shows the members of one contact group and offers add, rename and delete actions, handing every
 * server call to ContactMyGroupDisplayPresenter. onCreate reads the group id and default flag from
 * the Intent and builds the navigation bar, popup menu and bottom rename sheet. It then creates
 * the presenter and starts the member load. The presenter calls back into showContactData, which
 * caches the list for the delete check and item clicks, then adds a list view or shows the
 * empty-state page. Adding members goes through the person chooser and onActivityResult, and
 * onDestroy releases the presenter so late callbacks find no activity.
 */
package com.quaralia.app.v820.main.contact.group.my_common_contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.databinding.PopupGroupEditBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.app.v820.widget.BottomPopupWindow;
import com.quaralia.app.v820.widget.contact.ContactRecyclerView;
import com.quaralia.app.v820.widget.contact.OA_ContactSortAdapter;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.core.util.AppContext;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.baseactivity.control.StatusPageControl;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import java.util.List;
import java.util.Map;

public class ContactMyGroupDisplayActivity extends FrmBaseActivity {
    /**
     * 分组的ID
     */
    private String  groupGuid;
    /**
     * 分组名称
     */
    public String  title;
    private boolean isDefault;
    private QMUIPopup popupMenu;
    private BottomPopupWindow moreDialog;
    /**
     * 底部修改名称对话框的视图
     */
    private PopupGroupEditBinding binding;

    private ContactMyGroupDisplayPresenter presenter;
    private ContactData                    contactData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty extra becomes "", so the rename and delete requests never receive
        // null from this field.
        groupGuid = TextUtils.isEmpty(getIntent().getStringExtra("groupguid")) ? "" : getIntent().getStringExtra("groupguid");
        // Only the exact string "1" marks the default group, which later limits the popup menu to
        // the add-people row.
        isDefault = TextUtils.equals(getIntent().getStringExtra("isdefault"), "1");
        // initPopupMenu reads isDefault, so the flag must be set first; the presenter is created
        // after the views and dialogs because its callbacks use them.
        initNavigation();
        initPopupMenu();
        initMoreDialog();
        presenter = createPresenter();
        // initGroupGuid must run before loadGroupMembers, otherwise the presenter sends an empty
        // group id.
        presenter.initGroupGuid();
        presenter.loadGroupMembers();
    }

    public ContactMyGroupDisplayPresenter createPresenter() {
        return (ContactMyGroupDisplayPresenter) FactoryHolder.presenterPool.create("ContactMyGroupDisplayPresenter", pageControl, this);
    }

    /**
     * 初始化底部对话框
     */
    public void initMoreDialog() {
        // The sheet is inflated without a parent and hosted by BottomPopupWindow; the binding is
        // kept so the confirm handler can read the typed name.
        binding = PopupGroupEditBinding.inflate(LayoutInflater.from(getContext()), null, false);
        binding.tvTitle.setText(getString(R.string.contact_group_edit_group));
        binding.tvCancel.setOnClickListener(this::onCancelClick);
        binding.tvConfirm.setOnClickListener(this::onConfirmNameClick);
        moreDialog = new BottomPopupWindow(getActivity(), binding.getRoot());
    }

    //点击取消
    private void onCancelClick(View v) {
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
    }

    //点击确认
    private void onConfirmNameClick(View v) {
        // The name is sent as typed, even when empty; the sheet closes as soon as the request
        // starts, before the server answers.
        String rename = binding.etGroupName.getText().toString();
        presenter.renameGroup(groupGuid, rename);
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
    }

    /**
     * 初始化QMUI的PopMenu
     */
    public void initPopupMenu() {
        //获取视图
        View inflate = View.inflate(pageControl.getContext(), R.layout.layout_contact_pop, null);
        // Fixes the menu content at 120dp wide; the same width is read back when the QMUIPopup is
        // constructed below.
        inflate.setLayoutParams(new FrameLayout.LayoutParams(QMUIDisplayHelper.dp2px(AppContext.getApplication(), 120), ViewGroup.LayoutParams.WRAP_CONTENT));
        final LinearLayout linItem1 = inflate.findViewById(R.id.lin_item1);
        final ImageView ivItem1 = inflate.findViewById(R.id.iv_item1);
        final TextView tvItem1 = inflate.findViewById(R.id.tv_item1);
        final LinearLayout linItem2 = inflate.findViewById(R.id.lin_item2);
        final ImageView ivItem2 = inflate.findViewById(R.id.iv_item2);
        final TextView tvItem2 = inflate.findViewById(R.id.tv_item2);
        final LinearLayout linItem3 = inflate.findViewById(R.id.lin_item3);
        final ImageView ivItem3 = inflate.findViewById(R.id.iv_item3);
        final TextView tvItem3 = inflate.findViewById(R.id.tv_item3);
        final LinearLayout linItem4 = inflate.findViewById(R.id.lin_item4);
        final View line1 = inflate.findViewById(R.id.line1);
        final View line2 = inflate.findViewById(R.id.line2);
        final View line3 = inflate.findViewById(R.id.line3);
        // Menu rows show text only, so every row's icon is hidden.
        ivItem1.setVisibility(View.GONE);
        ivItem2.setVisibility(View.GONE);
        ivItem3.setVisibility(View.GONE);

        // For the default group only the add-people row stays, and rename, delete and the first
        // divider are hidden. Other groups show the first three rows with the first divider.
        if (isDefault) {
            linItem1.setVisibility(View.VISIBLE);
            linItem2.setVisibility(View.GONE);
            linItem3.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else {
            linItem1.setVisibility(View.VISIBLE);
            linItem2.setVisibility(View.VISIBLE);
            linItem3.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        }

        // The fourth row and the last two dividers are hidden for both kinds of group.
        linItem4.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);

        //设置名称
        tvItem1.setText(getString(R.string.contact_group_add_people));
        tvItem2.setText(getString(R.string.contact_group_modify_name));
        tvItem3.setText(getString(R.string.contact_group_del));

        //为视图添加监听
        linItem1.setOnClickListener(this::onAddPeopleClick);
        linItem2.setOnClickListener(this::onModifyNameClick);
        linItem3.setOnClickListener(this::onDeleteClick);

        //设置Pop的样式
        popupMenu = new QMUIPopup(pageControl.getContext(), inflate.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        // The negative offset moves the popup 10dp up toward the anchor when it opens below it.
        popupMenu.offsetYIfBottom(QMUIDisplayHelper.dp2px(pageControl.getContext(), -10));
        popupMenu.view(inflate);
    }

    //添加成员
    private void onAddPeopleClick(View v) {
        popupMenu.dismiss();
        // Request code 1 is the value onActivityResult checks before adding the chosen people.
        choosePersonForResult(1);
    }

    //修改分组名称
    private void onModifyNameClick(View v) {
        popupMenu.dismiss();
        // Prefills the field with the current title, or the default group label when the Intent
        // gave none.
        binding.etGroupName.setText(TextUtils.isEmpty(title) ? getString(R.string.contact_my_group1) : title, TextView.BufferType.NORMAL);
        try {
            // A failure to show the sheet is logged and swallowed, so the keyboard request below
            // still runs.
            moreDialog.showAtBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
        QMUIKeyboardHelper.showKeyboard(binding.etGroupName, 100);
    }

    //删除分组
    private void onDeleteClick(View v) {
        popupMenu.dismiss();
        //分组中有成员时需确认后再删除
        if (null != contactData) {
            if (contactData.getList() != null && !contactData.getList().isEmpty()) {
                DialogUtils.showConfirm(getContext(), getString(R.string.contact_group_del_hint), this::onConfirmDelete, ContactMyGroupDisplayActivity::onCancelDelete);
            } else {
                presenter.deleteGroup(groupGuid);
            }
        } else {
            presenter.deleteGroup(groupGuid);
        }
    }

    /**
     * Cancel only closes the dialog; no request is sent.
     */
    private static void onCancelDelete(DialogInterface dialog, int which) {

    }

    private void onConfirmDelete(DialogInterface dialog, int which) {
        presenter.deleteGroup(groupGuid);
    }


    public void initNavigation() {
        ViewBackgroundHelper.applyControlBackground(pageControl);
        // A full-size FrameLayout added to the content's parent hosts the status page, which
        // showContactData uses for the empty state.
        FrameLayout root = (FrameLayout) pageControl.getContentLayout().getParent();
        FrameLayout footer = new FrameLayout(this);
        footer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(footer);
        //添加状态页
        pageControl.setFooterBar(new StatusPageControl(pageControl, footer, null));
        // Kept in the title field so the rename sheet can prefill the current name.
        title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.contact_my_group1) : title);
        // 添加搜索
        NbImageView nbSearch = createNavButton(1, R.mipmap.nav_btn_search);
        nbSearch.setOnClickListener(ContactMyGroupDisplayActivity::openSearch);
        // 添加更多
        NbImageView nbMore = createNavButton(0, R.mipmap.nav_btn_more);
        nbMore.setOnClickListener(v -> {
            showMoreMenu(nbMore, v);
        });
        pageControl.getNbBar().show();
    }

    private static void openSearch(View view) {
        PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).withInt("TAG", -1).navigation();
    }

    /**
     * 展示更多菜单
     *
     * @param nbMore 更多
     * @param v      视图View
     */
    private void showMoreMenu(NbImageView nbMore, View v) {
        popupMenu.show(nbMore);
    }

    /**
     * 创建按钮
     *
     * @param position 位置
     * @param iconRes  图片资源
     * @return 按钮
     */
    public NbImageView createNavButton(int position, int iconRes) {
        pageControl.getNbBar().show();
        // Reuses an existing slot of the view holder's rightIcons array instead of creating a
        // view, so position must be a valid index into it.
        NbImageView button = getNbViewHolder().rightIcons[position];
        button.setVisibility(View.VISIBLE);
        button.setImageResource(iconRes);
        return button;
    }

    /**
     * 展示联系人数据
     *
     * @param data 联系人数据
     */
    public void showContactData(ContactData data) {
        // Stored before any checks, so a null or empty result also clears the list that delete and
        // item clicks rely on.
        contactData = data;
        // Only a non-null, non-empty list hides the status page and builds the list; anything else
        // shows the empty-state image and text.
        if (data != null && data.getList() != null && data.getList().size() != 0) {
            pageControl.getStatusPage().hide();
            if (pageControl != null) {
                View v = (View) pageControl.getContentLayout().getParent();
                if (v instanceof FrameLayout) {
                    // A new list view is created and added to the frame on every call that has
                    // members, for example after the first load and again after each reload that
                    // follows adding members.
                    final ContactRecyclerView layout = new ContactRecyclerView(this, contactData);
                    layout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    //隐藏顶部标题
                    layout.getLlTopTitle().setVisibility(View.GONE);
                    //设置适配器
                    OA_ContactSortAdapter adapter = (OA_ContactSortAdapter) FactoryHolder.adapterPool.create("OA_ContactSortAdapter", pageControl.getContext(), contactData == null ? new ContactData() : contactData);
                    layout.getRecycler().setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
                    layout.getRecycler().setHasFixedSize(true);
                    layout.getRecycler().setAdapter(adapter);
                    adapter.setOnItemClickListener(this::onContactItemClick);
                    ((FrameLayout) v).addView(layout);
                }
            }
        } else {
            pageControl.getStatusPage()
                    .showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_department_empty));
        }
    }

    private void onContactItemClick(int pos) {
        if (contactData != null) {
            List<ContactData.ListBean> list = contactData.getList();
            if (list != null) {
                // pos is the adapter position; it indexes the same list object the adapter was
                // built with.
                ContactData.ListBean bean = list.get(pos);
                if (bean != null) {
                    // Opens the person detail page and passes the member's objectguid as the
                    // "userguid" extra.
                    PageRouter.getsInstance()
                            .build("/activity/contactPeopleDetailActivity")
                            .withString("userguid", bean.getObjectguid())
                            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                            .navigation();
                }
            }
        }
    }

    /**
     * 选择人员
     *
     * @param requestCode 请求码
     */
    private void choosePersonForResult(int requestCode) {
        ChoosePersonActivity.ChoosePersonBuilder.fromActivity(this).launchForResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or any other request code, sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                List<Map<String, String>> selValueName = null;
                if (data != null) {
                    try {
                        Gson gson = new Gson();
                        // resultData is read as a JSON array of string maps; malformed JSON is
                        // logged and treated as no selection.
                        selValueName = gson.fromJson(data.getStringExtra("resultData"), new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Joins the userguid values with ";" and no trailing separator. For example, picks
                // u1, u2 and u3 give "u1;u2;u3". With no selection the empty string is still sent,
                // and the request re-reads groupguid from the Intent instead of using the
                // defaulted field.
                StringBuilder userguidsbuilder = new StringBuilder();
                if (selValueName != null) {
                    for (int i = 0; i < selValueName.size(); i++) {
                        Map<String, String> map = selValueName.get(i);
                        if (i == selValueName.size() - 1) {
                            userguidsbuilder.append(map.get("userguid"));
                        } else {
                            userguidsbuilder.append(map.get("userguid"));
                            userguidsbuilder.append(";");
                        }
                    }
                }
                //插入成员
                presenter.addGroupMember(getIntent().getStringExtra("groupguid"), userguidsbuilder.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing the presenter disposes its pending list build and nulls its references, so
        // server answers that arrive later skip the view updates for this activity.
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (pageControl != null) {
            pageControl.showLoading();
            pageControl = null;
        }
        if (popupMenu != null) {
            popupMenu = null;
        }
        if (moreDialog != null) {
            moreDialog = null;
        }
        if (contactData != null) {
            contactData = null;
        }
    }
}
