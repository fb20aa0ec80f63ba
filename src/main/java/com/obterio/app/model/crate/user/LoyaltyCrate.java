/*
 * Describes a loyalty membership with display texts for the current and next level. A level text
 * counts as available only once it holds something other than the N/A default.
 */
package com.obterio.app.model.crate.user;

import com.obterio.app.model.crate.BaseCrate;

public class LoyaltyCrate extends BaseCrate {
    public String code = "N/A";
    public String name = "N/A";
    public String current_level_inline_text = "N/A";
    public String next_level_inline_text = "N/A";


    public boolean isCurrentLevelTextAvaliable() {
        return !current_level_inline_text.equals("N/A");
    }

    public boolean isNextLevelTextAvaliable() {
        return !next_level_inline_text.equals("N/A");
    }
}
