/*
 * Drives PayPal payments: callers start PayPalService, launch the intent from createPaymentIntent
 * for a result, read the PaymentConfirmation from the returned data and stop the service. The
 * service and the payment screen both receive a configuration built by createConfiguration, for
 * the production environment with card payments off.
 */
package com.obterio.app.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

public class PayPalHelper {

    public static void startPayPalService(Activity activity) {
        Intent intent = new Intent(activity, PayPalService.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, createConfiguration());
        activity.startService(intent);
    }

    /**
     * The SDK wants the same configuration on the service and on the payment screen.
     */
    private static PayPalConfiguration createConfiguration() {
        PayPalConfiguration config = new PayPalConfiguration();
        // Card entry is turned off, so the payment screen offers PayPal account payment only.
        config.acceptCreditCards(false);
        config.environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION);
        config.clientId("YOUR_PAYPAL_CLIENT_ID");
        return config;
    }

    public static void stopPayPalService(Activity activity) {
        activity.stopService(new Intent(activity, PayPalService.class));
    }

    public static Intent createPaymentIntent(Context context, BigDecimal amount, String currencyCode, String hotelName) {
        // PAYMENT_INTENT_AUTHORIZE places an authorization for the amount rather than an immediate
        // sale; the hotel name is the short description shown to the payer.
        PayPalPayment payment = new PayPalPayment(amount, currencyCode, hotelName, PayPalPayment.PAYMENT_INTENT_AUTHORIZE);
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, createConfiguration());
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        return intent;
    }

    public static PaymentConfirmation getPaymentConfirmation(Intent data) {
        // A null result intent yields null, and so does a non-null one that lacks the confirmation
        // extra, so callers must handle null either way.
        if (data == null) {
            return null;
        }

        return data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
    }

}
