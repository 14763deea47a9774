/*
 * Glide module that puts the disk cache in the app's internal cache directory with a 20 MB limit.
 */
package com.sytetor.snapcheats.wordwars.gallery;

import android.content.Context;

public class SmallCacheGlideModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        // 1024 * 1024 * 20 = 20,971,520 bytes.
        int cacheSizeBytes = 1024 * 1024 * 20; // 20 MB
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, cacheSizeBytes));
    }
}
