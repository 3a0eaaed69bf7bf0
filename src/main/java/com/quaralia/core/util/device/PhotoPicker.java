/*
 * Launches the camera, gallery and file-picker apps for results, and turns the returned data into
 * file paths, optionally compressed through Luban. Each camera launch first checks camera
 * permission, then builds a timestamped output file under the save directory and hands a
 * FileProvider URI for it to the camera. That path is kept in photoPath, so the same instance must
 * survive until the result arrives for compressCurrentPhoto or getPhotoPath to see it. Gallery and
 * file results are resolved to paths through the MediaStore data column or returned as URIs.
 * Compression results arrive through CompleteCallback rather than as return values.
 */
package com.quaralia.core.util.device;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.text.DateFormatUtils;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoPicker {
    /**
     * Filled lazily by getSaveDir from AppCacheUtil when empty, then reused for every later output
     * file.
     */
    private String saveDir;

    /**
     * Output path of the most recent camera launch; set by buildOutputUri and replaced on each new
     * launch.
     */
    private String photoPath;

    private int maxWidth = 720;

    /**
     * Read by compressCurrentPhoto: values from 1 to 99 let compression run. Any other value
     * returns the original photo once and resets this field to 70.
     */
    private int quality = 70;

    private final CompositeDisposable disposables = new CompositeDisposable();

    private boolean compressEnabled = false;

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void openCamera(Activity activity, int requestCode) {
        openCamera(activity, MediaStore.ACTION_IMAGE_CAPTURE, requestCode, Camera.CameraInfo.CAMERA_FACING_BACK);
    }
    public void openCamera(Activity activity, String action, int requestCode, int direction) {
        // Without camera permission, the request is started with cameraRequestCode and the method
        // returns without launching anything. The caller has to call again once the grant arrives.
        if (!PermissionHelper.isGranted(activity, PermissionHelper.cameraPermissions)) {
            PermissionHelper.requestPermissions(activity, PermissionHelper.cameraPermissions, PermissionHelper.cameraRequestCode);
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("orientation", 0);
        // Direction 1 equals CAMERA_FACING_FRONT. The extra keys below are added only when the
        // device reports a front camera, and the receiving camera app may ignore any of them.
        if (direction == 1 && isCameraFacingAvailable(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            /* 设置拍照类型静态常量 */
            final String PHOTOGRAPH = "1";
            /* Camera interface type */
            final String CAMERASENSORTYPE = "camerasensortype";
            /* Camera facing */
            final String CAMERAFACING = "camerafacing";
            /* the previous mode */
            final String PREVIOUS_MODE = "previous_mode";
            /* the default camera */
            final String DEFAULT_CAMERA = "default_camera";
            /* the default mode */
            final String DEFAULT_MODE = "default_mode";
            intent.putExtra(CAMERASENSORTYPE, 2);
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            intent.putExtra(CAMERAFACING, "front");
            intent.putExtra(PREVIOUS_MODE, "front");
            intent.putExtra(DEFAULT_CAMERA, PHOTOGRAPH);
            intent.putExtra(DEFAULT_MODE, "com.huawei.camera2.mode.photo.PhotoMode");
        }
        // Building the URI here sets photoPath as a side effect. With EXTRA_OUTPUT, the camera
        // writes the capture into that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, buildOutputUri(action));
        activity.startActivityForResult(intent, requestCode);
    }
    private Uri buildOutputUri(String action) {
        // Only ACTION_VIDEO_CAPTURE gets a .mp4 name; every other action, including the default
        // image capture, gets .jpg.
        boolean isVideo = TextUtils.equals(action, MediaStore.ACTION_VIDEO_CAPTURE);
        photoPath = buildOutputPath(isVideo);
        Uri fileUri;
        Application ctx = AppContext.getApplication();
        // The optional callback runs before the URI is built, and both branches then build the
        // same URI. getUriForFile throws IllegalArgumentException if the path is not covered by
        // the provider configured for the authority.
        if (FileProviderConfig.uriCallback != null) {
            FileProviderConfig.uriCallback.beforeGetUri();
            fileUri = FileProvider.getUriForFile(ctx, FileProviderConfig.authority, new File(photoPath));
        } else {
            fileUri = FileProvider.getUriForFile(ctx, FileProviderConfig.authority, new File(photoPath));
        }
        return fileUri;
    }

    public void openCamera(Fragment fragment, int requestCode) {
        openCamera(fragment, MediaStore.ACTION_IMAGE_CAPTURE, requestCode);
    }
    public void openCamera(Fragment fragment, String action, int requestCode) {
        openCamera(fragment, action, requestCode, Camera.CameraInfo.CAMERA_FACING_BACK);
    }
    public void openCamera(Fragment fragment, String action, int requestCode, int direction) {
        if (!PermissionHelper.isGranted(fragment.getContext(), PermissionHelper.cameraPermissions)) {
            PermissionHelper.requestPermissions(fragment.getContext(), PermissionHelper.cameraPermissions, PermissionHelper.cameraRequestCode);
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("orientation", 0);
        if (direction == 1 && isCameraFacingAvailable(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            /* 设置拍照类型静态常量 */
            final String PHOTOGRAPH = "1";
            /* Camera interface type */
            final String CAMERASENSORTYPE = "camerasensortype";
            /* Camera facing */
            final String CAMERAFACING = "camerafacing";
            /* the previous mode */
            final String PREVIOUS_MODE = "previous_mode";
            /* the default camera */
            final String DEFAULT_CAMERA = "default_camera";
            /* the default mode */
            final String DEFAULT_MODE = "default_mode";
            intent.putExtra(CAMERASENSORTYPE, 2);
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            intent.putExtra(CAMERAFACING, "front");
            intent.putExtra(PREVIOUS_MODE, "front");
            intent.putExtra(DEFAULT_CAMERA, PHOTOGRAPH);
            intent.putExtra(DEFAULT_MODE, "com.huawei.camera2.mode.photo.PhotoMode");
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, buildOutputUri(action));
        fragment.startActivityForResult(intent, requestCode);
    }
    public void openCamera(android.app.Fragment fragment, String action, int requestCode, int direction) {
        // For platform fragments the host activity is used for both the permission check and the
        // request, so the grant result arrives in that activity's callback.
        if (!PermissionHelper.isGranted(fragment.getActivity(), PermissionHelper.cameraPermissions)) {
            PermissionHelper.requestPermissions(fragment.getActivity(), PermissionHelper.cameraPermissions, PermissionHelper.cameraRequestCode);
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("orientation", 0);
        if (direction == 1 && isCameraFacingAvailable(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            /* 设置拍照类型静态常量 */
            final String PHOTOGRAPH = "1";
            /* Camera interface type */
            final String CAMERASENSORTYPE = "camerasensortype";
            /* Camera facing */
            final String CAMERAFACING = "camerafacing";
            /* the previous mode */
            final String PREVIOUS_MODE = "previous_mode";
            /* the default camera */
            final String DEFAULT_CAMERA = "default_camera";
            /* the default mode */
            final String DEFAULT_MODE = "default_mode";
            intent.putExtra(CAMERASENSORTYPE, 2);
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            intent.putExtra(CAMERAFACING, "front");
            intent.putExtra(PREVIOUS_MODE, "front");
            intent.putExtra(DEFAULT_CAMERA, PHOTOGRAPH);
            intent.putExtra(DEFAULT_MODE, "com.huawei.camera2.mode.photo.PhotoMode");
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, buildOutputUri(action));
        fragment.startActivityForResult(intent, requestCode);
    }
    public void openCamera(Object obj, int requestCode, int direction) {
        openCamera(obj, MediaStore.ACTION_IMAGE_CAPTURE, requestCode, direction);
    }
    public void openCamera(Object obj, String action, int requestCode, int direction) {
        // Dispatches only to the two fragment overloads. An Activity typed as Object, or any other
        // object, falls through and nothing is launched.
        if (obj instanceof android.app.Fragment) {
            openCamera((android.app.Fragment)obj, action, requestCode, direction);
        } else if (obj instanceof Fragment) {
            openCamera((Fragment)obj, action, requestCode, direction);
        }
    }

    public void openGallery(Activity activity, int requestCode) {
        // setDataAndType sets the URI and the MIME type together, because setting either one alone
        // clears the other.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }
    public void openImagePicker(Fragment fragment, Boolean allowMultiple, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // allowMultiple is unboxed here and in applyMultiSelect, so it must not be null.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        applyMultiSelect(allowMultiple, intent);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    public void openFilePicker(Fragment fragment, Boolean allowMultiple, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        applyMultiSelect(allowMultiple, intent);
        intent.setType("*/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    public void applyMultiSelect(Boolean allowMultiple, Intent intent) {
        // When multiple selection is on and either DeviceUtil check reports true, the action is
        // switched to ACTION_GET_CONTENT. Extras already put on the intent are kept.
        if (allowMultiple) {
            if (DeviceUtil.isLimitedPickerRom() || DeviceUtil.isLimitedPickerVendor()) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
        }
    }
    public void compressFromIntent(Context context, Intent data, CompleteCallback callback) {
        // The source path comes from the MediaStore data column of the result URI, so it may be
        // empty. Failed compression reports an empty string, unlike compressFile and
        // compressCurrentPhoto, which fall back to the original path.
        String path = getPathFromIntent(context, data);
        final PhotoPicker.CompleteCallback callbackCompress = callback;
        Luban.with(AppContext.getApplication())
                .load(path)
                .filter((s) -> isConvertibleImage(s))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        callbackCompress.onCompelete(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        callbackCompress.onCompelete("");
                    }

                    @Override
                    public void onStart() {}
                })
                .launch();
    }
    private static boolean isConvertibleImage(String s) {
        return !TextUtils.isEmpty(s)
                && (s.toLowerCase().endsWith(".bmp")
                || s.toLowerCase().endsWith(".jpg")
                || s.toLowerCase().endsWith(".png")
                || s.toLowerCase().endsWith(".jpeg"));
    }
    public void compressFile(String fileName, CompleteCallback callback) {
        final PhotoPicker.CompleteCallback callbackCompress = callback;
        Luban.with(AppContext.getApplication())
                .load(fileName)
                .filter((s) -> isConvertibleImagePath(s))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        callbackCompress.onCompelete(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the original file name is reported, so the caller still gets a
                        // usable path.
                        callbackCompress.onCompelete(fileName);
                    }

                    @Override
                    public void onStart() {}
                })
                .launch();
    }
    private static boolean isConvertibleImagePath(String s) {
        return !TextUtils.isEmpty(s)
                && (s.toLowerCase().endsWith(".bmp")
                || s.toLowerCase().endsWith(".jpg")
                || s.toLowerCase().endsWith(".png")
                || s.toLowerCase().endsWith(".jpeg"));
    }
    public void compressCurrentPhoto(CompleteCallback callback) {
        // With no camera launch yet there is no path, and the method returns without calling the
        // callback at all.
        if(TextUtils.isEmpty(photoPath)) {
            return;
        }
        // For example, quality 0 or 100 reports photoPath unchanged and resets quality to 70, so
        // the next call compresses again.
        if (quality <= 0 || quality >= 100) {// 不在0-100之间时不压缩，直接返回原图
            callback.onCompelete(photoPath);
            quality = 70;
            return;
        }
        final PhotoPicker.CompleteCallback callbackCompress = callback;
        Luban.with(AppContext.getApplication())
                .load(photoPath)
                .filter((s) -> isConvertibleCurrentPhotoPath(s))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        callbackCompress.onCompelete(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the uncompressed capture path is reported instead.
                        callbackCompress.onCompelete(photoPath);
                    }

                    @Override
                    public void onStart() {}
                })
                .launch();
    }
    private static boolean isConvertibleCurrentPhotoPath(String s) {
        return !TextUtils.isEmpty(s)
                && (s.toLowerCase().endsWith(".bmp")
                || s.toLowerCase().endsWith(".jpg")
                || s.toLowerCase().endsWith(".png")
                || s.toLowerCase().endsWith(".jpeg"));
    }

    public String getSaveDir() {
        // The directory is fixed on first use; later calls keep it even if AppCacheUtil would now
        // return another one.
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = AppCacheUtil.getDefaultSaveDir();
        }
        return saveDir;
    }
    public String getPhotoPath() { return photoPath; }

    public String getPathFromIntent(Context context, Intent data) {
        // data must be non-null. A result without a data URI yields an empty path through
        // getRealPathFromUri.
        Uri uri = data.getData();
        return getRealPathFromUri(context, uri);
    }
    public String getRealPathFromUri(Context context, Uri contentUri) {
        if (contentUri == null) {
            return "";
        }
        Cursor cursor = null;
        String path = "";
        try {
            // Queries all columns and reads the MediaStore data column of the first row. An empty
            // cursor makes the read throw, which is caught. A missing column also leaves path as
            // an empty string.
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                for(int i = 0; i < cursor.getColumnCount(); i++) {
                    if(TextUtils.equals(cursor.getColumnName(i), MediaStore.Images.Media.DATA)) {
                        path = cursor.getString(i);
                        break;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
    public Uri[] getSelectedUris(Intent intent) {
        List<Uri> selectedUris = new ArrayList<>();
        ClipData data = intent.getClipData();
        // Multiple selections arrive as ClipData items, and items without a URI are skipped. A
        // single selection gives a one-element array holding getData(), which can be null.
        if (data != null) {
            for (int i = 0; i < data.getItemCount(); i++) {
                ClipData.Item item = data.getItemAt(i);
                Uri uri = item.getUri();
                if (uri != null) {
                    selectedUris.add(uri);
                }
            }
        } else {
            selectedUris.add(intent.getData());
        }
        return selectedUris.toArray(new Uri[selectedUris.size()]);
    }

    private String buildOutputPath(Boolean isVideo) {
        String dateFormat = "yyyyMMddHHmss";
        // The file name is the formatted current time followed by the extension suffix.
        String date = DateFormatUtils.format(new Date(), dateFormat);
        String ext = "s.jpg";
        if (isVideo) {
            ext = "s.mp4";
        }
        String fileName = date + ext;
        // getSaveDir also stores saveDir, which the return line joins directly with the name. The
        // directory string therefore has to end with a separator for the file to land inside it.
        File file = new File(getSaveDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        return saveDir + fileName;
    }

    private static boolean isCameraFacingAvailable(int facing) {
        // The multi-camera query does not exist below API 9, so older devices report no camera of
        // the requested facing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        boolean isAvailable = false;
        // Stops at the first camera whose facing matches. With no cameras the loop does not run
        // and false is returned.
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (facing == cameraInfo.facing) {
                isAvailable = true;
                break;
            }
        }
        return isAvailable;
    }

    /**
     * Receives the resulting path: the compressed file on success. On failure it gets an empty
     * string or the original path, depending on the calling method.
     */
    public interface CompleteCallback {
        void onCompelete(String path);
    }
}
