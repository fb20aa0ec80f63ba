/*
 * Drives the date-range dialog by hand. The dialog is shown over a signed-in main screen, two days
 * are tapped in its calendar, and the confirm button starts a new search. The test then polls the
 * main screen's offer state until the first offer carries the picked dates, and checks that the
 * list shows the hotel with its new figures. The pick helper scrolls the picker to the wanted
 * month and finds the day's cell by walking the dialog's view tree.
 */
package com.obterio.app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.ui.phone.MainActivity;
import com.squareup.timessquare.CalendarCellView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Nothing in the app opens the calendar: it is shown over the list directly. */
    @Test
    public void rangePickedInTheCalendarIsSearched() {
        final MainActivity main = host.launchAs("anna@example.com", "secret123");
        // The "calendar" tag given here is what the lookup below uses to find the fragment again.
        CalendarFragment.newInstance(SearchPreferences.getInstance().getFilters()).show(main.getSupportFragmentManager(), "calendar");
        // Lets the dialog be created and laid out before its window is read.
        host.run(300);
        View calendar = ((CalendarFragment) main.getSupportFragmentManager().findFragmentByTag("calendar")).getDialog().getWindow().getDecorView();
        assertEquals("1 night", AppHost.texts(calendar.findViewById(R.id.total_nights)));
        // Check in in 2 days, check out 3 nights later.
        pick(calendar, LocalDate.now().plusDays(2));
        // Day 2 to day 5 is 5 − 2 = 3 nights, which the counter must then show.
        pick(calendar, LocalDate.now().plusDays(5));
        assertEquals("3 nights", AppHost.texts(calendar.findViewById(R.id.total_nights)));
        calendar.findViewById(R.id.night_selection_dialog_fragment_confirm_btn).performClick();

        final String checkIn = LocalDate.now().plusDays(2).toString();
        // Waits up to 5 s for the new search; items.get(0) needs at least one offer in the list.
        assertTrue(host.runUntil(() -> checkIn.equals(main.getOfferState().getOffers().items.get(0).getRoomCrate().checkInDate), 5000));
        assertEquals(LocalDate.now().plusDays(5).toString(), main.getOfferState().getOffers().items.get(0).getRoomCrate().checkOutDate);
        String shown = AppHost.texts(main.findViewById(R.id.hotel_list_fragment_recycler_view));
        assertTrue(shown, shown.contains("Sukhumvit Sky Suites | 9.2 | 3 | 1 | $420"));
    }

    /** Scrolls the calendar to the day's month, which then comes first, and taps the day's cell. */
    private void pick(View calendar, LocalDate day) {
        // The picker takes a java.util.Date, so the day is turned into local midnight in the
        // device's zone.
        java.util.Date date = java.util.Date.from(day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant());
        ((com.squareup.timessquare.CalendarPickerView) calendar.findViewById(R.id.calendar_view_sq)).scrollToDate(date);
        host.run(100);
        List<CalendarCellView> days = new ArrayList<CalendarCellView>();
        // Only selectable cells of the current month are kept. The grid also shows edge days of
        // the neighbouring months, which carry the same numbers, and a day 3 of the month before
        // must not be tapped for day 3.
        selectableDays(calendar, days);
        // The first match wins, which relies on the scrolled-to month's cells coming first in tree
        // order.
        for (CalendarCellView cell : days) {
            if (AppHost.texts(cell).equals(String.valueOf(day.getDayOfMonth()))) {
                cell.performClick();
                return;
            }
        }
        // Reached when no selectable cell has that number, e.g. for a day outside the picker's
        // range.
        throw new AssertionError("no cell for " + day);
    }

    /**
     * Depth-first walk that appends matching cells in view-tree order; views that are neither
     * cells nor groups are skipped.
     */
    private static void selectableDays(View view, List<CalendarCellView> out) {
        if (view instanceof CalendarCellView) {
            if (((CalendarCellView) view).isCurrentMonth() && ((CalendarCellView) view).isSelectable()) {
                out.add((CalendarCellView) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                selectableDays(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
