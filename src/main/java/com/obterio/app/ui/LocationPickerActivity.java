/*
 * Map screen where the user picks a point to search around and returns it to the caller as a
 * result. The map is set up once and only while location is enabled, optionally centred on
 * coordinates passed in the intent. Its camera listener keeps lastLocation at the map centre.
 * Tapping the map animates there and shows a confirm dialog whose positive button returns
 * lastLocation with RESULT_OK and finishes.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.ui.intent.LocationPickerIntent;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.LocationProvider;

public class LocationPickerActivity extends BaseFragmentActivity {
  GoogleMap map;
  /**
   * Follows the camera target through MapCameraChangeListener; it is the value the confirm dialog
   * returns.
   */
  LatLng lastLocation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.location_picker_activity);

    getSupportActionBar().setTitle(R.string.win_title_pick_location);
    // Also called from onResume. The null check on map makes setup run once, and since disabled
    // location returns early, a map skipped at creation is set up on a later resume once location
    // is on.
    setUpMapIfNeeded();

    // The guide toast shows only on a fresh start, not when the activity is recreated from saved
    // state.
    if (savedInstanceState == null) {
      ToastHelper.makeToast(this, getString(R.string.toast_location_picker_guide)).show();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    setUpMapIfNeeded();
  }

  @Override
  protected void onStart() {
    super.onStart();
    AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.chooselocation");
  }

  @Override
  public String getScreenName() {
    return "List of hotels > Map choose location";
  }

  private void setUpMapIfNeeded() {
    if (!LocationProvider.isLocationEnabled(this)) {
      return;
    }
    if (map == null) {
      map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

      ErrorReporter.check(map);

      map.setBuildingsEnabled(true);
      map.setIndoorEnabled(true);
      map.setTrafficEnabled(true);
      map.setOnCameraChangeListener(new MapCameraChangeListener(this));
      map.setOnMapClickListener(new MapClickListener(this));

      Bundle extras = getIntent().getExtras();

      if (LocationPickerIntent.hasCoordinates(extras)) {
        // Coordinates passed in the intent centre the map at zoom 12; without them the camera
        // keeps the map's default position.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
            new LatLng(LocationPickerIntent.getLatitude(extras),
                LocationPickerIntent.getLongitude(extras)), 12.0f);

        map.moveCamera(cameraUpdate);
      }
    }
  }

  final void showSearchHereDialog() {
    DialogHelper.showDialog(this, getString(R.string.label_search_here),
        new SearchHereClickListener(this)).show();
  }

  /**
   * The picked location follows the centre of the map as the user moves it.
   */
  static class MapCameraChangeListener implements GoogleMap.OnCameraChangeListener {
    private final LocationPickerActivity activity;

    MapCameraChangeListener(LocationPickerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
      activity.lastLocation = position.target;
    }
  }

  /**
   * A tap centres the map on the tapped point and asks whether to search there.
   */
  static class MapClickListener implements GoogleMap.OnMapClickListener {
    private final LocationPickerActivity activity;

    MapClickListener(LocationPickerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
      // Keeps the current zoom. The camera move reports the tapped point through
      // MapCameraChangeListener, which is how it becomes lastLocation.
      activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, activity.map.getCameraPosition().zoom));
      activity.showSearchHereDialog();
    }
  }

  /**
   * Confirming hands the picked location back under the keys LocationPickerIntent reads.
   */
  static class SearchHereClickListener implements DialogInterface.OnClickListener {
    private final LocationPickerActivity activity;

    SearchHereClickListener(LocationPickerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      Intent data = new Intent();
      // The result extras use the keys latitude and longitude; RESULT_OK marks a completed pick.
      data.putExtra("latitude", activity.lastLocation.latitude);
      data.putExtra("longitude", activity.lastLocation.longitude);
      activity.setResult(Activity.RESULT_OK, data);
      activity.finish();
    }
  }
}
