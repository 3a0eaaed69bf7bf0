/*
 * Hands out Glide request builders of the GlideRequestBuilder type and keeps stored default
 * options as GlideRequestOptions. Each overridden load overload forwards to a typed method that
 * calls the superclass and casts the result, and as is routed to asType. asType builds a
 * GlideRequestBuilder with the manager's own Glide instance and context. The casts in asBitmap,
 * asGif, asDrawable and the load methods succeed only when the superclass builds its builders
 * through as, so asType and the as override must stay in place together.
 */
package com.quaralia.workarea.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequestManager extends RequestManager {

    @Override
    public RequestBuilder load(Object model) {
        return loadObject(model);
    }

    @Override
    public RequestBuilder load(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public RequestBuilder load(File file) {
        return loadFile(file);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    public RequestBuilder load(String string) {
        return loadString(string);
    }

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceType) {
        // glide and context are the fields inherited from RequestManager, and this manager is
        // passed as the new builder's request manager.
        return new GlideRequestBuilder<>(glide, this, resourceType, context);
    }

    public GlideRequestManager applyDefaultRequestOptions(RequestOptions requestOptions) {
        return (GlideRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    public GlideRequestBuilder<GifDrawable> asGif() {
        return (GlideRequestBuilder<GifDrawable>) super.asGif();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    public GlideRequestBuilder<Drawable> loadString(String string) {
        // Typed as Drawable because the base load overloads return RequestBuilder<Drawable>; at
        // run time the cast checks only the builder's class, not its type argument.
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    public GlideRequestBuilder<Drawable> loadUri(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    public GlideRequestBuilder<Drawable> loadFile(File file) {
        return (GlideRequestBuilder<Drawable>) super.load(file);
    }

    public GlideRequestBuilder<Drawable> loadResourceId(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    public GlideRequestBuilder<Drawable> loadObject(Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // 非 GlideRequestOptions 时先包装成 GlideRequestOptions 再设置
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // apply copies every setting of toSet onto the fresh instance, so nothing is lost in
            // the wrapping.
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }
}
