package com.optimizely.network;

import android.util.Log;

import b.aa;
import b.t;
import b.y;
import b.z;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Logs each request, and its body when present, then passes the same request on.
 */
public class LoggingInterceptor implements t {

    @Override
    public aa a(t.a_2 chain) throws IOException {
        // log the request
        y request = chain.a();
        Log.d("OptimizelyNetworkDebug", request.toString());

        // make a copy so as not to disturb the request
        z body = request.d();
        c.c_2 buffer = new c.c_2();
        if (body != null) {
            body.a(buffer);
            // The body text is decoded with the platform default charset.
            Log.d("OptimizelyNetworkDebug", buffer.a(Charset.defaultCharset()));
        }

        return chain.a(request);
    }
}
