/*
 * Supplies images to the banner library; each banner item is expected to be a CardActivityBean,
 * whose picture URL Glide loads into the view with 6 dp rounded corners.
 */
package com.quaralia.workarea.project.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.workarea.project.bean.CardActivityBean;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path 实际为 CardActivityBean，加载其图片地址并设置圆角
        CardActivityBean img = (CardActivityBean) path;
        // DensityUtil converts the 6 dp radius to pixels for the device density before
        // RoundedCorners applies it.
        Glide.with(context).load(img.getPictureurl()).apply(new RequestOptions().transform(new RoundedCorners(DensityUtil.dp2px(6.0F)))).into(imageView);
    }
}
