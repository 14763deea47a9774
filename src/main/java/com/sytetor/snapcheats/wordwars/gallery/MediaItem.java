/*
 * One gallery image: its content URI, a name, and a key built from both.
 */
package com.sytetor.snapcheats.wordwars.gallery;

import android.net.Uri;

public class MediaItem {

    private String name;
    private Uri uri;
    private String key;

    public MediaItem(Uri uri, String name) {
        this.uri = uri;
        this.name = name;
        this.key = uri.toString() + ":" + name;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public Uri getUri() {
        return uri;
    }
}
