/*
 * Exposes one SQLite table, glshare, through a content provider at CONTENT_URI. Only the path key
 * under the provider's authority matches, as code 1. Insert, query, update and delete on any other
 * URI throw IllegalArgumentException, and getType returns null. Every write notifies observers of
 * the given URI, and query cursors watch that same URI, so readers learn of changes. The database
 * comes from a KeyDatabaseHelper created in onCreate, which runs before any other call.
 */
package com.solsatra.android.gdc;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;

public class KeyProvider extends ContentProvider
{
    public static final Uri CONTENT_URI = Uri.parse("content://com.solsatra.android.gdc.KeyProvider/key");
    /**
     * Built with -1, UriMatcher.NO_MATCH, so unregistered URIs match -1 and reach the default
     * branches.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    private KeyDatabaseHelper dbHelper;

    static {
        uriMatcher.addURI("com.solsatra.android.gdc.KeyProvider", "key", 1);
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;
        int uriType = uriMatcher.match(uri);
        // The writable database is opened before the URI is checked, so an invalid URI still opens
        // it before the exception is thrown.
        SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
        switch (uriType) {
            case 1:
                // A null where clause deletes every row, as SQLiteDatabase.delete does; the
                // returned count is the number of rows removed.
                count = sqlDB.delete("glshare", where, whereArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
        }
        return count;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/mt-key";
            default:
                return null;
        }
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri _uri = null;
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 1:
                SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
                long id = sqlDB.insert("glshare", null, initialValues);
                // SQLiteDatabase.insert returns -1 on failure; any id of 0 or less is turned into
                // an SQLException.
                if (id > 0) {
                    // For example, row id 7 yields the given URI with /7 appended.
                    _uri = ContentUris.withAppendedId(uri, id);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
            default:
                throw new IllegalArgumentException("Invalid URI for insert");
        }
        return _uri;
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        this.dbHelper = new KeyDatabaseHelper(getContext());
        int i = Build.VERSION.SDK_INT;
        if (i >= 24) {
            String packagename = getContext().getApplicationContext().getPackageName();
            // Flag value 3 combines the read and write URI grant flags (1 and 2), granted on
            // CONTENT_URI to the app's own package.
            getContext().grantUriPermission(packagename, CONTENT_URI, 3);
        }
        return true;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("glshare");
        switch (uriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase sqlDB = this.dbHelper.getReadableDatabase();
                // No grouping or having clause is used; projection, selection and sort order come
                // straight from the caller.
                Cursor c = queryBuilder.query(sqlDB, projection, selection, selectionArgs, null, null, sortOrder);
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB = this.dbHelper.getWritableDatabase();
        switch (uriType) {
            case 1:
                // Returns the number of rows updated; observers are notified even when that number
                // is zero.
                count = sqlDB.update("glshare", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        return count;
    }
}
