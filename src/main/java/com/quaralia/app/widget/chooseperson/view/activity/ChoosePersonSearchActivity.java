/*
 * Runs a keyword search for people inside the person chooser and lets the user pick from the
 * results. onCreate reads the chooser options, the users already chosen and the blocked ids from
 * the launch intent, using defaults for any that are missing, and binds an adapter to a single
 * OUBean whose userlist holds the current results. onNbSearch asks the contact provider for the
 * first 50 matches, drops replies for outdated keywords, marks each result against the chosen set
 * and the blocked ids, and refreshes the list. onItemChecked edits the chosen set. finish() always
 * calls returnResult, so every close path the code triggers hands that set back as RESULT_OK.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.v820.util.ViewBackgroundHelper;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.selection.SelectionHelper;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.layout.ViewLayoutKt;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class ChoosePersonSearchActivity extends CommonSearchActivity implements ChooseBaseAdapter.OnPersonCheckListener {

    /**
     * Holds the search results. Only its userlist is used: it is cleared and refilled on each
     * search, and row positions in onItemChecked index into it.
     */
    protected OUBean ouBean;

    protected ChoosePersonAdapter adapter;

    protected IChoosePerson.ChoosePersonOptions chooseBuilder;

    /**
     * Users chosen so far, kept in the order they were added. returnResult sends this set back,
     * and updateSelectState sets each row's selected flag from it.
     */
    protected LinkedHashSet<UserBean> choosedUsers;

    /**
     * Ids that can't be picked. updateSelectState checks userguid against this list, and also
     * sequenceid when the sequence-id option is on.
     */
    protected List<String> unableUserguids;
    protected Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each extra is cast to its expected type. A wrong type lands in the catch, which toasts
        // the message and leaves the field null so the defaults below apply.
        try {
            Intent data = getIntent();
            if (data.hasExtra("builder")) {
                chooseBuilder = (IChoosePerson.ChoosePersonOptions) data.getSerializableExtra("builder");
            }
            if (data.hasExtra("choosedUser")) {
                choosedUsers = (LinkedHashSet<UserBean>) data.getSerializableExtra("choosedUser");
            }
            if (data.hasExtra("unableUserguids")) {
                unableUserguids = (List<String>) data.getSerializableExtra("unableUserguids");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(e.getMessage());
        }

        // These defaults mean the rest of the class needs no null checks: options built from this
        // activity, an empty chosen set and an empty blocked list.
        if (chooseBuilder == null) {
            chooseBuilder = ChoosePersonActivity.ChoosePersonBuilder.fromActivity(this);
        }
        if (choosedUsers == null) {
            choosedUsers = new LinkedHashSet<UserBean>();
        }
        if (unableUserguids == null) {
            unableUserguids = new ArrayList<>();
        }

        ouBean = new OUBean();
        // The adapter comes from a factory pool by name and is bound to ouBean. Searches refill
        // ouBean.userlist and pass the same object back to it.
        adapter = (ChoosePersonAdapter) FactoryHolder.adapterPool.create("ChoosePersonAdapter", this, ouBean, "{ouname}");
        // Each adapter flag is set straight from one option getter. onItemChecked reads
        // isShowRecent and isMultiSelect as well, so the same flags steer both the rows and the
        // selection logic.
        adapter.setShowOuOnly(chooseBuilder.isPersonSelectable());
        adapter.setSingleSelect(chooseBuilder.isMultiSelect());
        adapter.setHideSelectBox(chooseBuilder.isShowRecent());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setCheckListener(this);

        ViewBackgroundHelper.applyControlBackground(pageControl);

        //情形:修改文字大小
        searchRecordView.tvTitle.setTextSize(14);
        ViewLayoutKt.setMarginDp(searchRecordView.tvTitle,0, Gravity.START);

        //情形:修改取消按钮
        NbTextView tvCancel = getNbViewHolder().rightTexts[0];
        tvCancel.setVisibility(View.VISIBLE);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen set goes back as RESULT_OK even on cancel. finish calls returnResult
                // again, which just writes the same extra.
                returnResult();
                finish();
            }
        });
        tvCancel.setTextColor(ContextCompat.getColor(getContext(),R.color.message_tag_blue_text));
        tvCancel.setText(R.string.cancel);


    }

    @Override
    public void onSearchViewInit() {
        super.onSearchViewInit();
        // The clear button is rewired only when all three views exist; otherwise the base
        // behaviour stays.
        if (searchRecordView != null && searchRecordView.recordContainer != null && searchRecordView.titleLayout != null) {
            searchRecordView.refresh();
            //清空前先确认
            searchRecordView.clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The positive action clears the stored records. The negative one does
                    // nothing, so dismissing the dialog keeps the history.
                    DialogUtils.showConfirm(
                            ChoosePersonSearchActivity.this,
                            getString(R.string.prompt),
                            getString(R.string.search_clear_all_data),
                            true,
                            (dialog, which1) -> searchRecordView.clearRecords(),
                            (dialog, which1) -> {}
                    );
                }
            });
        }
    }

    @Override
    public void onItemChecked(int groupPos, int childPos, boolean targetState) {
        // Picking a row saves the current keyword to the search history.
        searchRecordView.addRecord(searchKeyword);
        // groupPos indexes the flat result list directly; childPos is not used.
        UserBean userBean = ouBean.userlist.get(groupPos);
        userBean.selected = targetState;
        if (chooseBuilder.isShowRecent()) {//选择最近
            // In this mode one tap ends the screen. The user is added without the empty-guid check
            // below, and the result is returned at once.
            choosedUsers.add(userBean);
            showLoading();
            returnResult();
            finish();
        } else {
            // Rows without a userguid are never added to or removed from the set. Their selected
            // flag, set above, is reset by the next updateSelectState.
            if (TextUtils.isEmpty(userBean.userguid)) {
                return;
            }

            //先移除之前选中的
            if (chooseBuilder.isMultiSelect()) {
                // Runs only when isMultiSelect() returns true, and before the tapped user is added
                // or removed.
                SelectionHelper.removeSelectable(choosedUsers);
            }

            if (targetState) {
                choosedUsers.add(userBean);
            } else {
                choosedUsers.remove(userBean);
            }

            // Every row's flags are re-derived from the set, so other rows match whatever was
            // removed above.
            updateSelectState(adapter.getOuBean().userlist);
            adapter.notifyDataSetChanged();

            //根据是否有选中切换按钮文字
            if (choosedUsers.isEmpty()) {
                getNbViewHolder().rightTexts[0].setText(R.string.cancel);
            } else {
                getNbViewHolder().rightTexts[0].setText(R.string.confirm);
            }
        }
    }

    @Override
    public void onNbSearch(String keyword) {
        super.onNbSearch(keyword);

        // The status page and the history are hidden and the spinner is shown until the reply
        // arrives.
        pageControl.getStatusPage().hide();
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        searchRecordView.setVisibility(View.GONE);

        Map<String, String> param = new HashMap<String, String>();
        // The contact version picks both the server method and the array key read from the reply:
        // userlist for one, infolist for the other.
        boolean hasOu = AppConfig2.getContactVersion() == 8;
        if (hasOu) {
            param.put("method", "searchOuAndUserByCondition");
        } else {
            param.put("method", "searchContactsWithKeyword");
        }
        param.put("photourl_optimize", "1");
        // Only the first page, of up to 50 matches, is requested; no further pages are loaded.
        param.put("currentpageindex", "1");
        param.put("pagesize", "50");
        param.put("keyword", keyword);

        PluginRouter.getInstance().dispatch(getContext(), "contact.provider.serverOperation", param, new ResponseCallback() {
            @Override
            public void onResponse(Object responseBean) {
                JsonObject jsonObject = (JsonObject) responseBean;
                // Replies for a keyword that is no longer current are dropped, so a slow earlier
                // search can't overwrite newer results. Example: typing a, then ab, sends two
                // requests; if the reply for a arrives last, searchKeyword is ab and that reply is
                // ignored.
                if (TextUtils.equals(keyword, searchKeyword)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);

                    List<UserBean> userlist;

                    if (hasOu) {
                        userlist = gson.fromJson(jsonObject.getAsJsonArray("userlist"), new TypeToken<List<UserBean>>() {
                        }.getType());
                    } else {
                        userlist = gson.fromJson(jsonObject.getAsJsonArray("infolist"), new TypeToken<List<UserBean>>() {
                        }.getType());
                    }

                    // A missing array is treated as a failure. The keyword check inside onFailure
                    // passes because the keyword is the same.
                    if (userlist == null) {
                        onFailure(-1, getString(R.string.wpl_warn_data_error), null);
                        return;
                    }

                    // Flags are set before the list is shown, so users already chosen appear
                    // checked.
                    updateSelectState(userlist);

                    // The list is refilled in place, so the adapter keeps the same OUBean.
                    ouBean.userlist.clear();
                    ouBean.userlist.addAll(userlist);
                    adapter.refreshItems(ouBean);
                    adapter.setKeyword(searchKeyword);
                    adapter.notifyDataSetChanged();

                    if (ouBean.userlist.isEmpty()) {
                        pageControl.getStatusPage().showEmpty(R.mipmap.img_person_none_bg, getString(R.string.search_no_result));
                    } else {
                        pageControl.getStatusPage().hide();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject resultObject) {
                // Failures for an outdated keyword are ignored in the same way as replies.
                if (TextUtils.equals(keyword, searchKeyword)) {
                    progressView.setVisibility(View.GONE);
                    pageControl.getStatusPage().showEmpty(R.mipmap.img_person_none_bg, getString(R.string.search_no_result));
                    toast(errorMsg);
                }
            }
        });
    }

    /**
     * Sets selected from membership in choosedUsers, and canSelect from the blocked ids. With the
     * sequence-id option a user also needs a non-empty sequenceid. Example: with blocked list
     * ["g1"] and a user whose guid is g2 and whose sequenceid is empty, canSelect is false with
     * the option and true without it.
     */
    public void updateSelectState(Collection<UserBean> userlist) {
        for (UserBean userBean : userlist) {
            userBean.selected = choosedUsers.contains(userBean);

            if (chooseBuilder.isShowSequenceId()) {
                userBean.canSelect = !unableUserguids.contains(userBean.userguid) && !unableUserguids.contains(userBean.sequenceid) && !TextUtils.isEmpty(userBean.sequenceid);
            } else {
                userBean.canSelect = !unableUserguids.contains(userBean.userguid);
            }
        }
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();

        // Clearing the search empties the shared result list; the status page is not changed here.
        progressView.setVisibility(View.GONE);
        ouBean.userlist.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNbRight(View childView, int position) {
        // Closes through finish, which returns the current chosen set.
        super.onNbRight(childView, position);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Overridden so that any path calling finish sends the chosen set back.
        returnResult();
        super.finish();
    }

    public void returnResult() {
        // Reuses the launching intent, so the caller gets its own extras back together with
        // choosedUser.
        Intent intent = getIntent();
        intent.putExtra("choosedUser", choosedUsers);
        setResult(Activity.RESULT_OK, intent);
    }

    public static void start(Activity context, IChoosePerson.ChoosePersonOptions chooseOptions, LinkedHashSet<UserBean> choosedUsers,
                             ArrayList<String> unableUserguids, int requesrCode, String speech) {
        // The extra keys match the ones onCreate reads. The request code is passed on to
        // navigation.
        PageRouter.getsInstance()
                .build("/activity/choosepersonsearch")
                .withSerializable("builder", chooseOptions)
                .withSerializable("choosedUser", choosedUsers)
                .withSerializable("unableUserguids", unableUserguids)
                .withSerializable("searchType", "")
                .withString("showSpeech", speech)
                .navigation(context, requesrCode);
    }
}
