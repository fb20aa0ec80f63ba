/*
 * Collects app analytics and error reports behind one shared instance that initInstance creates
 * and getInstance returns. Track methods wrap their arguments in a tracking crate and pass it to
 * HQTrackingIntent.startTracking. Many of them go through trackIdEvent, where -1, "-1" or null
 * fill the ids a caller does not give. Several also forward event names beginning with
 * "show.screen." to SalesForce as page views. scheduleIfQueued and scheduleDispatch set a delayed
 * run of the dispatch service when stored events exist and the network is up, or enable the
 * network change receiver otherwise. logError sends exceptions to the crash reporter except for
 * AppException and a set of network exception types.
 */
package com.obterio.app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.obterio.app.DebugAssert;
import com.obterio.app.errors.AppException;
import com.obterio.app.event.AnalyticsEvent;
import com.obterio.app.exception.MessageException;
import com.obterio.app.intent.EventTrackingRequestDispatcherIntent;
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
import com.obterio.app.receiver.NetworkChangeReceiver;
import com.obterio.app.storage.database.EventStore;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.tracking.ErrorLogger;
import com.obterio.app.salesforce.SalesForceTracker;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.common.TimeUtils;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;

public class AnalyticsTracker {
   private Context context;
   /**
    * Set once by initInstance and never cleared. getInstance does not create it, so initInstance
    * must run before the first getInstance call.
    */
   private static AnalyticsTracker instance;

   /**
    * Keeps the application context rather than the one passed in, so a tracker held in the static
    * field does not keep an Activity alive. The constructor is public, so instances besides the
    * shared one can also be made.
    */
   public AnalyticsTracker(Context context) {
      this.context = context.getApplicationContext();
   }

   public static AnalyticsTracker getInstance() {
      DebugAssert.assertNotNull(instance);
      return instance;
   }

   /**
    * Only the first call creates the tracker; later calls return that same instance and ignore
    * their context argument.
    */
   public static AnalyticsTracker initInstance(Context context) {
      if(instance == null) {
         instance = new AnalyticsTracker(context);
      }

      return instance;
   }

   private Context getContext() {
      return this.context;
   }

   private AlarmManager getAlarmManager() {
      // The string "alarm" is the value of Context.ALARM_SERVICE.
      return (AlarmManager)this.getContext().getSystemService("alarm");
   }

   /**
    * Counts stored events through a new EventStore on each call and schedules a dispatch only when
    * at least one is waiting. With a count of 0, nothing is scheduled.
    */
   public void scheduleIfQueued() {
      if((new EventStore(this.getContext())).getEventCount() > 0L) {
         this.scheduleDispatch();
      } else {
         this.logDebug("not schedule HQTrackingService on empty queue");
      }

   }

   /**
    * With no network, no alarm is set and the network change receiver is enabled instead.
    */
   public void scheduleDispatch() {
      if(NetworkUtil.isNetworkAvailable(this.getContext())) {
         EventTrackingRequestDispatcherIntent intent = new EventTrackingRequestDispatcherIntent(this.getContext());
         long interval = 5000L;
         this.logDebug("schedule HQTrackingService in " + String.valueOf(interval) + " ms");
         // The fixed request code 1003 and FLAG_UPDATE_CURRENT reuse one PendingIntent, so
         // AlarmManager.set replaces the earlier alarm. Each call pushes the dispatch back to 5000 ms
         // from now.
         PendingIntent pendingIntent = PendingIntent.getService(this.getContext(), 1003, intent, PendingIntent.FLAG_UPDATE_CURRENT);
         // The RTC alarm type does not wake the device; an alarm that falls due while it sleeps is
         // delivered when it next wakes.
         this.getAlarmManager().set(AlarmManager.RTC, TimeUtils.futureTimeMillis(interval), pendingIntent);
      } else {
         NetworkChangeReceiver.enableReceiver(this.getContext());
      }

   }

   /**
    * Generic event with free-form string parameters, passed to the crate as given. With no params
    * the varargs array is empty, not null. The event is queued through the tracking intent first
    * and only then checked for a SalesForce page view.
    */
   public void trackEvent(String screenName, String eventName, String... params) {
      DebugAssert.assertNotNull(screenName);
      DebugAssert.assertNotNull(eventName);
      HQEventTrackingCrate eventCrate = new HQEventTrackingCrate(screenName, eventName, params);
      HQTrackingIntent HQTrackingIntent = new HQTrackingIntent(this.getContext(), eventCrate);
      HQTrackingIntent.startTracking(this.getContext());
      this.logScreenView(eventName, screenName);
      this.logDebug("track event: screen_name=" + screenName + " event_name=" + eventName + " params=" + Arrays.toString(params));
   }

   /**
    * Forwards only event names that start with "show.screen.". For example, "show.screen.home"
    * becomes a page view and "tap.search" does not. A null eventName throws NullPointerException
    * here.
    */
   private void logScreenView(String eventName, String screenName) {
      if(eventName.startsWith("show.screen.")) {
         SalesForceTracker.SalesForceAnalytics.trackPageView(eventName, screenName);
      }

   }

   /**
    * Uses the fixed event name "offers.shown", and numberAll travels beside the list of shown ids
    * as a separate count. The debug string is built even though logDebug discards it, so a null
    * offerIds list throws in TextUtils.join after the event has already been queued.
    */
   public void trackOffersShown(TitleProvider titleProvider, List<String> offerIds, int numberAll) {
      String screenName = titleProvider.getScreenName();
      HQOffersShownTrackingCrate crate = new HQOffersShownTrackingCrate(screenName, "offers.shown", offerIds, numberAll);
      HQTrackingIntent intent = new HQTrackingIntent(this.getContext(), crate);
      intent.startTracking(this.getContext());
      this.logDebug("track offer shown: " + screenName + ", offers.shown : " + TextUtils.join(",", offerIds) + " : " + String.valueOf(numberAll));
   }

   /**
    * The screen name comes from the title provider; the identifier is used only for the error log,
    * not for the tracking event.
    */
   public void trackNoOffers(TitleProvider titleProvider, int cityId, String identifier) {
      String screenName = titleProvider.getScreenName();
      this.recordNoOffers(screenName, cityId, identifier);
   }

   /**
    * Records the event "no.offers" for the city and also reports the case to ErrorLogger with the
    * given identifier.
    */
   private void recordNoOffers(String screenName, int cityId, String identifier) {
      this.trackCityEventRaw(screenName, "no.offers", cityId);
      ErrorLogger.logNoOffersError(this.getContext(), identifier, cityId);
   }

   /**
    * Writes no debug line, but it does check the event name for a SalesForce page view.
    */
   private void trackOfflineOptionBadge(String screen_name, String event_name, int hotel_id, int city_id, String offer_id, boolean alreadyRequested, String badgeText, String eventLabel) {
      DebugAssert.assertNotNull(screen_name);
      DebugAssert.assertNotNull(event_name);
      HQOfflineOptionBadgeEventTrackingCrate eventCrate = new HQOfflineOptionBadgeEventTrackingCrate(screen_name, event_name, hotel_id, city_id, offer_id, alreadyRequested, badgeText, eventLabel);
      HQTrackingIntent intent = new HQTrackingIntent(this.getContext(), eventCrate);
      intent.startTracking(this.getContext());
      this.logScreenView(event_name, screen_name);
   }

   private void trackMapCameraPosition(String screenName, String event_name, int city_id, double latitude, double longitue, double zoom) {
      DebugAssert.assertNotNull(screenName);
      DebugAssert.assertNotNull(event_name);
      // Camera events carry no hotel or offer, so -1 and "-1" fill those slots, the same
      // placeholders the trackIdEvent callers use.
      HQMapCameraPositionTrackingCrate crate = new HQMapCameraPositionTrackingCrate(screenName, event_name, -1, city_id, "-1", latitude, longitue, zoom);
      HQTrackingIntent intent = new HQTrackingIntent(this.getContext(), crate);
      intent.startTracking(this.getContext());
      this.logDebug("track event: screen_name=" + screenName + " event_name=" + event_name + " city_id=" + String.valueOf(city_id) + " latitude=" + String.valueOf(latitude) + " longitude=" + String.valueOf(longitue) + " zoom=" + String.valueOf(zoom));
   }

   /**
    * Common path for the id-based events; many public wrappers below end here. They pass -1 for an
    * unknown hotel or city, "-1" for an unknown offer and null for no user id.
    */
   private void trackIdEvent(String screenName, String event_name, int hotel_id, int city_id, String offer_id, String user_id) {
      DebugAssert.assertNotNull(screenName);
      DebugAssert.assertNotNull(event_name);
      HQIdTrackingCrate crate = new HQIdTrackingCrate(screenName, event_name, hotel_id, city_id, offer_id, user_id);
      HQTrackingIntent intent = new HQTrackingIntent(this.getContext(), crate);
      intent.startTracking(this.getContext());
      this.logScreenView(event_name, screenName);
      this.logDebug("track event: screen_name=" + screenName + " event_name=" + event_name + " hotel_id=" + String.valueOf(hotel_id) + " city_id=" + String.valueOf(city_id) + " offer_id=" + offer_id + " user_id=" + user_id);
   }

   /**
    * redeem_code goes into the crate but is left out of the debug line. It is null when this is
    * reached through trackOrder.
    */
   private void trackOrderEvent(String screenName, String event_name, int hotel_id, int city_id, String offer_id, int order_id, String redeem_code) {
      DebugAssert.assertNotNull(screenName);
      DebugAssert.assertNotNull(event_name);
      HQOrderEventTrackingCrate eventCrate = new HQOrderEventTrackingCrate(screenName, event_name, hotel_id, city_id, offer_id, order_id, redeem_code);
      HQTrackingIntent intent = new HQTrackingIntent(this.getContext(), eventCrate);
      intent.startTracking(this.getContext());
      this.logScreenView(event_name, screenName);
      this.logDebug("track event: screen_name=" + screenName + " event_name=" + event_name + " hotel_id=" + String.valueOf(hotel_id) + " city_id=" + String.valueOf(city_id) + " offer_id=" + offer_id + " order_id=" + String.valueOf(order_id));
   }

   /**
    * Only the two event names below produce an event; any other name is dropped without notice.
    */
   private void trackSearchItem(String screenName, String eventName, String query, String resultId, String resultName) {
      DebugAssert.assertNotNull(screenName);
      DebugAssert.assertNotNull(eventName);
      // The event name decides which crate slots hold resultId and resultName. For a hotel result
      // they fill the hotel slots and the place slots stay null.
      if(eventName.equals("open.searched.hotel")) {
         HQSearchItemEventTrackingCrate eventCrate = new HQSearchItemEventTrackingCrate(screenName, eventName, query, resultId, resultName, null, null);
         HQTrackingIntent intent = new HQTrackingIntent(this.getContext(), eventCrate);
         intent.startTracking(this.getContext());
      } else if(eventName.equals("open.searched.google.place")) {
         // For a place result the two values go into the crate's last two slots, and the hotel id
         // and name slots stay null.
         HQSearchItemEventTrackingCrate eventCrate = new HQSearchItemEventTrackingCrate(screenName, eventName, query, null, null, resultId, resultName);
         HQTrackingIntent intent = new HQTrackingIntent(this.getContext(), eventCrate);
         intent.startTracking(this.getContext());
      }

   }

   /**
    * Unlike trackSearchItem, this accepts any event name and also checks it for a SalesForce page
    * view.
    */
   private void trackSearchList(String screenName, String eventName, String query, List<String> hotel_id_list, List<String> google_place_id_list) {
      DebugAssert.assertNotNull(screenName);
      DebugAssert.assertNotNull(eventName);
      HQSearchListEventTrackingCrate eventCrate = new HQSearchListEventTrackingCrate(screenName, eventName, query, hotel_id_list, google_place_id_list);
      HQTrackingIntent intent = new HQTrackingIntent(this.getContext(), eventCrate);
      intent.startTracking(this.getContext());
      this.logScreenView(eventName, screenName);
   }

   /**
    * Asserts the provider rather than the screen name, then reads the screen name once for the
    * crate. Filter values are passed through as strings without checks.
    */
   public void trackFiltersSet(TitleProvider titleProvider, String eventName, String sortType, String roomCount, String priceRange, String hotelCategory, String facilities, String currencyCode) {
      DebugAssert.assertNotNull(titleProvider);
      DebugAssert.assertNotNull(eventName);
      HQFiltersSetEventTrackingCrate eventCrate = new HQFiltersSetEventTrackingCrate(titleProvider.getScreenName(), eventName, sortType, roomCount, priceRange, hotelCategory, facilities, currencyCode);
      HQTrackingIntent intent = new HQTrackingIntent(this.getContext(), eventCrate);
      intent.startTracking(this.getContext());
      this.logDebug("track event: screen_name=" + titleProvider + " event_name=" + eventName + " sortType=" + sortType + " roomCount=" + roomCount + " priceRange=" + priceRange + " hotelCategory=" + hotelCategory + " facilities=" + facilities + " currencyCode=" + currencyCode);
   }

   public void trackSearchListEvent(TitleProvider titleProvider, String eventName, String query, List<String> hotelIds, List<String> googlePlaceIds) {
      String screenName = titleProvider.getScreenName();
      this.trackSearchList(screenName, eventName, query, hotelIds, googlePlaceIds);
   }

   public void trackSearchItemEvent(TitleProvider titleProvider, String eventName, String searchName, String resultId, String resultName) {
      String screenName = titleProvider.getScreenName();
      // searchName is passed on as the query of the search event.
      this.trackSearchItem(screenName, eventName, searchName, resultId, resultName);
   }

   /**
    * Hotel-only event: city -1, offer "-1" and no user id.
    */
   private void trackHotelEvent(String screenName, String event_name, int hotel_id) {
      this.trackIdEvent(screenName, event_name, hotel_id, -1, "-1", null);
   }

   public void trackHotelEventFor(TitleProvider titleProvider, String event_name, int hotel_id) {
      String screenName = titleProvider.getScreenName();
      this.trackHotelEvent(screenName, event_name, hotel_id);
   }

   /**
    * City-only event: hotel -1, offer "-1" and no user id, the same result trackCityEventRaw
    * produces.
    */
   private void trackCityEvent(String screenName, String event_name, int city_id) {
      this.trackIdEvent(screenName, event_name, -1, city_id, "-1", null);
   }

   public void trackCityEventFor(TitleProvider titleProvider, String event_name, int city_id) {
      String screenName = titleProvider.getScreenName();
      this.trackCityEvent(screenName, event_name, city_id);
   }

   /**
    * Order event without a redeem code; the crate receives null in that slot.
    */
   private void trackOrderEventShort(String screen_name, String event_name, int hotel_id, int city_id, String offer_id, int order_id) {
      this.trackOrderEvent(screen_name, event_name, hotel_id, city_id, offer_id, order_id, null);
   }

   private void trackOrderEventFull(String screenName, String event_name, int hotel_id, int city_id, String offer_id, int order_id, String redeem_code) {
      this.trackOrderEvent(screenName, event_name, hotel_id, city_id, offer_id, order_id, redeem_code);
   }

   public void trackOrder(TitleProvider titleProvider, String event_name, int hotel_id, int city_id, String offer_id, int order_id) {
      String screenName = titleProvider.getScreenName();
      this.trackOrderEventShort(screenName, event_name, hotel_id, city_id, offer_id, order_id);
   }

   public void trackOrderFull(TitleProvider titleProvider, String event_name, int hotel_id, int city_id, String offer_id, int order_id, String redeem_code) {
      String screenName = titleProvider.getScreenName();
      this.trackOrderEventFull(screenName, event_name, hotel_id, city_id, offer_id, order_id, redeem_code);
   }

   public void trackOfflineOptionBadgeFor(TitleProvider titleProvider, String event_name, int hotel_id, int city_id, String offer_id, boolean alreadyRequested, String badgeText, String eventLabel) {
      String screenName = titleProvider.getScreenName();
      this.trackOfflineOptionBadge(screenName, event_name, hotel_id, city_id, offer_id, alreadyRequested, badgeText, eventLabel);
   }

   public void trackMapCameraPositionFor(TitleProvider titleProvider, String event_name, int city_id, double latitude, double longitude, double zoom) {
      String screenName = titleProvider.getScreenName();
      this.trackMapCameraPosition(screenName, event_name, city_id, latitude, longitude, zoom);
   }

   @Deprecated
   public void trackEventLegacy(String screenName, String event_name) {
      // Still called by trackScreenEvent. It sends an event with hotel and city -1, offer "-1" and
      // no user id.
      this.trackIdEvent(screenName, event_name, -1, -1, "-1", null);
   }

   public void trackScreenEvent(TitleProvider titleProvider, String event_name) {
      String screenName = titleProvider.getScreenName();
      this.trackEventLegacy(screenName, event_name);
   }

   /**
    * Uses the fully qualified class name as the screen name, so class Home in package a.b is
    * tracked as "a.b.Home" instead of a title provider's screen name.
    */
   public void trackClassEvent(Class screenClass, String event_name) {
      String screenName = screenClass.getName();
      this.trackIdEvent(screenName, event_name, -1, -1, "-1", null);
   }

   public void trackSearchEvent(TitleProvider titleProvider, String event_name, String offer_id, int hotel_id, String user_id) {
      String screenName = titleProvider.getScreenName();
      // Carries a hotel, offer and user id; the city slot is -1.
      this.trackIdEvent(screenName, event_name, hotel_id, -1, offer_id, user_id);
   }

   /**
    * A screen event with the hotel, city and offer it shows; -1 stands for a missing id.
    */
   public void trackScreen(TitleProvider titleProvider, String event_name, int hotel_id, int city_id, int offer_id) {
      String screenName = titleProvider.getScreenName();
      // The int offer id becomes its decimal string, so -1 turns into "-1", the same placeholder
      // the other wrappers pass.
      this.trackIdEvent(screenName, event_name, hotel_id, city_id, String.valueOf(offer_id), null);
   }

   public void trackEventSimple(TitleProvider titleProvider, String event_name) {
      String screenName = titleProvider.getScreenName();
      this.trackIdEvent(screenName, event_name, -1, -1, "-1", null);
   }

   public void trackEventWithParam(TitleProvider titleProvider, String event_name, String param) {
      String screenName = titleProvider.getScreenName();
      // The extra param fills the user id slot of the crate, with every other id at its
      // placeholder.
      this.trackIdEvent(screenName, event_name, -1, -1, "-1", param);
   }

   public void trackCityEventForScreen(TitleProvider titleProvider, String event_name, int city_id) {
      String screenName = titleProvider.getScreenName();
      // Produces the same event as trackCityEventFor.
      this.trackIdEvent(screenName, event_name, -1, city_id, "-1", null);
   }

   private void trackCityEventRaw(String screenName, String event_name, int city_id) {
      this.trackIdEvent(screenName, event_name, -1, city_id, "-1", null);
   }

   public void trackOfferEvent(TitleProvider titleProvider, String event_name, String offer_id, int hotel_id) {
      String screenName = titleProvider.getScreenName();
      this.trackIdEvent(screenName, event_name, hotel_id, -1, offer_id, null);
   }

   public void logError(Exception exception) {
      // Exceptions of the five listed types are dropped without any report. A null fails every
      // instanceof check, so it passes this filter and is replaced by a MessageException before
      // reporting; CrashReporter and printStackTrace therefore never receive null.
      if(!(exception instanceof AppException) && !(exception instanceof SSLException) && !(exception instanceof com.android.volley.ServerError) && !(exception instanceof UnknownHostException) && !(exception instanceof com.android.volley.NoConnectionError)) {
         if(exception == null) {
            exception = new MessageException("null Exception");
         }

         CrashReporter.logException(exception);
         exception.printStackTrace();
      }

   }

   /**
    * A named analytics event about a state the app should not reach; it goes to the crash reporter
    * as a non-fatal MessageException carrying the name.
    */
   public void logEvent(AnalyticsEvent event) {
      this.logError(new MessageException(event.getName()));
   }

   public void logEvent(Exception event) {
      // Behaves like calling logError directly, including the filter on app and network
      // exceptions.
      this.logError(event);
   }

   // Debug logging is disabled; messages are discarded.
   private void logDebug(String message) {
   }

   public void trackRedeem(TitleProvider titleProvider, String event_name, String redeem_code) {
      // Reads the screen name from the provider three times: once for the assert, once for the
      // crate and once for the debug line. redeem_code is not asserted and may be null.
      DebugAssert.assertNotNull(titleProvider.getScreenName());
      DebugAssert.assertNotNull(event_name);
      HQRedeemEventTrackingCrate redeemEvent = new HQRedeemEventTrackingCrate(titleProvider.getScreenName(), event_name, redeem_code);
      HQTrackingIntent intent = new HQTrackingIntent(this.getContext(), redeemEvent);
      intent.startTracking(this.getContext());
      this.logDebug("track event: screen_name=" + titleProvider.getScreenName() + " event_name=" + event_name + " redeem_code=" + redeem_code);
   }
}
