/*
 * Details of the newest app release: version, release date, a required flag defaulting to false,
 * and a download URL and text defaulting to "N/A".
 */
package com.obterio.app.crate.setting;

import com.obterio.app.crate.BaseCrate;

public class LastAppVersionCrate extends BaseCrate {

    public String version = "N/A"; // optional
    public String release_date = "N/A"; // optional
    public boolean required = false; // optional
    public String download_url = "N/A"; // optional
    public String download_text = "N/A"; // optional

    public LastAppVersionCrate() {}

}
