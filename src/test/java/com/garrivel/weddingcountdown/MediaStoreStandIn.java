/*
 * Serves MediaStore's authority in tests. Each insert appends a row and gets an id counted from 1.
 * A query with the selection "_id=?" returns that row's values for the requested columns. Opening
 * a uri reads or writes a cache file named after the uri's id. Update reports one row and delete
 * none, and neither touches the rows.
 */
package com.garrivel.weddingcountdown;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in, in the tests, for Android's media store: keeps the rows it is given, finds a row by
 * "_id=?", and keeps each row's bytes in a file of its own.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * Row n is kept at index n - 1; nothing removes rows, so an id keeps naming the same row.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    public static void register() {
        // Registering under MediaStore.AUTHORITY sends content resolver calls for media store uris
        // to this provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // The id is the list size after adding, so the first insert returns the uri with 1
        // appended and the second with 2.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any other selection gives id 0, which matches no row; with selection "_id=?" and
        // argument "2", the cursor holds the second inserted row's values.
        int id = "_id=?".equals(selection) ? Integer.parseInt(selectionArgs[0]) : 0;
        if (id >= 1 && id <= rows.size()) {
            List<Object> row = new ArrayList<>();
            for (String column : projection) {
                row.add(rows.get(id - 1).get(column));
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns the mode string into open flags, so "w" creates the file, while reading
        // one that was never written throws FileNotFoundException.
        File file = new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
