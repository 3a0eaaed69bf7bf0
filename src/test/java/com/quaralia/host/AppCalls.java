package com.quaralia.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.app.launch.LaunchManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test side of the host: waits while the main looper and the app's threads run, and calls the app's plugin routes. */
public final class AppCalls {
    private AppCalls() {
    }

    /** Runs the main looper 10 ms at a time and gives background threads real time until done, for at most 30 s of real
     *  time (a loaded machine runs the app's threads slowly: a bound in steps ran out there). */
    public static void await(BooleanSupplier done) {
        for (long end = System.nanoTime() + 30_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The view of the page a screen shows: its last fragment not hidden (a chooser's container), else the screen's window. */
    public static android.view.View shownPage(android.app.Activity screen) {
        android.view.View v = screen.getWindow().getDecorView();
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) v = f.getView();
        }
        return v;
    }

    /** What the start params and a login as loginId leave (the business address, the SM2 key, the user's token), and the
     *  SM and contact plugins as the start loads them. */
    public static void signInWithContacts(android.app.Application app, com.quaralia.stubserver.StubServer server, String loginId) throws Exception {
        com.quaralia.core.util.ConfigStorage.INSTANCE.putString("business-rest-url", server.baseUrl() + "rest/mobile/");
        com.quaralia.core.util.ConfigStorage.INSTANCE.putString("sm2-public-key", server.store.object("sm2").get("public").getAsString());
        JsonObject me = com.quaralia.stubserver.SsoEndpoints.userBy(server, "loginid", loginId);
        com.quaralia.platform.service.ServiceLocator.requireService(com.quaralia.platform.service.providers.ICommonInfoProvider.class)
                .setExtraJson(new org.json.JSONObject(com.quaralia.stubserver.LoginEndpoints.issueToken(server, me).toString()));
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        com.quaralia.contact.plugin.ApplicationLogic logic = new com.quaralia.contact.plugin.ApplicationLogic();
        logic.setApplication(app);
        logic.onCreate();
    }

    /** Calls a plugin route with the given name/value pairs: the JSON answer, "null", or "failure CODE TEXT". */
    public static Object route(Context context, String route, String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        Object[] answer = new Object[1];
        PluginRouter.getInstance().dispatch(context, route, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                answer[0] = response == null ? "null" : response;
            }

            @Override
            public void onFailure(int code, String text, JsonObject data) {
                answer[0] = "failure " + code + " " + text;
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** The splash's launch config from the server: "ok" or "CODE:MESSAGE". */
    public static Object loadConfig() {
        Object[] out = new Object[1];
        new LaunchManager().loadConfig(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                out[0] = "ok";
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                out[0] = code + ":" + message;
            }
        });
        await(() -> out[0] != null);
        return out[0];
    }
}
