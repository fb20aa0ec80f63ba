/*
 * One FAQ entry: an id, a question and an answer, defaulting to -1 and "N/A" when unset.
 */
package com.obterio.app.crate.setting;

import com.obterio.app.crate.BaseCrate;

public class FaqCrate extends BaseCrate {

    public int faq_id = -1; // optional
    public String question = "N/A"; // optional
    public String answer = "N/A"; // optional

    public FaqCrate() {}

}
