package com.sytetor.snapcheats.wordwars.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.k;
import com.bumptech.glide.o.h_2;
import com.bumptech.glide.o.m;

/**
 * Routes every request through GalleryRequestBuilder and GalleryRequestOptions so callers keep the
 * narrowed return types.
 */
public class GalleryRequestManager extends k {

    public GalleryRequestManager(com.bumptech.glide.c glide,
                                 h_2 lifecycle,
                                 m treeNode,
                                 Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GalleryRequestBuilder<Bitmap> b() {
        return (GalleryRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public GalleryRequestBuilder<Drawable> c() {
        return (GalleryRequestBuilder<Drawable>) super.c();
    }

    @Override
    public <ResourceType> GalleryRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
            // The casts in b(), c() and a(Uri) hold only while the superclass creates its builders
            // through this method.
            return new GalleryRequestBuilder<>(n, this, resourceClass, o);
    }

    @Override
    public GalleryRequestBuilder<Drawable> a(Uri uri) {
        return (GalleryRequestBuilder<Drawable>) super.a(uri);
    }

    @Override
    protected void a(com.bumptech.glide.r.f_2 toApply) {
        // Plain options are wrapped so the stored options always have this type; options already
        // of this type pass through unchanged.
        if (toApply instanceof GalleryRequestOptions) {
            super.a(toApply);
        } else {
            super.a(new GalleryRequestOptions().a(toApply));
        }
    }
}
