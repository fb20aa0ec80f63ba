/*
 * Lists the room types of one offer and turns the user's choice into a booking. onCreate takes the
 * OfferCrate from the intent and hands its room type list to a RecyclerView adapter, which calls
 * back into this activity by adapter position for price breakdown and booking clicks. Both
 * callbacks resolve that position against the same offer list. A booking click may first ask for
 * confirmation late at night, then logs the choice to several trackers and starts the hotel order
 * screen. Guest count, room count and check-in date come from the SearchPreferences singleton, not
 * from the offer.
 */
package com.obterio.app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.errors.WebViewErrorEvent;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.optimizely.OptimizelyTracker;
import com.obterio.app.ui.adapter.recyclerview.RoomSelectionLayoutManager;
import com.obterio.app.ui.adapter.recyclerview.RoomTypeAdapter;
import com.obterio.app.ui.classes.recycler_view.SpacingItemDecoration;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.ui.intent.HotelOrderIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RoomSelectionActivity extends BaseFragmentActivity implements RoomTypeAdapter.RoomSelectionListener {

    /**
     * Set once in onCreate from the "offerCrate" extra. Every position lookup reads its
     * roomTypeInfoCrates list, so the adapter and this activity index the same list.
     */
    private OfferCrate offerCrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.room_selection_activity);

        offerCrate = getIntent().getParcelableExtra("offerCrate");

        setToolbarTitle(getString(R.string.label_hotel_room_selection_title));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.room_selection_activity_recycler_view);
        DebugAssert.assertNotNull(recyclerView);
        // The adapter receives this activity as its RoomSelectionListener, which is how the two
        // click callbacks below arrive.
        recyclerView.setAdapter(new RoomTypeAdapter(this, offerCrate.roomTypeInfoCrates));
        recyclerView.setLayoutManager(new RoomSelectionLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.activity_margin_2dp)));
    }

    public void onOptionSelected(int optionId) {

    }

    @Override
    public String getScreenName() {
        return "Room Selection";
    }


    @Override
    public void onPriceBreakdownClick(int position) {
        AnalyticsTracker.getInstance().trackEventSimple(this, "show.room.price.breakdown");
        RoomTypeInfoCrate roomTypeInfoCrate = getRoomType(position);
        showPriceBreakdown(roomTypeInfoCrate);

    }

    private void showPriceBreakdown(RoomTypeInfoCrate roomTypeInfoCrate) {
        // Guest count and the filters' room count are read at click time, so they reflect the
        // current search state.
        final String guestInformation = GeneralUtils.formatNightsAndRooms(this, SearchPreferences.getInstance().getGuestCount(), getFiltersConfiguration().roomCnt);

        // Taxes are shown with a leading "+ " and the voucher amount with a leading "- ", listed
        // between the selling price and the totals.
        DialogHelper.showPriceBreakdownDialog(
                this,
                guestInformation,
                roomTypeInfoCrate.getSellingPriceDisplay(),
                String.format("+ %s", roomTypeInfoCrate.getTaxesAndFeesDisplay()),
                String.format("- %s", roomTypeInfoCrate.getVoucherAmountDisplay()),
                roomTypeInfoCrate.getTotalPriceWithDecimalDisplay(),
                roomTypeInfoCrate.getTotalWithCreditPrice(), false);

    }

    @Override
    public void onBookClick(final int position) {

        try {
            // The check-in string is parsed as yyyy-MM-dd to midnight of that day in the default
            // time zone. Adding 24 hours and testing isToday is true only when check-in is
            // yesterday's date. Together with isLateNight, this catches a booking after midnight
            // for the night that has already begun, so in that case the booking runs only from the
            // dialog's click listener.
            if (TimeUtils.isLateNight() && DateUtils.isToday(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(SearchPreferences.getInstance().getCheckInDateString()).getTime() + TimeUnit.HOURS.toMillis(24))) {
                DialogHelper.showYesNoDialog(RoomSelectionActivity.this, getString(R.string.booking_confirm_tonight), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bookRoom(position);
                    }
                }).show();
            } else {
                bookRoom(position);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    private void bookRoom(int position) {

        // List.get throws on a position outside the list, so the null check below only covers a
        // null entry.
        RoomTypeInfoCrate roomTypeInfoCrate = getRoomType(position);

        if (roomTypeInfoCrate != null) {

            // Tracking confirm book button clicked
            OptimizelyTracker.OptimizelyEventTracker.trackConfirmBookClick();

            // Tracking Appsflyer
            AppsFlyerTracker.AppsFlyerEvents.trackHotelScreen(this,
                    offerCrate.hotel.hotel_id,
                    offerCrate.hotel.name,
                    offerCrate.country.country_id,
                    offerCrate.country.name,
                    offerCrate.city.city_id,
                    offerCrate.city.name,
                    SearchPreferences.getInstance().getGuestCount(),
                    CalendarUtils.reverseDate(SearchPreferences.getInstance().getCheckInDateString()),
                    roomTypeInfoCrate.totalPrice,
                    roomTypeInfoCrate.currency,
                    offerCrate.location.latitude,
                    offerCrate.location.longitude);

            //Tracking Booking Package Selected
            AnalyticsTracker.getInstance().trackSearchEvent(this, "room.type.selected", getRoomType(position).offerId, getOffer().hotel.hotel_id,
                    UserSessionManager.getInstance().getUserId() != -1 ? String.valueOf(UserSessionManager.getInstance().getUserId()) : null);
            // A user id of -1 is sent as null in both events. The second event fires only for a
            // room with an active promotion, and the same flag is passed on to the order intent.
            if (roomTypeInfoCrate.promotion_deal_info_active_flag) {
                AnalyticsTracker.getInstance().trackSearchEvent(this, "special.deal.clicked.room.selection", getRoomType(position).offerId, getOffer().hotel.hotel_id,
                        UserSessionManager.getInstance().getUserId() != -1 ? String.valueOf(UserSessionManager.getInstance().getUserId()) : null);
            }

            FacebookHelper.FacebookEvents.logCheckoutStarted(RoomSelectionActivity.this, String.valueOf(getOffer().hotel.hotel_id));

            // The order screen receives the whole offer plus the position, not the room itself, so
            // it can resolve the room from the same list; the slide-in transition is applied after
            // the start.
            new HotelOrderIntent(this, getOffer(), position, true, roomTypeInfoCrate.promotion_deal_info_active_flag).start(this);
            ActivityTransitions.applySlideInTransition(this);
        } else {
            // When the entry is null, nothing is tracked or started; only this error is logged.
            AnalyticsTracker.getInstance().logError(new WebViewErrorEvent("Room is null from room selection"));
        }

    }

    private OfferCrate getOffer() {
        return offerCrate;
    }

    private FiltersConfigurationCrate getFiltersConfiguration() {
        return SearchPreferences.getInstance().getFilters();
    }

    /**
     * The adapter position maps directly to an index in the offer's room type list.
     */
    private RoomTypeInfoCrate getRoomType(int position) {
        return offerCrate.roomTypeInfoCrates.get(position);
    }

    @Override
    public void finish() {
        super.finish();
        // Every close through finish, including the default back handling, applies the shared
        // slide-out transition.
        ActivityTransitions.applySlideOutTransition(this);
    }
}
