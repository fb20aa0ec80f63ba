/*
 * Drives a Google Play services client with the Plus API through a sign-in and profile read, or
 * through a sign-out. Public calls set flags first and then connect or reconnect. The client later
 * calls onConnected or onConnectionFailed, which read those flags to decide whether to fetch the
 * profile, revoke access or start an error resolution. A resolution screen uses request code 60,
 * and its outcome must be passed to onActivityResult, which clears the resolving flag and connects
 * again. Results and errors go to the single listener set by setConnectionStatus.
 */
package com.obterio.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.obterio.app.exception.GooglePlusException;
import com.obterio.app.exception.LoginErrorException;
import com.obterio.app.model.crate.LoginProfileCrate;
import com.obterio.app.tracking.CrashReporter;

public class GooglePlusLoginService extends GoogleApiConnectionHandler {
   private final Activity activity;
   private GooglePlusLoginService.GooglePlusLoginCallback listener;
   /**
    * Set when a login starts; only then does a connection failure start a resolution or reach the
    * listener.
    */
   private boolean loginRequested;
   /**
    * Set by toggleConnection when it connects in order to sign out; onConnected then revokes
    * access unless a profile is wanted.
    */
   private boolean connectRequested;
   /**
    * Set by setConnectionStatus. onConnected reads the profile only while this is set, and clears
    * it on the first read.
    */
   private boolean profileRequested;
   /**
    * True while a resolution screen is open, so further failures are ignored until
    * onActivityResult resets it.
    */
   private boolean isResolvingError;

   public GooglePlusLoginService(Context context, Activity activity) {
      this.activity = activity;
      // The client reports back to this object through the connection and failure callbacks. The
      // extra scope asks for read access to the account's email.
      this.setGoogleApiClient(new GoogleApiClient.Builder(context).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_PROFILE).addScope(Plus.SCOPE_PLUS_LOGIN).addScope(new Scope("https://www.googleapis.com/auth/plus.profile.emails.read")).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build());
      this.isResolvingError = false;
      this.loginRequested = false;
      this.connectRequested = false;
      this.profileRequested = false;
   }

   public GooglePlusLoginService(Context context) {
      // With no activity, connection failures cannot start a resolution screen.
      this(context, (Activity)null);
   }

   public void setConnectionStatus(GooglePlusLoginService.GooglePlusLoginCallback listener) {
      this.listener = listener;
      this.loginRequested = true;
      this.profileRequested = true;
      if(this.getGoogleApiClient().isConnected()) {
         // Reconnecting an already connected client makes onConnected run again, so the profile is
         // also read for this new listener.
         this.getGoogleApiClient().reconnect();
      } else {
         this.getGoogleApiClient().connect();
      }
   }

   /**
    * When connected, signs out and revokes access. When not connected, starts a connection and
    * marks it so that onConnected signs out once it succeeds.
    */
   public void toggleConnection() {
      if(this.getGoogleApiClient().isConnected()) {
         Plus.AccountApi.clearDefaultAccount(this.getGoogleApiClient());
         Plus.AccountApi.revokeAccessAndDisconnect(this.getGoogleApiClient());
         this.connectRequested = false;
      } else {
         this.getGoogleApiClient().connect();
         this.connectRequested = true;
      }

   }

   @Override
   protected String getLogTag() {
      return "GooglePlusLoginService";
   }

   @Override
   public void onConnected(Bundle bundle) {
      super.onConnected(bundle);

      // Tells the catch block whether the failure happened while building the profile, the only
      // case reported to the listener.
      boolean readingProfile = false;
      try {
         String fullName;
         // The sign-out branch runs only when no profile read is pending. A pending profile
         // request takes priority and also clears the sign-out flag.
         if(this.connectRequested && !this.profileRequested) {
            Plus.AccountApi.clearDefaultAccount(this.getGoogleApiClient());
            Plus.AccountApi.revokeAccessAndDisconnect(this.getGoogleApiClient());
            this.connectRequested = false;
         } else if(this.profileRequested) {
            readingProfile = true;
            this.connectRequested = false;
            this.profileRequested = false;
            this.loginRequested = false;
            Person person = Plus.PeopleApi.getCurrentPerson(this.getGoogleApiClient());
            // A missing name falls back to "N/A"; otherwise the result is the given name, a space
            // and the family name.
            fullName = "N/A";
            if(person.hasName() && person.getName() != null) {
               fullName = person.getName().getGivenName() + " " + person.getName().getFamilyName();
            }

            String birthday = "N/A";
            if(person.hasBirthday()) {
               birthday = person.getBirthday();
            }

            // -1 marks an absent value and matches no case below, leaving the gender string null.
            int gender = -1;
            if(person.hasGender()) {
               gender = person.getGender();
            }

            int relationshipStatus = -1;
            if(person.hasRelationshipStatus()) {
               relationshipStatus = person.getRelationshipStatus();
            }

            String id = person.getId();
            String email = Plus.AccountApi.getAccountName(this.getGoogleApiClient());
            String relationshipStatusString = null;
            // Codes 0 to 8 map to the labels below; -1 or any other code leaves the status null.
            switch(relationshipStatus) {
            case 0:
               relationshipStatusString = "single";
               break;
            case 1:
               relationshipStatusString = "in_a_relationship";
               break;
            case 2:
               relationshipStatusString = "engaged";
               break;
            case 3:
               relationshipStatusString = "married";
               break;
            case 4:
               relationshipStatusString = "its_complicated";
               break;
            case 5:
               relationshipStatusString = "open_relationship";
               break;
            case 6:
               relationshipStatusString = "widowed";
               break;
            case 7:
               relationshipStatusString = "in_domestic_partnership";
               break;
            case 8:
               relationshipStatusString = "in_civil_union";
            }

            String genderString = null;
            switch(gender) {
            case 0:
               genderString = "male";
               break;
            case 1:
               genderString = "female";
               break;
            case 2:
               genderString = "other";
            }

            LoginProfileCrate profile = new LoginProfileCrate();
            profile.id = id;
            profile.fullName = fullName;
            profile.email = email;
            profile.birthday = birthday;
            profile.relationship_status = relationshipStatusString;
            profile.gender = genderString;
            // Cleared before the listener runs, so an exception thrown by the listener is sent to
            // the crash reporter but not turned into a second error callback.
            readingProfile = false;
            if(this.listener != null) {
               this.listener.onSuccess(profile);
            }
         }
      } catch (Exception exception) {
         // Any exception here is reported; one while reading the profile reaches the listener as an error.
         CrashReporter.logException(exception);
         if(readingProfile && this.listener != null) {
            this.listener.onError(new GooglePlusException());
         }
      }

   }

   @Override
   public void onConnectionFailed(ConnectionResult result) {
      super.onConnectionFailed(result);
      // Ignored unless a login is in progress and no resolution is already running.
      if(!this.isResolvingError && this.loginRequested) {
         if(result.hasResolution()) {
            try {
               // Set before the start, so a failure arriving while the screen opens is ignored.
               // With a null activity no screen starts, but the flag stays set.
               this.isResolvingError = true;
               if(this.activity != null) {
                  result.startResolutionForResult(this.activity, 60);
               }
            } catch (IntentSender.SendIntentException exception) {
               this.logStatus("Could not resolve ConnectionResult: " + exception.getMessage());
               exception.printStackTrace();
               this.isResolvingError = false;
            }
         } else if(this.listener != null) {
            this.loginRequested = false;
            GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            int code = api.isGooglePlayServicesAvailable(this.activity);
            if(api.isUserResolvableError(code)) {
               api.showErrorDialogFragment(this.activity, code, 0);
               this.listener.onError(new GooglePlusException());
            } else {
               this.listener.onError(new LoginErrorException(result.toString()));
            }
         }
      }

   }

   public void onActivityResult(int requestCode, int responseCode, Intent intent) {
      // Only request code 60, the one used for resolutions, is handled.
      if(requestCode == 60) {
         // Any result other than RESULT_OK ends the login and is reported as GooglePlusException.
         if(responseCode != Activity.RESULT_OK) {
            this.loginRequested = false;
            if(this.getGoogleApiClient().isConnected()) {
               Plus.AccountApi.clearDefaultAccount(this.getGoogleApiClient());
               Plus.AccountApi.revokeAccessAndDisconnect(this.getGoogleApiClient());
            }
            if(this.listener != null) {
               this.listener.onError(new GooglePlusException());
            }
         }

         // Reconnects after any result unless a connection is already under way. Because a non-OK
         // result cleared loginRequested, a further failure is not resolved again.
         this.isResolvingError = false;
         if(!this.getGoogleApiClient().isConnecting()) {
            this.getGoogleApiClient().connect();
         }
      }

   }

   public interface GooglePlusLoginCallback {
      void onSuccess(LoginProfileCrate profile);

      void onError(LoginErrorException exception);
   }
}
