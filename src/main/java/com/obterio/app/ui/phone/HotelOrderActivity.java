/*
 * Runs the hotel booking screen: it shows an offer's stay, guest, booking, voucher, loyalty and
 * price details and books it through a slide bar. onCreate reads the offer from the launch intent
 * or saved state and builds each block's rows; onStart binds a kept order or calls refresh, which
 * queues an order-detail request with listener objects for its results. Picking nights, vouchers,
 * a payment method or a loyalty result calls refresh again. proceedToPayment picks a path by total
 * and payment method, ending in startPayment's booking request. Errors from these paths go through
 * handleError. The selected night is held in the shared AppState, not in this activity.
 */
package com.obterio.app.ui.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.app.AppLogger;
import com.obterio.app.AppSettings;
import com.obterio.app.ErrorReporter;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.AuxiliaryOrderRequest;
import com.obterio.app.api.request.BookingRequest;
import com.obterio.app.api.request.OrderDetailRequest;
import com.obterio.app.api.request.PrePaymentRequest;
import com.obterio.app.api.request.ReservePaymentRequest;
import com.obterio.app.common.AppState;
import com.obterio.app.common.ImageQualityDefaults;
import com.obterio.app.common.PendingTask;
import com.obterio.app.crate.LoyaltyDetailCrate;
import com.obterio.app.crate.NightConfigurationCrate;
import com.obterio.app.crate.PaymentConfigurationCrate;
import com.obterio.app.crate.ReserveLinePaymentCrate;
import com.obterio.app.crate.offer.CreditCardCrate;
import com.obterio.app.crate.offer.OfferCrate;
import com.obterio.app.crate.offer.OfferOrderCrate;
import com.obterio.app.crate.offer.PriceCrate;
import com.obterio.app.crate.offer.VoucherAvailable;
import com.obterio.app.crate.offer.VoucherCrate;
import com.obterio.app.crate.offerOrderConfirm.OfferOrderConfirmCrate;
import com.obterio.app.crate.user.UserPaymentMethodsCrate;
import com.obterio.app.exception.BookingAlertException;
import com.obterio.app.exception.EmailNotVerifiedException;
import com.obterio.app.exception.GeneralAlertException;
import com.obterio.app.exception.NonFatalException;
import com.obterio.app.exception.PaymentMethodException;
import com.obterio.app.exception.PaymentProviderException;
import com.obterio.app.exception.order.OrderAlertException;
import com.obterio.app.exception.order.OrderReloadException;
import com.obterio.app.exception.order.OrderRetryException;
import com.obterio.app.exception.order.OrderStateException;
import com.obterio.app.exception.order.OrderUpdateException;
import com.obterio.app.exception.order.PaymentException;
import com.obterio.app.helper.Analytics;
import com.obterio.app.helper.NetworkUtils;
import com.obterio.app.helper.PriceFormatter;
import com.obterio.app.integration.CrashLogger;
import com.obterio.app.integration.LinePayHelper;
import com.obterio.app.integration.PayPalHelper;
import com.obterio.app.integration.SessionIdProvider;
import com.obterio.app.integration.facebook.AnalyticsEvents;
import com.obterio.app.integration.pixel.PixelTracker;
import com.obterio.app.integration.preferences.CityPreferences;
import com.obterio.app.integration.session.SessionTracker;
import com.obterio.app.model.LoyaltyProgram;
import com.obterio.app.model.PaymentMethod;
import com.obterio.app.ui.BaseFragmentActivity;
import com.obterio.app.ui.classes.BaseDialogFragment;
import com.obterio.app.ui.classes.HotelOrderScrollView;
import com.obterio.app.ui.classes.HqOrderItemDetailLeftRightView;
import com.obterio.app.ui.classes.HqSpinner;
import com.obterio.app.ui.classes.HqTextView;
import com.obterio.app.ui.classes.UnlockSeekBar;
import com.obterio.app.ui.classes.coachmark.CoachMarkDialog;
import com.obterio.app.ui.classes.form_edit_text.validator.PhoneValidator;
import com.obterio.app.ui.classes.form_edit_text.validator.RequiredValidator;
import com.obterio.app.ui.dialog.PaymentMethodDialog;
import com.obterio.app.ui.dialog.VoucherSelectorDialog;
import com.obterio.app.ui.dialog.guestdialog.HotelOrderGuestDialogFragment;
import com.obterio.app.ui.dialog.nightselectordialog.NightSelectionDialogFragment;
import com.obterio.app.ui.intent.HotelOrderIntent;
import com.obterio.app.ui.interfaces.CoachMarkProvider;
import com.obterio.app.ui.interfaces.NightSelectionListener;
import com.obterio.app.ui.utils.AlertDialogs;
import com.obterio.app.ui.utils.CoachMarkHelper;
import com.obterio.app.ui.utils.DayNameFormatter;
import com.obterio.app.ui.utils.PaddingUtils;
import com.obterio.app.ui.utils.ScreenTracker;
import com.obterio.app.ui.utils.ScreenUtils;
import com.obterio.app.ui.utils.TimeUtils;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for its own guest, voucher, payment-method and night dialogs and as the
 * coach-mark provider. Click, scroll and request callbacks are separate listener classes that take
 * this activity.
 */
public class HotelOrderActivity extends BaseFragmentActivity implements BaseDialogFragment.DismissListener, PaymentMethodDialog.PaymentMethodListener, VoucherSelectorDialog.VoucherSelectionListener,
        HotelOrderGuestDialogFragment.GuestInfoListener, NightSelectionListener, CoachMarkProvider {
    /**
     * Sent with every booking request. It is filled once in onCreate and is not saved in the
     * instance state, so a recreated activity fetches it again.
     */
    private String sessionId;

    /**
     * Read from the launch intent on every create, saved state or not, and passed to
     * PriceFormatter.getSelectionMode when the night dialog is built.
     */
    private boolean isFromSearch;

    boolean pendingRefresh;
    View thumbnailSpinner;
    ViewGroup creditBlock;
    View paymentBlock;
    View guestInfoBlock;
    View checkInOutBlock;
    /**
     * The slide control that starts a booking. Its states (idle, validating, booking in progress,
     * error, refresh) and its progress value are set from the payment and error paths below.
     */
    UnlockSeekBar unlockSeekBar;
    private HqTextView minimumChargeText;
    private HotelOrderGuestDialogFragment guestDialog;
    private VoucherSelectorDialog voucherDialog;
    private PaymentMethodDialog paymentMethodDialog;
    private HqOrderItemDetailLeftRightView checkInRow;
    private HqOrderItemDetailLeftRightView checkOutRow;
    private HqOrderItemDetailLeftRightView roomTypeRow;
    private HqOrderItemDetailLeftRightView breakfastRow;
    private HqOrderItemDetailLeftRightView depositRow;
    private HqOrderItemDetailLeftRightView minimumAgeRow;

    /**
     * Checked by isNotBusy and cancelled by cancelOrder and onStop. While it is unfinished, back
     * and up presses cancel the order instead of leaving the screen.
     */
    PendingTask requestTask;
    Button cancelButton;
    /**
     * Display size read in onCreate. Its width and height go into the order-detail request, and
     * its height sizes the header image when the intent gives no image height.
     */
    private Point screenSize;
    /**
     * The last order from the server. Null means there is nothing to bind and onStart will call
     * refresh. onStop clears it unless a payment has been requested or is in progress, so a normal
     * return to the screen reloads the order.
     */
    OfferOrderCrate orderCrate;
    /**
     * Vouchers sent with the order-detail, pre-payment and booking requests. It is set from the
     * voucher dialog and replaced with the default-flagged vouchers each time an order is bound.
     */
    private ArrayList<VoucherCrate> selectedVouchers;
    /**
     * Vouchers offered by the last bound order. They are handed to the voucher dialog so the user
     * picks from them.
     */
    private VoucherAvailable availableVouchers;
    private NightSelectionDialogFragment nightDialog;
    /**
     * Preferred loyalty program. setupLoyaltySpinner uses its code to preselect the matching
     * spinner item. It starts as HQ_REWARDS, is restored from the bundle, and is changed by
     * request code 64 results.
     */
    private LoyaltyProgram loyaltyProgram;

    private ImageView hotelThumbnail;
    private TextView hotelNameText;
    private ViewGroup starsContainer;
    private TextView guestNameText;
    private TextView guestEmailText;
    TextView guestPhoneText;
    private TextView creditAmountText;
    private TextView paymentValueText;
    private ImageView paymentIcon;
    private TextView totalPriceText;
    private TextView ourPriceValue;
    private TextView feesValue;
    private TextView creditUsedLabel;
    private TextView creditUsedValue;
    private TextView willBeChargedValue;
    private View willBeChargedContainer;
    private View minimumChargeContainer;
    private ViewGroup helpBlock;
    private TextView checkInValue;
    private TextView checkOutValue;
    private TextView lengthOfStayValue;
    ImageView unlockBarSpike;
    HotelOrderScrollView scrollView;
    private View stickyView;
    /**
     * Guest contact values shown in the guest block and sent with pre-payment and booking
     * requests. On a fresh start they come from AppSettings; after that they come from the guest
     * dialog or saved state.
     */
    private String userFullName;
    private String userEmail;
    private String userMobile;
    private View loyaltyBlock;
    private HqSpinner loyaltySpinner;

    private View redeemBlock;
    private View bookingInfoBlock;

    /**
     * Holds the payment method and card chosen for this order. It is made in
     * initPaymentConfiguration and set only through applyPaymentMethod.
     */
    private PaymentConfigurationCrate paymentConfig;
    private UserPaymentMethodsCrate userPaymentMethods;

    /**
     * The offer from the launch intent. Its prices and the selected night give the offer id; its
     * hotel fills the star row and analytics.
     */
    OfferCrate offer;
    /**
     * Set once a booking request is queued. From then on, back and up presses are ignored and
     * onStop keeps orderCrate.
     */
    boolean isPaymentRequested;
    /**
     * Restored from saved state and cleared in onStart and onResume. While it is true, onCreate
     * keeps the saved order, onStop keeps orderCrate, and a LINEPay confirm deep link is accepted.
     */
    boolean isPaymentInProgress;

    /**
     * Runs after scrollToView's fixed delay, not when scrolling actually ends.
     */
    interface ScrollDoneCallback {
        void onScrollDone();
    }

    /**
     * Passed to the pre-payment response listener so a caller can continue once pre-payment
     * succeeds.
     */
    interface PaymentDoneCallback {
        void onPaymentDone();
    }

    /**
     * Receives the reserve result for PayPal or LINEPay before the wallet flow continues.
     */
    interface ReservePaymentCallback {
        void onReserved(ReserveLinePaymentCrate reserveLinePaymentCrate);
    }

    /**
     * Sets up in three phases: state from the intent or bundle, then views and listeners, then
     * payment configuration and the session id. The views must exist before
     * initPaymentConfiguration, because applyPaymentMethod writes to paymentValueText and
     * paymentIcon.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_order_activity);

        double apiImageSize;
        {
            Bundle extras = getIntent().getExtras();

            // Clears the toolbar title; the hotel name appears in the header instead.
            setToolbarTitle("");

            screenSize = ScreenUtils.toPoint(ScreenUtils.getDisplaySize(this, false, true));

            isFromSearch = HotelOrderIntent.isFromSearch(extras);
            apiImageSize = HotelOrderIntent.getImageHeight(extras);

            // A fresh start takes the guest details from AppSettings and the offer and order from
            // the intent, and stores the hotel name in CityPreferences. A restore reads everything
            // back from the bundle.
            if (savedInstanceState == null) {
                userFullName = AppSettings.getInstance().getUserFullName(this);
                userEmail = AppSettings.getInstance().getUserEmail(this);
                userMobile = AppSettings.getInstance().getUserMobile(this);
                selectedVouchers = null;
                offer = HotelOrderIntent.getOffer(extras);
                isPaymentInProgress = false;
                orderCrate = HotelOrderIntent.getOfferOrder(extras);
                loyaltyProgram = LoyaltyProgram.HQ_REWARDS;
                CityPreferences.setHotelName(offer.hotel.name);
            } else {
                userFullName = savedInstanceState.getString("USER_FULL_NAME_STATE");
                userEmail = savedInstanceState.getString("USER_EMAIL_STATE");
                userMobile = savedInstanceState.getString("USER_MOBILE_STATE");
                selectedVouchers = savedInstanceState.getParcelableArrayList("SELECTED_VOUCHER_STATE");
                offer = savedInstanceState.getParcelable("OFFER_CRATE");
                isPaymentInProgress = savedInstanceState.getBoolean("PAYMENT_SDK_IN_PROGRESS");
                // The saved order is reused only if a payment was in progress. Otherwise
                // orderCrate stays null so onStart fetches a fresh order rather than showing one
                // that may be stale.
                if (isPaymentInProgress)
                    orderCrate = savedInstanceState.getParcelable("OFFER_ORDER_STATE");
                else
                    orderCrate = null;

                // Reads back the key that onSaveInstanceState writes with saveToBundle.
                loyaltyProgram = LoyaltyProgram.fromBundle(savedInstanceState, "LOYALTY_STATE");
            }
        }

        // Each block below has a shared inner container, found by the same item-block id in each
        // block. Rows are inflated into it with attachToRoot false and then added explicitly.
        LayoutInflater inflater = LayoutInflater.from(this);
        {
            scrollView = (HotelOrderScrollView) findViewById(R.id.hotel_order_activity_scroll_view);
            View headerView = findViewById(R.id.layout_header_hotel_detail_container);
            guestInfoBlock = findViewById(R.id.hotel_order_activity_guest_info_block);
            checkInOutBlock = findViewById(R.id.hotel_order_activity_checkinout_block);
            creditBlock = (ViewGroup) findViewById(R.id.hotel_order_activity_credit_block);
            paymentBlock = findViewById(R.id.hotel_order_activity_payment_block);
            helpBlock = (ViewGroup) findViewById(R.id.hotel_order_activity_help_block);
            bookingInfoBlock = findViewById(R.id.hotel_order_activity_booking_info);

            stickyView = findViewById(R.id.hotel_order_activity_sticky_view);

            unlockSeekBar = (UnlockSeekBar) findViewById(R.id.hotel_order_activity_unlock_seek_bar);
            totalPriceText = (TextView) findViewById(R.id.hotel_order_activity_total_price_txt);
            minimumChargeText = (HqTextView) findViewById(R.id.hotel_order_activity_minimum_charge_txt);
            minimumChargeContainer = findViewById(R.id.hotel_order_activity_minimum_charge_container);
            loyaltyBlock = findViewById(R.id.hotel_order_activity_loyalty_block);

            TextView ourPriceLabel = (TextView) findViewById(R.id.hotel_order_activity_our_price_label_txt);
            ourPriceValue = (TextView) findViewById(R.id.hotel_order_activity_our_price_value_txt);
            feesValue = (TextView) findViewById(R.id.hotel_order_activity_fees_value_txt);

            creditUsedLabel = (TextView) findViewById(R.id.hotel_order_activity_credit_used_label_txt);
            creditUsedValue = (TextView) findViewById(R.id.hotel_order_activity_credit_used_value_txt);

            TextView willBeChargedLabel = (TextView) findViewById(R.id.hotel_order_activity_will_be_charged_in_label_txt);
            willBeChargedValue = (TextView) findViewById(R.id.hotel_order_activity_will_be_charged_in_value_txt);

            unlockBarSpike = (ImageView) findViewById(R.id.layout_notify_unlock_bar_spike);
            View redeemContainer = findViewById(R.id.hotel_order_activity_redeem_block);
            cancelButton = (Button) findViewById(R.id.hotel_order_activity_cancel_btn);

            willBeChargedContainer = findViewById(R.id.hotel_order_activity_will_be_charged_in_container);

            thumbnailSpinner = findViewById(R.id.hotel_list_item_hotel_thumbnail_spinner);

            redeemBlock = findViewById(R.id.hotel_order_activity_item_redeem_block);

            // Error checking
            ErrorReporter.checkNotNull(redeemBlock);
            ErrorReporter.checkNotNull(ourPriceLabel);
            ErrorReporter.checkNotNull(loyaltyBlock);
            ErrorReporter.checkNotNull(ourPriceValue);
            ErrorReporter.checkNotNull(feesValue);
            ErrorReporter.checkNotNull(creditUsedLabel);
            ErrorReporter.checkNotNull(creditUsedValue);
            ErrorReporter.checkNotNull(willBeChargedLabel);
            ErrorReporter.checkNotNull(willBeChargedValue);
            ErrorReporter.checkNotNull(unlockBarSpike);
            ErrorReporter.checkNotNull(cancelButton);
            ErrorReporter.checkNotNull(willBeChargedContainer);
            ErrorReporter.checkNotNull(scrollView);
            ErrorReporter.checkNotNull(headerView);
            ErrorReporter.checkNotNull(guestInfoBlock);
            ErrorReporter.checkNotNull(checkInOutBlock);
            ErrorReporter.checkNotNull(creditBlock);
            ErrorReporter.checkNotNull(paymentBlock);
            ErrorReporter.checkNotNull(helpBlock);
            ErrorReporter.checkNotNull(stickyView);
            ErrorReporter.checkNotNull(unlockSeekBar);
            ErrorReporter.checkNotNull(totalPriceText);
            ErrorReporter.checkNotNull(minimumChargeText);
            ErrorReporter.checkNotNull(minimumChargeContainer);
            ErrorReporter.checkNotNull(bookingInfoBlock);
            ErrorReporter.checkNotNull(redeemContainer);

            hotelThumbnail = (ImageView) findViewById(R.id.layout_header_hotel_detail_hotel_thumbnail);
            hotelNameText = (TextView) findViewById(R.id.layout_header_hotel_detail_hotelname);
            starsContainer = (ViewGroup) findViewById(R.id.layout_header_hotel_detail_star);

            ViewGroup checkInOutContainer = (ViewGroup) checkInOutBlock.findViewById(R.id.hotel_order_activity_item_block_container);
            ViewGroup guestInfoContainer = (ViewGroup) guestInfoBlock.findViewById(R.id.hotel_order_activity_item_block_container);
            ViewGroup creditContainer = (ViewGroup) creditBlock.findViewById(R.id.hotel_order_activity_item_block_container);
            ViewGroup paymentContainer = (ViewGroup) paymentBlock.findViewById(R.id.hotel_order_activity_item_block_container);
            ViewGroup bookingInfoContainer = (ViewGroup) bookingInfoBlock.findViewById(R.id.hotel_order_activity_item_block_container);
            ViewGroup helpContainer = (ViewGroup) helpBlock.findViewById(R.id.hotel_order_activity_item_block_container);
            loyaltySpinner = (HqSpinner) loyaltyBlock.findViewById(R.id.hotel_order_activity_loyalty_block_spinner);
            View headerGallery = findViewById(R.id.layout_header_hotel_detail_gallery);

            // Error checking
            ErrorReporter.checkNotNull(loyaltySpinner);
            ErrorReporter.checkNotNull(bookingInfoContainer);
            ErrorReporter.checkNotNull(helpContainer);
            ErrorReporter.checkNotNull(hotelThumbnail);
            ErrorReporter.checkNotNull(thumbnailSpinner);
            ErrorReporter.checkNotNull(hotelNameText);
            ErrorReporter.checkNotNull(starsContainer);
            ErrorReporter.checkNotNull(checkInOutContainer);
            ErrorReporter.checkNotNull(guestInfoContainer);
            ErrorReporter.checkNotNull(creditContainer);
            ErrorReporter.checkNotNull(paymentContainer);
            ErrorReporter.checkNotNull(headerGallery);

            headerGallery.setVisibility(View.GONE);

            // A height of 0 from the intent means none was given, so the header image fills the
            // screen height. For example, 0 on a 1920-pixel-tall display gives 1920; 540.7 gives
            // 540.
            PaddingUtils.setHeight(hotelThumbnail, apiImageSize == 0 ? screenSize.y : (int) apiImageSize);
            PaddingUtils.setMargins(starsContainer, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
            PaddingUtils.setPadding(hotelNameText, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);

            // The header moves as a parallax view, and OrderScrollListener gets scroll events.
            scrollView.setParallaxView(headerView);

            scrollView.setScrollViewListener(new OrderScrollListener(this));

            // Shows the first star_count star views and hides the rest. For example, with 5
            // children and star_count 3, indices 0–2 stay visible and 3–4 are gone. Visibility is
            // only set when it changes.
            for (int i = 0; i < starsContainer.getChildCount(); i++) {
                View star = starsContainer.getChildAt(i);
                int v = i < offer.hotel.star_count ? View.VISIBLE : View.GONE;
                PaddingUtils.setSize(star, PaddingUtils.getDimensionPixelSize(this, R.dimen.hotel_list_item_hotel_star_size), PaddingUtils.getDimensionPixelSize(this, R.dimen.hotel_list_item_hotel_star_size));
                if (star.getVisibility() != v)
                    star.setVisibility(v);
            }

            // init guest info
            guestNameText = (TextView) inflater.inflate(R.layout.hotel_order_activity_item_detail_row, guestInfoContainer, false);
            guestEmailText = (TextView) inflater.inflate(R.layout.hotel_order_activity_item_detail_row, guestInfoContainer, false);
            guestPhoneText = (TextView) inflater.inflate(R.layout.hotel_order_activity_item_detail_row, guestInfoContainer, false);
            guestInfoContainer.addView(guestNameText);
            guestInfoContainer.addView(guestEmailText);
            guestInfoContainer.addView(guestPhoneText);
            guestInfoBlock.setOnClickListener(new GuestInfoClickListener(this));


            // The check-in, check-out and length-of-stay rows are built here with titles only.
            // Their values are filled by bindStayDetails once an order is bound.
            ViewGroup checkInTitleRow = (ViewGroup) inflater.inflate(R.layout.hotel_order_activity_item_title, checkInOutContainer, false);
            TextView checkInTitle = (TextView) checkInTitleRow.findViewById(R.id.hotel_order_activity_item_title_txt);
            checkInValue = (TextView) checkInTitleRow.findViewById(R.id.hotel_order_activity_item_value_txt);

            checkInRow = (HqOrderItemDetailLeftRightView) inflater.inflate(R.layout.hotel_order_activity_item_detail_left_right_row_view, checkInOutContainer, false);

            ViewGroup checkOutTitleRow = (ViewGroup) inflater.inflate(R.layout.hotel_order_activity_item_title, checkInOutContainer, false);
            TextView checkOutTitle = (TextView) checkOutTitleRow.findViewById(R.id.hotel_order_activity_item_title_txt);
            checkOutValue = (TextView) checkOutTitleRow.findViewById(R.id.hotel_order_activity_item_value_txt);

            checkOutRow = (HqOrderItemDetailLeftRightView) inflater.inflate(R.layout.hotel_order_activity_item_detail_left_right_row_view, checkInOutContainer, false);

            ViewGroup lengthOfStayTitleRow = (ViewGroup) inflater.inflate(R.layout.hotel_order_activity_item_title, checkInOutContainer, false);
            TextView lengthOfStayTitle = (TextView) lengthOfStayTitleRow.findViewById(R.id.hotel_order_activity_item_title_txt);
            lengthOfStayValue = (TextView) lengthOfStayTitleRow.findViewById(R.id.hotel_order_activity_item_value_txt);

            checkInTitle.setText(R.string.label_hotel_order_checkin);
            checkInValue.setVisibility(View.VISIBLE);
            // The left side is cleared because only the right side shows the time limit.
            checkInRow.setLeftText(null);
            checkOutTitle.setText(R.string.label_hotel_order_checkout);
            checkOutValue.setVisibility(View.VISIBLE);
            checkOutRow.setLeftText(null);
            lengthOfStayTitle.setText(R.string.label_length_of_stay);
            lengthOfStayValue.setVisibility(View.VISIBLE);

            checkInOutContainer.addView(checkInTitleRow);
            checkInOutContainer.addView(checkInRow);
            checkInOutContainer.addView(checkOutTitleRow);
            checkInOutContainer.addView(checkOutRow);
            checkInOutContainer.addView(lengthOfStayTitleRow);

            checkInOutBlock.setOnClickListener(new CheckInOutClickListener(this));

            //Booking information
            roomTypeRow = (HqOrderItemDetailLeftRightView) inflater.inflate(R.layout.hotel_order_activity_item_detail_left_right_row_view, bookingInfoContainer, false);
            breakfastRow = (HqOrderItemDetailLeftRightView) inflater.inflate(R.layout.hotel_order_activity_item_detail_left_right_row_view, bookingInfoContainer, false);
            depositRow = (HqOrderItemDetailLeftRightView) inflater.inflate(R.layout.hotel_order_activity_item_detail_left_right_row_view, bookingInfoContainer, false);
            minimumAgeRow = (HqOrderItemDetailLeftRightView) inflater.inflate(R.layout.hotel_order_activity_item_detail_left_right_row_view, bookingInfoContainer, false);
            HqOrderItemDetailLeftRightView preparationTimeRow = (HqOrderItemDetailLeftRightView) inflater.inflate(R.layout.hotel_order_activity_item_detail_left_right_row_view, bookingInfoContainer, false);

            preparationTimeRow.setLeftText(R.string.label_preparation_time);
            preparationTimeRow.setRightText(R.string.label_1_2_hours);

            roomTypeRow.setLeftText(R.string.label_room_type);
            breakfastRow.setLeftText(R.string.label_breakfast);
            depositRow.setLeftText(R.string.label_deposit_on_check_in);
            minimumAgeRow.setLeftText(R.string.label_minimum_age);

            bookingInfoContainer.addView(roomTypeRow);
            bookingInfoContainer.addView(breakfastRow);
            bookingInfoContainer.addView(depositRow);
            bookingInfoContainer.addView(minimumAgeRow);
            bookingInfoContainer.addView(preparationTimeRow);

            bookingInfoBlock.setOnClickListener(new BookingInfoClickListener(this));

            // init Credit info
            ViewGroup creditTitleRow = (ViewGroup) inflater.inflate(R.layout.hotel_order_activity_item_title, creditContainer, false);
            TextView creditTitle = (TextView) creditTitleRow.findViewById(R.id.hotel_order_activity_item_title_txt);
            creditAmountText = (TextView) creditTitleRow.findViewById(R.id.hotel_order_activity_item_value_txt);

            creditTitle.setText(R.string.label_your_credit);
            creditAmountText.setVisibility(View.VISIBLE);
            creditAmountText.setTextColor(getResources().getColor(R.color.text_row_value));

            creditContainer.addView(creditTitleRow);

            creditBlock.setOnClickListener(new CreditClickListener(this));

            loyaltyBlock.setOnClickListener(new LoyaltyBlockClickListener(this));

            loyaltySpinner.setOnItemSelectedListener(new LoyaltyItemSelectedListener(this));

            // At this point orderCrate is only set if it came from the intent or a
            // payment-in-progress restore; otherwise the loyalty block is hidden until a later
            // call.
            setupLoyaltySpinner();

            redeemBlock.setOnClickListener(new RedeemClickListener(this));

            // init payment info
            ViewGroup paidByTitleRow = (ViewGroup) inflater.inflate(R.layout.hotel_order_activity_item_title, paymentContainer, false);
            TextView paidByTitle = (TextView) paidByTitleRow.findViewById(R.id.hotel_order_activity_item_title_txt);
            paymentValueText = (TextView) paidByTitleRow.findViewById(R.id.hotel_order_activity_item_value_txt);
            paymentIcon = (ImageView) paidByTitleRow.findViewById(R.id.hotel_order_activity_item_icon_img);
            TextView secureNote = (TextView) inflater.inflate(R.layout.hotel_order_activity_item_detail_row, paymentContainer, false);

            paidByTitle.setText(R.string.label_paid_by);
            PaddingUtils.setPaddingTop(secureNote, (int) ScreenUtils.dpToPx(6));
            secureNote.setText(R.string.label_we_are_secure_256_bits);
            secureNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.remark_text_size));

            paymentContainer.addView(paidByTitleRow);
            paymentContainer.addView(secureNote);

            paymentBlock.setOnClickListener(new PaymentClickListener(this));


            // init help row
            ViewGroup helpTitleRow = (ViewGroup) inflater.inflate(R.layout.hotel_order_activity_item_title, helpContainer, false);
            TextView helpTitle = (TextView) helpTitleRow.findViewById(R.id.hotel_order_activity_item_title_txt);
            ViewGroup helpValueRow = (ViewGroup) inflater.inflate(R.layout.hotel_order_activity_item_title, helpContainer, false);
            TextView helpHiddenTitle = (TextView) helpValueRow.findViewById(R.id.hotel_order_activity_item_title_txt);
            TextView helpValue = (TextView) helpValueRow.findViewById(R.id.hotel_order_activity_item_value_txt);

            helpTitle.setText(R.string.label_need_help);
            helpHiddenTitle.setVisibility(View.GONE);
            helpValue.setText(R.string.label_contact_hq_support);
            PaddingUtils.setPaddingLeft(helpValue, 0);
            helpValue.setTextColor(getResources().getColor(R.color.text_row_value));
            helpValue.setVisibility(View.VISIBLE);

            helpContainer.addView(helpTitleRow);
            helpContainer.addView(helpValueRow);

            helpBlock.setOnClickListener(new HelpClickListener(this));

            // init payment sum up
            ourPriceLabel.setText("(" + getFormattedString(R.string.label_excl_tax_service_charge).toLowerCase() + ")");

            minimumChargeText.setText("* " + getFormattedString(R.string.label_minimum_charge_explain));

            willBeChargedLabel.setText(getFormattedString(R.string.label_booking_you_will_be_charged, ""));

            minimumChargeContainer.setOnClickListener(new MinimumChargeClickListener(this));

            scrollView.setStickyView(stickyView);

            stickyView.setOnClickListener(new StickyViewClickListener(this));

            // The slider starts disabled, without animation. UnlockSlideListener reacts to it.
            unlockSeekBar.setSliderEnabledAnimated(false, false);
            unlockSeekBar.setListener(new UnlockSlideListener(this));

        }

        // internal logic building
        setBlocksClickable(true);
        initPaymentConfiguration();
        setupToolbar(true, false);

        // Fetches a session id only if none is set yet.
        if (sessionId == null)
            sessionId = SessionIdProvider.getSessionId(this);

    }

    /**
     * Stops an in-flight task, animates the cancel button, and puts the slide bar and blocks back
     * into their idle, clickable state.
     */
    final void cancelOrder() {
        if (requestTask != null)
            requestTask.cancel();

        com.c.a.a.c_2.a(com.c.a.a.b_2.FadeOut)
                .a(200L)
                .a(cancelButton);

        resetUnlockBar();

        setBlocksClickable(true);
    }

    /**
     * Returns the slide bar to its idle pay state. It is used after cancellations, some errors and
     * each order bind.
     */
    final void resetUnlockBar() {
        unlockSeekBar.reset();
        unlockSeekBar.setPayState(true);
        unlockSeekBar.setIdle(true);
    }

    /**
     * Chooses how to pay. The total is checked first, so a total of 0 or less books with
     * NO_PAYMENT whatever method is selected, if the order allows it. Otherwise the selected
     * method must be enabled in the order's available_payment_methods, or a payment error is
     * shown. Credit card books directly; PayPal and LINEPay first reserve the amount. For example,
     * total 0 with a card selected and no-payment enabled skips the card entirely.
     */
    final void proceedToPayment() {
        PaymentMethod payMethod = paymentConfig.getPaymentMethod();

        if (orderCrate.getTotalToCharge() <= 0) {
            if (orderCrate.available_payment_methods.isNoPaymentEnable()) {
                setBlocksClickable(false);
                payWithNoPayment();
            } else {
                showPaymentError();
            }
        } else if (payMethod == PaymentMethod.CREDIT_CARD) {
            if (orderCrate.available_payment_methods.isCreditCardEnable()) {
                unlockSeekBar.setBookingInProgress(true);
                setBlocksClickable(false);
                payWithCreditCard(paymentConfig.getCreditCard());
            } else {
                showPaymentError();
            }

        } else if (payMethod == PaymentMethod.PAYPAL) {
            if (orderCrate.available_payment_methods.isPayPalEnable()) {
                setBlocksClickable(false);
                unlockSeekBar.setValidating(true);

                startReservePayment(new PayPalReserveCallback(this));
            } else {
                showPaymentError();
            }

        } else if (payMethod == PaymentMethod.LINEPAY) {
            if (orderCrate.available_payment_methods.isLINEPayEnable()) {
                // LINEPay also needs device support. If it is missing, a confirm dialog is shown
                // and the blocks and slide bar stay as they are.
                if (LinePayHelper.isSupported((Context) this)) {
                    unlockSeekBar.setValidating(true);
                    setBlocksClickable(false);
                    startReservePayment(new LinePayReserveCallback(this));
                } else {
                    AlertDialogs.createConfirmDialog(this, R.string.alert_linepay_not_supported,
                            new LinePayNotSupportedConfirmListener(this), new LinePayNotSupportedCancelListener(this)).show();
                }
            } else {
                showPaymentError();
            }
        } else {
            ErrorReporter.reportUnexpectedState();

            handleError(new PaymentException(getString(R.string.error_msg_select_payment)));
        }
    }

    private void showPaymentError() {
        handleError(new PaymentException(getString(R.string.error_error_msg_title_payment)));
    }

    /**
     * The loyalty block and redeem block are not part of this set and stay clickable.
     */
    private void setBlocksClickable(boolean enabled) {
        guestInfoBlock.setClickable(enabled);
        checkInOutBlock.setClickable(enabled);
        bookingInfoBlock.setClickable(enabled);
        creditBlock.setClickable(enabled);
        paymentBlock.setClickable(enabled);
        helpBlock.setClickable(enabled);
    }

    /**
     * Each show method hides the floating views first and keeps the dialog in a field, so onStart
     * can dismiss it when offline.
     */
    final void showPaymentMethodDialog() {
        hideFloatingViews();

        paymentMethodDialog = PaymentMethodDialog.newInstance();
        paymentMethodDialog.show(getSupportFragmentManager(), PaymentMethodDialog.class.toString());
    }

    final void showVoucherDialog() {
        hideFloatingViews();

        voucherDialog = VoucherSelectorDialog.newInstance(availableVouchers);
        voucherDialog.show(getSupportFragmentManager(), VoucherSelectorDialog.class.toString());
    }

    final void showNightDialog() {
        hideFloatingViews();

        // Builds the night dialog from the offer's prices, with a selection mode that depends on
        // whether the screen was opened from search.
        nightDialog = NightSelectionDialogFragment.newInstance(PriceFormatter.getSelectionMode(isFromSearch), offer.prices, true, false);
        nightDialog.show(getSupportFragmentManager(), NightSelectionDialogFragment.class.getName());
    }

    final void showGuestDialog() {
        hideFloatingViews();

        guestDialog = HotelOrderGuestDialogFragment.newInstance(userFullName, userEmail, userMobile);
        guestDialog.show(getSupportFragmentManager(), HotelOrderGuestDialogFragment.class.getName());
    }

    /**
     * Both a null method and PaymentMethod.NULL count as not selected.
     */
    public boolean isPaymentMethodSelected() {
        PaymentMethod paymentMethod = paymentConfig.getPaymentMethod();
        return paymentMethod != null && paymentMethod != PaymentMethod.NULL;
    }

    /**
     * The phone number must be present and pass PhoneValidator; name and email are not checked
     * here.
     */
    final boolean isFormValid() {
        PhoneValidator phoneValidator = new PhoneValidator(null);
        return new RequiredValidator(null).isValid(userMobile) && phoneValidator.isValid(userMobile);
    }

    /**
     * True only when the order has a loyalty program with at least one item. Each step is
     * null-checked, so this is safe to call before an order exists.
     */
    final boolean hasLoyaltyProgram() {
        return (orderCrate != null && orderCrate.loyalty_program != null && orderCrate.loyalty_program.items != null && orderCrate.loyalty_program.items.size() > 0);
    }

    /**
     * Reloads the order for the current night, vouchers, payment method and loyalty code. Pending
     * order-detail and pre-payment requests are cancelled first so a late response cannot bind
     * over the new one. The class tag lets the cancelAll calls keyed by that class find this
     * request. The loyalty code is sent only when the current order lists programs.
     */
    @Override
    public void refresh() {
        setOfflineMode(false);

        // start loading new data
        ObteRioApplication.getRequestQueue().cancelAll(OrderDetailRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(PrePaymentRequest.class);

        final OrderDetailRequest booking = AppSettings.getInstance().getRequestFactory()
                .createOrderDetailRequest(
                        getOfferId(),
                        selectedVouchers,
                        paymentConfig.getPaymentMethod(),
                        screenSize.x,
                        screenSize.y,
                        hasLoyaltyProgram() ? getSelectedLoyalty().loyalty_program_code : null,
                        this,
                        new OrderDetailResponseListener(this),
                        new OrderDetailFailureListener(this),
                        new OrderDetailErrorListener(this));

        booking.setTag(OrderDetailRequest.class);

        ObteRioApplication.getRequestQueue().add(booking);

        setLoading(true);

        onRequestStarted();
    }

    /**
     * Fills the spinner with the order's program names and preselects the one whose code matches
     * loyaltyProgram, ignoring case. If none matches, the first item is used; if several match,
     * the last one wins. For example, items with codes ["A","B"] and a preferred code "b" select
     * index 1.
     */
    final void setupLoyaltySpinner() {
        if (hasLoyaltyProgram()) {
            String[] s = new String[orderCrate.loyalty_program.items.size()];
            int index = 0;
            for (int j = 0; j < orderCrate.loyalty_program.items.size(); j++) {
                s[j] = orderCrate.loyalty_program.items.get(j).loyalty_program_name;
                if (loyaltyProgram.code.equalsIgnoreCase(orderCrate.loyalty_program.items.get(j).loyalty_program_code))
                    index = j;
            }

            ArrayAdapter<String> adapterStates = new ArrayAdapter<String>(this, R.layout.hq_dropdown_spinner, R.id.hq_dropdown_item_textview, s);
            loyaltySpinner.setAdapter(adapterStates);
            adapterStates.setDropDownViewResource(R.layout.hq_dropdown_item);

            loyaltySpinner.setSelectionProgrammatic(index);
            loyaltyBlock.setVisibility(View.VISIBLE);
        } else {
            loyaltyBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes a server order into every block. The order's payment methods are saved to
     * AppSettings, and the voucher selection is reset to the order's default-flagged vouchers.
     * Prices, stay, guest, voucher, payment and room rows are rebound. The header image and name
     * come from the orderCrate field. Binding ends by resetting the slide bar.
     */
    private void bindOrder(OfferOrderCrate orderCrate) {
        setOfflineMode(false);

        AppSettings.getInstance().saveUserPaymentMethods(orderCrate.userPaymentMethods, this);
        this.availableVouchers = orderCrate.voucher.available;

        selectDefaultVouchers(orderCrate.voucher.available);
        bindStayDetails(orderCrate);
        bindGuestInfo();
        bindVoucherAmount(orderCrate);
        bindPaymentMethods(orderCrate);
        bindPriceSummary(orderCrate);
        bindRoomDetails(orderCrate);

        // Hotel Header
        ImageLoader.getInstance().displayImage(ScreenUtils.buildImageUrl(this.orderCrate.hotel.cover_photo_url, ImageQualityDefaults.HEADER), hotelThumbnail, ObteRioApplication.getImageOptions(), new HotelImageLoadingListener(this));
        hotelNameText.setText(this.orderCrate.hotel.name);

        resetUnlockBar();
    }

    private void bindRoomDetails(OfferOrderCrate orderCrate) {
        // The whole booking information block is hidden only when check-in delay info, deposit and
        // room type are all absent.
        if (!orderCrate.isCheckInDelayInfoAvailable() && !orderCrate.isDepositRequired() && !orderCrate.isRoomTypeAvailable()) {
            bookingInfoBlock.setVisibility(View.GONE);
        } else {
            bookingInfoBlock.setVisibility(View.VISIBLE);

            if (orderCrate.isRoomTypeAvailable())
                roomTypeRow.setRightText(orderCrate.getRoomType());
            else {
                roomTypeRow.setRightText(R.string.label_booking_breakfast_included_unknown);
            }

            // A flag of -1 means unknown and 1 means included; any other value, such as 0, shows
            // not included.
            switch (orderCrate.breakfast_included_flag) {
                case -1:
                    breakfastRow.setRightText(R.string.label_booking_breakfast_included_unknown);
                    break;
                case 1:
                    breakfastRow.setRightText(R.string.label_booking_breakfast_included_included);
                    break;
                default:
                    breakfastRow.setRightText(R.string.label_booking_breakfast_included_notincluded);
                    break;
            }


            // A required deposit shows the order's amount-and-currency text; otherwise the row
            // shows the "no" button label.
            if (orderCrate.isDepositRequired()) {
                depositRow.setRightText(orderCrate.hotel_deposit_amt_and_currency);
            } else {
                depositRow.setRightText(R.string.btn_no);
            }

            minimumAgeRow.setRightText("18");
        }
    }

    /**
     * Validates the order before booking. Any earlier pre-payment request is cancelled, and the
     * response listener gets the callback to continue. The slide bar jumps to 75 progress while
     * the request runs.
     */
    private void startPaymentWithCallback(final PaymentDoneCallback callback) {
        unlockSeekBar.setValidating(true);

        ObteRioApplication.getRequestQueue().cancelAll(PrePaymentRequest.class);

        final PrePaymentRequest request = AppSettings.getInstance().getRequestFactory().createPrePaymentRequest(
                orderCrate.offer_id,
                selectedVouchers,
                paymentConfig.getPaymentMethod(),
                paymentConfig.getCreditCard(),
                null,
                this.userFullName,
                this.userEmail,
                this.userMobile,
                this,
                new PrePaymentResponseListener(this, callback),
                new PrePaymentErrorListener(this));

        request.setTag(PrePaymentRequest.class);
        unlockSeekBar.setProgress(75);
        ObteRioApplication.getRequestQueue().add(request);
    }

    /**
     * Reserves the order's total in its charge currency for the PayPal or LINEPay path. Only one
     * reserve request is kept at a time, and the callback gets the reserve result.
     */
    private void startReservePayment(final ReservePaymentCallback callback) {
        ObteRioApplication.getRequestQueue().cancelAll(ReservePaymentRequest.class);

        final ReservePaymentRequest request = AppSettings.getInstance().getRequestFactory().createReservePaymentRequest(
                this,
                orderCrate.offer_id,
                orderCrate.getTotalToCharge(),
                orderCrate.currencyToCharge,
                new ReservePaymentResponseListener(this, callback),
                new ReservePaymentErrorListener(this));

        request.setTag(ReservePaymentRequest.class);
        unlockSeekBar.setProgress(75);
        ObteRioApplication.getRequestQueue().add(request);
    }

    /**
     * Each payWith method fills only the argument its method uses and leaves the others null.
     */
    private void payWithCreditCard(CreditCardCrate creditCard) {
        startPayment(PaymentMethod.CREDIT_CARD, creditCard, null, null, null);
    }

    private void payWithPayPal(String payKey) {
        startPayment(PaymentMethod.PAYPAL, null, payKey, null, null);
    }

    private void payWithLinePay(String transactionId) {
        startPayment(PaymentMethod.LINEPAY, null, null, transactionId, null);
    }

    private void payWithNoPayment() {
        startPayment(PaymentMethod.NO_PAYMENT, null, null, null, null);
    }

    /**
     * Queues the final booking with the guest details, session id, vouchers and, when the order
     * has programs, the selected loyalty code. Setting isPaymentRequested after queuing blocks
     * back and up navigation and keeps orderCrate through onStop, so the booking result can still
     * be bound.
     */
    private void startPayment(final PaymentMethod paymentType, CreditCardCrate creditCard, String paypalPayKey, String linePayTransactionId, String paypalLogId) {

        final BookingRequest request = AppSettings.getInstance().getRequestFactory().createBookingRequest(
                orderCrate.offer_id,
                selectedVouchers,
                paymentType,
                creditCard,
                paypalPayKey,
                linePayTransactionId,
                paypalLogId,
                this.userFullName,
                this.userEmail,
                this.userMobile,
                sessionId,
                hasLoyaltyProgram() ? getSelectedLoyalty().loyalty_program_code : null,
                this,
                new BookingResponseListener(this),
                new BookingFailureListener(this),
                new BookingErrorListener(this));

        request.setTag(BookingRequest.class);
        unlockSeekBar.setProgress(75);
        ObteRioApplication.getRequestQueue().add(request);
        isPaymentRequested = true;
    }

    /**
     * The spinner position indexes the order's item list directly. This relies on
     * setupLoyaltySpinner having built the adapter from that same list in order.
     */
    final LoyaltyDetailCrate getSelectedLoyalty() {
        return orderCrate.loyalty_program.items.get(loyaltySpinner.getSelectedItemPosition());
    }

    /**
     * Joins the booking number, formatted guest name and completed title with single spaces.
     */
    private String buildConfirmTitle(OfferOrderConfirmCrate confirmCrate) {
        return confirmCrate.booking_number + " " + PriceFormatter.formatName(userFullName) + " " + getString(R.string.alert_booking_completed_title);
    }

    /**
     * Builds three lines: the completed title, "booking number: N" and "guest name: X", with
     * labels from resources.
     */
    private String buildConfirmMessage(OfferOrderConfirmCrate confirmCrate) {
        StringBuilder b = new StringBuilder();
        b.append(getString(R.string.alert_booking_completed_title)).append("\n");
        b.append(getString(R.string.label_booking_number)).append(": ").append(confirmCrate.booking_number).append("\n");
        b.append(getString(R.string.label_guest_name)).append(": ").append(PriceFormatter.formatName(userFullName));
        return b.toString();
    }

    /**
     * Shows failures from every request path. Blocks are made clickable and the slide bar is reset
     * before dispatch, so every branch starts from an idle screen. Types are checked in order and
     * the first match wins. Some branches only show a message, others attach a dialog listener.
     * Reload errors also refetch the order, and retry errors leave the bar in its error state.
     */
    private void handleError(Exception exception) {
        // reset unlock bar
        setBlocksClickable(true);
        unlockSeekBar.reset();

        // Exceptions of this type are handed to handleRequestError and not shown through the
        // dialogs below.
        if (exception instanceof com.android.volley.l) {
            handleRequestError(exception);
        } else if (exception instanceof BookingAlertException) {
            AlertDialogs.createMessageDialog(this, exception.getMessage()).show();
            resetUnlockBar();
        } else if (exception instanceof PaymentException) {
            AlertDialogs.createMessageDialogWithAction(this, exception.getMessage(), new PaymentErrorDialogListener(this)).show();
        } else if (exception instanceof OrderStateException || exception instanceof OrderUpdateException) {
            AlertDialogs.createMessageDialogWithAction(this, exception.getMessage(), new OrderStateDialogListener(this)).show();
        } else if (exception instanceof OrderReloadException) {
            AlertDialogs.createMessageDialog(this, exception.getMessage()).show();
            unlockSeekBar.reset();
            unlockSeekBar.setIdle(true);
            unlockSeekBar.setRefreshState(true);
            refresh();
        } else if (exception instanceof OrderRetryException) {
            AlertDialogs.createMessageDialog(this, exception.getMessage()).show();
            unlockSeekBar.reset();
            unlockSeekBar.setIdle(true);
            unlockSeekBar.setErrorState(true);
        } else if (exception instanceof PaymentMethodException || exception instanceof PaymentProviderException) {
            AlertDialogs.createMessageDialogWithAction(this, exception.getMessage(), new PaymentMethodErrorDialogListener(this)).show();
        } else if (exception instanceof OrderAlertException) {
            AlertDialogs.createMessageDialogWithAction(this, exception.getMessage(), new OrderAlertDialogListener(this)).show();
        } else if (exception instanceof EmailNotVerifiedException) {
            Analytics.getInstance().trackEvent(this, "redeem.show.need_to_verify_email");

            AlertDialogs.createMessageDialog(this, exception.getMessage()).show();
            resetUnlockBar();
        } else if (exception instanceof GeneralAlertException) {
            AlertDialogs.createMessageDialogWithAction(this, exception.getMessage(), new GeneralErrorDialogListener(this)).show();
        } else {
            AlertDialogs.createResourceDialogWithAction(this, R.string.error_msg_server_unknown, new UnknownErrorDialogListener(this)).show();
        }

    }

    /**
     * Scrolls so the view's top is at the top of the scroll view. The callback runs after a fixed
     * 300 ms delay, whether or not the smooth scroll has finished.
     */
    private void scrollToView(View view, final ScrollDoneCallback callback) {
        scrollView.smoothScrollTo(0, view.getTop());
        if (callback != null) {
            scrollView.postDelayed(new ScrollDoneRunnable(this, callback), 300L);
        }
    }

    /**
     * Starts from the payment methods saved in AppSettings, so the payment block shows a choice
     * before any order arrives.
     */
    protected void initPaymentConfiguration() {
        userPaymentMethods = AppSettings.getInstance().getUserPaymentMethods(this);

        paymentConfig = new PaymentConfigurationCrate();

        applyPaymentMethod(userPaymentMethods);
    }

    /**
     * Fills the price summary. Fees get a "+" only when tax is above 0, and the voucher value gets
     * a "-" only when voucher_amount is above 0. When the minimum charge applies, the voucher
     * label gets an asterisk that matches the explanation line. The "will be charged" line appears
     * only when the amount to charge differs from the displayed total.
     */
    private void bindPriceSummary(OfferOrderCrate orderCrate) {
        ourPriceValue.setText(orderCrate.getSellingPriceDisplay());

        if (orderCrate.tax > 0)
            feesValue.setText("+" + orderCrate.getTaxesAndFeesDisplay());
        else
            feesValue.setText(orderCrate.getTaxesAndFeesDisplay());

        if (orderCrate.is_minimum_price_to_charged_applied_flag)
            creditUsedLabel.setText(getFormattedString(R.string.label_booking_voucher) + "*");
        else
            creditUsedLabel.setText(R.string.label_booking_voucher);

        if (orderCrate.voucher.voucher_amount > 0)
            creditUsedValue.setText("-" + orderCrate.getVoucherAmountDisplay(this));
        else
            creditUsedValue.setText(orderCrate.getVoucherAmountDisplay(this));

        totalPriceText.setText(orderCrate.getTotalDisplay(this));

        if (orderCrate.is_minimum_price_to_charged_applied_flag)
            minimumChargeContainer.setVisibility(View.VISIBLE);
        else
            minimumChargeContainer.setVisibility(View.GONE);

        if (orderCrate.isTotalToChargeDifferent(this)) {
            willBeChargedContainer.setVisibility(View.VISIBLE);
            willBeChargedValue.setText(orderCrate.getTotalToChargeDisplay());
        } else {
            willBeChargedContainer.setVisibility(View.GONE);
        }
    }

    private void bindPaymentMethods(OfferOrderCrate orderCrate) {
        applyPaymentMethod(orderCrate.userPaymentMethods);
    }

    /**
     * Rereads the methods the payment dialog saved, before the order is refreshed.
     */
    private void reloadPaymentMethods() {
        applyPaymentMethod(AppSettings.getInstance().getUserPaymentMethods(this));
    }

    /**
     * Copies the user's selected method into paymentConfig and the payment row. A credit card
     * selection with no selected card becomes NULL, shown as a red "not set". Any other method,
     * such as NO_PAYMENT, is reported as unexpected and leaves paymentConfig and the row
     * unchanged.
     */
    private void applyPaymentMethod(UserPaymentMethodsCrate userPaymentMethods) {
        PaymentMethod payMethod = userPaymentMethods.getSelectedPaymentMethod();

        if (payMethod == PaymentMethod.CREDIT_CARD && userPaymentMethods.getSelectedCreditCard() == null)
            payMethod = PaymentMethod.NULL;

        if (payMethod == PaymentMethod.CREDIT_CARD) {
            CreditCardCrate cCard = userPaymentMethods.getSelectedCreditCard();
            paymentConfig.setCreditCard(cCard);

            paymentValueText.setVisibility(View.VISIBLE);
            paymentIcon.setVisibility(View.GONE);

            paymentValueText.setText(cCard.getCreditCardDisplay());
            paymentValueText.setTextColor(getResources().getColor(R.color.text_row_value));
        } else if (payMethod == PaymentMethod.PAYPAL) {
            paymentConfig.setPayPal();

            paymentValueText.setVisibility(View.GONE);
            paymentIcon.setVisibility(View.VISIBLE);
            paymentIcon.setImageResource(R.drawable.ic_paypal);
            paymentValueText.setTextColor(getResources().getColor(R.color.text_row_value));
        } else if (payMethod == PaymentMethod.LINEPAY) {
            paymentConfig.setLINEPay();

            paymentValueText.setVisibility(View.GONE);
            paymentIcon.setVisibility(View.VISIBLE);
            paymentIcon.setImageResource(R.drawable.ic_linepay);
            paymentValueText.setTextColor(getResources().getColor(R.color.text_row_value));
        } else if (payMethod == PaymentMethod.NULL) {
            paymentConfig.setNull();

            paymentValueText.setVisibility(View.VISIBLE);
            paymentIcon.setVisibility(View.GONE);
            paymentValueText.setText(R.string.label_not_set);
            paymentValueText.setTextColor(getResources().getColor(R.color.palette_red3));
        } else {
            ErrorReporter.reportUnexpectedState();
        }
    }

    private void bindVoucherAmount(OfferOrderCrate orderCrate) {
        creditAmountText.setText(orderCrate.getVoucherAmountDisplay(this));
    }

    /**
     * An empty or null phone number shows the "fill phone number" prompt in red in place of the
     * number.
     */
    private void bindGuestInfo() {
        guestNameText.setText(userFullName);
        guestEmailText.setText(userEmail);
        guestPhoneText.setText(TextUtils.isEmpty(userMobile) ? getString(R.string.error_msg_fill_phonenumber) : userMobile);
        guestPhoneText.setTextColor(TextUtils.isEmpty(userMobile) ? getResources().getColor(R.color.palette_red3) : getResources().getColor(R.color.text_row_value));
    }

    /**
     * Each date is converted between the two patterns to find its weekday, but the value shown is
     * the order's own date string prefixed by the day name. The stay length uses the singular
     * label only for exactly one night; for example, 2 gives "2 nights" with the label lowercased.
     */
    private void bindStayDetails(OfferOrderCrate orderCrate) {
        // Check in
        String dayOfWeek = DayNameFormatter.getDayName(this, DayNameFormatter.getDayOfWeek(DayNameFormatter.convertDate(orderCrate.checkin_date, "dd.MM.yyyy", "dd-MM-yyyy")));
        checkInValue.setText(dayOfWeek + " " + orderCrate.checkin_date);
        checkInRow.setRightText(getString(R.string.label_after) + " " + orderCrate.check_in_time);

        // Check out
        dayOfWeek = DayNameFormatter.getDayName(this, DayNameFormatter.getDayOfWeek(DayNameFormatter.convertDate(orderCrate.checkout_date, "dd.MM.yyyy", "dd-MM-yyyy")));
        checkOutValue.setText(dayOfWeek + " " + orderCrate.checkout_date);
        checkOutRow.setRightText(getString(R.string.label_before) + " " + orderCrate.check_out_time);

        // length of stay
        String lengthOfStay = String.valueOf(orderCrate.night_cnt) + " " + getFormattedString(orderCrate.night_cnt == 1 ? R.string.label_night : R.string.label_nights).toLowerCase();
        lengthOfStayValue.setText(lengthOfStay);
    }

    /**
     * Always leaves selectedVouchers as a list, empty when no vouchers are given. Default-flagged
     * cumulative vouchers are added before non-cumulative ones.
     */
    private void selectDefaultVouchers(VoucherAvailable vouchers) {
        selectedVouchers = new ArrayList<VoucherCrate>();
        if (vouchers != null) {
            for (VoucherCrate vc : vouchers.cumulative) {
                if (vc.default_select_flag) {
                    selectedVouchers.add(vc);
                }
            }

            for (VoucherCrate vc : vouchers.non_cumulative) {
                if (vc.default_select_flag) {
                    selectedVouchers.add(vc);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 13 refreshes only on result code 2, while 15 always refreshes. Code 38 goes
        // to the PayPal handler. Code 64 sets the loyalty program from result 1 or 4, keeps it for
        // any other result, then refreshes and rebuilds the spinner.
        switch (requestCode) {
            case 13:
                if (resultCode == 2) {
                    refresh();
                }
                break;
            case 15:
                refresh();
                break;
            case 38:
                handlePayPalResult(resultCode, data);
                break;
            case 64:
                if (resultCode == 1) {
                    loyaltyProgram = LoyaltyProgram.BCARD;
                } else if (resultCode == 4) {
                    loyaltyProgram = LoyaltyProgram.HQ_REWARDS;
                }
                refresh();
                // The spinner is rebuilt from the current orderCrate right away; the refreshed
                // order is bound only when its response arrives.
                setupLoyaltySpinner();

                break;
            default:
                break;
        }
    }

    /**
     * Handles deep links that come back into this existing activity, such as wallet confirm and
     * cancel URLs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppLogger.debug("HotelOrderActivity", "onNewIntent: " + intent.toString());

        String data = intent.getDataString();
        if (data != null)
            handleDeepLink(data);
    }

    /**
     * A RESULT_OK result books with the confirmation's JSON text as the PayPal pay key. A cancel
     * returns the screen to idle. Result code 2, or any other result with no confirmation, is
     * shown as a payment-method error. The helper is released at the end in every case.
     */
    private void handlePayPalResult(int resultCode, Intent data) {
        PaymentConfirmation confirm = PayPalHelper.getConfirmation(data);

        if (resultCode == Activity.RESULT_OK) {
            unlockSeekBar.setBookingInProgress(true);
            Analytics.getInstance().trackEvent(this, "payment.paypal.successful");

            JSONObject json = confirm.toJSONObject();
            payWithPayPal(!(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString((JSONObject) json));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Analytics.getInstance().trackEvent(this, "payment.paypal.cancelled");
            setBlocksClickable(true);
            resetUnlockBar();
        } else if (resultCode == 2 || confirm == null) {
            Analytics.getInstance().trackEvent(this, "payment.paypal.failed");
            handleError(new PaymentMethodException(getString(R.string.error_msg_cannot_use_paypal)));
        }

        PayPalHelper.release(this);
    }

    /**
     * A confirm link counts only while a payment is in progress, an order is held and LINEPAY is
     * the configured method; otherwise it is ignored. A cancel link always returns the screen to
     * idle.
     */
    private void handleDeepLink(String url) {
        if (url.startsWith("obterio://payment/LINEPay/confirm")) {
            if (!isPaymentInProgress || orderCrate == null || paymentConfig.getPaymentMethod() != PaymentMethod.LINEPAY)
                return;

            // the transaction id follows the "?transactionId=" query key
            String transactionId = url.substring("obterio://payment/LINEPay/confirm".length() + "?transactionId=".length());
            unlockSeekBar.setBookingInProgress(true);
            Analytics.getInstance().trackEvent(this, "payment.linepay.successful");
            payWithLinePay(transactionId);
        } else if (url.startsWith("obterio://payment/LINEPay/cancel")) {
            setBlocksClickable(true);
            resetUnlockBar();
            Analytics.getInstance().trackEvent(this, "payment.linepay.cancel");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isPaymentInProgress) isPaymentInProgress = false;
    }

    /**
     * Offline, the screen shows offline mode and closes any open dialog. Online, it consumes the
     * payment-in-progress flag and binds the kept order. With no order, it calls refresh;
     * otherwise it binds the order, stops loading and may show coach marks. Session, screen and
     * view analytics are sent in every case. The analytics offer id stays -1 when the selected
     * night has no price.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (!NetworkUtils.isConnected(this)) {
            setOfflineMode(true);

            dismissIfVisible(guestDialog);
            dismissIfVisible(voucherDialog);
            dismissIfVisible(nightDialog);
            dismissIfVisible(paymentMethodDialog);
        } else {
            // Returning from a payment flow only rebinds the kept order and does not refetch it.
            if (isPaymentInProgress) {
                isPaymentInProgress = false;
                if (orderCrate != null)
                    bindOrder(orderCrate);
            } else if (orderCrate == null)
                refresh();
            else {
                bindOrder(orderCrate);
                setLoading(false);
                CoachMarkHelper.showCoachMarks(this, this, this, false);
            }
        }
        SessionTracker.trackSession();

        AnalyticsEvents.logScreen(this, this);

        PixelTracker.trackPageView(this);

        int offerId = -1;
        PriceCrate price = offer.prices.getPrice(getSelectedNight());
        if (price != null) {
            offerId = price.offer_id;
        }
        Analytics.getInstance().trackScreen(this, "show.screen.order.detail", offer.hotel.hotel_id, offer.city.city_id, offerId);

        AnalyticsEvents.logViewContent(this, this, offer != null ? offer.hotel.hotel_id : -1, offer.hotel.name);
    }

    private void dismissIfVisible(BaseDialogFragment dialog) {
        if (dialog != null && dialog.isVisible())
            dialog.dismiss();
    }

    /**
     * No task, or a finished one, counts as idle.
     */
    private boolean isNotBusy() {
        return requestTask == null || requestTask.isFinished();
    }

    @Override
    public CoachMarkDialog setupCoachMark(CoachMarkDialog dialogFragment, String uniqueTag) {
        // The slide-to-pay tag points at the slide bar. Any other tag points at the guest block
        // and adds a swipe-up step.
        if ("CoachMarkShownSILDE_TO_PAY".equals(uniqueTag)) {
            dialogFragment.addStep(unlockSeekBar, CoachMarkDialog.StepType.POINTER, Gravity.BOTTOM | Gravity.LEFT, getString(R.string.label_coachmark_hotelorder_slide));
        } else {
            dialogFragment.addPointer(guestInfoBlock, getString(R.string.label_coachmark_hotelorder_make_sure));
            dialogFragment.addStep(null, CoachMarkDialog.StepType.SWIPE_UP, Gravity.CENTER, getString(R.string.label_coachmark_hotelorder_swipe_up));
        }

        return dialogFragment;
    }

    @Override
    public void onRetry() {
        super.onRetry();

        setOfflineMode(false);
        setLoading(true);
        refresh();
    }

    @Override
    public String getScreenName() {
        return "Order detail";
    }

    /**
     * The order is always saved, but onCreate reads it back only when the payment-in-progress flag
     * was also saved as true.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("OFFER_CRATE", offer);
        outState.putParcelableArrayList("SELECTED_VOUCHER_STATE", selectedVouchers);
        outState.putString("USER_FULL_NAME_STATE", userFullName);
        outState.putString("USER_EMAIL_STATE", userEmail);
        outState.putString("USER_MOBILE_STATE", userMobile);
        outState.putBoolean("PAYMENT_SDK_IN_PROGRESS", isPaymentInProgress);
        outState.putParcelable("OFFER_ORDER_STATE", orderCrate);
        loyaltyProgram.saveToBundle(outState, "LOYALTY_STATE");
    }

    /**
     * Maps the selected night to an offer id in the offer's prices. If there is no price, the
     * night and offer are written to the crash log, a non-fatal exception is tracked, the screen
     * is finished and -1 is returned to the caller.
     */
    public int getOfferId() {
        PriceCrate selectedOffer = offer.prices.getPrice(getSelectedNight());

        ErrorReporter.checkNotNull(selectedOffer);

        if (selectedOffer == null) {
            CrashLogger.setValue("NightConfiguration", getSelectedNight().toString());
            CrashLogger.setValue("Available", PriceFormatter.describe(offer));
            Analytics.getInstance().trackException(new NonFatalException("Price is null"));
            finish();
            return -1;
        }
        return selectedOffer.offer_id;
    }

    @Override
    public void onNightSelected(NightConfigurationCrate nightConfiguration) {
        // Only a different night is stored in AppState. A same-night pick does nothing.
        if (!getSelectedNight().equals(nightConfiguration)) {
            AppState.getInstance().setNightConfiguration(nightConfiguration);

            scrollView.scrollToTop(); //scroll back to top

            // a relative check-in day of 0 is a booking for tonight
            if (getSelectedNight().checkInDateRel == 0 && TimeUtils.shouldConfirmTonight()) {
                AlertDialog dialog = AlertDialogs.createDialog(this,
                        0,
                        getString(R.string.booking_confirm_tonight),
                        R.string.btn_got_it, new TonightConfirmListener(this));

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                dialog.show();
            } else {
                refresh();
            }
        }
    }

    /**
     * Reads the night from the shared AppState, so a change made here is seen by other screens
     * that read it.
     */
    public NightConfigurationCrate getSelectedNight() {
        return AppState.getInstance().getNightConfiguration();
    }

    @Override
    public boolean hasCustomScrolling() {
        return true;
    }

    @Override
    public void onTitleClicked() {
    }

    /**
     * Updates only the local guest fields and the guest rows; no request is sent, and the new
     * values go out with the next pre-payment or booking request.
     */
    @Override
    public void onGuestInfoConfirmed(String fullName, String email, String mobilePhoneNumber) {
        scrollView.scrollToTop();

        userFullName = fullName;
        userEmail = email;
        userMobile = mobilePhoneNumber;
        bindGuestInfo();

        if (!NetworkUtils.isConnected(this))
            setOfflineMode(true);
    }

    @Override
    public void onVouchersSelected(List<VoucherCrate> vouchers) {
        scrollView.scrollToTop(); //scroll back to top
        // Copies the dialog's list so later changes to it do not change the selection.
        selectedVouchers = new ArrayList<VoucherCrate>(vouchers);

        refresh();
    }

    @Override
    public void onPaymentMethodChanged() {
        scrollView.scrollToTop(); //scroll back to top

        reloadPaymentMethods();
        refresh();
    }

    /**
     * Clears the order unless a payment is requested or in progress, so the next onStart refetches
     * it. Every auxiliary, order-detail, reserve and pre-payment request is cancelled. Booking
     * requests are not in this list.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (!isPaymentInProgress && !isPaymentRequested)
            orderCrate = null;

        if (requestTask != null)
            requestTask.cancel();

        ObteRioApplication.getRequestQueue().cancelAll(AuxiliaryOrderRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(OrderDetailRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(ReservePaymentRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(PrePaymentRequest.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenUtils.hideKeyboard(this);
    }

    /**
     * Back and up share the same rules: a running task is cancelled and the screen stays. While a
     * payment is requested or in progress the press is ignored; otherwise normal navigation
     * happens.
     */
    @Override
    protected void onUpPressed() {
        if (!isNotBusy()) {
            cancelOrder();
            return;
        }

        if (isPaymentRequested || isPaymentInProgress)
            return;

        super.onUpPressed();
    }

    @Override
    public void onBackPressed() {
        if (!isNotBusy()) {
            cancelOrder();
            return;
        }

        if (isPaymentRequested || isPaymentInProgress)
            return;

        super.onBackPressed();
    }

    /**
     * Floating views come back only when scrolling stops at the very top.
     */
    @Override
    public void onScrollStopped() {
        if (scrollView.getScrollY() == 0)
            showFloatingViews();
    }

    @Override
    public void finish() {
        super.finish();
        ScreenUtils.hideKeyboard(this);
        ScreenTracker.onActivityFinished(this);
    }

    /**
     * When a dialog is dismissed, floating views are shown at the top of the scroll and hidden
     * anywhere else.
     */
    @Override
    public void onDismissRequested() {
        if (scrollView.getScrollY() == 0) {
            showFloatingViews();
        } else {
            hideFloatingViews();
        }
    }


    /**
     * Floating views are shown only at scroll position 0 with a network connection; otherwise the
     * call does nothing.
     */
    @Override
    public void showFloatingViews() {
        if (scrollView.getScrollY() == 0 && NetworkUtils.isConnected(this))
            super.showFloatingViews();
    }
}
