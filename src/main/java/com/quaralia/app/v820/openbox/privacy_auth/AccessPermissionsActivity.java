/*
 * Lists permission explanations, each checked by default, and lets the user agree or leave. The
 * agree button is clickable only while every row stays checked, which onPermissionToggled tracks
 * from the adapter's callbacks. Agreeing requests the phone and storage permissions if needed,
 * then navigateNext goes to the init page when the stored version matches the current one, or to
 * the guide with isInitData otherwise. Disagreeing just finishes the activity.
 */
package com.quaralia.app.v820.openbox.privacy_auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.common.AppConfig;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Deprecated
public class AccessPermissionsActivity extends FrmBaseActivity implements View.OnClickListener {

    /**
     * Each map has the keys "icon" (a drawable id), "name" and "hint", which PermissionAdapter
     * reads.
     */
    private List<Map<String, Object>> permissionItems;
    private Context context;

    private Button agreeButton;
    private TextView disagreeButton;

    RecyclerView permissionList;

    private PermissionAdapter adapter;
    /**
     * Holds the positions of rows that are currently unchecked; empty means every row is agreed.
     */
    private LinkedList<Integer> selectedPositions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_access_permissions_activity);

        context = this;
        // The data must exist before initViews hands it to the adapter.
        initPermissionData();
        initViews();
    }


    public void initPermissionData() {
        permissionItems = new ArrayList<>();
        Map<String, Object> item1 = new HashMap<>();
        item1.put("icon", R.mipmap.permissions_icon);
        item1.put("name", "内存权限");
        item1.put("hint", "这里是描述信息，这里是描述信息,这里是描述信息,这里是描述信息,这里是描述信息这里是描述信息,这里是描述信息");
        permissionItems.add(item1);

        Map<String, Object> item2 = new HashMap<>();
        item2.put("icon", R.mipmap.permissions_icon);
        item2.put("name", "状态权限");
        item2.put("hint", "这里是描述信息，这里是描述信息");
        permissionItems.add(item2);

        Map<String, Object> item3 = new HashMap<>();
        item3.put("icon", R.mipmap.permissions_icon);
        item3.put("name", "内存权限");
        item3.put("hint", "这里是描述信息，这里是描述信息");
        permissionItems.add(item3);
    }


    public void initViews() {
        pageControl.getNbBar().hide();

        selectedPositions = new LinkedList<>();

        permissionList = findViewById(R.id.rv_permission_content);
        agreeButton = findViewById(R.id.btn_agree);
        disagreeButton = findViewById(R.id.bt_nogree);

        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);

        // The pool creates the adapter by key, so "PermissionAdapter" must map to that class or
        // the cast throws.
        adapter = (PermissionAdapter) FactoryHolder.adapterPool.create("PermissionAdapter", this);
        adapter.setItems(permissionItems);
        adapter.setOnItemCheckListener((position, isAgree) -> onPermissionToggled(position, isAgree));

        permissionList.setLayoutManager(new LinearLayoutManager(this));
        permissionList.setAdapter(adapter);
    }

    private void onPermissionToggled(int position, boolean isAgree) {
        if (isAgree) {
            // The index is looked up first because remove(int) removes by index, not by value.
            int index = selectedPositions.indexOf(position);
            if (index != -1) {
                selectedPositions.remove(index);
            }
        } else {
            // The adapter flips a row on each tap, so a position is added at most once before it
            // is removed again.
            selectedPositions.add(position);
        }

        // Example: unchecking row 1 gives [1], so the button turns grey and unclickable; checking
        // it again empties the list and the button turns blue and clickable.
        if (selectedPositions.isEmpty()) {
            agreeButton.setClickable(true);
            agreeButton.setBackgroundResource(R.drawable.wpl_tb_agree_blue);
        } else {
            agreeButton.setClickable(false);
            agreeButton.setBackgroundResource(R.drawable.wpl_bt_agree_grey);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == agreeButton) {
            // The button is unclickable while any row is unchecked, so reaching this branch means
            // all rows are checked.
            requestStoragePermission();
        } else if (view == disagreeButton) {
            finish();
        }
    }

    public void requestStoragePermission() {
        // If the permissions are already granted, the dialog is skipped and navigation goes on at
        // once.
        if (!PermissionHelper.isGranted(context, AppConfig.PHONE_AND_STORAGE_PERMISSIONS)) {
            PermissionHelper.requestPermissions(context, AppConfig.PHONE_AND_STORAGE_PERMISSIONS, PermissionHelper.storageRequestCode);
        } else {
            navigateNext();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionHelper.storageRequestCode) {
            try {
                // Checks the permissions reported in the result. A denial leaves the user on this
                // page, and an IllegalArgumentException is printed without navigating.
                if (PermissionHelper.isGranted(context, permissions)) {
                    navigateNext();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void navigateNext() {
        //旧版本保存
        String old_version = ConfigStorage.INSTANCE.getString("current_version");
        String version = ActivityUtil.getVersionName(this);

        // Example: stored "2.1" and current "2.1" go to the init page; an empty or different value
        // shows the guide with isInitData true, so GuidePresenter runs initInfo.
        if (!TextUtils.isEmpty(old_version) && TextUtils.equals(old_version, version)) {
            PageRouter.getsInstance().build("/activity/initActivity").navigation();
        } else {
            PageRouter.getsInstance().build("/activity/guideActivity").withBoolean("isInitData", true).navigation();
        }
        finish();
        // Called after finish so this page slides out to the left while the next one slides in
        // from the right.
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right,
                com.quaralia.ui.R.anim.frm_slide_out_to_left);
    }
}
