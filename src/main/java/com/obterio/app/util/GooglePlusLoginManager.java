/*
 * Turns a Google+ sign-in into an app login. login registers a callback with
 * GooglePlusLoginService, which starts its connection. Once the profile arrives with a usable
 * email, a GoogleLoginRequest is queued on the shared Volley queue, and its response or error
 * reaches the caller's callback. The hosting activity must forward onActivityResult here, because
 * the sign-in resolution flow finishes there.
 */
package com.obterio.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obterio.app.api.request.GoogleLoginRequest;
import com.obterio.app.exception.LoginErrorException;
import com.obterio.app.exception.MissingEmailException;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.LoginProfileCrate;
import com.obterio.app.model.crate.user.UserCrate;

public class GooglePlusLoginManager {
   private GooglePlusLoginService loginService;
   private com.android.volley.RequestQueue requestQueue;
   private Context appContext;

   private Context getAppContext() {
      return this.appContext;
   }

   public void onActivityResult(int requestCode, int responseCode, Intent intent) {
      this.loginService.onActivityResult(requestCode, responseCode, intent);
   }

   /**
    * Toggles the connection: a connected client is cleared and revoked, while an unconnected one
    * is connected instead.
    */
   public void disconnect() {
      this.loginService.toggleConnection();
   }

   public void login(final LoginCallback<UserCrate> callback) {
      this.loginService.setConnectionStatus(new GooglePlusLoginService.GooglePlusLoginCallback() {
         @Override
         public void onSuccess(LoginProfileCrate loginProfileCrate) {
            // Rejects a missing email and also the literal text "null" in any letter case, so an
            // email of "NULL" yields MissingEmailException.
            if (!TextUtils.isEmpty(loginProfileCrate.email) && !"null".equalsIgnoreCase(loginProfileCrate.email)) {
               // Cancels any earlier login request still queued under the class tag set below, so
               // only the newest login response reaches a callback.
               GooglePlusLoginManager.this.requestQueue.cancelAll(GoogleLoginRequest.class);
               GoogleLoginRequest request = ObteRioModel.getInstance().getRequestFactory().createGoogleLoginRequest(loginProfileCrate.fullName, loginProfileCrate.email, loginProfileCrate.id, loginProfileCrate.gender, loginProfileCrate.birthday, loginProfileCrate.relationship_status, GooglePlusLoginManager.this.getAppContext(), new com.android.volley.Response.Listener<UserCrate>() {
                  @Override
                  public void onResponse(UserCrate userCrate) {
                     if(callback != null) {
                        callback.onSuccess(userCrate);
                     }

                  }
               }, new com.android.volley.Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(com.android.volley.VolleyError error) {
                     if(callback != null) {
                        callback.onError(error);
                     }

                  }
               });
               request.setTag(GoogleLoginRequest.class);
               GooglePlusLoginManager.this.requestQueue.add(request);
            } else if(callback != null) {
               callback.onError(new MissingEmailException());
            }

         }

         @Override
         public void onError(LoginErrorException exception) {
            if(callback != null) {
               callback.onError(exception);
            }

         }
      });
   }

   /**
    * Keeps only the application context for requests. The activity itself goes to the login
    * service, which needs it to start resolution screens.
    */
   public GooglePlusLoginManager(Activity activity, com.android.volley.RequestQueue requestQueue) {
      this.appContext = activity.getApplicationContext();
      this.requestQueue = requestQueue;
      this.loginService = new GooglePlusLoginService(activity, activity);
   }

   public interface LoginCallback<T> {
      void onSuccess(T result);

      void onError(Exception exception);
   }
}
