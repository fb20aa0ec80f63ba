/*
 * Holds a helper and the writable database it opens lazily: open reuses a database that is still
 * open, and close closes both, so open must have run before close.
 */
package com.obterio.app.storage.database;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseHolder<T extends DatabaseHelper> {

    private SQLiteDatabase database;
    private T helper;

    protected DatabaseHolder(T databaseHelper) {
        helper = databaseHelper;
    }

    protected SQLiteDatabase getDatabase() {
        return database;
    }

    public void open()  {
        if (null == database || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
    }

    public void close() {
        database.close();
        helper.close();
    }

    protected void logMessage(String log) {

    }
}
