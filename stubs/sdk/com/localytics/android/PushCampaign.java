// Stand-in for the Localytics SDK (com.localytics.android:library), not served: PushCampaign.
package com.localytics.android;

/**
 * A push message campaign.
 */
public class PushCampaign {
}
