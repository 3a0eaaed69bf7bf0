package com.quaralia.workarea.global;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 链式调用时返回自身类型的 RequestOptions
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Every override only narrows the return type so chained calls stay GlideRequestOptions. The
     * cast needs the parent to return an object of this class, either this instance or a copy of
     * it. Anything else throws ClassCastException at the call site.
     */
    @Override
    public final GlideRequestOptions sizeMultiplier(float f) {
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    @Override
    public final GlideRequestOptions a(boolean z) {
        return (GlideRequestOptions) super.a(z);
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
    public final GlideRequestOptions a(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    @Override
    public final GlideRequestOptions b(int i) {
        return (GlideRequestOptions) super.b(i);
    }

    @Override
    public final GlideRequestOptions c(int i) {
        return (GlideRequestOptions) super.c(i);
    }

    @Override
    public final GlideRequestOptions b(boolean z) {
        return (GlideRequestOptions) super.b(z);
    }

    /**
     * Width and height pass through unchanged; no range check happens here.
     */
    @Override
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public final GlideRequestOptions b(g_2 g) {
        return (GlideRequestOptions) super.b(g);
    }

    @Override
    public final GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    /**
     * The type parameter ties the value to its option key at compile time. The cast back follows
     * the same rule as the other overrides.
     */
    @Override
    public final <T> GlideRequestOptions set(Option<T> option, T value) {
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
    public final GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    public final GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @Override
    public final GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    public final GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    public final GlideRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    public final GlideRequestOptions l() {
        return (GlideRequestOptions) super.l();
    }

    @Override
    public final GlideRequestOptions a(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    public final GlideRequestOptions m() {
        return (GlideRequestOptions) super.m();
    }

    @Override
    public final GlideRequestOptions n() {
        return (GlideRequestOptions) super.n();
    }

    /**
     * Merges the given options into this one through the parent. The result is cast back, so it
     * must still be a GlideRequestOptions.
     */
    @Override
    public final GlideRequestOptions apply(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public final GlideRequestOptions o() {
        return (GlideRequestOptions) super.o();
    }

    @Override
    public final GlideRequestOptions p() {
        return (GlideRequestOptions) super.p();
    }
}
