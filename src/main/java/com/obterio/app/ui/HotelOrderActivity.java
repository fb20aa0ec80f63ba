/*
 * Runs the hotel booking checkout screen. It loads a priced order for the chosen offer and room,
 * shows it, and takes the guest details, vouchers, payment method and loyalty program. The pay
 * button starts a five-second countdown that can be cancelled, then hands off to submitPayment,
 * which picks a path for each payment method. Credit card, DOKU and no-payment orders are
 * confirmed at once. PayPal and LINE Pay are first validated, then finished in the PayPal SDK or
 * the LINE app before placeOrder confirms them. The shared state is offerOrder, selectedVouchers,
 * paymentConfiguration, loyaltyType and two in-progress flags; server failures go to handleError.
 */
package com.obterio.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppConstants;
import com.obterio.app.AppLog;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.OfferOrderConfirmRequest;
import com.obterio.app.api.request.OfferOrderRequest;
import com.obterio.app.api.request.OfferOrderValidateRequest;
import com.obterio.app.api.request.ReserveLinePaymentRequest;
import com.obterio.app.api.request.UserNotificationRequest;
import com.obterio.app.util2.IntervalCountdownTimer;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.exceptions.ApiErrorCode149Exception;
import com.obterio.app.exceptions.ApiErrorCode154Exception;
import com.obterio.app.errors.AppException;
import com.obterio.app.exceptions.DeepLinkException;
import com.obterio.app.exceptions.PayPalException;
import com.obterio.app.exceptions.UserFacingException;
import com.obterio.app.errors.WebViewErrorEvent;
import com.obterio.app.exceptions.ConfirmException;
import com.obterio.app.exceptions.CloseToHotelListException;
import com.obterio.app.exceptions.EditGuestPhoneException;
import com.obterio.app.exceptions.EditPaymentMethodException;
import com.obterio.app.exceptions.PriceException;
import com.obterio.app.exceptions.ServerException;
import com.obterio.app.exceptions.WaitException;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.LoyaltyDetailCrate;
import com.obterio.app.model.crate.PaymentConfigurationCrate;
import com.obterio.app.model.crate.ReserveLinePaymentCrate;
import com.obterio.app.model.crate.offer.CreditCardCrate;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.model.crate.offer.OfferOrderCrate;
import com.obterio.app.model.crate.offer.VoucherAvailable;
import com.obterio.app.model.crate.offer.VoucherCrate;
import com.obterio.app.model.crate.offerOrderConfirm.OfferOrderConfirmCrate;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;
import com.obterio.app.model.crate.roomSelection.RoomTypeInfoCrate;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.tracking.AnalyticsHelper;
import com.obterio.app.tracking.AppsFlyerTracker;
import com.obterio.app.tracking.CrashReporter;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.tracking.LineAppHelper;
import com.obterio.app.tracking.PayPalHelper;
import com.obterio.app.tracking.AmplitudeTracker;
import com.obterio.app.tracking.ZopimHelper;
import com.obterio.app.optimizely.OptimizelyTracker;
import com.obterio.app.salesforce.SalesForceTracker;
import com.obterio.app.ui.callbacks.RefreshListener;
import com.obterio.app.ui.classes.DateRoomNightItemView;
import com.obterio.app.ui.classes.DvaItem;
import com.obterio.app.ui.classes.HotelOrderScrollView;
import com.obterio.app.ui.classes.HqTextInputLayout;
import com.obterio.app.ui.classes.HqTextView;
import com.obterio.app.ui.classes.form_edit_text.FormEditText;
import com.obterio.app.ui.classes.form_edit_text.validators.EmailValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.FullNameValidator;
import com.obterio.app.ui.classes.form_edit_text.validators.PhoneValidator;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.BookingNotifications;
import com.obterio.app.ui.common.CalendarUtils;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.LocalizedDateUtils;
import com.obterio.app.ui.common.UiHelper;
import com.obterio.app.ui.common.ViewAnimations;
import com.obterio.app.ui.dialog.BaseDialogFragment;
import com.obterio.app.ui.dialog.PaymentMethodDialog;
import com.obterio.app.ui.dialog.VoucherSelectorDialog;
import com.obterio.app.ui.intent.HotelOrderIntent;
import com.obterio.app.ui.intent.HotelOrderThankyouIntent;
import com.obterio.app.ui.intent.LoyaltyProgramIntent;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.intent.PhoneNumberVerifyIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.NetworkUtil;
import com.localytics.android.Localytics;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each of the three callback interfaces it implements (refresh, payment method dialog, voucher
 * selector) ends in onRefresh, so every change of choice reloads the priced order from the server.
 */
public class HotelOrderActivity extends BaseFragmentActivity implements RefreshListener, PaymentMethodDialog.Callback, VoucherSelectorDialog.VoucherSelectionListener {

    /**
     * Index into offerCrate.roomTypeInfoCrates. It picks the room whose offer id and booking
     * intention prices go into each order request, and it survives recreation through the saved
     * state.
     */
    private int                            selectedRoomPosition        = 0;
    private HotelOrderScrollView           scrollView;
    private DateRoomNightItemView          dateRoomNightView;
    private Button                         bookingButton;
    /**
     * Set after a promo code is redeemed. The next successful order load reads it to open the
     * voucher selector with the new voucher, then clears it; a failed load also clears it.
     */
    private boolean                        redeemSucceeded             = false;
    /**
     * guestFullName, guestEmail and guestMobile are updated on every focus loss even when invalid.
     * They are written back into the fields by bindGuestFields and sent with the validate and
     * confirm requests.
     */
    private String                         guestFullName;
    private String                         guestEmail;
    private String                         guestMobile;
    /**
     * Null until the first order is bound. bindOrder then rebuilds it from the response's
     * default-selected vouchers, and onVouchersSelected replaces it with the user's choice before
     * reloading.
     */
    private ArrayList<VoucherCrate>        selectedVouchers;
    private VoucherSelectorDialog          voucherDialog;
    private PaymentMethodDialog            paymentMethodDialog;
    /**
     * True while the user is inside the PayPal SDK or the LINE app. It keeps offerOrder across
     * onStop and saved state, and it blocks back and up navigation.
     */
    private boolean                        isPaymentSdkInProgress;
    /**
     * The last order returned by the server. It is null before the first response and after onStop
     * when no payment is running, so click handlers check it before use.
     */
    private OfferOrderCrate                offerOrder;
    /**
     * Built new in every onCreate and never saved. showSelectedPaymentMethod fills it each time an
     * order or a dialog result is bound, and submitPayment reads the method from it.
     */
    private PaymentConfigurationCrate      paymentConfiguration;
    private OfferCrate                     offerCrate;
    private boolean                        isSpecialDeal;
    private Point                          screenSize;
    /**
     * A timer that is running means the pay button was tapped and the booking has not yet been
     * submitted; isCountdownRunning reads it.
     */
    private IntervalCountdownTimer         bookingCountdown;
    /**
     * HQ_REWARDS by default, switched by the loyalty screen's result. Its code goes into every
     * order and confirm request.
     */
    private AppConstants.LoyaltyCode       loyaltyType;
    /**
     * True from the moment placeOrder enqueues the confirm request until either callback runs. It
     * keeps offerOrder through onStop and blocks back navigation.
     */
    private boolean                        isBookingInProgress;
    /**
     * Internal booking number from the LINE Pay reservation. It must still be set when the confirm
     * deep link arrives, which is why it is saved with the instance state.
     */
    private String                         linePayBookingNumber;
    /**
     * Holds the action bar height, not a screen density. scrollToViewThen subtracts twice this
     * value so a target field is not hidden under the bar.
     */
    private int                            density;

    private View                           loyaltyContainer;

    private TextView                       guestInfoText;
    private HqTextInputLayout              guestNameLayout;
    private HqTextInputLayout              guestEmailLayout;
    private HqTextInputLayout              guestMobileLayout;
    private TextView                       roomTypeText;
    private TextView                       creditLabel;
    private TextView                       creditText;
    private ImageView                      creditImage;
    private TextView                       totalPriceText;
    private View                           totalToChargedContainer;
    private TextView                       totalToChargedText;
    private ViewGroup                      creditContainer;
    private ImageView                      paymentItemImage;
    private TextView                       paymentItemText;
    private View                           paymentItemView;
    private HqTextView                     minimumChargeText;
    private View                           loyaltyItem;
    private TextView                       loyaltyItemTitle;
    private LinearLayout                   checkoutNotesContainer;
    private TextView 					   redeemText;
    private EditText                       redeemEditText;
    private View                           dokuNoteContainer;


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // Restores or reads the state first, then looks up and styles the views, then attaches the
        // listeners. The order is loaded or rebound later, in onStart.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_order_activity);

        // Extras
        final Bundle extras = getIntent().getExtras();

        setTitle(R.string.win_title_booking_summary);

        // The reduced content size goes into the order request as x and y.
        screenSize = UiHelper.toMediumSize(UiHelper.getContentSize(this, false, true));
        density = UiHelper.getActionBarHeight(this);

        paymentConfiguration = new PaymentConfigurationCrate();

        // A fresh start reads the offer, order and room from the intent extras and the guest
        // details from the session. A recreated activity reads everything back from the keys
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            guestFullName = UserSessionManager.getInstance().getContactFullName();
            guestEmail = UserSessionManager.getInstance().getContactEmail();
            guestMobile = UserSessionManager.getInstance().getContactTelephone();
            selectedVouchers = null;
            offerCrate = HotelOrderIntent.getOffer(extras);
            isSpecialDeal = HotelOrderIntent.isSpecialDeal(extras);
            isPaymentSdkInProgress = false;
            offerOrder = HotelOrderIntent.getOfferOrder(extras);
            selectedRoomPosition = HotelOrderIntent.getSelectedRoomPosition(extras);
            loyaltyType = AppConstants.LoyaltyCode.HQ_REWARDS;
        } else {
            guestFullName = savedInstanceState.getString("USER_FULL_NAME_STATE");
            guestEmail = savedInstanceState.getString("USER_EMAIL_STATE");
            guestMobile = savedInstanceState.getString("USER_MOBILE_STATE");
            selectedVouchers = savedInstanceState.getParcelableArrayList("SELECTED_VOUCHER_STATE");
            offerCrate = savedInstanceState.getParcelable("OFFER_CRATE");
            isPaymentSdkInProgress = savedInstanceState.getBoolean("PAYMENT_SDK_IN_PROGRESS");
            // A saved order is reused only when an external payment was in progress. Otherwise
            // offerOrder stays null so that onStart asks the server for current prices.
            if (isPaymentSdkInProgress) {
                offerOrder = savedInstanceState.getParcelable("OFFER_ORDER_STATE");
            } else {
                offerOrder = null;
            }
            selectedRoomPosition = savedInstanceState.getInt("SELECTED_ROOM_POSITION_STATE");
            loyaltyType = AppConstants.LoyaltyCode.readFromBundle(savedInstanceState, "LOYALTY_STATE");
            linePayBookingNumber = savedInstanceState.getString("LINE_PAY_INTERNAL_BOOKING_NUMBER_STATE");
        }

        // Components
        scrollView = (HotelOrderScrollView) findViewById(R.id.hotel_order_activity_scrollview);
        guestNameLayout = (HqTextInputLayout) findViewById(R.id.hotel_order_activity_guest_name_til);
        guestEmailLayout = (HqTextInputLayout) findViewById(R.id.hotel_order_activity_guest_email_til);
        guestMobileLayout = (HqTextInputLayout) findViewById(R.id.hotel_order_activity_guest_mobile_til);
        TextView hotelName = (TextView) findViewById(R.id.hotel_detail_activity_hotel_title_name_txt);
        TextView hotelAddress = (TextView) findViewById(R.id.hotel_detail_activity_hotel_title_checkin_txt);
        roomTypeText = (TextView) findViewById(R.id.hotel_detail_activity_room_type_txt);
        creditContainer = (ViewGroup) findViewById(R.id.hotel_order_activity_credit_container);
        creditLabel = (TextView) findViewById(R.id.hotel_order_activity_credit_label_txt);
        creditImage = (ImageView) findViewById(R.id.hotel_order_activity_credit_img);
        creditText = (TextView) findViewById(R.id.hotel_order_activity_credit_txt);
        totalPriceText = (TextView) findViewById(R.id.hotel_order_activity_total_price_txt);
        totalToChargedContainer = findViewById(R.id.hotel_order_activity_total_to_charged_container);
        TextView totalToChargedLabel = (TextView) findViewById(R.id.hotel_order_activity_total_to_charged_label_txt);
        totalToChargedText = (TextView) findViewById(R.id.hotel_order_activity_total_to_charged_txt);
        paymentItemView = findViewById(R.id.hotel_order_activity_payment_item);
        paymentItemImage = (ImageView) paymentItemView.findViewById(R.id.hotel_order_activity_payment_item_img);
        paymentItemText = (TextView) paymentItemView.findViewById(R.id.hotel_order_activity_payment_item_txt);
        minimumChargeText = (HqTextView) findViewById(R.id.hotel_order_activity_minimum_charge_txt);
        loyaltyContainer = findViewById(R.id.hotel_order_activity_loyalty_container);
        loyaltyItem = findViewById(R.id.hotel_order_activity_loyalty_item);
        loyaltyItemTitle = (TextView) findViewById(R.id.hotel_order_activity_loyalty_item_title_txt);
        bookingButton = (Button) findViewById(R.id.hotel_order_activity_booking_btn);
        View helpChatContainer = findViewById(R.id.hotel_order_activity_help_chat_container);
        DvaItem giftItem = (DvaItem) findViewById(R.id.hotel_order_activity_dva_item);
        guestInfoText = (TextView) findViewById(R.id.hotel_order_activity_guest_info_txt);
        View totalPriceContainer = findViewById(R.id.hotel_order_activity_total_price_container);
        checkoutNotesContainer = (LinearLayout) findViewById(R.id.hotel_order_activity_checkout_notes_container);
        dateRoomNightView = (DateRoomNightItemView) findViewById(R.id.hotel_order_activity_date_night_room_view);
        redeemText = (TextView) findViewById(R.id.hotel_order_activity_redeem_text);
        redeemEditText = (EditText) findViewById(R.id.hotel_order_activity_redeem_et);
        TextView bookingDetailsTitle = (TextView) findViewById(R.id.hotel_order_activity_booking_details_title);
        TextView paymentDetailsTitle = (TextView) findViewById(R.id.hotel_order_activity_payment_details_title);
        TextView totalPriceLabel = (TextView) findViewById(R.id.hotel_order_activity_total_price_label);
        TextView needHelpTitle = (TextView) findViewById(R.id.hotel_order_activity_need_help_header);
        TextView needHelpText = (TextView) findViewById(R.id.hotel_order_activity_need_help_text);
        TextView loyaltyTitle = (TextView) findViewById(R.id.hotel_order_activity_loyalty_title);
        TextView paymentItemLabel = (TextView) findViewById(R.id.hotel_order_activity_payment_item_label);

        TextView dokuNoteTitle = (TextView) findViewById(R.id.hotel_order_activity_item_detail_doku_note_title);
        TextView dokuInstruction1Text = (TextView) findViewById(R.id.hotel_order_activity_item_detail_doku_note_instruction_1_txt);
        TextView dokuInstruction2Text = (TextView) findViewById(R.id.hotel_order_activity_item_detail_doku_note_instruction_2_txt);
        TextView dokuInstruction3Text = (TextView) findViewById(R.id.hotel_order_activity_item_detail_doku_note_instruction_3_txt);

        // Validations
        DebugAssert.assertNotNull(loyaltyContainer);
        DebugAssert.assertNotNull(loyaltyItem);
        DebugAssert.assertNotNull(loyaltyItemTitle);
        DebugAssert.assertNotNull(bookingButton);
        DebugAssert.assertNotNull(helpChatContainer);
        DebugAssert.assertNotNull(scrollView);
        DebugAssert.assertNotNull(guestNameLayout);
        DebugAssert.assertNotNull(guestEmailLayout);
        DebugAssert.assertNotNull(guestMobileLayout);
        DebugAssert.assertNotNull(roomTypeText);
        DebugAssert.assertNotNull(creditLabel);
        DebugAssert.assertNotNull(creditText);
        DebugAssert.assertNotNull(creditImage);
        DebugAssert.assertNotNull(totalPriceText);
        DebugAssert.assertNotNull(totalToChargedContainer);
        DebugAssert.assertNotNull(totalToChargedLabel);
        DebugAssert.assertNotNull(totalToChargedText);
        DebugAssert.assertNotNull(creditContainer);
        DebugAssert.assertNotNull(paymentItemView);
        DebugAssert.assertNotNull(minimumChargeText);
        DebugAssert.assertNotNull(hotelName);
        DebugAssert.assertNotNull(hotelAddress);
        DebugAssert.assertNotNull(giftItem);
        DebugAssert.assertNotNull(guestInfoText);
        DebugAssert.assertNotNull(totalPriceContainer);
        DebugAssert.assertNotNull(checkoutNotesContainer);
        DebugAssert.assertNotNull(dateRoomNightView);
        DebugAssert.assertNotNull(redeemText);
        DebugAssert.assertNotNull(redeemEditText);
        DebugAssert.assertNotNull(bookingDetailsTitle);
        DebugAssert.assertNotNull(paymentDetailsTitle);
        DebugAssert.assertNotNull(totalPriceLabel);
        DebugAssert.assertNotNull(needHelpTitle);
        DebugAssert.assertNotNull(needHelpText);
        DebugAssert.assertNotNull(loyaltyTitle);
        DebugAssert.assertNotNull(paymentItemLabel);
        DebugAssert.assertNotNull(dokuNoteTitle);
        DebugAssert.assertNotNull(dokuInstruction1Text);
        DebugAssert.assertNotNull(dokuInstruction2Text);
        DebugAssert.assertNotNull(dokuInstruction3Text);

        // Fonts
        GeneralUtils.applyFontTextView(roomTypeText);
        GeneralUtils.applyFontTextView(creditLabel);
        GeneralUtils.applyFontTextView(creditText);
        GeneralUtils.applyFontTextView(totalToChargedLabel);
        GeneralUtils.applyFontTextView(totalToChargedText);
        GeneralUtils.applyFontTextView(paymentItemText);
        GeneralUtils.applyFontTextView(minimumChargeText);
        GeneralUtils.applyFontTextView(loyaltyItemTitle);
        GeneralUtils.applyFontTextView(hotelAddress);
        GeneralUtils.applyFontTextView(redeemText);
        GeneralUtils.applyFontTextView(needHelpText);
        GeneralUtils.applyFontTextView(paymentItemLabel);
        GeneralUtils.applyFontTextView(dokuInstruction1Text);
        GeneralUtils.applyFontTextView(dokuInstruction2Text);
        GeneralUtils.applyFontTextView(dokuInstruction3Text);

        GeneralUtils.applyBoldFontTextView(totalPriceText);
        GeneralUtils.applyBoldFontTextView(hotelName);
        GeneralUtils.applyBoldFontTextView(guestInfoText);
        GeneralUtils.applyBoldFontTextView(bookingDetailsTitle);
        GeneralUtils.applyBoldFontTextView(paymentDetailsTitle);
        GeneralUtils.applyBoldFontTextView(totalPriceLabel);
        GeneralUtils.applyBoldFontTextView(needHelpTitle);
        GeneralUtils.applyBoldFontTextView(loyaltyTitle);
        GeneralUtils.applyBoldFontTextView(dokuNoteTitle);

        GeneralUtils.applyFontEditText(guestNameLayout.getEditText());
        GeneralUtils.applyFontEditText(guestEmailLayout.getEditText());
        GeneralUtils.applyFontEditText(guestMobileLayout.getEditText());
        GeneralUtils.applyFontEditText(redeemEditText);
        GeneralUtils.applyFontButton(bookingButton);

        // Bind components
        hotelName.setText(offerCrate.hotel.name);
        hotelAddress.setText(offerCrate.location.address_display);

        // There is no order yet, so the date, room and night view is drawn from its own data until
        // bindOrder passes the response in.
        updateDateRoomNight(null);

        totalPriceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "checkout.screen.price.breakdown.clicked");
                showPriceBreakdown();
            }
        });

        // Guest full name
        ((FormEditText) guestNameLayout.getEditText()).addValidator(new FullNameValidator(getString(R.string.error_msg_full_name)));
        guestNameLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(@NonNull final TextView v, final int actionId, final KeyEvent event) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    v.clearFocus();
                    guestInfoText.requestFocus();
                    UiHelper.hideKeyboard(HotelOrderActivity.this, v);
                    consumed = true;
                }
                return consumed;
            }
        });
        guestNameLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(@NonNull final View v, final boolean hasFocus) {
                if (hasFocus) {
                    AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "guest.info.guest.name.focused");
                } else {
                    // Keep the value and store it in the session if it is valid
                    guestFullName = guestNameLayout.getEditText().getText().toString();
                    if (guestNameLayout.validate()) {
                        UserSessionManager.getInstance().setFullName(guestFullName);
                    }
                }
            }
        });

        // Guest email
        ((FormEditText) guestEmailLayout.getEditText()).addValidator(new EmailValidator(getString(R.string.label_invalid_email)));
        guestEmailLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(@NonNull final TextView v, final int actionId, final KeyEvent event) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    v.clearFocus();
                    guestInfoText.requestFocus();
                    UiHelper.hideKeyboard(HotelOrderActivity.this, v);
                    consumed = true;
                }
                return consumed;
            }
        });
        guestEmailLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(@NonNull final View v, final boolean hasFocus) {
                if (hasFocus) {
                    AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "guest.info.guest.email.focused");
                } else {
                    // Keep the value and store it in the session if it is valid
                    guestEmail = guestEmailLayout.getEditText().getText().toString();
                    if (guestEmailLayout.validate()) {
                        UserSessionManager.getInstance().setEmail(guestEmail);
                    }
                }
            }
        });

        // Guest mobile number
        ((FormEditText) guestMobileLayout.getEditText()).addValidator(new PhoneValidator(getString(R.string.error_msg_invalid_phone_number)));
        guestMobileLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(@NonNull final TextView v, final int actionId, final KeyEvent event) {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    v.clearFocus();
                    guestInfoText.requestFocus();
                    UiHelper.hideKeyboard(HotelOrderActivity.this, v);
                    consumed = true;
                }
                return consumed;
            }
        });
        guestMobileLayout.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(@NonNull final View v, final boolean hasFocus) {
                if (hasFocus) {
                   AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "guest.info.guest.mobile.focused");
                } else {
                    // Keep the value and store it in the session if it is valid
                    guestMobile = guestMobileLayout.getEditText().getText().toString();
                    // validateIfNotEmpty accepts an empty phone, so the mobile number is optional
                    // while name and email must pass their validators.
                    if (guestMobileLayout.validateIfNotEmpty()) {
                        UserSessionManager.getInstance().setTelephone(guestMobile);
                    }
                }
            }
        });

        // DvaItem
        if (offerCrate.isGiftAvailable()) {
            giftItem.setVisibility(View.VISIBLE);
            giftItem.setData(offerCrate.hotel.gift);
        } else {
            giftItem.setVisibility(View.GONE);
        }

        creditContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "checkout.screen.choose.credit");
                UiHelper.hideKeyboard(HotelOrderActivity.this);
                // Tapping the credit row does nothing until an order is loaded and it lists
                // available vouchers; bindVoucherState also makes the row non-clickable in that
                // case.
                if (offerOrder != null && offerOrder.voucher.areVouchersAvailable()) {
                    showVoucherSelector();
                }
            }
        });

        dokuNoteContainer = findViewById(R.id.hotel_order_activity_item_detail_doku_note_container);

        HqTextView dokuNoteInstruction2Text = (HqTextView) dokuNoteContainer.findViewById(R.id.hotel_order_activity_item_detail_doku_note_instruction_2_txt);
        // The second DOKU instruction is rendered as HTML, with the bold amount text passed into
        // the localized string.
        dokuNoteInstruction2Text.setHtmlText(getFormattedString(R.string.doku_instruction_2, "<strong>RP 6.500</strong>"));

        paymentItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "action.payment.button.clicked");
                UiHelper.hideKeyboard(HotelOrderActivity.this);
                showPaymentMethodPicker();
            }
        });

        // The label is formatted with an empty argument, so only the fixed part of the localized
        // string is shown.
        totalToChargedLabel.setText(getFormattedString(R.string.label_booking_you_will_be_charged, ""));

        helpChatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View view) {
                AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "checkout.screen.chat.clicked");
                ZopimHelper.openSupportChat(HotelOrderActivity.this);
            }
        });

        // Pay
        bookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View view) {
                if (!isCountdownRunning()) {
                    // Taps before the first order response are ignored, because submitPayment and
                    // the checks below need offerOrder.
                    if (offerOrder == null) {
                        return;
                    }
                    AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "action.booking.button.clicked");

                    OptimizelyTracker.OptimizelyEventTracker.trackBookingSlideUnlocked();
                    CrashReporter.AnalyticsEvents.trackCheckout(offerOrder.currencyToCharge, 0d);

                    // Validate payment method and guest details
                    boolean isPaymentMethodSelected = hasPaymentMethodSelected();
                    boolean isValidName = guestNameLayout.validate();
                    boolean isValidEmail = guestEmailLayout.validate();
                    boolean isValidPhone = guestMobileLayout.validateIfNotEmpty();

                    if (isPaymentMethodSelected && isValidName && isValidEmail && isValidPhone) {
                        // A 5000 ms countdown that ticks every 1000 ms. The label shows the
                        // seconds left, rounded: 3980 ms left gives round(3.98) = 4, so the button
                        // reads the cancel text followed by (4).
                        bookingCountdown = new IntervalCountdownTimer(5000, 1000) {
                            @Override
                            public void onTick(final long millisUntilFinished) {
                                AppLog.logMessage("HotelOrderActivity", "onTick: " + String.valueOf(millisUntilFinished));
                                bookingButton.setText(getCancelButtonLabel(Math.round(millisUntilFinished / 1000f)));
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends the label shows 0 and the payment goes
                                // ahead with no further tap.
                                bookingButton.setText(getCancelButtonLabel(0));
                                submitPayment();
                            }
                        };
                        bookingCountdown.start();
                        // Locks the guest fields so the details cannot change during the
                        // countdown; cancelBooking and handleError unlock them.
                        setFormInputsEnabled(false);
                    } else {
                        // The exception class chosen decides how handleError reacts.
                        // EditGuestPhoneException scrolls to and focuses the mobile field,
                        // ServerException does the same for the name field, and
                        // EditPaymentMethodException only shows the message. Phone is reported
                        // first, then name, then payment method.
                        if (!isValidPhone) {
                            handleError(new EditGuestPhoneException(getFormattedString(R.string.error_msg_fill_phonenumber)));
                        } else if (!isValidName) {
                            handleError(new ServerException(getFormattedString(R.string.error_msg_full_name)));
                        } else if (!isPaymentMethodSelected) {
                            handleError(new EditPaymentMethodException(getFormattedString(R.string.error_msg_select_payment)));
                        }
                    }
                } else {
                    AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "action.booking.cancel.pressed");
                    // cancelBooking already resets the label, so the call after it only sets the
                    // same text again.
                    cancelBooking();
                    resetBookingButton();
                }
            }
        });
        redeemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View view) {
                handleRedeemTap();
            }
        });

        setFormInputsEnabled(true);

        updateProgress(true, false);
    }

    /**
     * Works in two steps. The first tap shows the code field and relabels the link as the redeem
     * button; the next tap redeems the trimmed text in the field.
     */
    private void handleRedeemTap() {
        if (redeemEditText.getVisibility() != View.VISIBLE) {
            AnalyticsTracker.getInstance().trackClassEvent(HotelOrderActivity.class, "checkout.screen.code.redeem.link.clicked");
            redeemEditText.setVisibility(View.VISIBLE);
            ViewAnimations.fadeIn(redeemText, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(@NonNull final Animation animation) {
                    redeemText.setText(getString(R.string.btn_redeem));
                }

                @Override
                public void onAnimationEnd(@NonNull final Animation animation) {

                }

                @Override
                public void onAnimationRepeat(@NonNull final Animation animation) {

                }
            });
        } else {
            AnalyticsTracker.getInstance().trackClassEvent(HotelOrderActivity.class, "checkout.screen.code.redeem.button.clicked");
            redeemPromoCode(redeemEditText.getText().toString().trim());
        }
    }

    /**
     * An empty code returns without a request. On success the user is reloaded, the field cleared
     * and the order refreshed so the new voucher can be priced.
     */
    private void redeemPromoCode(@NonNull final String code) {
        if (code == null || code.equals("")){
            return;
        }
        showProgress(true);
        UiHelper.hideKeyboard(this, redeemEditText);

        UserNotificationRequest redeemRequest = ObteRioModel.getInstance().getRequestFactory().createRedeemRequest(
                code,
                this,
                new Response.Listener<UserCrate>() {
                    @Override
                    public void onResponse(@NonNull final UserCrate response) {
                        showProgress(false);
                        AnalyticsTracker.getInstance().trackRedeem(HotelOrderActivity.this, "checkout.screen.code.redeem.success", code);
                        FacebookHelper.FacebookEvents.logVoucherRedeemed(HotelOrderActivity.this, HotelOrderActivity.this);
                        AppsFlyerTracker.AppsFlyerEvents.trackVoucherRedeemed(HotelOrderActivity.this);
                        ObteRioModel.getInstance().loadUser(response, HotelOrderActivity.this);

                        Map<String, String> redeemPromoCode = new HashMap<String, String>();
                        redeemPromoCode.put("Successful", "Yes");
                        redeemPromoCode.put("Code", code);
                        Localytics.tagEvent("Redeem Promo Code", redeemPromoCode);
                        if (response != null && response.vouchers != null && response.vouchers.size() > 0) {
                            SalesForceTracker.addVoucherAttributes(response.vouchers.get(0));
                        }

                        // Refresh order with new voucher data
                        redeemEditText.setText("");
                        onRefresh();

                        // This is set after onRefresh on purpose: onRefresh only enqueues the
                        // request, so the flag is set by the time its response handler checks it.
                        redeemSucceeded = true;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(@NonNull final VolleyError error) {
                        showProgress(false);
                        AnalyticsTracker.getInstance().trackRedeem(HotelOrderActivity.this, "checkout.screen.code.redeem.failed", code);
                        // This error means the account needs phone verification. Its dialog leads
                        // to the verification screen, and every other failure goes to the base
                        // class onError.
                        if (error instanceof ApiErrorCode154Exception) {
                            AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "redeem.show.need_to_verify_phone");
                            DialogHelper.showDialog(HotelOrderActivity.this, error.getMessage(),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(@NonNull final DialogInterface dialog, final int which) {
                                            new PhoneNumberVerifyIntent(HotelOrderActivity.this).start(HotelOrderActivity.this);
                                        }
                                    }).show();
                        } else {
                            onError(error);
                        }
                    }
                });

        redeemRequest.setTag(RedeemActivity.class);
        ObteRioApplication.getRequestQueue().add(redeemRequest);
    }


	/**
	 * Does nothing until an order is loaded. Otherwise it shows nights and rooms, the selling
	 * price, taxes and fees prefixed with "+ ", the voucher summary and the total.
	 */
	private void showPriceBreakdown() {
        if (offerOrder != null) {
            DialogHelper.showPriceBreakdownDialog(this,
                    GeneralUtils.formatNightsAndRooms(this, offerOrder.night_cnt, offerOrder.room_cnt),
                    offerOrder.getSellingPriceDisplay(),
                    String.format("+ %s", offerOrder.getTaxesAndFeesDisplay()),
                    getVoucherSummary(offerOrder),
                    offerOrder.getTotalDisplay(),
                    null,
                    true);
        }
    }

    /**
     * A null order lets the view draw from its own data; a loaded order supplies the check-in and
     * check-out dates.
     */
    private void updateDateRoomNight(@Nullable final OfferOrderCrate orderRequest) {
	    if (orderRequest == null) {
	        dateRoomNightView.updateDisplay();
        } else {
	        dateRoomNightView.setmCheckInCheckOutDate(orderRequest);
        }
    }

    /**
     * Runs only when the order carries minimum-charge text. It renders that text with a colored
     * link label and opens a help page in a browser, or shows a toast when no app can handle the
     * link.
     */
    private void showMinimumChargeInfo() {
        if (offerOrder != null && offerOrder.minimum_price_to_charged_text != null) {
            minimumChargeText.setText(GeneralUtils.buildColoredHtml(offerOrder.minimum_price_to_charged_text, getString(R.string.label_config_faq), "2CB6DC"), TextView.BufferType.SPANNABLE);
            minimumChargeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull final View v) {
                    AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "checkout.screen.min.charge.info.clicked");
                    Uri webpage = Uri.parse("https://support.example/hc/en-us/articles/203235660-Why-do-I-need-to-pay-15-USD-when-I-have-more-credit-than-the-cost-of-the-booking-");
                    Intent dialIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    if (dialIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(dialIntent);
                    } else {
                        Toast.makeText(HotelOrderActivity.this, "Sorry, you need a web browser to view this link.", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }

    //*************************************************************
    // Booking actions
    //*************************************************************

    private void cancelBooking() {
        if (bookingCountdown != null) {
            bookingCountdown.cancel();
        }
        resetBookingButton();
        setFormInputsEnabled(true);
    }

    // This is called once we are ready to do the payment
    private void submitPayment() {

        // The method is read from paymentConfiguration, which the last bound payment method
        // selection filled.
        final AppConstants.PaymentMethod paymentMethod = paymentConfiguration.getPaymentMethod();

        // Checked before any method: when the amount to charge is zero or less, the order goes
        // through the no-payment path if the server allows it, whatever method is selected.
        if (offerOrder.getTotalToCharge() <= 0) {
            if (offerOrder.payment_methods.isNoPaymentEnabled()) {
                bookingButton.setText(R.string.label_booking_in_progress);
                setFormInputsEnabled(false);
                submitNoPaymentBooking();
            } else {
                showPaymentError();
            }
        } else if (paymentMethod == AppConstants.PaymentMethod.CREDIT_CARD) {
            if (offerOrder.payment_methods.isCreditCardEnabled()) {
                bookingButton.setText(R.string.label_booking_in_progress);
                setFormInputsEnabled(false);
                submitCreditCardBooking(paymentConfiguration.getCreditCard());
            } else {
                showPaymentError();
            }
        } else if (paymentMethod == AppConstants.PaymentMethod.PAYPAL) {
            if (offerOrder.payment_methods.isPayPalEnabled()) {
                setFormInputsEnabled(false);
                bookingButton.setText(R.string.booking_validation_progress);
                // PayPal is validated by the server first. Only after success does the SDK start,
                // with request code 38, which onActivityResult sends to handlePayPalResult.
                dispatchBackEvent(new BookingValidatedCallback() {
                    @Override
                    public void onValidated() {
                        bookingButton.setText(R.string.label_booking_in_progress);
                        isPaymentSdkInProgress = true;
                        PayPalHelper.startPayPalService(HotelOrderActivity.this);
                        String description = offerCrate.hotel.name + " " + GeneralUtils.orNotAvailable(offerOrder.checkin_date) + " - " + GeneralUtils.orNotAvailable(offerOrder.checkout_date);
                        // The amount passes through BigDecimal(double), so it carries the exact
                        // binary value of the double the order returned.
                        Intent intent = PayPalHelper.createPaymentIntent(HotelOrderActivity.this, new BigDecimal(offerOrder.getTotalToCharge()), offerOrder.currencyToCharge, description);
                        startActivityForResult(intent, 38);
                    }
                });
            } else {
                showPaymentError();
            }
        } else if (paymentMethod == AppConstants.PaymentMethod.LINEPAY) {
            if (offerOrder.payment_methods.isLINEPayEnabled()) {
                // LINE Pay needs the app installed. If it is, the steps are validate, reserve a
                // payment, then open the returned payment URL; the result comes back as a deep
                // link in onNewIntent.
                if (LineAppHelper.isLineInstalled(this)) {
                    bookingButton.setText(R.string.booking_validation_progress);
                    setFormInputsEnabled(false);
                    dispatchBackEvent(new BookingValidatedCallback() {
                        @Override
                        public void onValidated() {
                            reserveLinePayment(new ReserveLinePaymentListener() {
                                @Override
                                public void onReserved(@NonNull final ReserveLinePaymentCrate crate) {
                                    bookingButton.setText(R.string.label_booking_in_progress);
                                    isPaymentSdkInProgress = true;
                                    // The booking number from the reservation is kept, because the
                                    // confirm deep link carries only the transaction id.
                                    linePayBookingNumber = crate.internal_booking_number;
                                    Intent intent = new Intent();
                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(crate.payment_url));
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        // When nothing can open the payment URL the error goes to
                                        // handleError, which unlocks the form and points the user
                                        // at the payment item.
                                        handleError(new DeepLinkException("Cannot find deeplink: " + GeneralUtils.orNotAvailable(crate.payment_url)));
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // If the app is missing the user is offered the store. Both answers restore
                    // the pay label.
                    DialogHelper.showYesNoDialog(this,
                            R.string.alert_linepay_not_supported,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(@NonNull final DialogInterface dialog, final int which) {
                                    resetBookingButton();
                                    LineAppHelper.openLineInStore(HotelOrderActivity.this);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(@NonNull final DialogInterface dialog, final int which) {
                                    resetBookingButton();
                                }
                            }).show();
                }
            } else {
                showPaymentError();
            }
        } else if (paymentMethod == AppConstants.PaymentMethod.DOKU) {
            if (offerOrder.payment_methods.isDOKUEnabled()) {
                bookingButton.setText(R.string.label_booking_in_progress);
                setFormInputsEnabled(false);
                submitDokuBooking();
            } else {
                // A disabled DOKU shows the server's own message for that method and puts the
                // screen back to its idle state.
                final Dialog dialog = DialogHelper.showMessageDialog(this, offerOrder.payment_methods.doku.message.text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull final DialogInterface dialog, final int which) {
                                // DO nothing
                            }
                        });
                dialog.show();
                resetBookingButton();
                setFormInputsEnabled(true);
            }
        } else {
            // Reached only when the method is none of the handled values, for example NULL; the
            // message asks the user to choose a payment method.
            DebugAssert.fail();
            handleError(new EditPaymentMethodException(getString(R.string.error_msg_select_payment)));
        }
    }

    private void resetBookingButton() {
        bookingButton.setText(R.string.btn_pay);
    }

    /**
     * Goes through EditPaymentMethodException, so handleError shows only the message and leaves
     * the form unlocked.
     */
    private void showPaymentError() {
        handleError(new EditPaymentMethodException(getString(R.string.error_error_msg_title_payment)));
    }

    /**
     * Toggles only focusability in touch mode. Clearing focus on all three fields also runs their
     * focus listeners, which save the current text.
     */
    private void setFormInputsEnabled(final boolean areInputsEnabled) {
        if (!areInputsEnabled) {
            UiHelper.hideKeyboard(this);
        }
        guestNameLayout.getEditText().setFocusableInTouchMode(areInputsEnabled);
        guestEmailLayout.getEditText().setFocusableInTouchMode(areInputsEnabled);
        guestMobileLayout.getEditText().setFocusableInTouchMode(areInputsEnabled);
        guestNameLayout.getEditText().clearFocus();
        guestEmailLayout.getEditText().clearFocus();
        guestMobileLayout.getEditText().clearFocus();
    }

    //*************************************************************
    // Dialogs Logic
    //*************************************************************

    private void showPaymentMethodPicker() {
        paymentMethodDialog = PaymentMethodDialog.newInstance();
        paymentMethodDialog.show(getSupportFragmentManager(), PaymentMethodDialog.class.toString());
    }

    /**
     * Needs a loaded offerOrder; both callers reach it only after a check or a successful
     * response.
     */
    private void showVoucherSelector() {
        voucherDialog = VoucherSelectorDialog.newInstance(offerOrder.voucher.available);
        voucherDialog.show(getSupportFragmentManager(), VoucherSelectorDialog.class.toString());
    }

    /**
     * Both a null method and the NULL enum value count as no selection.
     */
    public boolean hasPaymentMethodSelected() {
        final AppConstants.PaymentMethod paymentMethod = paymentConfiguration.getPaymentMethod();
        return paymentMethod != null && paymentMethod != AppConstants.PaymentMethod.NULL;
    }

    private boolean hasLoyaltyItems() {
        return offerOrder != null && offerOrder.loyalty_program != null && offerOrder.loyalty_program.items != null && offerOrder.loyalty_program.items.size() > 0;
    }

    /**
     * Includes hasLoyaltyItems, so it is safe to call with no order or no loyalty list.
     */
    private boolean hasBcardLoyalty() {
        return hasLoyaltyItems() && offerOrder.loyalty_program.isBCardAvailable();
    }

    //*************************************************************
    // Load & bind model info
    //*************************************************************

    @Override
    public void onRefreshRequested() {
        onRefresh();
    }

    /**
     * Cancels pending order and validation requests first, so an older response cannot be bound
     * over a newer one. The new request is built from the selected room's offer and prices, the
     * vouchers, payment method, search dates, screen size and loyalty code.
     */
    public void onRefresh() {
        setErrorScreenVisible(false);

        ObteRioApplication.getRequestQueue().cancelAll(OfferOrderRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(OfferOrderValidateRequest.class);

        // Execute ws
        final OfferOrderRequest orderRequest = ObteRioModel.getInstance().getRequestFactory().createOfferOrderRequest(
                getOfferId(),
                getHotelId(),
                getFiltersConfiguration().roomCnt,
                getBookingIntentionPrice(),
                getBookingIntentionDiscountPrice(),
                selectedVouchers,
                paymentConfiguration.getPaymentMethod(),
                SearchPreferences.getInstance().getCheckInDateString(),
                SearchPreferences.getInstance().getCheckOutDateString(),
                screenSize.x,
                screenSize.y,
                loyaltyType.code,
                this,
                new Response.Listener<OfferOrderCrate>() {
                    @Override
                    public void onResponse(final OfferOrderCrate response) {
                        AppLog.logMessage(getClass().getSimpleName(), "onResponse");

                        // Load in model
                        ObteRioModel.getInstance().loadPaymentMethods(response.payment_methods, HotelOrderActivity.this);

                        AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "request.order.success");

                        // Guarded because these event fields dereference nested parts of the
                        // response that may be absent; a failure here must not stop the binding
                        // below.
                        try {
                            Map<String, String> bookingReview = new HashMap<String, String>();
                            bookingReview.put("Hotel ID", String.valueOf(response.hotel.hotel_id));
                            bookingReview.put("Hotel Name", response.hotel.name);
                            bookingReview.put("City", response.city.name);
                            bookingReview.put("Country", response.country.name);
                            bookingReview.put("Check In", response.checkin_date);
                            bookingReview.put("Check Out", response.checkout_date);
                            bookingReview.put("Total", String.valueOf(response.totalToCharge));
                            bookingReview.put("Currency", response.currency);
                            Localytics.tagEvent("Booking Review", bookingReview);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        SalesForceTracker.SalesForceAnalytics.trackCart(
                                String.valueOf(response.hotel.hotel_id),
                                getFiltersConfiguration().roomCnt,
                                SearchPreferences.getInstance().getGuestCount(),
                                response.finalPriceChargedInUsd);

                        SalesForceTracker.SalesForceAnalytics.trackPageView(
                                "track_order_detail_view",
                                getScreenName(),
                                response.hotel.hotel_id);

                        SalesForceTracker.addBookingReviewAttributes(String.valueOf(response.hotel.hotel_id),
                                CalendarUtils.formatDayMonthYear(SearchPreferences.getInstance().getCheckInDate()));

                        showProgress(false);
                        // offerOrder is assigned before bindOrder because
                        // showSelectedPaymentMethod reads it to decide whether to mark the chosen
                        // method as not supported.
                        offerOrder = response;
                        bindOrder(response);
                        updateLoyaltyVisibility();

                        if (redeemSucceeded) {
                            showVoucherSelector();
                            redeemSucceeded = false;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(@NonNull final VolleyError error) {
                        AppLog.logMessage(getClass().getSimpleName(), "onErrorResponse: " + error.toString());
                        showProgress(false);
                        AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "request.order.failed");

                        // Despite its name this listener sends the user back to the hotel list and
                        // does not resend the request.
                        final DialogInterface.OnClickListener retryClick = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull final DialogInterface dialog, final int which) {
                                new MainIntent(HotelOrderActivity.this).startShowingHotelList(HotelOrderActivity.this);
                            }
                        };

                        // A price change takes the new offer id and price and reloads; any other
                        // AppException or server error shows a message and then goes to the hotel
                        // list; everything else goes to the base class onError.
                        if (error instanceof AppException) {
                            if (error instanceof PriceException) {
                                AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "show.price.change.popup");
                                final PriceException priceException = (PriceException) error;
                                DialogHelper.showMessageDialog(HotelOrderActivity.this, error.getMessage(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialogInterface, final int i) {
                                        updateBookingIntention(priceException.getOfferId(), priceException.getPrice());
                                        onRefresh();
                                    }
                                }).show();
                            } else {
                                DialogHelper.showMessageDialog(HotelOrderActivity.this,
                                        error.getMessage(),
                                        retryClick).show();
                            }
                        } else if (error instanceof com.android.volley.ServerError) {
                            DialogHelper.showMessageDialog(HotelOrderActivity.this,
                                    R.string.error_msg_server_unknown,
                                    retryClick).show();
                        } else {
                            onError(error);
                        }

                        redeemSucceeded = false;
                    }
                }, new BaseJsonRequest.RequestOptions(){
        });
        orderRequest.setTag(OfferOrderRequest.class);
        ObteRioApplication.getRequestQueue().add(orderRequest);
        showProgress(true);
    }

    /**
     * The section is shown only when the order offers a B-card program. The title comes from the
     * loyalty item matching the current loyaltyType, and both branches open the loyalty screen
     * with a copy of the items and the current amount to charge.
     */
    private void updateLoyaltyVisibility() {
        if (hasLoyaltyItems() && hasBcardLoyalty()) {
            loyaltyContainer.setVisibility(View.VISIBLE);

            if (loyaltyType == AppConstants.LoyaltyCode.BCARD) {
                loyaltyItemTitle.setText(findLoyaltyDetail(AppConstants.LoyaltyCode.BCARD).loyalty_program_name);
                loyaltyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull final View v) {
                        new LoyaltyProgramIntent(HotelOrderActivity.this, getLoyaltyItems(), offerOrder.currencyToCharge, offerOrder.getTotalToCharge()).start(HotelOrderActivity.this);
                        ActivityTransitions.applySlideInTransition(HotelOrderActivity.this);
                    }
                });
            } else {
                loyaltyItemTitle.setText(findLoyaltyDetail(AppConstants.LoyaltyCode.HQ_REWARDS).loyalty_program_name);
                loyaltyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull final View v) {
                        new LoyaltyProgramIntent(HotelOrderActivity.this, getLoyaltyItems(), offerOrder.currencyToCharge, offerOrder.getTotalToCharge()).start(HotelOrderActivity.this);
                        ActivityTransitions.applySlideInTransition(HotelOrderActivity.this);
                    }
                });
            }
        } else {
            loyaltyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds every part of the screen from one response. Default vouchers are chosen first, so
     * that the selection is in place before the voucher and price rows are drawn.
     */
    private void bindOrder(@NonNull final OfferOrderCrate response) {
        setErrorScreenVisible(false);

        ObteRioModel.getInstance().loadPaymentMethods(response.payment_methods, HotelOrderActivity.this);

        // Select default value of vouchers
        selectDefaultVouchers(response.voucher.available);

        updateDateRoomNight(response);

        bindGuestFields();

        // Apply redeemed voucher amount only when its used
        bindVoucherState(response);

        bindPaymentMethods(response);

        bindPrices(response);

        // Bind values from model into views
        bindRoomAndNotes(response);

        updateLoyaltyVisibility();
        showMinimumChargeInfo();
    }

    private void bindRoomAndNotes(@NonNull final OfferOrderCrate response) {
        // Without a room type the label shows the string for breakfast-included unknown.
        if (response.isRoomTypeAvailable()) {
            roomTypeText.setText(response.getRoomType());
        } else {
            roomTypeText.setText(R.string.label_booking_breakfast_included_unknown);
        }

        // Cancellation policy texts are added only when there is at least one checkout note. The
        // container is emptied first because bindOrder runs again on every reload and on each
        // onStart.
        if (response.checkout_notes != null && response.checkout_notes.size() > 0) {
            if (checkoutNotesContainer.getChildCount() > 0) {
                checkoutNotesContainer.removeAllViews();
            }
            checkoutNotesContainer.setVisibility(View.VISIBLE);
            final ArrayList<String> catsNotes = new ArrayList<String>();
            catsNotes.addAll(response.checkout_notes);
            catsNotes.addAll(response.cancellationPolicyTexts);
            for (final String note : catsNotes) {
                // Each note gets a bullet prefix; for example two checkout notes and one policy
                // text give three bullet rows.
                addCheckoutNote("\u2022 " + note);
            }
        } else {
            checkoutNotesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated without attaching to the parent, then added once by addView; the text is parsed as
     * HTML.
     */
    private void addCheckoutNote(@Nullable final String text) {
        final View noteView = getLayoutInflater().inflate(R.layout.checkout_note_layout, checkoutNotesContainer, false);
        final TextView noteText = (TextView) noteView.findViewById(R.id.checkout_note_tv);
        GeneralUtils.applyFontTextView(noteText);
        noteText.setText(GeneralUtils.fromHtml(text), TextView.BufferType.SPANNABLE);
        checkoutNotesContainer.addView(noteView);
    }

    //*************************************************************
    // Booking validation
    //*************************************************************

    private void dispatchBackEvent(@Nullable final BookingValidatedCallback callback) {
        ObteRioApplication.getRequestQueue().cancelAll(OfferOrderValidateRequest.class);

        final OfferOrderValidateRequest orderRequest = ObteRioModel.getInstance().getRequestFactory().createOfferOrderValidateRequest(
                offerOrder.offer_id,
                offerOrder.hotel.hotel_id,
                offerOrder.bookingIntentionPrice,
                offerOrder.bookingIntentionDiscountPrice,
                offerOrder.room_cnt,
                selectedVouchers,
                paymentConfiguration.getPaymentMethod(),
                paymentConfiguration.getCreditCard(),
                null,
                guestFullName,
                guestEmail,
                guestMobile,
                this,
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(@NonNull final Boolean response) {
                        // Validation passed, continue with the payment
                        if (callback != null) {
                            callback.onValidated();
                        }
                        AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "booking.validation.success");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(@NonNull final VolleyError error) {
                        AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "booking.validation.error");
                        handleError(error);
                    }
                });

        orderRequest.setTag(OfferOrderValidateRequest.class);
        ObteRioApplication.getRequestQueue().add(orderRequest);
    }

    /**
     * Asks the server to reserve a LINE Pay payment for the amount and currency to charge,
     * replacing any earlier pending reservation request.
     */
    private void reserveLinePayment(@NonNull final ReserveLinePaymentListener listener) {
        ObteRioApplication.getRequestQueue().cancelAll(ReserveLinePaymentRequest.class);

        final ReserveLinePaymentRequest orderRequest = ObteRioModel.getInstance().getRequestFactory().createReserveLinePaymentRequest(
                this,
                offerOrder.getTotalToCharge(),
                offerOrder.currencyToCharge,
                new Response.Listener<ReserveLinePaymentCrate>() {
                    @Override
                    public void onResponse(@NonNull final ReserveLinePaymentCrate response) {
                        listener.onReserved(response);
                        AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "booking.reserve_line_payment.success");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(@NonNull final VolleyError error) {
                        handleError(error);
                        AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "booking.reserve_line_payment.error");
                    }
                });

        orderRequest.setTag(ReserveLinePaymentRequest.class);
        ObteRioApplication.getRequestQueue().add(orderRequest);
    }

    //*************************************************************
    // Request order confirm
    //*************************************************************

    private void submitCreditCardBooking(@NonNull final CreditCardCrate creditCard) {
        placeOrder(AppConstants.PaymentMethod.CREDIT_CARD, creditCard, null, null, null);
    }

    private void submitPayPalBooking(@NonNull final String payPalToken) {
        placeOrder(AppConstants.PaymentMethod.PAYPAL, null, payPalToken, null, null);
    }

    private void submitLinePayBooking(
            @NonNull final String linePayTransactionToken,
            @NonNull final String linePayInternalBookingNumber) {
        placeOrder(AppConstants.PaymentMethod.LINEPAY, null, null, linePayTransactionToken, linePayInternalBookingNumber);
    }

    private void submitNoPaymentBooking() {
        placeOrder(AppConstants.PaymentMethod.NO_PAYMENT, null, null, null, null);
    }

    private void submitDokuBooking() {
        placeOrder(AppConstants.PaymentMethod.DOKU, null, null, null, null);
    }

    /**
     * Sends the final confirm request with the order, vouchers, guest details, loyalty code and
     * the method-specific token or card. A blocking progress dialog stays up until either callback
     * closes it.
     */
    private void placeOrder(@NonNull final AppConstants.PaymentMethod paymentMethod,
                            @Nullable final CreditCardCrate creditCard,
                            @Nullable final String payPalToken,
                            @Nullable final String lineTransactionToken,
                            @Nullable final String linePayInternalBookingNumber) {
        final Dialog dialog = LoadingDialogs.createProgressDialog(this, getResources().getString(R.string.label_booking_in_progress), true, null);

        // Dots in the order dates become dashes, so a date in the dd.MM.yyyy form is logged as
        // dd-MM-yyyy.
        AnalyticsTracker.getInstance().trackEvent(getScreenName(), "booking.dates.selected", offerOrder.checkin_date.replaceAll("\\.", "-"), offerOrder.checkout_date.replaceAll("\\.", "-"));

        final OfferOrderConfirmRequest orderRequest = ObteRioModel.getInstance().getRequestFactory().createOfferOrderConfirmRequest(
                offerOrder.offer_id,
                offerOrder.hotel.hotel_id,
                offerOrder.bookingIntentionPrice,
                offerOrder.bookingIntentionDiscountPrice,
                offerOrder.room_cnt,
                selectedVouchers,
                paymentMethod,
                creditCard,
                payPalToken,
                lineTransactionToken,
                linePayInternalBookingNumber,
                guestFullName,
                guestEmail,
                guestMobile,
                loyaltyType.code,
                this,
                new Response.Listener<OfferOrderConfirmCrate>() {
                    @Override
                    public void onResponse(@NonNull final OfferOrderConfirmCrate response) {
                        AppLog.logMessage(getClass().getSimpleName(), "onResponse");
                        isBookingInProgress = false;
                        LoadingDialogs.dismissDialog(dialog);
                        updateLoyaltyVisibility();

                        BookingNotifications.showBookingNotification(HotelOrderActivity.this,
                                getString(R.string.alert_booking_completed_title),
                                response.hotel.name,
                                buildBookingTitle(response),
                                buildBookingMessage(response));

                        // Purchase and revenue tracking is skipped for accounts whose settings
                        // flag them as test users.
                        if (!ObteRioModel.getInstance().getSettings(HotelOrderActivity.this).test_user_flag) {
                            AnalyticsTracker.getInstance().trackOrder(HotelOrderActivity.this,
                                    "booking.confirmed",
                                    offerOrder.hotel != null ? offerOrder.hotel.hotel_id : -1,
                                    offerOrder.city != null ? offerOrder.city.city_id : -1,
                                    offerOrder.offer_id,
                                    response.order_id
                            );

                            if (isSpecialDeal) {
                                AnalyticsTracker.getInstance().trackSearchEvent(HotelOrderActivity.this,
                                        "special.deal.booked",
                                        offerOrder.offer_id,
                                        offerOrder.hotel != null ? offerOrder.hotel.hotel_id : -1,
                                        UserSessionManager.getInstance().getUserId() != -1 ? String.valueOf(UserSessionManager.getInstance().getUserId()) : null
                                );
                            }

                            FacebookHelper.FacebookEvents.logPurchase(HotelOrderActivity.this,
                                    BigDecimal.valueOf(response.final_price_charged_in_usd),
                                    "USD",
                                    response.booking_number,
                                    String.valueOf(offerOrder.hotel.hotel_id));

                            AnalyticsHelper.trackTransaction(response.booking_number,
                                    response.hotel.name,
                                    response.hotel.country.name,
                                    response.final_price_charged_in_usd,
                                    "USD");

                            AppsFlyerTracker.AppsFlyerEvents.trackPurchase(HotelOrderActivity.this,
                                    response.final_price_charged_in_usd,
                                    response.booking_number,
                                    response.hotel.name,
                                    response.hotel.country.name,
                                    offerOrder.city.name,
                                    String.valueOf(LocalizedDateUtils.parse(offerOrder.checkin_date, "dd.MM.yyyy")));

                            try {
                                Map<String, String> confirmBooking = new HashMap<String, String>();
                                confirmBooking.put("HotelID", String.valueOf(offerOrder.hotel.hotel_id));
                                confirmBooking.put("Hotel Name", offerOrder.hotel.name);
                                confirmBooking.put("City", offerOrder.city.name);
                                confirmBooking.put("Country", offerOrder.country.name);
                                confirmBooking.put("Check In", String.valueOf(LocalizedDateUtils.parse(offerOrder.checkin_date, "dd.MM.yyyy")));
                                confirmBooking.put("Check Out", String.valueOf(LocalizedDateUtils.parse(offerOrder.checkout_date, "dd.MM.yyyy")));
                                confirmBooking.put("Total", String.valueOf(offerOrder.totalToCharge));
                                confirmBooking.put("Currency", offerOrder.currency);
                                confirmBooking.put("Total USD", String.valueOf(response.final_price_charged_in_usd));
                                Localytics.tagEvent("Booking Confirmed", confirmBooking);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            OptimizelyTracker.OptimizelyEventTracker.trackValue(response.final_price_charged_in_usd);
                            OptimizelyTracker.OptimizelyEventTracker.trackBookingConfirmed();
                            CrashReporter.AnalyticsEvents.trackPurchase(offerOrder.hotel.name, offerOrder.hotel.hotel_id,
                                    offerOrder.currencyToCharge, paymentConfiguration.getPaymentMethod(), response.final_price_charged_in_usd);
                            AmplitudeTracker.trackPurchase(response.final_price_charged_in_usd, offerOrder.night_cnt, offerOrder.hotel.hotel_id, response.order_id);
                        }

                        // Show thank you
                        HotelOrderIntent.openMain(HotelOrderActivity.this);
                        new HotelOrderThankyouIntent(HotelOrderActivity.this,
                                offerCrate,
                                response,
                                selectedRoomPosition,
                                offerOrder)
                                .start(HotelOrderActivity.this);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(@NonNull final VolleyError error) {
                        AppLog.logException(getClass().getSimpleName(), "onErrorResponse", error);
                        AnalyticsTracker.getInstance().trackEventSimple(HotelOrderActivity.this, "booking.error");
                        // Clearing the flag before handleError lets the user leave or retry once
                        // the error dialog is shown.
                        isBookingInProgress = false;

                        updateLoyaltyVisibility();

                        CrashReporter.AnalyticsEvents.trackFailedPurchase(offerOrder.hotel.name,
                                offerOrder.hotel.hotel_id,
                                offerOrder.currencyToCharge,
                                paymentConfiguration.getPaymentMethod(),
                                0d);

                        handleError(error);

                        LoadingDialogs.dismissDialog(dialog);
                    }
                }, null);

        orderRequest.setTag(OfferOrderConfirmRequest.class);
        ObteRioApplication.getRequestQueue().add(orderRequest);

        // Set after enqueueing. From here back and up are ignored and onStop keeps offerOrder
        // until the response arrives.
        isBookingInProgress = true;

        dialog.show();
    }

    /**
     * Linear scan of the order's loyalty items for the first one whose code maps to the requested
     * program.
     */
    private LoyaltyDetailCrate findLoyaltyDetail(@NonNull final AppConstants.LoyaltyCode loyaltyCode) {
        for (final LoyaltyDetailCrate crate : offerOrder.loyalty_program.items) {
            if (AppConstants.LoyaltyCode.fromCode(crate.loyalty_program_code) == loyaltyCode) {
                return crate;
            }
        }
        DebugAssert.fail();
        return null;
    }

    @NonNull
    private ArrayList<LoyaltyDetailCrate> getLoyaltyItems() {
        final ArrayList<LoyaltyDetailCrate> arr = new ArrayList<>();
        arr.addAll(offerOrder.loyalty_program.items);
        return arr;
    }

    /**
     * Builds the notification title from the booking number, the guest name passed through
     * GeneralUtils.orNotAvailable, and the completed-title string, joined with spaces.
     */
    private String buildBookingTitle(@NonNull final OfferOrderConfirmCrate response) {
        return response.booking_number + " " + GeneralUtils.orNotAvailable(guestFullName) + " " + getString(R.string.alert_booking_completed_title);
    }

    /**
     * Three lines: the completed title, the booking number and the guest name.
     */
    private String buildBookingMessage(@NonNull final OfferOrderConfirmCrate response) {
        final StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.alert_booking_completed_title)).append("\n");
        builder.append(getString(R.string.label_booking_number)).append(": ").append(response.booking_number).append("\n");
        builder.append(getString(R.string.label_guest_name)).append(": ").append(GeneralUtils.orNotAvailable(guestFullName));
        return builder.toString();
    }

    public void handleError(@NonNull final Exception error) {
        // Every error path first unlocks the form and restores the pay label. The ConfirmException
        // and WaitException branches then overwrite that label, so this reset must stay ahead
        // of them.
        setFormInputsEnabled(true);
        resetBookingButton();
        // Branches are tested top to bottom and the first match wins. The general AppException
        // branch therefore handles only errors that matched none of the classes above it.
        if (error instanceof com.android.volley.NoConnectionError) {
            onError(error);
        } else if (error instanceof UserFacingException) {
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this, error.getMessage());
            dialog.show();
        } else if (error instanceof EditPaymentMethodException) {
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this, error.getMessage());
            dialog.show();
        } else if (error instanceof ServerException) {
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this, error.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull final DialogInterface dialog, final int which) {
                    scrollToViewThen(guestNameLayout, new ScrollFinishedCallback() {
                        @Override
                        public void onScrollFinished() {
                            guestNameLayout.requestFocus();
                        }
                    });
                }
            });
            dialog.show();
        } else if (error instanceof EditGuestPhoneException) {
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this, error.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull final DialogInterface dialog, final int which) {
                    scrollToViewThen(guestMobileLayout, new ScrollFinishedCallback() {
                        @Override
                        public void onScrollFinished() {
                            guestMobileLayout.requestFocus();
                        }
                    });
                }
            });
            dialog.show();
        } else if (error instanceof ConfirmException) {
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this, error.getMessage());
            dialog.show();
            bookingButton.setText(R.string.btn_confirm);
            onRefresh();
        } else if (error instanceof WaitException) {
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this, error.getMessage());
            dialog.show();
            bookingButton.setText(R.string.btn_try_again);
        } else if ((error instanceof PayPalException) || (error instanceof DeepLinkException)) {
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this, error.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull final DialogInterface dialog, final int which) {
                    scrollToView(paymentItemView);
                }
            });
            dialog.show();
        } else if (error instanceof CloseToHotelListException) {
            AnalyticsTracker.getInstance().trackEventSimple(this, "show.offer.gone.popup");
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this, error.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull final DialogInterface dialog, final int which) {
                    new MainIntent(HotelOrderActivity.this).startShowingHotelList(HotelOrderActivity.this);
                }
            });
            dialog.show();
        } else if (error instanceof PriceException) {
            AnalyticsTracker.getInstance().trackEventSimple(this, "show.price.change.popup");
            final PriceException priceException = (PriceException) error;
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this, error.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    updateBookingIntention(priceException.getOfferId(), priceException.getPrice());
                    onRefresh();
                }
            });
            dialog.show();
        } else if (error instanceof ApiErrorCode149Exception) {
            AnalyticsTracker.getInstance().trackEventSimple(this, "redeem.show.need_to_verify_email");
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this, error.getMessage());
            dialog.show();
        } else if (error instanceof AppException) {
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this,
                    error.getMessage(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull final DialogInterface dialog, final int which) {
                            new MainIntent(HotelOrderActivity.this).startShowingHotelList(HotelOrderActivity.this);
                        }
                    });
            dialog.show();
        } else {
            final Dialog dialog = DialogHelper.showMessageDialog(HotelOrderActivity.this, R.string.error_msg_server_unknown,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(@NonNull final DialogInterface dialog, final int which) {
                            new MainIntent(HotelOrderActivity.this).startShowingHotelList(HotelOrderActivity.this);
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Scrolls so the view sits below the action bar, clamped at the top. For example, a top of 80
     * with a bar height of 56 gives 80 - 112 = -32, so the scroll goes to 0.
     */
    private void scrollToViewThen(@NonNull final View view, @Nullable final ScrollFinishedCallback callback) {
        int top = view.getTop() - density * 2;
        if (top < 0) {
            top = 0;
        }
        scrollView.smoothScrollTo(0, top);
        if (callback != null) {
            // The callback waits 300 ms so the smooth scroll can finish before focus moves;
            // focusing earlier could scroll the view again.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onScrollFinished();
                }
            }, 300);
        }
    }

    private void scrollToView(@NonNull final View view) {
        scrollToViewThen(view, null);
    }

    //*************************************************************
    // Bind UI related logic
    //*************************************************************

    private void bindPrices(@NonNull final OfferOrderCrate response) {
        // An asterisk is added to the credit label whenever the minimum-charge note below is
        // shown, which ties the two together.
        if (response.is_minimum_price_to_charged_applied_flag) {
            creditLabel.setText(String.format("%s*", getString(R.string.checkout_price_label_rewardsused_2)));
            minimumChargeText.setVisibility(View.VISIBLE);
        } else {
            creditLabel.setText(R.string.checkout_price_label_rewardsused_2);
            minimumChargeText.setVisibility(View.GONE);
        }

        // The separate amount-to-charge row appears only when the order reports it differs from
        // the total.
        if (response.isTotalToChargeDifferent()) {
            totalToChargedContainer.setVisibility(View.VISIBLE);
            totalToChargedText.setText(response.getTotalToChargeDisplay());
        } else {
            totalToChargedContainer.setVisibility(View.GONE);
        }

        totalPriceText.setText(response.getTotalDisplay());
    }

    /**
     * Binding after a load uses the methods from the response, while refreshPaymentMethod uses the
     * set last stored in the model.
     */
    private void bindPaymentMethods(@NonNull final OfferOrderCrate response) {
        showSelectedPaymentMethod(response.payment_methods);
    }

    private void refreshPaymentMethod() {
	    showSelectedPaymentMethod(ObteRioModel.getInstance().getPaymentMethod(this));
    }

    private void showSelectedPaymentMethod(@NonNull final PaymentMethodsCrate paymentMethods) {
        AppConstants.PaymentMethod selectedPaymentMethod = paymentMethods.getSelectedPaymentMethod();
        // A credit card choice with no stored card is treated as no selection, so the pay button
        // asks the user to choose a method.
        if (selectedPaymentMethod == AppConstants.PaymentMethod.CREDIT_CARD && paymentMethods.getSelectedCreditCard() == null) {
            selectedPaymentMethod = AppConstants.PaymentMethod.NULL;
        }

        // Hide doku bottom message
        dokuNoteContainer.setVisibility(View.GONE);


        if (selectedPaymentMethod == AppConstants.PaymentMethod.CREDIT_CARD) {
            final CreditCardCrate selectedCreditCard = paymentMethods.getSelectedCreditCard();
            // A zero resource id means no known card type icon, so the full card display text
            // replaces the icon and the shortened number.
            final int iconResId = selectedCreditCard.getCreditCardTypeImage();
            if (iconResId != 0) {
                paymentItemText.setVisibility(View.VISIBLE);
                paymentItemImage.setVisibility(View.VISIBLE);
                paymentItemImage.setImageResource(iconResId);
                paymentItemText.setText(GeneralUtils.getLastEightChars(selectedCreditCard.number_masked));
            } else {
                paymentItemImage.setVisibility(View.GONE);
                paymentItemText.setText(selectedCreditCard.getCreditCardDisplay());
            }
            // Each branch records its choice in paymentConfiguration; submitPayment and the next
            // order request read that choice.
            paymentConfiguration.setCreditCard(selectedCreditCard);
        } else if (selectedPaymentMethod == AppConstants.PaymentMethod.PAYPAL) {
            paymentConfiguration.setPayPal();
            paymentItemImage.setVisibility(View.VISIBLE);
            paymentItemImage.setImageResource(R.drawable.ic_paypal);
            // When the loaded order reports the method disabled, the row says not supported and
            // the server's message is shown. This runs on each bind while that method stays
            // selected.
            if (offerOrder != null && offerOrder.payment_methods != null && !offerOrder.payment_methods.isPayPalEnabled()) {
                paymentItemText.setText(R.string.label_not_support);
                paymentItemText.setVisibility(View.VISIBLE);
                final Dialog dialog = DialogHelper.showMessageDialog(this, offerOrder.payment_methods.paypal.message.text);
                dialog.show();
            } else {
                paymentItemText.setVisibility(View.GONE);
            }
        } else if (selectedPaymentMethod == AppConstants.PaymentMethod.LINEPAY) {
            paymentConfiguration.setLINEPay();
            paymentItemImage.setVisibility(View.VISIBLE);
            paymentItemImage.setImageResource(R.drawable.ic_linepay);
            if (offerOrder != null && offerOrder.payment_methods != null && !offerOrder.payment_methods.isLINEPayEnabled()) {
                paymentItemText.setText(R.string.label_not_support);
                paymentItemText.setVisibility(View.VISIBLE);
                final Dialog dialog = DialogHelper.showMessageDialog(this, offerOrder.payment_methods.linepay.message.text);
                dialog.show();
            } else {
                paymentItemText.setVisibility(View.GONE);
            }
        } else if (selectedPaymentMethod == AppConstants.PaymentMethod.DOKU) {
            paymentConfiguration.setDOKU();
            paymentItemImage.setVisibility(View.VISIBLE);
            paymentItemImage.setImageResource(R.drawable.ic_doku);
            dokuNoteContainer.setVisibility(View.VISIBLE);
            if (offerOrder != null && offerOrder.payment_methods != null && !offerOrder.payment_methods.isDOKUEnabled()) {
                paymentItemText.setText(R.string.label_not_support);
                final Dialog dialog = DialogHelper.showMessageDialog(this, offerOrder.payment_methods.doku.message.text);
                dialog.show();
            } else {
                paymentItemText.setText(R.string.atm_transfer);
            }
        } else if (selectedPaymentMethod == AppConstants.PaymentMethod.NULL) {
            paymentConfiguration.setNull();
            paymentItemText.setVisibility(View.VISIBLE);
            paymentItemImage.setVisibility(View.GONE);
            paymentItemText.setText(R.string.label_not_set);
        } else {
            DebugAssert.fail();
        }
    }

    /**
     * Shows one of three states: applied vouchers as a negative amount, vouchers available but
     * none selected, or none available. Only the first two leave the row clickable.
     */
    private void bindVoucherState(@NonNull final OfferOrderCrate response) {
        if (response.voucher.areVouchersApplied()) {
            creditText.setText(String.format("- %s", response.getVoucherAmountDisplay()));
            creditImage.setVisibility(View.VISIBLE);
            creditContainer.setClickable(true);
        } else {

            if (response.voucher.areVouchersAvailable()) {
                creditText.setText(R.string.checkout_price_label_rewardsnotselected_2);
                creditImage.setVisibility(View.VISIBLE);
                creditContainer.setClickable(true);
            } else {
                creditText.setText(R.string.checkout_price_label_rewardunavailable_2);
                creditImage.setVisibility(View.GONE);
                creditContainer.setClickable(false);
            }

        }
    }

    /**
     * Mirrors bindVoucherState's three cases as text for the price breakdown dialog.
     */
    private String getVoucherSummary(@NonNull final OfferOrderCrate response) {
        if (response.voucher.areVouchersApplied()) {
            return String.format("- %s", response.getVoucherAmountDisplay());
        } else if (response.voucher.areVouchersAvailable()) {
            return getString(R.string.checkout_price_label_rewardsnotselected_2);
        }
        return getString(R.string.checkout_price_label_rewardunavailable_2);
    }

    /**
     * Writing the cached values back and validating at once shows any field error as soon as the
     * order appears. The phone is checked only when non-empty.
     */
    private void bindGuestFields() {
        guestNameLayout.getEditText().setText(guestFullName);
        guestNameLayout.validate();
        guestEmailLayout.getEditText().setText(guestEmail);
        guestEmailLayout.validate();
        guestMobileLayout.getEditText().setText(guestMobile);
        guestMobileLayout.validateIfNotEmpty();
    }

    private void selectDefaultVouchers(@Nullable final VoucherAvailable available) {
        // Always leaves a non-null list, empty when nothing is available. Cumulative vouchers come
        // first: cumulative A (flagged) and B (not flagged) plus non-cumulative C (flagged) give
        // [A, C].
        selectedVouchers = new ArrayList<>();
        if (available != null) {
            for (final VoucherCrate crate : available.cumulative) {
                if (crate.default_select_flag) {
                    selectedVouchers.add(crate);
                }
            }
            for (final VoucherCrate crate : available.non_cumulative) {
                if (crate.default_select_flag) {
                    selectedVouchers.add(crate);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 38 is the PayPal payment started in submitPayment and 64 carries the
        // loyalty choice. Code 15 drops the voucher selection before reloading, and 13 reloads
        // only on result 2.
        switch (requestCode) {
            case 13:
                if (resultCode == 2) {
                    onRefresh();
                }
                break;
            case 15:
                selectedVouchers = null;
                onRefresh();
                break;
            case 38:
                handlePayPalResult(resultCode, data);
                break;
            case 64:
                // RESULT_FIRST_USER selects B-card and 4 selects HQ Rewards. Any other result keeps
                // the current choice, and the order is reloaded in every case.
                if (resultCode == Activity.RESULT_FIRST_USER) {
                    loyaltyType = AppConstants.LoyaltyCode.BCARD;
                } else if (resultCode == 4) {
                    loyaltyType = AppConstants.LoyaltyCode.HQ_REWARDS;
                }
                onRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(@NonNull final Intent intent) {
        super.onNewIntent(intent);
        AppLog.logMessage("HotelOrderActivity", "onNewIntent: " + intent.toString());
        // Returning from the LINE app delivers its result as a new intent carrying the data
        // string; intents without data are only logged.
        final String deepLink = intent.getDataString();
        if (deepLink != null) {
            handleLinePayDeepLink(deepLink);
        }
    }

    /**
     * On success the confirmation is sent on as a JSON string to confirm the booking. A cancel
     * unlocks the form, and invalid extras or a missing confirmation go to handleError. The PayPal
     * service is stopped in every case.
     */
    private void handlePayPalResult(final int resultCode, @Nullable final Intent data) {

        PaymentConfirmation paymentConfirmation = PayPalHelper.getPaymentConfirmation(data);

        if (resultCode == Activity.RESULT_OK) {
            resetBookingButton();
            AnalyticsTracker.getInstance().trackEventSimple(this, "payment.paypal.successful");
            final JSONObject paypalJson = paymentConfirmation.toJSONObject();
            submitPayPalBooking(!(paypalJson instanceof JSONObject) ? paypalJson.toString() : JSONObjectInstrumentation.toString((JSONObject) paypalJson));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            AnalyticsTracker.getInstance().trackEventSimple(this, "payment.paypal.cancelled");
            setFormInputsEnabled(true);
            resetBookingButton();
        } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID || paymentConfirmation == null) {
            AnalyticsTracker.getInstance().trackEventSimple(this, "payment.paypal.failed");
            handleError(new PayPalException(getString(R.string.error_msg_cannot_use_paypal)));
        }
        PayPalHelper.stopPayPalService(this);
    }

    private void handleLinePayDeepLink(@NonNull final String deepLink) {
        // The link is matched by prefix. A confirm link needs a non-empty transactionId query
        // parameter and the booking number stored from the reservation, or it is ignored. A cancel
        // link unlocks the form, and any other link is ignored.
        if (deepLink.startsWith("travelapp://payment/LINEPay/confirm")) {
            final String token = Uri.parse(deepLink).getQueryParameter("transactionId");
            if (token == null || token.length() == 0 || linePayBookingNumber == null) {
                AppLog.logMessage("HotelOrderActivity", "Ignoring LINE Pay confirmation without transaction");
                return;
            }
            resetBookingButton();
            AnalyticsTracker.getInstance().trackEventSimple(this, "payment.linepay.successful");
            submitLinePayBooking(token, linePayBookingNumber);
        } else if (deepLink.startsWith("travelapp://payment/LINEPay/cancel")) {
            setFormInputsEnabled(true);
            resetBookingButton();
            AnalyticsTracker.getInstance().trackEventSimple(this, "payment.linepay.cancel");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStart runs before onResume, so its decision to rebind or reload has already seen this
        // flag.
        if (isPaymentSdkInProgress) {
            isPaymentSdkInProgress = false;
        }
    }

    @Override
    public void onPermissionGranted(final int requestCode) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no network the error screen is shown and nothing is loaded. Otherwise a kept order
        // is rebound and a missing one is fetched, because onStop drops the order when no payment
        // was running.
        final boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);

        if (!isNetworkAvailable) {
            // Show the no internet screen
            setErrorScreenVisible(true);
        } else {
            if (isPaymentSdkInProgress) {
                isPaymentSdkInProgress = false;
                // Rebind the order after returning from the payment app
                if (offerOrder != null) {
                    bindOrder(offerOrder);
                }
            } else {
                if (offerOrder == null) {
                    onRefresh();
                } else {
                    bindOrder(offerOrder);
                    showProgress(false);
                }
            }
        }

	    AppsFlyerTracker.AppsFlyerEvents.trackOrderDetailScreen(this);

        // Analytics use the selected room's offer id and offline-payment flag, with "-1" and false
        // when no room info exists.
        final RoomTypeInfoCrate authorizerDiscount = getSelectedRoomTypeInfo();
        AnalyticsTracker.getInstance().trackOfflineOptionBadgeFor(this,
                "show.screen.order.detail",
                offerCrate.hotel.hotel_id,
                offerCrate.city.city_id,
                authorizerDiscount != null ? authorizerDiscount.offerId : "-1",
                authorizerDiscount != null ? authorizerDiscount.showOfflinePaymentFlag : false,
                "0",
                UserSessionManager.getInstance().getUserId() != -1 ? String.valueOf(UserSessionManager.getInstance().getUserId()) : null
        );

        FacebookHelper.FacebookEvents.logOrderDetail(this,
                this,
                offerCrate != null ? offerCrate.hotel.hotel_id : -1,
                offerCrate.hotel.name);

        OptimizelyTracker.OptimizelyEventTracker.trackCheckoutScreen();
    }

    private void dismissDialog(@Nullable final BaseDialogFragment dialog) {
        // Dismisses only a dialog that was created and is on screen.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }

    private boolean isCountdownRunning() {
        // A timer that was never created or that reports finished counts as not running, so after
        // onFinish the button acts as pay again.
        return bookingCountdown != null && !bookingCountdown.isFinished();
    }

    // Analytics
    @NonNull
    @Override
    public String getScreenName() {
        return "Order detail";
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        // The keys must match the reads in onCreate. offerOrder is always written but read back
        // only when the payment flag is set, and paymentConfiguration is rebuilt from the order.
        super.onSaveInstanceState(outState);
        outState.putParcelable("OFFER_CRATE", offerCrate);
        outState.putParcelableArrayList("SELECTED_VOUCHER_STATE", selectedVouchers);
        outState.putString("USER_FULL_NAME_STATE", guestFullName);
        outState.putString("USER_EMAIL_STATE", guestEmail);
        outState.putString("USER_MOBILE_STATE", guestMobile);
        outState.putBoolean("PAYMENT_SDK_IN_PROGRESS", isPaymentSdkInProgress);
        outState.putParcelable("OFFER_ORDER_STATE", offerOrder);
        loyaltyType.writeToBundle(outState, "LOYALTY_STATE");
        outState.putString("LINE_PAY_INTERNAL_BOOKING_NUMBER_STATE", linePayBookingNumber);
        outState.putInt("SELECTED_ROOM_POSITION_STATE", selectedRoomPosition);
    }

    // Get selected offer
    @SuppressWarnings("ConstantConditions")
    public String getOfferId() {
        // When the selected room info is null the activity finishes and "-1" is returned. An
        // out-of-range position makes the list lookup throw before this check.
        final RoomTypeInfoCrate price = getSelectedRoomTypeInfo();
        String offerId = "-1";
        if (price == null) {
            CrashReporter.logMessage("FiltersConfiguration", getFiltersConfiguration().toString());
            AnalyticsTracker.getInstance().logError(new WebViewErrorEvent("Price is null"));
            finish();
        } else {
            offerId = price.offerId;
        }
        return offerId;
    }

    private RoomTypeInfoCrate getSelectedRoomTypeInfo() {
        return offerCrate.roomTypeInfoCrates.get(selectedRoomPosition);
    }

    private void setSelectedRoomTypeInfo(@NonNull final RoomTypeInfoCrate crate) {
        offerCrate.roomTypeInfoCrates.set(selectedRoomPosition, crate);
    }

    private void updateBookingIntention(@NonNull final String offerId, final double bookingIntentionPrice) {
        // Changes the selected room's offer id and price in place. For example, a price change to
        // offer X at 120.0 makes the next onRefresh request send X and 120.0.
        final RoomTypeInfoCrate crate = getSelectedRoomTypeInfo();
        crate.bookingIntentionPrice = bookingIntentionPrice;
        crate.offerId = offerId;

        setSelectedRoomTypeInfo(crate);
    }

    private int getHotelId() {
        return offerCrate != null ? offerCrate.hotel.hotel_id : -1;
    }

    /**
     * Falls back to -1 when the selected room info is null; the discount getter below does the
     * same.
     */
    private double getBookingIntentionPrice() {
        final RoomTypeInfoCrate crate = getSelectedRoomTypeInfo();
        return crate != null ? crate.bookingIntentionPrice : -1;
    }

    private double getBookingIntentionDiscountPrice() {
        final RoomTypeInfoCrate crate = getSelectedRoomTypeInfo();
        return crate != null ? crate.bookingIntentionDiscountPrice : -1;
    }

    /**
     * Room count and other filters come from the shared search preferences, not from this screen.
     */
    public FiltersConfigurationCrate getFiltersConfiguration() {
        return SearchPreferences.getInstance().getFilters();
    }

    @Override
    public boolean useIndeterminateProgress() {
        return true;
    }

    @Override
    public void onVouchersSelected(@NonNull final List<VoucherCrate> selectedVouchers) {
        scrollView.refresh();
        // Copies the dialog's list into a new list before reloading the order with it.
        this.selectedVouchers = new ArrayList<>(selectedVouchers);
        onRefresh();
    }

    @Override
    public void onPaymentMethodDone() {
        // Shows the method just chosen from the model right away, then reloads so that prices
        // reflect the method.
        scrollView.refresh();
        refreshPaymentMethod();
        onRefresh();
    }

    //*************************************************************
    // Stop logic
    //*************************************************************

    @NonNull
    private String getCancelButtonLabel(final int seconds) {
        // The localized cancel text followed by the seconds in brackets; for example 2 gives the
        // cancel text then " (2)".
        return getFormattedString(R.string.btn_cancel) + " (" + String.valueOf(seconds) + ")";
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pending requests are cancelled so their responses cannot touch a hidden screen. The
        // confirm request is not cancelled, so a booking in flight still completes.
        ObteRioApplication.getRequestQueue().cancelAll(UserNotificationRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(OfferOrderRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(ReserveLinePaymentRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(OfferOrderValidateRequest.class);

        // The order is dropped unless a payment or a booking is in flight, so onStart loads fresh
        // prices next time.
        if (!(isPaymentSdkInProgress || isBookingInProgress)) {
            offerOrder = null;
        }

        // A running countdown is cancelled so no payment is submitted while the screen is hidden.
        if (isCountdownRunning()) {
            cancelBooking();
        }

        dismissDialog(voucherDialog);
        dismissDialog(paymentMethodDialog);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UiHelper.hideKeyboard(this);
    }

    @Override
    protected void handleHomeUp() {
        // Up during the countdown cancels it instead of leaving the screen, and while a booking or
        // external payment is running it is ignored.
        if (isCountdownRunning()) {
            AnalyticsTracker.getInstance().trackEventSimple(this, "action.booking.cancel.trigger");
            cancelBooking();
        } else if (!isBookingInProgress && !isPaymentSdkInProgress) {
            super.handleHomeUp();
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rules as up. Outside those cases the first press clears focus from
        // a guest field, which saves its value, and only a press with no field focused leaves the
        // screen.
        if (isCountdownRunning()) {
            AnalyticsTracker.getInstance().trackEventSimple(this, "action.booking.cancel.trigger");
            cancelBooking();
        } else if (!isBookingInProgress && !isPaymentSdkInProgress) {
            if (guestNameLayout.getEditText().isFocused()) {
                guestNameLayout.getEditText().clearFocus();
                guestInfoText.requestFocus();
            } else if (guestEmailLayout.getEditText().isFocused()) {
                guestEmailLayout.getEditText().clearFocus();
                guestInfoText.requestFocus();
            } else if (guestMobileLayout.getEditText().isFocused()) {
                guestMobileLayout.getEditText().clearFocus();
                guestInfoText.requestFocus();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void finish() {
        // Every exit, including the finish in getOfferId, hides the keyboard and slides out.
        super.finish();
        UiHelper.hideKeyboard(this);
        ActivityTransitions.applySlideOutTransition(this);
    }

    private interface ReserveLinePaymentListener {
        /**
         * Called only after a successful reservation; failures go to handleError instead.
         */
        void onReserved(@NonNull final ReserveLinePaymentCrate crate);
    }

    private interface BookingValidatedCallback {
        /**
         * Called only after the validation request succeeds.
         */
        void onValidated();
    }

    private interface ScrollFinishedCallback {
        /**
         * Called 300 ms after the smooth scroll starts.
         */
        void onScrollFinished();
    }
}
