/*
 * Shows a list of bookings as rows with a cover image, stay dates, hotel name, city and country,
 * and a pending-payment label. setBookings replaces the list and refreshes every row.
 * onCreateViewHolder delegates to createHolder, which inflates a row, looks up and styles its
 * views once and stores them in a BookingViewHolder. onBindViewHolder delegates to bindHolder,
 * which fills those views from the booking at that position. Row clicks go to an optional
 * OnBookingClickListener.
 */
package com.obterio.app.ui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.ViewSizer;
import com.obterio.app.util.GeneralUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookingListAdapter extends BaseRecyclerAdapter {

    private List<BookingCrate> bookings;

    /**
     * Size used for each row's image: the full content width and one fifth of the content height.
     */
    private final Point itemSize;

    private OnBookingClickListener clickListener;

    public BookingListAdapter(Context context) {
        super(context);
        final Point size = UiHelper.getContentSizeWithNav(context, false, false, false);
        // Example: a content area of 1080 by 1800 gives an item size of 1080 by 360, so about five
        // rows fit on screen.
        itemSize = new Point(size.x, size.y / 5);
    }

    public void setBookings(List<BookingCrate> bookings) {
        // The list is kept by reference, and notifyDataSetChanged rebinds every visible row.
        this.bookings = bookings;
        notifyDataSetChanged();
    }

    public void setOnBookingClickListener(OnBookingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setBookings is
        // called.
        return bookings != null ? bookings.size() : 0;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.booking_list_hotel_item, parent, false);
        DebugAssert.assertNotNull(view);

        ImageView image = (ImageView) view.findViewById(R.id.booking_list_hotel_item_img);
        TextView date = (TextView) view.findViewById(R.id.booking_list_hotel_item_date_txt);
        TextView name = (TextView) view.findViewById(R.id.booking_list_hotel_item_name_txt);
        TextView location = (TextView) view.findViewById(R.id.booking_list_hotel_item_location_txt);

        View upcomingImage = view.findViewById(R.id.booking_list_hotel_item_upcoming_img);
        View upcomingText = view.findViewById(R.id.booking_list_hotel_item_upcoming_txt);

        TextView pendingPayment = (TextView) view.findViewById(R.id.booking_list_hotel_item_pending_payment_txt);

        DebugAssert.assertNotNull(image);
        DebugAssert.assertNotNull(date);
        DebugAssert.assertNotNull(name);
        DebugAssert.assertNotNull(location);
        DebugAssert.assertNotNull(upcomingImage);
        DebugAssert.assertNotNull(upcomingText);
        DebugAssert.assertNotNull(pendingPayment);
        // Fonts and the image height are applied once per inflated row, not on each bind.
        GeneralUtils.applyFontTextView(date);
        GeneralUtils.applyFontTextView(location);
        GeneralUtils.applyFontTextView(pendingPayment);
        GeneralUtils.applyBoldFontTextView(name);

        // The image height matches itemSize.y, the same height later used to request the cover
        // image.
        ViewSizer.setHeight(image, itemSize.y);

        return new BookingViewHolder(view, image, date, name, location, upcomingImage, upcomingText, pendingPayment);
    }

    public void bindHolder(final BaseViewHolder holder, final int position) {
        // The cast holds because createHolder only creates BookingViewHolder instances.
        BookingViewHolder bookingHolder = (BookingViewHolder) holder;
        BookingCrate booking = bookings.get(position);
        bookingHolder.name.setText(booking.hotel.name);
        bookingHolder.location.setText(booking.city.name + ", " + booking.country.name);

        bookingHolder.date.setText(booking.checkin_date + " - " + booking.checkout_date);

        // The listener is replaced on every bind, so a recycled row does not report the booking it
        // showed before; with no clickListener set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onBookingClick(holder.itemView, bookings.get(position));
                }
            }
        });

        // Both branches set the visibility because a recycled holder keeps the label state of its
        // previous booking.
        if (booking.getBookingStatus() == AppConstants.BookingStatus.PAYMENT_PENDING) {
            bookingHolder.pendingPayment.setVisibility(View.VISIBLE);
        } else {
            bookingHolder.pendingPayment.setVisibility(View.GONE);
        }

        // The cover URL is requested at the row's pixel size through UiHelper.withSize and loaded
        // into the image by the shared ImageLoader.
        ImageLoader.getInstance().displayImage(UiHelper.withSize(booking.hotel.cover_photo_url, itemSize.x, itemSize.y), bookingHolder.image, ObteRioApplication.getImageOptionsPrimary());
    }

    public interface OnBookingClickListener {
        public void onBookingClick(View view, BookingCrate booking);
    }

    /**
     * Keeps the row's looked-up views so binding avoids repeated findViewById; as an inner class
     * it also refers to its adapter.
     */
    public class BookingViewHolder extends BaseViewHolder {

        private ImageView image;
        private TextView date, name, location;
        private View upcomingImage, upcomingText, pendingPayment;

        public BookingViewHolder(View view, ImageView image, TextView date, TextView name, TextView location, View upcomingImage, View upcomingText, View pendingPayment) {
            super(view);
            this.image = image;
            this.date = date;
            this.name = name;
            this.location = location;
            this.upcomingImage = upcomingImage;
            this.upcomingText = upcomingText;
            this.pendingPayment = pendingPayment;
        }
    }
}
