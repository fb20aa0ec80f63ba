/*
 * Starts Zopim chat with the account key and opens the chat screen for the support or booking
 * screen. Before each chat starts, the visitor's name, email and phone are copied from the current
 * UserSessionManager session. The session config labels where the chat began.
 */
package com.obterio.app.tracking;

import android.app.Activity;
import android.content.Context;

import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.util2.UserSessionManager;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

public class ZopimHelper {

    public static void initZopim(Context context) {
        ZopimChat.init("YOUR_ZOPIM_ACCOUNT_KEY").build();
    }

    private static void startChat(Activity activity, ZopimChat.SessionConfig config) {
        // Visitor info is set again before every chat, so it matches whoever is signed in at that
        // moment.
        String nickname = UserSessionManager.getInstance().getFullName();
        String email = UserSessionManager.getInstance().getEmail();
        String phone = UserSessionManager.getInstance().getTelephone();

        ZopimChat.setVisitorInfo(new VisitorInfo.Builder()
                .name(nickname)
                .email(email)
                .phoneNumber(phone)
                .build());

        ZopimChatActivity.startActivity(activity, config);
    }

    public static void openSupportChat(Activity activity) {
        startChat(activity, new ZopimChat.SessionConfig().visitorPathOne("Support screen"));
    }

    public static void openBookingChat(Activity activity, BookingCrate bookingCrate) {
        ZopimChat.SessionConfig config = new ZopimChat.SessionConfig();
        // With a booking, the label includes its number, e.g. booking_number ABC123 gives "Booking
        // detail screen (ABC123)"; a null booking gets the plain label.
        if (bookingCrate != null) {
            config.visitorPathOne("Booking detail screen (" + bookingCrate.booking_number + ")");
        } else {
            config.visitorPathOne("Booking detail screen");
        }
        startChat(activity, config);
    }
}
