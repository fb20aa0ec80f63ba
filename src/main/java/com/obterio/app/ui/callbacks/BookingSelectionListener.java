/*
 * Each method stands for one user choice and returns nothing; the implementer decides which screen
 * to open, and only onBookingSelected carries data, the chosen booking.
 */
package com.obterio.app.ui.callbacks;

import com.obterio.app.model.crate.bookingList.BookingCrate;

/**
 * Implemented by the host activity of the account screens: the booking list, the account menu and
 * the redeem screen hand the user's choice to it, and it opens the matching screen.
 */
public interface BookingSelectionListener {

    void onBookingSelected(BookingCrate booking);

    void onEmptyBookingsAction();

    void onMyDetailsSelected();

    void onPaymentSelected();

    void onSettingsSelected();

    void onRedeemCodeSelected();

    void onLoyaltySelected();

    void onSupportSelected();

    void onAboutSelected();

    void onInboxSelected();

    void onEmptyViewClick();
}
