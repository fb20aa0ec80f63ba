/*
 * Reads the Localytics unread inbox campaign count off the main thread and returns it as the
 * task's Integer result; the task takes no input and reports no progress.
 */
package com.obterio.app.util;

import com.localytics.android.Localytics;

public class UnreadInboxCountTask extends BaseInstrumentedAsyncTask<Void, Void, Integer> {

    public UnreadInboxCountTask() {
        super();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        int unreadCount = Localytics.getInboxCampaignsUnreadCount();

        return unreadCount;
    }

}
