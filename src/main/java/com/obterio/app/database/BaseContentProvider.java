/*
 * Base for the app's content providers: onCreate reports failure unless overridden, and the
 * transaction helpers skip a null database, so begin, mark successful and end can be called
 * without checks.
 */
package com.obterio.app.database;

import android.content.ContentProvider;
import android.database.sqlite.SQLiteDatabase;

abstract public class BaseContentProvider extends ContentProvider {

  @Override
  public boolean onCreate() {
    return false;
  }

  protected void beginTransactionSafely(SQLiteDatabase db) {
    if (db != null) {
      db.beginTransaction();
    }
  }

  protected void setTransactionSuccessfulSafely(SQLiteDatabase db) {
    if (db != null) {
      db.setTransactionSuccessful();
    }
  }

  protected void endTransactionSafely(SQLiteDatabase db) {
    if (db != null) {
      db.endTransaction();
    }
  }

}
