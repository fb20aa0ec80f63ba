/*
 * Hosts MarketListFragment, built from the group code and night configuration in the launching
 * intent, and passes the user's offer choice back through MarketListIntent with a slide-out
 * transition.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.R;
import com.obterio.app.model.crate.country.CityCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.model.FilterType;
import com.obterio.app.ui.intent.MarketListIntent;

public class MarketListActivity extends BaseFragmentActivity implements MarketListFragment.OfferSelectionListener {
  private FilterType offerGroup;

  @Override
  public void finish() {
    super.finish();
    ActivityTransitions.applySlideOutTransition(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.market_list_activity);
    this.setToolbarTitle("");

    Bundle extras = getIntent().getExtras();
    offerGroup = MarketListIntent.readGroupCode(extras);
    FragmentManager fm = getSupportFragmentManager();
    // The tag lets a recreated activity find the fragment the fragment manager restored, so a
    // second copy is not added.
    MarketListFragment frag = (MarketListFragment) fm.findFragmentByTag("MAIN_FRAGMENT_TAG");
    if (frag == null) {
      frag = MarketListFragment.newInstance(MarketListIntent.readNightConfiguration(extras), offerGroup);
      fm.beginTransaction().add(R.id.market_list_activity_container, frag, "MAIN_FRAGMENT_TAG")
          .commit();
    } else {
      fm.beginTransaction().attach(frag);
    }
  }

  @Override
  public String getScreenName() {
    return "List of countries";
  }

  @Override
  public void onOfferSelected(OffersCrate offers, CityCrate city) {
    // The offerGroup read in onCreate is sent back together with the chosen offers and city.
    MarketListIntent.finishWithOffers(this, offers, city, offerGroup);
    ActivityTransitions.applySlideOutTransition(this);
  }
}
