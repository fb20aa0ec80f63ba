// Stand-in for the Localytics SDK (com.localytics.android:library), not served: records nothing
// remote, and the inbox has no campaigns.
package com.localytics.android;

import android.app.Application;

import java.util.Map;

/**
 * Accepts customer details and events and sends them nowhere.
 */
public final class Localytics {
    private static MessagingListener messagingListener;

    private Localytics() {
    }

    public static void autoIntegrate(Application application) {
    }

    public static void setMessagingListener(MessagingListener listener) {
        messagingListener = listener;
    }

    public static void setCustomerEmail(String email) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void tagCustomerLoggedIn(Customer customer, String methodName, Map<String, String> attributes) {
    }

    public static void tagCustomerRegistered(Customer customer, String methodName, Map<String, String> attributes) {
    }

    public static void tagCustomerLoggedOut(Map<String, String> attributes) {
    }

    public static void tagEvent(String eventName) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
    }

    public static void tagPurchased(String itemName, String itemId, String itemType, Long itemPrice, Map<String, String> attributes) {
    }

    /**
     * Always 0 in this stub, whereas the Localytics SDK counts the unread inbox campaigns it
     * holds.
     */
    public static int getInboxCampaignsUnreadCount() {
        return 0;
    }
}
