// Stand-in for Google+ sign-in (com.google.android.gms.plus.Plus, play-services-plus), not served.
// AccountApi is the interface Account from the first commit. It plugs into the real GoogleApiClient
// of play-services-base 8.4.0 through that library's client hooks.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;
import com.google.android.gms.plus.model.people.Person;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * No Google account is reachable here, so a connection fails with SIGN_IN_REQUIRED (and no
 * resolution) unless a test has signed a person in with {@link #signIn}.
 */
public final class Plus {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Plus.API",
            new Api.zza<PlusClient, Api.ApiOptions.NoOptions>() {
                @Override
                public PlusClient zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
                                      GoogleApiClient.ConnectionCallbacks callbacks,
                                      GoogleApiClient.OnConnectionFailedListener listener) {
                    return new PlusClient(looper, callbacks);
                }
            }, new Api.zzc<PlusClient>());
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Accounts();

    /**
     * The sign-in lives in static fields shared by every client and kept until signIn(null, null),
     * while the real API reads it from each connected client.
     */
    private static Person person;
    private static String accountName;

    private Plus() {
    }

    /**
     * For tests: the person and account name a connection then finds signed in.
     */
    public static void signIn(Person signedInPerson, String signedInAccountName) {
        person = signedInPerson;
        accountName = signedInAccountName;
    }

    /**
     * PeopleApi: the current person, null when nobody is signed in.
     */
    public static final class People {
        private People() {
        }

        public Person getCurrentPerson(GoogleApiClient client) {
            return person;
        }
    }

    private static final class Accounts implements Account {
        @Override
        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            // This clears the test sign-in and answers at once with a Status of code 0, while the
            // real call revokes the grant on the server and answers later.
            signIn(null, null);
            client.disconnect();
            return PendingResults.immediatePendingResult(new Status(0));
        }

        @Override
        public void clearDefaultAccount(GoogleApiClient client) {
            // This also drops the signed-in person, so the next connect fails with
            // SIGN_IN_REQUIRED, as traced through the connect step below.
            signIn(null, null);
        }

        @Override
        public String getAccountName(GoogleApiClient client) {
            return accountName;
        }
    }

    /**
     * The connection GoogleApiClient drives: it succeeds only for a signed-in person.
     */
    static final class PlusClient implements Api.zzb {
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private boolean connected;

        PlusClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        /**
         * Answers on the client's looper, after the connect call returns, as a service would.
         */
        @Override
        public void zza(final GoogleApiClient.zza callbacks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connected = person != null;
                    // The result carries no resolution PendingIntent, so hasResolution() is false,
                    // while the real service's SIGN_IN_REQUIRED comes with one to start account
                    // picking.
                    callbacks.zza(new ConnectionResult(connected ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED));
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        /**
         * The client's last connection step (the remote service for the granted scopes): it ends
         * the connection, as the service's answer would.
         */
        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onConnected(null);
                }
            });
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}
