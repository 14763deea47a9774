/*
 * Each Glide hook here forwards to one SmallCacheGlideModule, which sets the builder options,
 * registers components and decides whether the manifest is parsed. The request manager factory is
 * the one place that adds its own behaviour, turning every manager Glide asks for into a
 * GalleryRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.sytetor.snapcheats.wordwars.gallery.GalleryRequestManager;
import com.sytetor.snapcheats.wordwars.gallery.SmallCacheGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The glue Glide looks up by this class name at start: it applies the app's SmallCacheGlideModule
 * and hands out GalleryRequestManagers, so requests go through the gallery's own builders and
 * options.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Created once in the constructor; the Context passed in is not used to build it.
     */
    private final SmallCacheGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new SmallCacheGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no module class is excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each call returns a new factory, which passes Glide's lifecycle, tree node and context
        // straight to GalleryRequestManager.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GalleryRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
