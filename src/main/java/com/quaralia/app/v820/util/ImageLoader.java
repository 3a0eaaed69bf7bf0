/*
 * Loads contact avatars into two kinds of views: a HeadImageView that switches between a text head
 * and an image head, and an ImageView paired with a TextView label. Each public entry point picks
 * its source in order: contact version 7 forces the network URL, then an inline base64 data URI,
 * then the useLogo flag chooses between a network load and a coloured text placeholder.
 * loadHeadImageUrl and loadImageUrl send an Authorization header and hand the result to one of two
 * nested Glide targets, which show the image on success and leave the placeholder on failure. The
 * last requested URL is kept as a view tag so rebinding the same URL does not flash the
 * placeholder.
 */
package com.quaralia.app.v820.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quaralia.app.R;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.v820.widget.view.head.HeadImageView;
import com.quaralia.app.v820.widget.view.head.HeadUtil;
import com.quaralia.core.net.AuthManager;
import com.quaralia.core.util.image.AvatarUtil;

/**
 * 统一图片加载工具
 */
public class ImageLoader {

    // 用于标记TextView已设置的图片tag，避免重复加载
    private static final int IMAGE_TAG_KEY = R.id.imageload_textview_tag;

    /**
     * 加载头像图片
     */
    public static void loadHeadImage(HeadImageView img, String name, String headBase64, String color,
                                     String headUrl, Boolean useLogo) {
        // 版本7只加载headUrl
        if (AppConfig2.getContactVersion() == 7) {
            // Passes an empty colour, so any placeholder falls back to the name-derived colour
            // from HeadUtil.
            loadHeadImageUrl(img, name, headUrl, "");
            return;
        }

        // A non-empty base64 wins over headUrl, and the colour is handed on as the legacy
        // head_logo.
        if (!TextUtils.isEmpty(headBase64)) {
            loadHeadImageLegacy(img, name, headBase64, color, headUrl);
            return;
        }

        // A null useLogo counts as true, so a network load is the default.
        Boolean isLogo = useLogo != null ? useLogo : true;
        if (!isLogo) { // 不加载网络图片，只显示占位图
            setHeadPlaceholder(img, name, color);
        } else {
            loadHeadImageUrl(img, name, headUrl, color);
        }
    }

    /**
     * 简化版本：适配ContactAdapter中的重载方法
     */
    public static void loadHeadImageFallback(HeadImageView img, String name, String headUrl, Boolean useLogo) {
        // 回退到只用headUrl
        Boolean isLogo = useLogo != null ? useLogo : true;
        if (!isLogo) { // 不加载网络图片，只显示占位图
            setHeadPlaceholder(img, name, "");
        } else {
            loadHeadImageUrl(img, name, headUrl, "");
        }
    }

    /**
     * 内部方法：加载headUrl网络图片
     */
    private static void loadHeadImageUrl(HeadImageView img, String name, String headUrl, String color) {
        // Without a URL only the placeholder is shown and no request starts.
        if (TextUtils.isEmpty(headUrl)) {
            setHeadPlaceholder(img, name, color);
            return;
        }

        // 如果tag不匹配，重置为默认图片
        Object existingTag = img.getTag(IMAGE_TAG_KEY);
        // Skipping the reset when the tag already equals headUrl means a list rebind to the same
        // contact keeps its loaded image instead of flashing initials until Glide answers from
        // cache.
        if (existingTag == null || !TextUtils.equals(existingTag.toString(), headUrl)) {
            setHeadPlaceholder(img, name, color);
            img.setTag(IMAGE_TAG_KEY, headUrl);
        }

        // The header value is read now, so a changed token affects only later requests.
        LazyHeaders glideUrl = new LazyHeaders.Builder()
                .addHeader("Authorization", AuthManager.getAuthorization())
                .build();

        // Loading into a new target for the same view replaces any earlier request Glide still had
        // for that view.
        Glide.with(img)
                .load(new GlideUrl(headUrl, glideUrl))
                .into(new HeadImageTarget(img));
    }

    /**
     * 设置默认头像占位图
     */
    private static void setHeadPlaceholder(HeadImageView img, String name, String color) {
        // A given colour must be a string Color.parseColor accepts, such as "#RRGGBB", or it
        // throws IllegalArgumentException; an empty one takes the colour from the name via
        // HeadUtil.
        String initial = HeadUtil.getShortName(name);
        if (!TextUtils.isEmpty(color)) {
            img.showTextHead(Color.parseColor(color), initial);
        } else {
            int randomColor = HeadUtil.getColor(name);
            img.showTextHead(randomColor, initial);
        }
    }

    /**
     * 加载头像图片（旧版本，兼容性保留）
     * @deprecated 使用 {@link #loadHeadImage(HeadImageView, String, String, String, String, Boolean)} 代替
     */
    @Deprecated
    public static void loadHeadImageLegacy(HeadImageView img, String user_name, String base64_image, String head_logo,
                                     String head_url) {

        // Both empty, or version 7, goes to the URL path with useLogo null, which means a network
        // load.
        if ((TextUtils.isEmpty(base64_image) && TextUtils.isEmpty(head_logo)) || AppConfig2.getContactVersion() == 7) {
            // 如果没有base64或logo，或版本为7，统一加载headUrl
            loadHeadImageFallback(img, user_name, head_url, null);
            return;
        }

        // 如果设置相同的url了，就不重复设置占位图
        Object old_head_url = img.getTag(IMAGE_TAG_KEY);
        // Same tag check as loadHeadImageUrl, so a repeated URL keeps the current picture.
        if (old_head_url == null || !TextUtils.equals(old_head_url.toString(), head_url)) {
            setHeadPlaceholder(img, user_name, head_logo);
            img.setTag(IMAGE_TAG_KEY, head_url);
        }

        // 优先解析base64
        if (!TextUtils.isEmpty(base64_image) && base64_image.contains("base64,")) {
            int start = base64_image.indexOf("base64,");
            if (start != -1) {
                byte[] bitmapArray;
                // Malformed base64 makes Base64.decode throw IllegalArgumentException, which is
                // not caught here.
                bitmapArray = Base64.decode(base64_image.substring(start + 7), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                // Clearing first stops a pending network result from overwriting the decoded
                // bitmap; if decoding fails the view keeps whatever it showed.
                Glide.with(img).clear(img);
                if (bitmap == null) {
                    return;
                }

                img.setImageBitmap(bitmap);
                img.showImageHead();
                return;
            }
        }

        // Reached when base64 is missing or lacks the marker while a colour is set.
        setHeadPlaceholder(img, user_name, head_logo);
    }

    /**
     * 加载普通头像图片（带TextView标签）
     * 处理优先级：头像版本7 > base64 > 设置useLogo
     */
    public static void loadImage(ImageView img, TextView tv, String name, String base64_image, String head_logo,
                                 String head_url, Boolean useLogo) {

        // Priority: version 7, then base64, then useLogo.
        int version = AppConfig2.getContactVersion();
        if (version == 7) {
            // useLogo false with no colour means an empty URL gives a plain text avatar, not a
            // coloured one.
            loadImageUrl(img, tv, name, head_url, "", false);
            return;
        }

        if (!TextUtils.isEmpty(base64_image)) {
            loadImageLegacy(img, tv, name, base64_image, head_logo, head_url);
            return;
        }

        Boolean isLogo = useLogo != null ? useLogo : true;
        if (!isLogo) { // 不加载网络图片，只显示占位图
            // No network request; passing true makes a missing head_logo produce the default
            // coloured placeholder.
            loadImageOrPlaceholder(img, tv, name, head_logo, true);
        } else {
            // useLogo false here, so while loading the placeholder is head_logo's colour or,
            // without one, the plain text avatar.
            loadImageUrl(img, tv, name, head_url, head_logo, false);
        }
    }

    /**
     * 简化版本：适配ContactAdapter中的重载方法
     */
    public static void loadImageFallback(ImageView img, TextView tv, String name, String headUrl, Boolean useLogo) {
        // 回退到只用headUrl
        Boolean isLogo = useLogo != null ? useLogo : true;
        if (!isLogo) { // 不加载网络图片，只显示占位图
            loadImageOrPlaceholder(img, tv, name, "", true);
        } else {
            loadImageUrl(img, tv, name, headUrl, "", false);
        }
    }

    /**
     * 通用图片加载 - 支持自定义Glide选项
     *
     * @param imageView   目标ImageView
     * @param textView    用于标签的TextView
     * @param name        显示名称
     * @param headUrl     图片URL
     * @param placeholder Glide请求选项，为空时使用默认选项
     */
    public static void loadImageWithOptions(ImageView imageView,
                                            TextView textView,
                                            String name,
                                            String headUrl,
                                            RequestOptions placeholder) {
        // Unlike loadImageUrl, no Authorization header is sent; the URL is kept in the TextView's
        // default tag, the same slot loadImageUrl uses.
        if (TextUtils.isEmpty(headUrl)) {
            AvatarUtil.showTextAvatar(imageView, textView, name, "");
            return;
        }

        // 更新tag
        Object oldTag = textView.getTag();
        if (oldTag == null || !TextUtils.equals(oldTag.toString(), headUrl)) {
            AvatarUtil.showTextAvatar(imageView, textView, name, "");
            textView.setTag(headUrl);
        }

        // Null means Glide runs with default options.
        RequestOptions options = placeholder != null ? placeholder : new RequestOptions();

        Glide.with(imageView)
                .load(headUrl)
                .apply(options)
                .into(new LabelledImageTarget(imageView, textView));
    }

    /**
     * 加载普通图片（旧版本，兼容性保留）
     * @deprecated 使用 {@link #loadImage(ImageView, TextView, String, String, String, String, Boolean)} 代替
     */
    @Deprecated
    public static void loadImageSimple(ImageView img, TextView tv, String user_name, String head_url) {
        // A null useLogo counts as true, so this is a network load of head_url.
        loadImageFallback(img, tv, user_name, head_url, null);
    }

    /**
     * 内部方法：加载headUrl网络图片（带TextView标签）
     */
    private static void loadImageUrl(ImageView img, TextView tv, String name, String headUrl, String headLogo, Boolean useLogo) {
        if (TextUtils.isEmpty(headUrl)) {
            loadImageOrPlaceholder(img, tv, name, headLogo, useLogo);
            return;
        }

        // 更新tag，避免重复设置占位图
        Object oldTag = tv.getTag();
        // The last URL lives in the TextView's plain tag; an equal URL skips the placeholder
        // reset.
        if (oldTag == null || !TextUtils.equals(oldTag.toString(), headUrl)) {
            loadImageOrPlaceholder(img, tv, name, headLogo, useLogo);
            tv.setTag(headUrl);
        }

        LazyHeaders headerItem = new LazyHeaders.Builder()
                .addHeader("Authorization", AuthManager.getAuthorization())
                .build();

        // The target hides the label on success and shows it again on failure.
        Glide.with(img)
                .load(new GlideUrl(headUrl, headerItem))
                .into(new LabelledImageTarget(img, tv));
    }

    /**
     * 内部方法：加载logo或占位符（带TextView标签）
     */
    public static void loadImageOrPlaceholder(ImageView img, TextView tv, String name, String logo, Boolean useLogo) {
        // head_logo comes first as a color, then the default color when useLogo is set (a null
        // useLogo counts as true), otherwise the plain text avatar.
        if (!TextUtils.isEmpty(logo)) {
            showColoredPlaceholder(img, tv, name, logo);
        } else if (useLogo == null || useLogo) {
            showDefaultPlaceholder(img, tv, name);
        } else {
            AvatarUtil.showTextAvatar(img, tv, name, "");
        }
    }

    /**
     * 加载普通图片（旧版本，兼容性保留）
     * @deprecated 使用 {@link #loadImage(ImageView, TextView, String, String, String, String, Boolean)} 代替
     */
    @Deprecated
    public static void loadImageLegacy(ImageView img, TextView tv, String user_name, String base64_image, String head_logo,
                                 String thumb_head) {
        // Hidden first so a decoded bitmap appears without the label.
        tv.setVisibility(View.GONE);
        // Same routing as loadHeadImageLegacy: both empty, or version 7, becomes a network load of
        // thumb_head.
        if ((TextUtils.isEmpty(base64_image) && TextUtils.isEmpty(head_logo)) || AppConfig2.getContactVersion() == 7) {
            // 如果没有base64或logo，或版本为7，统一加载headUrl
            loadImageSimple(img, tv, user_name, thumb_head);
            return;
        }

        // 优先解析base64
        if (!TextUtils.isEmpty(base64_image) && base64_image.contains("base64,")) {
            int start = base64_image.indexOf("base64,");
            if (start != -1) {
                byte[] bitmapArray = Base64.decode(base64_image.substring(start + 7), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                // Unlike the head variant, a bitmap that fails to decode gets the default coloured
                // placeholder.
                if (bitmap == null) {
                    showDefaultPlaceholder(img, tv, user_name);
                    return;
                }

                // Any pending network load is cancelled and the label tag cleared before the bitmap is shown.
                Glide.with(img).clear(img);
                tv.setTag(null);
                img.setImageBitmap(bitmap);
                return;
            }
        }

        // Reached when base64 is missing or lacks the marker.
        if (!TextUtils.isEmpty(head_logo)) {
            showColoredPlaceholder(img, tv, user_name, head_logo);
        } else {
            showDefaultPlaceholder(img, tv, user_name);
        }
    }

    /**
     * 显示默认占位图
     */
    private static void showDefaultPlaceholder(ImageView img, TextView tv, String name) {
        // A fixed colour string that Color.parseColor must be able to read.
        showColoredPlaceholder(img, tv, name, "#2e6be5");
    }

    /**
     * 显示带颜色的占位图
     */
    private static void showColoredPlaceholder(ImageView img, TextView tv, String name, String color) {
        // head_logo strings reach here unchecked, so one Color.parseColor cannot read throws
        // IllegalArgumentException.
        AvatarUtil.showColoredTextAvatar(img, tv, name, "",
                Color.parseColor(color),
                Color.WHITE);
    }

    /**
     * Glide CustomViewTarget：用于HeadImageView
     */
    static class HeadImageTarget extends CustomViewTarget<HeadImageView, Drawable> {

        public HeadImageTarget(HeadImageView view) {
            super(view);
        }

        /**
         * Nothing is reset on clear; the placeholder set before the request stays until something
         * replaces it.
         */
        @Override
        protected void onResourceCleared(Drawable placeholder) {
            // 占位图由setHeadPlaceholder设置
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // 错误时保持占位图
        }

        /**
         * The drawable is set before the view switches to image mode.
         */
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            view.setImageDrawable(resource);
            view.showImageHead();
        }
    }

    /**
     * Glide CustomViewTarget：用于ImageView + TextView标签
     */
    static class LabelledImageTarget extends CustomViewTarget<ImageView, Drawable> {

        /**
         * May be null; both callbacks check it.
         */
        private final TextView labelView;

        public LabelledImageTarget(ImageView imageView, TextView labelView) {
            super(imageView);
            this.labelView = labelView;
        }

        @Override
        protected void onResourceCleared(Drawable placeholder) {
            // 占位图由AvatarUtil设置
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // Failure shows the label again while the image view keeps its placeholder.
            if (labelView != null) {
                labelView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            // Success hides the label before the drawable is shown.
            if (labelView != null) {
                labelView.setVisibility(View.GONE);
            }
            view.setImageDrawable(resource);
        }
    }
}
