/*
 * Builds the rows of an expandable country list for a RecyclerView that must be a
 * MarketListRecyclerView. Position 0 is a share banner when bannerShown is set, and every other
 * position maps to a country through getCountry. Expansion is a shared handshake: a row's click
 * stores the row in selectedHolder and asks the recycler view to expand it, while onItemExpanded
 * and onItemCollapsed, called from outside, show and hide that row's cities and clear the offers.
 * A city tap goes to the city listener, whose answer comes back through setOffers and appears as a
 * button on the same row.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.model.crate.country.CityCrate;
import com.obterio.app.model.crate.country.CountriesCrate;
import com.obterio.app.model.crate.country.CountryCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.ui.classes.SharingBannerView;
import com.obterio.app.ui.classes.recycler_view.MarketListRecyclerView;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.util.GeneralUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Countries of the market list, after an optional share banner row. Each country row shows its
 * cover and name; a tap expands it through MarketListRecyclerView. The expanded row lists the
 * country's active cities for the city listener, and once offers for the picked city are set it
 * offers them to the offer listener.
 */
public class MarketListAdapter extends BaseRecyclerAdapter {
    /**
     * View types; the banner type exists only while bannerShown is true.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_COUNTRY = 1;

    public interface OnCityChangeListener {
        void onCityChanged(CityCrate city);
    }

    public interface OnOfferClickListener {
        void onOfferClick(OffersCrate offers);
    }

    private final String screenName;
    /**
     * Only y is read: it is the height of every row, the banner included, and of the name text.
     */
    private final Point listSize;
    /**
     * Only y is read, as the height of the cover and blur images.
     */
    private final Point imageSize;
    private CountriesCrate countries;
    private boolean bannerShown;
    private OnCityChangeListener cityChangeListener;
    private OnOfferClickListener offerClickListener;
    /**
     * Set in onAttachedToRecyclerView; the row click reads it, so the adapter must be attached
     * before any row is tapped.
     */
    private MarketListRecyclerView recyclerView;
    /**
     * The row being expanded, or expanded, and its position; null when every row is collapsed.
     */
    private CountryViewHolder selectedHolder;
    /**
     * Cleared on every expand and collapse, so the offers button only acts on offers set since the
     * row last opened.
     */
    private OffersCrate offers;

    /**
     * Rows are listSize high with listSize.y text, and their images imageSize high for the
     * parallax.
     */
    public MarketListAdapter(Context context, String screenName, CountriesCrate countries, Point screenSize, Point listSize, Point imageSize, boolean bannerShown) {
        super(context);
        this.screenName = screenName;
        // Kept as given; getItemCount accepts a null crate or a null country list and counts zero.
        this.countries = countries;
        this.listSize = listSize;
        this.imageSize = imageSize;
        this.bannerShown = bannerShown;
    }

    public void setCityChangeListener(OnCityChangeListener listener) {
        cityChangeListener = listener;
    }

    public void setOfferClickListener(OnOfferClickListener listener) {
        offerClickListener = listener;
    }

    /**
     * Does not notify the list, so a following setCountries or another refresh has to redraw the
     * rows.
     */
    public void setBannerShown(boolean bannerShown) {
        this.bannerShown = bannerShown;
    }

    public CountriesCrate getCountries() {
        return countries;
    }

    /**
     * Replaces the whole list and rebinds every row, which hides the cities and offers of the
     * visible rows in onBindViewHolder.
     */
    public void setCountries(CountriesCrate countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    /**
     * Skips the banner row: with a banner, position 1 is country 0.
     */
    public CountryCrate getCountry(int position) {
        // Example: with a banner and 3 countries, positions 1 to 3 give countries 0 to 2; position
        // 0 must not be passed with a banner, since it gives index -1.
        return countries.countries.get(bannerShown ? position - 1 : position);
    }

    @Override
    public void onAttachedToRecyclerView(android.support.v7.widget.RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast fails with a ClassCastException on any other RecyclerView type.
        this.recyclerView = (MarketListRecyclerView) recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        return (bannerShown && position == 0) ? TYPE_BANNER : TYPE_COUNTRY;
    }

    @Override
    public int getItemCount() {
        int count = (countries != null && countries.countries != null) ? countries.countries.size() : 0;
        // Example: 4 countries and a banner give 5 rows; no countries and a banner give 1, the
        // banner alone.
        return bannerShown ? count + 1 : count;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            SharingBannerView banner = new SharingBannerView(getContext());
            // The banner is as high as a country row, listSize.y.
            banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listSize.y));
            banner.setScreenName(screenName);
            // The banner invites friends: it opens the share section of the main screen.
            banner.setOnBannerClickListener(new SharingBannerView.BannerClickListener() {
                @Override
                public void onClick(View v) {
                    // getContext() must be an Activity here for the cast to hold.
                    new MainIntent(getContext()).startShowingShare((Activity) getContext());
                }
            });
            return new BannerViewHolder(banner);
        }
        View view = getLayoutInflater().inflate(R.layout.market_list_item, parent, false);
        DebugAssert.assertNotNull(view);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof CountryViewHolder) {
            CountryViewHolder countryHolder = (CountryViewHolder) holder;
            CountryCrate country = getCountry(position);

            ViewSizer.setHeight(countryHolder.itemView, listSize.y);
            ViewSizer.setHeight(countryHolder.image, imageSize.y);
            ViewSizer.setHeight(countryHolder.blur, imageSize.y);
            ViewSizer.setHeight(countryHolder.name, listSize.y);
            countryHolder.name.setText(country.country_name);
            ImageLoader.getInstance().displayImage(country.cover_image_url, countryHolder.image, ObteRioApplication.getImageOptionsPrimary());
            // A recycled holder may come from the expanded row, so the cities and offers are
            // hidden on each bind and shown again only by onItemExpanded and setOffers.
            countryHolder.cityContainer.setVisibility(View.GONE);
            countryHolder.offersButton.setVisibility(View.GONE);
            countryHolder.bindCities(country);
        }
    }

    /**
     * Called as the tapped row starts to grow: it shows the cities of that row.
     */
    public void onItemExpanded() {
        // Old offers are dropped so the offers button cannot hand a previous city's results to the
        // listener.
        offers = null;
        if (selectedHolder != null) {
            // The button stays hidden until setOffers arrives for this opening.
            selectedHolder.offersButton.setVisibility(View.GONE);
            selectedHolder.cityContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing selectedHolder re-enables row taps, which the click handler allows only while it is
     * null.
     */
    public void onItemCollapsed() {
        offers = null;
        if (selectedHolder != null) {
            selectedHolder.cityContainer.setVisibility(View.GONE);
            selectedHolder = null;
        }
    }

    /**
     * The offers found for the picked city; the expanded row offers them with their count.
     */
    public void setOffers(OffersCrate offers) {
        // Stored even when no row is open, but onItemExpanded clears it, so offers only reach a
        // row that is already open.
        this.offers = offers;
        if (selectedHolder != null) {
            // Example: 12 offers show as 12 followed by the search_title_hotels string; offers and
            // offers.items must be non-null.
            selectedHolder.offersButton.setText(offers.items.size() + " " + getResources().getString(R.string.search_title_hotels));
            selectedHolder.offersButton.setVisibility(View.VISIBLE);
        }
    }

    static class BannerViewHolder extends BaseViewHolder {
        BannerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Non-static so that it can reach the adapter's selectedHolder, recyclerView, listeners and
     * offers.
     */
    class CountryViewHolder extends BaseViewHolder {
        final ImageView image;
        final ImageView blur;
        final TextView name;
        final View cityContainer;
        final ViewGroup cities;
        final Button offersButton;

        CountryViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.market_list_item_img);
            blur = (ImageView) itemView.findViewById(R.id.market_list_item_blur_img);
            name = (TextView) itemView.findViewById(R.id.market_list_item_txt);
            cityContainer = itemView.findViewById(R.id.market_list_item_city_container);
            cities = (ViewGroup) itemView.findViewById(R.id.market_list_item_cities);
            offersButton = (Button) itemView.findViewById(R.id.market_list_item_offers_btn);
            GeneralUtils.applyBoldFontTextView(name);
            GeneralUtils.applyFontButton(offersButton);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a collapsed row expands it; the expanded row takes taps on its
                    // cities and offers only.
                    if (selectedHolder == null && !recyclerView.isExpanded()) {
                        // Set before expandItem so that onItemExpanded, when it comes, finds this
                        // row.
                        selectedHolder = CountryViewHolder.this;
                        // getAdapterPosition is read at tap time, so it is the row's current
                        // position even after the list has shifted.
                        recyclerView.expandItem(itemView, getAdapterPosition());
                    }
                }
            });
            offersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before setOffers, or after a collapse has cleared the offers, do
                    // nothing.
                    if (offerClickListener != null && offers != null) {
                        offerClickListener.onOfferClick(offers);
                    }
                }
            });
        }

        /**
         * One line per active city of the country; a tap hands that city to the city listener.
         */
        void bindCities(CountryCrate country) {
            // Cleared first because the holder is reused for other countries; without this, city
            // lines would pile up.
            cities.removeAllViews();
            // A country without a city list keeps an empty container.
            if (country.cities == null) {
                return;
            }
            for (final CityCrate city : country.cities) {
                // Inactive cities get no line, so a country with only inactive cities shows none.
                if (!city.active_flag) {
                    continue;
                }
                TextView cityView = new TextView(getContext());
                cityView.setText(city.city_name);
                cityView.setTextColor(getResources().getColor(R.color.white));
                // Text is 18 sp, with 12 pixels of padding above and below, since setPadding takes
                // raw pixels.
                cityView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                cityView.setPadding(0, 12, 0, 12);
                GeneralUtils.applyFontTextView(cityView);
                cityView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cityChangeListener != null) {
                            // The listener is read at tap time, so a listener set after binding
                            // still receives the tap.
                            cityChangeListener.onCityChanged(city);
                        }
                    }
                });
                cities.addView(cityView);
            }
        }
    }
}
