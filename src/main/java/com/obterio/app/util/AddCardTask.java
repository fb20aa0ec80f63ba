/*
 * Builds a payment-method add request from a card's three fields, queues it on the application's
 * shared Volley queue, and reports back through an optional callback. The listener field is read
 * only when the answer arrives, so it can be set before or right after start. With no listener
 * set, a successful answer is still loaded into the model, but nobody is told. On failure, only
 * the listener hears of it.
 */
package com.obterio.app.util;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.api.request.PaymentMethodAddRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.paymentmethod.PaymentMethodsCrate;
import com.obterio.app.util2.UserSessionManager;

/**
 * Adds a credit card to the signed-in user's payment methods (POST users/{uid}/payment). The
 * number, expiry date and CVV travel Base64-encoded in the cc_*_hash fields, and the card holder
 * is the user's full name. The payment methods the server answers replace the stored ones.
 */
public class AddCardTask {
   private AddCardTask.AddCardTaskCallback listener;

   /**
    * card holds the number, the expiry date and the CVV, in this order.
    */
   public void start(String[] card) {
      // The context comes from the application singleton, so the callbacks below do not depend on
      // any screen.
      final Context context = ObteRioApplication.getInstance();
      // The card array is indexed without a length check: fewer than three entries throws
      // ArrayIndexOutOfBoundsException, and a null entry fails inside encode.
      PaymentMethodAddRequest request = ObteRioModel.getInstance().getRequestFactory().createPaymentMethodAddRequest(
              UserSessionManager.getInstance().getFullName(), encode(card[0]), encode(card[1]), encode(card[2]), null, context,
              new Response.Listener<PaymentMethodsCrate>() {
                 @Override
                 public void onResponse(PaymentMethodsCrate paymentMethods) {
                    ObteRioModel.getInstance().loadPaymentMethods(paymentMethods, context);
                    if (listener != null) {
                       listener.onResult(paymentMethods);
                    }
                 }
              }, new Response.ErrorListener() {
                 @Override
                 public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                       listener.onError(error);
                    }
                 }
              });
      // The class tag lets callers cancel every add-card request at once through the queue's
      // cancelAll(tag).
      request.setTag(AddCardTask.class);
      ObteRioApplication.getRequestQueue().add(request);
   }

   /**
    * NO_WRAP keeps the Base64 output on one line; for example "123" becomes "MTIz" with no
    * trailing newline.
    */
   private String encode(String text) {
      return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
   }

   public void setListener(AddCardTask.AddCardTaskCallback listener) {
      this.listener = listener;
   }

   public interface AddCardTaskCallback {
      void onResult(PaymentMethodsCrate paymentMethods);

      void onError(Exception exception);
   }
}
