/*
 * Queues location fixes in the SQLite table "queue" and keeps the latest fix as a single row with
 * id -1 in "last_location". insertLocation appends to the queue and then overwrites that row.
 * getLocations and getLocationBatch read the oldest queued rows first, and removeLocations deletes
 * rows by the ids of the entities passed back in. deleteOldestEvents trims a range of ids from the
 * front of the queue. Each public data method calls open() before touching getDatabase(), and
 * readLocation reads columns by position, so its indices must follow the order of the columns
 * array.
 */
package com.obterio.app.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obterio.app.exception.DataException;
import com.obterio.app.storage.database.entity.LocationEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes that change the tables are synchronized on this instance; the read methods
 * getLastLocation, getLocations and getCount are not.
 */
public class LocationDatabase extends DatabaseHolder {

    // region Members & Defines
    // --------------------------------------------------------------------------------------------

    private String[] columns = {"id", "ts", "src", "lat", "lon"};
    // endregion

    // --------------------------------------------------------------------------------------------

    public LocationDatabase(Context context) {

        // The helper gets the application context, so it keeps no reference to a short-lived
        // Activity passed in as context.
        super(new LocationDatabaseHelper(context.getApplicationContext()));
    }

    // --------------------------------------------------------------------------------------------
    // region Methods
    // --------------------------------------------------------------------------------------------

    public synchronized void insertLocation(double lat, double lon, String src, int ts) throws DataException {

        // open() has to run before getDatabase() is used; every public method here starts with it.
        open();
        logMessage("insertLocation: " + String.valueOf(lat) + " " + String.valueOf(lon) + " " + src + " " + String.valueOf(ts));
        ContentValues values = new ContentValues();
        // No id is put, so the queue row's id comes from the table; getLocations and
        // deleteOldestEvents order and range rows by that id.
        values.put("ts", ts);
        values.put("src", src);
        values.put("lat", lat);
        values.put("lon", lon);
        // The insert runs in its own transaction; endTransaction in finally rolls it back if
        // insert throws before setTransactionSuccessful.
        getDatabase().beginTransaction();
        try {
            getDatabase().insert("queue", null, values);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }

        // Set the last location.
        setLastLocation(lat, lon, src, ts);
    }

    /**
     * Writes to the fixed id -1 with CONFLICT_REPLACE, so "last_location" keeps one row that each
     * call replaces; getLastLocation reads it back with "id = -1".
     */
    private synchronized void setLastLocation(double lat, double lon, String src, int ts) {

        open();
        logMessage("setLastLocation: " + String.valueOf(lat) + " " + String.valueOf(lon) + " " + src + " " + String.valueOf(ts));
        ContentValues values = new ContentValues();
        values.put("id", -1);
        values.put("ts", ts);
        values.put("src", src);
        values.put("lat", lat);
        values.put("lon", lon);
        getDatabase().beginTransaction();
        try {
            // If a row with id -1 already exists, it is replaced instead of failing. For example,
            // two inserts at ts 100 and then 200 leave only the row with ts 200.
            getDatabase().insertWithOnConflict("last_location", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Deletes the queued rows whose ids match the given entities and returns how many rows the
     * database removed. Ids that are no longer in the table add nothing to that count.
     */
    public synchronized int removeLocations(List<LocationEntity> locationList) throws DataException {

        open();
        logMessage("removeLocations: " + String.valueOf(locationList.size()));

        // A LinkedHashSet drops repeated ids and keeps first-seen order. For example, entities
        // with ids 12, 15 and 12 give "12" and "15".
        Set<String> locationIDStringList = new LinkedHashSet<String>();

        for (LocationEntity location : locationList) {
            locationIDStringList.add(String.valueOf(location.id));
        }

        // Builds the IN list by hand, as in "(12,15)". An empty list gives the clause "id IN ()".
        String locationIDString = "(" + TextUtils.join(",", locationIDStringList) + ")";

        int count = 0;
        getDatabase().beginTransaction();
        try {
            count = getDatabase().delete("queue", "id IN " + locationIDString, null);
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
        }
        return count;
    }

    /**
     * Returns the fix stored by setLastLocation, or null when "last_location" has no row yet,
     * because readLocation returns null for an empty cursor.
     */
    public LocationEntity getLastLocation() throws DataException {
        open();
        Cursor cursor = getDatabase().query("last_location", columns, "id = -1", null, null, null, null, "1");
        // Cursors start before the first row; moveToFirst puts readLocation on row 0.
        cursor.moveToFirst();
        LocationEntity location = readLocation(cursor);
        cursor.close();
        return location;
    }

    /**
     * Returns up to 40 of the oldest queued fixes, ordered by ascending id.
     */
    public List<LocationEntity> getLocationBatch() throws DataException {
        return getLocations(40);
    }

    /**
     * Reads up to limit rows in ascending id order, so the oldest inserts come first. The limit is
     * passed as the query's LIMIT string.
     */
    public List<LocationEntity> getLocations(int limit) throws DataException {
        open();
        Cursor cursor = getDatabase().query("queue", columns, null, null, null, null, "id ASC", String.valueOf(limit));
        // Positions the cursor on the first row for the readLocations loop; on an empty result
        // that loop does not run and the list is empty.
        cursor.moveToFirst();
        List<LocationEntity> locationList = readLocations(cursor);
        cursor.close();
        logMessage("getLocations: " + String.valueOf(locationList.size()));
        return locationList;
    }

    /**
     * Counts every row in "queue", whatever its age or source.
     */
    public long getCount() {

        open();
        long count = DatabaseUtils.queryNumEntries(getDatabase(), "queue");
        logMessage("getCount: " + String.valueOf(count));
        return count;
    }

    /**
     * Deletes rows with ids from the smallest queued id up to, but not including, that id plus
     * maxQueueSize, and returns the count. For example, with oldest id 100 and maxQueueSize 20,
     * ids 100 to 119 go: 20 rows, or fewer if some ids are missing. An empty queue deletes nothing
     * and returns 0.
     */
    public synchronized int deleteOldestEvents(int maxQueueSize) {

        open();

        // Delete X oldest items.

        int count = 0;
        // -1 marks "no row found" and skips the delete below.
        int id = -1;

        // Get the oldest event ID in the queue.

        Cursor cursor = getDatabase().rawQuery("SELECT id FROM queue ORDER BY id ASC LIMIT 1", null);

        // Only reads the id when the query returned a row; moveToFirst on an empty cursor gives no
        // row to read.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }

        // The cursor is closed before the delete, so it is not left open on every path.
        cursor.close();

        // Delete all entries whose ID is below the oldest ID plus the given count

        if (id > -1) {
            getDatabase().beginTransaction();
            try {
                // The upper bound goes in as a bound argument, so only the computed number enters
                // the SQL.
                count = getDatabase().delete("queue", "id < ?", new String[]{String.valueOf(id + maxQueueSize)});
                getDatabase().setTransactionSuccessful();
            } finally {
                getDatabase().endTransaction();
            }
            logMessage("deleteOldestEventQueue: " + String.valueOf(count));
        }
        return count;
    }

    // --------------------------------------------------------------------------------------------
    // region Private Methods
    // --------------------------------------------------------------------------------------------

    private List<LocationEntity> readLocations(Cursor cursor) throws DataException {

        // Expects a cursor already on its first row, as getLocations leaves it, and reads until it
        // moves past the last row.
        List<LocationEntity> locationList = new ArrayList<LocationEntity>();

        while (!cursor.isAfterLast()) {

            LocationEntity location = readLocation(cursor);
            locationList.add(location);
            cursor.moveToNext();
        }

        return locationList;
    }

    /**
     * Reads the row under the cursor's current position, or returns null if the cursor has no rows
     * at all.
     */
    private LocationEntity readLocation(Cursor cursor) throws DataException {

        if (cursor.getCount() == 0) {
            return null;
        }
        LocationEntity location = new LocationEntity();

        try {
            // Indices 0 to 4 follow the columns array: id, ts, src, lat, lon. Any failure while
            // reading is rethrown as DataException.
            location.id = cursor.getLong(0);
            location.timestamp = cursor.getInt(1);
            location.source = cursor.getString(2);
            location.latitude = cursor.getDouble(3);
            location.longitude = cursor.getDouble(4);
        } catch (Exception e) {
            throw new DataException(e);
        }
        return location;
    }

    // endregion
}
