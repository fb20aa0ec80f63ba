/*
 * A map card for one hotel showing a photo, name, struck-through and current prices, a saving
 * badge, a last-minute label, a star row, a rating and a loading overlay. The constructor only
 * inflates the layout. bind must run before any setter, because it looks up every child view and
 * stores the image loader that setImage uses. In the layout editor preview, bind runs with no
 * loader. The setters change only text, visibility or the photo, so they can be called again to
 * rebind a reused card.
 */
package com.obterio.app.ui.classes;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.offer.PhotoCrate;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MapItemHotel extends LinearLayout {

    private ImageLoader imageLoader;
    
    private TextView nameView;
    private TextView strikePriceView;
    private TextView priceView;
    private TextView discountBadgeView;
    private TextView ratingWordView;
    private TextView ratingNumberView;
    private TextView lastMinuteDealView;
    private ViewGroup starContainer;
    private ViewGroup ratingContainer;
    private ImageView photoView;

    private LinearLayout savingBadgeContainer;
    private View progressBar;
    private View progressCurtain;

    private LinearLayout clickOverlay;

    public MapItemHotel(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public MapItemHotel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MapItemHotel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedValue mapScaleRatio = new TypedValue();
        getResources().getValue(R.dimen.hotel_list_map_scale_ratio, mapScaleRatio, true);
        inflate(context, R.layout.component_map_item_hotel, this);

        if (isInEditMode()) {
            // In the preview the views are bound and styled without an image loader, so setImage
            // can't be used there.
            this.bind(new Point(800, 200), null, null);
        }
    }

    public void bind(Point point, ImageLoader imageLoader, DisplayImageOptions options) {
        this.imageLoader = imageLoader;

        // Touches are taken by the card. Click handling is attached to clickOverlay through
        // setListener.
        this.setClickable(true);


        progressBar = findViewById(R.id.map_item_hotel_progressbar);
        progressCurtain = findViewById(R.id.map_item_hotel_progressbar_curtain);
        photoView = (ImageView) findViewById(R.id.map_item_hotel_photo_img);
        nameView = (TextView) findViewById(R.id.map_item_hotel_name_txt);
        strikePriceView = (TextView) findViewById(R.id.map_item_hotel_strike_through_price_txt);
        // OR-ing the strike-through flag gives the same result if bind runs twice.
        strikePriceView.setPaintFlags(strikePriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        discountBadgeView = (TextView) findViewById(R.id.hotel_map_item_hotel_saving_badge);
        savingBadgeContainer = (LinearLayout) findViewById(R.id.hotel_map_item_hotel_saving_badge_container);
        lastMinuteDealView = (TextView) findViewById(R.id.map_item_last_minute_deal);
        priceView = (TextView) findViewById(R.id.map_item_hotel_price_txt);
        starContainer = (ViewGroup) findViewById(R.id.map_item_hotel_star_container);
        ratingContainer = (ViewGroup) findViewById(R.id.map_item_hotel_rating_container);
        ratingWordView = (TextView) findViewById(R.id.map_item_hotel_rating_word_txt);
        ratingNumberView  = (TextView) findViewById(R.id.map_item_hotel_rating_number_txt);
        clickOverlay = (LinearLayout) findViewById(R.id.map_item_hotel_click_overlay);


        DebugAssert.assertNotNull(photoView);
        DebugAssert.assertNotNull(nameView);
        DebugAssert.assertNotNull(strikePriceView);
        DebugAssert.assertNotNull(priceView);
        DebugAssert.assertNotNull(starContainer);
        DebugAssert.assertNotNull(ratingContainer);
        DebugAssert.assertNotNull(ratingWordView);
        DebugAssert.assertNotNull(ratingNumberView);
        DebugAssert.assertNotNull(lastMinuteDealView);
        DebugAssert.assertNotNull(clickOverlay);
        DebugAssert.assertNotNull(progressBar);
        DebugAssert.assertNotNull(progressCurtain);


        // Fonts are applied here once; the setters below change only text, not fonts.
        GeneralUtils.applyFontTextView(nameView);
        GeneralUtils.applyFontTextView(strikePriceView);
        GeneralUtils.applyFontTextView(discountBadgeView);
        GeneralUtils.applyFontTextView(lastMinuteDealView);
        GeneralUtils.applyFontTextView(ratingWordView);
        GeneralUtils.applyFontTextView(ratingNumberView);
        GeneralUtils.applyBoldFontTextView(priceView);

    }

    public void setProgressbarStatus(boolean visible) {
        // The bar and the curtain behind it always switch visibility together.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        progressCurtain.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(OnClickListener listener) {
        // The listener goes on the overlay, not on the card itself.
        clickOverlay.setOnClickListener(listener);
    }

    public void setImage(PhotoCrate photo) {
        // A null photo leaves the previous image in place. Loading uses the loader from bind,
        // shows the placeholder until done, and requests the URL converted by UiHelper.toWebpUrl.
        if (photo != null) {
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
            optionsBuilder.showImageOnLoading(R.drawable.map_item_hotel_image_holder);
            imageLoader.displayImage(UiHelper.toWebpUrl(getContext(), photo.photo_url), photoView, optionsBuilder.build());
        }
    }

    public void setHotelName(CharSequence name) {
        nameView.setText(name);
    }

    public void setStrikePrice(CharSequence price) {
        strikePriceView.setText(price);
    }

    public void setStrikePriceVisible(boolean visible) {
        strikePriceView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPrice(CharSequence price) {
        priceView.setText(price);
    }

    public void setPrice(int resource) {
        priceView.setText(resource);
    }
    
    public void setDiscountBadge(CharSequence discount) {
        // A discount of "20%" shows as "20% Saving".
        discountBadgeView.setText(String.format("%s Saving", discount));
    }

    public void setLastMinuteDealVisible(boolean visible) {
        lastMinuteDealView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLastMinuteDealLabelDiscount(int discount) {
        // For example, 30 with a label of "Deal" gives "-30% DEAL". The doubled %% prints a
        // literal percent sign.
        lastMinuteDealView.setText(String.format("-%s%% %s", discount, getResources().getString(R.string.label_text_last_minute_deal).toUpperCase()));
    }

    /**
     * starContainer must have at least five children, one star each. For example, stars = 3 shows
     * children 0 to 2 and hides 3 and 4. Zero or less hides every star but keeps the container
     * visible, and more than 5 shows all five.
     */
    public void setHotelStar(int stars) {
        starContainer.setVisibility(View.VISIBLE);
        for (int i=1; i<=5; i++) {
            View star = starContainer.getChildAt(i-1);
            if (i <= stars) {
                star.setVisibility(View.VISIBLE);
            } else {
                star.setVisibility(View.GONE);
            }
        }
    }
    
    public void setRating(double rating) {
        // The "0.0" pattern always prints one decimal place, so 8 shows as "8.0".
        ratingNumberView.setText(UiHelper.formatWithPattern(rating, "0.0"));
    }

    public void setRatingVisible(boolean visible) {
        ratingContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


}
