/*
 * Connects a web page's file input to the device's camera, photo gallery, video recorder and file
 * picker, and returns the chosen files to the page as Uris. Both openFileChooser entry points
 * store the page's callback and pass the accept type to launchChooser, which either starts one
 * source directly or shows an action sheet of sources. Activities are started from the fragment
 * with fixed request codes. onActivityResult matches those codes, compresses images or turns paths
 * into Uris under a size limit, and ends in deliverResult. deliverResult answers the stored
 * callback and then clears it, so later results for the same request are dropped.
 */
package com.quaralia.ejs.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.device.PhotoPicker;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.view.EJSPageHost;
import com.quaralia.ejs.view.webview.EJSWebChromeCallback;
import com.quaralia.ui.widget.popmenu.ActionSheet;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

/**
 * Receives file chooser requests, activity results and page destruction through
 * EJSWebChromeCallback. It keeps one pending callback at a time, and a new request replaces the
 * old one.
 */
public class WebFileChooser implements EJSWebChromeCallback {
    private final Fragment fragment;
    /**
     * Callback for the request in progress. It is set before a source is launched and cleared by
     * deliverResult after its single use.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Callback that takes a single Uri. deliverResult passes it the first entry or null, then
     * clears it.
     */
    private ValueCallback legacyCallback;
    /**
     * The same instance launches captures and pickers, then later supplies the capture's path and
     * the selected Uris in onActivityResult.
     */
    private PhotoPicker chooser;
    //默认文字
    private String albumLabel;
    private String takePhotoLabel;
    private String fileNameLabel;
    private String recordVideoLabel;
    /**
     * Built on first use by showPopMenu and kept for later requests until onPageDestroy drops it.
     */
    private ActionSheet popMenu;
    //当前菜单对应的选择参数
    private boolean menuMixtureFiles;
    private boolean menuCapture;

    public WebFileChooser(EJSPageHost host) {
        // Activities are started from this fragment, so their results must come back through
        // onActivityResult with the request codes used below.
        this.fragment = host.getPageControl().getFragment();
        initLabels();
    }

    /**
     * The four labels serve as menu item text and as the keys that launchChooser and the sheet
     * listener compare against, so they must differ from one another.
     */
    private void initLabels() {
        chooser = new PhotoPicker();
        albumLabel = AppContext.getApplication().getString(R.string.album);
        takePhotoLabel = AppContext.getApplication().getString(R.string.take_photo);
        fileNameLabel = AppContext.getApplication().getString(R.string.file_name);
        recordVideoLabel = AppContext.getApplication().getString(R.string.record_video);
    }

    /**
     * 选择文件回调
     */
    @Override
    public void openFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        setFilePathCallback(filePathCallback);
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        //mode为1时为多选模式
        boolean capture = fileChooserParams.getMode() == 1;
        String acceptType = acceptTypes.length > 0 ? acceptTypes[0] : "";
        launchChooser(acceptType, capture);
    }

    /**
     * 选择文件回调
     */
    @Override
    public void openFileChooserWithType(WebView mWebView, ValueCallback<Uri[]> filePathCallback, String acceptType, boolean capture) {
        setFilePathCallback(filePathCallback);
        launchChooser(acceptType, capture);
    }

    public void setFilePathCallback(ValueCallback<Uri[]> callback) {
        this.filePathCallback = callback;
    }

    /**
     * 选择文件
     * <p>
     * acceptType可选参数：image、file、video、camera
     * 单个可选参数：仅打开/录制对应文件类型
     * 多个可选参数：弹出popMenu列表供用户选择
     * 为空时默认相册与拍照，任意类型时为相册、拍照与文件
     * <p>
     * 例如：accept="image/*" 打开相册图片选择
     * accept="video/*" 录制视频
     * accept="camera/*" 仅拍照
     * accept="file" 仅文件选择
     * accept="image_camera" image/camera可选，弹出popMenu
     * accept="image_camera_file" 三个都可选，弹出popMenu
     */
    public void launchChooser(String acceptType, boolean capture) {
        // A null type returns without launching anything or answering the callback.
        if (acceptType == null) {
            return;
        }

        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "image" + "_" + "camera";
        } else if ("*/*".equals(acceptType)) {
            acceptType = "image" + "_" + "camera" + "_" + "file";
        } else {
            //仅取主类型，如 image/* 取 image
            acceptType = acceptType.split("/")[0];
        }

        boolean mixtureFiles = acceptType.contains("imagevideo");

        // imagevideo must be replaced before image and video. Otherwise it would turn into the
        // album label followed directly by the record video label, as one token. With this order,
        // "imagevideo_file" ends as the album label, an underscore and the file label, which gives
        // two types and a sheet.
        acceptType = acceptType.replace("imagevideo", albumLabel);
        acceptType = acceptType.replace("image", albumLabel);
        acceptType = acceptType.replace("camera", takePhotoLabel);
        acceptType = acceptType.replace("file", fileNameLabel);
        acceptType = acceptType.replace("video", recordVideoLabel);

        String[] types = acceptType.split("_");

        // A single known label opens that source directly. Anything else, including an
        // unrecognised single type such as "audio", is shown in the sheet.
        if (types.length == 1) {
            if (takePhotoLabel.equals(types[0])) {
                // Without camera permission the request is asked for and the current selection is
                // answered with null. The user has to start the chooser again once permission is
                // granted.
                if (!PermissionHelper.isGranted(fragment.getContext(), PermissionHelper.cameraPermissions)) {
                    PermissionHelper.requestPermissions(fragment.getContext(), PermissionHelper.cameraPermissions, PermissionHelper.cameraRequestCode);
                    //取消本次选择
                    deliverResult(null);
                    return;
                }
                // 8193 marks a photo capture; onActivityResult compresses the photo before
                // answering.
                chooser.openCamera(fragment, 8193);
            } else if (recordVideoLabel.equals(types[0])) {
                if (!PermissionHelper.isGranted(fragment.getContext(), PermissionHelper.cameraPermissions)) {
                    PermissionHelper.requestPermissions(fragment.getContext(), PermissionHelper.cameraPermissions, PermissionHelper.cameraRequestCode);
                    //取消本次选择
                    deliverResult(null);
                    return;
                }
                // 8196 marks a video capture; onActivityResult reads its path back from the
                // chooser.
                chooser.openCamera(fragment, MediaStore.ACTION_VIDEO_CAPTURE, 8196);
            } else if (albumLabel.equals(types[0])) {
                try {
                    if (mixtureFiles) {
                        // 12289 opens the mixed picker for image-video types and 8194 the image
                        // picker. Both results go through processUriAt.
                        chooser.openFilePicker(fragment, capture, 12289);
                    } else {
                        chooser.openImagePicker(fragment, capture, 8194);
                    }
                } catch (Exception e) {
                    //没有相册应用，或者没授权，或者其他异常，就不弹框了，直接输出Toast。
                    ToastUtil.showShort(AppContext.getApplication().getString(R.string.toast_no_album));
                    //取消本次选择
                    deliverResult(null);
                }
            } else if (fileNameLabel.equals(types[0])) {
                // If the file chooser cannot be started, the request is answered with null at
                // once.
                if (!FileChooserLauncher.launch(fragment, capture ? 1 : 0, 8195)) {
                        deliverResult(null);
                    }
            } else {
                showPopMenu(types, mixtureFiles, capture);
            }
        } else {
            showPopMenu(types, mixtureFiles, capture);
        }

    }

    /**
     * 回调 Uri
     */
    public void deliverResult(Uri[] uri) {
        // A callback that throws is still cleared, so any later call for the same request does
        // nothing.
        if (null != filePathCallback) {
            try {
                filePathCallback.onReceiveValue(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            filePathCallback = null;
        }
        if (null != legacyCallback) {
            try {
                legacyCallback.onReceiveValue(uri == null ? null : uri[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            legacyCallback = null;
        }
    }

    /**
     * 回调 String
     */
    private void deliverPath(String path) {
        deliverResult(fileToUris(path));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as the user backing out, cancels with null. A
        // RESULT_OK with an unlisted request code answers nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8193) {
                //拍照
                chooser.compressCurrentPhoto(this::deliverPath);
            } else if (requestCode == 8196) {
                //录像
                deliverResult(fileToUris(chooser.getPhotoPath()));
            } else if (requestCode == 8194 || requestCode == 12289) {
                //相册
                Uri[] uris = chooser.getSelectedUris(data);
                Context context = fragment.getActivity();
                // Starts the sequential compression chain at the first selected Uri.
                processUriAt(context, 0, uris);
            } else if (requestCode == 8195) {
                //文件选择，结果可能是单个路径或路径的 JSON 数组
                String path = FileProviderConfig.getPathFromResult(fragment.getActivity(), data);
                try {
                    // A JSON array becomes one Uri per path through listToUris. Any other parsed
                    // value is treated as a single path.
                    JsonElement el = new JsonParser().parse(path);
                    if (el.isJsonArray()) {
                        deliverResult(listToUris(new Gson().fromJson(new JsonParser().parse(path), new TypeToken<List<String>>() {
                        }.getType())));
                    } else {
                        deliverResult(fileToUris(path));
                    }
                } catch (Exception e) {
                    // If parsing throws, a non-blank path is still delivered as one file. A blank
                    // one leaves the callback unanswered.
                    if (!TextUtils.isEmpty(path.trim())) {
                        deliverResult(fileToUris(path));
                    }
                }
            }
        } else {
            deliverResult(null);
        }
    }

    /**
     * Compresses the files one at a time, moving to the next index only from inside the previous
     * compression's callback, and delivers the whole array after the last one. With two Uris,
     * index 0 is compressed, then index 1, then the array is delivered.
     */
    private void processUriAt(Context context, int idx, Uri[] uris) {
        String originalFilePath = chooser.getRealPathFromUri(context, uris[idx]);
        chooser.compressFile(originalFilePath, (compressedPath) -> {
            // An entry is replaced only when compression produced a different path; otherwise the
            // picker's Uri is kept.
            if (!TextUtils.equals(compressedPath, originalFilePath)) {
                uris[idx] = FileProviderConfig.getUriForFile(context, new File(compressedPath));
            }
            if (idx + 1 < uris.length) {
                processUriAt(context, idx + 1, uris);
            } else {
                deliverResult(uris);
            }
        });
    }

    @Override
    public void onPageDestroy() {
        // Dropping the reference makes the next showPopMenu build a new sheet for the fragment's
        // current activity.
        if (null != popMenu) {
            popMenu = null;
        }
    }

    public void showPopMenu(String[] sources, boolean mixtureFiles, boolean capture) {
        // Only the first entry is checked; an empty first source falls back to the default camera
        // and album pair.
        if (sources == null || TextUtils.isEmpty(sources[0])) {
            //未指定来源时默认拍照和相册
            sources = new String[]{
                    takePhotoLabel, albumLabel
            };
        }
        // The sheet and its listener are built once and then reused. The items and the values the
        // listener reads are replaced on each call.
        menuMixtureFiles = mixtureFiles;
        menuCapture = capture;
        if (null == popMenu) {
            popMenu = new ActionSheet(fragment.getActivity());
            popMenu.setOnItemClickListener(new ActionSheet.PopMenuItemClickListener() {
                @Override
                public void onItemClick(int pos, View v) {
                    // The clicked view's text identifies the source, so items must be TextViews
                    // whose text equals one of the labels.
                    String menu = ((TextView) v).getText().toString();
                    if (albumLabel.equals(menu)) {
                        //打开相册选择
                        try {
                            if (menuMixtureFiles) {
                                chooser.openFilePicker(fragment, menuCapture, 12289);
                            } else {
                                chooser.openImagePicker(fragment, menuCapture, 8194);
                            }
                        } catch (Exception e) {
                            //没有相册应用，或者没授权，或者其他异常，就不弹框了，直接输出Toast。
                            ToastUtil.showShort(AppContext.getApplication().getString(R.string.toast_no_album));
                            //取消本次选择
                            deliverResult(null);
                        }
                    } else if (takePhotoLabel.equals(menu)) {
                        // Same permission handling as in launchChooser: request it and cancel this
                        // selection with null.
                        if (!PermissionHelper.isGranted(fragment.getContext(), PermissionHelper.cameraPermissions)) {
                            PermissionHelper.requestPermissions(fragment.getContext(), PermissionHelper.cameraPermissions, PermissionHelper.cameraRequestCode);
                            //取消本次选择
                            deliverResult(null);
                            return;
                        }
                        chooser.openCamera(fragment, 8193);
                    } else if (fileNameLabel.equals(menu)) {
                        if (!FileChooserLauncher.launch(fragment, menuCapture ? 1 : 0, 8195)) {
                        deliverResult(null);
                    }
                    } else if (recordVideoLabel.equals(menu)) {
                        if (!PermissionHelper.isGranted(fragment.getContext(), PermissionHelper.cameraPermissions)) {
                            PermissionHelper.requestPermissions(fragment.getContext(), PermissionHelper.cameraPermissions, PermissionHelper.cameraRequestCode);
                            //取消本次选择
                            deliverResult(null);
                            return;
                        }
                        chooser.openCamera(fragment, MediaStore.ACTION_VIDEO_CAPTURE, 8196);
                    }
                }
            });
            // A dismissal reported as canceled answers the callback with null, so the page is not
            // left waiting.
            popMenu.setDismissListener(this::cancelIfRequested);
        }
        // Items are replaced on every call, so the sheet shows only the current request's sources.
        popMenu.setItems(sources);
        popMenu.show();
    }

    private void cancelIfRequested(boolean canceled) {
        if (canceled) {
            deliverResult(null);
        }
    }

    /**
     * 路径转 Uri，超过大小限制时提示
     */
    private Uri[] fileToUris(String filePath) {
        // Returns null for an empty path, a missing file, or a file over the limit. The last two
        // also show a toast.
        Uri[] mUris = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                // The limit in megabytes comes from a string resource, with 50 as the default; 50
                // gives 50 × 1024 × 1024 = 52,428,800 bytes. The long factors keep the product
                // from overflowing an int.
                int size = StringUtil.toIntWithDefault(AppContext.getApplication().getString(R.string.file_limit_size), 50);
                if (file.length() > size * 1024L * 1024L) {
                    ToastUtil.showShort(AppContext.getApplication().getString(R.string.file_too_large, size));
                } else {
                    mUris = new Uri[]{FileProviderConfig.toUri(file)};
                }
            } else {
                ToastUtil.showShort(AppContext.getApplication().getString(R.string.file_not_found));
            }
        }
        return mUris;
    }

    private Uri[] listToUris(List<String> filePaths) {
        // There is one slot per path. An empty path leaves a null slot and the loop goes on. The
        // first missing or oversized file shows a toast and returns at once, leaving that slot and
        // all later ones null. Example: ["a", "", "b"] with both files present gives [uriA, null,
        // uriB].
        Uri[] mUris = new Uri[filePaths.size()];
        int size = StringUtil.toIntWithDefault(AppContext.getApplication().getString(R.string.file_limit_size), 50);
        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    if (file.length() > size * 1024L * 1024L) {
                        ToastUtil.showShort(AppContext.getApplication().getString(R.string.file_too_large, size));
                        return mUris;
                    } else {
                        mUris[i] = FileProviderConfig.toUri(file);
                    }
                } else {
                    ToastUtil.showShort(AppContext.getApplication().getString(R.string.file_not_found));
                    return mUris;
                }
            }
        }
        return mUris;
    }

}
