/*
 * Wraps the user's loyalty details, which stay null until assigned.
 */
package com.obterio.app.crate.user;

import com.obterio.app.crate.BaseCrate;

public class SegmentsCrate extends BaseCrate {
    public LoyaltyCrate loyalty = null;
}
