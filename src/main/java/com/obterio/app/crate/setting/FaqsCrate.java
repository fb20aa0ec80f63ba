/*
 * Wraps a list of FaqCrate entries. The list stays null when none is supplied.
 */
package com.obterio.app.crate.setting;

import com.obterio.app.crate.BaseCrate;

import java.util.List;

public class FaqsCrate extends BaseCrate {

    public List<FaqCrate> items = null; // optional

    public FaqsCrate() {}

}
