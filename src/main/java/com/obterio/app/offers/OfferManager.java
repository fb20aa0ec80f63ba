/*
 * Runs offer searches through the shared request factory and keeps the state of the current
 * search: the accumulated offers, the city, the query token used to page further, and the time of
 * the last response. Each loadOffers call clears the token and starts a new search, and its
 * response replaces the stored offers. Each loadMoreOffers call sends the stored token, and its
 * response appends the next page to those offers, so it only works after a loadOffers response has
 * left a token. Every listener updates this state before it forwards to the caller's listener.
 * saveState and restoreState move the state through a Bundle, and persistState keeps one such
 * Bundle in a static field that all instances share.
 */
package com.obterio.app.offers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.obterio.app.DebugAssert;
import com.obterio.app.api.request.ApiRequest;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.HotelInventoryRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.LatLngModel;
import com.obterio.app.model.crate.CityCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.model.crate.offer.OffersCrateNetworkWrapper;
import com.obterio.app.ui.common.LocalizedDateUtils;
import com.obterio.app.ui.common.TimeUtils;

import java.util.Date;
import java.util.List;

public class OfferManager {
	
	/**
	 * Optional search-preferences hook, and every use checks it for null. It is asked to persist
	 * its state before each new search or single-offer load, and it receives the server's today
	 * date as the check-in date.
	 */
	private final SearchPreferences callback;
	/**
	 * Result of the current search: each loadOffers response replaces it, and each loadMoreOffers
	 * response grows its items list in place.
	 */
	private OffersCrate offers;
	private CityCrate city;
	private CityCrate lastValidCity; // city of the previous search, saved before a new search starts
	/**
	 * Time from TimeUtils.currentTimeMillis() of the last successful offers response, whether a
	 * new search or a next page; shouldRefreshOffers reads it.
	 */
	private long lastOffersResponseTime;
	/**
	 * Paging token from the last response. While it is null, hasQueryToken is false and every
	 * loadMoreOffers overload refuses to build a request.
	 */
	private String queryToken = null;

	/**
	 * Static, so the process holds one persisted snapshot shared by every OfferManager; each
	 * persistState call overwrites it.
	 */
	private static Bundle stateBundle;
	
	public OfferManager(SearchPreferences callback) {
		this.callback = callback;
		
		// Clears offers, city and token; lastValidCity and lastOffersResponseTime keep their
		// defaults of null and 0.
		reset();
	}
	
	/**
	 * starts a new offers search and remembers the current city as the last valid one
	 */
	public ApiRequest loadOffers(int cityId, int coverWidth, int coverHeight, int thumbWidth, int thumbHeight,
	                             int galleryWidth, int galleryHeight, double latitude, double longitude, List<LatLngModel> polygon,
	                             String checkInDate, String checkOutDate, int roomCount, String googlePlaceId, String sortType,
	                             String priceRange, String hotelStars, String facilities, Context context,
	                             final Response.Listener<OffersCrateNetworkWrapper> successListener, final Response.ErrorListener errorListener,
	                             BaseJsonRequest.RequestOptions options) {
		
		// Runs when the new search answers. It replaces the stored offers, records the time and
		// the new token, and takes the city from the response. State is updated before
		// successListener runs, so the caller can already read getOffers and getCity inside that
		// callback.
		Response.Listener<OffersCrateNetworkWrapper> listener = new Response.Listener<OffersCrateNetworkWrapper>() {
			@Override
			public void onResponse(OffersCrateNetworkWrapper data) {
				Log.d(OfferManager.class.getSimpleName(), "OfferManager.onResponse size: " + (data.data.items != null ? data.data.items.size() : 0));
				offers = data.data;
				lastOffersResponseTime = TimeUtils.currentTimeMillis();
				queryToken = data.data.queryToken;
				city = data.data.city;
				// Fallback when the response carries no city: with items [A, B] the city becomes
				// A's city, and with no items or a null list the city stays null.
				if (city == null && data.data.items != null && data.data.items.size() > 0) {
					city = data.data.items.get(0).city;
				}
				
				// Runs before the caller's listener, so the preferences already hold the server's
				// today date when the caller reacts.
				updateToday(data);
				
				successListener.onResponse(data);
			}
		};

		// Happens before the request is built, so the preferences are saved even if the request
		// later fails.
		if (callback != null){
			callback.persistState();
		}
		
		// Only this overload updates lastValidCity, and only when a city is known. A search that
		// ends with no city leaves the earlier saved city in place.
		if (city != null) {
			lastValidCity = city;
		}
		// zero/null the query token before refreshing offers, so we restart the search
		queryToken = null;
	
		// queryToken is null at this point, so the request carries no token and starts from the
		// beginning. The literal 10 is passed by every offers request in this class.
		return ObteRioModel.getInstance().getRequestFactory().createOffersRequest(cityId, coverWidth, coverHeight, thumbWidth, thumbHeight, galleryWidth, galleryHeight, latitude, longitude, polygon, checkInDate, checkOutDate, roomCount, googlePlaceId, sortType, priceRange, hotelStars, facilities, 10, queryToken, context, listener, errorListener, options);
	}

	/**
	 * Same search as the first overload, except that it sends null as the Google place id and
	 * never updates lastValidCity.
	 */
	public ApiRequest loadOffers(int cityId, int coverWidth, int coverHeight, int thumbWidth, int thumbHeight,
	                             int galleryWidth, int galleryHeight, double latitude, double longitude, List<LatLngModel> polygon,
	                             String checkInDate, String checkOutDate, int roomCount, String sortType,
	                             String priceRange, String hotelStars, String facilities, Context context,
	                             final Response.Listener<OffersCrateNetworkWrapper> successListener,
	                             final Response.ErrorListener errorListener, BaseJsonRequest.RequestOptions options) {

		Response.Listener<OffersCrateNetworkWrapper> listener = new Response.Listener<OffersCrateNetworkWrapper>() {
			@Override
			public void onResponse(OffersCrateNetworkWrapper data) {
				Log.d(OfferManager.class.getSimpleName(), "OfferManager.onResponse size: " + (data.data.items != null ? data.data.items.size() : 0));
				offers = data.data;
				lastOffersResponseTime = TimeUtils.currentTimeMillis();
				queryToken = data.data.queryToken;
				city = data.data.city;
				if (city == null && data.data.items != null && data.data.items.size() > 0) {
					city = data.data.items.get(0).city;
				}
				
				updateToday(data);
				
				successListener.onResponse(data);
			}
		};

		if (callback != null) {
			callback.persistState();
		}
		// Cleared before the request is built, so the request starts a new search and
		// hasQueryToken stays false until the response brings a token.
		queryToken = null;
		return ObteRioModel.getInstance().getRequestFactory().createOffersRequest(cityId, coverWidth, coverHeight, thumbWidth, thumbHeight, galleryWidth, galleryHeight, latitude, longitude, polygon, checkInDate, checkOutDate, roomCount, null, sortType, priceRange, hotelStars, facilities, 10, queryToken, context, listener, errorListener, options);

	}
	
	/**
	 * starts a new offers search without a city filter
	 */
	public ApiRequest loadOffers(int coverWidth, int coverHeight, int thumbWidth, int thumbHeight, int galleryWidth, int galleryHeight,
	                             double latitude, double longitude, String checkInDate, String checkOutDate, int roomCount,
	                             String sortType, String priceRange, String hotelStars, String facilities, Context context,
	                             final Response.Listener<OffersCrateNetworkWrapper> successListener,
	                             final Response.ErrorListener errorListener, BaseJsonRequest.RequestOptions options) {
		
		Response.Listener<OffersCrateNetworkWrapper> listener = new Response.Listener<OffersCrateNetworkWrapper>() {
			@Override
			public void onResponse(OffersCrateNetworkWrapper data) {
				Log.d(OfferManager.class.getSimpleName(), "OfferManager.onResponse size: " + (data.data.items != null ? data.data.items.size() : 0));
				offers = data.data;
				lastOffersResponseTime = TimeUtils.currentTimeMillis();
				queryToken = data.data.queryToken;
				city = data.data.city;
				if (city == null && data.data.items != null && data.data.items.size() > 0) {
					city = data.data.items.get(0).city;
				}
				
				updateToday(data);
				
				successListener.onResponse(data);
			}
		};

		if (callback != null){
			callback.persistState();
		}
		
		// zero/null the query token before refreshing offers, so we restart the search
		queryToken = null;
		
		// Sends -1 as the city id and null for polygon and place id, so the search is driven by
		// the coordinates, dates and filters alone.
		return ObteRioModel.getInstance().getRequestFactory().createOffersRequest(-1, coverWidth, coverHeight, thumbWidth, thumbHeight, galleryWidth, galleryHeight, latitude, longitude, null, checkInDate, checkOutDate, roomCount, null, sortType, priceRange, hotelStars, facilities, 10, queryToken, context, listener, errorListener, options);
	}
	
	/**
	 * load more items, based off previous result's query token
	 */
	public ApiRequest loadMoreOffers(int coverWidth, int coverHeight, int thumbWidth, int thumbHeight, int galleryWidth, int galleryHeight,
			double latitude, double longitude, String checkInDate, String checkOutDate, int roomCount,
			String sortType, String priceRange, String hotelStars, String facilities, Context context,
			final Response.Listener<OffersCrateNetworkWrapper> successListener,
			final Response.ErrorListener errorListener, BaseJsonRequest.RequestOptions options) {
		
		// Without a token there is nothing to continue. DebugAssert.fail() signals this and the
		// caller gets null instead of a request, so callers must handle a null return.
		if (! hasQueryToken()) {
			DebugAssert.fail();
			return null;
		}
		
		Response.Listener<OffersCrateNetworkWrapper> listener = new Response.Listener<OffersCrateNetworkWrapper>() {
			@Override
			public void onResponse(OffersCrateNetworkWrapper data) {
				// This listener reads data.data.items without a null check and appends to
				// offers.items. It therefore expects a page list in the response and an earlier
				// loadOffers result stored in offers.
				Log.d(OfferManager.class.getSimpleName(), "OfferManager.onResponse size: " + data.data.items.size());
				
				// merge the new page into the accumulated offers
				offers.items.addAll(data.data.items);
				lastOffersResponseTime = TimeUtils.currentTimeMillis();
				// record new query token
				queryToken = data.data.queryToken;
				
				// The caller receives the whole accumulated list, not just the new page. For
				// example, after a first page of 10 items and a second page of 10, the wrapper
				// carries 20 items along with this call's request and network response.
				successListener.onResponse(new OffersCrateNetworkWrapper(offers, data.request, data.networkResponse));
			}
		};
		
		// Sends the stored token with the same shape as the city-less loadOffers: city id -1 and
		// null polygon and place id. Unlike a new search, the response leaves city and
		// lastValidCity unchanged.
		return ObteRioModel.getInstance().getRequestFactory().createOffersRequest(-1, coverWidth, coverHeight, thumbWidth, thumbHeight, galleryWidth, galleryHeight, latitude, longitude, null, checkInDate, checkOutDate, roomCount, null, sortType, priceRange, hotelStars, facilities, 10, queryToken, context, listener, errorListener, options);
	}
	
	/**
	 * Next-page variant that keeps a city id and Google place id, like the loadOffers overload
	 * that takes both; the polygon is sent as null.
	 */
	public ApiRequest loadMoreOffers(int cityId, int coverWidth, int coverHeight, int thumbWidth, int thumbHeight,
	                                 int galleryWidth, int galleryHeight, double latitude, double longitude, String googlePlaceId,
	                                 String checkInDate, String checkOutDate, int roomCount, String sortType,
	                                 String priceRange, String hotelStars, String facilities, Context context,
	                                 final Response.Listener<OffersCrateNetworkWrapper> successListener,
	                                 final Response.ErrorListener errorListener, BaseJsonRequest.RequestOptions options) {
		
		if (!hasQueryToken()) {
			DebugAssert.fail();
			return null;
		}
		
		Response.Listener<OffersCrateNetworkWrapper> listener = new Response.Listener<OffersCrateNetworkWrapper>() {
			@Override
			public void onResponse(OffersCrateNetworkWrapper data) {
				Log.d(OfferManager.class.getSimpleName(), "OfferManager.onResponse size: " + data.data.items.size());
				
				// merge the new page into the accumulated offers
				offers.items.addAll(data.data.items);
				lastOffersResponseTime = TimeUtils.currentTimeMillis();
				// record new query token
				queryToken = data.data.queryToken;
				
				successListener.onResponse(new OffersCrateNetworkWrapper(offers, data.request, data.networkResponse));
			}
		};
		
		// Only the token differs from the matching new search, so the filters passed here decide
		// what the next page holds.
		return ObteRioModel.getInstance().getRequestFactory().createOffersRequest(cityId, coverWidth, coverHeight, thumbWidth, thumbHeight, galleryWidth, galleryHeight, latitude, longitude, null, checkInDate, checkOutDate, roomCount, googlePlaceId, sortType, priceRange, hotelStars, facilities, 10, queryToken, context, listener, errorListener, options);
	}
	
	/**
	 * load more items, based off previous result's query token
	 */
	public ApiRequest loadMoreOffers(int cityId, int coverWidth, int coverHeight, int thumbWidth, int thumbHeight,
	                                 int galleryWidth, int galleryHeight, double latitude, double longitude,
	                                 String checkInDate, String checkOutDate, int roomCount, String sortType,
	                                 String priceRange, String hotelStars, String facilities, Context context,
	                                 final Response.Listener<OffersCrateNetworkWrapper> successListener,
	                                 final Response.ErrorListener errorListener, BaseJsonRequest.RequestOptions options) {
		
		if (! hasQueryToken()) {
			DebugAssert.fail();
			return null;
		}
		
		Response.Listener<OffersCrateNetworkWrapper> listener = new Response.Listener<OffersCrateNetworkWrapper>() {
			@Override
			public void onResponse(OffersCrateNetworkWrapper data) {
				Log.d(OfferManager.class.getSimpleName(), "OfferManager.onResponse size: " + data.data.items.size());
				
				// merge the new page into the accumulated offers
				offers.items.addAll(data.data.items);
				lastOffersResponseTime = TimeUtils.currentTimeMillis();
				// record new query token
				queryToken = data.data.queryToken;
				
				successListener.onResponse(new OffersCrateNetworkWrapper(offers, data.request, data.networkResponse));
			}
		};
		
		// Next page for a city search that uses neither polygon nor place id; both are sent as
		// null.
		return ObteRioModel.getInstance().getRequestFactory().createOffersRequest(cityId, coverWidth, coverHeight, thumbWidth, thumbHeight, galleryWidth, galleryHeight, latitude, longitude, null, checkInDate, checkOutDate, roomCount, null, sortType, priceRange, hotelStars, facilities, 10, queryToken, context, listener, errorListener, options);
	}
	
	/**
	 * Next page for a polygon search: the polygon is passed along with the stored token, and the
	 * place id is sent as null.
	 */
	public ApiRequest loadMoreOffers(int cityId, int coverWidth, int coverHeight, int thumbWidth, int thumbHeight,
			int galleryWidth, int galleryHeight, double latitude, double longitude, List<LatLngModel> polygon,
			String checkInDate, String checkOutDate, int roomCount, String sortType,
			String priceRange, String hotelStars, String facilities, Context context,
			final Response.Listener<OffersCrateNetworkWrapper> successListener,
			final Response.ErrorListener errorListener, BaseJsonRequest.RequestOptions options) {
		
		if (!hasQueryToken()) {
			DebugAssert.fail();
			return null;
		}
		
		Response.Listener<OffersCrateNetworkWrapper> listener = new Response.Listener<OffersCrateNetworkWrapper>() {
			@Override
			public void onResponse(OffersCrateNetworkWrapper data) {
				Log.d(OfferManager.class.getSimpleName(), "OfferManager.onResponse size: " + data.data.items.size());
				
				// merge the new page into the accumulated offers
				offers.items.addAll(data.data.items);
				lastOffersResponseTime = TimeUtils.currentTimeMillis();
				// record new query token
				queryToken = data.data.queryToken;
				
				successListener.onResponse(new OffersCrateNetworkWrapper(offers, data.request, data.networkResponse));
			}
		};
		
		return ObteRioModel.getInstance().getRequestFactory().createOffersRequest(cityId, coverWidth, coverHeight, thumbWidth, thumbHeight, galleryWidth, galleryHeight, latitude, longitude, polygon, checkInDate, checkOutDate, roomCount, null, sortType, priceRange, hotelStars, facilities, 10, queryToken, context, listener, errorListener, options);
	}
	
	/**
	 * New search by city id and Google place id with no polygon. Like every loadOffers overload
	 * except the first, it leaves lastValidCity unchanged.
	 */
	public ApiRequest loadOffers(int cityId, int coverWidth, int coverHeight, int thumbWidth, int thumbHeight,
	                             int galleryWidth, int galleryHeight, double latitude, double longitude, String googlePlaceId,
	                             String checkInDate, String checkOutDate, int roomCount, String sortType,
	                             String priceRange, String hotelStars, String facilities, Context context,
	                             final Response.Listener<OffersCrateNetworkWrapper> successListener,
	                             final Response.ErrorListener errorListener, BaseJsonRequest.RequestOptions options) {
		
		Response.Listener<OffersCrateNetworkWrapper> listener = new Response.Listener<OffersCrateNetworkWrapper>() {
			@Override
			public void onResponse(OffersCrateNetworkWrapper data) {
				Log.d(OfferManager.class.getSimpleName(), "OfferManager.onResponse size: " + (data.data.items != null ? data.data.items.size() : 0));
				offers = data.data;
				lastOffersResponseTime = TimeUtils.currentTimeMillis();
				queryToken = data.data.queryToken;
				city = data.data.city;
				if (city == null && data.data.items != null && data.data.items.size() > 0) {
					city = data.data.items.get(0).city;
				}
				
				updateToday(data);
				
				successListener.onResponse(data);
			}
		};

		if (callback != null){
			callback.persistState();
		}
		
		// zero/null the query token before refreshing offers, so we restart the search
		queryToken = null;
		
		return ObteRioModel.getInstance().getRequestFactory().createOffersRequest(cityId, coverWidth, coverHeight, thumbWidth, thumbHeight, galleryWidth, galleryHeight, latitude, longitude, null, checkInDate, checkOutDate, roomCount, googlePlaceId, sortType, priceRange, hotelStars, facilities, 10, queryToken, context, listener, errorListener, options);
	} 

	// loads a single offer
	public HotelInventoryRequest loadOffer(int hotelId, int coverWidth, int coverHeight, int thumbWidth, int thumbHeight,
	                              int galleryWidth, int galleryHeight, String checkInDate, String checkOutDate, int roomCount,
	                              String sortType, String priceRange, String hotelStars, String facilities, Context context,
	                              final Response.Listener<OfferCrate> successListener, final Response.ErrorListener errorListener) {
		
		// Only forwards the result. A single-offer response does not touch offers, city, token or
		// the response time.
		Response.Listener<OfferCrate> listener = new Response.Listener<OfferCrate>() {
			@Override
			public void onResponse(OfferCrate data) {
				successListener.onResponse(data);
			}
		};

		// Preferences are persisted as in a new search, but the query token is kept, so paging of
		// the list can continue after a single-offer load.
		if (callback != null){
			callback.persistState();
		}
		
		return ObteRioModel.getInstance().getRequestFactory().createOfferRequest(hotelId, coverWidth, coverHeight, thumbWidth, thumbHeight, galleryWidth, galleryHeight, checkInDate, checkOutDate, roomCount, sortType, priceRange, hotelStars, facilities, context, listener, errorListener);
	}
	
	private void updateToday(OffersCrateNetworkWrapper data) {
		// today_date is parsed with the pattern yyyy-MM-dd. The check-in date changes only when
		// parsing yields a date and a callback exists; otherwise nothing changes.
		Date todayDate = LocalizedDateUtils.parse(data.data.today_date, "yyyy-MM-dd");
		if (todayDate != null && callback != null) {
			callback.setCheckInDate(todayDate);
		}
	}
	
	public boolean hasQueryToken() {
		// loadOffers clears the token until its response arrives, so this is also false while a
		// new search is in flight.
		return queryToken != null;
	}
	
	public boolean shouldRefreshOffers() {
		// With no offers there is nothing to refresh, so the result is false however old the
		// timestamp is.
		if (getOffers() == null) return false;
		
		// refresh once the last response is older than 3 minutes
		boolean shouldRefreshOffers = TimeUtils.hasElapsed(lastOffersResponseTime, 180000L);

		// The decision is logged on every call that gets past the null check.
		Log.d(OfferManager.class.getSimpleName(), "shouldRefreshOffersResponse: " + String.valueOf(shouldRefreshOffers));
		
		return shouldRefreshOffers;
	}

	public OffersCrate getOffers() {
		return offers;
	}

	/**
	 * lastValidCity and lastOffersResponseTime survive a reset. Because offers becomes null,
	 * shouldRefreshOffers returns false until a new response arrives.
	 */
	public void reset() {
		offers = null;
		city = null;
		queryToken = null;
	}
	
	/**
	 * A city set here is the one the first loadOffers overload copies into lastValidCity on its
	 * next call, if that call comes before a response replaces the city.
	 */
	public void setCity(CityCrate city) {
		this.city = city;
	}
	
	public CityCrate getCity() {
		return this.city;
	}


	// state methods
	public void restoreState(Bundle savedInstanceState) {
		// A null bundle means nothing was saved, so the state is reset. For keys missing from a
		// non-null bundle, Bundle returns null for parcelables and strings and 0 for the long.
		if (savedInstanceState != null) {
			offers = savedInstanceState.getParcelable("OFFER_MANAGER_OFFERS_STATE");
			city = savedInstanceState.getParcelable("OFFER_MANAGER_CITY_CRATE_STATE");
			lastValidCity = savedInstanceState.getParcelable("LAST_VALID_CITY_CRATE_STATE");
			lastOffersResponseTime = savedInstanceState.getLong("OFFER_MANAGER_LAST_OFFERS_RESPONSE_TIME_STATE");
			// Restoring the token lets loadMoreOffers continue the earlier search without a new
			// loadOffers call.
			queryToken = savedInstanceState.getString("OFFER_MANAGER_QUERY_STATE");
		} else {
			reset();
		}
	}
	
	public void saveState(Bundle outState) {
		// These keys must match the ones read in restoreState. All five fields are written,
		// including null values.
		outState.putParcelable("OFFER_MANAGER_OFFERS_STATE", offers);
		outState.putParcelable("OFFER_MANAGER_CITY_CRATE_STATE", city);
		outState.putParcelable("LAST_VALID_CITY_CRATE_STATE", lastValidCity);
		outState.putLong("OFFER_MANAGER_LAST_OFFERS_RESPONSE_TIME_STATE", lastOffersResponseTime);
		outState.putString("OFFER_MANAGER_QUERY_STATE", queryToken);
	}

	public void persistState() {
		// A fresh Bundle on each call, so no value from an earlier snapshot lingers in the new
		// one.
		stateBundle = new Bundle();
		saveState(stateBundle);
	}

	public void restorePersistedState() {
		// If persistState was never called in this process, stateBundle is null and restoreState
		// falls back to reset.
		restoreState(stateBundle);
	}
}
