/*
 * QA screen that shows and edits the four API endpoint URLs held by the application's data
 * component, and offers buttons to reset local banner flags, start location tracking and call
 * DebugAssert.fail. The four endpoint rows and the fail button share onClick, which picks a title
 * and current value by view id and opens an input dialog that needs non-empty, URL-shaped text.
 * The dialog callback writes the accepted text to the data component and to the matching label.
 * The reset menu item restores fixed URLs and reloads all four labels.
 */
package com.obterio.app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.AndValidator;
import com.andreabaccega.formedittextvalidator.EmptyValidator;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.storage.preferences.LocalStatePreferences;
import com.obterio.app.ui.classes.form_edit_text.validators.UrlValidator;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.util.LocationTrackingStarter;

public class QAToolsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * These labels mirror the data component's URLs and are updated whenever a dialog or the reset
     * action changes a value.
     */
    private TextView urlBaseText;
    private TextView appContentText;
    private TextView locationTrackingText;
    private TextView trackingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_tools_activity);


        // All five of these views go to this activity's onClick, which tells them apart by view
        // id.
        findViewById(R.id.qa_tools_activity_url_base).setOnClickListener(this);
        findViewById(R.id.qa_tools_activity_appcontent).setOnClickListener(this);
        findViewById(R.id.qa_tools_activity_location_tracking).setOnClickListener(this);
        findViewById(R.id.qa_tools_activity_app_tracking).setOnClickListener(this);
        findViewById(R.id.qa_tools_activity_crash_me).setOnClickListener(this);
        findViewById(R.id.qa_tools_activity_reset_personalization_banner_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStatePreferences prefs = new LocalStatePreferences(QAToolsActivity.this);
                // Clears the personalization-banner-shown flag in LocalStatePreferences.
                prefs.setPersonalizationBannerShown(false);
            }
        });

        findViewById(R.id.qa_tools_activity_reset_whats_new_banner_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStatePreferences localStatePreferences = new LocalStatePreferences(QAToolsActivity.this);
                // Clears the stored flag in LocalStatePreferences.
                localStatePreferences.setStoredFlag(false);
            }
        });

        urlBaseText = (TextView) findViewById(R.id.txt_urlBase);
        appContentText = (TextView) findViewById(R.id.txt_appcontent);
        locationTrackingText = (TextView) findViewById(R.id.txt_LocationTracking);
        trackingText = (TextView) findViewById(R.id.txt_tracking);

        Button locationBtn = (Button) this.findViewById(R.id.activity_endpoint_location_trigger);

        DebugAssert.assertNotNull(urlBaseText);
        DebugAssert.assertNotNull(appContentText);
        DebugAssert.assertNotNull(locationTrackingText);
        DebugAssert.assertNotNull(trackingText);
        DebugAssert.assertNotNull(locationBtn);

        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationTrackingStarter locationTrackingStarter = new LocationTrackingStarter(QAToolsActivity.this);
                locationTrackingStarter.startLocationTracking();
            }
        });

        // The labels are filled from the data component at creation, so they show whatever values
        // it holds at that point.
        urlBaseText.setText(ObteRioApplication.getDataComponent().getApiBaseUrl());

        appContentText.setText(ObteRioApplication.getDataComponent().getApiAppContentBaseUrl());

        locationTrackingText.setText(ObteRioApplication.getDataComponent().getApiLocationTracking());

        trackingText.setText(ObteRioApplication.getDataComponent().getApiTracking());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.endpoint, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean returnValue = false;
        switch (item.getItemId()) {
            case R.id.action_reset:
                // Writes four fixed URLs. The labels below are then read back from the data
                // component, not from these literals, so they show what was actually stored.
                ObteRioApplication.getDataComponent().setApiBaseUrl("https://api.bookingapp.example/api/");
                ObteRioApplication.getDataComponent().setApiAppContentBaseUrl("http://appcontent.bookingapp.example/");
                ObteRioApplication.getDataComponent().setApiTracking("https://collector.bookingapp.example/events/digest");
                ObteRioApplication.getDataComponent().setApiLocationTracking("https://collector.bookingapp.example/news/digest");

                urlBaseText.setText(ObteRioApplication.getDataComponent().getApiBaseUrl());
                appContentText.setText(ObteRioApplication.getDataComponent().getApiAppContentBaseUrl());
                locationTrackingText.setText(ObteRioApplication.getDataComponent().getApiLocationTracking());
                trackingText.setText(ObteRioApplication.getDataComponent().getApiTracking());

                // Returning true marks the reset item as handled; any other item goes to the
                // superclass.
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    public void onStatusChanged(int status) {

    }

    @Override
    public String getScreenName() {
        return "QATools";
    }

    @Override
    public void onClick(final View v) {

        // Both stay empty for a view id the switch does not match.
        String title = "";
        String pref = "";

        switch (v.getId()) {
            case R.id.qa_tools_activity_url_base:
                title = "URL Base";
                pref = ObteRioApplication.getDataComponent().getApiBaseUrl();
                break;
            case R.id.qa_tools_activity_appcontent:
                title = "APP Content:";
                pref = ObteRioApplication.getDataComponent().getApiAppContentBaseUrl();
                break;
            case R.id.qa_tools_activity_app_tracking:
                title = "Tracking";
                pref = ObteRioApplication.getDataComponent().getApiTracking();
                break;
            case R.id.qa_tools_activity_location_tracking:
                title = "Location Tracking";
                pref = ObteRioApplication.getDataComponent().getApiLocationTracking();
                break;
            case R.id.qa_tools_activity_crash_me:
                DebugAssert.fail();
                break;
        }

        //Input Validation
        AndValidator validator = new AndValidator(new EmptyValidator(getString(R.string.alert_edit_email)),
                new UrlValidator(getString(R.string.error_msg_invalid_endpoint)));

        // The dialog opens prefilled with the endpoint's current value, so the tester edits it
        // rather than typing it afresh.
        DialogHelper.showInputDialog(QAToolsActivity.this, title, pref, validator, null, new DialogHelper.InputValidator() {
            @Override
            public boolean validate(DialogInterface dialog, String inputText) {
                // The callback switches on the captured final view again, because the chosen
                // endpoint is not kept anywhere else between the two switches.
                switch (v.getId()) {
                    case R.id.qa_tools_activity_url_base:
                        ObteRioApplication.getDataComponent().setApiBaseUrl(inputText);
                        urlBaseText.setText(inputText);
                        break;
                    case R.id.qa_tools_activity_appcontent:
                        ObteRioApplication.getDataComponent().setApiAppContentBaseUrl(inputText);
                        appContentText.setText(inputText);
                        break;
                    case R.id.qa_tools_activity_app_tracking:
                        ObteRioApplication.getDataComponent().setApiTracking(inputText);
                        trackingText.setText(inputText);
                        break;
                    case R.id.qa_tools_activity_location_tracking:
                        ObteRioApplication.getDataComponent().setApiLocationTracking(inputText);
                        locationTrackingText.setText(inputText);
                        break;
                }
                dialog.dismiss();
                return false;
            }
        }).show();
    }
}
