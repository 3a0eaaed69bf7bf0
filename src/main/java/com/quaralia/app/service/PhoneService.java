/*
 * Runs a background service that listens for call-state changes and, while the stored state is
 * non-zero, keeps a floating toast on screen; it can also post a persistent notification. Callers
 * never bind: the three static helpers send intents whose extras onStartCommand reads, where
 * stopService tears the service down, showNotification builds and posts the notification, and
 * phoneState plus info update the shared fields. A single 500 ms timer, created on the first start
 * command and disposed in onDestroy, reads those fields on the main thread and shows, updates or
 * hides the toast. onCreate registers the ComingCallPresenter as the call-state listener and
 * onDestroy unregisters it.
 */
package com.quaralia.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.quaralia.app.R;
import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.app.widget.FloatToast;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.core.util.reflect.ResManager;

import java.util.concurrent.TimeUnit;

public class PhoneService extends Service {

    /**
     * Built by showForegroundNotification and posted right after by onStartCommand; cleared in
     * onDestroy.
     */
    protected Notification notification;
    /**
     * Set to 1 when the notification is built; it is also the prefix of the channel id.
     */
    protected Integer notificationId;
    protected NotificationManager notificationManager;
    /**
     * Non-null after the first start command, so later starts reuse this timer instead of stacking
     * new ones.
     */
    protected Disposable
            disposable;
    /**
     * Overwritten by every non-null start intent, defaulting to 0 when the extra is absent.
     */
    private int phoneState = 0;// 0 挂电话 1 来电 2 接听中
    /**
     * Kept only while phoneState is 1; any other state resets it to empty, so during state 2 the
     * toast stays up with empty text.
     */
    protected String info = "";
    private ComingCallPresenter comingCallPresenter;

    /**
     * 开启来电通知服务
     */
    public static void startNotificationService(Context context, boolean isShow) {

        // The application context keeps the caller out of the intent; on API 26+ with isShow the
        // service is started in the foreground, which obliges it to call startForeground soon, and
        // the same showNotification extra makes onStartCommand do exactly that.
        try {
            Context appContext = context.getApplicationContext();
            Intent intent = new Intent(appContext, PhoneService.class);
            intent.putExtra("showNotification", isShow);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && isShow) {
                appContext.startForegroundService(intent);
            } else {
                appContext.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a stopService intent instead of calling stopService so the running instance can drop
     * its notification before stopSelf; if no instance is running, one is created just to handle
     * it.
     */
    public static void stopPhoneService(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            Intent intent = new Intent(appContext, PhoneService.class);
            intent.putExtra("stopService", true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                appContext.startService(intent);
            } else {
                appContext.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开启电话状态服务
     *
     * @param status  0 挂电话 1 来电 2 接听中
     */
    public static void startPhoneStateService(Context context, String info, int status) {
        // Never starts in the foreground, so no notification is posted; for status 0 the toast is
        // hidden on the next timer tick.
        try {
            Context appContext = context.getApplicationContext();
            Intent intent = new Intent(appContext, PhoneService.class);
            intent.putExtra("info", info);
            intent.putExtra("phoneState", status);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                appContext.startService(intent);
            } else {
                appContext.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // The listener registered below stays active for the service's lifetime and is removed in
        // onDestroy with LISTEN_NONE.
        super.onCreate();
        // 监听来电：响铃时按号码查通讯录
        comingCallPresenter = new ComingCallPresenter(this);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(comingCallPresenter, PhoneStateListener.LISTEN_CALL_STATE);
    }


    /**
     * Builds the notification but does not post it, so callers must follow with startForeground or
     * notify; it also sets notificationManager, which the pre-O stop path needs in order to cancel
     * the notification.
     */
    public void showForegroundNotification() {
        notificationId = 1;
        // A channel's settings are fixed once created, so changing this id yields a separate
        // channel.
        String channelId = notificationId + "202201221239000";
        String content = getString(R.string.coming_call_title) + " " + "正在驻守运行";
        // 声明notificationManager
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 8.0系统以上需要注册通道,8.0系统以下以上代码没作用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Registration is skipped only when a channel with this id already has the expected
            // name.
            boolean needRegister = true;
            if (notificationManager != null) {
                NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
                if (channel != null) {
                    if ("NotificationFromPhoneService".equals(channel.getName())) {
                        needRegister = false;
                    }
                }
                if (needRegister) {
                    // 通道名称
                    CharSequence channelName = "NotificationFromPhoneService";
                    // 通道重要性
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    // 注册通道，注册后除非卸载再安装否则不改变
                    channel = new NotificationChannel(channelId, channelName, importance);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }

        // NotificationCompat ignores the channel id below API 26.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        // 0 is PRIORITY_DEFAULT, matching the channel's default importance on newer devices.
        builder.setPriority(0);
        builder.setSmallIcon(ResManager.getMipmapInt("ic_launcher"));

        Intent mainIntent = ActivityUtil.getLauncherIntent(this);
        PendingIntent mainPendingIntent;
        // API 31+ requires an explicit mutability flag; older versions use UPDATE_CURRENT so
        // request code 0 is refreshed in place.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Dismissal sends a bare intent to this service; with no extras onStartCommand sets
        // phoneState to 0 and info to empty, so the next tick hides the toast.
        builder.setContentTitle(getString(R.string.app_name))// 设置标题
                .setContentText(content) // 消息内容
                .setTicker(content) // 状态栏显示的通知文本提示
                .setShowWhen(false) // 是否显示时间
                .setDeleteIntent(PendingIntent.getService(this, 0, new Intent(this, PhoneService.class),
                        android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentIntent(mainPendingIntent); // 点击通知跳转
        notification = builder.build();

        // On pre-O, where the notification is posted with notify rather than startForeground,
        // these two flags are what keep it from being swiped or cleared.
        notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;  // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Stop requests return early, so they never touch the call state or create the timer; on
        // pre-O the manager is null unless a notification was built earlier.
        if (intent != null && (intent.getBooleanExtra("stopService", false))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            } else {
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        //初始化notification
        if (intent != null && (intent.getBooleanExtra("showNotification", false))) {
            // Must come before the post below: it sets notificationId, notification and, for the
            // pre-O branch, notificationManager.
            showForegroundNotification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(notificationId, notification);
            } else {
                notificationManager.notify(notificationId, notification);
            }
        }
        // A null intent, as on a sticky restart, leaves phoneState unchanged, and the next check
        // then clears info.
        if (intent != null) {
            phoneState = intent.getIntExtra("phoneState", 0);
        }
        if (phoneState == 1 && intent != null) {
            info = intent.getStringExtra("info");
        } else {
            info = "";
        }

        // 每500毫秒按电话状态刷新悬浮提示
        if (disposable == null) {
            disposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    // An already visible toast only gets its text replaced, so it is not recreated
                    // every tick.
                    if (phoneState != 0) {
                        if (!FloatToast.isShowing()) {
                            FloatToast.show(getApplicationContext(), info);
                        } else {
                            FloatToast.updateMessage(info);
                        }
                    } else {
                        FloatToast.hide(getApplicationContext());
                    }
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Order of teardown: unregister the call listener, drop references, dispose the timer so
        // no more ticks run, then hide any toast still shown.
        super.onDestroy();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(comingCallPresenter, PhoneStateListener.LISTEN_NONE);
        if (notificationManager != null) {
            notificationManager = null;
        }
        if (notificationId != null) {
            notificationId = null;
        }
        if (notification != null) {
            notification = null;
        }
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
        if (FloatToast.isShowing()) {
            FloatToast.hide(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null because the service is used only through start intents and cannot be bound.
        return null;
    }
}
