/*
 * Each call makes a new queue with its own disk cache and its own dispatcher threads.
 */
package com.obterio.app.data.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.obterio.app.manager.queue.TaggedRequestQueue;

import java.io.File;

/**
 * Builds and starts the app-wide request queue, with Volley's disk cache and HTTP stack.
 */
public class RequestQueueFactory {

    public static RequestQueue create(Context context) {
        // Responses are cached on disk in a subfolder named volley inside the app's cache
        // directory.
        RequestQueue queue = new TaggedRequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        // Nothing is dispatched until start runs.
        queue.start();
        return queue;
    }
}
