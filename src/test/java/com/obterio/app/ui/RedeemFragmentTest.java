/*
 * Puts RedeemFragment on the main screen of a signed-in user and tests its voucher list, held in a
 * field set during setUp. Row 0 is the entry row with a code input: redeeming a code there makes
 * the list grow and show the code. The last row opens VoucherActivity, which lists used and
 * expired vouchers.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.adapter.recyclerview.VoucherAdapter;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The voucher list with its code entry. Nothing in the program shows RedeemFragment (its intent,
 * RedeemActivityWithMainIntent, has only a constructor without a context); the main screen is the
 * host whose callbacks it asks for, so it is shown there.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemFragmentTest {

    private AppHost host;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.logInAfterStart("anna@example.com", "secret123");
        main = host.start(new MainIntent(host.app));
        UiHelper.showFragment(main.getSupportFragmentManager(), new RedeemFragment());
        // Gives the fragment time to create its views; read too early, the list would be null.
        host.run(500);
        list = (RecyclerView) main.findViewById(R.id.redeem_fragment_recycler_view);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void redeemsACodeIntoTheList() {
        // A voucher the user already holds must show before redeeming.
        assertTrue(AppHost.texts(list), host.runUntil(() -> AppHost.texts(list).contains("WELCOME10"), 3000));
        // Position 0 is the entry holder with the code input.
        VoucherAdapter.VoucherInfoViewHolder entry = (VoucherAdapter.VoucherInfoViewHolder) list.findViewHolderForAdapterPosition(0);
        entry.codeInput.setText("SUMMER20");
        main.findViewById(R.id.redeem_fragment_redeem_button).performClick();
        // Four rows once the redeemed voucher is in the list.
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 4, 5000));
        // Scrolling binds the row at position 2; texts only reads rows that are laid out.
        list.scrollToPosition(2);
        assertTrue(AppHost.texts(list), host.runUntil(() -> AppHost.texts(list).contains("SUMMER20"), 1000));
    }

    @Test
    public void showsUsedAndExpiredVouchers() {
        // Waits for more than the first rows to arrive; the result is not asserted, and later
        // steps fail if they never do.
        host.runUntil(() -> list.getAdapter().getItemCount() > 2, 3000);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Lets the scrolled-to last row bind, so its view holder is not null.
        host.run(100);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        VoucherActivity vouchers = host.runUntilScreen(VoucherActivity.class, 3000);
        assertNotNull(host.screens.toString(), vouchers);
        RecyclerView used = (RecyclerView) vouchers.findViewById(R.id.voucher_activity_recycler_view);
        // Both vouchers must show; either one missing keeps waiting until the time runs out.
        assertTrue(AppHost.texts(used), host.runUntil(() -> AppHost.texts(used).contains("SPRING5") && AppHost.texts(used).contains("OLD15"), 5000));
    }
}
