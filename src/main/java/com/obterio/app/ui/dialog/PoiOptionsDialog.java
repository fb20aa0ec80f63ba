/*
 * Builds a list dialog of actions for a point of interest and runs the one the user picks:
 * navigation to its coordinates, dialling its phone, or opening its detail page in the in-app
 * browser.
 */
package com.obterio.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obterio.app.R;
import com.obterio.app.exception.ApiException;
import com.obterio.app.intent.DialIntent;
import com.obterio.app.intent.GoogleMapNavigateIntent;
import com.obterio.app.model.crate.offer.PointOfInterestCrate;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.intent.InternalBrowserIntent;
import com.obterio.app.util.AnalyticsTracker;

import java.util.List;

public class PoiOptionsDialog {

	public static Dialog createOptionsDialog(final Activity activity, final TitleProvider titleProvider, final PointOfInterestCrate poi, List<String> options) {
		return new MaterialDialog.Builder(activity)
				.items(options)
				.typeface("sofiaProSemiBold.otf", "sofiaProRegular.otf")
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(final MaterialDialog materialDialog, final View itemView, final int position, final CharSequence text) {
						// Picks are matched by comparing the item text with the localized labels,
						// so options must hold those exact strings; any other text does nothing.
						if (activity.getString(R.string.label_get_directions).equals(text)) {
							AnalyticsTracker.getInstance().trackEventSimple(titleProvider, "poi.get_direction.clicked");
							final GoogleMapNavigateIntent intent = new GoogleMapNavigateIntent(poi.latitude, poi.longitude);
							intent.start(activity);
						} else if (activity.getString(R.string.label_title_call_hotel).equals(text)) {
							AnalyticsTracker.getInstance().trackEventSimple(titleProvider, "poi.call.clicked");
							// Only the first listed number is dialled.
							final DialIntent intent = new DialIntent(poi.phone.get(0));
							try {
								// A failure to start the dialer is only printed, and the user sees
								// nothing.
								intent.startDial(activity);
							} catch (final ApiException e) {
								e.printStackTrace();
							}
						} else if (activity.getString(R.string.option_website).equals(text)) {
							AnalyticsTracker.getInstance().trackEventSimple(titleProvider, "poi.website.clicked");
							final InternalBrowserIntent intent = new InternalBrowserIntent(activity, poi.detail_url);
							intent.start(activity);
						}
					}
				}).build();
	}
}
