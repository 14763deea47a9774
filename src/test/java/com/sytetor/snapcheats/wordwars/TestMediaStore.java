/*
 * Stands in for the platform media store: an in-memory SQLite images table holds the rows, while
 * each row's bytes live in a cache-directory file named after the row id. Tests call install to
 * register the provider, then insert to add a row through the content resolver and write the bytes
 * that openFile later opens. Queries take special paths for single-item URIs and thumbnail URIs,
 * and while unavailable is set.
 */
package com.sytetor.snapcheats.wordwars;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store for the tests: an images table with files, registered under the
 * "media" authority. Inserts and deletes notify observers of the images collection.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * In-memory database created in onCreate; it lasts only as long as this provider instance.
     */
    private SQLiteDatabase db;
    /** While set, queries give no cursor, as a media store that has stopped answers. */
    static boolean unavailable;

    public static void install() {
        // Registers under MediaStore.AUTHORITY, so resolver calls on MediaStore URIs reach this
        // class.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds an image with the given bytes, added and modified at the given time (seconds). */
    public static Uri insert(byte[] data, long dateAdded) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateAdded);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // The insert goes through the resolver, so the provider's insert runs and sends its change
        // notification; the file is written only after that, so an observer acting at once may
        // find no bytes yet.
        Uri uri = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (FileOutputStream out = new FileOutputStream(file(uri))) {
            out.write(data);
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        // A null path makes SQLite keep the database in memory only.
        db = SQLiteDatabase.create(null);
        // _size defaults to 1 and is_pending to 0, so rows inserted without those columns still
        // carry values for them.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, date_added INTEGER, date_modified INTEGER, "
                + "mime_type TEXT, _display_name TEXT, relative_path TEXT, _data TEXT, _size INTEGER DEFAULT 1, "
                + "is_pending INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (unavailable) {
            return null;
        }
        // Any URI with a thumbnails segment gets an empty cursor whose only column is the data
        // column.
        if (uri.getPathSegments().contains("thumbnails")) {
            return new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
        }
        // The images collection URI has three segments (external, images, media), so a fourth is
        // the row id, and it replaces any selection passed in; for example, .../images/media/5
        // queries _id = 5.
        if (uri.getPathSegments().size() > 3) {
            selection = "_id = ?";
            selectionArgs = new String[] {uri.getLastPathSegment()};
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned URI is always built on the images collection, whatever URI was passed;
        // db.insert gives -1 when the insert fails, which would yield .../media/-1.
        Uri inserted = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the URI's last segment selects the row; the selection and its arguments are
        // ignored.
        int deleted = db.delete("images", "_id = ?", new String[] {uri.getLastPathSegment()});
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Like delete, it matches on the last path segment alone, but it sends no change
        // notification.
        return db.update("images", values, "_id = ?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/png, matching the MIME type that insert stores.
        return "image/png";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // Opens the file that the static insert wrote, with the mode string turned into flags; for
        // a row whose bytes were never written, read modes fail with FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    private static File file(Uri uri) {
        // Files are keyed by the URI's last segment, the row id, so row 5 maps to media-5 in the
        // cache directory.
        return new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "media-" + uri.getLastPathSegment());
    }
}
