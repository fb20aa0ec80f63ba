/*
 * Defines the schema of event.db, one table of autoincrement ids and JSON text, which is created
 * on first use and rebuilt from scratch on upgrade.
 */
package com.obterio.app.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class EventDatabaseHelper extends DatabaseHelper {
    public static final String TABLE_NAME = "event2";

    /**
     * Column order matters because the provider queries with this array, so readers take the id
     * from index 0 and json_data from index 1.
     */
    public static final String[] COLUMNS = new String[]{"id", "json_data"};

    public EventDatabaseHelper(Context context) {
        super(context, "event.db", null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        SQLiteInstrumentation.execSQL(database, "create table " + TABLE_NAME + "(id integer primary key autoincrement, json_data text );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS queue");
        SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS " + TABLE_NAME);
        SQLiteInstrumentation.execSQL(database, "create table " + TABLE_NAME + "(id integer primary key autoincrement, json_data text );");
        SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS offers_shown");
    }
}
