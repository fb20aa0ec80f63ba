/*
 * Runs a search screen inside a fragment. Each change to the action-bar SearchView text cancels
 * pending autocomplete requests, and when the text is non-empty and a network is available, it
 * sends a new request. The reply's hotels and places are interleaved into clickable rows, with the
 * typed words in bold. An empty query clears the rows and shows the recent picks instead; these
 * are rebuilt on every start from RecentSearchPreferences. Choosing a result row saves it as a
 * recent entry and sends analytics, then opens a hotel detail screen or hands the place to the
 * host through PlacesCallback. The current-location row asks for fine location permission; once a
 * location fix arrives, it sets the near-me filter, passes the coordinates to the host through
 * SearchListener and leaves the screen.
 */
package com.obterio.app.ui;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.AutocompleteRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.search.GooglePlacesCrate;
import com.obterio.app.model.crate.search.SearchHotelCrate;
import com.obterio.app.model.crate.search.SearchResultsCrate;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.storage.preferences.RecentSearchPreferences;
import com.obterio.app.tracking.FacebookHelper.FacebookEvents;
import com.obterio.app.salesforce.SalesForceTracker;
import com.obterio.app.ui.callbacks.PlacesCallback;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.intent.HotelDetailIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.LocationProvider;
import com.obterio.app.util.NetworkUtil;
import com.obterio.app.util.PermissionHelper;
import com.localytics.android.Localytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment is its own SearchView listener for text changes, submit and close. The host
 * activity is cast to PlacesCallback in onAttach and used as SearchListener without a null check
 * in onStart and onStop, so it is expected to implement both.
 */
public class SearchFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {

    /**
     * The host activity seen as PlacesCallback. It receives full place crates from result rows and
     * bare ids and descriptions from recent rows.
     */
    private PlacesCallback itemListener;

    /**
     * Stays null when the host does not implement SearchListener, because onAttach only assigns it
     * after the instanceof check.
     */
    private SearchListener listener;

    /**
     * Holds picked items as strings of the form "hotel_id <id>,<name>" or "place_id
     * <id>,<description>". loadRecentSearches parses these back by character position.
     */
    private RecentSearchPreferences recentSearchStore;

    private ViewGroup hotelsContainer;
    private ViewGroup placesContainer;
    /**
     * Filled only by loadRecentSearches and shown only while the query is empty.
     */
    private ViewGroup recentContainer;
    /**
     * Holds the interleaved result rows. It is cleared on every query change, on an empty reply
     * and again at the start of showResults.
     */
    private ViewGroup itemsContainer;

    private ProgressBar progressBar;
    private ImageView poweredByGoogle;
    private TextView errorMessage;
    private TextView bestMatchedTitle;

    /**
     * The last non-empty query typed, reported in the Keyword Search event on stop. It stays "N/A"
     * if nothing was typed.
     */
    private String lastQuery = "N/A";
    /**
     * Combined hotel and place count from the last reply that had any results. It is kept as a
     * string because it goes straight into the analytics map.
     */
    private String resultCount = "0";

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static SearchFragment newInstance() {
        final Bundle bundle = new Bundle();

        final SearchFragment f = new SearchFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only assigned when the host implements SearchListener. The PlacesCallback cast below is
        // unconditional and throws ClassCastException for any other host.
        if (context instanceof SearchListener) {
            listener = (SearchListener) context;
        }
        itemListener = (PlacesCallback) context;
        recentSearchStore = new RecentSearchPreferences(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setting this so that I get callbacks on my onCreateOptionsMenu,
        // to use the SearchView
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflateLayout(inflater, R.layout.search_fragment, container);

        hotelsContainer = (ViewGroup) view.findViewById(R.id.search_fragment_hotels_container);
        placesContainer = (ViewGroup) view.findViewById(R.id.search_fragment_places_container);
        recentContainer = (ViewGroup) view.findViewById(R.id.search_fragment_recent_container);
        itemsContainer = (ViewGroup) view.findViewById(R.id.search_fragment_items_container);

        progressBar = (ProgressBar) view.findViewById(R.id.search_fragment_progressbar);
        poweredByGoogle = (ImageView) view.findViewById(R.id.search_fragment_powered_by_google);
        errorMessage = (TextView) view.findViewById(R.id.search_fragment_error_message);
        // The error text is set once here; later code only toggles its visibility.
        errorMessage.setText(getResources().getString(R.string.label_search_unable_alt));
        bestMatchedTitle = (TextView) view.findViewById(R.id.search_fragment_best_matched_results_title);

        //Apply font
        GeneralUtils.applyFontTextView(bestMatchedTitle);
        GeneralUtils.applyFontTextView(errorMessage);

        final TextView currentLocationView = (TextView) view.findViewById(R.id.search_fragment_current_location);
        GeneralUtils.applyFontTextView(currentLocationView);
        currentLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the helper returns true, the near-me search runs at once. A grant reported
                // later through onPermissionGranted runs the same search.
                if (PermissionHelper.getInstance().requestPermissionFromFragment(Manifest.permission.ACCESS_FINE_LOCATION, 72, getContext(), SearchFragment.this)) {
                    searchNearMe();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tells the host the search screen is active; onStop sets this back to false.
        listener.setSearchActive(true);
        // Rebuilt on every start so picks saved while another screen was open appear here.
        loadRecentSearches();

       AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.search");
    }

    @Override
    public void onPermissionGranted(int permissionRequestId) {
        // The request id is not checked, so any granted permission starts a near-me search.
        searchNearMe();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getScreenName() {
        return "Search";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);

        // The map action from the shared menu is hidden on this screen.
        menu.findItem(R.id.menu_map).setVisible(false);

        final SearchManager sm = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchMenuItem = menu.findItem(R.id.menu_search);

        // Expanding right away opens the search field as soon as the menu is built, so the user
        // can type without tapping the icon.
        if (!searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.expandActionView();
        }

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem pItem) {
                // Returning true lets the expansion go ahead.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem pItem) {
                // Collapsing the field pops this fragment off the back stack, so closing search
                // leaves the screen. Returning true lets the collapse happen.
                getActivity().getSupportFragmentManager().popBackStack();
                return true;
            }
        });

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        if (searchView != null) {
            // Ties the field to the host activity's searchable configuration from the system
            // SearchManager.
            searchView.setSearchableInfo(sm.getSearchableInfo(getActivity().getComponentName()));
            // The maximum width lets the expanded field fill the toolbar instead of keeping its
            // default width.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setQueryHint(getResources().getString(R.string.label_search_placeholder));
            searchView.setIconifiedByDefault(true);

            // listening to search query text change
            searchView.setOnQueryTextListener(this);

            ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.text_hint));

            //Apply font
            GeneralUtils.applyFontEditText((EditText) searchView.findViewById(R.id.search_src_text));
            ((TextView) searchView.findViewById(R.id.search_src_text)).setTextColor(Color.WHITE);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Results already come from text changes, so submit only hides the keyboard. Returning
        // true marks the submit as handled, so the SearchView does not launch its default search
        // intent.
        UiHelper.hideKeyboard(getActivity());
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // A non-empty query swaps the rows for a spinner and a new request. An empty one, such as
        // after clearing the field, drops pending requests and shows the recent picks again.
        if (newText.length() > 0) {
            showProgress();
            hideBestMatchedTitle();
            hideErrorMessage();
            hidePoweredByGoogle();
            hideRecentSearches();
            clearItems();
            // Cancelling every request tagged with this class before sending the new one keeps a
            // slower reply to an earlier keystroke from replacing newer results. Typing "par" then
            // "pari" leaves only the "pari" request alive.
            ObteRioApplication.getRequestQueue().cancelAll(SearchFragment.class);
            performSearch(newText);
            // Recorded after the request is queued, for the Keyword Search event sent from onStop.
            lastQuery = newText;
        } else {
            // Clearing the field also cancels any reply still in flight, so an old reply cannot
            // fill the rows while the recent picks are showing.
            ObteRioApplication.getRequestQueue().cancelAll(SearchFragment.class);
            hideBestMatchedTitle();
            hideErrorMessage();
            hidePoweredByGoogle();
            hideProgress();
            clearItems();
            showRecentSearches();
        }

        return true;
    }

    private void clearItems() {
        itemsContainer.removeAllViews();
    }

    private void showBestMatchedTitle() {
        bestMatchedTitle.setVisibility(View.VISIBLE);
    }

    private void hideBestMatchedTitle() {
        bestMatchedTitle.setVisibility(View.GONE);
    }

    private void showErrorMessage() {
        errorMessage.setVisibility(View.VISIBLE);
    }

    private void hideErrorMessage() {
        errorMessage.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }


    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showPoweredByGoogle() {
        poweredByGoogle.setVisibility(View.VISIBLE);
    }

    private void hidePoweredByGoogle() {
        poweredByGoogle.setVisibility(View.GONE);
    }

    private void showRecentSearches() {
        recentContainer.setVisibility(View.VISIBLE);
    }

    private void hideRecentSearches() {
        recentContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onClose() {
        // Returning true overrides the SearchView's default close handling of clearing the text
        // and collapsing to the icon.
        return true;
    }

    private void performSearch(final String query) {
        // Without a network no request is made, and showNoConnectionView is called instead.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showNoConnectionView(true);
        } else {
            // Both listeners run when the reply arrives; the tag set below ties this request to
            // the cancelAll calls.
            final AutocompleteRequest request = ObteRioModel.getInstance().getRequestFactory().createAutocompleteRequest(getActivity(), query, new Response.Listener<SearchResultsCrate>() {
                @Override
                public void onResponse(final SearchResultsCrate pCrate) {
                    //Check if we have result
                    if (pCrate.hotels.size() == 0 && pCrate.google_places.size() == 0) {
                        //We have no result. Show error message
                        showErrorMessage();
                        // With neither hotels nor places, the spinner, title and attribution are
                        // hidden and the rows are cleared, leaving only the error text.
                        hideProgress();
                        hideBestMatchedTitle();
                        hidePoweredByGoogle();
                        clearItems();
                    } else {

                        //We have result. Show results
                       resultCount = "" + (pCrate.hotels.size() + pCrate.google_places.size());
                        // The count just above adds both lists, so 3 hotels and 2 places give "5".
                        hideErrorMessage();

                        //We need to convert the list to string array
                        final ArrayList<String> hotelSearchList = new ArrayList<String>();

                        // Hotel ids are turned into strings so both id lists passed to analytics
                        // have the same element type.
                        for (SearchHotelCrate crateTemp : pCrate.hotels) {
                            hotelSearchList.add("" + crateTemp.hotel_id);
                        }

                        //We need to convert the list to string array
                        final ArrayList<String> placeSearchList = new ArrayList<String>();

                        for (GooglePlacesCrate crateTemp : pCrate.google_places) {
                            placeSearchList.add(crateTemp.place_id);
                        }

                       // This is tracked before showResults because showResults removes hotels
                       // from pCrate.hotels while interleaving. At this point both lists still
                       // hold every id.
                       AnalyticsTracker.getInstance().trackSearchListEvent(SearchFragment.this, "user.performed.search", query, hotelSearchList, placeSearchList);

                        //Populate the views
                        showResults(query, pCrate.hotels, pCrate.google_places);
                        // The title and attribution appear only after the rows are built.
                        showBestMatchedTitle();
                        showPoweredByGoogle();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request stops the spinner and reports a connection error as a
                    // toast, without showing the no-results text.
                    hideProgress();
                    hideErrorMessage();
                    ToastHelper.makeToast(
                            getContext(),
                            getResources().getString(R.string.error_msg_connection));
                }
            });
            // This tag is what cancelAll(SearchFragment.class) matches in onQueryTextChange and
            // onStop.
            request.setTag(SearchFragment.class);
            ObteRioApplication.getRequestQueue().add(request);
        }
    }

    private void loadRecentSearches() {
        try {
            // Cleared first, because this runs on every onStart and would otherwise add duplicate
            // rows.
            recentContainer.removeAllViews();

            List<String> recentSearches = recentSearchStore.getRecentSearches().recentSearches;
            // Reverses the returned list in place, so rows appear in the reverse of the stored
            // order.
            Collections.reverse(recentSearches);

            //Crate views for each item
            for (final String recentSearch : recentSearches) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.search_recent_item, recentContainer, false);

                TextView title = (TextView) v.findViewById(R.id.search_recent_item_title);

                //Apply Font
                GeneralUtils.applyFontTextView(title);

                // The label is everything after the first comma, so "hotel_id 42,Sea View, Lisbon"
                // shows "Sea View, Lisbon".
                String destination = recentSearch.substring(recentSearch.indexOf(",") + 1);
                title.setText(destination);
                // Recent rows open their item directly; they are not saved again or sent to
                // analytics. A hotel id starts 9 characters in, past the 8-letter prefix and its
                // space, and ends at the first comma, so "hotel_id 42,Sea View" gives 42.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {
                        //Determine if it is a hotel or a place
                        if (recentSearch.startsWith("hotel_id")) {
                            //Its a hotel, open hotel
                            new HotelDetailIntent(getActivity(),
                                    Integer.parseInt(recentSearch.substring(recentSearch.indexOf("hotel_id") + 9, recentSearch.indexOf(","))), null).start(getActivity());
                        } else if (recentSearch.startsWith("place_id")) {
                            //Its a place, open place
                            FiltersConfigurationCrate config = SearchPreferences.getInstance().getFilters();
                            // A recent place clears the shared near-me flag, just as a fresh place
                            // pick does.
                            config.isNearMe = false;
                            SearchPreferences.getInstance().saveFilters(config);
                            // A fresh place row passes its whole crate to onPlacesLoaded, but a
                            // recent place passes only its id and description to onPlaceSelected.
                            // The id is parsed with the same 9-character offset as hotels.
                            itemListener.onPlaceSelected(recentSearch.substring(recentSearch.indexOf("place_id") + 9, recentSearch.indexOf(",")), recentSearch.substring(recentSearch.indexOf(",") + 1));
                        }
                    }
                });
                recentContainer.addView(v);
            }
        } catch (Exception e) {
            // A failure while building rows is printed and skips the remaining rows. Click
            // handlers run later, outside this try.
            e.printStackTrace();
        }
    }


    /**
     * Changes the hotels list it is given: each hotel paired with a place is removed. After the
     * call, the list holds only the hotels that were appended at the end, which is H3 in the
     * example below.
     */
    private void showResults(final String query, final List<SearchHotelCrate> hotels, final List<GooglePlacesCrate> google) {
        //Remove the old contents of this view
        if (itemsContainer.getChildCount() > 0) {
            itemsContainer.removeAllViews();
        }

        List<Object> items = new ArrayList<Object>();
        // Without places the hotels keep their order. Otherwise each place is followed by the
        // first hotel still left, and the hotels left over come last: with 2 places and 3 hotels
        // the list is P1, H1, P2, H2, H3.
        if (google.size() == 0) {
            //If we have no places in the list, just add all the hotels
            for (SearchHotelCrate hotel : hotels) {
                items.add(hotel);
            }
        } else {
            for (GooglePlacesCrate placeItem : google) {
                //adding google places
                items.add(placeItem);

                //Follow each place with the next remaining hotel, if any
                for (SearchHotelCrate hotelItem : hotels) {
                    //adding hotels
                    items.add(hotelItem);
                    // Removing and then breaking at once takes the first remaining hotel without
                    // the for-each iterator seeing a changed list. Because of the removal, the
                    // next place gets the next hotel.
                    hotels.remove(hotelItem);
                    break;
                }
            }
            // Hotels not paired with a place are appended in their original order.
            items.addAll(hotels);
        }

        //Crate views for each item
        for (final Object item : items) {
            if (item instanceof GooglePlacesCrate) {
                //Crate an item for each place
                View v = LayoutInflater.from(getContext()).inflate(R.layout.search_places_item, itemsContainer, false);

                TextView title = (TextView) v.findViewById(R.id.search_places_item_title);
                TextView count = (TextView) v.findViewById(R.id.search_places_item_count);

                //Apply Font
                GeneralUtils.applyFontTextView(title);
                GeneralUtils.applyFontTextView(count);

                // The first match of each query word in the description is shown in bold.
                title.setText(highlightMatches(((GooglePlacesCrate) item).place_description, query));

                // The count line is set only when the place reports a hotel count; otherwise the
                // code leaves it untouched.
                if (((GooglePlacesCrate) item).place_number_of_hotels != null) {
                    // The count string is placed before the localized hotels label, separated by a
                    // space.
                    count.setText(String.format("%s " + (getResources().getString(R.string.search_title_hotels)), ((GooglePlacesCrate) item).place_number_of_hotels));
                }

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {

                        FiltersConfigurationCrate config = SearchPreferences.getInstance().getFilters();
                        // Clears the shared near-me flag that searchNearMe sets, and saves the
                        // filters before the place reaches the host.
                        config.isNearMe = false;
                        SearchPreferences.getInstance().saveFilters(config);
                        // Saved in the "place_id <id>,<description>" form that loadRecentSearches
                        // parses.
                        recentSearchStore.addRecentSearch("place_id" + " " + ((GooglePlacesCrate) item).place_id + "," + ((GooglePlacesCrate) item).place_description);

                       AnalyticsTracker.getInstance().trackSearchItemEvent(SearchFragment.this, "open.searched.google.place", query, ((GooglePlacesCrate) item).place_id, ((GooglePlacesCrate) item).place_description);
                        trackSearchedItem(((GooglePlacesCrate) item).place_description);

                        //Localytics analytics
                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("Source", "Keyword Search");
                            params.put("Keyword", query);
                            // Place rows carry no city, state or country here, so fixed "N/A"
                            // values are sent.
                            params.put("City", "N/A");
                            params.put("State", "N/A");
                            params.put("Country", "N/A");
                            params.put("Description", ((GooglePlacesCrate) item).place_description);
                            params.put("Available Hotels:", ((GooglePlacesCrate) item).place_number_of_hotels);
                            Localytics.tagEvent("Destination Viewed", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached even when the Localytics call above fails, since that failure is
                        // only printed.
                        itemListener.onPlacesLoaded((GooglePlacesCrate) item);
                    }
                });

                itemsContainer.addView(v);
            } else if (item instanceof SearchHotelCrate) {
                //Create an item for each hotel
                View v = LayoutInflater.from(getContext()).inflate(R.layout.search_hotel_item, itemsContainer, false);

                TextView title = (TextView) v.findViewById(R.id.search_hotel_item_title);
                TextView country = (TextView) v.findViewById(R.id.search_hotel_item_location);
                title.setText(highlightMatches(((SearchHotelCrate) item).name, query));
                // The location line reads "city, country".
                country.setText(String.format("%s, %s", ((SearchHotelCrate) item).city, ((SearchHotelCrate) item).country));

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View pView) {
                        // Saved in the "hotel_id <id>,<name>" form, which the recent-row click
                        // parses back into an int id.
                        recentSearchStore.addRecentSearch("hotel_id" + " " + ((SearchHotelCrate) item).hotel_id + "," + ((SearchHotelCrate) item).name);

                       AnalyticsTracker.getInstance().trackSearchItemEvent(SearchFragment.this, "open.searched.hotel", query, "" + ((SearchHotelCrate) item).hotel_id, ((SearchHotelCrate) item).name);
                        trackSearchedItem(((SearchHotelCrate) item).name);

                        //Localytics analytics
                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("Source", "Keyword Search");
                            params.put("Keyword", query);
                            params.put("Hotel ID", String.valueOf(((SearchHotelCrate) item).hotel_id));
                            params.put("Hotel Name", ((SearchHotelCrate) item).name);
                            params.put("City", ((SearchHotelCrate) item).city);
                            params.put("Country", ((SearchHotelCrate) item).country);
                            Localytics.tagEvent("Hotel Detail Viewed", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //Facebook analytics
                        FacebookEvents.logSearch(getActivity(),
                                String.valueOf(((SearchHotelCrate) item).hotel_id),
                                ((SearchHotelCrate) item).city,
                                ((SearchHotelCrate) item).country);
                        //Open Hotel Detail with search title
                        new HotelDetailIntent(getActivity(), ((SearchHotelCrate) item).hotel_id, ((SearchHotelCrate) item).name).start(getActivity());
                    }
                });
                itemsContainer.addView(v);
            }

        }

        // The spinner is hidden only after every row has been added.
        hideProgress();

    }

    private void searchNearMe() {

        try {
            // As in performSearch, no location request is made without a network.
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                showNoConnectionView(true);
            } else {
                new LocationProvider(getActivity()).requestLocation(new LocationProvider.LocationCallback() {
                    @Override
                    public void onLocationReceived(Location location) {
                        FiltersConfigurationCrate config = SearchPreferences.getInstance().getFilters();
                        // Sets the shared near-me flag that place picks clear, before the host
                        // receives the coordinates.
                        config.isNearMe = true;
                        SearchPreferences.getInstance().saveFilters(config);
                        listener.onLocationFound(location.getLatitude(), location.getLongitude());
                       AnalyticsTracker.getInstance().trackEventSimple(SearchFragment.this, "search.near.me.clicked");
                        Localytics.tagEvent("Search Near Me");
                        // Leaves the search screen once the host has the location.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    @Override
                    public void onLocationFailed() {
                        // When no fix is obtained, a dialog offers to open the device's location
                        // settings.
                        showLocationOffDialog();
                    }
                });
            }
        } catch (Exception e) {
            // An exception from starting the location request is printed rather than passed to the
            // click handler.
            e.printStackTrace();
        }
    }

    private void showLocationOffDialog() {
        DialogHelper.showYesNoDialog(this.getActivity(),
                R.string.error_msg_location_off,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Opens the system location settings screen, then closes the dialog.
                        startActivity(gpsOptionsIntent);
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    // The negative choice adds no action of its own.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling pending autocomplete requests here means their listeners are not delivered
        // after the screen stops.
        ObteRioApplication.getRequestQueue().cancelAll(SearchFragment.class);
        listener.setSearchActive(false);

        //Localytics analytics
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Keyword", lastQuery);
            params.put("Results", resultCount);
            // Reports the last query and its result count each time the screen stops. If nothing
            // was typed, these stay "N/A" and "0".
            Localytics.tagEvent("Keyword Search", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host: setSearchActive is called with true on start and false on stop, and
     * onLocationFound is called once a near-me fix arrives.
     */
    public interface SearchListener {

        void setSearchActive(boolean value);

        void onLocationFound(double lat, double lon);
    }

    private Spannable highlightMatches(String text, String serchKey) {
        SpannableString spannableString = new SpannableString(text);
        // Whitespace, dots and commas, with any surrounding spaces, split the query into words, so
        // "new york, ny" gives "new", "york" and "ny".
        String[] keyWords = serchKey.split("\\s*(\\s|\\.|,)\\s*"); //separated by whitespace, dot or comma
        // split drops trailing empty strings, so a query made only of separators, such as ",",
        // gives no words and nothing is bolded.
        if (keyWords.length > 0) {
            for (String keyWord : keyWords) {
                // Each word bolds only its own first match, and spans from different words can
                // overlap.
                highlightMatch(keyWord, text, spannableString);
            }
        }
        return spannableString;
    }

    private void highlightMatch(String searchKey, String actualText, Spannable spannableString) {
        // The match ignores case by lowercasing both strings with the US locale. The span length
        // comes from the key itself.
        if (actualText.toLowerCase(Locale.US).contains(searchKey.toLowerCase(Locale.US))) {
            int startPos = actualText.toLowerCase(Locale.US).indexOf(searchKey.toLowerCase(Locale.US));
            int endPos = startPos + searchKey.length();
            // For "Grand Paris Hotel" and the key "paris", startPos is 6 and endPos is 11, so
            // "Paris" is bolded.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void trackSearchedItem(String searchedItem) {
        // Sends a page view under the "Search" screen name, carrying the chosen hotel name or
        // place description.
        SalesForceTracker.SalesForceAnalytics.trackPageView("user.performed.search", getScreenName(), searchedItem);
    }

}
