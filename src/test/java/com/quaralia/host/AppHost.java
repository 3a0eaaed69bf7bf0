package com.quaralia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Run by {@link Start}: the host's part of the start (Android's). Not a test (no *Test name). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    static final String APPLICATION = "com.quaralia.workarea.AppApplication";

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (app.getClass() == Application.class) {
            throw new IllegalStateException("not started: the Application " + APPLICATION
                    + " is not in the build yet (see README, files still out)");
        }
        ManifestProviders.install();
        // the device's storage has free space (downloaders check it before writing)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // and its shared storage (the files a file manager shows)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // a SIM whose number the device reports (-Ddevice.phone=NUMBER), readable by the app (China Mobile's one-tap login)
        if (System.getProperty("device.phone") != null) {
            shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number(System.getProperty("device.phone"));
            shadowOf((Application) app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        }
        installGovernmentServiceApp(app);
        // the phone's maker (-Ddevice.maker=HUAWEI): vendor push channels and the IM's push token go by it
        if (System.getProperty("device.maker") != null) org.robolectric.shadows.ShadowBuild.setManufacturer(System.getProperty("device.maker"));
        System.out.println("started " + app.getClass().getName());
        printStart();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("not started: the launcher activity is not in the build yet");
        }
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("launching " + type.getName());
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup()) {
            settle();
            java.util.List<String> script = new java.util.ArrayList<>(java.util.Arrays.asList(System.getProperty("app.script", "").split("\n")));
            for (int s = 0; s < script.size(); s++) {
                String step = script.get(s);
                if (step.isEmpty()) continue;
                System.out.println("> " + step);
                Activity activity = current(controller);
                View root = dialogOr(activity);
                int colon = step.indexOf(':');
                String verb = colon < 0 ? step : step.substring(0, colon), arg = colon < 0 ? "" : step.substring(colon + 1);
                // the app ended all its pages (a sign-out that closes them): Android shows its home screen, no page of the app to act on
                if (activity.isFinishing() && java.util.List.of("tap", "type", "back", "js").contains(verb)) throw new IllegalStateException("no page of the app is open (Android's home screen): " + step);
                switch (verb) {
                    case "tap": tap(root, arg); break;
                    case "type": {
                        int eq = arg.indexOf('=');
                        View field = find(root, arg.substring(0, eq));
                        field.requestFocus();
                        ((EditText) field).setText(arg.substring(eq + 1));
                        break;
                    }
                    case "drag": drag(root, arg); break;
                    case "pull": pull(root, arg); break;
                    case "wait": idle(Long.parseLong(arg)); break;
                    case "read": {
                        // the user reads what was printed (a code in the server's log) and types the next steps: a line on standard input
                        String line = IN.readLine();
                        if (line != null) script.addAll(s + 1, java.util.Arrays.asList(line.trim().split("\\s+")));
                        break;
                    }
                    case "back": activity.onBackPressed(); break;
                    case "allow": case "deny": UserAnswers.permission(activity, verb.equals("allow")); break;
                    case "pick": UserAnswers.pick(activity, arg); break;
                    case "location": UserAnswers.location(arg, STARTED); break;
                    case "fileinput": WebHost.chooseFile(root); break;
                    case "js": {
                        // the page calling the JS bridge: module.method=JSON
                        int eq = arg.indexOf('=');
                        String call = eq < 0 ? arg : arg.substring(0, eq), json = eq < 0 ? "" : arg.substring(eq + 1);
                        // a page under a dialog runs on: the dialog's page if it has one, else the screen's
                        View page = WebHost.webViews(root, new java.util.ArrayList<>()).isEmpty() ? activity.getWindow().getDecorView() : root;
                        for (String answer : WebHost.call(page, call, json)) System.out.println("  " + answer);
                        break;
                    }
                    case "restart": {
                        // the user leaves the app and starts it again from the launcher: its data stays
                        for (ActivityController<? extends Activity> a : STARTED) a.get().finish();
                        settle();
                        STARTED.add(Robolectric.buildActivity(type, launch).setup());
                        break;
                    }
                    case "push": {
                        // the push service delivering a notification (TITLE|CONTENT) to this device
                        String[] p = arg.split("\\|", 2);
                        String token = com.tencent.android.tpush.XGPushManager.getToken(activity);
                        // the message server files it for the device's user and pushes it with the intent that opens it
                        // (the start's server, whose classes are outside the app's sandbox)
                        ClassLoader outside = AppHost.class.getClassLoader().getParent();
                        Object server = outside.loadClass("com.quaralia.stubserver.StubServer").getMethod("shared").invoke(null);
                        String action = token == null ? null : (String) outside.loadClass("com.quaralia.stubserver.MessageEndpoints")
                                .getMethod("pushToDevice", server.getClass(), String.class, String.class, String.class)
                                .invoke(null, server, token, p[0], p.length > 1 ? p[1] : "");
                        boolean delivered = com.tencent.android.tpush.XGPushManager.deliverNotification(activity,
                                p[0], p.length > 1 ? p[1] : "", null, action);
                        System.out.println(delivered ? "push delivered" : "push not delivered: device not registered");
                        break;
                    }
                    case "share": {
                        // another app shares a file of this machine (PATH) into the app: ACTION_SEND with the file as its stream,
                        // to the app's activity that takes it (the manifest's share target)
                        File file = new File(arg).getAbsoluteFile();
                        String mime = java.net.URLConnection.guessContentTypeFromName(file.getName());
                        app.startActivity(new Intent(Intent.ACTION_SEND).setType(mime == null ? "application/octet-stream" : mime)
                                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(file)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    }
                    case "publish": {
                        // the applet's developer publishes a new version in the applet store's console (APPID=VERSION)
                        String[] p = arg.split("=", 2);
                        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                                + com.quaralia.stubserver.StubServer.PORT + "/rest/mobile/mp/publish?appid=" + p[0] + "&version=" + p[1]).openConnection();
                        c.setRequestMethod("POST");
                        System.out.println("applet store: HTTP " + c.getResponseCode());
                        break;
                    }
                    case "login-elsewhere": loginElsewhere(arg); break;
                    case "shortcut": shortcut(app, arg); break;
                    case "notification": notification(activity); break;
                    case "ring":
                        // a call from NUMBER rings: the telephony service tells the app's call-state listeners
                        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, arg);
                        break;
                    case "pattern": pattern(root, arg); break;
                    case "away": {
                        // the user goes to Android's home screen: the app's pages pause and stop; SECONDS later the recent
                        // apps bring it back: its top page restarts and resumes (those below stay stopped)
                        for (ActivityController<? extends Activity> a : STARTED) if (a.get().isResumed()) a.pause().stop();
                        for (long end = System.currentTimeMillis() + 1000 * Long.parseLong(arg); System.currentTimeMillis() < end; Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                        for (ActivityController<? extends Activity> a : STARTED) if (a.get() == activity) front(a);
                        break;
                    }
                    default: throw new IllegalArgumentException("unknown step " + step);
                }
                settle();
                // the pages, asks and later callbacks the step brought up (Android's permission dialog under the step that asked)
                WebHost.printCallbacks(current(controller).getWindow().getDecorView());
                // a toast the step brought up
                android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
                if (toast != null && toast != lastToast) System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                lastToast = toast;
                // a notification that came in (a push, through its channel), once
                for (android.app.Notification n : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
                    if (NOTIFIED.add(n)) System.out.println("notification (" + n.getChannelId() + "): " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                }
            }
            Activity activity = current(controller);
            // a window the app shows over other apps (a caller's name)
            Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            for (View v : (java.util.List<View>) field(windows, "mViews")) {
                if (v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams && ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type
                        == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) { System.out.println("over other apps"); print(v); }
            }
            if (activity.isFinishing()) {
                // not the first page's last look (a dialog it once showed): the app has no page open
                System.out.println("screen none: the app has no page open (Android's home screen; restart starts it from the launcher)");
                return;
            }
            System.out.println("screen " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            print(root);
            if (dialogOr(activity) != root) {
                System.out.println("dialog");
                print(dialogOr(activity));
            }
            File png = new File(System.getProperty("app.png", "target/app.png"));
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            // the page's dialogs and popups shown over it, in the order shown, where their windows' gravity places them
            for (View v : (java.util.List<View>) field(windows, "mViews")) {
                if (v == root || !v.isShown() || activityOf(v.getContext()) != activity || !(v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams)) continue;
                android.graphics.Rect at = new android.graphics.Rect();
                android.view.Gravity.apply(((android.view.WindowManager.LayoutParams) v.getLayoutParams()).gravity, v.getWidth(), v.getHeight(),
                        new android.graphics.Rect(0, 0, root.getWidth(), root.getHeight()), at);
                canvas.save();
                canvas.translate(at.left, at.top);
                v.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        }
    }

    /** A finger on a view (id name or text): it lands on the row that holds it, the nearest clickable view, or a list's row
     * that the list chooses; a disabled view takes no tap. */
    public static void tap(View root, String key) {
        View target = find(root, key), text = target;
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof android.widget.AdapterView)) target = (View) target.getParent();
        // a row of a list (ListView, GridView, ExpandableListView) that no clickable view in it takes: the list's item click
        if (!target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            if (list.isEnabled()) list.performItemClick(target, position, list.getItemIdAtPosition(position));
            return;
        }
        // over no clickable view of its own (a label laid over others): the one under the finger
        android.graphics.Rect at = new android.graphics.Rect();
        if (!target.isClickable() && text.getGlobalVisibleRect(at)) target = under(root, at.centerX(), at.centerY(), target);
        // none there either, or one that reads its touches itself (a tab strip's tab, a field with a touch listener): a touch
        // down and up on it, which clicks a clickable view through its own onTouchEvent
        if (!target.isClickable() || shadowOf(target).getOnTouchListener() != null) for (int a : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            long t = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, a, centre(text)[0], centre(text)[1], 0));
        }
        else if (target.isEnabled()) target.performClick();
    }

    /** The user signs in with ACCOUNT=PASSWORD on another phone (the single sign-on's password login, with its device id). */
    public static void loginElsewhere(String arg) throws java.io.IOException {
        String[] p = arg.split("=", 2);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                + com.quaralia.stubserver.StubServer.PORT + "/rest/mobile/mobilelogin/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("params=" + java.net.URLEncoder.encode(new com.google.gson.Gson().toJson(java.util.Map.of("username", p[0],
                "password", p[1], "deviceinfo", java.util.Map.of("deviceid", "another-phone"))), "UTF-8")).getBytes("UTF-8"));
        System.out.println("another phone: HTTP " + c.getResponseCode());
    }

    /** The provincial government-service app installed on the device as an app of its own (stubs/java/com/quaralia/jszwfw):
     *  its package, and its page taking the jszwfw://auth links that other apps open. */
    public static void installGovernmentServiceApp(Context app) {
        android.content.ComponentName page = new android.content.ComponentName(com.quaralia.jszwfw.AuthActivity.PACKAGE, com.quaralia.jszwfw.AuthActivity.class.getName());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(page);
        android.content.IntentFilter link = new android.content.IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        link.addDataScheme("jszwfw");
        link.addDataAuthority("auth", null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(page, link);
    }

    /** What the Application's onCreate set up: plugins, routes, JS APIs, records and crash capture. */
    static void printStart() throws ReflectiveOperationException {
        Object providers = field(com.quaralia.plugin.request.PluginRouter.getInstance(), "providers");
        System.out.println("plugins registered and started: " + new java.util.TreeSet<>(((java.util.Map<?, ?>) providers).keySet()));
        Object atlas = field(com.quaralia.pagerouter.core.PageRouter.getsInstance(), "atlas");
        System.out.println("routes loaded: " + ((java.util.Map<?, ?>) atlas).size());
        System.out.println("JS APIs registered: " + new java.util.TreeSet<>(com.quaralia.ejs.jsbridge.JSBridge.registeredApiMap.keySet()));
        System.out.println("records initialised: " + (field(null, com.quaralia.dailyrecords.Records.class, "sRecordsControlCenter") != null));
        System.out.println("crash capture: " + Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        return field(owner, owner.getClass(), name);
    }

    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The activity on top: the last one started that is still alive, as Android would show it (an activity the
     * app recreated is its controller's new one). */
    public static Activity current(ActivityController<? extends Activity> first) {
        if (!STARTED.contains(first)) STARTED.add(first);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                // an implicit intent goes to the activity whose intent filter takes it, as Android resolves it
                if (next.getComponent() == null) next.setComponent(next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
                // Android's page for drawing over other apps: the user allows it
                if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
                    org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
                    System.out.println("system settings: the user allows the app to draw over other apps");
                    // and comes back: the page that asked gets the settings page's answer
                    for (int i = STARTED.size() - 1; i >= 0; i--) if (!STARTED.get(i).get().isFinishing()) { shadowOf(STARTED.get(i).get()).receiveResult(next, Activity.RESULT_CANCELED, null); break; }
                }
                // one no activity of the app takes (the home screen on Back, a file for its viewer) goes to another program
                if (next.getComponent() == null) {
                    if (!UserAnswers.asked(next)) System.out.println("to another app: " + next.getAction() + " " + (next.getType() == null ? "" : next.getType() + " ") + (next.getData() == null ? "" : next.getData()));
                    continue;
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // the page gets its intent as Android hands it: a copy through a parcel, not the caller's own objects
                STARTED.add(Robolectric.buildActivity(type, parcelled(next)).setup());
                settle();
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // a service the app starts runs as Android runs it: one instance of its class, each start handed to its
        // onStartCommand; one that stops itself ends
        Intent start;
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = start.getComponent().getClassName();
            try {
                if (!SERVICES.containsKey(name)) SERVICES.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), start).create());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (shadowOf(SERVICES.get(name).withIntent(start).startCommand(0, 0).get()).isStoppedBySelf()) SERVICES.remove(name).destroy();
        }
        // a page that ended hands its result to the page below it, when that one started it for a result, and that
        // page is resumed (as Android does); from the top down, so that a page closing on the result it got hands its
        // own on at once
        for (int i = STARTED.size() - 1; i > 0; i--) {
            Activity done = STARTED.get(i).get();
            if (!done.isFinishing() || !ANSWERED.add(done)) continue;
            for (int j = i - 1; j >= 0; j--) {
                if (STARTED.get(j).get().isFinishing()) continue;
                try {
                    shadowOf(STARTED.get(j).get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), parcelled(shadowOf(done).getResultIntent()));
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                // and the page below comes back on top (its onResume runs again)
                front(STARTED.get(j));
                break;
            }
        }
        // a page that ended then goes through its end (paused, stopped, destroyed: its onDestroy runs), as on a device
        for (ActivityController<? extends Activity> page : STARTED) if (page.get().isFinishing()) page.close();
        for (int i = STARTED.size() - 1; i > 0; i--) {
            if (!STARTED.get(i).get().isFinishing()) return STARTED.get(i).get();
        }
        return STARTED.get(0).get();
    }

    /** An intent as Android hands it from page to page: written to a parcel and read back (its extras new objects). */
    private static Intent parcelled(Intent intent) {
        if (intent == null) return null;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** A page comes back on top: resumed again, or restarted and resumed when the app was away (stopped). */
    private static void front(ActivityController<? extends Activity> page) {
        if (page.get().isResumed()) page.pause(); else page.restart();
        page.resume();
    }

    /** The user goes to Android's home screen (the app's pages pause and stop), long-presses the app's icon and taps its
     *  shortcut LABEL (one the app set through ShortcutManager): the launcher starts the shortcut's intent in a new task;
     *  Android hands it to the singleTask page it names when that is open (the pages above it end, it comes back on
     *  top), else starts the page. */
    private static void shortcut(Context app, String label) throws android.content.pm.PackageManager.NameNotFoundException {
        Intent intent = null;
        for (android.content.pm.ShortcutInfo info : app.getSystemService(android.content.pm.ShortcutManager.class).getDynamicShortcuts()) {
            if (label.contentEquals(info.getShortLabel())) intent = info.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent == null) throw new IllegalArgumentException("no launcher shortcut '" + label + "'");
        for (ActivityController<? extends Activity> a : STARTED) if (a.get().isResumed()) a.pause().stop();
        ActivityController<? extends Activity> open = null;
        for (ActivityController<? extends Activity> a : STARTED) if (!a.get().isFinishing() && a.get().getComponentName().equals(intent.getComponent())) open = a;
        if (open == null || app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
            app.startActivity(intent);
            return;
        }
        for (ActivityController<? extends Activity> a : STARTED.subList(STARTED.indexOf(open) + 1, STARTED.size())) a.get().finish();
        open.newIntent(intent);
        front(open);
    }

    static final java.io.BufferedReader IN = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));

    static final java.util.List<ActivityController<? extends Activity>> STARTED = new java.util.ArrayList<>();
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> SERVICES = new java.util.HashMap<>();
    private static final java.util.Set<Activity> ANSWERED = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private static android.widget.Toast lastToast;
    private static final java.util.Set<android.app.Notification> NOTIFIED = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The window of the top dialog or popup (menu) the screen shows, if it shows one, else the screen's. */
    static View dialogOr(Activity screen) {
        View top = screen.getWindow().getDecorView();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // the last one shown that is still up (not the latest made: a loading dialog made and never shown)
            if (dialog.isShowing() && (dialog.getOwnerActivity() == screen || activityOf(dialog.getContext()) == screen)) top = dialog.getWindow().getDecorView();
        }
        try {
            Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            for (View v : new java.util.ArrayList<>((java.util.List<View>) field(windows, "mViews"))) {
                // a popup window (panel) of a page that is not closing, the last shown one on top
                int type = v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams ? ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type : 0;
                Context c = activityOf(v.getContext());
                if (v.isShown() && type >= 1000 && type <= 1999 && !(c instanceof Activity && ((Activity) c).isFinishing())) top = v;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return top;
    }

    /** The activity a (wrapped) context stands on: a dialog made on a screen without being given it as its owner. */
    private static Context activityOf(Context c) {
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c;
    }

    /** A view by id name (R.id.NAME of the app) or else by its exact text or content description. */
    static View find(View root, String key) {
        int id = root.getResources().getIdentifier(key, "id", root.getContext().getPackageName());
        // by id the one shown on the screen (each page of a pager holds its own copy of its page's ids) that a finger on it
        // reaches (not a copy that a page laid over it covers), else the first
        View v = id != 0 ? shownById(root, id) : null;
        if (v == null && id != 0) v = root.findViewById(id);
        // a text before a picture described in the same words (the home's message icon is described as the 消息 tab is named);
        // of two copies of a text on the screen, the one that takes a finger and that a finger on it reaches (a page laid over
        // another's copy of it)
        for (int pass = 0; v == null && pass < 6; pass++) v = findByText(root, key, pass < 4, pass % 2 == 0, pass < 2);
        if (v == null) throw new IllegalArgumentException("no view with id or text '" + key + "'");
        return v;
    }

    private static View shownById(View v, int id) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return null;
        if (v.getId() == id && (!takesTouch(v) || reached(v))) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownById(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** onScreen: only a view within the screen (not one on a pager's page beside it, nor below the fold); textOnly: not by its
     * description; clickable: only one that takes a touch. */
    private static View findByText(View v, String text, boolean onScreen, boolean textOnly, boolean clickable) {
        if (v.isShown() && (!onScreen || v.getGlobalVisibleRect(new android.graphics.Rect())) && (!clickable || takesTouch(v) && reached(v))
                && (v instanceof TextView && text.contentEquals(((TextView) v).getText()) || !textOnly && text.contentEquals(description(v)))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByText(g.getChildAt(i), text, onScreen, textOnly, clickable);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What a view is described as: its content description, else what it tells accessibility (a tab that draws its own text). */
    private static CharSequence description(View v) {
        CharSequence d = v.getContentDescription() != null ? v.getContentDescription() : v.createAccessibilityNodeInfo().getContentDescription();
        return d == null ? "" : d;
    }

    /** A finger held on one row until the list takes it up (a long press), moved a little past the middle of the
     * other row and lifted (FROM=TO, texts or ids): touches to the window as Android delivers them. It is lifted as
     * soon as it gets there (held past the list's edge, the list would scroll on). */
    private static void drag(View root, String arg) throws InterruptedException {
        int eq = arg.indexOf('=');
        int[] from = centre(find(root, arg.substring(0, eq))), to = centre(find(root, arg.substring(eq + 1)));
        to[1] += Integer.signum(to[1] - from[1]) * 4;
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        idle(android.view.ViewConfiguration.getLongPressTimeout() + 200);
        for (int i = 1; i <= 10; i++) {
            if (i > 1) idle(20);
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 10f, from[1] + (to[1] - from[1]) * i / 10f, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /** The user taps the newest notification in the shade; one that cancels itself when tapped (FLAG_AUTO_CANCEL) goes, as
     * Android's notification service cancels it by its id and tag. */
    public static void notification(Context context) throws android.app.PendingIntent.CanceledException {
        android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
        android.service.notification.StatusBarNotification newest = null;
        for (android.service.notification.StatusBarNotification n : shadowOf(manager).getActiveNotifications()) {
            if (newest == null || n.getNotification().when >= newest.getNotification().when) newest = n;
        }
        if (newest == null || newest.getNotification().contentIntent == null) throw new IllegalStateException("no notification to tap");
        System.out.println("tapped notification " + newest.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE));
        newest.getNotification().contentIntent.send();
        if ((newest.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(newest.getTag(), newest.getId());
    }

    /** A finger put on the row of ID_OR_TEXT, drawn down to the screen's bottom edge (=down: the list's content pulled past
     * its header, a refresh) or up to its top edge (=up: past its footer, loading more) and lifted: touches to the window. */
    public static void pull(View root, String arg) throws InterruptedException {
        int eq = arg.lastIndexOf('=');
        int[] from = centre(find(root, arg.substring(0, eq)));
        float to = arg.endsWith("=up") ? 1 : root.getHeight() - 1;
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // a move each 20 ms of the finger's own time (the frames a move asks for take the host's clock on: a finger does not wait)
        for (int i = 1; i <= 10; i++) {
            idle(down + 20 * i - android.os.SystemClock.uptimeMillis());
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                    from[0], from[1] + (to - from[1]) * i / 10f, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 200, android.view.MotionEvent.ACTION_UP, from[0], to, 0));
    }

    /** A finger put down on the first of the lock pattern's points (1-2-3-6-9: numbered 1 to 9 by rows), moved over the
     * others and lifted on the last: touches to the window, at the points the pattern view draws. */
    private static void pattern(View root, String arg) {
        View pad = find(root, "lockPatternView");
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        float cell = Math.min(pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight(), pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom()) / 3f;
        String[] points = arg.split("-");
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int p = Integer.parseInt(points[Math.min(i, points.length - 1)]) - 1;
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i < points.length ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP;
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 50, action,
                    at[0] + pad.getPaddingLeft() + cell * (p % 3 + 0.5f), at[1] + pad.getPaddingTop() + cell * (p / 3 + 0.5f), 0));
        }
    }

    /** The middle of a view in its window. */
    private static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** Whether the view or a parent of it is clickable. */
    private static boolean takesTouch(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) if (v.isClickable()) return true;
        return false;
    }

    /** Whether a finger on the middle of a view reaches it: no view drawn after it (a page laid over it) and drawing a
     * background there covers it. */
    private static boolean reached(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        v.getGlobalVisibleRect(r);
        return !drawnOver(v.getRootView(), v, r.centerX(), r.centerY(), new boolean[1]);
    }

    /** Whether a view drawn after `below` (passed: seen it) holds (x, y) and draws a background there. */
    private static boolean drawnOver(View v, View below, int x, int y, boolean[] passed) {
        if (v == below) return !(passed[0] = true);
        android.graphics.Rect r = new android.graphics.Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return false;
        if (passed[0] && v.getBackground() != null && v.getBackground().getAlpha() != 0) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (drawnOver(((ViewGroup) v).getChildAt(i), below, x, y, passed)) return true;
        return false;
    }

    /** The top-most clickable view at (x, y) on the screen, else otherwise. */
    private static View under(View v, int x, int y, View otherwise) {
        android.graphics.Rect r = new android.graphics.Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) return otherwise;
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = under(((ViewGroup) v).getChildAt(i), x, y, null);
            if (hit != null) return hit;
        }
        return v.isClickable() ? v : otherwise;
    }

    /** Prints every visible text: "ClassName#id: text". */
    private static void print(View v) {
        // what is on the screen (not a pager's pages beside the shown one)
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String id = "";
            if (v.getId() != View.NO_ID) {
                try { id = "#" + v.getResources().getResourceEntryName(v.getId()); }
                catch (android.content.res.Resources.NotFoundException e) { id = "#" + v.getId(); }
            }
            String text = t.getText().length() > 0 || t.getHint() == null ? t.getText().toString() : "(hint) " + t.getHint();
            System.out.println(v.getClass().getSimpleName() + id + ": " + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }

    /** The display's frame: the windows shown (pages, dialogs, popups) drawn at the clock's time, as a device draws its
     * screen; a view's own animations (View.startAnimation) run as it is drawn and end there (View.onAnimationEnd). A
     * window added but not yet attached (a dialog shown again, attached at its next traversal) is not drawn, as on a device. */
    private static void frame() {
        try {
            java.lang.reflect.Field time = Class.forName("android.view.View$AttachInfo").getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            for (View v : new java.util.ArrayList<>((java.util.List<View>) field(android.view.WindowManagerGlobal.getInstance(), "mViews"))) {
                if (!v.isShown() || !v.isAttachedToWindow() || v.getWidth() == 0 || v.getHeight() == 0) continue;
                time.setLong(field(v, View.class, "mAttachInfo"), android.os.SystemClock.uptimeMillis());
                android.graphics.Picture frame = new android.graphics.Picture();
                v.draw(frame.beginRecording(v.getWidth(), v.getHeight()));
                frame.endRecording();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app runs for MS milliseconds, the display drawing its frames. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            frame();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
    }

    /** Lets posted and delayed main-thread work and short background work (the server's answers) finish. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            frame();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
            if (i % 10 == 9) {
                // the web views' pages, loaded as the WebView would (WebHost)
                for (int a = STARTED.size() - 1; a >= 0; a--) {
                    if (!STARTED.get(a).get().isFinishing()) { WebHost.loadPages(STARTED.get(a).get().getWindow().getDecorView()); break; }
                }
            }
        }
    }
}
