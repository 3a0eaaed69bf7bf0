package com.eldero.android.jssdklib.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.jssdklib.ElderoJSSDK;
import com.eldero.android.user.FrLoginCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for the Eldero JSSDK's login page (not served by any registry). With flag "1" it is the provincial
 * service's legal-person login: account and password are posted to the page's address, and the service's user
 * (with its token, under "ntbtUserInfo") is handed to the callback. Otherwise it is the user centre: it shows the
 * user handed to the SDK and answers when closed. Back answers loginCancel.
 */
public class JSLoginActivity extends Activity {
    private static FrLoginCallback pending;

    public static void intentActivityCallBack(Activity activity, String url, String flag, FrLoginCallback callback) {
        pending = callback;
        activity.startActivity(new Intent(activity, JSLoginActivity.class).putExtra("url", url).putExtra("flag", flag));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        if ("1".equals(getIntent().getStringExtra("flag"))) {
            EditText account = new EditText(this);
            account.setHint("账号");
            EditText password = new EditText(this);
            password.setHint("密码");
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Button login = new Button(this);
            login.setText("登录");
            login.setOnClickListener(v -> login(account.getText().toString(), password.getText().toString()));
            page.addView(account);
            page.addView(password);
            page.addView(login);
        } else {
            TextView user = new TextView(this);
            user.setText(String.valueOf(ElderoJSSDK.getUserInfo()));
            Button close = new Button(this);
            close.setText("返回");
            close.setOnClickListener(v -> answer(new JSONObject()));
            page.addView(user);
            page.addView(close);
        }
        setContentView(page);
    }

    private void login(String account, String password) {
        String url = getIntent().getStringExtra("url");
        new Thread(() -> {
            JSONObject user = null;
            String message = "登录失败";
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("loginname=" + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))
                            .getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    in.transferTo(body);
                }
                JSONObject answer = new JSONObject(body.toString("UTF-8"));
                if ("true".equals(answer.optString("result"))) {
                    user = new JSONObject().put("ntbtUserInfo", answer.optJSONObject("ntbtUserInfo").toString());
                }
                message = answer.optString("msg", message);
            } catch (Exception e) {
                message = String.valueOf(e.getMessage());
            }
            JSONObject signedIn = user;
            String failure = message;
            runOnUiThread(() -> {
                if (signedIn != null) {
                    answer(signedIn);
                } else {
                    Toast.makeText(this, failure, Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    private void answer(JSONObject user) {
        FrLoginCallback callback = pending;
        pending = null;
        finish();
        if (callback != null) {
            callback.loginSuccess(user);
        }
    }

    @Override
    public void onBackPressed() {
        FrLoginCallback callback = pending;
        pending = null;
        super.onBackPressed();
        if (callback != null) {
            callback.loginCancel();
        }
    }
}
