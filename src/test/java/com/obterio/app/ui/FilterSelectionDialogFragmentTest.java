/*
 * Opens the filter dialog from the toolbar of the launched main screen and picks Luxury. The three
 * offers of the first search shrink to one, and the toolbar's filter label changes to the chosen
 * filter.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterSelectionDialogFragmentTest {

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
    public void luxuryFromTheToolbarNarrowsTheList() {
        final MainActivity main = host.launchAs("anna@example.com", "secret123");
        // launchAs leaves the main screen with the first search loaded: three offers.
        assertEquals(3, main.getOfferState().getOffers().items.size());
        main.findViewById(R.id.action_bar_with_offer_control_filter_container).performClick();
        // Lets the dialog fragment be added before it is looked up.
        host.run(300);
        // The dialog's views live in its own window, so they are searched from that window's decor
        // view rather than from the activity.
        View dialog = ((FilterSelectionDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(FilterSelectionDialogFragment.class.getName())).getDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.filter_selection_dialog_fragment_filter_luxury).performClick();
        dialog.findViewById(R.id.filter_selection_dialog_fragment_filter_confirm_btn).performClick();

        // The narrowed search runs asynchronously, so the test polls until one offer is left.
        assertTrue(host.runUntil(() -> main.getOfferState().getOffers().items.size() == 1, 5000));
        assertEquals("Sukhumvit Sky Suites", main.getOfferState().getOffers().items.get(0).hotel.name);
        assertEquals("Luxury", AppHost.texts(main.findViewById(R.id.action_bar_with_offer_control_filter_txt)));
    }
}
