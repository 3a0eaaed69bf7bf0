/*
 * Builds and posts a notification from the ticker, title and text set beforehand, on a single
 * high-importance channel named after the app. Tapping it opens the app's launcher activity and
 * dismisses the notification. The setters keep their values in the instance, so text set for one
 * notify call carries over to the next until it is changed.
 */
package com.quaralia.core.util.device;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.text.StringUtil;

/**
 * Posts a plain notification that opens the app when tapped.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "frame_notice";

    private final Context context;
    private CharSequence ticker;
    private CharSequence title;
    private CharSequence text;

    public NotificationHelper(Context context) {
        // Keeps the application context so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void setTicker(CharSequence ticker) {
        this.ticker = ticker;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    /**
     * @param priority NotificationCompat priority as text, "-2" (min) to "2" (max)
     */
    public void notifyWithPriority(int id, String priority) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves its importance as it is, so calling
            // this on every notify does not reset user changes; before Android O no channel is
            // needed.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, ActivityUtil.getAppName(context),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setPriority(StringUtil.toIntWithDefault(priority, NotificationCompat.PRIORITY_DEFAULT));
        Intent launch = ActivityUtil.getLauncherIntent(context);
        if (launch != null) {
            // The id doubles as the request code, so different ids get separate pending intents,
            // and UPDATE_CURRENT refreshes the one for a repeated id; FLAG_IMMUTABLE is required
            // on newer Android versions.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Posting with an id that is already shown replaces that notification.
        nm.notify(id, builder.build());
    }
}
