/*
 * Tests of the settings section of the main screen. setUp logs in, waits for the settings to
 * arrive, opens drawer item 6 and waits until the currency row is shown. choose opens a setting's
 * list screen, clicks a row and confirms. The tests then check the session, the server store, the
 * model and the app's locale. The default locale is kept in a field and restored in tearDown,
 * because the language test changes it.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.obterio.app.AppConstants;
import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.model.ObteRioModel;
import com.obterio.app.ui.classes.HqRowInfoValue;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.phone.MainActivity;
import com.obterio.app.util2.UserSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private AppHost host;
    private MainActivity main;
    /**
     * Captured when the test instance is created, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.logIn("anna@example.com", "secret123");
        main = host.start(new MainIntent(host.app));
        // The main screen fetches the settings on its first start (the splash has them already).
        assertTrue(host.runUntil(() -> ObteRioModel.getInstance().getSettings(host.app) != null, 10000));
        main.selectDrawerItem(6);
        // host.screens is the failure message, so a stall shows which screen was up.
        assertTrue(host.screens.toString(), host.runUntil(() -> row(R.id.setting_fragment_currency).contains("US Dollar"), 10000));
    }

    @After
    public void tearDown() {
        host.stop();
        Locale.setDefault(locale);
    }

    private String row(int id) {
        // Empty when the view is missing, so contains in the wait predicates never meets null.
        return main.findViewById(id) == null ? "" : AppHost.texts(main.findViewById(id));
    }

    /** Opens a setting's list from its row, picks the given row and confirms it. */
    private SettingListActivity choose(int rowId, int position) {
        main.findViewById(rowId).performClick();
        SettingListActivity list = host.runUntilScreen(SettingListActivity.class, 5000);
        assertNotNull(host.screens.toString(), list);
        ListView listView = list.findViewById(R.id.setting_list_currency_language_activity_listview);
        // getChildAt only returns rows already laid out, so the position must be a visible row;
        // the id passed is 0.
        listView.performItemClick(listView.getChildAt(position), position, 0);
        list.findViewById(R.id.setting_list_currency_language_activity_confirm).performClick();
        return list;
    }

    @Test
    public void aRowShowsItsLabelBesideItsValue() {
        HqRowInfoValue currency = main.findViewById(R.id.setting_fragment_currency);
        // Alpha 1 means the label is fully opaque.
        assertEquals(1f, currency.getLabelTextView().getAlpha(), 0f);
    }

    @Test
    public void changingTheCurrencySavesItAndReloadsTheSettings() {
        SettingListActivity list = choose(R.id.setting_fragment_currency, 1);
        // Waits for the list screen to be destroyed after confirming.
        assertTrue(host.screens.toString(), host.runUntil(list::isDestroyed, 10000));
        assertEquals("THB", UserSessionManager.getInstance().getCurrencyCode());
        assertEquals("THB", host.server.store().userByEmail("anna@example.com").get("currency_code").getAsString());
        // After a currency change the hotel list fragment is added again, found by its class's
        // toString as tag; a missing fragment throws here.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HotelListFragment.class.toString()).isAdded());
    }

    @Test
    public void changingTheLanguageRestartsTheAppInIt() {
        // Row 3 of the language list is the language checked below.
        choose(R.id.setting_fragment_language, 3);
        host.run(100);
        // The restart alert, clicked after its text is checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // host.screens includes the alert's text.
        assertTrue(host.screens.toString(), host.screens.toString().contains("needs to restart"));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings are fetched again, then the app restarts from its launch screen.
        assertTrue(host.runUntil(() -> host.screens.toString().contains("SplashActivity"), 10000));
        assertEquals("th", ObteRioModel.getInstance().getLanguageCode(host.app));
        // The app's resources now use the new language.
        assertEquals("th", host.app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void choosingTheImageQualityKeepsItLocally() {
        SettingListActivity list = choose(R.id.setting_fragment_quality, 1);
        assertTrue(host.runUntil(list::isDestroyed, 5000));
        // Kept in the model on the device; unlike the currency, nothing is checked on the server.
        assertEquals(AppConstants.ImageQuality.HIGH, ObteRioModel.getInstance().getImageQualitySetting(host.app));
        // The row shows the new quality once the main screen refreshes.
        assertTrue(host.runUntil(() -> row(R.id.setting_fragment_quality).contains("High"), 5000));
    }
}
