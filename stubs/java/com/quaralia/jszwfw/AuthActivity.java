/*
 * Stand-in for the provincial government-service app (another program, package com.quaralia.jszwfw): opened by the
 * scheme jszwfw://auth, it authorises a login for the user signed in there: it asks its server (the stand-in
 * server's jszwfw/ticket) for a one-time ticket and answers with the broadcast the app listens for, the ticket in
 * its "ticket" extra. The host installs it as an app of its own.
 */
package com.quaralia.jszwfw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class AuthActivity extends Activity {
    public static final String PACKAGE = "com.quaralia.jszwfw";
    public static final String AUTH_RESULT = "com.quaralia.jszwfw.AUTH_RESULT";
    /** The account signed in to the government-service app. */
    static final String SIGNED_IN = System.getProperty("jszwfw.user", "zw-0001");
    static final String SERVER = System.getProperty("jszwfw.server", "http://127.0.0.1:8787/rest/jszwfw/ticket");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String ticket = null;
            try {
                ticket = requestTicket();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String answer = ticket;
            main.post(() -> {
                if (answer != null) {
                    sendBroadcast(new Intent(AUTH_RESULT).putExtra("ticket", answer));
                }
                finish();
            });
        }, "jszwfw-auth").start();
    }

    private static String requestTicket() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(SERVER).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("params=" + java.net.URLEncoder.encode(new JSONObject().put("id", SIGNED_IN).toString(), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        JSONObject answer = new JSONObject(body.toString("UTF-8"));
        return answer.getJSONObject("status").optInt("code") == 1 ? answer.getJSONObject("custom").getString("ticket") : null;
    }
}
