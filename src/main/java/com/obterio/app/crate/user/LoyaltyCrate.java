/*
 * Loyalty programme details with a code, a name and two inline texts, where N/A marks a missing
 * value.
 */
package com.obterio.app.crate.user;

import com.obterio.app.crate.BaseCrate;

public class LoyaltyCrate extends BaseCrate {
    public String code = "N/A";
    public String name = "N/A";
    public String current_level_inline_text = "N/A";
    public String next_level_inline_text = "N/A";

    /**
     * True for any text other than the exact string N/A, e.g. a current level text of Gold gives
     * true and the default gives false.
     */
    public boolean isCurrentLevelTextAvaliable() {
        return !current_level_inline_text.equals("N/A");
    }

    public boolean isNextLevelTextAvaliable() {
        return !next_level_inline_text.equals("N/A");
    }
}
