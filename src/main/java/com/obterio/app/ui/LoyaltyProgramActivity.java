/*
 * Hosts the loyalty program screens as fragments swapped into the activity's content area. When
 * the intent extras carry a list of loyalty details, it opens a selector fragment whose callbacks
 * push the BCard or the HQ fragment; without that list it goes straight to the HQ fragment. Each
 * show method reuses a fragment found under its class-name tag or creates a new one, replaces the
 * content, and adds a back-stack entry with the same name. Back and up navigation close the
 * activity from the selector or when there is no list, and otherwise pop the back stack.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.LoyaltyDetailCrate;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.LoyaltyProgramIntent;

import java.util.ArrayList;

public class LoyaltyProgramActivity extends BaseFragmentActivity
        implements LoyaltySelectorFragment.LoyaltySelectorListener {

    private LoyaltySelectorFragment selectorFragment;
    private HQLoyaltyProgramFragment hqFragment;
    private BCardLoyaltyProgramFragment bCardFragment;
    /**
     * Null or not decides the mode. onCreate, onBackPressed and onOptionsItemSelected all branch
     * on it.
     */
    private ArrayList<LoyaltyDetailCrate> loyaltyDetails;
    private Bundle intentExtras;

    @Override
    public String getScreenName() {
        return "Loyalty program";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_program_activity);

        intentExtras = getIntent().getExtras();
        loyaltyDetails = LoyaltyProgramIntent.getLoyaltyDetailCrates(intentExtras);

        if (loyaltyDetails != null) {
            setToolbarTitle(getString(R.string.label_loyalty_rewards));
            // On first creation the selector is added. After recreation the fragment manager
            // restores the fragments itself, so only the field is looked up again by tag.
            if (savedInstanceState == null) {
                showSelectorFragment();
            } else {
                selectorFragment = (LoyaltySelectorFragment) getSupportFragmentManager()
                        .findFragmentByTag(LoyaltySelectorFragment.class.getName());
            }

            // Resets the toolbar title whenever the back stack returns to the selector. It reads
            // selectorFragment, so it relies on that field being set by one of the branches above.
            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (selectorFragment.isVisible()) {
                        setToolbarTitle(getString(R.string.label_loyalty_rewards));
                    }
                }
            });
        } else {
            setTitle(R.string.label_hq_loyalty_program);
            // With no detail list the HQ fragment opens with its top panel hidden and
            // orderAndPlace false.
            showHqFragment(true, false);
        }
    }

    private void showSelectorFragment() {
        FragmentManager fm = getSupportFragmentManager();
        selectorFragment = (LoyaltySelectorFragment) fm.findFragmentByTag(LoyaltySelectorFragment.class.getName());
        if (selectorFragment == null) {
            selectorFragment = new LoyaltySelectorFragment();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(android.R.id.content, selectorFragment, LoyaltySelectorFragment.class.getName());
        transaction.addToBackStack(LoyaltySelectorFragment.class.getName());
        transaction.commit();
    }

    private void showBCardFragment(LoyaltyDetailCrate loyaltyDetailCrate, String currencyCode, double bookingAmount) {
        FragmentManager fm = getSupportFragmentManager();
        bCardFragment = (BCardLoyaltyProgramFragment) fm.findFragmentByTag(BCardLoyaltyProgramFragment.class.getName());
        if (bCardFragment == null) {
            // The arguments are used only when no fragment with this tag exists. An existing
            // fragment is reused with whatever arguments it was created with.
            bCardFragment = BCardLoyaltyProgramFragment.newInstance(loyaltyDetailCrate, currencyCode, bookingAmount);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(android.R.id.content, bCardFragment, BCardLoyaltyProgramFragment.class.getName());
        transaction.addToBackStack(BCardLoyaltyProgramFragment.class.getName());
        transaction.commit();
    }

    private void showHqFragment(boolean hideTopPanel, boolean orderAndPlace) {
        FragmentManager fm = getSupportFragmentManager();
        hqFragment = (HQLoyaltyProgramFragment) fm.findFragmentByTag(HQLoyaltyProgramFragment.class.getName());
        if (hqFragment == null) {
            hqFragment = HQLoyaltyProgramFragment.newInstance(hideTopPanel, orderAndPlace);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(android.R.id.content, hqFragment, HQLoyaltyProgramFragment.class.getName());
        transaction.addToBackStack(HQLoyaltyProgramFragment.class.getName());
        transaction.commit();
    }

    @Override
    public void finish() {
        super.finish();

        UiHelper.hideKeyboard(this);
        ActivityTransitions.applySlideOutTransition(this);
    }

    @Override
    public void onBCardSelected() {
        // Currency and total price come from the same intent extras that held the detail list.
        String currencyCode = LoyaltyProgramIntent.getCurrencyToCharge(intentExtras);
        double bookingAmount = LoyaltyProgramIntent.getTotalPrice(intentExtras);
        setTitle(R.string.label_bcard_loyalty_program);
        // Passes the first BCard entry from the list, or null when the list has none.
        showBCardFragment(findBCardDetail(), currencyCode, bookingAmount);
    }

    @Override
    public void onHqSelected(boolean orderAndPlace) {
        // The top-panel flag comes from the intent extras, while orderAndPlace comes from the
        // selector. The selector's HQ row always passes true.
        boolean hideTopPanel = LoyaltyProgramIntent.shouldHideTopPanel(intentExtras);
        setTitle(R.string.label_hq_loyalty_program);
        showHqFragment(hideTopPanel, orderAndPlace);
    }

    /**
     * Scans in list order and returns the first crate whose code maps to BCARD. If none matches,
     * DebugAssert.fail() is called and the method returns null.
     */
    private LoyaltyDetailCrate findBCardDetail() {
        for (LoyaltyDetailCrate crate : loyaltyDetails) {
            AppConstants.LoyaltyCode loyaltyCode = AppConstants.LoyaltyCode.fromCode(crate.loyalty_program_code);
            if (loyaltyCode == AppConstants.LoyaltyCode.BCARD) {
                return crate;
            }
        }
        DebugAssert.fail();
        return null;
    }

    public void onPositionChanged(int position) {
    }

    @Override
    public void onBackPressed() {
        if (loyaltyDetails != null) {
            if (selectorFragment.isVisible()) {
                finish();
            } else if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (loyaltyDetails != null) {
            if (selectorFragment.isVisible()) {
                finish();
            } else {
                onBackPressed();
            }
        } else {
            finish();
        }
        // Returns false after handling every item in the same way, whatever the item is.
        return false;
    }
}
