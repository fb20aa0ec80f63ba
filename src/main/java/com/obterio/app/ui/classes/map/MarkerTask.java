/*
 * Subclasses supply addMarker, which adds the entries for one item. executeTask starts the task
 * with one list, and doInBackground walks it into a LinkedHashMap, keeping list order.
 * onPostExecute passes the map, together with the task itself, to the listener, so the listener
 * knows which task finished.
 */
package com.obterio.app.ui.classes.map;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the marker options for a list of items off the main thread and hands them, keyed by
 * their map items, to the listener on the main thread.
 */
abstract class MarkerTask<T, I extends MapItem> extends AsyncTask<List<T>, Void, Map<I, MarkerOptions>> {

    interface Listener<I> {
        void onMarkersReady(AsyncTask task, Map<I, MarkerOptions> options);
    }

    protected final MarkerIconFactory icons;
    private final Listener<I> listener;

    MarkerTask(MarkerIconFactory icons, Listener<I> listener) {
        this.icons = icons;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    void executeTask(List<T> items) {
        // The suppression covers the generic varargs array that execute builds from the single
        // list.
        execute(items);
    }

    @Override
    protected Map<I, MarkerOptions> doInBackground(List<T>... params) {
        Map<I, MarkerOptions> markers = new LinkedHashMap<I, MarkerOptions>();
        for (T item : params[0]) {
            // A cancelled task stops between items and keeps what it has built so far.
            if (isCancelled()) {
                break;
            }
            addMarker(markers, item);
        }
        return markers;
    }

    protected abstract void addMarker(Map<I, MarkerOptions> markers, T item);

    @Override
    protected void onPostExecute(Map<I, MarkerOptions> markers) {
        listener.onMarkersReady(this, markers);
    }
}
