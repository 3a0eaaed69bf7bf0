/*
 * Builds one page per image path for a ViewPager and loads each image with Glide through the
 * shared RequestManager. Paths starting with "http" are loaded as remote URIs; any other path goes
 * to FileProviderConfig as a local file. Tapping an image triggers back on the hosting activity.
 * Destroying a page clears its Glide request.
 */
package com.quaralia.ui.widget.previewimage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.platform.widget.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter2 extends PagerAdapter {

    private RequestManager requestManager;
    /**
     * The constructor replaces this with the caller's list and keeps it by reference. Edits the
     * caller makes to that list appear after notifyDataSetChanged.
     */
    private List<String> paths = new ArrayList<>();


    public ImagePagerAdapter2(RequestManager requestManager, List<String> paths) {
        this.paths = paths;
        this.requestManager = requestManager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.frm_preview_item_pager,
                container, false);
        ImageView imageView = itemView.findViewById(R.id.iv_pager);
        String path = paths.get(position);
        Uri uri;
        // The "http" prefix also matches "https" URLs.
        if (path.startsWith("http")) {
            uri = Uri.parse(path);
        } else {
            uri = FileProviderConfig.getUriForFile(new File(path));
        }
        // Nothing is loaded unless this check passes, and the page then stays blank.
        if (ContextUtil.isValid(context)) {
            // Decoding is limited to 800 by 800. The placeholder and error images come from
            // PhotoPagerActivity's static fields, which are set from the launching intent.
            RequestOptions options = new RequestOptions()
                    .dontAnimate()
                    .fitCenter()
                    .override(800, 800)
                    .placeholder(PhotoPagerActivity.loadingResId)
                    .error(PhotoPagerActivity.loadFailResId);


            // thumbnail(0.1F) first shows a copy at one tenth of the size while the full image
            // loads.
            requestManager.applyDefaultRequestOptions(options).load(uri)
                    .thumbnail(0.1F)
                    .into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back is skipped when the activity is already finishing.
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        ((Activity) context).onBackPressed();
                    }
                }
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Clearing the image view cancels its pending load when the page leaves the pager.
        requestManager.clear((View) view.findViewById(R.id.iv_pager));
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as stale, so notifyDataSetChanged rebuilds all pages from the
        // current path list.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
