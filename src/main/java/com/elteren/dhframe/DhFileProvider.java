/*
 * Serves APK files read-only through a content provider. openFile picks the file from the URI's
 * last path segment, and getType always reports the Android package archive MIME type. query,
 * insert, delete and update do nothing.
 */
package com.elteren.dhframe;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class DhFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f;
        String seg = uri.getLastPathSegment();
        // matches must fit the whole segment. For example, update-v12.apk maps into
        // filesDir/updates, but update-v12.apk.bak does not. Any other or missing segment falls
        // back to cacheDir/update.apk.
        if (seg != null && seg.matches("update-v\\d+\\.apk")) {
            f = new File(new File(getContext().getFilesDir(), "updates"), seg);
        } else {
            f = new File(getContext().getCacheDir(), "update.apk");
        }
        // A missing file throws FileNotFoundException to the caller.
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
