/*
 * Describes the newest app version: its version string, release date, whether it is required, and
 * a download link with its text.
 */
package com.obterio.app.model.crate.setting;

import com.obterio.app.model.crate.BaseCrate;

public class LastAppVersionCrate extends BaseCrate {

    public String version = "N/A";
    public String release_date = "N/A";
    public boolean required = false;
    public String download_url = "N/A";
    public String download_text = "N/A";

}
