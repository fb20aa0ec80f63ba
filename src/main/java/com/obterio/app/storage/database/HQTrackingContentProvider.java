/*
 * Content provider over event.db that maps two URIs under the hq_tracking path. The event table
 * URI supports query, insert and delete, and the _count URI supports only a row-count query.
 * EventStore builds both URIs from CONTENT_URI and the table name. Each insert and delete runs
 * inside its own transaction, and update always throws.
 */
package com.obterio.app.storage.database;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class HQTrackingContentProvider extends BaseContentProvider {
    // Authority
    public static final String AUTHORITY = "com.obterio.app.contentprovider";

    public static final int EVENT_URI_INDICATOR = 111;
    public static final int COUNT_URI_INDICATOR = 121;

    // URI
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/hq_tracking");

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "hq_tracking/" + EventDatabaseHelper.TABLE_NAME, EVENT_URI_INDICATOR);
        URI_MATCHER.addURI(AUTHORITY, "hq_tracking/" + EventDatabaseHelper.TABLE_NAME + "_count", COUNT_URI_INDICATOR);
    }

    private EventDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        super.onCreate();
        // The helper opens the database only on the first getReadableDatabase or
        // getWritableDatabase call, so onCreate does no disk work.
        dbHelper = new EventDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;

        switch (uriType) {
            case EVENT_URI_INDICATOR:
                // The caller's projection is ignored in favour of COLUMNS, so every event cursor
                // has id followed by json_data.
                cursor = SQLiteInstrumentation.query(db, EventDatabaseHelper.TABLE_NAME,
                        EventDatabaseHelper.COLUMNS, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case COUNT_URI_INDICATOR:
                // Selection, arguments and sort order are all ignored here, and the cursor has one
                // row with one column.
                cursor = SQLiteInstrumentation.rawQuery(db, "SELECT COUNT(*) FROM " + EventDatabaseHelper.TABLE_NAME, null);
                break;

            default:
                throw new IllegalArgumentException();
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = URI_MATCHER.match(uri);

        if (uriType != EVENT_URI_INDICATOR) {
            throw new IllegalArgumentException();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        beginDbTransaction(db);
        long id = 0;
        try {
            // If the insert throws, the transaction is never marked successful, so ending it in
            // the finally block rolls it back.
            id = SQLiteInstrumentation.insert(db, EventDatabaseHelper.TABLE_NAME, null, values);
            markDbTransactionSuccessful(db);
        } finally {
            endDbTransaction(db);
        }

        // The returned Uri is the last path segment followed by the row id, for example
        // hq_tracking42 for id 42, and EventStore does not read it.
        return Uri.parse(CONTENT_URI.getLastPathSegment() + String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int uriType = URI_MATCHER.match(uri);

        if (uriType != EVENT_URI_INDICATOR) {
            throw new IllegalArgumentException();
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int rowsDeleted = 0;
        beginDbTransaction(db);
        try {
            rowsDeleted = SQLiteInstrumentation.delete(db, EventDatabaseHelper.TABLE_NAME, where, whereArgs);
            markDbTransactionSuccessful(db);
        } finally {
            endDbTransaction(db);
        }
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalStateException();
    }
}
