/*
 * Lets the user pick one value from a list for the setting named in the launching intent
 * (language, currency or image quality) and apply it with a confirm button. selectedIndex is
 * shared by the list click listener and the confirm handler. Depending on settingType, it indexes
 * the language code array, the crate's available currencies or the ImageQuality values. Image
 * quality is saved locally and the screen closes at once. Currency goes to the server first and
 * then waits on a setting receiver, while language is applied locally after a yes/no prompt and a
 * receiver either restarts the app or rolls the change back.
 */
package com.obterio.app.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obterio.app.AppConstants;
import com.obterio.app.DebugAssert;
import com.obterio.app.ObteRioApplication;
import com.obterio.app.R;
import com.obterio.app.api.request.UserSettingsRequest;
import com.obterio.app.util2.UserSessionManager;
import com.obterio.app.offers.SearchPreferences;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.model.crate.FiltersConfigurationCrate;
import com.obterio.app.model.crate.setting.CurrenciesCrate;
import com.obterio.app.model.crate.user.UserCrate;
import com.obterio.app.receiver.local.SettingRequestReceiver;
import com.obterio.app.ui.adapter.lists.SettingListAdapter;
import com.obterio.app.ui.common.ActivityTransitions;
import com.obterio.app.ui.common.DialogHelper;
import com.obterio.app.ui.common.LoadingDialogs;
import com.obterio.app.ui.common.ToastHelper;
import com.obterio.app.ui.intent.RestartIntent;
import com.obterio.app.util.AnalyticsTracker;
import com.obterio.app.util.GeneralUtils;
import com.obterio.app.util.LocaleHelper;
import com.obterio.app.util.NetworkUtil;
import com.obterio.app.util.SettingManager;

public class SettingListActivity extends BaseFragmentActivity {
    private ListView listView;
    private Button confirmButton;
    private SettingListAdapter adapter;

    /**
     * Loading dialog shown while a currency change is in flight; dismissed by the currency
     * receiver, the error listener or onStop.
     */
    private Dialog progressDialog;
    /**
     * Loading dialog shown while a language change waits for its receiver.
     */
    private Dialog restartDialog;

    private AppConstants.SettingLabel settingType;

    private BroadcastReceiver currencyReceiver;
    private BroadcastReceiver languageReceiver;

    /**
     * Starts at 0, meaning the first row, until a list click replaces it.
     */
    private int selectedIndex;
    /**
     * Captured in applyLanguageChange so that the language receiver's error path can restore the
     * old language.
     */
    private String previousLanguageCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_list_currency_language_activity);
        listView = (ListView) findViewById(R.id.setting_list_currency_language_activity_listview);
        confirmButton = (Button) findViewById(R.id.setting_list_currency_language_activity_confirm);

        GeneralUtils.applyFontButton(confirmButton);

        DebugAssert.assertNotNull(listView);
        DebugAssert.assertNotNull(confirmButton);

        // The setting type arrives in the intent extras under the key "CurrencyLangCode"; the
        // adapter and every switch below depend on it.
        settingType = AppConstants.SettingLabel.readFromBundle(getIntent().getExtras(), "CurrencyLangCode");
        adapter = new SettingListAdapter(this, settingType);
        listView.setAdapter(adapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every change path needs the network; without it the error screen is shown, and
                // onReload hides it again.
                if (NetworkUtil.isNetworkAvailable(SettingListActivity.this)) {
                    switch (settingType) {
                        case LANGUAGE:
                            String language = ObteRioModel.getInstance().getLanguageCode(SettingListActivity.this);
                            AnalyticsTracker.getInstance().trackEventSimple(SettingListActivity.this,"language.change.clicked");
                            // A null current language or an unchanged choice skips the prompt, and
                            // the screen stays open.
                            if (language != null && !language.equals(AppConstants.SupportedLanguages.languageCodes[selectedIndex])) {
                                showRestartDialog(AppConstants.SupportedLanguages.languageCodes[selectedIndex]);
                            }
                            break;

                        case CURRENCY:
                            String currency = UserSessionManager.getInstance().getCurrencyCode();
                            CurrenciesCrate currenciesCrate = ObteRioModel.getInstance().getCurrencies(SettingListActivity.this);
                            AnalyticsTracker.getInstance().trackEventSimple(SettingListActivity.this,"currency.change.clicked");
                            // The screen stays open after the request is sent; the currency
                            // receiver closes it when the change completes.
                            if (!currency.equals(currenciesCrate.available.get(selectedIndex).code)) {
                                changeCurrency(currenciesCrate.available.get(selectedIndex).code, selectedIndex);
                            }
                            break;

                        case IMAGE_QUALITY:
                            AppConstants.ImageQuality imageQuality = ObteRioModel.getInstance().getImageQualitySetting(SettingListActivity.this);
                            AnalyticsTracker.getInstance().trackEventSimple(SettingListActivity.this,"image_quality.change.clicked");
                            // The list order must match the enum declaration order, so row 0 maps
                            // to values()[0], and so on.
                            AppConstants.ImageQuality newImageQuality = AppConstants.ImageQuality.values()[selectedIndex];
                            if (imageQuality != newImageQuality) {
                                ObteRioModel.getInstance().setImageQualitySetting(SettingListActivity.this, newImageQuality);
                            }

                            // Closes even when the quality was unchanged.
                            finish();
                            break;

                        default:
                            break;
                    }
                } else {
                    setErrorScreenVisible(true);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int nItem = adapter.getCount();
                // In the currency list the last row cannot be selected
                if (i < (settingType == AppConstants.SettingLabel.CURRENCY ? nItem - 1 : nItem)) {
                    selectedIndex = i;
                    // Marks the row as pending only; the adapter's selected index is updated at
                    // 488, after the server accepts the change.
                    adapter.setPendingIndex(selectedIndex);

                    showConfirmButton();
                }
            }
        });

        switch (settingType) {
            case LANGUAGE:
                setToolbarTitle(getResources().getString(R.string.label_language));
                break;

            case CURRENCY:
                setToolbarTitle(getResources().getString(R.string.label_change_currency));
                break;

            case IMAGE_QUALITY:
                setToolbarTitle(getResources().getString(R.string.label_change_image_quality));
                break;

            default:
                break;
        }

        // onSuccess does nothing; the completed-change handling (toast, result code 2, finish)
        // sits in onCancelled.
        currencyReceiver = new SettingRequestReceiver() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancelled() {
                dismissProgress();

                ToastHelper.makeSuccessToast(SettingListActivity.this).show();
                AnalyticsTracker.getInstance().trackEventSimple(SettingListActivity.this,"currency.change.success");
                SettingListActivity.this.setResult(2);
                finish();
            }

            @Override
            public void onError(Exception error) {
                dismissProgress();

                showError(error);
            }
        };

        // On completion, the app is restarted so the new locale takes effect; on error, the model
        // and locale are set back to previousLanguageCode.
        languageReceiver = new SettingRequestReceiver() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancelled() {
                dismissRestartDialog();

                new RestartIntent(SettingListActivity.this).start(SettingListActivity.this);
            }

            @Override
            public void onError(Exception error) {
                dismissRestartDialog();

                ObteRioModel.getInstance().loadActiveLanguage(previousLanguageCode, SettingListActivity.this);
                LocaleHelper.setAppLocale(SettingListActivity.this, previousLanguageCode);

                showError(error);
            }
        };
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void dismissRestartDialog() {
        if (restartDialog != null) {
            restartDialog.dismiss();
        }
    }

    private void showConfirmButton() {
        // The check keeps later selections from replaying the slide-in animation.
        if (confirmButton.getVisibility() != View.VISIBLE) {
            confirmButton.setVisibility(View.VISIBLE);

            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_up_enter);
            confirmButton.startAnimation(myAnim);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only the language and currency screens report a screen event; image quality reports
        // none.
        switch (settingType) {
            case LANGUAGE:
                AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.edit.language");
                break;

            case CURRENCY:
                AnalyticsTracker.getInstance().trackScreenEvent(this, "show.screen.edit.currency");
                break;
            default:
        }
    }

    private void changeCurrency(String currencyCode, final int index) {
        // Created before the request so that the error listener and onStop have a dialog to
        // dismiss.
        progressDialog = LoadingDialogs.createLoadingDialog(this);

        UserSettingsRequest request = ObteRioModel.getInstance().getRequestFactory().createUserSettingsRequest(currencyCode, SettingListActivity.this,
                new Response.Listener<UserCrate>() {
                    @Override
                    public void onResponse(UserCrate response) {
                        // Reset the price filter after the currency change
                        FiltersConfigurationCrate crate = SearchPreferences.getInstance().getFilters();
                        // The new filter values are written back through saveFilters before the
                        // user is reloaded.
                        crate.minimumPrice = "0";
                        crate.maximumPrice = "MAX";
                        SearchPreferences.getInstance().saveFilters(crate);

                        ObteRioModel.getInstance().loadUser(response, SettingListActivity.this);
                        // Uses the index captured when the change was made rather than the live
                        // selectedIndex, which later clicks may have moved.
                        adapter.setSelectedIndex(index);
                        // The receiver is registered only after the server accepts the change; the
                        // progress dialog stays up until it reports back.
                        SettingManager.registerSettingReceiver(SettingListActivity.this, currencyReceiver);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        AnalyticsTracker.getInstance().trackEventSimple(SettingListActivity.this, "currency.change.error");
                        showError(error);
                    }
                });
        // The tag matches the cancelAll in onStop.
        request.setTag(SettingListActivity.class);
        ObteRioApplication.getRequestQueue().add(request);
        progressDialog.show();
    }

    private void showRestartDialog(final String languageCode) {
        // Choosing no does nothing, and the selection stays pending.
        DialogHelper.showYesNoDialog(this, R.string.label_need_restart,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applyLanguageChange(languageCode);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    private void applyLanguageChange(final String languageCode) {
        restartDialog = LoadingDialogs.createLoadingDialog(this);

        // Read before the locale and model are switched below, because those calls change the
        // language the model returns.
        previousLanguageCode = ObteRioModel.getInstance().getLanguageCode(SettingListActivity.this);

        LocaleHelper.setAppLocale(this, languageCode);
        ObteRioModel.getInstance().loadActiveLanguage(languageCode, SettingListActivity.this);
        // Registered after the local change, so the receiver's result decides between restarting
        // and rolling back.
        SettingManager.registerSettingReceiver(SettingListActivity.this, languageReceiver);
        restartDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen cancels the pending currency request and removes both receivers, so
        // no callback runs against a stopped activity.
        ObteRioApplication.getRequestQueue().cancelAll(SettingListActivity.class);

        SettingManager.unregisterSettingReceiver(this, currencyReceiver);
        SettingManager.unregisterSettingReceiver(this, languageReceiver);

        dismissProgress();
        dismissRestartDialog();
    }

    @Override
    public void onReload() {
        super.onReload();

        setErrorScreenVisible(false);
    }

    public void onIndicatorChanged(int indicator) {

    }

    /**
     * The slide-out transition pairs with the slide-in applied when the settings rows open this
     * screen.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.applySlideOutTransition(this);
    }

    @Override
    public String getScreenName() {
        String screenName;
        switch (settingType) {
            case LANGUAGE:
                screenName = "User profile change language";
                break;

            case CURRENCY:
                screenName = "User profile edit currency";
                break;

            // The image quality screen falls through to this generic name.
            default:
                screenName = "Settings";
                break;
        }

        return screenName;
    }
}
