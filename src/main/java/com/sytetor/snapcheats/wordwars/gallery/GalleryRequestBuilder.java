package com.sytetor.snapcheats.wordwars.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.load.h_2;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.q.d.l;

/**
 * Each override only narrows the return type to GalleryRequestBuilder, so chains stay typed
 * without casts at call sites. Every cast assumes the superclass returns a GalleryRequestBuilder;
 * any other type throws ClassCastException.
 */
public class GalleryRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable {
    /**
     * Package-private: builders are created by GalleryRequestManager.a(Class), which passes itself
     * as the manager.
     */
    GalleryRequestBuilder(com.bumptech.glide.c glide, k requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GalleryRequestBuilder<TranscodeType> E() {
        return (GalleryRequestBuilder<TranscodeType>) super.E();
    }

    @Override
    public GalleryRequestBuilder<TranscodeType> F() {
        return (GalleryRequestBuilder<TranscodeType>) super.F();
    }

    @Override
    public GalleryRequestBuilder<TranscodeType> G() {
        return (GalleryRequestBuilder<TranscodeType>) super.G();
    }

    @Override
    public GalleryRequestBuilder<TranscodeType> b(boolean retain) {
        return (GalleryRequestBuilder<TranscodeType>) super.b(retain);
    }

    @Override
    public GalleryRequestBuilder<TranscodeType> clone() {
        return (GalleryRequestBuilder<TranscodeType>) super.clone();
    }

    public GalleryRequestBuilder<TranscodeType> b(int placeholderResId) {
        return (GalleryRequestBuilder<TranscodeType>) super.b(placeholderResId);
    }

    public GalleryRequestBuilder<TranscodeType> b(
            com.bumptech.glide.r.e_2<TranscodeType> targetListener) {
        return (GalleryRequestBuilder<TranscodeType>) super.b(targetListener);
    }

    public GalleryRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    public GalleryRequestBuilder<TranscodeType> a(com.bumptech.glide.load.o.j strategy) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(strategy);
    }

    public GalleryRequestBuilder<TranscodeType> a(com.bumptech.glide.g_2 priority) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(priority);
    }

    public GalleryRequestBuilder<TranscodeType> a(int overrideHeight) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(overrideHeight);
    }

    public GalleryRequestBuilder<TranscodeType> a(boolean skipMemoryCache) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(skipMemoryCache);
    }

    public GalleryRequestBuilder<TranscodeType> a(int overrideWidth, int overrideHeight) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(overrideWidth, overrideHeight);
    }

    public GalleryRequestBuilder<TranscodeType> a(com.bumptech.glide.load.g_2 signature) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(signature);
    }

    public <Y> GalleryRequestBuilder<TranscodeType> a(
            h_2<Y> option, Y value) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(option, value);
    }

    public GalleryRequestBuilder<TranscodeType> a(Class<?> resourceClass) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    public GalleryRequestBuilder<TranscodeType> a(l downsampleStrategy) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(downsampleStrategy);
    }

    public GalleryRequestBuilder<TranscodeType> a(m<Bitmap> transformation) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(transformation);
    }

    public GalleryRequestBuilder<TranscodeType> a(com.bumptech.glide.r.a<?> other) {
        return (GalleryRequestBuilder<TranscodeType>) super.a(other);
    }

    /**
     * This and the next two ignore the superclass return value and return this, so chaining always
     * continues on this instance.
     */
    public GalleryRequestBuilder<TranscodeType> a(com.bumptech.glide.r.e_2<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    public GalleryRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    public GalleryRequestBuilder<TranscodeType> a(Uri uri) {
        super.a(uri);
        return this;
    }
}
