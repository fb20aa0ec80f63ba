/*
 * Hosts BookingFragment and passes the booking details from its intent to it. On first creation
 * only, it may open the payment instruction screen when the intent asks for it. The fragment is
 * found or created, and only a fragment not yet added gets new arguments and an add transaction.
 * Finishing the activity deletes the stored booking info.
 */
package com.obterio.app.ui;

import android.os.Bundle;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.BookingIntent;
import com.obterio.app.ui.intent.DokuPaymentInstructionIntent;
import com.obterio.app.util.BookingInfoFile;

public class BookingActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_activity);
        onQueryChanged(getString(R.string.btn_booking));

        Bundle arguments = getIntent().getExtras();

        // The savedInstanceState check keeps the payment instructions from opening again after a
        // configuration change.
        if (savedInstanceState == null && BookingIntent.shouldShowPaymentInstruction(arguments)) {
            new DokuPaymentInstructionIntent(this).start(this);
        }

        BookingFragment fragment = UiHelper.findOrCreateFragment(BookingFragment.class, getSupportFragmentManager());
        DebugAssert.assertNotNull(fragment);

        // After recreation the fragment manager restores the fragment already added, along with
        // its original arguments, so arguments are only built for a new instance.
        if (!fragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLastBooking", BookingIntent.isLastBooking(arguments));
            bundle.putBoolean("isOffline", BookingIntent.isOffline(arguments));

            BookingCrate bookingCrate = BookingIntent.getBookingCrate(arguments);
            if (bookingCrate != null) {
                // Added only when present; BookingFragment must cope with a missing "bookingCrate"
                // key.
                bundle.putParcelable("bookingCrate", bookingCrate);
            }

            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.booking_activity_fragment_container, fragment, BookingFragment.class.toString()).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish call, after super.finish(), so the stored booking info is removed
        // however the screen is closed.
        new BookingInfoFile().deleteBookingInfo();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    public void onLoadingStateChanged(int resourceId) {
    }

    @Override
    public String getScreenName() {
        return null;
    }
}
