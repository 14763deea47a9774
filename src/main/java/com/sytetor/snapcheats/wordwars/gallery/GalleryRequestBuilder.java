/*
 * Glide request builder whose chaining methods return GalleryRequestBuilder instead of the base
 * RequestBuilder, so a chain begun from GalleryRequestManager keeps its type from load through
 * options to into. Most overrides call the superclass method and cast its result. The casts rely
 * on the superclass returning either this builder or a clone of it, and both keep the runtime
 * class. addListener and the two load overloads return this directly instead.
 */
package com.sytetor.snapcheats.wordwars.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * TranscodeType is the resource class the request finally delivers, such as Bitmap for asBitmap or
 * Drawable for asDrawable.
 */
public class GalleryRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private: builders are created by GalleryRequestManager.as(Class), which passes itself
     * as the manager.
     */
    GalleryRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GalleryRequestBuilder<TranscodeType> centerCrop() {
        // centerCrop, fitCenter and centerInside pick the transformation that fits the decoded
        // image to the target size. Only the return type differs from the superclass.
        return (GalleryRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public GalleryRequestBuilder<TranscodeType> fitCenter() {
        return (GalleryRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public GalleryRequestBuilder<TranscodeType> centerInside() {
        return (GalleryRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public GalleryRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // With flag true, the request fails instead of fetching when the image is in neither the
        // memory cache nor the disk cache.
        return (GalleryRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public GalleryRequestBuilder<TranscodeType> clone() {
        // The clone carries its own copy of the options, so changing it leaves this builder as it
        // was.
        return (GalleryRequestBuilder<TranscodeType>) super.clone();
    }

    public GalleryRequestBuilder<TranscodeType> error(int resourceId) {
        // This and the methods below lack @Override but match superclass signatures, so they still
        // override and narrow the return type.
        return (GalleryRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    public GalleryRequestBuilder<TranscodeType> listener(
            com.bumptech.glide.request.RequestListener<TranscodeType> targetListener) {
        // listener replaces any listeners set earlier with this one, while addListener further
        // down appends to them.
        return (GalleryRequestBuilder<TranscodeType>) super.listener(targetListener);
    }

    public GalleryRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the target size by a factor from 0 to 1. For example, 0.5 loads a 400x400 view at
        // 200x200.
        return (GalleryRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    public GalleryRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GalleryRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    public GalleryRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority priority) {
        return (GalleryRequestBuilder<TranscodeType>) super.priority(priority);
    }

    public GalleryRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (GalleryRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    public GalleryRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GalleryRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    public GalleryRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        // Fixes the requested width and height in pixels, whatever the size of the view.
        return (GalleryRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    public GalleryRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key signature) {
        // The signature becomes part of the cache key, so two loads of the same model with
        // different signatures are cached separately.
        return (GalleryRequestBuilder<TranscodeType>) super.signature(signature);
    }

    public <Y> GalleryRequestBuilder<TranscodeType> set(
            Option<Y> option, Y value) {
        // Stores a typed option under its key, for the decoders and encoders that read it.
        return (GalleryRequestBuilder<TranscodeType>) super.set(option, value);
    }

    public GalleryRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GalleryRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    public GalleryRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (GalleryRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    public GalleryRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GalleryRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    public GalleryRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        // Copies the options set in other onto this builder's options. Options that other does not
        // set keep their current values.
        return (GalleryRequestBuilder<TranscodeType>) super.apply(other);
    }

    public GalleryRequestBuilder<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Unlike the overrides above, this discards the superclass result and returns this
        // builder.
        super.addListener(requestListener);
        return this;
    }

    public GalleryRequestBuilder<TranscodeType> load(Object model) {
        // Records the model Glide will fetch. The Uri overload below does the same for a URI.
        super.load(model);
        return this;
    }

    public GalleryRequestBuilder<TranscodeType> load(Uri uri) {
        super.load(uri);
        return this;
    }
}
