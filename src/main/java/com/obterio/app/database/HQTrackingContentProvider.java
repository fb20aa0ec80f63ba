/*
 * Exposes two SQLite tables, the event queue and shown offers, through a content provider backed
 * by DatabaseHelper. A UriMatcher maps four paths under one authority to codes. The plain paths
 * choose the table for query, insert and delete, while the _count paths only run a COUNT(*) query.
 * Inserts and deletes run inside a transaction opened through the base class helpers. Update and
 * any unmatched URI throw.
 */
package com.obterio.app.database;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider for queued tracking events and shown offers.
 * <p/>
 * Supports query, insert, and delete.
 */
public class HQTrackingContentProvider extends BaseContentProvider {

  public static final Uri CONTENT_URI = Uri.parse("content://com.obterio.app.contentprovider/hq_tracking");

  /**
   * Match codes returned by uriMatcher, one per path; insert and delete accept only the two plain
   * table codes.
   */
  private static final int QUEUE_COUNT = 120;
  private static final int QUEUE_ALL = 110;
  private static final int OFFERS_SHOWN_COUNT = 140;
  private static final int OFFERS_SHOWN_ALL = 130;

  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  static {
    uriMatcher.addURI("com.obterio.app.contentprovider", "hq_tracking/event", QUEUE_ALL);
    uriMatcher.addURI("com.obterio.app.contentprovider", "hq_tracking/event_count", QUEUE_COUNT);
    uriMatcher.addURI("com.obterio.app.contentprovider", "hq_tracking/offer", OFFERS_SHOWN_ALL);
    uriMatcher.addURI("com.obterio.app.contentprovider", "hq_tracking/offer_count", OFFERS_SHOWN_COUNT);
  }

  private DatabaseHelper dbHelper;


  @Override
  public boolean onCreate() {
    super.onCreate();
    this.dbHelper = new DatabaseHelper(getContext());
    return true;
  }

  @Override
  public String getType(final Uri uri) {
    return null;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    int uriType = uriMatcher.match(uri);

    String query;

    // Every query opens the readable database first, so an unmatched URI reaches the throwing
    // default only after that.
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor;
    switch (uriType) {
      case QUEUE_ALL:
        cursor = db.query("queue", DatabaseHelper.QUEUE_COLUMNS, selection, selectionArgs,
            null, null, sortOrder);
        break;
      case QUEUE_COUNT:
        // The count paths ignore projection, selection and sort order and give one row with one
        // column, the table's total row count.
        query = "SELECT COUNT(*) FROM queue";
        cursor = db.rawQuery(query, null);
        break;
      case OFFERS_SHOWN_ALL:
        cursor = db.query("offers_shown", DatabaseHelper.OFFERS_SHOWN_COLUMNS, selection,
            selectionArgs, null, null, sortOrder);
        break;
      case OFFERS_SHOWN_COUNT:
        query = "SELECT COUNT(*) FROM offers_shown";
        cursor = db.rawQuery(query, null);
        break;
      default:
        throw new IllegalArgumentException();
    }

    return cursor;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    String table;
    switch (uriMatcher.match(uri)) {
      case QUEUE_ALL:
        table = "queue";
        break;
      case OFFERS_SHOWN_ALL:
        table = "offers_shown";
        break;
      default:
        throw new IllegalArgumentException();
    }

    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // Begin, mark successful, then end in finally: if insert throws, the transaction ends unmarked
    // and SQLite rolls it back.
    beginTransactionSafely(db);
    long id;
    try {
      id = db.insert(table, null, values);
      setTransactionSuccessfulSafely(db);
    } finally {
      endTransactionSafely(db);
    }

    // The row id is appended straight to the path name, e.g. id 42 gives hq_tracking42;
    // SQLiteDatabase.insert returns -1 on failure, giving hq_tracking-1.
    return Uri.parse("hq_tracking" + String.valueOf(id));
  }

  @Override
  public int delete(final Uri uri, String selection, String[] selectionArgs) {
    int uriId = uriMatcher.match(uri);
    String table;

    switch (uriId) {
      case QUEUE_ALL:
        table = "queue";
        break;
      case OFFERS_SHOWN_ALL:
        table = "offers_shown";
        break;
      default:
        throw new IllegalArgumentException();
    }

    SQLiteDatabase db = dbHelper.getWritableDatabase();
    beginTransactionSafely(db);
    int updateCount;
    try {
      // Returns the number of rows removed; a null selection removes every row of the table.
      updateCount = db.delete(table, selection, selectionArgs);
      setTransactionSuccessfulSafely(db);
    } finally {
      endTransactionSafely(db);
    }
    return updateCount;
  }

  @Override
  public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
    // Rows are never changed in place; every call throws, whatever the URI.
    throw new IllegalStateException();
  }

}
