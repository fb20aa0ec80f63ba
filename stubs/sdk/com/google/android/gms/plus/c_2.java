// Stand-in for Google+ sign-in (com.google.android.gms.plus.Plus, play-services-plus), not served,
// under the obfuscated names the code calls: c = API, d/e = scopes, f = PeopleApi, g = AccountApi
// (the interface a_2 from the first commit). It plugs into the real GoogleApiClient of
// play-services-base 8.4.0 through that library's client hooks.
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

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * No Google account is reachable here, so a connection fails with SIGN_IN_REQUIRED (and no
 * resolution) unless a test has signed a person in with {@link #signIn}.
 */
public final class c_2 {
    public static final Api<Api.ApiOptions.NoOptions> c = new Api<Api.ApiOptions.NoOptions>("Plus.API",
            new Api.zza<PlusClient, Api.ApiOptions.NoOptions>() {
                @Override
                public PlusClient zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
                                      GoogleApiClient.ConnectionCallbacks callbacks,
                                      GoogleApiClient.OnConnectionFailedListener listener) {
                    return new PlusClient(looper, callbacks);
                }
            }, new Api.zzc<PlusClient>());
    public static final Scope d = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope e = new Scope("https://www.googleapis.com/auth/plus.me");
    public static final People f = new People();
    public static final a_2 g = new Accounts();

    private static com.google.android.gms.plus.a.a.a_2 person;
    private static String accountName;

    private c_2() {
    }

    /**
     * For tests: the person and account name a connection then finds signed in.
     */
    public static void signIn(com.google.android.gms.plus.a.a.a_2 signedInPerson, String signedInAccountName) {
        person = signedInPerson;
        accountName = signedInAccountName;
    }

    /**
     * PeopleApi: a(client) is getCurrentPerson, null when nobody is signed in.
     */
    public static final class People {
        private People() {
        }

        public com.google.android.gms.plus.a.a.a_2 a(GoogleApiClient client) {
            return person;
        }
    }

    /**
     * AccountApi: a = revokeAccessAndDisconnect, b = clearDefaultAccount, c = getAccountName.
     */
    private static final class Accounts implements a_2 {
        @Override
        public PendingResult<Status> a(GoogleApiClient client) {
            signIn(null, null);
            client.disconnect();
            return PendingResults.immediatePendingResult(new Status(0));
        }

        @Override
        public void b(GoogleApiClient client) {
            signIn(null, null);
        }

        @Override
        public String c(GoogleApiClient client) {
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
