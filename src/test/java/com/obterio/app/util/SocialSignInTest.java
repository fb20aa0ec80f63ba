/*
 * Two Robolectric shadows listed in @Config replace library code for the whole class.
 * FacebookGraph answers every Graph request from fixed JSON, and PlayServicesInstalled makes the
 * availability check pass; instrumentedPackages lets Robolectric shadow classes in those packages.
 * Each test goes from the welcome screen through one service's button, fills in the name screen
 * that a new social account gets, and waits for the splash with a session. It then reads the user
 * record from the server's store to check which ids, friends and name were sent.
 */
package com.obterio.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.JsonObject;
import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.tracking.FacebookHelper;
import com.obterio.app.ui.ChangeNameActivity;
import com.obterio.app.ui.SplashActivity;
import com.obterio.app.ui.WelcomeActivity;
import com.obterio.app.ui.WelcomeAfterSplash;
import com.obterio.app.ui.WelcomeSignIn;
import com.obterio.app.ui.classes.HQInputLayout;
import com.obterio.app.util2.UserSessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;

/**
 * Facebook and Google sign-in from the welcome screens. Nobody is signed in with either service
 * here; each test signs a person in itself: for Facebook it completes the SDK's own login screen
 * with a token and answers the Graph requests, for Google it signs a person in on the Plus
 * stand-in of a device with Play services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SocialSignInTest.FacebookGraph.class, SocialSignInTest.PlayServicesInstalled.class},
        instrumentedPackages = {"com.facebook", "com.google.android.gms.common"})
public class SocialSignInTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // The SDK keeps its token in a static; the next test's device has not signed in.
        com.facebook.login.LoginManager.getInstance().logOut();
        host.stop();
    }

    /** The Graph API as this test's Facebook account answers it. */
    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        @RealObject
        private GraphRequest request;

        @Implementation
        public GraphRequestAsyncTask executeAsync() throws Exception {
            JSONObject answer;
            // Answers by graph path: "me" gives the profile with id and email, "me/friends" gives
            // a one-friend list, and any other path gives a bare success.
            if ("me".equals(request.getGraphPath())) {
                answer = new JSONObject().put("id", "fb-7001").put("name", "Fay Bloom")
                        .put("email", "fay@example.com").put("gender", "female");
            } else if ("me/friends".equals(request.getGraphPath())) {
                answer = new JSONObject().put("data", new JSONArray()
                        .put(new JSONObject().put("id", "fb-7002").put("name", "Finn Bloom")));
            } else {
                answer = new JSONObject().put("success", true);
            }
            // The four-argument GraphResponse constructor is reached by reflection with access
            // forced; the connection is null because no HTTP call is made.
            Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(
                    GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
            response.setAccessible(true);
            // The raw body and its parsed JSON are both passed, and both are built from the same
            // object.
            final GraphResponse graphResponse = response.newInstance(request, null, answer.toString(), answer);
            // The callback is posted to the main looper instead of being called here. It therefore
            // runs after executeAsync returns, as a network answer would, once the host runs that
            // looper.
            new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(graphResponse));
            // No task is returned, so callers learn the outcome only through the callback.
            return null;
        }
    }

    /**
     * This device has Google Play services: the library's availability check (zze, the util class
     * of play-services-basement 8.4.0) answers SUCCESS. The sign-in itself is the Plus stand-in's.
     */
    @Implements(com.google.android.gms.common.zze.class)
    public static class PlayServicesInstalled {
        @Implementation
        public static int isGooglePlayServicesAvailable(android.content.Context context) {
            // Every context gets SUCCESS, whatever it is.
            return com.google.android.gms.common.ConnectionResult.SUCCESS;
        }
    }

    // Launches from the start screen while signed out and returns the first welcome screen,
    // failing if it does not appear within 15 s.
    private Activity welcome() {
        host.launch();
        Activity welcome = host.runUntilScreen(WelcomeAfterSplash.class, 15000);
        assertNotNull(host.screens.toString(), welcome);
        return welcome;
    }

    /** Enters the name on the screen a social sign-in opens, and waits for the splash. */
    private void confirmName(String first, String last) {
        // A social sign-in for a new account leads here; a null after 10 s fails with the screens
        // shown so far.
        ChangeNameActivity changeName = host.runUntilScreen(ChangeNameActivity.class, 10000);
        assertNotNull(host.screens.toString(), changeName);
        ((HQInputLayout) changeName.findViewById(R.id.change_name_activity_firstname_input_layout)).setInputText(first);
        ((HQInputLayout) changeName.findViewById(R.id.change_name_activity_lastname_input_layout)).setInputText(last);
        changeName.findViewById(R.id.activity_changename_savename).performClick();
        // Success needs both the splash on top and a session in UserSessionManager; with either
        // one alone, the wait times out after 10 s.
        assertTrue(host.screens.toString(), host.runUntil(() -> host.current() instanceof SplashActivity
                && UserSessionManager.getInstance().isLoggedIn(), 10000));
    }

    @Test
    public void facebookSignInRegistersSendsFriendsAndAsksForTheName() throws Exception {
        // The existing-account path leads to WelcomeSignIn, which has the Facebook button.
        welcome().findViewById(R.id.welcome_after_splash_already_have_account).performClick();
        WelcomeSignIn signIn = host.runUntilScreen(WelcomeSignIn.class, 5000);
        signIn.findViewById(R.id.welcome_sign_in_facebook_btn).performClick();
        FragmentActivity facebook = host.runUntilScreen(FacebookActivity.class, 5000);
        assertNotNull(host.screens.toString(), facebook);

        // The person logs in on Facebook's screen: its login client completes with a token.
        Object fragment = facebook.getSupportFragmentManager().findFragmentByTag("SingleFragment");
        // Completes the SDK's login by reflection, with access forced at each step. The login
        // fragment's client gives the pending request, LoginClient$Result.createTokenResult wraps
        // a token for it, and completeAndValidate hands that result back to the client.
        Method getLoginClient = fragment.getClass().getDeclaredMethod("getLoginClient");
        getLoginClient.setAccessible(true);
        Object client = getLoginClient.invoke(fragment);
        Method getPendingRequest = client.getClass().getMethod("getPendingRequest");
        getPendingRequest.setAccessible(true);
        Object request = getPendingRequest.invoke(client);
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        // createTokenResult is static, hence the null receiver when it is invoked below.
        Method createTokenResult = result.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        createTokenResult.setAccessible(true);
        // The token's user id matches the id in the "me" answer, which the stored fb_uid is
        // checked against; the permissions are the app's own list from FacebookHelper.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-7001",
                FacebookHelper.permissions, null, AccessTokenSource.WEB_VIEW, null, null);
        Method completeAndValidate = client.getClass().getDeclaredMethod("completeAndValidate", result);
        completeAndValidate.setAccessible(true);
        completeAndValidate.invoke(client, createTokenResult.invoke(null, request, token));

        confirmName("Fay", "Bloomfield");
        JsonObject user = host.server.store().userByEmail("fay@example.com");
        assertEquals("fb-7001", user.get("fb_uid").getAsString());
        assertEquals("fb-7002", user.getAsJsonArray("friends").get(0).getAsJsonObject().get("id").getAsString());
        // The stored full name is the one typed on the name screen, not the name in the Graph
        // profile.
        assertEquals("Fay Bloomfield", user.get("full_name").getAsString());
        assertTrue(ObteRioModel.getInstance().isFacebookLoggedin(host.app));
    }

    /** A Google+ person with a name, as the Plus people API gives it. */
    private static Person person(final String id, final String given, final String family) {
        final Person.Name name = new Person.Name() {
            public String getFamilyName() { return family; }
            public String getGivenName() { return given; }
            public Person.Name freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
        return new Person() {
            public String getBirthday() { return null; }
            public boolean hasBirthday() { return false; }
            public int getGender() { return 1; }
            public boolean hasGender() { return true; }
            public String getId() { return id; }
            public Name getName() { return name; }
            public boolean hasName() { return true; }
            public int getRelationshipStatus() { return -1; }
            public boolean hasRelationshipStatus() { return false; }
            public Person freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
    }

    @Test
    public void googleSignInRegistersAndAsksForTheName() {
        // Grants GET_ACCOUNTS on the Robolectric application shadow, so a check of that permission
        // passes without a prompt.
        org.robolectric.Shadows.shadowOf(host.app).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        // Done before any screen opens, so the Google button finds this person already signed in
        // with Plus, with this email.
        Plus.signIn(person("g-8001", "Gus", "Green"), "gus@example.com");
        // The new-account path leads to WelcomeActivity, which has the Google sign-up button.
        welcome().findViewById(R.id.welcome_after_splash_start_adventure).performClick();
        WelcomeActivity signUp = host.runUntilScreen(WelcomeActivity.class, 5000);
        signUp.findViewById(R.id.welcome_sign_up_google_btn).performClick();

        confirmName("Gus", "Greenwood");
        JsonObject user = host.server.store().userByEmail("gus@example.com");
        // The record is found by the email given at sign-in, and its Google id is the person's id.
        assertEquals("g-8001", user.get("google_plus_id").getAsString());
        assertEquals("Gus Greenwood", user.get("full_name").getAsString());
        assertTrue(ObteRioModel.getInstance().isGooglePlusLoggedin(host.app));
    }
}
