/*
 * Builds a list of tip rows under a title, both chosen by the ways intent extra, which defaults to
 * 1. The admin name and phone come from ConfigStorage. For ways 4 and 5 an extra row shows them,
 * with a dial button when a phone is stored. Both close buttons finish with result 101, and
 * results for request 1001 are forwarded to the caller.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.databinding.LoginWaysTipBinding;
import com.quaralia.app.widget.view.OtherLoginWayTipItemView;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.FrmFunDelegatorUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginWaysTipActivity extends FrmBaseActivity {

    protected LoginWaysTipBinding binding;
    /**
     * The values handled are 2, 3, 4 and 5. Any other value, including the default 1, gets three
     * tips and keeps the layout's title.
     */
    protected int ways = 1;
    protected String loginId = "";

    protected String adminName = "";
    protected String adminPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginWaysTipBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        initData();
        initView();
        initListener();
    }

    public void initData() {
        // The admin values are read only when the intent is non-null; otherwise they stay empty.
        if (pageControl.getActivity().getIntent() != null) {
            ways = pageControl.getActivity().getIntent().getIntExtra("ways", 1);
            loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
            adminName = ConfigStorage.INSTANCE.getString("admin");
            adminPhone = ConfigStorage.INSTANCE.getString("adminphone");
        }
    }

    /**
     * 导航栏左侧按钮及提示列表
     */
    public void initView() {
        pageControl.getNbBar().hideBackIcon();
        pageControl.getNbBar().getViewHolder().leftIcon1.setVisibility(View.VISIBLE);
        pageControl.getNbBar().getViewHolder().leftIcon1.setImageResource(R.mipmap.img_exit_nav_btn);
        pageControl.getNbBar().getViewHolder().leftIcon1.setOnClickListener(this::onNavCloseClick);

        // Icons are picked by row position, so a list can have at most three rows. The "phone" row
        // takes no icon from this array.
        int[] icons = new int[]{
                R.mipmap.login_ways_tip_icon_one,
                R.mipmap.login_ways_tips_icon_two,
                R.mipmap.login_ways_tips_icon_three
        };
        List<String> itemList = new ArrayList<>();
        if (ways == 3) {
            binding.tvTitle.setText(getString(R.string.phone_unbind));
            itemList.add(getString(R.string.check_phone));
            itemList.add(getString(R.string.change_other_login_way));
        } else if (ways == 4) {
            binding.tvTitle.setText(getString(R.string.choose_deal_ways));
            itemList.add(getString(R.string.change_pwd_by_admin));
            if (!TextUtils.isEmpty(adminName) || !TextUtils.isEmpty(adminPhone)) {
                // "phone" is a marker, not display text. It is added when either the admin name or
                // phone is set, and the loop below renders it as the admin contact row.
                itemList.add("phone");
            }
        } else if (ways == 5) {
            binding.tvTitle.setText(getString(R.string.choose_deal_ways_findpwd));
            itemList.add(getString(R.string.change_pwd_by_admin));
            if (!TextUtils.isEmpty(adminName) || !TextUtils.isEmpty(adminPhone)) {
                itemList.add("phone");
            }
        } else if (ways == 2) {
            binding.tvTitle.setText(R.string.login_no_face_tip);
            itemList.add(getString(R.string.change_other_login_way));
            itemList.add(getString(R.string.retry_after_edit_personal_info));
        } else {
            // Default case: the title is left as laid out and three rows fill the icon array
            // exactly.
            itemList.add(getString(R.string.change_other_login_way));
            itemList.add(getString(R.string.retry_after_edit_personal_info));
            itemList.add(getString(R.string.change_pwd_by_admin));
        }
        for (int i = 0; i < itemList.size(); i++) {
            OtherLoginWayTipItemView otherLoginWayTipItemView = new OtherLoginWayTipItemView(this);
            if (TextUtils.equals(itemList.get(i), "phone")) {
                // Shows the name in plain text, then "+86" and the number in blue through HTML
                // markup; with only a name stored, the number part is empty.
                otherLoginWayTipItemView.setTipText(Html.fromHtml(adminName + " <font color='#2463E0'>"
                        + "+86 " + adminPhone + "</font>"));
                otherLoginWayTipItemView.hideIconText();
                // The dial icon and its click are added only when a phone number exists, so a row
                // with only a name cannot dial.
                if (!TextUtils.isEmpty(adminPhone)) {
                    otherLoginWayTipItemView.setRightIconRes(R.mipmap.search_btn_phone);
                    otherLoginWayTipItemView.setRightIconClick(this::onCallAdminClick);
                }
            } else {
                otherLoginWayTipItemView.setTipText(itemList.get(i));
                // icons[i] follows the row's index in itemList. In ways 4 and 5 the plain row
                // comes first and gets the first icon.
                otherLoginWayTipItemView.setIconRes(icons[i]);
            }
            binding.llTipItems.addView(otherLoginWayTipItemView);
        }
    }

    private void onNavCloseClick(View view) {
        setResult(101);
        finish();
    }

    private void onCallAdminClick(View view) {
        FrmFunDelegatorUtil.INSTANCE.getDelegate().dial(pageControl.getContext(), adminPhone);
    }

    public void initListener() {
        binding.btnBack.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        setResult(101);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 100 is forwarded with its data and a 101 without it, each finishing this screen; other
        // results, and other request codes, are ignored.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
                finish();
            } else if (resultCode == 101) {
                setResult(resultCode);
                finish();
            }
        }
    }
}
