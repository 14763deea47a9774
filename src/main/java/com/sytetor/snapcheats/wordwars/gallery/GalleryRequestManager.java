/*
 * RequestManager whose builders are GalleryRequestBuilder instances and whose stored default
 * options are GalleryRequestOptions. The superclass builds requests through as, which constructs a
 * GalleryRequestBuilder, so asBitmap, asDrawable and load(Uri) can cast its results to the
 * narrower type. setRequestOptions wraps any plain RequestOptions before handing them to the
 * superclass.
 */
package com.sytetor.snapcheats.wordwars.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GalleryRequestManager extends RequestManager {

    public GalleryRequestManager(com.bumptech.glide.Glide glide,
                                 Lifecycle lifecycle,
                                 RequestManagerTreeNode treeNode,
                                 Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GalleryRequestBuilder<Bitmap> asBitmap() {
        return (GalleryRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GalleryRequestBuilder<Drawable> asDrawable() {
        return (GalleryRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public <ResourceType> GalleryRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
            // The casts in asBitmap(), asDrawable() and load(Uri) hold only while the superclass creates its builders
            // through this method.
            return new GalleryRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GalleryRequestBuilder<Drawable> load(Uri uri) {
        // In the base manager, load(Uri) goes through asDrawable, so the result is a Drawable
        // builder.
        return (GalleryRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions toApply) {
        // Options that are already GalleryRequestOptions are passed on as they are. Any other
        // options are copied onto a fresh GalleryRequestOptions by apply, so the stored defaults
        // have the subtype either way.
        if (toApply instanceof GalleryRequestOptions) {
            super.setRequestOptions(toApply);
        } else {
            super.setRequestOptions(new GalleryRequestOptions().apply(toApply));
        }
    }
}
