/*
 * Shows the settings screen, with rows for currency, language and image quality that each open a
 * SettingIntent for their own label with a slide-in transition, plus a QA tools row that is wired
 * up but hidden. On each start the fragment configures the action bar and sends a user request
 * through the application's Volley queue. When the response arrives and the fragment is still
 * added, the user is loaded into ObteRioModel and the three row values are refreshed from the
 * model and the session. onStop turns off the up arrow again and cancels queued requests tagged
 * with the user update request and parser classes.
 */
package com.obterio.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.json.UserParser;
import com.obterio.app.api.request.BaseJsonRequest;
import com.obterio.app.api.request.UserUpdateRequest;
import com.obterio.app.api.request.UserVouchersRequest;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.setting.CurrenciesCrate;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.ui.classes.HqRowInfoValue;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.intent.QAToolsIntent;
import com.obterio.app.ui.intent.SettingIntent;
import com.obterio.app.util.AnalyticsTracker;

public class SettingFragment extends BaseFragment {

    private HqRowInfoValue currencyRow;
    private HqRowInfoValue languageRow;
    private HqRowInfoValue qualityRow;
    /**
     * Kept so that onStop can undo the up-arrow setting that onStart turned on.
     */
    private ActionBar actionBar;

    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Only labels and listeners are set here; the row values stay empty until requestUser's
        // response fills them in.
        View root = inflateLayout(inflater, R.layout.setting_fragment, container);
        currencyRow = (HqRowInfoValue) root.findViewById(R.id.setting_fragment_currency);
        languageRow = (HqRowInfoValue) root.findViewById(R.id.setting_fragment_language);
        qualityRow = (HqRowInfoValue) root.findViewById(R.id.setting_fragment_quality);
        // A local rather than a field, because nothing after this method reads or updates this
        // row.
        HqRowInfoValue qaRow = (HqRowInfoValue) root.findViewById(R.id.setting_fragment_endpoint);

        DebugAssert.assertNotNull(currencyRow);
        DebugAssert.assertNotNull(languageRow);
        DebugAssert.assertNotNull(qualityRow);
        DebugAssert.assertNotNull(qaRow);

        languageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().trackEventSimple(SettingFragment.this, "language.button.clicked");

                // The label tells the list screen which setting to edit. No result is read back
                // here, because the next onStart requests the user again and refreshes all values.
                new SettingIntent(getActivity(), AppConstants.SettingLabel.LANGUAGE).start(getActivity());
                ActivityTransitions.applySlideInTransition(getActivity());
            }
        });

        currencyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().trackEventSimple(SettingFragment.this, "currency.button.clicked");

                new SettingIntent(getActivity(), AppConstants.SettingLabel.CURRENCY).start(getActivity());
                ActivityTransitions.applySlideInTransition(getActivity());
            }
        });

        qualityRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().trackEventSimple(SettingFragment.this, "image_quality.button.clicked");

                new SettingIntent(getActivity(), AppConstants.SettingLabel.IMAGE_QUALITY).start(getActivity());
                ActivityTransitions.applySlideInTransition(getActivity());
            }
        });

        qaRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new QAToolsIntent(getActivity()).start(getActivity());
                ActivityTransitions.applySlideInTransition(getActivity());
            }
        });

        currencyRow.setLabel(getString(R.string.label_change_currency));
        languageRow.setLabel(getString(R.string.label_change_language));
        qualityRow.setLabel(getString(R.string.label_change_image_quality));
        // The text is hard-coded rather than a string resource, and the row is hidden right after,
        // so its click listener cannot be reached while the visibility is GONE.
        qaRow.setLabel("QA Tools");
        qaRow.setVisibility(View.GONE);

        return root;
    }

    /**
     * Maps the stored enum to a display string and sends one analytics event per value each time
     * the labels refresh; any value not listed falls to the DEFAULT string and sends no event.
     */
    private void updateImageQualityLabel() {
        AppConstants.ImageQuality imageQuality = ObteRioModel.getInstance().getImageQualitySetting(getActivity());
        String imageQualityStr;
        switch (imageQuality) {
            case AUTO:
                imageQualityStr = getFormattedString(R.string.label_automatic);
                AnalyticsTracker.getInstance().trackEventSimple(SettingFragment.this, "image_quality.button.clicked.automatic");
                break;

            case HIGH:
                imageQualityStr = getFormattedString(R.string.label_high);
                AnalyticsTracker.getInstance().trackEventSimple(SettingFragment.this, "image_quality.button.clicked.high");
                break;

            case MEDIUM:
                imageQualityStr = getFormattedString(R.string.label_medium);
                AnalyticsTracker.getInstance().trackEventSimple(SettingFragment.this, "image_quality.button.clicked.medium");
                break;

            case LOW:
                imageQualityStr = getFormattedString(R.string.label_low);
                AnalyticsTracker.getInstance().trackEventSimple(SettingFragment.this, "image_quality.button.clicked.low");
                break;

            default:
                imageQualityStr = getFormattedString(R.string.DEFAULT);
                break;
        }

        qualityRow.setValue(imageQualityStr);
    }

    /**
     * Linear search over the parallel arrays languageCodes and languageNames. Without a break, the
     * last matching index wins; for example, a code equal to languageCodes[2] shows
     * languageNames[2].
     */
    private void updateLanguageLabel() {
        String languageCode = ObteRioModel.getInstance().getLanguageCode(getActivity());

        int position = -1;
        for (int i = 0; i < AppConstants.SupportedLanguages.languageCodes.length; i++) {
            String anotherLanguageCode = AppConstants.SupportedLanguages.languageCodes[i];
            if (anotherLanguageCode.equals(languageCode)) {
                position = i;
            }
        }

        // With no match, including a null code, the row keeps whatever value it already showed.
        if (position != -1) {
            languageRow.setValue(AppConstants.SupportedLanguages.languageNames[position]);
        }
    }

    /**
     * The display name comes from the cached currencies crate, looked up by the code held in the
     * session, and is passed unchanged to the row.
     */
    private void updateCurrencyLabel() {
        CurrenciesCrate currenciesCrate = ObteRioModel.getInstance().getCurrencies(getActivity());
        String currencyCode = UserSessionManager.getInstance().getCurrencyCode();
        String currencyDescription = currenciesCrate.getCurrencyName(currencyCode);

        currencyRow.setValue(currencyDescription);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsTracker.getInstance().trackScreenEvent(this,"show.screen.settings");

        // The cast assumes the host is an AppCompatActivity; any other host throws
        // ClassCastException here.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setTitle(getString(R.string.win_title_settings));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Runs on every start, so values changed on the list screen show up when the user returns.
        requestUser();
    }

    @Override
    public void onStop() {
        super.onStop();

        ObteRioApplication.getRequestQueue().cancelAll(UserUpdateRequest.class);
        ObteRioApplication.getRequestQueue().cancelAll(UserParser.class);

        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public String getScreenName() {
        return "Config";
    }

    private void requestUser() {
        // Drops any earlier request with the same tag, so repeated starts do not stack responses.
        ObteRioApplication.getRequestQueue().cancelAll(SettingFragment.class);

        UserVouchersRequest request = ObteRioModel.getInstance().getRequestFactory().createUserVouchersRequest(getActivity(),
                new Response.Listener<UserCrate>() {

                    @Override
                    public void onResponse(UserCrate response) {
                        // Hide progress
                        showProgress(false);

                        // Progress is hidden before this check, so a response that arrives after
                        // detachment still clears the spinner but touches no model or views.
                        if (!isAdded()) {
                            return;
                        }

                        // Must run before the label updates, since those read the currency,
                        // language and quality from the model and session.
                        ObteRioModel.getInstance().loadUser(response, getActivity());
                        updateCurrencyLabel();
                        updateLanguageLabel();
                        updateImageQualityLabel();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hide progress
                        showProgress(false);

                        showError(error);
                    }
                },
                new BaseJsonRequest.RequestOptions() {
                });
        // The tag matches the cancelAll at the top of this method.
        request.setTag(SettingFragment.class);

        // The request is queued before the progress is shown; either listener hides it again.
        ObteRioApplication.getRequestQueue().add(request);

        // Show progress
        showProgress(true);
    }

    public void onIndicatorChanged(int indicator) {

    }
}
