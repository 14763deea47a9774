package com.sytetor.snapcheats.wordwars.gallery;

import android.graphics.Bitmap;

import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.o.j;
import com.bumptech.glide.load.q.d.l;

/**
 * Each override only narrows the return type to GalleryRequestOptions, so calls can be chained
 * without casting. Every cast assumes the superclass returns an object of this class; any other
 * type throws ClassCastException.
 */
public final class GalleryRequestOptions extends com.bumptech.glide.r.f_2 implements Cloneable {

    @Override
    public GalleryRequestOptions D() {
        // Unlike the others, this returns this instead of the superclass result.
        super.D();
        return this;
    }

    @Override
    public GalleryRequestOptions E() {
        return (GalleryRequestOptions) super.E();
    }

    @Override
    public GalleryRequestOptions F() {
        return (GalleryRequestOptions) super.F();
    }

    @Override
    public GalleryRequestOptions G() {
        return (GalleryRequestOptions) super.G();
    }

    @Override
    public GalleryRequestOptions b(boolean diskCacheable) {
        return (GalleryRequestOptions) super.b(diskCacheable);
    }

    @Override
    public GalleryRequestOptions clone() {
        return (GalleryRequestOptions) super.clone();
    }

    public GalleryRequestOptions b(int errorResId) {
        return (GalleryRequestOptions) super.b(errorResId);
    }

    public GalleryRequestOptions a(float sizeMultiplier) {
        return (GalleryRequestOptions) super.a(sizeMultiplier);
    }

    public GalleryRequestOptions a(j strategy) {
        return (GalleryRequestOptions) super.a(strategy);
    }

    public GalleryRequestOptions a(com.bumptech.glide.g_2 priority) {
        return (GalleryRequestOptions) super.a(priority);
    }

    public GalleryRequestOptions a(int overrideHeight) {
        return (GalleryRequestOptions) super.a(overrideHeight);
    }

    public GalleryRequestOptions a(boolean skipMemoryCache) {
        return (GalleryRequestOptions) super.a(skipMemoryCache);
    }

    public GalleryRequestOptions a(int overrideWidth, int overrideHeight) {
        return (GalleryRequestOptions) super.a(overrideWidth, overrideHeight);
    }

    public GalleryRequestOptions a(com.bumptech.glide.load.g_2 signature) {
        return (GalleryRequestOptions) super.a(signature);
    }

    public <Y> GalleryRequestOptions a(h_2<Y> option, Y value) {
        return (GalleryRequestOptions) super.a(option, value);
    }

    public GalleryRequestOptions a(Class<?> resourceClass) {
        return (GalleryRequestOptions) super.a(resourceClass);
    }

    public GalleryRequestOptions a(l downsampleStrategy) {
        return (GalleryRequestOptions) super.a(downsampleStrategy);
    }

    public GalleryRequestOptions a(m<Bitmap> transformation) {
        return (GalleryRequestOptions) super.a(transformation);
    }

    public GalleryRequestOptions a(com.bumptech.glide.r.a<?> other) {
        return (GalleryRequestOptions) super.a(other);
    }

    public GalleryRequestOptions a() {
        return (GalleryRequestOptions) super.a();
    }
}
