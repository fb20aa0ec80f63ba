/*
 * Account actions of the Plus API, each run through the GoogleApiClient passed in; only
 * revokeAccessAndDisconnect hands back a PendingResult, while the other two return at once.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface Account
{
    /**
     * Each method acts through the given client. This one reports its outcome as a Status once the
     * pending result completes.
     */
    PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient googleapiclient);

    @Deprecated
    void clearDefaultAccount(GoogleApiClient googleapiclient);

    String getAccountName(GoogleApiClient googleapiclient);
}
