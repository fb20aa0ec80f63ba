/*
 * Screen for viewing and changing the four API endpoints held by the data component: base, app
 * content, tracking and location tracking. Each row opens an input dialog prefilled with its
 * current URL and checked by an empty-field validator and a URL validator. EndpointDialogCallback
 * writes the accepted value back to the data component and to the row's label. The menu reset
 * restores fixed defaults, and two buttons trigger a crash report or start location tracking.
 */
package com.obterio.app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obterio.app.ErrorReporter;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.ui.classes.form_edit_text.validators.UrlValidator;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.util.LocationTrackingStarter;

public class EndPointManagingActivity extends BaseFragmentActivity implements View.OnClickListener {

  /**
   * EndpointDialogCallback writes to these labels directly after an edit, so each must stay paired
   * with its endpoint.
   */
  TextView urlBaseText;
  TextView appContentText;
  TextView locationTrackingText;
  TextView trackingText;

  private View fakeActionBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_endpoint);

    // The four rows and the crash button share this activity's onClick, which tells them apart by
    // view id.
    findViewById(R.id.layout_UrlBase).setOnClickListener(this);
    findViewById(R.id.layout_AppContent).setOnClickListener(this);
    findViewById(R.id.layout_LocationTracking).setOnClickListener(this);
    findViewById(R.id.layout_Tracking).setOnClickListener(this);
    findViewById(R.id.activity_endpoint_crash_trigger).setOnClickListener(this);

    urlBaseText = (TextView) findViewById(R.id.txt_urlBase);
    appContentText = (TextView) findViewById(R.id.txt_appcontent);
    locationTrackingText = (TextView) findViewById(R.id.txt_LocationTracking);
    trackingText = (TextView) findViewById(R.id.txt_tracking);
    fakeActionBar = findViewById(R.id.activity_endpoint_fake_action_bar);
    Button locationTrigger = (Button) findViewById(R.id.activity_endpoint_location_trigger);

    ErrorReporter.check(urlBaseText);
    ErrorReporter.check(appContentText);
    ErrorReporter.check(locationTrackingText);
    ErrorReporter.check(trackingText);
    ErrorReporter.check(fakeActionBar);
    ErrorReporter.check(locationTrigger);
    locationTrigger.setOnClickListener(new LocationTriggerClickListener(this));

    // Labels are filled from the data component, not from the layout.
    urlBaseText.setText(ObteRioApplication.getDataComponent().getApiBaseUrl());
    appContentText.setText(ObteRioApplication.getDataComponent().getApiAppContentBaseUrl());
    locationTrackingText.setText(ObteRioApplication.getDataComponent().getApiLocationTracking());
    trackingText.setText(ObteRioApplication.getDataComponent().getApiTracking());

    // The custom action bar gets top padding equal to the status bar height.
    ViewSizer.applyTopPadding(fakeActionBar, getStatusBarHeight());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.endpoint, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_reset:
        // Reset writes the fixed defaults, then rereads each value from the data component rather
        // than reusing the literals, so the labels show what was stored.
        ObteRioApplication.getDataComponent().setApiBaseUrl("https://api.stayfinder.example/api/");
        ObteRioApplication.getDataComponent().setApiAppContentBaseUrl("http://appcontent.stayfinder.example/");
        ObteRioApplication.getDataComponent().setApiTracking("https://cb.stayfinder.example/events/digest");
        ObteRioApplication.getDataComponent().setApiLocationTracking("https://cb.stayfinder.example/news/digest");

        urlBaseText.setText(ObteRioApplication.getDataComponent().getApiBaseUrl());
        appContentText.setText(ObteRioApplication.getDataComponent().getApiAppContentBaseUrl());
        locationTrackingText.setText(ObteRioApplication.getDataComponent().getApiLocationTracking());
        trackingText.setText(ObteRioApplication.getDataComponent().getApiTracking());
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public String getScreenName() {
    return "Endpoint";
  }

  public void onClick(View v) {

    // The empty defaults remain only for ids not handled below.
    String message = "";
    String title = "";
    switch (v.getId()) {
      case R.id.layout_UrlBase:
        title = "URL Base";
        message = ObteRioApplication.getDataComponent().getApiBaseUrl();
        break;
      case R.id.layout_AppContent:
        message = ObteRioApplication.getDataComponent().getApiAppContentBaseUrl();
        title = "APP Content:";
        break;
      case R.id.layout_Tracking:
        title = "Tracking";
        message = ObteRioApplication.getDataComponent().getApiTracking();
        break;
      case R.id.layout_LocationTracking:
        title = "Location Tracking";
        message = ObteRioApplication.getDataComponent().getApiLocationTracking();
        break;
      // There is no break here. If triggerCrash returns, control falls into default, and the input
      // dialog still opens with an empty title and message.
      case R.id.activity_endpoint_crash_trigger:
        ErrorReporter.triggerCrash();
      default:

    }

    // Input must pass both checks: non-empty, with the alert_edit_email string as its message, and
    // then a URL check.
    com.andreabaccega.formedittextvalidator.AndValidator validation = new com.andreabaccega.formedittextvalidator.AndValidator(new com.andreabaccega.formedittextvalidator.EmptyValidator(getString(R.string.alert_edit_email)), new UrlValidator(getString(R.string.error_msg_invalid_endpoint)));
    // The tapped view is handed to the callback, whose id picks the endpoint to overwrite.
    DialogHelper.showInputDialog(this, title, message, validation, null, new EndpointDialogCallback(this, v)).show();
  }

  /**
   * Starts location tracking on demand.
   */
  private static class LocationTriggerClickListener implements View.OnClickListener {
    private final EndPointManagingActivity activity;

    LocationTriggerClickListener(EndPointManagingActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // A new starter is built for each tap.
      new LocationTrackingStarter(activity).startLocationTracking();
    }
  }

  /**
   * Stores the entered URL as the endpoint of the tapped row and shows it in that row's label.
   */
  private static class EndpointDialogCallback implements DialogHelper.InputValidator {
    private final EndPointManagingActivity activity;
    private final View row;

    EndpointDialogCallback(EndPointManagingActivity activity, View row) {
      this.activity = activity;
      this.row = row;
    }

    /**
     * Saves the input to the endpoint of the tapped row and mirrors it in that row's label. An
     * unknown id changes nothing, but the dialog is dismissed here in every case.
     */
    @Override
    public boolean validate(DialogInterface dialog, String inputText) {
      switch (row.getId()) {
        case R.id.layout_UrlBase:
          ObteRioApplication.getDataComponent().setApiBaseUrl(inputText);
          activity.urlBaseText.setText(inputText);
          break;
        case R.id.layout_AppContent:
          ObteRioApplication.getDataComponent().setApiAppContentBaseUrl(inputText);
          activity.appContentText.setText(inputText);
          break;
        case R.id.layout_Tracking:
          ObteRioApplication.getDataComponent().setApiTracking(inputText);
          activity.trackingText.setText(inputText);
          break;
        case R.id.layout_LocationTracking:
          ObteRioApplication.getDataComponent().setApiLocationTracking(inputText);
          activity.locationTrackingText.setText(inputText);
          break;
        default:
          break;
      }
      dialog.dismiss();
      return false;
    }
  }

}
