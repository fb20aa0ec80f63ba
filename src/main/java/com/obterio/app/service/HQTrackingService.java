/*
 * Handles one tracking intent at a time. It decodes an HQEventTrackingCrate from the extras and
 * builds a JSON event stamped with server time. It then adds fields according to the crate's
 * runtime type. Id crates also go to AnalyticsHelper with a single chosen id. The three search
 * crates go to AmplitudeTracker only and are never stored. Because the instanceof checks run in a
 * fixed order, the first type that matches decides which fields are recorded and which tracker
 * method is called.
 */
package com.obterio.app.service;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.intent.HQTrackingIntent;
import com.obterio.app.model.crate.tracking.HQEventTrackingCrate;
import com.obterio.app.model.crate.tracking.HQFiltersSetEventTrackingCrate;
import com.obterio.app.model.crate.tracking.HQIdTrackingCrate;
import com.obterio.app.model.crate.tracking.HQMapCameraPositionTrackingCrate;
import com.obterio.app.model.crate.tracking.HQOffersShownTrackingCrate;
import com.obterio.app.model.crate.tracking.HQOfflineOptionBadgeEventTrackingCrate;
import com.obterio.app.model.crate.tracking.HQOrderEventTrackingCrate;
import com.obterio.app.model.crate.tracking.HQRedeemEventTrackingCrate;
import com.obterio.app.model.crate.tracking.HQSearchItemEventTrackingCrate;
import com.obterio.app.model.crate.tracking.HQSearchListEventTrackingCrate;
import com.obterio.app.storage.database.EventStore;
import com.obterio.app.tracking.AnalyticsHelper;
import com.obterio.app.tracking.AmplitudeTracker;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.util.AnalyticsTracker;

/**
 * Turns each intent's tracking crate into a JSON event in EventStore and a matching AmplitudeTracker
 * call, then asks for an early dispatch once the store grows past 100 events.
 */
public class HQTrackingService extends BaseIntentService {
    public HQTrackingService() {
        super("HQTrackingService");
    }

    /**
     * Work is done only when the intent, its extras and the decoded crate are all non-null. In any
     * other case nothing is stored, tracked or dispatched, whatever DebugAssert reports.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        DebugAssert.assertNotNull(intent);
        if (intent != null && intent.getExtras() != null) {
            HQEventTrackingCrate trackCrate = HQTrackingIntent.getTrackCrate(intent.getExtras());
            DebugAssert.assertNotNull(trackCrate);
            if (trackCrate != null) {
                // Server time in seconds, narrowed to int, becomes the event's timestamp. Every
                // stored event carries this stamp together with the screen_name and event_name
                // added below.
                int epochTime = (int) TimeUtils.getServerTimeSeconds(this);
                // A fresh EventStore is opened for each intent. It is used both for adding the
                // event and for the count check at the end.
                EventStore eventStore = new EventStore(this);
                JsonObject eventJson = new JsonObject();
                eventJson.addProperty("timestamp", (Number) epochTime);
                eventJson.addProperty("screen_name", trackCrate.screen_name);
                eventJson.addProperty("event_name", trackCrate.event_name);

                // Id crates carry offer, hotel and city ids, where -1 (the string "-1" for
                // offer_id) marks an absent value. offer_id is compared with equals, so it must
                // not be null.
                if (trackCrate instanceof HQIdTrackingCrate) {
                    //All general Tracked Ids that we track
                    HQIdTrackingCrate idTrackCrate = (HQIdTrackingCrate) trackCrate;

                    // Picks one id for AnalyticsHelper, in the order offer, hotel, city. For
                    // example, offer_id "-1", hotel_id 42 and city_id 7 give "42". If all three
                    // are -1, the call still goes out with "-1".
                    String trackId = "-1";
                    if (!idTrackCrate.offer_id.equals("-1")) {
                        trackId = idTrackCrate.offer_id;
                    } else if (idTrackCrate.hotel_id != -1) {
                        trackId = String.valueOf(idTrackCrate.hotel_id);
                    } else if (idTrackCrate.city_id != -1) {
                        trackId = String.valueOf(idTrackCrate.city_id);
                    }
                    AnalyticsHelper.trackEvent(idTrackCrate.screen_name, idTrackCrate.event_name, trackId);


                    //record the offer id if valid
                    if (!idTrackCrate.offer_id.equals("-1")) {
                        eventJson.addProperty("offer_id", idTrackCrate.offer_id);
                    }

                    //record the hotel id if valid
                    if (idTrackCrate.hotel_id != -1) {
                        eventJson.addProperty("hotel_id", idTrackCrate.hotel_id);
                    }

                    //record the city id if valid
                    if (idTrackCrate.city_id != -1) {
                        eventJson.addProperty("city_id", idTrackCrate.city_id);
                    }

                    // user_id uses null rather than -1 for absence, so it is skipped only when
                    // null.
                    if (idTrackCrate.user_id != null) {
                        eventJson.addProperty("user_id", idTrackCrate.user_id);
                    }

                    //Record the extra info if available
                    if (trackCrate instanceof HQOfflineOptionBadgeEventTrackingCrate) {
                        // Within the id branch only the first matching subtype adds its extra
                        // fields. Each case stores the JSON before calling its AmplitudeTracker
                        // method.
                        eventJson.addProperty("offline_option_badge", ((HQOfflineOptionBadgeEventTrackingCrate) trackCrate).offline_option_badge);
                        eventStore.addEvent(eventJson);
                        // The badge crate is the only id subtype that also hands hotelRate to
                        // AmplitudeTracker. hotelRate is not written to the stored JSON.
                        AmplitudeTracker.trackOfferEvent(idTrackCrate.event_name, idTrackCrate.screen_name, idTrackCrate.hotel_id, idTrackCrate.city_id, idTrackCrate.offer_id, idTrackCrate.user_id, ((HQOfflineOptionBadgeEventTrackingCrate) trackCrate).offline_option_badge, ((HQOfflineOptionBadgeEventTrackingCrate) trackCrate).hotelRate);
                    } else if (trackCrate instanceof HQMapCameraPositionTrackingCrate) {
                        eventJson.addProperty("map_camera_position_latitude", ((HQMapCameraPositionTrackingCrate) trackCrate).map_camera_position_latitude);
                        eventJson.addProperty("map_camera_position_longitude", ((HQMapCameraPositionTrackingCrate) trackCrate).map_camera_position_longitude);
                        eventJson.addProperty("map_camera_position_zoom", ((HQMapCameraPositionTrackingCrate) trackCrate).map_camera_position_zoom);
                        eventStore.addEvent(eventJson);
                        // Map events pass only city_id among the ids to AmplitudeTracker, though
                        // every valid id set above is also in the stored JSON.
                        AmplitudeTracker.trackMapEvent(idTrackCrate.event_name, idTrackCrate.screen_name, idTrackCrate.city_id, ((HQMapCameraPositionTrackingCrate) trackCrate).map_camera_position_latitude, ((HQMapCameraPositionTrackingCrate) trackCrate).map_camera_position_longitude, ((HQMapCameraPositionTrackingCrate) trackCrate).map_camera_position_zoom);
                    } else if (trackCrate instanceof HQOrderEventTrackingCrate) {
                        eventJson.addProperty("order_id", ((HQOrderEventTrackingCrate) trackCrate).order_id);
                        eventStore.addEvent(eventJson);
                        AmplitudeTracker.trackOrderEvent(idTrackCrate.event_name, idTrackCrate.screen_name, idTrackCrate.hotel_id, idTrackCrate.city_id, idTrackCrate.offer_id, ((HQOrderEventTrackingCrate) trackCrate).order_id, idTrackCrate.user_id);
                    } else {
                        eventStore.addEvent(eventJson);
                        AmplitudeTracker.trackHotelEvent(idTrackCrate.event_name, idTrackCrate.screen_name, idTrackCrate.hotel_id, idTrackCrate.city_id, idTrackCrate.offer_id, idTrackCrate.user_id);
                    }

                } else {

                    // Params are checked before any subtype, so a crate with a non-empty params
                    // array takes this branch whatever its class. params must not be null. The
                    // array goes only to AmplitudeTracker; the stored JSON keeps just the timestamp,
                    // screen name and event name.
                    if (trackCrate.params.length > 0) {

                        JsonArray array = new JsonArray();
                        for (String item : trackCrate.params) {
                            array.add(item);
                        }

                        eventStore.addEvent(eventJson);
                        AmplitudeTracker.trackEventWithDates(trackCrate.screen_name, trackCrate.event_name, array);

                    } else if (trackCrate instanceof HQOffersShownTrackingCrate) {
                        HQOffersShownTrackingCrate offersShownTrackingCrate = ((HQOffersShownTrackingCrate) trackCrate);

                        // offers_shown is copied element by element into a JsonArray stored under
                        // the same key. The list must not be null, and an empty list stores an
                        // empty array.
                        JsonArray array = new JsonArray();
                        for (String item : offersShownTrackingCrate.offers_shown) {
                            array.add(item);
                        }

                        eventJson.add("offers_shown", array);
                        eventJson.addProperty("offline_option_count", offersShownTrackingCrate.offline_option_count);
                        eventStore.addEvent(eventJson);
                        AmplitudeTracker.trackOffersShown(offersShownTrackingCrate.event_name, offersShownTrackingCrate.screen_name, offersShownTrackingCrate.offers_shown, offersShownTrackingCrate.offline_option_count);
                    } else if (trackCrate instanceof HQSearchItemEventTrackingCrate) {

                        // This branch and the next two send search events only to AmplitudeTracker and
                        // add nothing to eventStore.
                        HQSearchItemEventTrackingCrate hqSearchItemEventTrackingCrate = ((HQSearchItemEventTrackingCrate) trackCrate);
                        // The search phrase and the hotel and place ids and names are forwarded as
                        // they are, with none of the -1 or null filtering used in the id branch.
                        AmplitudeTracker.trackSearchResultOpened(hqSearchItemEventTrackingCrate.screen_name, hqSearchItemEventTrackingCrate.event_name,
                                hqSearchItemEventTrackingCrate.searchPhrase,
                                hqSearchItemEventTrackingCrate.hotelId, hqSearchItemEventTrackingCrate.hotelName,
                                hqSearchItemEventTrackingCrate.googlePlaceId, hqSearchItemEventTrackingCrate.googlePlaceName);

                    } else if (trackCrate instanceof HQSearchListEventTrackingCrate) {

                        HQSearchListEventTrackingCrate hqSearchListEventTrackingCrate = ((HQSearchListEventTrackingCrate) trackCrate);
                        AmplitudeTracker.trackSearch(hqSearchListEventTrackingCrate.screen_name, hqSearchListEventTrackingCrate.event_name,
                                hqSearchListEventTrackingCrate.searchPhrase,
                                hqSearchListEventTrackingCrate.hotelIds, hqSearchListEventTrackingCrate.googlePlacesIds);

                    } else if (trackCrate instanceof HQFiltersSetEventTrackingCrate) {

                        HQFiltersSetEventTrackingCrate hqFiltersSetEventTrackingCrate = ((HQFiltersSetEventTrackingCrate) trackCrate);
                        // Filter settings, including the currency code, go to AmplitudeTracker as
                        // they are. Because this crate is not stored, these values reach only that
                        // tracker.
                        AmplitudeTracker.trackSearchFilters(hqFiltersSetEventTrackingCrate.screen_name, hqFiltersSetEventTrackingCrate.event_name,
                                hqFiltersSetEventTrackingCrate.sortType,
                                hqFiltersSetEventTrackingCrate.roomCount, hqFiltersSetEventTrackingCrate.priceRange,
                                hqFiltersSetEventTrackingCrate.hotelCategory, hqFiltersSetEventTrackingCrate.facilities,
                                hqFiltersSetEventTrackingCrate.currencyCode);
                    } else if (trackCrate instanceof HQRedeemEventTrackingCrate) {
                        // The voucher code is stored under "voucher" and also passed to
                        // AmplitudeTracker.
                        eventJson.addProperty("voucher", ((HQRedeemEventTrackingCrate) trackCrate).redeemCode);
                        eventStore.addEvent(eventJson);
                        AmplitudeTracker.trackVoucherRedemption(trackCrate.event_name, trackCrate.screen_name, ((HQRedeemEventTrackingCrate) trackCrate).redeemCode);
                    } else if (trackCrate.params.length > 0) {

                        JsonArray array = new JsonArray();
                        for (String item : trackCrate.params) {
                            array.add(item);
                        }

                        eventStore.addEvent(eventJson);
                        AmplitudeTracker.trackEventWithDates(trackCrate.screen_name, trackCrate.event_name, array);
                    }

                }

                // The count is read after this intent's event, if any, was added. With 101 or more
                // events in the store a dispatch is scheduled, and it is scheduled again on every
                // later intent while the count stays above 100.
                if (eventStore.getEventCount() > 100) {
                    AppLog.logMessage(HQTrackingService.class.getSimpleName(), "Expedite dispatcher!");
                    AnalyticsTracker.getInstance().scheduleDispatch();
                }
            }
        }
    }

}
