/*
 * Checks that a point tapped on the location picker's map is confirmed in a dialog and then
 * returned to the caller as the activity result. The picker starts at one position and the map is
 * clicked at another. The result intent must carry the tapped coordinates, not the starting ones.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.obterio.app.AppHost;
import com.obterio.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationPickerActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Nothing in the app starts the picker: it is started with the extras LocationPickerIntent reads. */
    @Test
    public void tappedPointIsHandedBackForASearchThere() {
        // The starting position arrives in the latitude and longitude extras, the same keys the
        // result is read from.
        LocationPickerActivity picker = host.start(new Intent(host.app, LocationPickerActivity.class)
                .putExtra("latitude", 13.7563).putExtra("longitude", 100.5018));
        ((SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
                .click(new LatLng(13.738, 100.56));
        host.run(100);
        // The tap opens an alert asking whether to search there, and its message must be the
        // label_search_here string.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(picker.getString(R.string.label_search_here), AppHost.texts(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // With a tolerance of 1e-9, the tapped coordinates must come back unchanged; a missing
        // extra would read as 0 and fail.
        assertEquals(13.738, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(100.56, result.getDoubleExtra("longitude", 0), 1e-9);
    }
}
