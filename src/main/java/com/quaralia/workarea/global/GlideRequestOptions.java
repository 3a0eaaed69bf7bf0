/*
 * Makes every overridden chainable RequestOptions call return GlideRequestOptions, so option
 * chains can be written against this type without casts. Each override calls the superclass method
 * of the same name and casts its result. GlideRequestManager stores options of this type and wraps
 * any plain RequestOptions it is given. The class and its overrides are final, so no further
 * subclass can change what a chain returns.
 */
package com.quaralia.workarea.global;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 链式调用时返回自身类型的 RequestOptions
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public final GlideRequestOptions sizeMultiplier(float f) {
        // This cast and every cast below rely on the superclass returning this object or a clone
        // of it; a clone keeps the GlideRequestOptions runtime class, so the cast holds in both
        // cases.
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    @Override
    public final GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean z) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(z);
    }

    @Override
    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public final GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    public final GlideRequestOptions placeholder(int i) {
        return (GlideRequestOptions) super.placeholder(i);
    }

    @Override
    public final GlideRequestOptions error(int i) {
        return (GlideRequestOptions) super.error(i);
    }

    @Override
    public final GlideRequestOptions skipMemoryCache(boolean z) {
        return (GlideRequestOptions) super.skipMemoryCache(z);
    }

    @Override
    public final GlideRequestOptions override(int width, int height) {
        // width and height are pixel sizes, as Glide's override takes them.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public final GlideRequestOptions signature(Key g) {
        return (GlideRequestOptions) super.signature(g);
    }

    @Override
    public final GlideRequestOptions clone() {
        // The copy is cast back to this class, so a chain that clones, for example after
        // autoClone, keeps returning GlideRequestOptions.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final <T> GlideRequestOptions set(Option<T> option, T value) {
        // Generic over the option's value type, so value must match the Option's T at compile
        // time.
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public final GlideRequestOptions decode(Class<?> c) {
        return (GlideRequestOptions) super.decode(c);
    }

    @Override
    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public final GlideRequestOptions apply(BaseRequestOptions<?> options) {
        // Merges the settings of options onto this instance; GlideRequestManager uses it to turn a
        // plain RequestOptions into this type.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public final GlideRequestOptions lock() {
        // Call lock at the end of a chain, because the superclass treats a locked instance as one
        // whose settings should no longer change in place.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public final GlideRequestOptions autoClone() {
        // After autoClone, later changes work on a copy, which the overrides above still return as
        // GlideRequestOptions.
        return (GlideRequestOptions) super.autoClone();
    }
}
