/*
 * Feeds the guide ViewPager one full-size, center-cropped ImageView per drawable id. The views are
 * built once in the constructor and reused each time a page is instantiated. Glide loads the image
 * into the view on every instantiate, showing a placeholder while loading and on error. Each
 * page's key object is the ImageView itself.
 */
package com.quaralia.app.v820.openbox.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.R;

@Deprecated
public class GuideAdapter extends PagerAdapter {

    Context context;
    public final int[] images;
    public final ImageView[] imageViews;


    public GuideAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;

        // Index i in imageViews always matches images[i], which instantiateItem and destroyItem
        // rely on.
        imageViews = new ImageView[images.length];
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageViews[i] = imageView;
        }
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews[position];
        container.addView(imageView, 0);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.img_init_bg).error(R.mipmap.img_init_bg);
        Glide.with(context).load(images[position]).apply(requestOptions).into(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity check is enough.
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed but kept in imageViews, so the next instantiateItem for this
        // position can add it again.
        container.removeView(imageViews[position]);
    }
}
