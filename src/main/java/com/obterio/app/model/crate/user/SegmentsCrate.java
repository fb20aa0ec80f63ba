/*
 * Groups user segment data; here only the loyalty membership, which stays null until assigned.
 */
package com.obterio.app.model.crate.user;

import com.obterio.app.model.crate.BaseCrate;

public class SegmentsCrate extends BaseCrate {
    public LoyaltyCrate loyalty = null;
}
