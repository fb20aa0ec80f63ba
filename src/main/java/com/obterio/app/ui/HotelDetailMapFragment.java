/*
 * Shows an offer on a Google map: the hotel's marker plus point-of-interest markers, both handled
 * through MapMarkerHelper. The offer and a flag for the my-location button come in the arguments
 * bundle from newInstance and are read in onCreate. When getMapAsync delivers the map, the
 * callback sets the map layers, installs the marker, info window and my-location listeners, shows
 * the offer, and posts the camera update. Tapping the hotel marker starts navigation to the hotel.
 * Tapping a point of interest's info window opens an options dialog, and the location button
 * offers location settings when location is off.
 */
package com.obterio.app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.intent.GoogleMapNavigateIntent;
import com.obterio.app.model.crate.offer.LocationCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.PointOfInterestCrate;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.classes.map.MapMarkerHelper;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.dialog.PoiOptionsDialog;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.LocationProvider;
import com.obterio.app.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailMapFragment extends BaseSupportMapFragment implements TitleProvider {

    /**
     * This is created only in the map-ready callback, and every listener that uses it is installed
     * in that same callback after it exists.
     */
    private MapMarkerHelper markerHelper;
    private OfferCrate offer;
    private boolean enableLocationButton;

    /**
     * The offer and flag are kept in the arguments bundle, which the framework restores when it
     * recreates the fragment.
     */
    public static HotelDetailMapFragment newInstance(OfferCrate offer, boolean enableLocationButton) {
        HotelDetailMapFragment frag = new HotelDetailMapFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("offer", offer);
        arguments.putBoolean("ARG_ENABLE_LOCATION_BUTTON", enableLocationButton);
        frag.setArguments(arguments);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offer = getArguments().getParcelable("offer");
        // Defaults to true if the key is missing.
        enableLocationButton = getArguments().getBoolean("ARG_ENABLE_LOCATION_BUTTON", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = super.onCreateView(inflater, container, savedInstanceState);

        getMapAsync(
            new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    markerHelper = new MapMarkerHelper(getActivity(), googleMap);

                    getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    // The my-location layer is turned on only if fine location permission has
                    // already been granted. This code does not request the permission.
                    if (PermissionHelper.getInstance().hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, getContext())) {
                        getMap().setMyLocationEnabled(true);
                    }
                    getMap().setBuildingsEnabled(false);
                    getMap().setIndoorEnabled(false);
                    getMap().setTrafficEnabled(false);

                    getMap().getUiSettings().setMyLocationButtonEnabled(enableLocationButton);

                    getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {

                            AnalyticsTracker.getInstance().trackEventSimple(HotelDetailMapFragment.this, "poi.marker.clicked");
                            boolean consume = false;
                            // getPointOfInterest gives null for a marker that is not a point of
                            // interest, which the branch below treats as the hotel's marker.
                            PointOfInterestCrate poi = markerHelper.getPointOfInterest(marker);

                            // the hotel's own marker opens navigation to the hotel
                            if (poi == null) {
                                LocationCrate loc = offer.location;
                                GoogleMapNavigateIntent navigateIntent = new GoogleMapNavigateIntent(loc.latitude, loc.longitude);
                                navigateIntent.start(getActivity());
                                consume = true;
                            }

                            // Returning true consumes the tap and skips the map's default of
                            // centering on the marker and opening its info window.
                            // Point-of-interest markers return false, so their info window opens
                            // and can reach the listener below.
                            return consume;
                        }
                    });

                    getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {

                            AnalyticsTracker.getInstance().trackEventSimple(HotelDetailMapFragment.this, "poi.info.clicked");
                            PointOfInterestCrate poi = markerHelper.getPointOfInterest(marker);

                            if (poi != null) {
                                // "Get directions" is always the first option. Calling and website
                                // are added only when the poi has them, so a poi with a phone but
                                // no URL gets two options, and one with neither gets only
                                // directions.
                                List<String> poiOptionList = new ArrayList<>();
                                poiOptionList.add(getString(R.string.label_get_directions));
                                if (poi.isPhoneAvailable()) {
                                    poiOptionList.add(getString(R.string.label_title_call_hotel));
                                }
                                if (poi.isUrlAvailable()) {
                                    poiOptionList.add(getString(R.string.option_website));
                                }
                                PoiOptionsDialog.createOptionsDialog(getActivity(), HotelDetailMapFragment.this, poi, poiOptionList).show();
                            }
                        }
                    });

                    getMap().setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                        @Override
                        public boolean onMyLocationButtonClick() {

                            AnalyticsTracker.getInstance().trackEventSimple(HotelDetailMapFragment.this, "my_location.clicked");

                            // Returning true consumes the click, so when location is off the
                            // dialog appears and the camera does not move. Returning false lets
                            // the map move to the user's location as usual.
                            if (!LocationProvider.isLocationEnabled(getActivity())) {
                                showLocationSettingsDialog();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

                    // The markers are added before the camera update that is posted below.
                    markerHelper.showOffer(offer);

                    // Deferred until the view has been laid out.
                    view.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Any IllegalStateException from the camera update is logged
                                    // instead of being allowed to crash the app.
                                    markerHelper.updateCamera();
                                } catch (IllegalStateException e) {
                                    AnalyticsTracker.getInstance().logError(e);
                                }
                            }
                        }
                    );
                }
            }
        );
        return view;
    }

    private void showLocationSettingsDialog() {
        // The dialog's positive action opens the system location settings screen and dismisses the
        // dialog.
        DialogHelper.showYesNoDialog(
                getActivity(),
                R.string.error_msg_location_off,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Uses the host activity's screen name when the activity implements TitleProvider. Otherwise
     * it calls DebugAssert.fail and returns null.
     */
    @Override
    public String getScreenName() {

        String title = null;

        if (getActivity() instanceof TitleProvider) {
            title = ((TitleProvider)getActivity()).getScreenName();
        } else {
            DebugAssert.fail();
        }

        return title;
    }

}
