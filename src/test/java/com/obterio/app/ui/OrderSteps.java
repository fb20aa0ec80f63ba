/*
 * Helpers shared by the Robolectric booking tests, all driving the app through an AppHost. signIn
 * and offer prepare a session and an OfferCrate. openOrder starts the order screen with them, and
 * the remaining steps tap, type and read views on that screen, its alerts and the payment list.
 * After each action a step advances the main looper or the host's clock, so the next assertion
 * sees the result. The class holds no state of its own; it relies on the app's singletons and on
 * ShadowDialog's latest dialog, so it expects the dialog it reads to be the one on top.
 */
package com.obterio.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obterio.app.AppHost;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.offer.OfferCrate;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.ui.intent.HotelOrderIntent;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The steps the booking tests share: signing in, the hotel's offer, the order screen, its dialogs. */
final class OrderSteps {

    /**
     * Only static steps; the class is never instantiated.
     */
    private OrderSteps() {
    }

    /** Signs in and fetches the settings, as the splash does before any screen. */
    static void signIn(AppHost host, String email, String password) {
        host.logIn(email, password);
        host.loadSettings();
    }

    /** The hotel's offer for the searched stay, through the app's own request, as the hotel detail loads it. */
    static OfferCrate offer(AppHost host, int hotelId) {
        // A one-slot array because the lambdas below may only capture effectively final locals;
        // either callback fills the slot, so a non-null slot means the request ended, whether it
        // succeeded or failed.
        final Object[] result = new Object[1];
        // The request takes its dates and room count from SearchPreferences as they are set now,
        // so the offer depends on whatever search state the test left. The numeric sizes and the
        // four nulls are passed as they stand.
        ObteRioApplication.getRequestQueue().add(ObteRioModel.getInstance().getRequestFactory().createOfferRequest(hotelId,
                480, 800, 480, 320, 160, 160, SearchPreferences.getInstance().getCheckInDateString(),
                SearchPreferences.getInstance().getCheckOutDateString(), SearchPreferences.getInstance().getFilters().roomCnt,
                null, null, null, null, host.app, crate -> result[0] = crate, error -> result[0] = error));
        // If the time runs out with no answer, the slot stays null and null is returned.
        host.runUntil(() -> result[0] != null, 10000);
        // On an error callback the slot holds the error object, so this cast throws
        // ClassCastException; a failed offer request fails the test here rather than returning.
        return (OfferCrate) result[0];
    }

    /** The order screen for the offer's first room, as the hotel detail's book button opens it, with its order loaded. */
    static HotelOrderActivity openOrder(AppHost host, OfferCrate offer) {
        // Room index 0 and the two flags are passed to HotelOrderIntent as they stand.
        HotelOrderActivity order = host.start(new HotelOrderIntent(host.app, offer, 0, true, false));
        // The wait also ends when any dialog is shown, so an error alert while loading stops it
        // early; the caller sees an empty total in that case.
        host.runUntil(() -> total(order).length() > 0 || ShadowDialog.getLatestDialog() != null, 10000);
        return order;
    }

    /**
     * Sign-in must come before the offer request, which runs with the session it creates.
     */
    static HotelOrderActivity openOrder(AppHost host, String email, String password, int hotelId) {
        signIn(host, email, password);
        return openOrder(host, offer(host, hotelId));
    }

    /** The order's total price as shown; empty until the order is loaded. */
    static String total(HotelOrderActivity order) {
        // Throws if the view is missing, for example when the activity is not the order screen.
        return ((TextView) order.findViewById(R.id.hotel_order_activity_total_price_txt)).getText().toString();
    }

    /** Taps pay and lets the countdown run out. */
    static void pay(AppHost host, HotelOrderActivity order) {
        order.findViewById(R.id.hotel_order_activity_booking_btn).performClick();
        // The click only starts the countdown; the payment request follows once it has run out.
        countDown(host);
    }

    /** Opens the order's redeem field, enters the code and taps redeem. */
    static void redeem(HotelOrderActivity order, String code) {
        // The same view both opens the field and submits it, so the code must be set between the
        // two clicks.
        order.findViewById(R.id.hotel_order_activity_redeem_text).performClick();
        ((EditText) order.findViewById(R.id.hotel_order_activity_redeem_et)).setText(code);
        order.findViewById(R.id.hotel_order_activity_redeem_text).performClick();
    }

    /** Lets the 5 s countdown before a payment run out. */
    static void countDown(AppHost host) {
        // Advances the main looper's clock by 5 s so the delayed countdown tasks run, then gives
        // the host 300 for the work they start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        host.run(300);
    }

    /** Types into a field key by key (its formatters run), then presses the keyboard's done key. */
    static void type(EditText field, String text) {
        // Focus first, so listeners that act on the focused field see the input.
        field.requestFocus();
        // Clears any earlier value, so a retyped field holds only the new text.
        field.setText("");
        for (char key : text.toCharArray()) {
            // One character per append, so each TextWatcher sees every keystroke as typed rather
            // than one whole paste.
            field.append(String.valueOf(key));
        }
        // Fires the field's editor action listener as the keyboard's done key would.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * All the text shown in the activity's window, joined by AppHost.texts; used both in
     * assertions and as their failure messages.
     */
    static String texts(FragmentActivity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** The content of the dialog fragment of that class the activity shows, or null. */
    static View dialog(FragmentActivity activity, Class<? extends DialogFragment> cls) {
        // The first matching fragment whose dialog exists wins; one of that class whose dialog is
        // null (not shown, or already torn down) is skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** Taps a row of the payment method list (0 PayPal, 1 LINE Pay, 2 ATM transfer, then the cards). */
    static void tapRow(View list, int position) {
        ((RecyclerView) list).scrollToPosition(position);
        // Scrolling only asks for a layout; idling the looper lets the RecyclerView bind the row.
        // Without this, findViewHolderForAdapterPosition returns null and the click throws.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The order the stand-in server stored last. */
    static JsonObject lastOrder(AppHost host) {
        JsonArray orders = host.server.store().data().getAsJsonArray("orders");
        // Throws IndexOutOfBoundsException when no order is stored, since size minus 1 is then -1.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** The message of the alert on top, after tapping its button (DialogInterface.BUTTON_*). */
    static String answerAlert(AppHost host, int button) {
        // The cast fails if the top dialog is not a support AlertDialog.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // Read before the tap, because the tap dismisses the alert.
        String message = AppHost.texts(alert.getWindow().getDecorView());
        alert.getButton(button).performClick();
        // Lets the button's effect run before the caller goes on.
        host.run(300);
        return message;
    }
}
