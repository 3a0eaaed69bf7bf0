/*
 * Shows the people, organisational units and chat groups already chosen elsewhere, lets the user
 * drag people into a new order, delete entries or clear everything, and hands the edited lists
 * back as the activity result. The static go method sends the options and three LinkedHashSets
 * through a routed navigation. initData unpacks them into four lists, splitting chat groups by
 * whether they carry a group id, and builds one adapter per list; initView must run afterwards
 * because it attaches those adapters and reads the options. Deletions and the clear action both
 * end in updateEmptyState, and saveResult writes the lists into the launching intent on back press
 * and on finish.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.databinding.ActivityChooseOrderBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderOuAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderPersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.selection.ItemMoveCallback;
import com.quaralia.app.widget.chooseperson.selection.SelectionHelper;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.recyclerview.DividerItemDecoration;
import com.quaralia.ui.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Screen that edits an existing selection rather than making a new one; every list it shows is
 * written back unchanged in type as an ArrayList.
 */
public class ChooseOrderActivity extends FrmBaseActivity {

    protected IChoosePerson.ChoosePersonOptions builder;
    protected ArrayList<OUBean> ous = new ArrayList<>();
    protected ArrayList<UserBean> users = new ArrayList<>();
    protected ArrayList<ChatGroupBean> groups = new ArrayList<>();
    /**
     * Chat groups whose groupid is null or empty are kept here, apart from groups, so each kind
     * gets its own list and title; saveResult merges them back into groups.
     */
    protected ArrayList<ChatGroupBean> tempGroups = new ArrayList<>();

    private ChooseOrderPersonAdapter personAdapter;
    private ChooseOrderOuAdapter ouAdapter;
    private ChooseOrderChatGroupAdapter tempGroupAdapter;
    /**
     * Both chat group adapters come from the same factory key and differ only in the list they are
     * given.
     */
    private ChooseOrderChatGroupAdapter groupAdapter;

    protected ActivityChooseOrderBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChooseOrderBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Order matters: initView reads builder and attaches the adapters, both of which are set
        // in initData.
        initData();
        initView();
    }

    public void initView() {
        if (builder.isPersonSelectable()) {
            setTitle(getString(R.string.choose_ou_checked));
        } else {
            setTitle(getString(R.string.choose_person_checked));
        }
        // The first right-hand slot of the navigation bar becomes the clear button, and its taps
        // arrive in onNbRight.
        NbTextView clearBtn = getNbViewHolder().rightTexts[0];
        clearBtn.setText(getString(R.string.clear));
        clearBtn.setVisibility(View.VISIBLE);
        clearBtn.setTextColor(ContextCompat.getColor(getContext(),R.color.login_black_2E3033));
        ViewLayoutKt.setMarginDp(clearBtn, 13, Gravity.END);

        // Each list's layout manager refuses vertical scrolling, so none of the four lists scrolls
        // on its own.
        binding.ouList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.ouList.setAdapter(ouAdapter);

        binding.tempGroupList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.tempGroupList.setAdapter(tempGroupAdapter);

        binding.groupList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        binding.groupList.setAdapter(groupAdapter);


        binding.personList.addItemDecoration(new DividerItemDecoration());
        // 限制item的view大小变化，不会因为adapter的大小变化而变化自身大小
        binding.personList.setHasFixedSize(true);
        binding.personList.setNestedScrollingEnabled(false);
        binding.personList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        binding.personList.setAdapter(personAdapter);
        // Drag-to-move is attached only to the person list, and the callback is given the same
        // users list the adapter was created with.
        ItemTouchHelper.Callback callback = new ItemMoveCallback<>(users, personAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(binding.personList);

        // Sets the section titles for the initial data; with all four lists empty this already
        // shows the empty status page.
        updateEmptyState();

        ViewBackgroundHelper.applyControlBackground(pageControl);
    }

    public void initData() {
        try {
            Intent intent = getIntent();
            // Callers using go always supply this extra; without it the options are rebuilt from
            // this activity by ChoosePersonBuilder.
            if (intent.hasExtra("builder")) {
                builder = (IChoosePerson.ChoosePersonOptions) intent.getSerializableExtra("builder");
            } else {
                builder = ChoosePersonActivity.ChoosePersonBuilder.fromActivity(this);
            }
            if (intent.hasExtra("choosedUser")) {
                // The extras are read as LinkedHashSets, matching what go sends, and copied into
                // ArrayLists so their insertion order becomes the display order.
                LinkedHashSet<UserBean> userList = (LinkedHashSet<UserBean>) intent.getSerializableExtra("choosedUser");
                users.addAll(userList);
            }
            if (intent.hasExtra("choosedOu")) {
                LinkedHashSet<OUBean> ouList = (LinkedHashSet<OUBean>) intent.getSerializableExtra("choosedOu");
                ous.addAll(ouList);
            }
            // The key spelling must match go and saveResult exactly. Example: a bean with groupid
            // "" or null goes to tempGroups, one with groupid "g1" goes to groups.
            if (intent.hasExtra("choosedCHatGroup")) {
                LinkedHashSet<ChatGroupBean> groupList = (LinkedHashSet<ChatGroupBean>) intent.getSerializableExtra("choosedCHatGroup");
                for (ChatGroupBean bean : groupList) {
                    if (TextUtils.isEmpty(bean.groupid)) {
                        tempGroups.add(bean);
                    } else {
                        groups.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading extras, such as a ClassCastException from an extra of
            // another type, is printed and shown as a toast; lists keep whatever was added before
            // the failure.
            e.printStackTrace();
            ToastUtil.showShort(e.getMessage());
        }

        // One listener is shared by all four adapters; after any reported deletion it only
        // recalculates titles and the empty state.
        ChooseOrderBaseAdapter.OnItemDeleteListener deleteListener = new ChooseOrderBaseAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(RecyclerView.ViewHolder viewHolder, int position) {
                updateEmptyState();
            }
        };

        // Adapters are built through the factory pool by string key and cast to their concrete
        // type, each receiving the activity's own list.
        personAdapter = (ChooseOrderPersonAdapter) FactoryHolder.adapterPool.create("ChooseOrderPersonAdapter", this, users);
        personAdapter.setDeleteListener(deleteListener);

        ouAdapter = (ChooseOrderOuAdapter) FactoryHolder.adapterPool.create("ChooseOrderOuAdapter", this, ous);
        // The OU adapter is told to hide its count whenever the options allow selecting persons.
        ouAdapter.setHideCount(builder.isPersonSelectable());
        ouAdapter.setDeleteListener(deleteListener);

        tempGroupAdapter = (ChooseOrderChatGroupAdapter) FactoryHolder.adapterPool.create("ChooseOrderChatGroupAdapter", this, tempGroups);
        tempGroupAdapter.setDeleteListener(deleteListener);

        groupAdapter = (ChooseOrderChatGroupAdapter) FactoryHolder.adapterPool.create("ChooseOrderChatGroupAdapter", this, groups);
        groupAdapter.setDeleteListener(deleteListener);
    }

    /**
     * Each section title is shown only while its list is non-empty. Example: ous empty and users
     * holding two entries hides ouTitle but shows personTitle and personDivider.
     */
    public void updateEmptyState() {
        if (ous.size() <= 0) {
            binding.ouTitle.setVisibility(View.GONE);
        } else {
            binding.ouTitle.setVisibility(View.VISIBLE);
        }
        if (groups.size() <= 0) {
            binding.groupTitle.setVisibility(View.GONE);
        } else {
            binding.groupTitle.setVisibility(View.VISIBLE);
        }
        if (tempGroups.size() <= 0) {
            binding.tempGroupTitle.setVisibility(View.GONE);
        } else {
            binding.tempGroupTitle.setVisibility(View.VISIBLE);
        }

        if (users.size() <= 0) {
            binding.personTitle.setVisibility(View.GONE);
            binding.personDivider.setVisibility(View.GONE);
        } else {
            binding.personTitle.setVisibility(View.VISIBLE);
            binding.personDivider.setVisibility(View.VISIBLE);
        }

        // Only when all four lists are empty is the status page switched to the empty image and
        // message.
        if (ous.size() <= 0 && users.size() <= 0 && groups.size() <= 0 && tempGroups.size() <= 0) {
            binding.personTitle.setVisibility(View.GONE);
            binding.personDivider.setVisibility(View.GONE);
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, pageControl.getContext().getString(R.string.choose_person_empty));
        }
    }

    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        // Clearing happens only after the user confirms; the null argument means dismissing the
        // dialog does nothing.
        DialogUtils.showConfirm(this, getString(R.string.confirm), getString(R.string.choose_person_confrim_clear), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // All four lists are changed first, then titles are refreshed and every adapter
                // redraws fully, since the lists may have changed in any position.
                SelectionHelper.removeSelectable(users);
                SelectionHelper.removeSelectable(ous);
                SelectionHelper.removeSelectable(groups);
                SelectionHelper.removeSelectable(tempGroups);
                updateEmptyState();
                personAdapter.notifyDataSetChanged();
                ouAdapter.notifyDataSetChanged();
                tempGroupAdapter.notifyDataSetChanged();
                groupAdapter.notifyDataSetChanged();
            }
        }, null);
    }

    @Override
    public void onBackPressed() {
        // The result is stored before the default back handling closes the screen, which may also
        // call finish and so run saveResult a second time.
        saveResult();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        saveResult();
        super.finish();
    }

    /**
     * Safe to call more than once: removeAll before addAll stops duplicates. Example: groups [A]
     * and tempGroups [T] give [A, T] on the first call, and a second call removes T and adds it
     * again, still [A, T].
     */
    public void saveResult() {
        groups.removeAll(tempGroups);
        groups.addAll(tempGroups);
        Intent intent = getIntent();
        // The caller receives ArrayLists under the same keys it used to send LinkedHashSets.
        intent.putExtra("choosedUser", users);
        intent.putExtra("choosedOu", ous);
        intent.putExtra("choosedCHatGroup", groups);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * ops holds the chosen chat groups; requestCode is passed to navigation so the caller can
     * match the RESULT_OK result set by saveResult.
     */
    public static void go(final Activity context, IChoosePerson.ChoosePersonOptions builder, LinkedHashSet<UserBean> users, LinkedHashSet<OUBean> ous, LinkedHashSet<ChatGroupBean> ops, int requestCode) {
        PageRouter.getsInstance().build("/activity/chooseorder")
                .withSerializable("builder", builder)
                .withSerializable("choosedUser", users)
                .withSerializable("choosedOu", ous)
                .withSerializable("choosedCHatGroup", ops)
                .navigation(context, requestCode);
    }
}
