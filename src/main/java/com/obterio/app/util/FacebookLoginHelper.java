/*
 * Carries a Facebook login through to the backend in four steps. It checks that email was not
 * declined, fetches the Facebook profile and registers the user with the server. If user_friends
 * was granted in this login and friends come back, it also uploads the friend list. Each step is
 * asynchronous and passes its outcome to the next through the nested Callback interface, and any
 * failure goes straight to the caller's callback. Backend calls share the given Volley queue under
 * this class as tag, and each new call cancels pending ones with that tag. requestFacebookGraph is
 * a separate path that revokes permissions and then logs out.
 */
package com.obterio.app.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.obterio.app.AppLog;
import com.obterio.app.api.request.FacebookFriendsRequest;
import com.obterio.app.api.request.FacebookLoginRequest;
import com.obterio.app.exception.EmailMissingException;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.LoginProfileCrate;
import com.obterio.app.model.crate.user.FacebookFriendCrate;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.tracking.FacebookHelper;

import java.util.List;
import java.util.Set;

/**
 * This class controlls the whole communication with our server after a succesfull facebook authentifaction.
 */
public class FacebookLoginHelper {

    /**
     * Two-way result callback used for every asynchronous step; each step reports its outcome
     * through onSuccess or onError.
     */
    public interface Callback<T>{
        void onSuccess(T result);
        void onError(Exception exception);
    }

    private Context context;
    /**
     * Supplies the access token for Graph calls and the permission sets granted and declined in
     * this login.
     */
    private LoginResult loginResult;
    private RequestQueue requestQueue;

    public FacebookLoginHelper(Context context, LoginResult loginResult, RequestQueue requestQueue) {
        this.context = context;
        this.loginResult = loginResult;
        this.requestQueue = requestQueue;
    }

    public void registerFacebookUser(final Callback<UserCrate> callback){

        try {
            // Runs synchronously before any network work, so a declined email permission fails at
            // once with EmailMissingException and no request is sent.
            validatePermissions(loginResult);
        } catch (EmailMissingException exception){
            callback.onError(exception);
            return;
        }

        fetchFacebookProfile(new Callback<LoginProfileCrate>() {
            @Override
            public void onSuccess(final LoginProfileCrate loginProfileCrate) {
                registerUser(loginProfileCrate.id, loginProfileCrate.fullName, loginProfileCrate.email,
                        loginProfileCrate.gender, loginProfileCrate.birthday, loginProfileCrate.relationship_status, new Callback<UserCrate>() {
                    @Override
                    public void onSuccess(final UserCrate userCrate) {
                        // Only the permissions granted by this login result are checked, so a
                        // user_friends grant from an earlier login does not trigger the upload.
                        Set<String> granted = loginResult.getRecentlyGrantedPermissions();
                        if (granted.contains("user_friends")) {
                            fetchFacebookFriends(new Callback<List<FacebookFriendCrate>>() {
                                @Override
                                public void onSuccess(List<FacebookFriendCrate> friends) {
                                    // An empty friend list skips the upload and reports success
                                    // with the registered user.
                                    if (friends.size() > 0) {
                                        sendFriendsToServer(userCrate, friends, new Callback<UserCrate>() {
                                            @Override
                                            public void onSuccess(UserCrate friendsResponse) {
                                                callback.onSuccess(userCrate); // the registered user is passed on, the friends response is ignored
                                            }

                                            @Override
                                            public void onError(Exception exception) {
                                                // A failed friends upload fails the whole call,
                                                // although the user is already registered on the
                                                // server.
                                                callback.onError(exception);
                                            }
                                        });
                                    } else {
                                        callback.onSuccess(userCrate);
                                    }
                                }

                                @Override
                                public void onError(Exception exception) {
                                    // A failed friends fetch is also reported as an error after
                                    // registration has succeeded.
                                    callback.onError(exception);
                                }
                            });
                        } else {
                            callback.onSuccess(userCrate);
                        }
                    }

                    @Override
                    public void onError(Exception exception) {
                        callback.onError(exception);
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    private Context getContext() {
        return context;
    }

    /**
     * Logs both permission sets and throws only when email is among the declined ones. An email
     * permission that was never requested, and so is not declined, passes.
     */
    public void validatePermissions(LoginResult loginResult) throws EmailMissingException {
        AppLog.logMessage("FacebookLoginHelper", "GrantedPermissions " + loginResult.getRecentlyGrantedPermissions().toString());
        AppLog.logMessage("FacebookLoginHelper", "DeniedPermissions " + loginResult.getRecentlyDeniedPermissions().toString());

        if (loginResult.getRecentlyDeniedPermissions().contains("email")) {
            throw new EmailMissingException();
        }
    }

    /**
     * Forwards FacebookHelper.fetchProfile's result or error unchanged to the given callback.
     */
    private void fetchFacebookProfile(final Callback<LoginProfileCrate> callback){
        FacebookHelper.fetchProfile(getAccessToken(), new Callback<LoginProfileCrate>() {
            @Override
            public void onSuccess(LoginProfileCrate profileCrate) {
                callback.onSuccess(profileCrate);
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * Sends the profile fields to the backend in a login request built by the model's request
     * factory and reports the returned user or the Volley error.
     */
    private void registerUser(String facebookId, String fullName, String email, String gender, String birthday, String relationshipStatus, final Callback<UserCrate> callback){
        // Cancels any pending request tagged with this class first. Volley does not call a
        // cancelled request's listeners, so only the newest request can complete its callback.
        requestQueue.cancelAll(FacebookLoginHelper.class);
        FacebookLoginRequest request = ObteRioModel.getInstance().getRequestFactory().createFacebookLoginRequest(fullName, email, facebookId, gender, birthday, relationshipStatus, getContext(), new Response.Listener<UserCrate>() {
            @Override
            public void onResponse(UserCrate userCrate) {
                callback.onSuccess(userCrate);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        });
        // This tag is what the cancelAll calls in registerUser and sendFriendsToServer match
        // against.
        request.setTag(FacebookLoginHelper.class);
        requestQueue.add(request);
    }

    private void fetchFacebookFriends(final Callback<List<FacebookFriendCrate>> callback){
        FacebookHelper.fetchFriends(getAccessToken(), new FacebookHelper.ResultCallback<List<FacebookFriendCrate>>() {
            @Override
            public void onSuccess(List<FacebookFriendCrate> friends) {
                callback.onSuccess(friends);
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    private AccessToken getAccessToken() {
        return loginResult.getAccessToken();
    }

    /**
     * Needs the user_id and app_secret_key from the registration response, so it can only run
     * after registerUser has succeeded.
     */
    private void sendFriendsToServer(UserCrate userCrate, List<FacebookFriendCrate> friendCrates, final Callback<UserCrate> callback) {
        requestQueue.cancelAll(FacebookLoginHelper.class);
        FacebookFriendsRequest friendsRequest = ObteRioModel.getInstance().getRequestFactory().createFacebookFriendsRequest(userCrate.user_id, userCrate.app_secret_key, friendCrates, getContext(), new Response.Listener<UserCrate>() {
            @Override
            public void onResponse(UserCrate userCrate) {
                callback.onSuccess(userCrate);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onError(volleyError);
            }
        });
        friendsRequest.setTag(FacebookLoginHelper.class);
        requestQueue.add(friendsRequest);
    }

    /**
     * Calls FacebookHelper.revokePermissions with this login's token and logs out only after it
     * succeeds. The callback may be null; the revoke then runs without reporting back.
     */
    public void requestFacebookGraph(final Callback<GraphResponse> callback){
        FacebookHelper.revokePermissions(getAccessToken(), new FacebookHelper.ResultCallback<GraphResponse>() {
            @Override
            public void onSuccess(GraphResponse graphResponse) {
                // Log out of Facebook once the request succeeded
                FacebookHelper.logOut();

                if (callback != null) {
                    callback.onSuccess(graphResponse);
                }
            }

            @Override
            public void onError(Exception exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }
}
