/*
 * Shows the user's name, phone, email and password rows, opens the matching edit screens on tap,
 * and handles logout. loadUserData fetches the user with a request tagged by this class and loads
 * it into the model. refreshProfileRows then reads the values back from UserSessionManager rather
 * than from the response. onStop cancels an unfinished load and records it in userDataCancelled,
 * and onStart then loads again. Logout asks for confirmation first, then cancels any profile load,
 * sends a separately tagged logout request and restarts the app on success.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.LogoutRequest;
import com.obterio.app.api.request.UserVouchersRequest;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.ui.intent.EditPasswordIntent;
import com.obterio.app.ui.intent.ProfileDetailEmailIntent;
import com.obterio.app.ui.intent.ProfileDetailMobileIntent;
import com.obterio.app.ui.intent.ProfileDetailNameIntent;
import com.obterio.app.ui.intent.RestartIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util2.UserSessionManager;

public class ProfileFragment extends BaseFragment {
    /**
     * These two containers are kept as fields because refreshProfileRows and setPasswordRowVisible
     * change them after onViewCreated has returned.
     */
    LinearLayout emailContainer;
    LinearLayout passwordContainer;
    /**
     * Member fields
     */
    private ActionBar actionBar;
    private TextView nameRow;
    private TextView phoneRow;
    private TextView emailRow;
    private ImageView emailArrow;
    private TextView passwordRow;
    private View passwordDivider;
    /**
     * True from the moment loadUserData queues a request until either of its callbacks runs.
     */
    private boolean userDataPending;
    /**
     * Set by onStop when a load was still pending, then read and cleared by onStart to decide
     * whether to fetch again.
     */
    private boolean userDataCancelled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflateLayout(inflater, R.layout.profile_fragment, container);

    }

    @Override
    public void onViewCreated(View fragView, Bundle savedInstanceState) {

        super.onViewCreated(fragView, savedInstanceState);
        final LinearLayout nameContainer = (LinearLayout) fragView.findViewById(R.id.profile_fragment_name_container);
        final LinearLayout phoneContainer = (LinearLayout) fragView.findViewById(R.id.profile_fragment_phone_container);
        emailContainer = (LinearLayout) fragView.findViewById(R.id.profile_fragment_email_container);
        passwordContainer = (LinearLayout) fragView.findViewById(R.id.profile_fragment_password_container);

        final Button logoutButton = (Button) fragView.findViewById(R.id.activity_profile_logout);

        TextView nameTitle = (TextView) fragView.findViewById(R.id.profile_fragment_name_title);
        TextView phoneTitle = (TextView) fragView.findViewById(R.id.profile_fragment_phone_title);
        TextView emailTitle = (TextView) fragView.findViewById(R.id.profile_fragment_email_title);
        TextView passwordTitle = (TextView) fragView.findViewById(R.id.profile_fragment_password_title);

        nameRow = (TextView) fragView.findViewById(R.id.profile_fragment_name_row);
        phoneRow = (TextView) fragView.findViewById(R.id.profile_fragment_telephone_row);
        emailRow = (TextView) fragView.findViewById(R.id.profile_fragment_email_row);
        emailArrow = (ImageView) fragView.findViewById(R.id.profile_fragment_email_row_arrow);
        passwordRow = (TextView) fragView.findViewById(R.id.profile_fragment_password_row);
        passwordDivider = fragView.findViewById(R.id.profile_fragment_password_divider);

        GeneralUtils.applyFontTextView(logoutButton);

        GeneralUtils.applyBoldFontTextView(nameTitle);
        GeneralUtils.applyBoldFontTextView(phoneTitle);
        GeneralUtils.applyBoldFontTextView(emailTitle);
        GeneralUtils.applyBoldFontTextView(passwordTitle);

        GeneralUtils.applyFontTextView(nameRow);
        GeneralUtils.applyFontTextView(phoneRow);
        GeneralUtils.applyFontTextView(emailRow);
        GeneralUtils.applyFontTextView(passwordRow);

        DebugAssert.assertNotNull(logoutButton);
        DebugAssert.assertNotNull(nameRow);
        DebugAssert.assertNotNull(phoneRow);
        DebugAssert.assertNotNull(emailRow);
        DebugAssert.assertNotNull(passwordRow);

        // Starts the first fetch; the rows keep their layout text until refreshProfileRows runs in
        // the response callback.
        loadUserData();

        nameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(ProfileFragment.this, "settings.profile.edit.name.clicked");
                // The name, phone and email editors are started through this fragment, while the
                // password editor uses startForResult with no fragment argument.
                new ProfileDetailNameIntent(getActivity()).start(ProfileFragment.this);
                ActivityTransitions.applySlideInTransition(getActivity());
            }
        });

        phoneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(ProfileFragment.this, "settings.profile.edit.phone.clicked");
                new ProfileDetailMobileIntent(getActivity()).start(ProfileFragment.this);
                ActivityTransitions.applySlideInTransition(getActivity());
            }
        });

        emailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(ProfileFragment.this, "settings.profile.edit.email.clicked");
                new ProfileDetailEmailIntent(getActivity()).start(ProfileFragment.this);
                ActivityTransitions.applySlideInTransition(getActivity());
            }
        });

        passwordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(ProfileFragment.this, "settings.profile.edit.password.clicked");
                new EditPasswordIntent(getActivity()).startForResult();
                ActivityTransitions.applySlideInTransition(getActivity());
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEventSimple(ProfileFragment.this, "settings.profile.logout.clicked");
                confirmLogout();
            }
        });
    }

    /**
     * Sets the pending flag, queues the request under this class's tag, then shows the loading
     * state. Both callbacks clear the flag and hide loading before doing anything else, so onStop
     * sees pending true only while the request is unanswered.
     */
    private void loadUserData() {
        // Any queued profile load is cancelled, so only the newest load can answer.
        ObteRioApplication.getRequestQueue().cancelAll(ProfileFragment.class);
        userDataPending = true;
        UserVouchersRequest req = ObteRioModel.getInstance().getRequestFactory().createUserVouchersRequest(
                getActivity(),
                new Response.Listener<UserCrate>() {
                    @Override
                    public void onResponse(UserCrate response) {
                        userDataPending = false;
                        showLoading(false);
                        // A response can arrive after the fragment is detached, when getActivity
                        // is null and getString would throw. The guard skips the model load and
                        // the row refresh in that case.
                        if (ProfileFragment.this.isAdded()) {
                            ObteRioModel.getInstance().loadUser(response, getActivity());
                            refreshProfileRows();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        userDataPending = false;
                        showLoading(false);
                        handleError(error);
                    }
                },
                new BaseJsonRequest.RequestOptions() {
                }
        );
        req.setTag(ProfileFragment.class);
        ObteRioApplication.getRequestQueue().add(req);
        showLoading(true);
    }

    private void refreshProfileRows() {
        String fullName = UserSessionManager.getInstance().getFullName();
        String phone = UserSessionManager.getInstance().getTelephone();
        String email = UserSessionManager.getInstance().getEmail();

        if (!TextUtils.isEmpty(fullName)) {
            nameRow.setText(fullName);
        } else {
            nameRow.setText(getString(R.string.alert_edit_fullname));
        }

        if (!TextUtils.isEmpty(phone)) {
            phoneRow.setText(phone);
        } else {
            phoneRow.setText(getString(R.string.hinttext_checkout_phone_2));
        }

        if (TextUtils.isEmpty(email)) {
            emailRow.setText(getString(R.string.alert_edit_email));
        } else {
            if (ObteRioModel.getInstance().isFacebookLoggedin(getActivity())
                    || ObteRioModel.getInstance().isGooglePlusLoggedin(getActivity())) {
                emailRow.setText(email);
                // Clearing clickable after the listener was set in onViewCreated stops taps on
                // this row from opening the email editor.
                emailContainer.setClickable(false);
                if (ObteRioModel.getInstance().isFacebookLoggedin(getActivity())) {
                    emailArrow.setImageResource(R.drawable.fb_logo);
                } else if (ObteRioModel.getInstance().isGooglePlusLoggedin(getActivity())) {
                    emailArrow.setImageResource(R.drawable.google_logo);
                } else {
                    emailRow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                emailRow.setText(email);
            }
        }

        //FB User & Google User
        if (ObteRioModel.getInstance().isFacebookLoggedin(getActivity())
                || ObteRioModel.getInstance().isGooglePlusLoggedin(getActivity())) {
            setPasswordRowVisible(true);
        } else {
            passwordRow.setText("********");
        }


    }

    /**
     * The yes/no dialog's click listener does the whole logout. The event is also recorded each
     * time the dialog is opened.
     */
    private void confirmLogout() {
        DialogHelper.showYesNoDialog(getActivity(), R.string.label_config_logout_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels any pending profile load under the profile tag so its response cannot
                // refresh the rows during logout.
                ObteRioApplication.getRequestQueue().cancelAll(ProfileFragment.class);

                // Made non-cancelable so the user cannot dismiss it while the logout request is in
                // flight; only the callbacks close it.
                final Dialog loadingDialog = LoadingDialogs.createCancelableLoadingDialog(getActivity(), null);
                loadingDialog.setCancelable(false);

                LogoutRequest req = ObteRioModel.getInstance().getRequestFactory().createLogoutRequest(
                        getActivity(),
                        new Response.Listener<Boolean>() {
                            @Override
                            public void onResponse(Boolean response) {
                                loadingDialog.dismiss();
                                // The local logout runs before the toast and the restart intent,
                                // so the restarted app starts from a logged-out model.
                                ObteRioModel.getInstance().logout(getActivity());
                                ToastHelper.makeToast(getActivity(), R.string.label_logout_successful).show();
                                new RestartIntent(getActivity()).start(ProfileFragment.this);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                                handleError(error);
                            }
                        }
                );
                // This tag differs from the profile tag, so onStop's cancelAll leaves a logout
                // running; only onDestroy cancels it.
                req.setTag(LogoutRequest.class);
                ObteRioApplication.getRequestQueue().add(req);
                loadingDialog.show();
            }
        }).show();
        AnalyticsTracker.getInstance().trackEventSimple(ProfileFragment.this, "settings.profile.logout.clicked");
    }

    /**
     * The flag is inverted: true gives GONE and false gives VISIBLE for both the container and its
     * divider.
     */
    private void setPasswordRowVisible(boolean visible) {

        passwordContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        passwordDivider.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For these two request codes the rows are redrawn from the session values already stored;
        // no new network load is made.
        if (requestCode == 6 ||
                requestCode == 45) {
            refreshProfileRows();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.profile");

        // The cast requires an AppCompatActivity host, and the toolbar is set only when that host
        // has a support action bar.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setTitle(getString(R.string.account_tab_button_nav_mydetails));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Example: stopping during a load gives pending true, so cancelled becomes true, and this
        // start triggers one fresh load and clears the flag.
        if (userDataCancelled) {
            userDataCancelled = false;
            loadUserData();
        }

    }


    public void onStatusChanged(int status) {
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // loadUserData cancels any earlier tagged request first, so repeated refreshes leave at
        // most one load in flight.
        loadUserData();
    }

    @Override
    public String getScreenName() {
        return "Settings - Profile";
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the profile load; onStart loads again if it had not answered. Up navigation is
        // turned off again, undoing what onStart set.
        ObteRioApplication.getRequestQueue().cancelAll(ProfileFragment.class);
        // If the load had already answered, pending is false and the next onStart does not reload.
        userDataCancelled = userDataPending;

        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A logout still pending goes with the screen, so its answer finds no detached fragment.
        ObteRioApplication.getRequestQueue().cancelAll(LogoutRequest.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
