/*
 * Holds one web view entry's title, URL, cache flag and parameter list; the text fields default to
 * "N/A" and the parameter list defaults to null.
 */
package com.obterio.app.model.crate.webView;

import com.obterio.app.model.crate.BaseCrate;

import java.util.List;

public class WebViewCrate extends BaseCrate {
    public String title = "N/A";
    public String url = "N/A";

    public boolean cache = false;
    public List<String> params = null;

}
