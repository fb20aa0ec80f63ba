/*
 * Base for content providers that adds transaction helpers which do nothing when given a null
 * database, so subclasses can wrap each write in begin, mark-successful and end steps.
 */
package com.obterio.app.storage.database;

import android.content.ContentProvider;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }

    protected void beginDbTransaction(final SQLiteDatabase db) {
        if (db != null) {
            db.beginTransaction();
        }
    }

    protected void markDbTransactionSuccessful(final SQLiteDatabase db) {
        if (db != null) {
            db.setTransactionSuccessful();
        }
    }

    protected void endDbTransaction(final SQLiteDatabase db) {
        if (db != null) {
            db.endTransaction();
        }
    }
}
