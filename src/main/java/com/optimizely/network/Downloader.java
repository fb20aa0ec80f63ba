/*
 * Downloads a URL and turns the response body into a T with a pluggable parser, returning a pair
 * of the result and a status number. The overload taking v builds a client from it with the
 * timeout in milliseconds, then calls the overload taking e.a_2. That overload runs the request,
 * parses the body and closes it.
 */
package com.optimizely.network;

import android.util.Pair;

import b.aa;
import b.ab;
import b.e;
import b.v;
import b.y;

import com.optimizely.OptimizelyClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class Downloader<T> {

    /**
     * Timeout in milliseconds, used only by the overload that takes v.
     */
    private final int timeout;

    private final OptimizelyClient client;
    private final ResponseParser<T> parser;

    static public final ResponseParser<String> stringParser = new ResponseParser<String>() {
        @Override
        public String parse(ab body) throws IOException {
            return body.e();
        }
    };

    static public final ResponseParser<byte[]> bytesParser = new ResponseParser<byte[]>() {
        @Override
        public byte[] parse(ab body) throws IOException {
            return body.d();
        }
    };

    public interface ResponseParser<T> {

        /**
         * Parses a response body as type {@code T}
         * @param body Okhttp response body. Do not close this object.
         * @return The {@code T} object representing the downloaded content.
         */
        T parse(ab body) throws IOException;
    }

    public Downloader(OptimizelyClient optimizelyClient, int timeout, ResponseParser<T> parser) {
        this.client = optimizelyClient;
        this.timeout = timeout;
        this.parser = parser;
    }

    public Pair<T, Integer> download(v httpClient, String url) {
        return download((e.a_2)httpClient.x().a(timeout, TimeUnit.MILLISECONDS).a(false).b(), url);
    }

    public Pair<T, Integer> download(e.a_2 httpClient, String url) {
        ab responseBody = null;
        try {
            y request = new y.a_2().a(url).b();
            client.verboseLog("OptimizelyNetworkUtil", "Executing request %s", request.a().toString());

            aa response = httpClient.a(request).b();
            // always get the response body close it
            responseBody = response.g();
            // When response.c() is true and a body exists, the pair holds the parsed value and -1.
            // Otherwise the value is null and the number is 3737 if there is no body, or 3587 if
            // c() is false.
            if (response.c()) {
                if (responseBody != null) {
                    return new Pair(parser.parse(responseBody), -1);
                } else {
                    return new Pair(null, 3737);
                }
            } else {
                return new Pair(null, 3587);
            }
        } catch (IOException ioe) {
            // IOException gives 3586 and SecurityException gives 3585, each logged. Other
            // exceptions propagate to the caller.
            client.errorLog(true, "OptimizelyNetworkUtil", "Unable to download file : %1$s", new Object[]{ioe.getMessage()});
            return new Pair(null, 3586);
        } catch (SecurityException se) {
            client.errorLog(true, "OptimizelyNetworkUtil", "Cannot download file, possibly INTERNET permission not available. Got exception: %1$s", new Object[]{se.getLocalizedMessage()});
            return new Pair(null, 3585);
        } finally  {
            // The body is closed here even when parse throws, which is why parsers must not close
            // it.
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }
}
