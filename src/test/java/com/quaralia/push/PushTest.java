package com.quaralia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import com.google.gson.JsonParser;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.push.bean.PushResultBean;
import com.quaralia.push.service.provider.IPushManagerProvider;
import com.tencent.android.tpush.XGPushManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: registration through the push provider, and a pushed message reaching the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage event) {
        events.add(event.type);
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    @Test
    public void F_PU2_pushedMessageReachesTheReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IPushManagerProvider provider = ServiceLocator.findService(IPushManagerProvider.class);
        assertNotNull(provider);
        provider.init(app);
        // not registered yet: nothing is delivered
        assertFalse(XGPushManager.deliverTextMessage(app, "t", "c", null));
        List<PushResultBean> results = new ArrayList<>();
        provider.registerPush(r -> { results.add(r); return kotlin.Unit.INSTANCE; });
        idleUntil(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getResult());
        assertTrue(results.get(0).getToken().endsWith(";androidnew"));

        List<String> broadcasts = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("PushMessage"));
            }
        }, new IntentFilter("com.quaralia.pushplugin.PUSH_MESSAGE"), Context.RECEIVER_NOT_EXPORTED);
        EventBus.getDefault().register(this);
        try {
            assertTrue(XGPushManager.deliverTextMessage(app, "新消息", "您有一条待办", "{\"url\":\"x\"}"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, broadcasts.size());
            assertEquals("x", JsonParser.parseString(broadcasts.get(0)).getAsJsonObject().getAsJsonObject("customContent").get("url").getAsString());
            assertTrue(events.contains(4098));

            events.clear();
            assertTrue(XGPushManager.deliverNotification(app, "通知", "内容", null));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
            assertTrue(events.contains(4098));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
