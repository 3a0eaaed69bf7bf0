/*
 * Loads each image Matisse asks for through Glide, from its URI into the given view.
 */
package com.quaralia.core.util.text;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse's image loading on Glide.
 */
public class MatisseImageEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // override decodes at resizeX by resizeY instead of the view's own size.
        Glide.with(context).load(uri).override(resizeX, resizeY).into(imageView);
    }
}
