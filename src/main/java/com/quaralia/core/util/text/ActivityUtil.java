/*
 * Reads facts about the running package from PackageManager (version, label, signing-certificate
 * digests, launcher intent) and adds helpers for activities, dialogs and the clipboard. Lookups of
 * the package's own info catch failures and return "" instead of throwing. The launcher helpers
 * build on getLaunchIntent, and the digest methods use HashUtil.bytesToHex.
 */
package com.quaralia.core.util.text;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quaralia.core.util.security.HashUtil;

import java.security.MessageDigest;

/**
 * Package, activity and clipboard helpers.
 */
public class ActivityUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the manifest sets none, and "" keeps the result
            // non-null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * The folder name used for the app's files on shared storage: the app name, else the package.
     */
    public static String getAppFolderName(Context context) {
        String name = getAppName(context);
        // getAppName never returns null, so isEmpty is enough; an empty label falls back to the
        // package name.
        return name.isEmpty() ? context.getPackageName() : name;
    }

    /**
     * MD5 (hex, upper case) of the package's first signing certificate.
     */
    @SuppressWarnings("deprecation")
    public static String getAppSignatureMd5(Context context) {
        try {
            Signature[] signatures;
            // API 28 added signingInfo; earlier releases only offer the GET_SIGNATURES list.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES).signatures;
            }
            // With no signer list, "" is returned rather than an index error.
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // bytesToHex gives lower case, which is raised here; for example "a3" becomes "A3".
            return HashUtil.bytesToHex(md5.digest(signatures[0].toByteArray())).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SHA-1 of the package's first signing certificate as upper-case hex pairs joined by ':' (the form of
     * the start params' app-apk-hash, as the splash presenters compute it); "" when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getApkHash(Context context) {
        try {
            Signature sign = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0];
            // The regex adds a colon after each pair of characters except the last pair, so
            // "AB12CD" becomes "AB:12:CD". This lookup uses GET_SIGNATURES on every API level.
            return HashUtil.bytesToHex(MessageDigest.getInstance("SHA1").digest(sign.toByteArray()))
                    .toUpperCase().replaceAll("(..)(?!$)", "$1:");
        } catch (Exception e) {
            // This also covers an empty signatures array, where index 0 would throw.
            return "";
        }
    }

    public static Intent getLaunchIntent(Context context) {
        // Null when the package has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    public static Intent getLauncherIntent(Context context) {
        Intent intent = getLaunchIntent(context);
        if (intent != null) {
            // NEW_TASK lets a non-activity context start it, and RESET_TASK_IF_NEEDED brings the
            // existing task forward the way the home screen does.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return intent;
    }

    /**
     * Class name of the app's launcher activity.
     */
    public static String getActivityClassName(Context context) {
        Intent intent = getLaunchIntent(context);
        ComponentName cn = intent == null ? null : intent.getComponent();
        // "" when there is no launch intent or it has no component.
        return cn == null ? "" : cn.getClassName();
    }

    public static String getActivityName(Context context) {
        return getActivityClassName(context);
    }

    public static Intent buildComponentIntent(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, className));
        // Starting an activity from a context that is not an activity requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean isForeground(Activity activity) {
        // isShown is true only when the decor view and all of its ancestors are visible and
        // attached to a window.
        return activity != null && !activity.isFinishing() && activity.getWindow() != null
                && activity.getWindow().getDecorView().isShown();
    }

    /**
     * Dismisses the dialog fragments the activity shows, so a new dialog is the only one up.
     */
    public static void dismissDialogs(Context context) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        // Returns early while the activity is finishing or its state is saved, so no fragment
        // transactions run at those times.
        if (activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // Only top-level fragments of the support manager are checked; dialogs nested as child
        // fragments are left open.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismissAllowingStateLoss();
            }
        }
    }

    public static void finishActivities(Context context) {
        // Only dismisses the dialog fragments; the activity itself is not finished.
        dismissDialogs(context);
    }

    public static void copyToClipboard(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Null text becomes an empty clip under the label "text".
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    public static void copyText(Context context, CharSequence text) {
        copyToClipboard(context, text);
    }
}
