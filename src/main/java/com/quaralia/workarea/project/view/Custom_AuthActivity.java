/*
 * Shows a consent screen for another app, identified by the appguid, name, icon and department
 * extras that go() puts on the intent, and reports the outcome through a static OnResultListener.
 * Granting needs the agreement box to be ticked; auth() calls updateAuthorize and, only on its
 * success, getTicket() requests a ticket, hands it to the listener with code "1" and closes the
 * page. Cancel, navigation-bar back and system back all report code "2" with an empty ticket.
 * Because the listener is static, go() must run before the activity starts for results to reach
 * the caller.
 */
package com.quaralia.workarea.project.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.binding.ProjectAuthActivityBinding;
import com.quaralia.workarea.project.utils.Constants;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;

import okhttp3.ResponseBody;

/**
 * 用户授权信息页
 */
public class Custom_AuthActivity extends FrmBaseActivity {
    /**
     * Client identifier sent to both the authorize and the ticket requests; it stays empty when
     * the intent has no appguid extra.
     */
    String clientId = "";

    ProjectAuthActivityBinding binding;
    String appname = "";
    String icon = "";
    String department = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is read only when present, so absent ones keep the empty-string defaults
        // instead of becoming null.
        Intent intent = getIntent();
        if (intent.hasExtra("appname")) {
            appname = intent.getStringExtra("appname");
        }
        if (intent.hasExtra("appguid")) {
            clientId = intent.getStringExtra("appguid");
        }
        if (intent.hasExtra("icon")) {
            icon = intent.getStringExtra("icon"); //应用图标
        }
        if (intent.hasExtra("department")) {
            department = intent.getStringExtra("department"); // 应用所属部门
        }
        initView();
    }

    private void initView() {
        pageControl.getNbBar().show();
        pageControl.getNbBar().setTitle(getString(R.string.auth_page));
        // The binding must be inflated before isLoginBtnEnable() and the text setup below, since
        // all of them dereference it.
        binding = ProjectAuthActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        // Sets the grant button's first enabled state from the checkbox, so it starts disabled
        // unless the box is already checked.
        isLoginBtnEnable();
        binding.tvOtherappName.setText(appname);
        // department and appname fill the resource's format placeholders and the result is parsed
        // as HTML, so markup inside either value is rendered rather than shown as text.
        binding.tvFrom.setText(Html.fromHtml(String.format(getString(R.string.auth_from), department, appname)));
        ImageLoader.getInstance().displayImage(SzRequestApi.getAttachContentUrl(icon),
                binding.imgOtherappLogo);
        // Cancel reports code "2" before finish(), so the caller learns of the refusal even though
        // no request is made.
        binding.btnCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResult("2", "暂不授权", "");
            }
            finish();
        });
        binding.btnAuth.setOnClickListener(v -> {
            // The checkbox is checked again at click time, as a guard in addition to the button's
            // disabled state.
            if (binding.radAgreement.isChecked()) {
                auth();
            }
        });
        //拼接点击事件
        binding.btnAuthAgree.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(R.string.auth_confirm));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文字的颜色
                ds.setColor(getResources().getColor(R.color.text_blue));
            }

            @Override
            public void onClick(View widget) {
            }
        };
        // Characters 6 to 14 of the confirm text get the blue colour; the resource string must be
        // at least 14 characters long or setSpan throws IndexOutOfBoundsException, so rewording it
        // means adjusting these offsets.
        spannableString.setSpan(clickableSpan, 6, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.btnAuthAgree.setText(spannableString);
        // A transparent highlight hides the background that LinkMovementMethod paints over a
        // tapped span.
        binding.btnAuthAgree.setHighlightColor(this.getResources().getColor(android.R.color.transparent));
        // LinkMovementMethod routes taps to the ClickableSpan below; without it the disclaimer
        // onClick never fires.
        binding.tvPrivacyTip.setMovementMethod(LinkMovementMethod.getInstance());


        SpannableStringBuilder builder1 = new SpannableStringBuilder(getString(R.string.has_argee_disclaimers));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文字的颜色
                ds.setColor(getResources().getColor(R.color.text_black));
            }

            @Override
            public void onClick(View widget) {
                // An empty or missing configured URL falls back to the disclaimer page bundled in
                // the app's assets.
                String url = ConfigStorage.INSTANCE.getString(Constants.DISCLAIMER_URL);
                if (TextUtils.isEmpty(url)) {
                    EntranceNavigator.getInstance().openPageUrlWithStyle(getContext(), "file:///android_asset/app_disclaimers.html", false);
                } else {
                    EntranceNavigator.getInstance().openPageUrlWithStyle(getContext(), url, false);
                }
            }
        };
        // Characters 7 to 13 of the disclaimer text become the tappable link, with the same length
        // precondition as the span above.
        builder1.setSpan(clickableSpan1, 7, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.tvPrivacyTip.setText(builder1);
        // Tapping the surrounding container toggles the checkbox and then refreshes the grant
        // button, keeping the two in step.
        binding.flAgreement.setOnClickListener(v -> {
            binding.radAgreement.setChecked(!binding.radAgreement.isChecked());
            isLoginBtnEnable();
        });
    }

    @Override
    public void onNbBack() {
        // Refusal is reported before the base class handles navigation-bar back, so the listener
        // hears of it even though no request is made.
        if (listener != null) {
            listener.onResult("2", "暂不授权", "");
        }
        super.onNbBack();
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onResult("2", "暂不授权", "");
        }
        super.onBackPressed();
    }

    private void isLoginBtnEnable() {
        if (binding.radAgreement.isChecked()) {
            binding.btnAuth.setEnabled(true);
        } else {
            binding.btnAuth.setEnabled(false);
        }
    }

    private void auth() {
        Call<ResponseBody> call = SzRequestApi.updateAuthorize(clientId, true);
        // When no Call is produced, nothing is sent and the page stays open without feedback.
        if (call != null) {
            SimpleRequest<ResponseBody> request = new SimpleRequest<>(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    // Ticket generation is chained here, so it runs only after authorization has
                    // succeeded.
                    getTicket();
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                    // Empty error messages are not toasted.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        toast(errorMessage);
                    }
                }
            });
            request.call();
        }

    }

    private void getTicket() {
        Call<ResponseBody> call = SzRequestApi.generateTicket(clientId);
        if (call != null) {
            SimpleRequest<ResponseBody> request = new SimpleRequest<>(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    // A successful response without a ticket field leaves the page open and the
                    // listener uncalled; with one, code "1" and the ticket reach the listener
                    // before finish().
                    if (jsonObject.has("ticket")) {
                        String ticket = jsonObject.get("ticket").getAsString();
                        if (listener != null) {
                            listener.onResult("1", "获取ticket成功", ticket);
                        }
                        finish();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                    // The empty-string concatenation turns a null message into the text "null"
                    // instead of failing.
                    toast("" + errorMessage);
                }
            });
            request.call();
        }
    }

    /**
     * Static, so go() can hand it to the activity instance that startActivity creates; it keeps
     * the last listener passed in and is read by any instance.
     */
    private static OnResultListener listener;

    public static void go(Context context, String appname, String department, String appguid, String icon, OnResultListener resultListener) {
        Intent intent = new Intent(context, Custom_AuthActivity.class);
        intent.putExtra("appname", appname);
        intent.putExtra("icon", icon);
        intent.putExtra("department", department);
        intent.putExtra("appguid", appguid);
        // The listener is stored before startActivity, so it is already set when the new
        // activity's callbacks run.
        listener = resultListener;
        context.startActivity(intent);
    }

    public interface OnResultListener {
        /**
         * code is "1" with the ticket on success, and "2" with an empty ticket when the user
         * declines or goes back.
         */
        void onResult(String code, String msg, String ticket);
    }
}
