/*
 * addCoachMarks gets a new dialog and the tag given to CoachMarkHelper, which may be null, and
 * returns the dialog the helper then shows.
 */
package com.obterio.app.ui.interfaces;

import com.obterio.app.ui.classes.coachmark.CoachMarkDialog;

/**
 * A screen with coach marks: CoachMarkHelper asks whether it has any and lets it add its steps to
 * the dialog it shows.
 */
public interface CoachMarkProvider {

    boolean hasCoachMarks();

    CoachMarkDialog addCoachMarks(CoachMarkDialog coachMarkDialog, String tag);
}
