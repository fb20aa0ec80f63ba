/*
 * Shows an offer's gallery photos full screen in a swipeable ViewPager, with a page counter, a
 * close button and a share button for the photo on screen. onCreate reads the offer and the start
 * position from the intent extras, gives offer.photos.gallery to the adapter and wires the
 * controls. The pager's current item is the shared state that both share() and the counter read.
 * Share outcomes come back through onActivityResult as analytics events.
 */
package com.obterio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.adapter.GalleryAdapter;
import com.obterio.app.ui.intent.GalleryIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.ShareHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GalleryActivity extends BaseFragmentActivity {

    private OfferCrate offer;
    private ViewPager viewPager;
    private TextView pageText;
    private ImageView shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_detail_gallery_activity);
        setTitle(R.string.label_tutorial_photo_gallery);

        offer = GalleryIntent.getOffer(getIntent().getExtras());

        viewPager = (ViewPager)findViewById(R.id.hotel_detail_gallery_activity_vp);
        pageText = (TextView)findViewById(R.id.hotel_detail_gallery_activity_page_txt);
        ImageView closeButton = (ImageView)findViewById(R.id.hotel_detail_gallery_close_button);
        shareButton = (ImageView)findViewById(R.id.hotel_detail_gallery_share_button);
        TextView disclaimerText = (TextView)findViewById(R.id.hotel_detail_gallery_activity_disclaimer);

        DebugAssert.assertNotNull(viewPager);
        DebugAssert.assertNotNull(pageText);
        DebugAssert.assertNotNull(shareButton);

        GeneralUtils.applyFontTextView(pageText);
        GeneralUtils.applyFontTextView(disclaimerText);

        // The same gallery list is indexed again in share(), so a pager position maps directly to
        // the photo at that index.
        GalleryAdapter adapter = new GalleryAdapter(
                this,
                offer.photos.gallery,
                ImageLoader.getInstance(),
                ObteRioApplication.getImageOptionsSecondary());

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pager positions start at zero, so position 2 in a five-photo gallery shows
                // "3/5". ViewPager reports the leftmost visible page, so during a forward swipe
                // from the second photo the text stays "2/5" until the third photo has settled.
                // The counter is refreshed here on every scroll callback because onPageSelected is
                // left empty.
                updatePageIndicator(position + 1, viewPager.getAdapter().getCount());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens at the photo that was tapped on the hotel detail.
        viewPager.setCurrentItem(GalleryIntent.getInitialPosition(getIntent().getExtras()));

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share ();
            }
        });

        // Runs once, after offer has been read, so the button keeps this visibility for the life
        // of the activity.
        updateShareVisibility();
    }

    /**
     * Logs the click, then shares the photo on screen: getCurrentItem indexes straight into the
     * gallery list the adapter was built from, and that photo's photoId goes to ShareHelper with
     * the offer's share info.
     */
    private void share () {
        AnalyticsTracker.getInstance().trackEventSimple(this, "share.image.clicked");
        ShareHelper.shareGalleryItem(this, offer.share_info, offer.photos.gallery.get(viewPager.getCurrentItem()).photoId);
    }

    private void updatePageIndicator(int current, int total) {
        pageText.setText(String.format("%d/%d", current, total));
    }

    /**
     * The button is visible only when offer, its share_info and that share info's gallery message
     * are all present. If any of them is missing the button is set to GONE, so it takes no layout
     * space.
     */
    private void updateShareVisibility() {
        if (offer != null &&
                offer.share_info != null &&
                offer.share_info.hasGalleryMessage()) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The flags are set again on each focus gain because the system can clear them while
        // another window, such as a dialog, holds focus. The LAYOUT_ flags keep the content laid
        // out full screen, so it does not shift when the bars reappear.
        View decorView = getWindow().getDecorView();

        // Sticky immersive mode: hide the status and navigation bars.
        if (hasFocus) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applyFadeTransition(this);
    }

    public void onSectionSelected(int sectionNumber) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackHotelEventFor(this, "show.screen.hotel.detail.gallery", offer.hotel.hotel_id);
        FacebookHelper.FacebookEvents.logHotelGallery(this, this, offer != null ? offer.hotel.hotel_id : -1, offer.hotel.name);
        AppsFlyerTracker.AppsFlyerEvents.trackHotelGalleryScreen (this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 68 are tracked. RESULT_OK logs the success event, and any
        // other result code, cancel included, logs the fail-or-cancel event.
        if (requestCode == 68) {

            if (resultCode == RESULT_OK) {
                AnalyticsTracker.getInstance().trackEventSimple(this, "share.image.success");
            } else {
                AnalyticsTracker.getInstance().trackEventSimple(this, "share.image.failorcancel");
            }
        }
    }

    @Override
    public String getScreenName() {
        return "Hotel detail gallery";
    }
}
