/*
 * Detects new images through the platform media store, and the group uses it above API level 28. A
 * ContentObserver bound to the main looper receives change notifications for the external images
 * collection and its descendants. It does so once startWatching registers it, until stopWatching
 * unregisters it. Each changed URI is checked with isImageReady, and only ready images go to the
 * current listener.
 */
package app.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.analytics.Analytics;

public class MediaStoreObserver implements ScreenshotWatcher {
    private Context context;
    private ScreenshotListener listener;
    private ContentObserver observer;

    public MediaStoreObserver(Context context, ScreenshotListener listener) {
        this.context = context;
        this.listener = listener;
        Handler handler = new Handler(Looper.getMainLooper());
        // The Handler on the main Looper makes onChange run on the main thread, so the listener is
        // called there.
        this.observer = new ContentObserver(handler) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // A change URI ending in "external" is logged as an analytics error event and not
                // passed on.
                if (uri.toString().endsWith("external")) {
                    Analytics.logEvent(MediaStoreObserver.this.context, "screenshot", "error", "ends_in_external");
                    return;
                }
                if (MediaStoreObserver.this.listener != null) {
                    // A notification can arrive while the image is still being written; such a
                    // notification is dropped here, and only a later one for the same URI can
                    // report it.
                    if (isImageReady(uri))
                        MediaStoreObserver.this.listener.onScreenshot(uri);
                }
            }
        };

    }

    @Override
    public void startWatching() {
        ContentResolver cr = context.getContentResolver();
        // notifyForDescendants is true, so changes to single image URIs under the collection are
        // delivered too.
        cr.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    @Override
    public void stopWatching() {
        ContentResolver cr = context.getContentResolver();
        cr.unregisterContentObserver(observer);
    }

    @Override
    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    // An image is ready once it is no longer pending (API 29+) or has a non-zero size. A query
    // that gives no cursor, as when the media store is not answering, means it is not ready.
    private boolean isImageReady(Uri uri) {
        // IS_PENDING is queried only above API 28, where that column exists.
        String[] projection = Build.VERSION.SDK_INT > 28
                ? new String[]{MediaStore.Images.Media._ID, MediaStore.MediaColumns.SIZE, MediaStore.Images.Media.IS_PENDING}
                : new String[]{MediaStore.Images.Media._ID, MediaStore.MediaColumns.SIZE};
        try (Cursor cursor = context.getContentResolver()
                .query(uri, projection, null, null, null, null)) {
            // Any qualifying row makes the result true, and an empty cursor falls through to
            // false. try-with-resources closes the cursor and skips a null one.
            while (cursor != null && cursor.moveToNext()) {
                if (Build.VERSION.SDK_INT > 28) {
                    int isPending = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.IS_PENDING));
                    if (isPending == 0) return true;
                } else {
                    int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
                    int size = cursor.getInt(sizeIndex);
                    if (size > 0) return true;
                }
            }
        }
        return false;
    }
}
