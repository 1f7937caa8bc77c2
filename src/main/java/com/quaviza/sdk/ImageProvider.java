/*
 * Serves files from the images folder in the app's cache directory, read only, through content
 * Uris. getFolder and getUri let the downloading code choose where a file goes and build its Uri
 * under the authority packageName + ".images". openFile maps a Uri's last segment back to a file
 * in that folder, and getType guesses the MIME type from the file name. Query, insert, delete and
 * update change nothing and return null or 0.
 */
package com.quaviza.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/** Lets the apps that are granted a Uri read the images that ShareManager downloaded. */
public class ImageProvider extends ContentProvider {

    static File getFolder(Context context) {
        return new File(context.getCacheDir(), "images");
    }

    static Uri getUri(Context context, File file) {
        // The name is encoded, so "cat fail.png" becomes "cat%20fail.png", and getLastPathSegment
        // decodes it again in openFile.
        return Uri.parse("content://" + context.getPackageName() + ".images/" + Uri.encode(file.getName()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored: the file always opens read only, and a missing file
        // throws FileNotFoundException.
        return ParcelFileDescriptor.open(new File(getFolder(getContext()), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // An extension that is not recognised gives null.
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
