package com.sytetor.snapcheats.wordwars.gallery;

import android.content.Context;

public class SmallCacheGlideModule extends com.bumptech.glide.p.a {
    @Override
    public void a(Context context, com.bumptech.glide.d_2 builder) {
        // 1024 * 1024 * 20 = 20,971,520 bytes.
        int cacheSizeBytes = 1024 * 1024 * 20; // 20 MB
        builder.a(new com.bumptech.glide.load.o.b0.f_2(context, cacheSizeBytes));
    }
}
