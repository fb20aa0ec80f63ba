/*
 * Builds one hotel card for a result list. The constructors inflate the card layout into this
 * LinearLayout. bindViews must then be called to look up the child views, keep the image loader
 * and options, apply fonts and hide every star. After that, the setters fill single fields: texts,
 * visibilities, star count, rating, facility icons loaded by URL, and the photo through the kept
 * loader. Clicks are routed to the card view inside the layout through setListener, while
 * setOnClickListener on this view drops its listener. In the layout editor, init calls bindViews
 * itself without a loader.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.FacilityCrate;
import com.obterio.app.model.crate.offer.PhotoCrate;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util2.ImageQualityHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotelListItemHotel extends LinearLayout {

    /**
     * Child views are found by bindViews and stay null until it runs, so the setters that use them
     * require bindViews first.
     */
    private ImageView photoImage;
    private TextView nameText;
    private TextView strikePriceText;
    private TextView priceText;
    private TextView savingBadgeText;
    private TextView lastMinuteDealText;
    private LinearLayout savingBadgeContainer;
    private TextView discountBannerText;
    private TextView ratingWordText;
    private TextView ratingNumberText;
    private ViewGroup starContainer;
    private LinearLayout facilitiesContainer;
    private TextView distanceText;
    private LinearLayout roomNightLayout;
    private TextView nightText;
    private TextView roomText;

    /**
     * Stored by bindViews and used only by setImage, so a non-null photo must not be set before
     * bindViews has supplied a loader.
     */
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    public HotelListItemHotel(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HotelListItemHotel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HotelListItemHotel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the card layout as children of this view; outside the layout editor the fields stay
     * unbound until the owner calls bindViews.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.hotel_list_map_scale_ratio, typedValue, true);

        inflate(context, R.layout.component_hotel_list_item_hotel, this);

        if (isInEditMode()) {
            // The editor preview has no image loader, so nulls are stored, but the views are still
            // bound so the preview shows the card layout.
            bindViews(new Point(800, 200), null, null);
        }
    }


    /**
     * Caches the child views, keeps the loader pair for setImage, applies the regular font to most
     * texts and bold to the price, and starts with no stars shown; call it after construction and
     * before the setters.
     */
    public void bindViews(Point previewSize,
                          ImageLoader imageLoader,
                          DisplayImageOptions displayOptions) {

        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;

        setClickable(true);

        photoImage = (ImageView) findViewById(R.id.hotel_list_item_hotel_photo_img);

        nameText = (TextView) findViewById(R.id.hotel_list_item_hotel_name_txt);

        strikePriceText = (TextView) findViewById(R.id.hotel_list_item_hotel_strike_through_price_txt);
        // OR-ing the flag keeps the existing paint flags and adds a line through the old price.
        strikePriceText.setPaintFlags(strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        priceText = (TextView) findViewById(R.id.hotel_list_item_hotel_price_txt);

        savingBadgeText = (TextView) findViewById(R.id.hotel_list_item_hotel_saving_badge);
        savingBadgeContainer = (LinearLayout) findViewById(R.id.hotel_list_item_hotel_saving_badge_container);


        lastMinuteDealText = (TextView) findViewById(R.id.hotel_list_item_last_minute_deal);

        starContainer = (ViewGroup) findViewById(R.id.hotel_list_item_hotel_star_container);

        discountBannerText = (TextView) findViewById(R.id.hotel_list_item_hotel_discount_banner_txt);

        ratingWordText = (TextView) findViewById(R.id.hotel_list_item_hotel_rating_word_txt);
        ratingNumberText = (TextView) findViewById(R.id.hotel_list_item_hotel_rating_number_txt);

        facilitiesContainer = (LinearLayout) findViewById(R.id.hotel_list_item_hotel_facilities_icons_container);

        distanceText = (TextView) findViewById(R.id.hotel_list_item_hotel_distance);

        roomNightLayout = (LinearLayout) findViewById(R.id.hotel_list_item_hotel_room_night_layout);

        // These are searched inside roomNightLayout; if that layout is not found, these lines
        // throw before the assertions below are reached.
        nightText = (TextView) roomNightLayout.findViewById(R.id.date_room_night_item_night_txt);
        roomText = (TextView) roomNightLayout.findViewById(R.id.date_room_night_item_room_txt);

        //debug assertions
        DebugAssert.assertNotNull(photoImage);
        DebugAssert.assertNotNull(nameText);
        DebugAssert.assertNotNull(strikePriceText);
        DebugAssert.assertNotNull(priceText);
        DebugAssert.assertNotNull(starContainer);
        DebugAssert.assertNotNull(discountBannerText);
        DebugAssert.assertNotNull(ratingWordText);
        DebugAssert.assertNotNull(ratingNumberText);
        DebugAssert.assertNotNull(facilitiesContainer);
        DebugAssert.assertNotNull(distanceText);
        DebugAssert.assertNotNull(roomNightLayout);
        DebugAssert.assertNotNull(nightText);
        DebugAssert.assertNotNull(roomText);

        //fonts:
        GeneralUtils.applyFontTextView(nameText);
        GeneralUtils.applyFontTextView(strikePriceText);
        GeneralUtils.applyFontTextView(savingBadgeText);
        GeneralUtils.applyFontTextView(lastMinuteDealText);
        GeneralUtils.applyFontTextView(discountBannerText);
        GeneralUtils.applyFontTextView(ratingWordText);
        GeneralUtils.applyFontTextView(ratingNumberText);
        GeneralUtils.applyFontTextView(distanceText);
        GeneralUtils.applyFontTextView(nightText);
        GeneralUtils.applyFontTextView(roomText);

        GeneralUtils.applyBoldFontTextView(priceText);

        // Stars start hidden, and setHotelStar later shows the first starCount of them.
        for (int i = 0; i < starContainer.getChildCount(); i++) {
            starContainer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Marked deprecated so callers get a warning, and any listener passed here is discarded.
     */
    @Override
    @Deprecated
    public void setOnClickListener(OnClickListener listener) {
        //clicks are handled by the card view, see setListener
    }

    /**
     * Looks the card view up on each call instead of using a cached field, so it works once the
     * layout is inflated, even before bindViews.
     */
    public void setListener(View.OnClickListener listener) {
        CardView listItemCardView = (CardView) this.findViewById(R.id.hotel_list_cardview);
        listItemCardView.setOnClickListener(listener);
    }

    /**
     * A photo URL is rewritten by UiHelper.toWebpUrl and handed to the loader stored by bindViews;
     * a null photo clears the image so the card shows no earlier picture.
     */
    public void setImage(PhotoCrate photoCrate) {
        if (photoCrate != null) {
            final String photoUrl = UiHelper.toWebpUrl(getContext(), photoCrate.photo_url);
            imageLoader.displayImage(photoUrl, photoImage, displayOptions);
        } else {
            photoImage.setImageDrawable(null);
        }
    }

    public void setHotelName(CharSequence hotelName) {
        nameText.setText(hotelName);
    }

    public void setStrikePrice(CharSequence strikePriceValue) {
        strikePriceText.setText(strikePriceValue);
    }

    /**
     * GONE also removes the space the old price took, so the layout closes up.
     */
    public void setStrikePriceVisible(boolean visible) {
        strikePriceText.setVisibility(visible ? VISIBLE : View.GONE);
    }

    public void setPrice(CharSequence priceValue) {
        priceText.setText(priceValue);
    }

    public void setPrice(int stringResId) {
        priceText.setText(stringResId);
    }

    public void setDiscountBadge(CharSequence discountValue) {
        // The word is fixed English, not a string resource; for "20%" the badge reads "20%
        // Saving".
        savingBadgeText.setText(String.format("%s Saving", discountValue));
    }

    public void setLastMinuteDealVisible(boolean visible) {
        lastMinuteDealText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLastMinuteDealDiscount(int discountPercent) {
        final String lastMinuteDeal = getResources().getString(R.string.label_text_last_minute_deal);
        // %% gives a literal percent sign and the label is upper-cased in the default locale; for
        // 30 and a label "Last minute deal" the text is "-30% LAST MINUTE DEAL".
        final String formatString = String.format("-%s%% %s", discountPercent, lastMinuteDeal.toUpperCase());
        lastMinuteDealText.setText(formatString);
    }

    public void setNightsAndRooms(int nights, int rooms) {
        // Gravity is set again on every call, aligning the pair to the start and centering it
        // vertically.
        roomNightLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        roomText.setText(String.valueOf(rooms));
        nightText.setText(String.valueOf(nights));
    }

    /**
     * Set hotel's stars
     * @param starCount max stars = 5
     */
    public void setHotelStar(int starCount) {
        // Walks exactly five children and shows child i-1 when i <= starCount: 3 shows the first
        // three and hides the last two, 0 or less hides all, and more than 5 shows all five. The
        // container must have at least five children, or getChildAt returns null here.
        for (int i = 1; i <= 5; ++i) {
            View starImg = starContainer.getChildAt(i - 1);

            if (i <= starCount) {
                starImg.setVisibility(VISIBLE);
            } else {
                starImg.setVisibility(View.GONE);
            }
        }
    }

    public void setDiscountBannerText(CharSequence discountBannerValue) {
        discountBannerText.setText(discountBannerValue);
    }

    public void setRating(double ratingValue) {
        ratingNumberText.setText(UiHelper.formatWithPattern(ratingValue, "0.0"));
    }

    public void setRating(String ratingValue) {
        ratingNumberText.setText(ratingValue);
    }

    /**
     * The rating word and the number are always shown or hidden together.
     */
    public void setRatingVisible(boolean visible) {
        if (visible) {
            ratingWordText.setVisibility(VISIBLE);
            ratingNumberText.setVisibility(VISIBLE);
        } else {
            ratingWordText.setVisibility(View.GONE);
            ratingNumberText.setVisibility(View.GONE);
        }
    }

    public void setFacilities(List<FacilityCrate> facilityValue) {
        // Old icons are removed first so a repeated call replaces the row instead of adding to it;
        // an empty list leaves the row empty, and the list must not be null because the loop
        // iterates it directly.
        if (facilitiesContainer.getChildCount() > 0) {
            facilitiesContainer.removeAllViews();
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (FacilityCrate facilityCrate : facilityValue) {

            // attachToRoot is false so the icon gets the container's layout params but is added
            // explicitly once its image is set up.
            View amenityIcon = inflater.inflate(R.layout.amenity_icon, facilitiesContainer, false);

            DebugAssert.assertNotNull(amenityIcon);

            ImageView amenityIconImage = (ImageView) amenityIcon.findViewById(R.id.amenity_icon_img);

            DebugAssert.assertNotNull(amenityIconImage);

            // Icons use the shared ImageLoader singleton with the application's secondary options,
            // not the loader passed to bindViews, so this path works whatever bindViews received.
            final String amenityIconImageUrl = UiHelper.withQuality(facilityCrate.active_image_url,
                    ImageQualityHelper.highQuality);
            ImageLoader.getInstance().displayImage(amenityIconImageUrl,
                    amenityIconImage, ObteRioApplication.getImageOptionsSecondary());

            //tint the icon with the normal text color
            amenityIconImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.text_normal));
            facilitiesContainer.addView(amenityIcon);
        }
    }

    public void setDistance(String distanceValue) {
        distanceText.setText(distanceValue);
    }
}
