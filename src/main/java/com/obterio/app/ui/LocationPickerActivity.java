package com.obterio.app.ui;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.app.ErrorReporter;
import com.obterio.app.R;
import com.obterio.app.ui.intent.LocationPickerIntent;
import com.obterio.app.ui.util.AlertDialogs;
import com.obterio.app.ui.util.ToastFactory;
import com.obterio.app.util.Analytics;
import com.obterio.app.util.LocationUtils;

public class LocationPickerActivity extends BaseFragmentActivity {
  GoogleMap map;
  LatLng lastLocation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.location_picker_activity);

    getSupportActionBar().setTitle(R.string.win_title_pick_location);
    // Called again in onResume because setup is skipped while location is off, so the map gets set
    // up once the user returns with location on.
    setUpMapIfNeeded();

    // The guide toast appears only on a fresh start, not after recreation such as rotation.
    if (savedInstanceState == null) {
      ToastFactory.makeToast(this, getString(R.string.toast_location_picker_guide)).show();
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
    Analytics.getInstance().trackScreen(this, "show.screen.chooselocation");
  }

  @Override
  public String getScreenName() {
    return "List of hotels > Map choose location";
  }

  private void setUpMapIfNeeded() {
    // Without location enabled, the map is not set up and stays null until a later call finds
    // location on.
    if (!LocationUtils.isLocationEnabled(this)) {
      return;
    }
    // map is assigned once, so the listeners and the initial camera move are applied only on the
    // first successful setup.
    if (map == null) {
      map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

      ErrorReporter.check(map);

      map.c(true);
      map.b(true);
      map.a(true);
      map.a(new MapCameraChangeListener(this));
      map.a(new MapClickListener(this));

      Bundle extras = getIntent().getExtras();

      if (LocationPickerIntent.hasCoordinates(extras)) {
        // Zoom 12 centred on the intent's coordinates; when they are absent, the camera keeps its
        // default position.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
            new LatLng(LocationPickerIntent.getLatitude(extras),
                LocationPickerIntent.getLongitude(extras)), 12.0f);

        map.a(cameraUpdate);
      }
    }
  }

  final void showSearchHereDialog() {
    AlertDialogs.showSearchDialog(this, getString(R.string.label_search_here),
        new SearchHereClickListener(this)).show();
  }

}
