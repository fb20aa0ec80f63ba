/*
 * Shows the hotel description for the inherited offerCrate. On each start, loadAboutHotel cancels
 * any earlier request tagged with this class and builds a request for the hotel's id through the
 * model's request factory. It tags and queues that request on the application's Volley queue, then
 * turns on the progress view. The response listener hides progress and renders the returned crate
 * as one title and description item in the inherited container; the error listener hides progress
 * and shows the error.
 */
package com.obterio.app.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.AboutHotelRequest;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.offer.AboutHotelCrate;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;

public class AboutHotelActivity extends HotelSubDetailActivity
{
    // --------------------------------------------------------------------------------------------
    // region Screen Name
    // --------------------------------------------------------------------------------------------

    @Override
    public String getScreenName()
    {
        return "HotelDetail > Facilities";
    }

    // endregion


    // --------------------------------------------------------------------------------------------
    // region Lifecycle
    // --------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The toolbar title is set once at creation; the content is loaded later, in onStart.
        setToolbarTitle(getString(R.string.label_about_the_hotel));
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        AnalyticsTracker.getInstance().trackEventSimple(this, "show.screen.about.hotel");
        // Loading from onStart means each return to the screen fetches the description again.
        loadAboutHotel();
    }

    public void trimMemory(int level)
    {
    }

    // endregion


    // --------------------------------------------------------------------------------------------
    // region Methods
    // --------------------------------------------------------------------------------------------

    private void showHotelDescription(AboutHotelCrate offerCrate)
    {
        // Show the hotel description
        if (offerCrate != null && !TextUtils.isEmpty(offerCrate.description))
        {
            // Clearing first makes a repeated load replace the earlier item instead of adding a
            // second one. When the crate is null or has no description, the container is left
            // unchanged.
            container.removeAllViews();

            View lastView = LayoutInflater.from(this).inflate(R.layout.hotel_detail_overview_item, container, false);
            DebugAssert.assertNotNull(lastView);

            TextView nameTextView = (TextView) lastView.findViewById(R.id.hotel_detail_overview_item_title);
            TextView descriptionTextView = (TextView) lastView.findViewById(R.id.hotel_detail_overview_item_detail);
            DebugAssert.assertNotNull(nameTextView);
            DebugAssert.assertNotNull(descriptionTextView);

            // The title comes from the activity's own offerCrate field (this.offerCrate), not from
            // the parameter of the same name that shadows it.
            nameTextView.setText(this.offerCrate.hotel.name);
            // The description is parsed as HTML before display, so markup in it becomes styled
            // text.
            descriptionTextView.setText(Html.fromHtml(offerCrate.description));

            GeneralUtils.applyBoldFontTextView(nameTextView);
            GeneralUtils.applyFontTextView(descriptionTextView);

            container.addView(lastView);
        }
    }

    private void loadAboutHotel()
    {
        // Works together with setTag below: a request still pending from an earlier start is
        // cancelled, so its listener is not invoked and cannot render over the new one.
        ObteRioApplication.getRequestQueue().cancelAll(AboutHotelActivity.class);
        final BaseJsonRequest jsonRequest = ObteRioModel.getInstance().getRequestFactory().createAboutHotelRequest(this, this.offerCrate.hotel.hotel_id, new Response.Listener<AboutHotelCrate>()
        {
            @Override
            public void onResponse(AboutHotelCrate crate)
            {
                // Both listeners hide the progress view that loadAboutHotel turned on after
                // queuing.
                showProgress(false);
                showHotelDescription(crate);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                showProgress(false);
                showError(volleyError);
            }
        }, new AboutHotelRequest.RequestOptions()
        {
        });
        // The tag has to match the one passed to cancelAll, or the cancel above would not find
        // this request.
        jsonRequest.setTag(AboutHotelActivity.class);
        ObteRioApplication.getRequestQueue().add(jsonRequest);
        // Progress is shown after the request is queued; a response or an error turns it off
        // again.
        showProgress(true);
    }
    // endregion
}
