/*
 * Drives a hotel search result list with up to three kinds of row: an optional banner at position
 * 0, one row per offer, and a last row. That last row is either a load-more indicator or a plain
 * footer. updateOffers stores the offers and filter settings, decides through updateBanner whether
 * a banner row exists, and refreshes the list, while showLoadMore and hideLoadMore switch the last
 * row. Positions map to offers by subtracting one when a banner is present. Stable ids come from
 * hotel ids, or from negated type codes for the other rows. Taps go to the OnHotelClickListener
 * given at construction.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.R;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.offer.BannerCrate;
import com.obterio.app.model.crate.offer.FacilityCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OffersCrate;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.optimizely.OptimizelyTracker;
import com.obterio.app.ui.classes.HotelListItemHotel;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.optimizely.CodeBlocks.CodeBranch;
import com.optimizely.CodeBlocks.DefaultCodeBranch;

import java.util.ArrayList;
import java.util.List;

public class HotelListAdapter extends BaseRecyclerAdapter {
    /**
     * Type codes are kept as long. getItemViewType and the switch in getItemId cast them to int,
     * and getItemId negates them into the row ids -2, -3 and -4.
     */
    private static final long TYPE_OFFER = 1;
    private static final long TYPE_LOAD_MORE = 2;
    private static final long TYPE_FOOTER = 3;
    private static final long TYPE_BANNER = 4;

    private final ImageLoader imageLoader;
    private final DisplayImageOptions displayOptions;
    /**
     * Pixel sizes of an offer row and of the banner image; the banner URL is requested at
     * bannerSize.
     */
    private final Point hotelSize;
    private final Point bannerSize;
    /**
     * Called without a null check on offer and banner taps, so a listener must be supplied.
     */
    private final OnHotelClickListener clickListener;

    private OffersCrate offers;
    private BannerCrate banner;
    private FiltersConfigurationCrate filters;
    /**
     * hasBanner is set only through updateBanner and showBanner; showLoadMore decides the type of
     * the last row.
     */
    private boolean hasBanner;
    private boolean showLoadMore;

    public interface OnHotelClickListener {
        public void onOfferClick(View view, OfferCrate offer);

        public void onBannerClick(View view, String url);
    }

    public HotelListAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions displayOptions, Point hotelSize, Point bannerSize, OnHotelClickListener clickListener) {
        super(context);
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.hotelSize = hotelSize;
        this.bannerSize = bannerSize;
        this.clickListener = clickListener;

        // With stable ids, RecyclerView can match rows to holders by id across
        // notifyDataSetChanged instead of treating every row as new.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a banner and 3 offers: position 0 is the banner, 1 to 3 are offers, and 4
        // is load-more or footer. Without a banner, 0 to 2 are offers and 3 is the last row.
        if (hasBanner && position == 0) {
            return (int) TYPE_BANNER;
        }

        // The last position is never an offer; with no offers and no banner, position 0 is this
        // row.
        if (position == getItemCount() - 1) {
            return (int) (showLoadMore ? TYPE_LOAD_MORE : TYPE_FOOTER);
        }

        return (int) TYPE_OFFER;
    }

    @Override
    public long getItemId(int position) {
        // Offer rows use their hotel id, so a hotel keeps its id when it moves. Load-more and
        // footer get different fixed ids, so switching between them counts as a change of row.
        long offerId;
        switch (getItemViewType(position)) {
            case (int) TYPE_OFFER:
                offerId = getOffer(position).hotel.hotel_id;
                break;

            case (int) TYPE_LOAD_MORE:
                offerId = -TYPE_LOAD_MORE;
                break;

            case (int) TYPE_FOOTER:
                offerId = -TYPE_FOOTER;
                break;

            case (int) TYPE_BANNER:
                offerId = -TYPE_BANNER;
                break;

            default:
                // No type above reaches this case; if one did, DebugAssert.fail flags it and -1 is
                // returned.
                DebugAssert.fail();
                offerId = -1;
                break;
        }

        return offerId;
    }

    @Override
    public int getItemCount() {
        // Example: 10 offers with a banner give 10 + 1 + 1 = 12 rows. Null offers or null items
        // count as zero offers.
        int count = (offers != null && offers.items != null ? offers.items.size() : 0) + 1; // +1 for footer
        if (hasBanner) {
            count++;
        }
        return count;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int type) {
        BaseViewHolder viewHolder = null;
        // The int type widens to long for these comparisons. Offer rows are HotelListItemHotel
        // views, set up once with the row size and the image loader.
        if (type == TYPE_OFFER) {
            HotelListItemHotel view = (HotelListItemHotel) getLayoutInflater().inflate(R.layout.hotel_list_item_hotel, parent, false);
            DebugAssert.assertNotNull(view);
            view.bindViews(hotelSize, imageLoader, displayOptions);
            viewHolder = new HotelViewHolder(view);
        } else if (type == TYPE_LOAD_MORE) {
            ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.hotel_list_item_load_more, parent, false);
            viewHolder = new LoadMoreViewHolder(view);
        } else if (type == TYPE_FOOTER) {
            View view = getLayoutInflater().inflate(R.layout.hotel_list_item_footer, parent, false);
            DebugAssert.assertNotNull(view);
            viewHolder = new FooterViewHolder(view);
        } else if (type == TYPE_BANNER) {
            final View bannerView = getLayoutInflater().inflate(R.layout.hotel_list_item_top_banner, parent, false);
            DebugAssert.assertNotNull(bannerView);
            final ImageView bannerImageView = (ImageView) bannerView.findViewById(R.id.hotel_list_item_banner_img);
            final View overlay = bannerView.findViewById(R.id.hotel_list_item_banner_overlay_container);
            final ProgressBar progressBar = (ProgressBar) bannerView.findViewById(R.id.hotel_list_item_banner_pb);

            // The banner image height is fixed to bannerSize.y when the holder is created.
            ViewSizer.setHeight(bannerImageView, bannerSize.y);

            // The handler reads the banner field at tap time, so it follows whichever banner
            // updateBanner chose last.
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (banner != null) {
                        clickListener.onBannerClick(bannerView, banner.url);
                    } else {
                        DebugAssert.fail();
                    }
                }
            });

            viewHolder = new BannerViewHolder(bannerView, bannerImageView, progressBar);
        } else {
            // Any other type reaches DebugAssert.fail and leaves the returned holder null.
            DebugAssert.fail();
        }

        return viewHolder;
    }

    public void bindHolder(final BaseViewHolder holder, int position) {
        // Dispatch is on the holder class, which createHolder chose from the view type.
        if (holder instanceof HotelViewHolder) {
            HotelViewHolder hotelHolder = (HotelViewHolder) holder;
            HotelListItemHotel view = (HotelListItemHotel) hotelHolder.itemView;
            OfferCrate offer = getOffer(position);

            // Holders start with offer id "-1", so the first bind fills every field. Later binds
            // skip image, stars, name and rating when the offer is unchanged. An offer without a
            // room is bound every time.
            RoomTypeInfoCrate room = offer.getRoomCrate();
            if (room == null || !hotelHolder.getOfferId().equals(room.offerId)) {
                hotelHolder.setOfferId(room != null ? room.offerId : "-1");
                // rebind
                view.setImage(offer.photos.getThumbnailCover());
                view.setHotelStar(offer.hotel.star_count);
                view.setHotelName(offer.hotel.name);

                if (offer.hotel.isRatingAvailable()) {
                    view.setRating(offer.hotel.getRatingDisplay());
                    view.setRatingVisible(true);
                } else {
                    view.setRatingVisible(false);
                }
            }
            // Facilities are recomputed on every bind, keeping only those with active_flag set; an
            // empty list is passed when none are available.
            final List<FacilityCrate> shownFacilities = new ArrayList<>();
            if (offer.isFacilitiesAvailable()) {
                for (FacilityCrate crate : offer.facilities) {
                    if (crate.active_flag) {
                        shownFacilities.add(crate);
                    }
                }
            }

            view.setFacilities(shownFacilities);

            // getRoomTypeInfo returns the same room crate read above, looked up again through the
            // position.
            RoomTypeInfoCrate roomInfo = getRoomTypeInfo(position);
            // The last-minute badge and its discount show only when the room asks for them.
            // Otherwise the badge is hidden, which also clears state left on a recycled holder.
            if (roomInfo != null && roomInfo.shouldShowLastMinuteDeal()) {
                view.setLastMinuteDealVisible(true);
                view.setLastMinuteDealDiscount(roomInfo.getDiscountPercentage());
            } else {
                view.setLastMinuteDealVisible(false);
            }

            if (roomInfo != null) {
                view.setPrice(roomInfo.getTotalPriceDisplay());
                view.setStrikePrice(roomInfo.getBarPriceDisplay());
            } else {
                // Without room info there is no price: the event is logged and flushed, the strike
                // price is hidden, and an unavailable-for-dates message fills the price field.
                AppLog.logMessage("HotelListAdapter", "cannot get price!");
                AppLog.flush();

                view.setStrikePriceVisible(false);
                view.setPrice(getResources().getText(R.string.alert_offer_unavailable_for_selected_dates));
                view.setStrikePrice(null);
            }


            // filters comes from updateOffers and must be non-null by the time rows are bound. The
            // guest count is read from the SearchPreferences singleton.
            view.setNightsAndRooms(SearchPreferences.getInstance().getGuestCount(), filters.roomCnt);

            // Distance shows only for a positive distance in a near-me search; otherwise an empty
            // string clears it.
            if (offer.location.distance > 0 && filters.isNearMe) {
                view.setDistance(offer.location.getDistanceDisplay(getContext()));
            } else {
                view.setDistance("");
            }

        } else if (holder instanceof LoadMoreViewHolder) {
            // nothing to bind here
        } else if (holder instanceof FooterViewHolder) {
            // nothing to bind here
        } else if (holder instanceof BannerViewHolder) {
            final ImageView bannerImage = ((BannerViewHolder) holder).bannerImage;
            String url = banner.image;
            // The image view's tag stores the URL last requested for it, so rebinding the same
            // banner skips reloading.
            if (!GeneralUtils.equalsNullSafe(url, (CharSequence) bannerImage.getTag())) {
                bannerImage.setTag(url);
                // The progress bar is shown when loading starts and hidden on completion or
                // cancellation.
                ImageLoader.getInstance().displayImage(UiHelper.withPointSize(url, bannerSize), bannerImage, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ((BannerViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ((BannerViewHolder) holder).progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ((BannerViewHolder) holder).progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Turns an adapter position into an index in offers.items by removing the banner row. Example:
     * with a banner, position 1 maps to index 0.
     */
    private OfferCrate getOffer(int position) {
        if (hasBanner) {
            position -= 1;
        }
        return getOffers().items.get(position);
    }

    private RoomTypeInfoCrate getRoomTypeInfo(int position) {
        return getOffer(position).getRoomCrate();
    }

    public OffersCrate getOffers() {
        return offers;
    }

    /**
     * Filters and offers are replaced together, and the banner is re-derived before the refresh,
     * so the row count and positions agree when RecyclerView asks for them.
     */
    public void updateOffers(OffersCrate offers, FiltersConfigurationCrate conf) {
        filters = conf;
        this.offers = offers;
        updateBanner();
        notifyDataSetChanged();
    }

    private void updateBanner() {
        // Reset first, so a banner from an earlier result set disappears unless this one
        // qualifies.
        hasBanner = false;
        // A banner is considered only when there is at least one offer to show below it.
        if (getOffers() != null && getOffers().banner != null && getOffers().items != null && getOffers().items.size() != 0) {
            if (getOffers().banner.isWeekendGetawayBannersAvailable()) {
                // The Optimizely experiment runs one branch. The default branch shows the default
                // banner if there is one, and BannerA to BannerD show weekend getaway variants A
                // to D.
                OptimizelyTracker.OptimizelyExperiments.weekendBannerExperiment.execute(new DefaultCodeBranch() {
                        @Override
                        public void execute() {
                            if (getOffers().banner.isDefaultBannerAvailable()) {
                                showBanner(getOffers().banner._default);
                            }
                        }
                    },
                    new CodeBranch("BannerA") {
                        @Override
                        public void execute() {
                            showBanner(getOffers().banner.weekend_getaway.variantA);
                        }
                    },
                    new CodeBranch("BannerB") {
                        @Override
                        public void execute() {
                            showBanner(getOffers().banner.weekend_getaway.variantB);
                        }
                    },
                    new CodeBranch("BannerC") {
                        @Override
                        public void execute() {
                            showBanner(getOffers().banner.weekend_getaway.variantC);
                        }
                    },
                    new CodeBranch("BannerD") {
                        @Override
                        public void execute() {
                            showBanner(getOffers().banner.weekend_getaway.variantD);
                        }
                    });
            } else if (getOffers().banner.isDefaultBannerAvailable()) {
                // A NullPointerException here is sent to analytics and flagged with
                // DebugAssert.fail. hasBanner stays false because showBanner sets it only after
                // isValid succeeds.
                try {
                    showBanner(getOffers().banner._default);

                } catch (NullPointerException e) {
                    AnalyticsTracker.getInstance().logError(e);
                    DebugAssert.fail();
                }
            }
        }
    }

    /**
     * Only a valid banner turns the banner row on; an invalid one leaves hasBanner false and the
     * banner field unchanged.
     */
    private void showBanner(BannerCrate showBanner) {
        if (showBanner.isValid()) {
            hasBanner = true;
            this.banner = showBanner;
        }
    }

    /**
     * Both toggles refresh the whole list, and the last row's stable id switches between -2 and
     * -3.
     */
    public void hideLoadMore() {
        showLoadMore = false;
        notifyDataSetChanged();
    }

    public void showLoadMore() {
        showLoadMore = true;
        notifyDataSetChanged();
    }


    private class HotelViewHolder extends BaseViewHolder {
        private String offerId;

        public HotelViewHolder(final View view) {
            super(view);
            offerId = "-1";
            ((HotelListItemHotel) view).setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is -1, RecyclerView.NO_POSITION, while the row is being
                    // removed or its position is not yet known, and taps are ignored then.
                    // Otherwise the offer is looked up at click time from the current position, so
                    // the banner offset applies.
                    if (getAdapterPosition() != -1) {
                        clickListener.onOfferClick(view, getOffer(getAdapterPosition()));
                    }
                }
            });
        }

        public void setOfferId(String offerId) {
            this.offerId = offerId;
        }

        public String getOfferId() {
            return offerId;
        }
    }

    /**
     * The banner image and its progress bar are exposed for bindHolder and its load listener.
     */
    private class BannerViewHolder extends BaseViewHolder {
        public ImageView bannerImage;
        public ProgressBar progressBar;

        public BannerViewHolder(View view, ImageView image, ProgressBar progressBar) {
            super(view);
            bannerImage = image;
            this.progressBar = progressBar;
        }
    }

    private class LoadMoreViewHolder extends BaseViewHolder {
        public LoadMoreViewHolder(View view) {
            super(view);
        }
    }

    private class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
