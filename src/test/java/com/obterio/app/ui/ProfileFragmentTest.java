/*
 * Tests of the profile section of the main screen. setUp logs in, opens drawer item 5 and waits
 * until the name row shows the user's name. Each test edits one field through its detail screen
 * and saves it. It then checks both the row shown on the main screen and the user's record on the
 * server. The helpers edit and changePassword only open, fill and save without waiting, so each
 * test chooses what to wait for.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.classes.HQInputLayout;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.phone.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.logIn("anna@example.com", "secret123");
        main = host.start(new MainIntent(host.app));
        main.selectDrawerItem(5);
        // Fails in setUp rather than letting a test run against a profile that has not loaded.
        assertTrue(host.screens.toString(), host.runUntil(() -> "Anna Traveller".equals(row(R.id.profile_fragment_name_row)), 10000));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Returns null until the row is in the view tree, so the polling predicates can run before the
     * fragment shows; equals against null is then simply false.
     */
    private String row(int id) {
        TextView row = main.findViewById(id);
        return row == null ? null : row.getText().toString();
    }

    /** Taps a profile row, types the value into its edit screen and saves it. */
    private ProfileDetailActivity edit(int rowId, Class<? extends ProfileDetailActivity> screen, String value) {
        // The container takes the tap; the row id names the text inside it.
        main.findViewById(rowId).performClick();
        ProfileDetailActivity detail = host.runUntilScreen(screen, 5000);
        assertNotNull(host.screens.toString(), detail);
        EditText input = detail.findViewById(R.id.hq_input_layout_edit_text);
        // setText, not type: the value lands at once, without per-key formatting.
        input.setText(value);
        detail.findViewById(R.id.profile_detail_activity_save_btn).performClick();
        return detail;
    }

    private String serverUser(String key) {
        // Only the email key is looked up under the changed address; every other key uses the
        // original one. serverUser("email") therefore works only after the email test has changed
        // it.
        return host.server.store().userByEmail(key.equals("email") ? "anna.t@example.com" : "anna@example.com").get(key).getAsString();
    }

    @Test
    public void editingTheNameSavesItAndShowsIt() {
        edit(R.id.profile_fragment_name_container, ProfileDetailNameActivity.class, "Anna Smith");
        assertNotNull(host.runUntilScreen(MainActivity.class, 5000));
        assertTrue(host.runUntil(() -> "Anna Smith".equals(row(R.id.profile_fragment_name_row)), 5000));
        assertEquals("Anna Smith", serverUser("full_name"));
    }

    @Test
    public void anEmptyNameIsRefused() {
        ProfileDetailActivity detail = edit(R.id.profile_fragment_name_container, ProfileDetailNameActivity.class, "");
        host.run(500);
        // A refused save keeps the detail screen current and not finishing.
        assertTrue(host.current() == detail && !detail.isFinishing());
        EditText input = detail.findViewById(R.id.hq_input_layout_edit_text);
        // The refusal shows as the input's text turning the palette's red colour.
        assertEquals(ContextCompat.getColor(detail, R.color.palette_red1), input.getCurrentTextColor());
        // The server still holds the old name.
        assertEquals("Anna Traveller", serverUser("full_name"));
    }

    @Test
    public void editingTheEmailSavesIt() {
        edit(R.id.profile_fragment_email_container, ProfileDetailEmailActivity.class, "anna.t@example.com");
        assertNotNull(host.runUntilScreen(MainActivity.class, 5000));
        assertTrue(host.runUntil(() -> "anna.t@example.com".equals(row(R.id.profile_fragment_email_row)), 5000));
        assertEquals("anna.t@example.com", serverUser("email"));
    }

    @Test
    public void editingTheMobileNumberSavesIt() {
        edit(R.id.profile_fragment_phone_container, ProfileDetailMobileActivity.class, "+66811112222");
        assertNotNull(host.runUntilScreen(MainActivity.class, 5000));
        assertTrue(host.runUntil(() -> "+66811112222".equals(row(R.id.profile_fragment_telephone_row)), 5000));
        assertEquals("+66811112222", serverUser("telephone"));
    }

    private EditPasswordActivity changePassword(String oldPassword, String newPassword) {
        main.findViewById(R.id.profile_fragment_password_container).performClick();
        EditPasswordActivity screen = host.runUntilScreen(EditPasswordActivity.class, 5000);
        assertNotNull(host.screens.toString(), screen);
        // Old, new and confirmation fields in order; the new password is entered twice so the
        // confirmation matches.
        int[] fields = {R.id.edit_password_activity_old_password, R.id.edit_password_activity_new_password,
                R.id.edit_password_activity_new_password_confirm};
        String[] values = {oldPassword, newPassword, newPassword};
        for (int i = 0; i < fields.length; i++) {
            ((HQInputLayout) screen.findViewById(fields[i])).getInputEditText().setText(values[i]);
        }
        screen.findViewById(R.id.edit_password_activity_save_btn).performClick();
        return screen;
    }

    @Test
    public void changingThePasswordSavesIt() {
        changePassword("secret123", "newsecret");
        assertNotNull(host.runUntilScreen(MainActivity.class, 5000));
        // The server record is compared with the new password exactly as typed.
        assertEquals("newsecret", serverUser("password"));
    }

    @Test
    public void aWrongOldPasswordIsRefusedByTheServer() {
        EditPasswordActivity screen = changePassword("wrongpass", "newsecret");
        // host.screens lists shown dialogs with their text; the wait ends once the server's
        // refusal appears there.
        assertTrue(host.runUntil(() -> host.screens.toString().contains("dialog: Your current password is wrong."), 5000));
        assertTrue(host.current() == screen && !screen.isFinishing());
        // The stored password is unchanged.
        assertEquals("secret123", serverUser("password"));
    }
}
