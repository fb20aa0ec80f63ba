/*
 * Opens MarketListActivity with a night configuration and filter type, and serves both sides of
 * the exchange: readers for the launched screen's extras, and finishWithOffers, which returns
 * offers, city and filter type. The filter type uses the same OFFERS_GROUP_CODE key in both
 * directions, so readGroupCode also works on the result extras. Both start overloads use request
 * code 33.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.model.FilterType;
import com.obterio.app.model.crate.NightConfigurationCrate;
import com.obterio.app.model.crate.country.CityCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.ui.MarketListActivity;

public class MarketListIntent extends BaseActivityIntent2 {

    private final int requestCode = 33;

    public MarketListIntent(Context context, NightConfigurationCrate multinightConfiguration, FilterType filterType) {
        super(context, MarketListActivity.class);

        putExtra("multinightConfiguration", multinightConfiguration);
        // A null filterType throws NullPointerException here.
        filterType.writeTo(this, "OFFERS_GROUP_CODE");

    }

    public static FilterType readGroupCode( Bundle extras) {
        return FilterType.fromBundle(extras, "OFFERS_GROUP_CODE");
    }

    public static NightConfigurationCrate readNightConfiguration(Bundle extras) {
        // Returns null when the key is missing.
        return extras.getParcelable("multinightConfiguration");
    }

    /**
     * The city picked in the market list, from the result extras written by finishWithOffers.
     */
    public static CityCrate readCity(Bundle extras) {
        return extras.getParcelable("hotelListCityCrate");
    }

    /**
     * Result code 2 is neither RESULT_OK nor RESULT_CANCELED, so the caller must compare against 2
     * explicitly.
     */
    public static void finishWithOffers(Activity activity, OffersCrate offersCrate, CityCrate cityCrate, FilterType  filterType) {
        Intent intent = new Intent();
        intent.putExtra("OFFERS_CRATE_EXTRA", offersCrate);
        intent.putExtra("hotelListCityCrate", cityCrate);
        filterType.writeTo(intent, "OFFERS_GROUP_CODE");
        activity.setResult(2, intent);
        activity.finish();
    }

    @Override
    public void start(Activity a) {
        a.startActivityForResult(this, requestCode);
    }

    @Override
    public void start(Fragment f) {
        f.startActivityForResult(this, requestCode);
    }
}
