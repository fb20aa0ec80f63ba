/*
 * Builds an Intent that opens HotelListMapActivity and carries offers, a night configuration, a
 * city, a group code, a use case and a filter flag as extras. The static getters read those same
 * keys back from the receiving screen's Bundle, so each key string must match between the
 * constructor and its getter. Both startForResult overloads launch the screen for a result.
 */
package com.obterio.app.ui.intent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obterio.app.data.GroupCodeExtra;
import com.obterio.app.data.GroupFilter;
import com.obterio.app.crate.NightConfigurationCrate;
import com.obterio.app.crate.country.CityCrate;
import com.obterio.app.crate.offer.OffersCrate;
import com.obterio.app.ui.HotelListMapActivity;

public class HotelMapIntent extends BaseActivityIntent2 {

   public HotelMapIntent(Context context, OffersCrate offers, NightConfigurationCrate nightConfiguration, CityCrate city, GroupCodeExtra groupCode, GroupFilter useCase) {
      // Callers that omit the flag get selectByFilter set to false.
      this(context, offers, nightConfiguration, city, groupCode, useCase, false);
   }

   public HotelMapIntent(Context context, OffersCrate offers, NightConfigurationCrate nightConfiguration, CityCrate city, GroupCodeExtra groupCode, GroupFilter useCase, boolean selectByFilter) {
      super(context, HotelListMapActivity.class);
      // Offers are optional, and when they are left out getOffers returns null.
      if(offers != null) {
         this.putExtra("offers", offers);
      }

      this.putExtra("SELECT_BY_FILTER", selectByFilter);
      this.putExtra("CITY_CRATE", city);
      this.putExtra("multinightConfiguration", nightConfiguration);
      // groupCode is dereferenced here, so it must not be null.
      groupCode.putInto(this, "OFFERS_GROUP_CODE");
      // The use case travels as its ordinal, so it depends on the declaration order of
      // GroupFilter's constants.
      this.putExtra("USE_CASE_CODE", useCase.ordinal());
   }

   public static boolean getSelectByFilter(Bundle bundle) {
      // A Bundle without this key reads as false, the same as the two-argument-shorter
      // constructor.
      return bundle.getBoolean("SELECT_BY_FILTER", false);
   }

   public static OffersCrate getOffers(Bundle bundle) {
      return (OffersCrate)bundle.getParcelable("offers");
   }

   public static NightConfigurationCrate getMultinightConfiguration(Bundle bundle) {
      return (NightConfigurationCrate)bundle.getParcelable("multinightConfiguration");
   }

   public static GroupCodeExtra getOffersGroupCode(Bundle bundle) {
      return GroupCodeExtra.fromBundle(bundle, "OFFERS_GROUP_CODE");
   }

   public static GroupFilter getUseCaseCode(Bundle bundle) {
      return GroupFilter.fromBundle(bundle, "USE_CASE_CODE");
   }

   public static CityCrate getCityCrate(Bundle bundle) {
      return (CityCrate)bundle.getParcelable("CITY_CRATE");
   }

   // Request code 16 identifies the hotel map screen's result.
   @Override
   public final void startForResult(Fragment fragment) {
      fragment.startActivityForResult(this, 16);
   }

   @Override
   public final void startForResult(Activity activity) {
      // Uses the same request code as the Fragment overload, so result handling need not depend on
      // how the screen was started.
      activity.startActivityForResult(this, 16);
   }
}
