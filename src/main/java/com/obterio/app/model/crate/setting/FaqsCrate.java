/*
 * Wraps the list of FAQ entries, which stays null until assigned.
 */
package com.obterio.app.model.crate.setting;

import com.obterio.app.model.crate.BaseCrate;

import java.util.List;

public class FaqsCrate extends BaseCrate {

    public List<FaqCrate> items = null;

}
