/*
 * Wraps a map from key to WebViewCrate and answers count, key set, item and URL lookups against
 * it. The constructor keeps the caller's map by reference, so later changes to that map show
 * through every method here.
 */
package com.obterio.app.model.crate.webView;

import com.obterio.app.DebugAssert;
import com.obterio.app.model.crate.BaseCrate;

import java.util.Map;
import java.util.Set;

public class WebViewsCrate extends BaseCrate {

    private Map<String, WebViewCrate> mList = null;

    public WebViewsCrate(Map<String, WebViewCrate> crates) {
        mList = crates;
    }

    public int getCount() {
        return mList.size();
    }

    /**
     * Scans the keys with equals instead of a direct get. A missing or null key leaves the loop
     * without a match and trips DebugAssert.fail, and null is returned if that call returns.
     */
    public String getUrl(String key) {
        String keyUrl = null;
        for (String item : mList.keySet()) {
            if (item.equals(key)) {
                WebViewCrate crate = getItem(item);
                keyUrl = crate.url;
                return keyUrl;
            }
        }
        // No crate is registered under this key
        DebugAssert.fail();
        return keyUrl;
    }

    public WebViewCrate getItem(String key) {
        return mList.get(key);
    }

    public Set<String> getKeySet() {
        return mList.keySet();
    }
}
