/*
 * Setters only store fields, and show reads them all into one ACTION_SEND Intent, so set them
 * first. A picture from setImageData is saved to the cache, and its path stays in imagePath for
 * later calls.
 */
package cn.sharesdk.onekeyshare;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * Stand-in for ShareSDK's one-key share (not served): hands what is shared to Android's share (ACTION_SEND): the
 * title, text and link as text, a local image (or the picture given, saved first) as the stream; to the named platform's app when it is installed,
 * else through the system chooser.
 */
public class OnekeyShare {
    private String platform, title, titleUrl, text, url, imageUrl, imagePath;
    private Bitmap imageData;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder body = new StringBuilder();
        // Non-empty parts are joined with newlines, and url replaces titleUrl when set: text "Hi",
        // no url, titleUrl "t" and imageUrl "i" give "Hi\nt\ni".
        for (String part : new String[]{text, TextUtils.isEmpty(url) ? titleUrl : url, imageUrl}) {
            if (!TextUtils.isEmpty(part)) body.append(body.length() > 0 ? "\n" : "").append(part);
        }
        if (TextUtils.isEmpty(imagePath) && imageData != null) {
            File file = new File(context.getCacheDir(), "share_image.png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                imageData.compress(Bitmap.CompressFormat.PNG, 100, out);
                imagePath = file.getAbsolutePath();
            } catch (java.io.IOException e) {
                imagePath = null;
            }
        }
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        if (!TextUtils.isEmpty(title)) send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent target = Intent.createChooser(send, title);
        String app = "Wechat".equals(platform) || "WechatMoments".equals(platform) ? "com.tencent.mm"
                : "QQ".equals(platform) || "QZone".equals(platform) ? "com.tencent.mobileqq"
                : "SinaWeibo".equals(platform) ? "com.sina.weibo" : null;
        if (app != null) {
            List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(send, 0);
            for (ResolveInfo handler : handlers) {
                if (app.equals(handler.activityInfo.packageName)) {
                    target = new Intent(send).setComponent(new ComponentName(app, handler.activityInfo.name));
                    break;
                }
            }
        }
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(target);
    }
}
