/*
 * Collects static helpers for the app's login, sharing, dialogs, launcher shortcuts, badges, maps,
 * WeChat mini programs and user-info sync, so callers use one class instead of repeating platform
 * and SDK calls. Most methods stand alone. The login path chains goLogin into cmccPreLogin and
 * then to the account login page. getUseInfo fetches the current user, flattens it with
 * changeUser, and writes the result into ConfigStorage keys and the common-info provider that
 * other screens read. The shortcut builders and getImgRes together turn server-supplied entries
 * into launcher shortcuts that open Custom_MainActivity.
 */
package com.quaralia.workarea.project.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.MessageDialogFragment;
import com.quaralia.ui.widget.message.ToastUtils2;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.project.bean.EnterpriseUserInfoBean;
import com.quaralia.workarea.project.bean.ShortCutBean;
import com.quaralia.workarea.project.cmcc.CmccQuickLoginHelper;
import com.quaralia.workarea.project.view.Custom_EJSWebLoader;
import com.quaralia.workarea.project.view.Custom_MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class CommonUtils {


    /**
     * Package names checked by isInstallPackage through the three is...Installed helpers below.
     */
    private final static String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    private final static String PN_GAODE_MAP = "com.autonavi.minimap";
    private final static String PN_AIPAY = "com.eg.android.AlipayGphone";

    /**
     * Builds a fresh form map for the password-grant login request on every call. A loadType
     * matching none of the three listed constants, such as Constants.EMP_LOGIN (0), falls through
     * to "32". client_id and client_secret are read from string resources, and email, avatar and
     * code are always sent as empty strings.
     */
    public static Map<String, String> initLoginPars(Context context, String username, String password, int loadType) {
        Map<String, String> loginPars = new HashMap<>();
        loginPars.put("loadtype", (loadType == Constants.CMCC_LOGIN) ? "891" : loadType == Constants.JSZWFW_LOGIN ? "902" : loadType == Constants.BINDPHONE_LOGIN ? "903" : "32");//32普通登录，891CMCC登录，902江苏政务服务网登录，903绑定手机号登录
        loginPars.put("usertype", "P");
        loginPars.put("systemname", "Android");
        loginPars.put("username", username);
        loginPars.put("password", password);
        loginPars.put("platform", "mobile");    //定值
        loginPars.put("client_id", context.getString(R.string.app_key));
        loginPars.put("client_secret", context.getString(R.string.app_sectet));
        loginPars.put("grant_type", "password");
        loginPars.put("email", "");
        loginPars.put("avatar", "");
        loginPars.put("code", "");

        return loginPars;
    }


    /**
     * Copies the nested user's fields onto the top-level bean and returns the same mutated
     * instance, not a copy. When getUser() is null the bean comes back unchanged, so the top-level
     * fields keep whatever the JSON held.
     */
    public static EnterpriseUserInfoBean changeUser(EnterpriseUserInfoBean entereInfo) {
        if (entereInfo.getUser() != null) {
            entereInfo.setAuthlevel(entereInfo.getUser().getAuthlevel());
            entereInfo.setDescription(entereInfo.getUser().getDescription());
            entereInfo.setLegalusertype(entereInfo.getUser().getLegalusertype());
            entereInfo.setNc(entereInfo.getUser().getNc());
            entereInfo.setCardtype(entereInfo.getUser().getCardtype());
            entereInfo.setCreatetime(entereInfo.getUser().getCreatetime());
            entereInfo.setLoginid(entereInfo.getUser().getLoginid());
            entereInfo.setMobile(entereInfo.getUser().getMobile());
            entereInfo.setUsertype(entereInfo.getUser().getUsertype());
            entereInfo.setUserguid(entereInfo.getUser().getUserguid());
            entereInfo.setCardnum(entereInfo.getUser().getCardnum());
            entereInfo.setDisplayname(entereInfo.getUser().getDisplayname());
            entereInfo.setPushed(entereInfo.getUser().getPushed());
            entereInfo.setNatureuserguid(entereInfo.getUser().getNatureuserguid());
            entereInfo.setIsauth(entereInfo.getUser().getIsauth());
        }
        return entereInfo;
    }

    /**
     * Shows a cancelable two-button MessageDialogFragment tagged "ejs_dialog". The negative button
     * is always made visible.
     */
    public static void confirm(final FragmentActivity activity, String title, String message, String negative, String positive, final View.OnClickListener negativeListener, final View.OnClickListener positiveListener) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        dialogFragment.setTitle(title);
        dialogFragment.setMessage(message);
        dialogFragment.setCancelable(true);
        dialogFragment.setPositiveText(positive);
        // The listeners are wrapped in lambdas, so a null listener fails only when its button is
        // clicked, not when the dialog is built.
        dialogFragment.setPositiveListener(view -> positiveListener.onClick(view));

        dialogFragment.setNegativeVisible(true);
        dialogFragment.setNegativeText(negative);
        dialogFragment.setNegativeListener(view -> negativeListener.onClick(view));

        // Any exception from show(), for example one raised when the fragment manager has already
        // saved its state, is printed and swallowed, so the dialog may silently not appear.
        try {
            dialogFragment.show(activity.getSupportFragmentManager(), "ejs_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the push device number to the server and records the outcome in the "epointPushStatus"
     * config key. On error the key becomes "0" for an empty number and "1" otherwise. On success
     * it is written only when the number is empty, and then as "0".
     */
    public static void updateDeviceNum(final String devicenumber) {
        SzRequestApi.updateDeviceNumber(devicenumber)
                .compose(LoadingTransformers.createTransformer())

                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onError(int i, String s, JsonObject jsonObject) {
                        if (TextUtils.isEmpty(devicenumber)) {
                            ConfigStorage.INSTANCE.putString("epointPushStatus", "0");
                        } else {
                            ConfigStorage.INSTANCE.putString("epointPushStatus", "1");
                        }
                    }

                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        if (TextUtils.isEmpty(devicenumber)) {
                            ConfigStorage.INSTANCE.putString("epointPushStatus", "0");
                        }
                    }
                });
    }

    /**
     * Reads share fields from the JSON with optString, so a missing key yields an empty string,
     * and configures OnekeyShare based on shareContentType. "1" gives a title/text/link share. "2"
     * gives an image-only share. Any other value, including empty, gives a link share whose image
     * is the launcher icon.
     */
    public static void share(Context mContext, String sharePlatform, JSONObject object, PlatformActionListener shareListener) {
        String shareTitle = object.optString("shareTitle");
        String shareText = object.optString("shareText");
        String shareURL = object.optString("shareURL");
        String shareImage = object.optString("shareImage");
        String shareImageLocalPath = object.optString("shareImageLocalPath");
        String shareImageBase64 = object.optString("shareImageBase64");
        String shareContentType = object.optString("shareContentType");


        OnekeyShare oks = new OnekeyShare();

        // With no platform set, OnekeyShare shows its platform picker instead of sharing straight
        // to one platform.
        if (sharePlatform != null) {

            oks.setPlatform(sharePlatform);
        }
        //图文分享
        if (TextUtils.equals(shareContentType, "1")) {
            oks.setTitle(shareTitle);
            oks.setTitleUrl(shareURL);
            oks.setText(shareText);
        }
        //图片分享
        else if (TextUtils.equals(shareContentType, "2")) {
            if (!TextUtils.isEmpty(shareImage)) {
                //网络图片地址
                oks.setImageUrl(shareImage);
            } else if (!TextUtils.isEmpty(shareImageBase64)) {

                // Image sources are tried in order: network URL, then the Base64 data, then the
                // local path. The Base64 image is written to share.jpg in the app's files
                // directory, which overwrites the previous share image, and that path is handed to
                // the SDK.
                String imagePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "share.jpg";
                // shareImageBase64 must be a data-URI-style string such as
                // "data:image/png;base64,<payload>". Only the part after the first comma is
                // decoded, and a string without a comma throws ArrayIndexOutOfBoundsException
                // here.
                if (FileProviderConfig.writeBytes(Base64.decode(shareImageBase64.split(",")[1], Base64.DEFAULT), imagePath)) {
                    oks.setImagePath(imagePath);
                } else {
                    //写入文件失败时直接传图片数据
                    oks.setImageData(base64ToBitmap(shareImageBase64));
                }

            } else if (!TextUtils.isEmpty(shareImageLocalPath)) {
                oks.setImagePath(shareImageLocalPath);
            }
        } else {
            oks.setTitle(shareTitle);
            oks.setTitleUrl(shareURL);
            oks.setText(shareText);
            oks.setUrl(shareURL);
            oks.setImageData(saveLogo(mContext));

        }

        // The dialog or direct share is launched only after every setter above has run, so all
        // fields must be set before this call.
        oks.show(mContext);
    }

    /**
     * Makes sure the app cache directory exists, showing a toast if it cannot be created, then
     * returns the decoded ic_launcher1 bitmap in every case. The bitmap does not depend on the
     * directory.
     */
    private static Bitmap saveLogo(Context context) {

        File file = new File(AppCacheUtil.getCacheDir());
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils2.show(context, context.getString(R.string.file_create_fail));
            }
        }
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher1);
    }


    /**
     * base64转Bitmap
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Takes the same "prefix,payload" format as share(), where index 1 is the Base64 payload.
        // BitmapFactory returns null if the bytes are not a decodable image.
        byte[] bitmapArray = Base64.decode(base64Data.split(",")[1], Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * Puts the drawable with the given id on the left side of the TextView and sizes it to 14dp
     * square.
     */
    public static void setDrawableTwo(Context context, TextView textView, int id) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        // setCompoundDrawables, unlike the ...WithIntrinsicBounds variant, draws nothing without
        // bounds, so they are set first. getDrawable returns null for an unresolvable id, which
        // would throw here.
        drawable.setBounds(0, 0, DensityUtil.dp2px(14.0F), DensityUtil.dp2px(14.0F));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 打开微信小程序
     *
     * @param originId        小程序的原始id
     * @param path            小程序页面，传入空字符串可打开小程序首页
     * @param miniprogramType 小程序版本类型-正式版：0；开发版：1；体验版：2
     */
    public static void goMininProgram(Context context, String originId, String path, int miniprogramType) {
        // Sends the launch request through the WeChat SDK using Constants.WX_OPEN_ID as the app
        // id.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WX_OPEN_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;  //填小程序原始id
        req.path = TextUtils.isEmpty(path) ? "" : path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = miniprogramType;//可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 判断是否安装微信客户端
     *
     * @return 安装了返回true，否则返回false
     */
    public static boolean isWeixinAvilible(Context context) {
        boolean boo = false;
        // The third argument enables the SDK's signature check. Only isWXAppInstalled() decides
        // the result.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, Constants.WX_OPEN_ID, true);
        boo = wxapi.isWXAppInstalled();
        if (boo) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 打开地图
     */
    public static void goMap(Context context, boolean isGaoDe, String address, String latitude, String longitude) {
        String nuri = context.getResources().getString(R.string.gd_map_uri);
        if (!isGaoDe) {
            nuri = context.getResources().getString(R.string.bd_map_uri);
        }
        nuri = String.format(nuri, address, latitude, longitude);

        // The intent URI is built here from the address and coordinates for the chosen map app,
        // with the address percent-encoded by Uri.encode. Coordinates are inserted exactly as
        // passed.
        if (isGaoDe) {
            nuri = "androidamap://viewMap?poiname=" + Uri.encode(address) + "&lat=" + latitude + "&lon=" + longitude + "&dev=1&style=2";
        } else {
            nuri = "baidumap://map/marker?location=" + latitude + "," + longitude + "&title=" + Uri.encode(address) + "&content=" + Uri.encode(address) + "&traffic=on";
        }

        // No resolvable-activity check is made, so callers are expected to check isGdMapInstalled
        // or isBaiduMapInstalled first. Otherwise startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nuri));
        context.startActivity(intent);
    }

    public static boolean isGdMapInstalled() {
        return isInstallPackage(PN_GAODE_MAP);
    }

    public static boolean isAiLiPayInstalled(){
        return isInstallPackage(PN_AIPAY);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstallPackage(PN_BAIDU_MAP);
    }

    /**
     * Lists the packages visible to this app with flags 0, copies their names, and does an exact,
     * case-sensitive match. A null list yields false.
     */
    public static boolean isInstallPackage(String packageName) {
        PackageManager manager = AppContext.getApplication().getPackageManager();
        List<PackageInfo> info = manager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (null != info) {
            for (int i = 0; i < info.size(); i++) {
                String pn = info.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * One Gson instance is shared by all callers of getGson(). getUseInfo below creates its own
     * instances instead.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }


    /**
     * Creates the toast with null text and then sets msg. Any exception, such as one from calling
     * off a Looper thread, is printed and ignored.
     */
    public static void toast(Context context, String msg, int duration) {
        try {
            Toast toast = Toast.makeText(context, null, duration);
            toast.setText(msg);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both outcomes open the same login route with needCheckUpdate false. Only operatorType
     * differs: "quickLogin" when pre-fetching the mobile number succeeded, and empty otherwise,
     * which presumably means a normal account login.
     */
    public static void goLogin(FrmBaseActivity activity) {
        cmccPreLogin(activity, new ResponseCallback<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                PageRouter.getsInstance().build("/activity/loginaccount")
                        .withString("operatorType", "quickLogin")
                        .withBoolean("needCheckUpdate", false)
                        .navigation();
            }

            @Override
            public void onFailure(int code, String message, JsonObject responseJsonObject) {
                PageRouter.getsInstance().build("/activity/loginaccount")
                        .withString("operatorType", "")
                        .withBoolean("needCheckUpdate", false)
                        .navigation();
            }
        });
    }

    /**
     * Shows the activity's loading view, asks the quick-login helper to pre-fetch the mobile
     * number, and reports the result through callback.
     */
    public static void cmccPreLogin(FrmBaseActivity activity, ResponseCallback<Boolean> callback) {
        activity.showLoading();
        CmccQuickLoginHelper.getInstance().preGetMobile((code, msg) -> {
            LogFacade.debug(() -> "preGetToken:" + msg);
            // Result code 1 means success. Any other code, or an exception thrown by onResponse,
            // leads to onFailure(0, "", null). So a throwing onResponse results in both callbacks
            // being called.
            try {
                if (code == 1) {
                    callback.onResponse(true);
                } else {
                    callback.onFailure(0, "", null);
                }
            } catch (Exception e) {
                callback.onFailure(0, "", null);
            }
            // Runs after the try/catch, so loading is hidden on both paths. It is skipped only if
            // onFailure itself throws.
            activity.hideLoading();
        });
    }


    /**
     * Stores the system language and a next-day push timestamp in CustomRecordsUtil.
     */
    public static void initLogsParams(Context context) {
        Configuration configuration = context.getResources().getConfiguration();

        Locale locale = configuration.locale;
        //获取当前手机的系统语言
        CustomRecordsUtil.INSTANCE.setOs_language(locale.getLanguage());
        //拿到当前的系统日期
        Calendar cal = Calendar.getInstance();
        //时间加1天
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Tomorrow's 00:00 local time plus INTERVAL_HOUR/3 (3,600,000 / 3 = 1,200,000 ms, or 20
        // minutes) gives 00:20 tomorrow. MILLISECOND is not reset, so the value keeps the current
        // 0–999 ms remainder.
        long timeInMillis = cal.getTimeInMillis();
        //获取第二天0:20的时间戳
        long time = timeInMillis + AlarmManager.INTERVAL_HOUR / 3;
        //设置推送时间戳
        CustomRecordsUtil.INSTANCE.setPushTime(String.valueOf(time));

    }

    //通知数量配置
    public static void setBadGerNum(Context context, int num) {
        // First applies num through ShortcutBadger, then calls a launcher-specific content
        // provider's "change_badge" method. Any exception from either step, such as a missing
        // provider, is printed and swallowed.
        try {
            ShortcutBadger.applyCount(context, num);
            Bundle bundle = new Bundle();
            // The bundle names a fixed package and launcher activity and always passes badgenumber
            // 0, whatever num is.
            bundle.putString("package", "com.quaralia.app");
            bundle.putString("class", "com.quaralia.app.view.InitActivity");
            bundle.putInt("badgenumber", 0);
            // ContentResolver.call exists only from API 11 (HONEYCOMB), hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //android7.1+ 长按添加到桌面
    public static void createShortCuts(Context context) {

        // Runs only while the "hasShorts" config value is empty and only on API 25+ (N_MR1), where
        // ShortcutManager exists. Nothing here writes "hasShorts".
        if (TextUtils.isEmpty(ConfigStorage.INSTANCE.getString("hasShorts"))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

                Intent intent0 = new Intent(context, Custom_MainActivity.class);
                intent0.setAction(Intent.ACTION_VIEW);
                intent0.putExtra("pageNum", 0);
                ShortcutInfo shortcutInfo0 = new ShortcutInfo.Builder(context, "grm")
                        .setShortLabel("个人码")
                        .setLongLabel("个人码")
                        .setIcon(Icon.createWithResource(context, R.mipmap.img_grm))
                        .setIntent(intent0)
                        .build();
                Intent intent1 = new Intent(context, Custom_MainActivity.class);
                intent1.setAction(Intent.ACTION_VIEW);
                intent1.putExtra("pageNum", 1);
                ShortcutInfo shortcutInfo1 = new ShortcutInfo.Builder(context, "frm")
                        .setShortLabel("法人码")
                        .setLongLabel("法人码")
                        .setIcon(Icon.createWithResource(context, R.mipmap.img_frm))
                        .setIntent(intent1)
                        .build();
                Intent intent2 = new Intent(context, Custom_MainActivity.class);
                intent2.setAction(Intent.ACTION_VIEW);
                intent2.putExtra("pageNum", 2);
                ShortcutInfo shortcutInfo2 = new ShortcutInfo.Builder(context, "skm")
                        .setShortLabel("苏康码")
                        .setLongLabel("苏康码")
                        .setIcon(Icon.createWithResource(context, R.mipmap.img_skm))
                        .setIntent(intent2)
                        .build();
                // setDynamicShortcuts replaces every existing dynamic shortcut with these three.
                // The ids "grm", "frm" and "skm" map to pageNum 0, 1 and 2 in Custom_MainActivity.
                context.getSystemService(ShortcutManager.class).setDynamicShortcuts(Arrays.asList(shortcutInfo0, shortcutInfo1, shortcutInfo2));
            }
        }
    }

    /**
     * Builds one dynamic shortcut per bean and replaces all existing dynamic shortcuts with them.
     * On API below 25 or with a null list, nothing changes.
     */
    public static void createShortCuts(Context context, List<ShortCutBean> shortcutInfos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (shortcutInfos == null)
                return;
            // Sorts the caller's list in place using ShortCutBean's natural ordering, so pageNum
            // follows the sorted order rather than the input order.
            Collections.sort(shortcutInfos);
            List<ShortcutInfo> infoList = new ArrayList<>();
            for (int i = 0; i < shortcutInfos.size(); i++) {
                ShortCutBean shortCutBean = shortcutInfos.get(i);

                Intent intent0 = new Intent(context, Custom_MainActivity.class);
                intent0.setAction(Intent.ACTION_VIEW);
                // pageNum is the post-sort index. For example, the bean sorted first opens page 0.
                // pageName carries the app name.
                intent0.putExtra("pageNum", i);
                intent0.putExtra("pageName", shortCutBean.getAppname());
                // The app name is used as the shortcut id and as both labels. getImgRes maps
                // androidiconaddr to the icon resource.
                ShortcutInfo shortcutInfo0 = new ShortcutInfo.Builder(context, shortCutBean.getAppname())
                        .setShortLabel(shortCutBean.getAppname())
                        .setLongLabel(shortCutBean.getAppname())
                        .setIcon(Icon.createWithResource(context, getImgRes(shortCutBean.getAndroidiconaddr())))
                        .setIntent(intent0)
                        .build();
                infoList.add(shortcutInfo0);

            }

            context.getSystemService(ShortcutManager.class).setDynamicShortcuts(infoList);
        }
    }

    /**
     * Maps the server icon code "1" to "17" onto bundled mipmap resources. A null code throws
     * NullPointerException from the string switch.
     */
    private static int getImgRes(String androidiconaddr) {
        switch (androidiconaddr) {
            case "1":
                return R.mipmap.sys2;
            case "2":
                return R.mipmap.xx2;
            case "3":
                return R.mipmap.ic123452;
            case "4":
                return R.mipmap.sm;
            case "5":
                return R.mipmap.bsxx2;
            case "6":
                return R.mipmap.zcg2;
            case "7":
                return R.mipmap.jrzq2;
            case "8":
                return R.mipmap.jy2;
            case "9":
                return R.mipmap.sjzx2;
            case "10":
                return R.mipmap.sqgl2;
            case "11":
                return R.mipmap.xybg2;
            case "12":
                return R.mipmap.frzz2;
            case "13":
                return R.mipmap.sz2;
            case "14":
                return R.mipmap.grzx2;
            case "15":
                return R.mipmap.img_skm;
            case "16":
                return R.mipmap.img_grm;
            case "17":
                return R.mipmap.img_frm;
        }
        // Any unlisted code, such as "0" or "18", returns 0, which is not a valid resource id.
        return 0;
    }

    /**
     * Opens url in Custom_EJSWebLoader, passing it inside a Serializable EJSBean under the "bean"
     * extra. A null url throws at startsWith.
     */
    public static void openNoShotPage(Context context, String url) {
        if (url.startsWith("\uFEFF")) {
            url = url.substring(1);
        }
        // A url that is empty after stripping, including one that was only a BOM, opens nothing.
        if (!TextUtils.isEmpty(url)) {
            EJSBean ejsBean = new EJSBean(url);

            Intent mIntent = new Intent();
            mIntent.setClass(context, Custom_EJSWebLoader.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("bean", ejsBean);
            mIntent.putExtras(mBundle);
            context.startActivity(mIntent);
        }


    }

    /**
     * The if has no braces, so the whole request chain runs only when isOfflineMode() is true.
     * Otherwise nothing is requested and callback is never called.
     */
    public static void getUseInfo(ResponseCallback<Boolean> callback) {
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode())
            SzRequestApi.getCurrentLoginUser()
                    .compose(LoadingTransformers.createTransformerWithFlag(false))
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onError(int i, String s, JsonObject jsonObject) {
                            if (callback != null)
                                callback.onFailure(i, s, jsonObject);
                        }

                        @Override
                        protected void onSuccess(JsonObject jsonObject) {
                            // On success the JSON is parsed into EnterpriseUserInfoBean and
                            // flattened by changeUser, and the login state is written to
                            // ConfigStorage and the common-info provider. onResponse(true) follows
                            // even when jsonObject or the parsed bean is null.
                            if (jsonObject != null) {
                                EnterpriseUserInfoBean mUserInfo = new Gson().fromJson(jsonObject, new TypeToken<EnterpriseUserInfoBean>() {
                                }.getType());
                                if (mUserInfo != null) {

                                    EnterpriseUserInfoBean enterpriseUserInfoBean = CommonUtils.changeUser(mUserInfo);
                                    if (enterpriseUserInfoBean.getUser() != null) {
                                        ConfigStorage.INSTANCE.putString("ejs_WSSB_UserGuid", enterpriseUserInfoBean.getUser().getUserguid());
                                        String usertype = enterpriseUserInfoBean.getUser().getUsertype();
                                        // Usertype "L" and "M" get their own role labels, and any
                                        // other value, including null, gets the third label.
                                        String loginType = TextUtils.equals(usertype, "L") ? "担任法定代表人" : (TextUtils.equals(usertype, "M") ? "担任管理员" : "担任经办人");
                                        ConfigStorage.INSTANCE.putString("cst_enterprise_type", loginType);
                                        ConfigStorage.INSTANCE.putString("cst_enterprise_displayname", enterpriseUserInfoBean.getUser().getDisplayname());
                                    }
                                    ConfigStorage.INSTANCE.putString("key_isLogin", "1");
                                    ConfigStorage.INSTANCE.putString("ejs_key_isLogin", "1");
                                    ConfigStorage.INSTANCE.putString("cst_enterprise_ou_name", enterpriseUserInfoBean.getOuname());
                                    ConfigStorage.INSTANCE.putString("cst_enterprise_multiple", enterpriseUserInfoBean.getMultiple() + "");
                                    // The provider's cookie is set to the whole flattened bean
                                    // serialized back to JSON.
                                    ServiceLocator.requireService(ICommonInfoProvider.class).setCookie(new Gson().toJson(enterpriseUserInfoBean));
                                    ServiceLocator.requireService(ICommonInfoProvider.class).setDebugEnabled(true);
                                    ConfigStorage.INSTANCE.putString("ejs_is_geren", "0");
                                    ConfigStorage.INSTANCE.putString("ejs_current_usertype", "1");

                                }
                            }
                            if (callback != null)
                                callback.onResponse(true);
                        }
                    });
    }
}
