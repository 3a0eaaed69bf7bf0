/*
 * Groups Android runtime permissions into fixed arrays, each paired with a request code, and wraps
 * the platform calls that check them, request them and open the app's settings screens. Callers
 * pass either a permission array or an int type from 0 to 7. getPermissionsByType maps that type
 * to an array, so the int overloads of isGranted, requestPermissions and shouldShowRationale all
 * share one mapping. Checks and rationale decisions branch on the app's target SDK, read from the
 * package manager. Fragment requests branch on the device's SDK level.
 */
package com.quaralia.core.util.device;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {


    /**
     * Request codes are public and not final, so any caller can reassign them. The values 1000 to
     * 1007 are separate from the type ints 0 to 7 used by the int overloads.
     */
    public static int locationRequestCode = 1000;
    public static final String[] locationPermissions = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public static int storageRequestCode = 1001;
    /**
     * Chosen once when the class loads, from the running device's SDK. API 33 and above asks for
     * the three granular media read permissions; older devices ask for the single external-storage
     * write permission.
     */
    public static final String[] storagePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_AUDIO,
    } : new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] mediaImagePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{
        Manifest.permission.READ_MEDIA_IMAGES,
    } : new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static int phoneRequestCode = 1002;
    /**
     * READ_PHONE_NUMBERS is added only on API 30 and above, so the array has three entries there
     * and two below.
     */
    public static final String[] phonePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new String[]{
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_PHONE_NUMBERS
    } : new String[]{
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE
    };
    public static int cameraRequestCode = 1003;
    public static final String[] cameraPermissions = new String[]{
        Manifest.permission.CAMERA
    };
    public static int smsRequestCode = 1004;
    public static final String[] smsPermissions = new String[]{
        Manifest.permission.SEND_SMS
    };
    public static int contactsRequestCode = 1005;
    public static final String[] contactsPermissions = new String[]{
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.GET_ACCOUNTS
    };
    public static int audioRequestCode = 1006;
    public static final String[] audioPermissions = new String[]{
        Manifest.permission.RECORD_AUDIO
    };
    /**
     * No permission array follows this code; type 7 in getPermissionsByType builds its own
     * camera-plus-audio array.
     */
    public static int miscRequestCode = 1007;


    /**
     * 权限已授权
     */
    public static Boolean isGranted(Context context, String permission) {
        // A target SDK of 23 or more uses the runtime check, and lower targets go through
        // PermissionChecker. A failed package lookup reports target 0, which takes the lower
        // branch. Any exception, including one from a null context, yields false instead of
        // propagating.
        try {
            if (getTargetSdkVersion(context) >= 23) {
                return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 权限已授权
     */
    public static Boolean isGranted(Context context, String[] permissions) {
        // Every entry must be granted, and the first missing one ends the loop with false. An
        // empty array returns true because nothing fails.
        for (String permission : permissions) {
            if (!PermissionHelper.isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求授权
     */
    public static void requestPermissions(Object tar, String[] permission, int requestCode) {
        // Only an Activity, a platform Fragment or an AndroidX Fragment is handled. Any other
        // object, including a Context that is not an Activity, returns without requesting
        // anything.
        if (tar instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) tar, permission, requestCode);
        } else if (tar instanceof Fragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Fragment) tar).requestPermissions(permission, requestCode);
            } else {
                // Below API 23 the request goes through the host activity, so the result callback
                // reaches the activity rather than the fragment.
                ActivityCompat.requestPermissions(((Fragment) tar).getActivity(), permission, requestCode);
            }
        } else if (tar instanceof androidx.fragment.app.Fragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((androidx.fragment.app.Fragment) tar).requestPermissions(permission, requestCode);
            } else {
                ActivityCompat.requestPermissions(((androidx.fragment.app.Fragment) tar).getActivity(), permission, requestCode);
            }
        }
    }

    public static Boolean shouldShowRationale(Activity activity, String permission) {
        // With a target below 23 there is no runtime prompt to explain, so false is returned
        // without asking the platform.
        if (getTargetSdkVersion(activity) < 23) {
            return false;
        } else {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
    }

    public static void openAppSettings(Context context) {
        // The intent carries FLAG_ACTIVITY_NEW_TASK, so a non-activity context such as the
        // application can start it.
        context.startActivity(buildAppSettingsIntent(context));
    }

    /**
     * 打开安卓11及以上的完全文件访问权限设置
     */
    public static void openAllFilesSettings(Context context) {
        // On API 30 and above this opens the all-files-access screen for this package. Older
        // devices fall back to the general app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } else {
            openAppSettings(context);
        }
    }

    /**
     * 打开应用授权设置
     */
    private static Intent buildAppSettingsIntent(Context context) {
        // Points the app details settings screen at this package through a package: URI.
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the
        // recents list once the user leaves it.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    /**
     * int:
     * 0：位置
     * 1：文件（图片，视频，音频）
     * 2：电话
     * 3：相机
     * 4：信息
     * 5：联系人
     * 6：录音
     * 7：相机，录音
     */
    public static Boolean isGranted(Context context, int permission) throws IllegalArgumentException {
        // The type is mapped first, so an unknown value throws IllegalArgumentException before any
        // permission is checked.
        return isGranted(context, getPermissionsByType(permission));
    }

    public static void requestPermissions(Object activity, int permission, int requestCode) throws IllegalArgumentException {
        requestPermissions(activity, getPermissionsByType(permission), requestCode);
    }

    public static Boolean shouldShowRationale(Activity act, int permission) throws IllegalArgumentException {
        // True only when every permission of the type warrants a rationale, and one false ends the
        // loop. For type 7, both camera and audio must report true.
        for (String item : getPermissionsByType(permission)) {
            if (!shouldShowRationale(act, item)) {
                return false;
            }
        }
        return true;
    }

    private static int getTargetSdkVersion(Context context) {
        int version = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Types 0 to 6 return the shared static arrays themselves, so callers must not modify the
     * result. Type 7 builds a fresh array on each call.
     */
    private static String[] getPermissionsByType(int permission) {
        String[] permissions;
        switch (permission) {
            case 0:
                permissions = locationPermissions;
                break;
            case 1:
                permissions = storagePermissions;
                break;
            case 2:
                permissions = phonePermissions;
                break;
            case 3:
                permissions = cameraPermissions;
                break;
            case 4:
                permissions = smsPermissions;
                break;
            case 5:
                permissions = contactsPermissions;
                break;
            case 6:
                permissions = audioPermissions;
                break;
            case 7:
                // Concatenates camera then audio. With one entry each the length is 2: index 0
                // copies cameraPermissions[0] and index 1 copies audioPermissions[1 - 1], giving
                // CAMERA followed by RECORD_AUDIO.
                permissions = new String[cameraPermissions.length + audioPermissions.length];
                for (int i = 0; i < permissions.length; i++) {
                    if (i < cameraPermissions.length) {
                        permissions[i] = cameraPermissions[i];
                    } else {
                        permissions[i] = audioPermissions[i - cameraPermissions.length];
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("permissionType:" + permission + " is not supported");
        }
        return permissions;
    }
}
