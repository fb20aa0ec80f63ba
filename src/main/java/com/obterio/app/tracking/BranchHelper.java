/*
 * Thin static wrapper over the Branch SDK: initBranch creates the shared auto instance, and
 * handleBranchRequest starts a session on it.
 */
package com.obterio.app.tracking;

import android.content.Context;
import android.content.Intent;

import io.branch.referral.Branch;

public class BranchHelper {

    public static void initBranch(Context context) {
        Branch.getAutoInstance(context);
    }

    public static boolean handleBranchRequest(Branch.BranchUniversalReferralInitListener callback) {
        return Branch.getInstance().initSession(callback);
    }

    public static boolean isOpenDeepLink(Intent intent) {
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                && "open".equals(intent.getData().getHost());
    }
}
