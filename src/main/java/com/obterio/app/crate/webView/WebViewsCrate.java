/*
 * Keyed collection of WebViewCrate entries that keeps the map given to the constructor by
 * reference. getUrl scans the key set for an equal key and returns that entry's url, or reports
 * through ErrorReporter and returns null when no key matches. getItem and getKeySet read the map
 * directly.
 */
package com.obterio.app.crate.webView;

import com.obterio.app.ErrorReporter;
import com.obterio.app.crate.BaseCrate;

import java.util.Map;
import java.util.Set;

public class WebViewsCrate extends BaseCrate {
    private Map<String, WebViewCrate> mList = null;

    public WebViewsCrate(Map<String, WebViewCrate> listBox) {
        mList = listBox;
    }

    public String getUrl(String key) {
        String value = null;

        // A null key matches no entry here, so it also ends in a report and a null result.
        for (String eachKey : mList.keySet()) {
            if (eachKey.equals(key)) {
                WebViewCrate item = getItem(eachKey);

                value = item.url;
                return value;
            }
        }

        // only reached when the key is missing
        ErrorReporter.report();
        return value;
    }

    public WebViewCrate getItem(String key) {
        return mList.get(key);
    }

    public Set<String> getKeySet() {
        return mList.keySet();
    }
}
