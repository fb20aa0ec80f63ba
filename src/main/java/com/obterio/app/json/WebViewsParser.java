/*
 * Turns a JSON object whose keys name web views into a WebViewsCrate that maps each key to a
 * WebViewCrate. fetch is overridden to go through fetchWebViews, which parses the stored response
 * body with Gson's JsonParser and hands the tree to parseWebViews, the same method parse uses.
 */
package com.obterio.app.json;

import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obterio.app.errors.AppException;
import com.obterio.app.model.crate.webView.WebViewCrate;
import com.obterio.app.model.crate.webView.WebViewsCrate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebViewsParser extends CrateParser
{
    @Override
    public Object fetch() throws VolleyError
    {
        return fetchWebViews();
    }

    @Override
    protected Object parse(JsonElement je)
    {
        return parseWebViews(je);
    }

    public WebViewsCrate fetchWebViews() throws AppException
    {
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(getResponseBody());
        return parseWebViews(element);
    }

    protected WebViewsCrate parseWebViews(JsonElement element)
    {
        // A HashMap keeps one crate per key and does not keep the order of the JSON keys.
        Map<String, WebViewCrate> map = new HashMap<>();

        JsonObject jo = element.getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> entries = jo.entrySet();
        for (Map.Entry<String, JsonElement> item : entries)
        {
            WebViewCrate crate = parseWebView(item.getValue());
            map.put(item.getKey(), crate);
        }

        return new WebViewsCrate(map);
    }

    private WebViewCrate parseWebView(JsonElement element)
    {
        WebViewCrate crate = new WebViewCrate();

        // Each value must itself be an object with pageTitle, url, cache and params.
        JsonObject jo = element.getAsJsonObject();
        crate.title = parseString(jo.get("pageTitle"));
        crate.url = parseString(jo.get("url"));
        crate.cache = parseBoolean(jo.get("cache"));
        // params must be present and an array; each entry is read with getAsString, so numbers
        // become their text.
        crate.params = parseParams(jo.get("params"));

        return crate;
    }

    private List<String> parseParams(final JsonElement jsonElement)
    {
        final List<String> list = new ArrayList<>();
        for (JsonElement element : jsonElement.getAsJsonArray())
        {
            list.add(element.getAsString());
        }

        return list;
    }
}
