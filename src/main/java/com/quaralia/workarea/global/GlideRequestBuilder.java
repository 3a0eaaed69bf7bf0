/*
 * Wraps Glide's request builder so that chained calls keep the GlideRequestBuilder type. Each
 * override in the class forwards to a public method with the same purpose. That method calls the
 * superclass version and casts its result back, and it can also be called directly to get a typed
 * result. Instances come from GlideRequestManager, which passes its Glide instance, itself and its
 * context to the package-private constructor.
 */
package com.quaralia.workarea.global;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    @Override
    public RequestBuilder thumbnail(float thumbSizeMultiplier) {
        return setThumbnailMultiplier(thumbSizeMultiplier);
    }

    @Override
    public RequestBuilder load(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public RequestBuilder listener(RequestListener transitionOptions) {
        return setTransitionOptions(transitionOptions);
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions<?> requestOptions) {
        return setRequestOptions(requestOptions);
    }

    @Override
    public RequestBuilder load(File file) {
        return loadFile(file);
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    public RequestBuilder load(Object model) {
        // load(Object) is the catch-all model overload; the typed overloads keep their own routes
        // through loadFile, loadUri, loadResourceId and loadString.
        return loadObject(model);
    }

    @Override
    public RequestBuilder load(String url) {
        return loadString(url);
    }

    /**
     * Goes through cloneBuilder, so the copy keeps the GlideRequestBuilder type.
     */
    @Override
    public RequestBuilder clone() {
        return cloneBuilder();
    }

    /**
     * Package-private, so builders are created from inside this package, as
     * GlideRequestManager.asType does with the requested transcode class.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> setRequestOptions(BaseRequestOptions<?> requestOptions) {
        // Calls super.apply rather than apply, because apply is overridden to land here and would
        // recurse. The cast holds only while the superclass returns this builder or a copy with
        // the same runtime class, and the same holds for every forwarding method below.
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> setTransitionOptions(RequestListener<TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(transitionOptions);
    }

    public GlideRequestBuilder<TranscodeType> setThumbnailMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    public GlideRequestBuilder<TranscodeType> loadObject(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    public GlideRequestBuilder<TranscodeType> loadUri(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }

    public GlideRequestBuilder<TranscodeType> loadFile(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        // super.clone makes the copy; calling clone here instead would loop back through the
        // override.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
