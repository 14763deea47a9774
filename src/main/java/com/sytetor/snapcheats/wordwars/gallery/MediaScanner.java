/*
 * Keeps a static, shared list of images found in MediaStore and a list of keys to leave out.
 * loadImages queries external images, newest added first, and rebuilds the list. It skips items
 * whose key was passed to addIgnoredKey, as the gallery adapter does after a failed load.
 */
package com.sytetor.snapcheats.wordwars.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaScanner {
    /**
     * getItems returns this list itself, and loadImages replaces it with a new one, so a reference
     * taken earlier keeps the older list.
     */
    private static List<MediaItem> items = new ArrayList<>();
    /**
     * A plain list: contains is a linear scan, and the same key can be added more than once.
     */
    private static List<String> ignoredKeys = new ArrayList<>();

    public static List<MediaItem> getItems() {
        return items;
    }

    public static void addIgnoredKey(String key) {
        ignoredKeys.add(key);
    }

    public static void loadImages(Context context) {
        ContentResolver cr = context.getContentResolver();

        String[] projection = new String[] {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED,
        };
        String selection = null;
        String[] selectionArgs = null;
        Cursor imageCursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                projection[1] + " DESC");

        // With no cursor or no rows, the previous list stays in place rather than being emptied.
        if (imageCursor != null && imageCursor.moveToFirst()) {
            items = new ArrayList<>();
            do {
                // Column 0 is _ID, so the item's URI is the images collection URI with the ID
                // appended.
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageCursor.getString(0));
                // Column 2 is DATE_MODIFIED and becomes the name, so an ignored image whose
                // modification time changes gets a new key and is listed again.
                String modified = imageCursor.getString(2);
                MediaItem item = new MediaItem(uri, modified);

                if (!ignoredKeys.contains(item.getKey())) {
                    items.add(item);
                }
            } while (imageCursor.moveToNext());
        }
        if (imageCursor != null) {
            imageCursor.close();
        }
    }
}
