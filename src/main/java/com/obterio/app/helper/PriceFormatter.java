/*
 * Works out from one flag how many check-in days to offer, reading the limit from ObteRioModel
 * through the application instance.
 */
package com.obterio.app.helper;

import com.obterio.app.ObteRioApplication;
import com.obterio.app.model.ObteRioModel;

/**
 * Availability of the offers as the night selection shows it.
 */
public class PriceFormatter {

    /**
     * How many check-in days the night selection offers: the days in advance that settings allow
     * when the offers allow advance booking, otherwise tonight and tomorrow (the selection then
     * explains why only a few days are shown).
     */
    public static int resolveAvailability(boolean advancedAvailabilityAllowed) {
        if (advancedAvailabilityAllowed) {
            return ObteRioModel.getInstance().getMaxDaysInAdvance(ObteRioApplication.getInstance());
        }
        // With the flag false the answer is always 2, such as tonight and tomorrow, whatever the
        // settings say.
        return 2;
    }
}
