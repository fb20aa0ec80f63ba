/*
 * Shows one hotel booking in detail and lets the user act on it: edit the guest phone, open
 * payment instructions, get a receipt, call, chat, navigate, share or cancel. The booking comes
 * from saved state or fragment arguments in onCreateView; when neither supplies one, onStart
 * fetches the user's bookings through onRefreshRequested. Each loaded booking is rendered by
 * showBooking, which fills the rows, picks colors and visibility from booking and payment status,
 * and starts a countdown to the offline payment deadline whose finish triggers another refresh.
 * Volley requests are tagged by class so onRefreshRequested, cancelBooking and onStop can cancel
 * them by tag, and onStop also stops the countdown and dismisses the price dialog, which onStart
 * undoes by rendering again.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.formedittextvalidator.PhoneValidator;
import com.andreabaccega.widget.FormEditText;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppConstants;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.CancelOrderRequest;
import com.obterio.app.api.request.FeedbackRequest;
import com.obterio.app.api.request.UserBookingsRequest;
import com.obterio.app.tracking.ZopimHelper;
import com.obterio.app.intent.DialIntent;
import com.obterio.app.intent.GoogleMapNavigateIntent;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.bookingList.BookingCrate;
import com.obterio.app.model.crate.bookingList.BookingListCrate;
import com.obterio.app.model.crate.offer.GiftCrate;
import com.obterio.app.model.crate.offer.LocationCrate;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.TimeUtils;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.callbacks.SearchListener;
import com.obterio.app.ui.callbacks.TitleProvider;
import com.obterio.app.ui.classes.BookingRowInfoValue;
import com.obterio.app.ui.intent.BookingIntent;
import com.obterio.app.ui.intent.DokuPaymentInstructionIntent;
import com.obterio.app.ui.intent.HotelAddressIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;
import com.obterio.app.util.ShareHelper;
import com.obterio.app.util2.IntervalCountdownTimer;
import com.obterio.app.util2.UserSessionManager;

import java.util.Arrays;
import java.util.Locale;

/**
 * The hosting context must implement SearchListener, because onAttach casts it and the fragment
 * reports its title through onQueryChanged and calls onClose on every start.
 */
public class BookingFragment extends BaseFragment implements RefreshListener, TitleProvider {

    /* Views */
    private ViewGroup totalPriceContainer;
    private TextView totalPriceText;
    private TextView totalPriceLabel;
    private ScrollView scrollView;
    private View scrollContent;
    private LinearLayout policyContainer;
    private LinearLayout policyLayout;

    private BookingRowInfoValue bookingNumberRow;
    private BookingRowInfoValue statusRow;
    private BookingRowInfoValue guestNameRow;
    private BookingRowInfoValue mobileRow;
    private BookingRowInfoValue paymentRow;
    private BookingRowInfoValue paymentCodeRow;
    private BookingRowInfoValue paymentBeforeRow;
    private BookingRowInfoValue checkinRow;
    private BookingRowInfoValue checkoutRow;
    private BookingRowInfoValue hotelPhoneRow;
    private BookingRowInfoValue hotelAddressRow;
    private BookingRowInfoValue roomTypeRow;
    private BookingRowInfoValue giftRow;
    private BookingRowInfoValue breakfastRow;
    private BookingRowInfoValue roomCountRow;

    private Button cancelButton;
    private Button receiptButton;
    private Button callUsButton;
    private Button chatButton;
    private Button directionButton;

    /* Models */
    private BookingCrate booking;
    /**
     * Reset in onCreate and set true only when onCreateView obtained a booking from saved state or
     * arguments; onStart uses it to choose between rendering that booking and requesting the
     * user's bookings.
     */
    private boolean bookingLoaded;
    /**
     * Copy of the rendered booking's location taken in showBooking; the direction button does
     * nothing while it is null.
     */
    private LocationCrate location;
    private ActionBar actionBar;
    /**
     * Read from the arguments with a default of false; when true, onStart turns on the action
     * bar's up arrow and onStop turns it off again.
     */
    private boolean showBackButton;
    private boolean isLastBooking;
    private boolean isOffline;

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView and onStart, both of
     * which call into it.
     */
    private SearchListener host;

    /**
     * The running deadline countdown; showBooking cancels the previous one before creating another
     * and onStop cancels it, so at most one timer updates paymentBeforeRow.
     */
    private IntervalCountdownTimer countdownTimer;

    /**
     * Kept so onStop can dismiss an open price breakdown; each tap on the total replaces it with
     * the new dialog.
     */
    private AlertDialog priceDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookingLoaded = false;

        // getArguments() must return a bundle here or these calls throw; keys that are absent read
        // as false.
        isLastBooking = getArguments().getBoolean("isLastBooking");
        isOffline = getArguments().getBoolean("isOffline");
        showBackButton = getArguments().getBoolean("showBackButton", false);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflateLayout(inflater, R.layout.booking_fragment, container);

        // A generic booking-details title is shown until showBooking replaces it with the hotel
        // name.
        host.onQueryChanged(getString(R.string.label_booking_details));

        scrollView = (ScrollView) rootView.findViewById(R.id.booking_fragment_mobile_scrollview);
        scrollContent = rootView.findViewById(R.id.booking_fragment_mobile_scrollview_content);

        bookingNumberRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_booking_number_row);
        statusRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_booking_status_row);
        guestNameRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_guestname_row);
        mobileRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_mobile_row);
        paymentRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_payment_row);
        checkinRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_checkin_row);
        checkoutRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_checkout_row);
        hotelPhoneRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_hotel_phone_row);
        hotelAddressRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_hotel_address_row);
        roomTypeRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_roomtype_row);
        giftRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_gift_row);
        breakfastRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_breakfast_row);
        roomCountRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_roomcnt_row);
        totalPriceContainer = (ViewGroup) rootView.findViewById(R.id.booking_fragment_total_price_container);
        totalPriceLabel = (TextView) rootView.findViewById(R.id.booking_fragment_total_price_label_txt);
        totalPriceText = (TextView) rootView.findViewById(R.id.booking_fragment_total_price_txt);
        paymentCodeRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_payment_code_row);
        paymentBeforeRow = (BookingRowInfoValue) rootView.findViewById(R.id.booking_fragment_payment_before_row);

        receiptButton = (Button) rootView.findViewById(R.id.booking_fragment_get_recipt_btn);
        callUsButton = (Button) rootView.findViewById(R.id.booking_fragment_call_us_btn);
        chatButton = (Button) rootView.findViewById(R.id.booking_fragment_chat_btn);
        directionButton = (Button) rootView.findViewById(R.id.booking_fragment_direction_btn);
        cancelButton = (Button) rootView.findViewById(R.id.booking_fragment_cancel_booking_btn);

        policyContainer = (LinearLayout) rootView.findViewById(R.id.booking_fragment_cancellation_policy_container);
        policyLayout = (LinearLayout) rootView.findViewById(R.id.booking_fragment_cancellation_policy_layout);

        TextView guestInfoTitle = (TextView) rootView.findViewById(R.id.booking_fragment_guest_info_title);
        TextView travelDetailsTitle = (TextView) rootView.findViewById(R.id.booking_fragment_travel_details_title);
        TextView roomDetailsTitle = (TextView) rootView.findViewById(R.id.booking_fragment_room_details_title);
        TextView cancellationPolicyTitle = (TextView) rootView.findViewById(R.id.booking_fragment_cancellation_policy_title);
        TextView paymentDetailsTitle = (TextView) rootView.findViewById(R.id.booking_fragment_payment_details_title);
        TextView obteRioTitle = (TextView) rootView.findViewById(R.id.booking_fragment_hotel_quickly);

        // DebugAssert checks that the inflated layout supplied the views looked up above, so a
        // missing id shows up here rather than as a null dereference later in a listener.
        DebugAssert.assertNotNull(scrollView);
        DebugAssert.assertNotNull(scrollContent);

        DebugAssert.assertNotNull(mobileRow);
        DebugAssert.assertNotNull(bookingNumberRow);
        DebugAssert.assertNotNull(statusRow);
        DebugAssert.assertNotNull(guestNameRow);
        DebugAssert.assertNotNull(paymentRow);
        DebugAssert.assertNotNull(checkinRow);
        DebugAssert.assertNotNull(checkoutRow);
        DebugAssert.assertNotNull(hotelPhoneRow);
        DebugAssert.assertNotNull(hotelAddressRow);
        DebugAssert.assertNotNull(roomTypeRow);
        DebugAssert.assertNotNull(giftRow);
        DebugAssert.assertNotNull(breakfastRow);
        DebugAssert.assertNotNull(roomCountRow);

        DebugAssert.assertNotNull(receiptButton);
        DebugAssert.assertNotNull(callUsButton);
        DebugAssert.assertNotNull(chatButton);
        DebugAssert.assertNotNull(directionButton);
        DebugAssert.assertNotNull(cancelButton);

        DebugAssert.assertNotNull(policyContainer);
        DebugAssert.assertNotNull(policyLayout);

        DebugAssert.assertNotNull(totalPriceContainer);
        DebugAssert.assertNotNull(totalPriceLabel);
        DebugAssert.assertNotNull(totalPriceText);

        DebugAssert.assertNotNull(guestInfoTitle);
        DebugAssert.assertNotNull(travelDetailsTitle);
        DebugAssert.assertNotNull(roomDetailsTitle);
        DebugAssert.assertNotNull(cancellationPolicyTitle);
        DebugAssert.assertNotNull(paymentDetailsTitle);
        DebugAssert.assertNotNull(obteRioTitle);

        GeneralUtils.applyBoldFontTextView(guestInfoTitle);
        GeneralUtils.applyBoldFontTextView(travelDetailsTitle);
        GeneralUtils.applyBoldFontTextView(roomDetailsTitle);
        GeneralUtils.applyBoldFontTextView(cancellationPolicyTitle);
        GeneralUtils.applyBoldFontTextView(paymentDetailsTitle);
        GeneralUtils.applyBoldFontTextView(totalPriceText);
        GeneralUtils.applyFontTextView(totalPriceLabel);
        GeneralUtils.applyFontTextView(obteRioTitle);

        GeneralUtils.applyFontButton(receiptButton);
        GeneralUtils.applyFontButton(callUsButton);
        GeneralUtils.applyFontButton(chatButton);
        GeneralUtils.applyFontButton(directionButton);
        GeneralUtils.applyFontButton(cancelButton);

        statusRow.applyValueStyle();
        paymentRow.applyValueStyle();
        // Rows that lead somewhere get the link color before their value style is applied; the
        // payment deadline row is colored red.
        mobileRow.getValueTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_link));
        mobileRow.applyValueStyle();
        hotelPhoneRow.getValueTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_link));
        hotelPhoneRow.applyValueStyle();
        hotelAddressRow.getValueTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_link));
        hotelAddressRow.applyValueStyle();
        paymentBeforeRow.getValueTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.palette_red2));

        // Tapping the total opens the price breakdown for the current booking.
        totalPriceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceBreakdown();
            }
        });

        // Tapping the mobile row opens a phone input prefilled with the shown number; an accepted
        // number is sent with the booking's order_id, and the row and the cached booking change
        // only after the server responds with success.
        mobileRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog updateCoupon = DialogHelper.showInputDialog(getActivity(),
                        getString(R.string.label_leave_a_number), mobileRow.getValueText().toString(), null,
                        new DialogHelper.TextInputCallback() {
                            @Override
                            public void configure(FormEditText validator) {
                                validator.setHint(R.string.hinttext_phone_number);
                                validator.setInputType(InputType.TYPE_CLASS_PHONE);
                                validator.addValidator(new PhoneValidator(getString(R.string.error_msg_invalid_phone_number)));
                            }
                        },
                        new DialogHelper.InputValidator() {
                            @Override
                            public boolean validate(DialogInterface dialog, final String telephone) {
                                final Dialog loadingDialog = LoadingDialogs.createCancelableLoadingDialog(getActivity(),
                                        new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                ObteRioApplication.getRequestQueue().cancelAll(this);
                                            }
                                        });

                                // The number must start with '+': an empty entry or one like
                                // '012345' shows the country-code message and returning false
                                // rejects the input, while '+12345' goes on to the request.
                                if (telephone.length() == 0 || telephone.charAt(0) != '+') {
                                    DialogHelper.showMessageDialog(getActivity(), R.string.error_msg_telephone_country_code).show();
                                    return false;
                                }

                                loadingDialog.show();
                                FeedbackRequest request = ObteRioModel.getInstance().getRequestFactory().createFeedbackRequest(getActivity(),
                                        booking.order_id, telephone,
                                        new Response.Listener<Boolean>() {
                                                    @Override
                                                    public void onResponse(Boolean response) {
                                                        AppLog.logMessage(getClass().getSimpleName(), "onResponse");

                                                        AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "click.telephone.save");

                                                        loadingDialog.dismiss();

                                                        // Row and booking are updated only in the success
                                                        // listener, so a failed save leaves the old number
                                                        // visible and shows the error instead.
                                                        mobileRow.setValueText(telephone);
                                                        booking.guest_telephone = telephone;
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        AppLog.logMessage(getClass().getSimpleName(), "onErrorResponse");
                                                        loadingDialog.dismiss();
                                                        showError(error);
                                                    }
                                                }
                                        );
                                // The class tag lets onStop cancel this save when the screen
                                // stops.
                                request.setTag(FeedbackRequest.class);
                                ObteRioApplication.getRequestQueue().add(request);
                                return true;
                            }
                        }
                );
                // Forces the soft keyboard open as the dialog appears, so the number can be typed
                // at once.
                updateCoupon.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                updateCoupon.show();
            }
        });

        // showBooking enables this row only while the payment status code is PAYMENT_PENDING, so
        // the payment instructions are reached only for that state.
        paymentRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "booking.payment.click");
                new DokuPaymentInstructionIntent(getActivity()).start(getActivity());
            }
        });

        // The dialog text is the displayed address, followed by location.address_local after a
        // blank line when isLocalAddressAvailable reports one.
        hotelAddressRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "screen.booking.click.address");
                String address = hotelAddressRow.getValueText().toString();
                if (booking.location.isLocalAddressAvailable()) {
                    address += "\n\n" + booking.location.address_local;
                }
                HotelAddressIntent intent = new HotelAddressIntent(getActivity(), booking.hotel.name, address);
                intent.startForResult();
            }
        });
        // A long press copies only the displayed address, without address_local, and confirms with
        // a toast.
        hotelAddressRow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GeneralUtils.copyToClipboard(getActivity(), hotelAddressRow.getValueText().toString());
                Toast.makeText(getActivity(), R.string.address_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        // Get the arguments to know the selected booking
        Bundle args = getArguments();
        // Saved state is preferred over arguments, so a recreated screen shows the booking last
        // rendered, including one replaced by a refresh or a cancellation, rather than the one it
        // was opened with.
        if (savedInstanceState != null) {
            booking = savedInstanceState.getParcelable("bookingCrate");
        } else if (args != null) {
            booking = BookingIntent.getBookingCrate(args);
        }

        // With no booking from either source, bookingLoaded stays false and onStart fetches the
        // user's bookings instead.
        if (booking != null) {
            showBooking(booking);
            bookingLoaded = true;
        }

        // A non-empty generate_receipt_url opens in a viewing app; otherwise an email chooser is
        // offered whose subject and body are read from the row texts, so they hold whatever
        // showBooking last wrote there.
        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "booking.get_recipt.clicked");
                if (booking != null && !booking.isEmpty(booking.generate_receipt_url)) {
                    Uri uri = Uri.parse(booking.generate_receipt_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                    return;
                }
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@booking-help.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invoice request Booking Id: " + bookingNumberRow.getValueText().toString());
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Booking Id: " + bookingNumberRow.getValueText().toString() + "\n Guest Name:" + guestNameRow.getValueText().toString());
                startActivity(Intent.createChooser(emailIntent, ""));
            }
        });

        callUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "booking.call_us.clicked");
                // The support number comes from the app settings; an exception from starting the
                // dialer is shown to the user through showError instead of propagating.
                DialIntent intent = new DialIntent(ObteRioModel.getInstance().getSettings(getActivity()).telephone_number);
                try {
                    intent.startDial(getActivity());
                } catch (Exception e) {
                    showError(e);
                }
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "button.chat.clicked");
                ZopimHelper.openBookingChat(getActivity(), booking);
            }
        });

        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "booking.show_direction.clicked");
                // location is set by showBooking, so before a booking is rendered the tap is
                // tracked but does nothing.
                if (location != null) {
                    new GoogleMapNavigateIntent(location.latitude, location.longitude).start(getActivity());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before asking for confirmation; confirming calls
                // cancelBooking and declining does nothing.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    DialogHelper.showYesNoDialog(getActivity(), R.string.label_cancel_booking_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelBooking();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    showNoConnection(true);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SearchListener: DebugAssert flags it, and the cast throws
        // ClassCastException otherwise.
        DebugAssert.assertTrue(context instanceof SearchListener);
        host = (SearchListener) context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreateView reads back, so the rendered booking survives
        // recreation; it is null when nothing has loaded yet.
        outState.putParcelable("bookingCrate", booking);
    }

    @Override
    public void onRefreshRequested() {
        // Cancelling by tag first drops an earlier bookings request still in flight, including one
        // started by the countdown's onFinish, so only the latest request delivers a result.
        ObteRioApplication.getRequestQueue().cancelAll(UserBookingsRequest.class);
        // The session's telephone is shown at once, until a response renders the booking's own
        // guest_telephone.
        mobileRow.setValueText(UserSessionManager.getInstance().getTelephone());
        UserBookingsRequest request = ObteRioModel.getInstance().getRequestFactory().createUserBookingsRequest(getActivity(),
                new Response.Listener<BookingListCrate>() {
                            @Override
                            public void onResponse(BookingListCrate response) {
                                AppLog.logMessage(getClass().getSimpleName(), "onResponse");
                                showLoading(false);
                                // The first booking of the list becomes the one shown and is
                                // stored through loadLastBooking; an empty list only hides the
                                // loading state and leaves the screen as it was.
                                if (response.bookings.size() > 0) {
                                    booking = response.bookings.get(0);
                                    ObteRioModel.getInstance().loadLastBooking(booking, getActivity());
                                    showBooking(booking);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AppLog.logMessage(getClass().getSimpleName(), "onErrorResponse");
                                showLoading(false);
                                showError(error);
                            }
                        },
                        new BaseJsonRequest.RequestOptions() {
                        }
                );
        // This is the tag matched by the cancelAll at the top of this method and by onStop.
        request.setTag(UserBookingsRequest.class);
        ObteRioApplication.getRequestQueue().add(request);
        showLoading(true);
    }

    /**
     * Has an empty body; a tab change does not alter this screen.
     */
    public void onTabChanged(int currentTab) {
    }

    private void cancelBooking() {
        // Drops a cancellation already in flight under the BookingCrate tag before sending a new
        // one for the current order_id.
        ObteRioApplication.getRequestQueue().cancelAll(BookingCrate.class);
        CancelOrderRequest request = ObteRioModel.getInstance().getRequestFactory().createCancelOrderRequest(getActivity(), booking.order_id,
                new Response.Listener<BookingListCrate>() {
                            @Override
                            public void onResponse(BookingListCrate response) {
                                AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "cancel.booking.success");
                                showLoading(false);

                                // Close the screen when the response no longer contains this booking
                                if (booking != null && response.getBookingFromOrderId(booking.order_id) != null) {
                                    // The returned copy replaces the field, is stored as the last
                                    // booking and is rendered again, so status, payment and
                                    // cancel-button visibility follow the server's new state.
                                    booking = response.getBookingFromOrderId(booking.order_id);
                                    ObteRioModel.getInstance().loadLastBooking(booking, getActivity());
                                    showBooking(booking);
                                } else {
                                    getActivity().finish();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "cancel.booking.failed");
                                showLoading(false);
                                showError(error);
                            }
                        },
                        new BaseJsonRequest.RequestOptions() {
                        }
                );
        // onStop cancels this tag, so a cancellation still pending when the screen stops delivers
        // neither result.
        request.setTag(BookingCrate.class);
        ObteRioApplication.getRequestQueue().add(request);
        showLoading(true);
    }

    /**
     * Fills the views from the booking; every caller passes the booking field, which some lines
     * below also read directly. It runs on each start, refresh and cancellation, so it sets both
     * the shown and hidden state of each optional row and restarts the countdown rather than
     * adding a second one.
     */
    private void showBooking(final BookingCrate booking) {
        this.location = booking.location;
        // Replaces the generic title set in onCreateView with the hotel name.
        host.onQueryChanged(booking.hotel.name);
        statusRow.setValueText(booking.getBookingStatusName());
        bookingNumberRow.setValueText(booking.booking_number);
        guestNameRow.setValueText(booking.guest_full_name);
        mobileRow.setValueText(booking.guest_telephone);
        // Each date is followed by its time formatted into the 'after' or 'before' label string.
        checkinRow.setValueText(booking.checkin_date + " " + getFormattedString(R.string.label_after, booking.checkin_time));
        checkoutRow.setValueText(booking.checkout_date + " " + getFormattedString(R.string.label_before, booking.checkout_time));

        // The dial listener is bound here rather than in onCreateView because it captures this
        // booking's phone; it is rebound on every render.
        if (booking.hotel.isPhoneAvailable()) {
            hotelPhoneRow.setVisibility(View.VISIBLE);
            hotelPhoneRow.setValueText(booking.hotel.phone);
            hotelPhoneRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialIntent intent = new DialIntent(booking.hotel.phone);
                    try {
                        intent.startDial(getActivity());
                    } catch (Exception e) {
                        showError(e);
                    }
                }
            });
        } else {
            hotelPhoneRow.setVisibility(View.GONE);
        }

        hotelAddressRow.setValueText(booking.location.address);

        // 1 shows included, -1 shows unknown, and 0 or any other value falls through to not
        // included.
        switch (booking.breakfast_included_flag) {
            case 1:
                breakfastRow.setValueText(R.string.label_booking_breakfast_included_included);
                break;
            case -1:
                breakfastRow.setValueText(R.string.label_booking_breakfast_included_unknown);
                break;
            case 0:
            default:
                breakfastRow.setValueText(R.string.label_booking_breakfast_included_notincluded);
                break;
        }

        roomCountRow.setValueText(String.valueOf(this.booking.room_cnt));
        // A room_type that the booking's isEmpty judges empty is shown as the assigned-at-check-in
        // label.
        roomTypeRow.setValueText(this.booking.isEmpty(this.booking.room_type) ? getString(R.string.label_asssigned_at_checkin) : this.booking.room_type);

        if (booking.isGiftAvailable()) {
            giftRow.setVisibility(View.VISIBLE);

            StringBuilder builder = new StringBuilder();
            // Names are joined one per line and the trailing newline removed: gifts A and B build
            // "A\nB\n", which becomes "A\nB". With no gifts the builder stays empty, lastIndexOf
            // returns -1 and nothing is deleted.
            for (GiftCrate gift : booking.hotel_gift) {
                builder.append(gift.name);
                builder.append("\n");
            }

            int startIndex = builder.lastIndexOf("\n");
            if (startIndex >= 0) {
                builder.deleteCharAt(startIndex);
            }
            giftRow.setValueText(builder.toString());
            giftRow.setIcon(R.drawable.ic_gift);
        } else {
            giftRow.setVisibility(View.GONE);
        }


        // Cancel is offered only when payment_info's cancel_booking_available_flag allows it,
        // whatever the booking status.
        cancelButton.setVisibility(booking.payment_info.cancel_booking_available_flag ? View.VISIBLE : View.GONE);

        // Booking status picks the status color and the receipt button: only ACTIVE shows the
        // receipt, PAYMENT_PENDING and every other status hide it.
        if (booking.getBookingStatus() == AppConstants.BookingStatus.ACTIVE) {
            statusRow.getValueTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.palette_green2));
            receiptButton.setVisibility(View.VISIBLE);
        } else if (booking.getBookingStatus() == AppConstants.BookingStatus.PAYMENT_PENDING) {
            statusRow.getValueTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.palette_orange1));
            paymentRow.setValueText(getString(R.string.pending));
            receiptButton.setVisibility(View.GONE);
        } else {
            statusRow.getValueTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_warning_color));
            receiptButton.setVisibility(View.GONE);
        }

        // Update payment status
        String[] authorizedStatus = {"AUTHORIZED", "SETTLED"};
        // AUTHORIZED and SETTLED payment codes count as paid; any other code, including null, is
        // shown by its status name in the warning color.
        if (Arrays.asList(authorizedStatus).contains(booking.payment_info.getBookingStatusCode())) {
            paymentRow.getValueTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_row_value));
            paymentRow.setValueText(R.string.label_guest_already_paid);
        } else {
            paymentRow.getValueTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.text_warning_color));
            paymentRow.setValueText(booking.payment_info.getBookingStatusName());
        }

        // Only the PAYMENT_PENDING payment code makes the payment row look and act tappable,
        // leading to the payment instructions.
        if ("PAYMENT_PENDING".equals(booking.payment_info.getBookingStatusCode())) {
            paymentRow.applyValueStyle(true);
            paymentRow.setEnabled(true);
        } else {
            paymentRow.applyValueStyle(false);
            paymentRow.setEnabled(false);
        }

        // When payment_info.method equals that PaymentMethod constant's string, the total is
        // labelled as the amount to pay and the payment code and deadline rows are shown; for any
        // other method the total is labelled as paid and both rows are hidden.
        if (AppConstants.PaymentMethod.DOKU.toString().equals(booking.payment_info.method)) {
            totalPriceLabel.setText(R.string.label_booking_total_price);
            paymentCodeRow.setVisibility(View.VISIBLE);
            paymentBeforeRow.setVisibility(View.VISIBLE);
        } else {
            totalPriceLabel.setText(R.string.label_booking_total_price_paid);
            paymentCodeRow.setVisibility(View.GONE);
            paymentBeforeRow.setVisibility(View.GONE);
        }

        totalPriceText.setText(booking.getTotalPrice());

        // Other Payment details
        paymentCodeRow.setValueText(booking.payment_info.offline_payment_code);


        // payment before
        cancelCountdown();
        // With the previous timer cancelled just above, the remaining time is the due seconds
        // minus the seconds elapsed since _created_timestamp: due 3600, created 1000 and now 1600
        // leave 3600 - 600 = 3000 s, a 3,000,000 ms timer ticking each second. A due time of 0 or
        // less, or a deadline already past, shows the default text instead.
        int currentTimeSeconds = TimeUtils.currentTimeSeconds();
        int remainSeconds = booking.payment_info.offline_payment_due_time_seconds - (currentTimeSeconds - booking.payment_info._created_timestamp);
        if (booking.payment_info.offline_payment_due_time_seconds > 0 && remainSeconds > 0) {
            countdownTimer = new IntervalCountdownTimer(remainSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Minutes and seconds, with the hours in front once an hour is left: 3,000,000 ms
                    // shows as 50:00 and 3,900,000 ms (65 minutes) as 1:05:00.
                    long totalSeconds = millisUntilFinished / 1000;
                    String minutesAndSeconds = String.format(Locale.US, "%02d:%02d", (totalSeconds / 60) % 60, totalSeconds % 60);
                    paymentBeforeRow.setValueText(totalSeconds >= 3600 ? totalSeconds / 3600 + ":" + minutesAndSeconds : minutesAndSeconds);
                }

                @Override
                public void onFinish() {
                    // When the deadline passes the bookings are fetched again, so the screen shows
                    // the status the server now reports.
                    onRefreshRequested();
                }
            };
            countdownTimer.start();
        } else {
            paymentBeforeRow.setValueText(R.string.DEFAULT);
        }

        // Policy views are rebuilt only for a non-empty list; otherwise the whole policy section
        // is hidden, and views left in the container from an earlier render stay hidden with it.
        if (this.booking.cancellationPolicyTexts != null && this.booking.cancellationPolicyTexts.size() > 0) {
            policyLayout.setVisibility(View.VISIBLE);
            showCancellationPolicies();
        } else {
            policyLayout.setVisibility(View.GONE);
        }
    }

    private void showCancellationPolicies() {
        // Clearing first keeps repeated renders from stacking duplicate policy views; each text
        // then gets its own note view in list order.
        if (policyContainer.getChildCount() > 0) {
            policyContainer.removeAllViews();
        }
        for (String text : this.booking.cancellationPolicyTexts) {
            View view = createPolicyView(text);
            policyContainer.addView(view);
        }
    }

    private View createPolicyView(String text) {
        // Inflated against the container for its layout parameters but not attached, because
        // showCancellationPolicies adds it.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.checkout_note_layout, policyContainer, false);
        TextView textView = (TextView) rootView.findViewById(R.id.checkout_note_tv);
        GeneralUtils.applyFontTextView(textView);
        textView.setText(text);
        return rootView;
    }

    private void cancelCountdown() {
        // Does nothing when no timer runs; nulling the field lets the next showBooking create a
        // new one.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host's onClose runs on every start, before the booking is rendered or requested.
        host.onClose();

        // onStop cancelled the countdown and pending requests, so a start either fetches when
        // nothing was loaded or renders the held booking again, which restarts the countdown from
        // the current time.
        if (!bookingLoaded) {
            showLoading(true, false);
            this.onRefreshRequested();
        } else {
            this.showBooking(booking);
        }

        // Only screens opened with showBackButton change the action bar; onStop turns the up arrow
        // off again.
        if (showBackButton) {
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setCustomView(R.layout.toolbar);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        showNoConnection(false);
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.booking.detail");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels by the same three tags the requests were given, so no response updates the views
        // of a stopped screen; the countdown and the price dialog are stopped for the same reason.
        ObteRioApplication.getRequestQueue().cancelAll(FeedbackRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(UserBookingsRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(BookingCrate.class);

        cancelCountdown();
        if (priceDialog != null) {
            priceDialog.dismiss();
        }

        if (showBackButton) {
            if (actionBar != null) {
                actionBar.setCustomView(R.layout.toolbar);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the share item that onOptionsItemSelected handles.
        inflater.inflate(R.menu.share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case R.id.menu_share:
                AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "booking.share.clicked");
                shareBooking();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item); // will call the super's method since you didn't handle it
                break;
        }

        return result;
    }

    private void shareBooking() {
        // Sharing needs both a booking and its shareInfoCrate; otherwise the menu tap is tracked
        // but nothing is shared.
        if (booking != null && booking.shareInfoCrate != null) {
            AnalyticsTracker.getInstance().trackEventSimple(this, "share.bookingdetails.clicked");
            ShareHelper.shareMessageSecondary(getActivity(), booking.shareInfoCrate);
        }
    }

    private void showPriceBreakdown() {
        // Builds the breakdown from nights and rooms, selling price, taxes, credits used and
        // total, and keeps the dialog so onStop can dismiss it; does nothing before a booking
        // exists.
        if (booking != null) {
            priceDialog = DialogHelper.showPriceBreakdownDialog(getActivity(),
                    GeneralUtils.formatNightsAndRooms(getActivity(), booking.night_cnt, booking.room_cnt),
                    booking.getTotalSellingPrice(),
                    booking.getTaxes(),
                    booking.getCreditsUsed(getActivity()),
                    booking.getTotalPrice(),
                    null,
                    true);
        }
    }

    @Override
    public String getTitle() {
        // A fixed title for TitleProvider that does not depend on the booking; the visible title
        // comes through host.onQueryChanged instead.
        return "Booking - Detail";
    }

    // update tracking share success
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 69 is handled: RESULT_OK is tracked as a share success and any other
        // result as a failure or cancel.
        if (requestCode == 69) {
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "share.bookingdetails.success");
            } else {
                AnalyticsTracker.getInstance().trackEventSimple(BookingFragment.this, "share.bookingdetails.failorcancel");
            }
        }
    }
}
