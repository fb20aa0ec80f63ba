/*
 * Opens the night selection dialog from the toolbar date control and picks a check-in block and a
 * check-out block. It confirms the stay, then checks the dates on the first offer's room and the
 * text shown in the window. The expected check-in is worked out from today and
 * TimeUtils.isLateNight, in step with how the dialog numbers its blocks.
 */
package com.obterio.app.ui.dialog.nightselectordialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class NightSelectionDialogFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void stayPickedInTheToolbarIsSearched() {
        final MainActivity main = host.launchAs("anna@example.com", "secret123");
        main.findViewById(R.id.action_bar_with_offer_control_date_container).performClick();
        host.run(300);
        // The dialog fragment is found by the tag equal to its class name; its window's decor view
        // is the root for all later lookups.
        View dialog = ((NightSelectionDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(NightSelectionDialogFragment.class.getName())).getDialog().getWindow().getDecorView();
        // The screen behind shows blurred through the dialog.
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getBackground() instanceof BitmapDrawable);
        // Check in tomorrow; the check-out blocks start the day after today: the fourth is in 3 nights.
        ((ViewGroup) dialog.findViewById(R.id.hq_night_selector_date_checkin_item_container)).getChildAt(1).performClick();
        ((ViewGroup) dialog.findViewById(R.id.hq_night_selector_date_checkout_item_container)).getChildAt(3).performClick();
        // Check-out block 3, counted from the day after today, lies three nights after a check-in
        // of tomorrow.
        assertEquals("3 nights", AppHost.texts(dialog.findViewById(R.id.hq_night_selector_date_layout_night_cnt_txt)));
        dialog.findViewById(R.id.viewstub_night_selection_confirm).performClick();

        // The first block is today, or last night from midnight to four.
        final LocalDate checkIn = LocalDate.now().minusDays(TimeUtils.isLateNight() ? 1 : 0).plusDays(1);
        // When isLateNight is true the first block is yesterday, so check-in is yesterday plus
        // one, which is today. Otherwise check-in is tomorrow.
        assertTrue(host.runUntil(() -> checkIn.toString().equals(room(main).checkInDate), 5000));
        // Check-out must be check-in plus 3, matching the "3 nights" label.
        assertEquals(checkIn.plusDays(3).toString(), room(main).checkOutDate);
        String shown = AppHost.texts(main.getWindow().getDecorView());
        // The day of month is zero-padded, so the fifth appears as "05 | ".
        assertTrue(shown, shown.contains(String.format("%02d", checkIn.getDayOfMonth()) + " | ")
                && shown.contains("Sukhumvit Sky Suites | 9.2 | 3 | 1 | $420"));
    }

    /**
     * Reads the room of the first offer; this needs offers to be loaded, as getOffers is used
     * without a null check.
     */
    private static RoomTypeInfoCrate room(MainActivity main) {
        return main.getOfferState().getOffers().items.get(0).getRoomCrate();
    }
}
