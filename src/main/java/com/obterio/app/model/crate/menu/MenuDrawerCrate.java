/*
 * Pairs a resource id with a tag string. The no-argument constructor fills in -1 and "N/A" as
 * placeholders.
 */
package com.obterio.app.model.crate.menu;

import com.obterio.app.model.crate.BaseCrate;

@SuppressWarnings("unused")
public class MenuDrawerCrate extends BaseCrate {

    public int nameResId;
    public String TAG;

    public MenuDrawerCrate(int nameResId, String TAG) {
        this.nameResId = nameResId;
        this.TAG = TAG;
    }

    public MenuDrawerCrate() {

        nameResId = -1;
        TAG = "N/A";
    }
}
