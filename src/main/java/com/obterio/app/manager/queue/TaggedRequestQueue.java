/*
 * Adds to Volley's queue a set of requests that were added but have not finished: add records each
 * request, and the finish listener registered in the constructor removes it. Every access to the
 * set locks on the set itself, since add and the finish callback may run on different threads.
 */
package com.obterio.app.manager.queue;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's request queue: it also knows which requests are still pending, so a screen can ask
 * whether one of its tagged requests is in flight.
 */
public class TaggedRequestQueue extends RequestQueue {

    private final Set<Request<?>> pendingRequests = new HashSet<>();

    public TaggedRequestQueue(Cache cache, Network network) {
        super(cache, network);
        addRequestFinishedListener(new RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                synchronized (pendingRequests) {
                    pendingRequests.remove(request);
                }
            }
        });
    }

    @Override
    public <T> Request<T> add(Request<T> request) {
        synchronized (pendingRequests) {
            // Recorded before super.add, so a request that finishes at once cannot be removed
            // before it was ever added.
            pendingRequests.add(request);
        }
        return super.add(request);
    }

    /**
     * True while a request carrying this tag is queued or running and not cancelled.
     */
    public boolean isPending(Object tag) {
        synchronized (pendingRequests) {
            for (Request<?> request : pendingRequests) {
                // tag must not be null, since equals is called on it; a cancelled request stays in
                // the set until the finish listener removes it, which is why isCanceled is
                // checked.
                if (tag.equals(request.getTag()) && !request.isCanceled()) {
                    return true;
                }
            }
        }
        return false;
    }
}
