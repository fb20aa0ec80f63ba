/*
 * Defines location.db with two tables of the same columns. The queue table holds timestamped,
 * source-tagged coordinates under autoincrement ids, and last_location holds the same fields. Any
 * upgrade drops both tables and recreates them empty through onCreate.
 */
package com.obterio.app.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class LocationDatabaseHelper extends DatabaseHelper {
    public LocationDatabaseHelper(Context context) {
        super(context, "location.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        SQLiteInstrumentation.execSQL(database, "create table queue(" +
                "id integer primary key autoincrement, " +
                "ts integer not null, " +
                "src text, " +
                "lat real not null, " +
                "lon real not null" +
        ");");

        // Here id is a plain integer primary key without autoincrement, so callers may supply the
        // id themselves rather than always receiving a new one.
        SQLiteInstrumentation.execSQL(database, "create table last_location(id integer primary key, ts integer not null, src text, lat real not null, lon real not null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS queue");
        SQLiteInstrumentation.execSQL(database, "DROP TABLE IF EXISTS last_location");
        onCreate(database);
    }
}
