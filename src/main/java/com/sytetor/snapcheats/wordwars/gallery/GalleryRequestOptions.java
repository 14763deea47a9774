/*
 * Glide RequestOptions subtype whose chaining methods return GalleryRequestOptions, so option
 * chains keep their type. Each override delegates to the superclass and casts the result. The
 * casts rely on the superclass returning either this object or a clone of it, both of the same
 * runtime class. lock returns this directly. The class is final, so no further subtype changes
 * what these methods return.
 */
package com.sytetor.snapcheats.wordwars.gallery;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class GalleryRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    public GalleryRequestOptions lock() {
        // Once locked, further changes throw unless they are made on a clone.
        super.lock();
        return this;
    }

    @Override
    public GalleryRequestOptions centerCrop() {
        return (GalleryRequestOptions) super.centerCrop();
    }

    @Override
    public GalleryRequestOptions fitCenter() {
        return (GalleryRequestOptions) super.fitCenter();
    }

    @Override
    public GalleryRequestOptions centerInside() {
        return (GalleryRequestOptions) super.centerInside();
    }

    @Override
    public GalleryRequestOptions onlyRetrieveFromCache(boolean flag) {
        // With flag true, the load fails instead of fetching when nothing is cached.
        return (GalleryRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public GalleryRequestOptions clone() {
        // The clone is unlocked and independent, so it can be changed even after this instance was
        // locked.
        return (GalleryRequestOptions) super.clone();
    }

    public GalleryRequestOptions error(int resourceId) {
        // Shows the given drawable resource when the load fails, in place of the placeholder.
        return (GalleryRequestOptions) super.error(resourceId);
    }

    public GalleryRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GalleryRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public GalleryRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Chooses whether source data, transformed results, both or neither are written to the
        // disk cache.
        return (GalleryRequestOptions) super.diskCacheStrategy(strategy);
    }

    public GalleryRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (GalleryRequestOptions) super.priority(priority);
    }

    public GalleryRequestOptions placeholder(int resourceId) {
        // Shows the given drawable resource while the load is running.
        return (GalleryRequestOptions) super.placeholder(resourceId);
    }

    public GalleryRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // With true, the in-memory cache is bypassed, but the disk cache is still used.
        return (GalleryRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    public GalleryRequestOptions override(int overrideWidth, int overrideHeight) {
        return (GalleryRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    public GalleryRequestOptions signature(com.bumptech.glide.load.Key signature) {
        return (GalleryRequestOptions) super.signature(signature);
    }

    public <Y> GalleryRequestOptions set(Option<Y> option, Y value) {
        return (GalleryRequestOptions) super.set(option, value);
    }

    public GalleryRequestOptions decode(Class<?> resourceClass) {
        return (GalleryRequestOptions) super.decode(resourceClass);
    }

    public GalleryRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GalleryRequestOptions) super.downsample(downsampleStrategy);
    }

    public GalleryRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GalleryRequestOptions) super.transform(transformation);
    }

    public GalleryRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        // Merges the settings from other. Settings that other does not have keep their current
        // values.
        return (GalleryRequestOptions) super.apply(other);
    }

    public GalleryRequestOptions circleCrop() {
        // Crops the image to a circle that fits the target size.
        return (GalleryRequestOptions) super.circleCrop();
    }
}
