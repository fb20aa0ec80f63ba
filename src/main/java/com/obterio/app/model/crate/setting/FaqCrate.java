/*
 * One FAQ entry, made of an id plus question and answer text, defaulting to -1 and "N/A".
 */
package com.obterio.app.model.crate.setting;

import com.obterio.app.model.crate.BaseCrate;

public class FaqCrate extends BaseCrate {

    public int faq_id = -1;
    public String question = "N/A";
    public String answer = "N/A";

}
