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

    /** Runs the main looper (and gives background threads real time) until done, at most ~6 s. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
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
