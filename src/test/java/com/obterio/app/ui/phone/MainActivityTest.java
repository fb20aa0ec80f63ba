/*
 * Walks the main screen's side drawer. The three arrays line up by index: for each clicked row
 * they give the fragment class that must fill the container, and a tag where two rows share one
 * class. Row 0 comes last, so the walk ends back on the hotel list, whose texts the final check
 * reads.
 */
package com.obterio.app.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.AboutUsSupportFragment;
import com.obterio.app.ui.BookingListFragment;
import com.obterio.app.ui.CreditFragment;
import com.obterio.app.ui.HQLoyaltyProgramFragment;
import com.obterio.app.ui.HotelListFragment;
import com.obterio.app.ui.InviteFragment;
import com.obterio.app.ui.ProfileFragment;
import com.obterio.app.ui.SettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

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
    public void eachDrawerRowOpensItsScreen() {
        MainActivity main = host.launchAs("anna@example.com", "secret123");
        ListView drawer = (ListView) main.findViewById(R.id.menu_drawer_listview);
        Class<?>[] screens = {BookingListFragment.class, InviteFragment.class, CreditFragment.class,
                HQLoyaltyProgramFragment.class, ProfileFragment.class, SettingFragment.class,
                AboutUsSupportFragment.class, AboutUsSupportFragment.class, HotelListFragment.class};
        // Rows 7 and 8 both open AboutUsSupportFragment and only the tag tells them apart; e.g. i
        // = 6 clicks row 7 and expects the tag "support".
        String[] tags = {null, null, null, null, null, null, "support", "aboutus", null};
        int[] rows = {1, 2, 3, 4, 5, 6, 7, 8, 0};
        for (int i = 0; i < rows.length; i++) {
            // getView builds a fresh row view because no view is passed for reuse, so the click
            // does not depend on rows being on screen.
            drawer.performItemClick(drawer.getAdapter().getView(rows[i], null, drawer), rows[i], drawer.getAdapter().getItemId(rows[i]));
            // Gives the fragment transaction time to commit before the container is read.
            host.run(200);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
            // isVisible also fails a fragment that was added but is hidden.
            assertTrue("row " + rows[i] + ": " + shown, screens[i].isInstance(shown) && shown.isVisible());
            if (tags[i] != null) {
                assertEquals(tags[i], shown.getTag());
            }
        }
        assertTrue(host.screens.toString(), AppHost.texts(main.getWindow().getDecorView()).contains("Sukhumvit Sky Suites"));
    }
}
