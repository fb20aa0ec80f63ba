/*
 * Queues events as JSON text in the event table through the content resolver and the provider's
 * URIs, and reads them back oldest first. addEvent inserts a row and then notifies observers.
 * getEvents fetches a batch of up to 40 rows by ascending id, and removeEvents later deletes that
 * batch by id. deleteOldestEvents trims rows from the low end of the id range. A full disk during
 * insert or delete is logged and swallowed, so the call returns without storing or deleting
 * anything.
 */
package com.obterio.app.storage.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obterio.app.DebugAssert;
import com.obterio.app.exception.DataException;
import com.obterio.app.storage.database.entity.JsonEntity;
import com.obterio.app.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A tool to store and retrieve events to and from a database.
 */
public class EventStore {
    private Context context;

    public EventStore(Context context) {
        this.context = context.getApplicationContext();
    }

    private Context getContext() {
        return context;
    }

    private ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }


    protected void logMessage(String message) {

    }

    public void addEvent(JsonObject json) {
        insertEventJson(json.toString());
    }

    private void insertEventJson(String eventJson) {
        DebugAssert.assertNotNull(eventJson);
        logMessage("insertEvent: " + eventJson);
        ContentValues values = new ContentValues();
        values.put("json_data", eventJson);
            try {
                getContentResolver().insert(Uri.withAppendedPath(HQTrackingContentProvider.CONTENT_URI, EventDatabaseHelper.TABLE_NAME), values);
                // notifyChange tells observers registered on the event table URI that a row was
                // added, and it runs only if the insert did not throw.
                getContentResolver().notifyChange(Uri.withAppendedPath(HQTrackingContentProvider.CONTENT_URI, EventDatabaseHelper.TABLE_NAME), null);

            } catch (SQLiteFullException e) {
                AnalyticsTracker.getInstance().logError(e);
            }
    }

    public int removeEvents(List<JsonEntity> events) throws DataException {
        DebugAssert.assertNotNull(events);
        // A LinkedHashSet drops repeated ids while keeping list order, so entities with ids 7, 3,
        // 7 give the clause id IN (7,3).
        Set<String> setIds = new LinkedHashSet<String>();
        for (JsonEntity event : events) {
            setIds.add(String.valueOf(event.id));
        }
        return deleteEventsById(setIds);
    }

    private int deleteEventsById(Set<String> ids) {
        DebugAssert.assertNotNull(ids);
        logMessage("removeEvents: " + String.valueOf(ids.size()));

        // Ids are joined with commas inside parentheses, so {4, 9} becomes (4,9), and the result
        // is spliced into the where clause with no selection arguments.
        final String idSet = "(" + TextUtils.join(",", ids) + ")";

        int deleted = 0;
            try {
                deleted = getContentResolver().delete(Uri.withAppendedPath(HQTrackingContentProvider.CONTENT_URI, EventDatabaseHelper.TABLE_NAME), "id IN " + idSet, null);
            } catch (SQLiteFullException e) {
                AnalyticsTracker.getInstance().logError(e);
            }
        return deleted;
    }

    public List<JsonEntity> getEvents() throws DataException {
        return getEventsLimited(40);
    }

    public List<JsonEntity> getEventsLimited(int limit) throws DataException {
        // The LIMIT rides on the sort order, which the provider passes through as ORDER BY, so a
        // limit of 40 yields ORDER BY id ASC LIMIT 40, the 40 lowest ids.
        Cursor cursor = getContentResolver().query(Uri.withAppendedPath(HQTrackingContentProvider.CONTENT_URI, EventDatabaseHelper.TABLE_NAME),
                null,
                null,
                null,
                "id ASC LIMIT " + String.valueOf(limit));
        cursor.moveToFirst();
        final List<JsonEntity> events = readEvents(cursor);
        cursor.close();

        logMessage("getEvents: " + String.valueOf(events.size()));

        return events;
    }

    public long getEventCount() {
        // The _count URI makes the provider run SELECT COUNT(*), whose single row holds the count
        // in column 0.
        Cursor cursor = getContentResolver().query(Uri.withAppendedPath(HQTrackingContentProvider.CONTENT_URI, EventDatabaseHelper.TABLE_NAME + "_count"),
                null,
                null,
                null,
                null);
        cursor.moveToFirst();
        long count = cursor.getInt(0);
        cursor.close();

        logMessage("getEventCount: " + String.valueOf(count));

        return count;
    }

    /**
     * Synchronized so that the read of the lowest id and the delete that follows it are not
     * interleaved with another call on the same store.
     */
    public synchronized int deleteOldestEvents(int count) {
        int rowsDeleted = 0;

        int lastId = -1;

        Cursor cursor =
                getContentResolver().query(Uri.withAppendedPath(HQTrackingContentProvider.CONTENT_URI, EventDatabaseHelper.TABLE_NAME),
                        null,
                        null,
                        null,
                        "id ASC LIMIT 1");
        // lastId stays -1 when the table is empty, which skips the delete and returns 0.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            lastId = cursor.getInt(0);
        }
        cursor.close();

        if (lastId != -1) {
            try {
                // Deletes ids below the lowest id plus count: with a lowest id of 100 and a count
                // of 5 the clause is id < 105, which removes up to five rows, or fewer where ids
                // have gaps.
                rowsDeleted = getContentResolver().delete(Uri.withAppendedPath(HQTrackingContentProvider.CONTENT_URI, EventDatabaseHelper.TABLE_NAME), "id < ?", new String[]{String.valueOf(lastId + count)});
            } catch (SQLiteFullException e) {
                AnalyticsTracker.getInstance().logError(e);
            }
        }

        logMessage("deleteOldestEventQueue: " + String.valueOf(rowsDeleted));
        return rowsDeleted;
    }

    /**
     * Expects the cursor to be on its first row already. Each row's json_data is parsed into a
     * JsonObject and paired with its id, and the loop ends when the cursor passes the last row.
     */
    private List<JsonEntity> readEvents(Cursor cursor) throws DataException {
        final List<JsonEntity> events = new ArrayList<JsonEntity>();
        while (!cursor.isAfterLast()) {
            if (cursor.getCount() > 0) {
                long id = cursor.getLong(0);
                String data = cursor.getString(1);

                // Parse data into a JsonObject
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(data).getAsJsonObject();

                events.add(new JsonEntity(id, jsonObject));

                cursor.moveToNext();
            }

        }
        return events;
    }
}
