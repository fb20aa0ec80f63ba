package com.obterio.app.storage.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HQTrackingContentProviderTest {

    private static final Uri EVENTS = Uri.withAppendedPath(HQTrackingContentProvider.CONTENT_URI, EventDatabaseHelper.TABLE_NAME);
    private static final Uri COUNT = Uri.withAppendedPath(HQTrackingContentProvider.CONTENT_URI, EventDatabaseHelper.TABLE_NAME + "_count");

    private int count(ContentResolver resolver) {
        Cursor cursor = resolver.query(COUNT, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void storesCountsAndDeletesEventsThroughTheManifestsProvider() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put("json_data", "{\"event_name\":\"e" + i + "\"}");
            resolver.insert(EVENTS, values);
        }
        assertEquals(3, count(resolver));

        Cursor cursor = resolver.query(EVENTS, null, null, null, "id ASC");
        cursor.moveToFirst();
        assertEquals("{\"event_name\":\"e0\"}", cursor.getString(1));
        long firstId = cursor.getLong(0);
        cursor.close();

        assertEquals(1, resolver.delete(EVENTS, "id <= ?", new String[]{String.valueOf(firstId)}));
        assertEquals(2, count(resolver));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnUnknownPath() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.withAppendedPath(HQTrackingContentProvider.CONTENT_URI, "queue"), new ContentValues());
    }
}
