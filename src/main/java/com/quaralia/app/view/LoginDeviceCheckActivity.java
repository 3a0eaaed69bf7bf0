/*
 * Lets a user on an unrecognized device pick how to verify it, building one row per allowed method
 * and routing each tap to the matching action. The intent extras read by initIntentData decide
 * which rows initLoginWays adds. The icon resource id of the tapped row selects the action in
 * onVerifyWaySelected. The old-device code path opens another page for a result. The SMS and face
 * paths go through the presenter, which calls back into the DeviceCheckView methods to navigate or
 * report errors.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.databinding.LoginDeviceCheckBinding;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.app.widget.view.OtherLoginWayItemView;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新设备验证方式选择页面
 */
public class LoginDeviceCheckActivity extends FrmBaseActivity implements ILoginDeviceCheck.DeviceCheckView {

    /**
     * Inflated in onCreate; its llLoginWays container receives the generated rows.
     */
    protected LoginDeviceCheckBinding binding;
    /**
     * Built in createPresenter. It receives the phone in onCreate and the loginId on each SMS or
     * face action.
     */
    protected ILoginDeviceCheck.IPresenter presenter;

    /**
     * The "" defaults are replaced in initIntentData. getStringExtra returns null for an absent
     * key, so these string fields can end up null.
     */
    protected String loginId = "";  // 用户名
    protected String pwd = "";  // 密码
    protected String phone = "";  // 手机号，用于短信验证
    /**
     * Read from the "isface" extra and false when absent, which leaves out the face row.
     */
    protected boolean isFace = false;  // 是否支持人脸验证
    protected boolean isPhone = false;  // 是否支持手机短信验证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginDeviceCheckBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        // The presenter is created before the intent is read, so the setPhone call at the end of
        // onCreate is what gives it the intent's phone.
        presenter = createPresenter();
        initIntentData();
        // Must follow initIntentData, because the set of rows depends on isPhone and isFace.
        initLoginWays();

        presenter.setPhone(phone);
    }

    /**
     * 创建 Presenter
     */
    public ILoginDeviceCheck.IPresenter createPresenter() {
        // The pool builds the presenter by its string key, passing pageControl and this view. The
        // cast relies on that key producing an ILoginDeviceCheck.IPresenter.
        return (ILoginDeviceCheck.IPresenter) FactoryHolder.presenterPool.create("LoginDeviceCheckPresenter", pageControl, this);
    }

    /**
     * 初始化动态登录方式列表
     */
    public void initLoginWays() {
        pageControl.getNbBar().hideDivider();

        // 所有可用的验证方式（图标与名称）
        List<Pair<Integer, String>> ways = new ArrayList<>();
        // 各验证方式对应的背景色
        List<Integer> backgrounds = new ArrayList<>(3);

        // 旧设备验证码
        ways.add(new Pair<>(com.quaralia.app.R.mipmap.img_verify_icon_code, getString(com.quaralia.app.R.string.old_device_code)));
        // ways and backgrounds are parallel lists: each add to one is paired with an add to the
        // other, because the loop below reads both at the same index i.
        backgrounds.add(ContextCompat.getColor(this, com.quaralia.app.R.color.item_background_E3E9FE));

        // 设置登录方式
        if (AppConfig2.isSmsEnabled() && isPhone) {
            // The SMS row needs both the global SMS switch and the isphone extra. For example,
            // isphone true with SMS disabled gives only the code row, plus the face row if isFace
            // is set.
            ways.add(new Pair<>(com.quaralia.app.R.mipmap.img_verify_icon_sms, getString(com.quaralia.app.R.string.sms_verification_code)));
            backgrounds.add(ContextCompat.getColor(this, com.quaralia.app.R.color.item_background_FFF0E4));
        }
        // With every flag set the list holds three entries, in this order: code, SMS, face.
        if (isFace) {
            ways.add(new Pair<>(com.quaralia.app.R.mipmap.img_verify_icon_face, getString(com.quaralia.app.R.string.face_verification)));
            backgrounds.add(ContextCompat.getColor(this, com.quaralia.app.R.color.item_background_E1EDFE));
        }

        // 显示登录方式
        for (int i = 0; i < ways.size(); i++) {

            OtherLoginWayItemView loginWayItem = new OtherLoginWayItemView(this);
            ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // 20 dp is converted to pixels for the current screen density and spaces the rows
            // vertically.
            param.bottomMargin = DensityUtil.dp2px(20.0F);
            Pair<Integer, String> way = ways.get(i);

            loginWayItem.setText(way.second);
            loginWayItem.setBackgroundColor(backgrounds.get(i));
            // The pair's first value is a mipmap resource id, which Glide loads into the row's
            // icon view.
            Glide.with(this).load(way.first).into(loginWayItem.getIvIcon());
            binding.llLoginWays.addView(loginWayItem, param);

            // way is a fresh local on each iteration, so each row's listener carries its own pair.
            loginWayItem.setOnClickListener(view -> onLoginWayClick(way, view));
        }
    }

    /**
     * 登录方式点击
     */
    private void onLoginWayClick(Pair<Integer, String> wayInfo, View view) {
        // Only the icon resource id is used; it is the key that onVerifyWaySelected compares
        // against.
        onVerifyWaySelected(wayInfo.first);
    }

    /**
     * 初始化数据
     */
    public void initIntentData() {
        // Without an intent every field keeps its default, so only the old-device code row is
        // shown.
        if (pageControl.getActivity().getIntent() != null) {
            loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
            pwd = pageControl.getActivity().getIntent().getStringExtra("pwd");
            phone = pageControl.getActivity().getIntent().getStringExtra("phone");
            isPhone = pageControl.getActivity().getIntent().getBooleanExtra("isphone", false);
            isFace = pageControl.getActivity().getIntent().getBooleanExtra("isface", false);
        }
    }

    /**
     * 选择验证方式
     */
    public void onVerifyWaySelected(int way) {
        // The branches compare against the same mipmap ids stored in initLoginWays, and an id
        // matching none does nothing. The code path opens its page with request code 1003, passing
        // loginid and pwd.
        if (way == com.quaralia.app.R.mipmap.img_verify_icon_code) {
            // 提交旧设备验证码：跳转至提交旧设备验证码页面
            PageRouter.getsInstance().build("/activity/logindevicecode").withString("loginid", loginId)
                .withString("pwd", pwd).navigation(getContext(), 1003);
        }
        else if (way == com.quaralia.app.R.mipmap.img_verify_icon_sms) {
            // 短信验证码
            presenter.getSmsCode(loginId);
        }
        else if (way == com.quaralia.app.R.mipmap.img_verify_icon_face) {
            // 人脸验证
            presenter.addReliableByFace(loginId);
        }
    }

    /**
     * Presenter callback after an SMS code request. It clears the loading state, then uses the
     * phone taken from the intent rather than one from the presenter.
     */
    @Override
    public void showSmsPhone(String code) {
        // This path forwards the received code to the SMS page; onCheckDone opens the same page
        // without one. Both use request code 1002.
        hideLoading();
        // 跳转至短信验证页面
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone)
            .withString("code", code).withString("loginid", loginId).withBoolean("isphonelogin", true)
            .navigation(getContext(), 1002);
    }

    @Override
    public void onCheckDone() {
        // Clears loading before leaving, the same as every other presenter callback here that
        // navigates.
        hideLoading();
        // 跳转至短信验证页面
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone)
            .withString("loginid", loginId).withBoolean("isphonelogin", true).navigation(getContext(), 1002);
    }

    @Override
    public void showCheckError(String message) {
        // Hides loading so the rows can be tapped again after the message.
        hideLoading();
        toast(message);
    }

    @Override
    public void showSmsCountdown() {
        //登录成功，跳转至首页
        ServiceLocator.requireService(ICommonInfoProvider.class).setDebugEnabled(true);
        // Sets the provider's debug flag and opens the main page with fromlogin 1, the same
        // sequence the other login pages run after success.
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
    }

    @Override
    public void onCheckPassed() {
        // 人脸验证失败
        if (!isFinishing()) {
            // The isFinishing check skips the message when the page is already closing.
            toast(this.getString(com.quaralia.app.R.string.face_verification_fail));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 1003 and 101 closes this page. 101 is the result LoginDeviceCodeActivity
        // sets from its close button, so closing that page closes this chooser too; any other
        // result leaves it open.
        if (requestCode == 1003 && resultCode == 101) {
            finish();
        }
    }
}
