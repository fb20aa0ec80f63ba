/*
 * Describes one web page to show: a title, a url, a cache flag that is off by default, and an
 * optional list of parameters.
 */
package com.obterio.app.crate.webView;

import com.obterio.app.crate.BaseCrate;

import java.util.List;

public class WebViewCrate extends BaseCrate {
    public String title = "N/A";
    public String url = "N/A";
    public boolean cache = false;
    public List<String> params = null;
}
