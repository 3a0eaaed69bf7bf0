package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.UUID;

/**
 * Stand-in for Tencent TPNS (push service, not served). Registration gives the device a token (kept until it
 * unregisters) and answers on a background thread as the SDK does. {@link #deliverTextMessage} and
 * {@link #deliverNotification} are the push service's side: they hand a message to the app's TPNS receiver (the
 * manifest's receiver for {@link #ACTION_PUSH_MESSAGE}), the notification one after showing it.
 */
public class XGPushManager {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    static final String CHANNEL = "tpns_default";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("tpns_stand_in", Context.MODE_PRIVATE);
    }

    public static void registerPush(final Context context, final XGIOperateCallback callback) {
        new Thread(() -> {
            SharedPreferences prefs = prefs(context);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).commit();
            }
            if (callback != null) {
                callback.onSuccess(token, 0);
            }
        }, "tpns-register").start();
    }

    public static void unregisterPush(final Context context, final XGIOperateCallback callback) {
        new Thread(() -> {
            prefs(context).edit().remove("token").commit();
            if (callback != null) {
                callback.onSuccess("", 0);
            }
        }, "tpns-unregister").start();
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }

    public static void createNotificationChannel(Context context, String channelId, String channelName,
            boolean enableVibration, boolean enableLights, boolean enableSound, Uri soundUri) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(enableVibration);
        channel.enableLights(enableLights);
        if (!enableSound) {
            channel.setSound(null, null);
        }
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /** A pass-through message arriving for a registered device: the receiver's onTextMessage gets it. */
    public static boolean deliverTextMessage(Context context, String title, String content, String customContent) {
        if (getToken(context) == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra("type", "text").putExtra("title", title).putExtra("content", content).putExtra("custom_content", customContent);
        context.sendBroadcast(intent);
        return true;
    }

    /** A notification message arriving for a registered device: shown, then the receiver hears it was shown. */
    public static boolean deliverNotification(Context context, String title, String content, String customContent) {
        return deliverNotification(context, title, content, customContent, null);
    }

    /**
     * The same with the push's action: a tap on the notification opens the intent URI (TPNS's "open intent" action),
     * or the app's launcher activity when there is none (its default action).
     */
    public static boolean deliverNotification(Context context, String title, String content, String customContent,
            String intentUri) {
        if (getToken(context) == null) {
            return false;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = (int) (System.currentTimeMillis() & 0xFFFFFFF);
        Intent tap = action(context, intentUri);
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(content).setAutoCancel(true)
                .setContentIntent(tap == null ? null : PendingIntent.getActivity(context, id, tap, PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(id, notification);
        Intent intent = new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName());
        intent.putExtra("type", "showed").putExtra("msgId", (long) id).putExtra("title", title).putExtra("content", content)
                .putExtra("custom_content", customContent);
        context.sendBroadcast(intent);
        return true;
    }

    static Intent action(Context context, String intentUri) {
        Intent intent = null;
        if (intentUri != null) {
            try {
                intent = Intent.parseUri(intentUri, 0).setPackage(context.getPackageName());
            } catch (java.net.URISyntaxException e) {
                intent = null;
            }
        }
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        return intent == null ? null : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
