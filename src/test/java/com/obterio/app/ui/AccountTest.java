/*
 * Drives the welcome tour and the email account flows from the screens the app opens them on,
 * checking both the screens reached and what the server store then holds. welcome launches from
 * the splash and waits up to 15 s for WelcomeAfterSplash. type writes into an HQInputLayout by its
 * layout id. backAtTheSplashLoggedIn waits for the splash to be current with a session stored.
 * lastDialog reads the host's screen log to see whether the newest entry is a dialog.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.content.Intent;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.classes.HQInputLayout;
import com.obterio.app.ui.intent.LoginIntent;
import com.obterio.app.ui.intent.MainIntent;
import com.obterio.app.ui.intent.RegisterIntent;
import com.obterio.app.ui.intent.WhatsNewIntent;
import com.obterio.app.ui.phone.MainActivity;
import com.obterio.app.util2.UserSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The welcome tour and the email account jobs, from the screens the app opens them from, against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The id must be the HQInputLayout's own id, not its inner EditText's, or the cast fails.
     */
    private static void type(Activity screen, int layoutId, String text) {
        ((HQInputLayout) screen.findViewById(layoutId)).setInputText(text);
    }

    /**
     * 15 s allows the splash to finish before the welcome screen is expected.
     */
    private WelcomeAfterSplash welcome() {
        host.launch();
        WelcomeAfterSplash welcome = host.runUntilScreen(WelcomeAfterSplash.class, 15000);
        assertNotNull(host.screens.toString(), welcome);
        return welcome;
    }

    /** The welcome chain has closed with the user stored, and the splash goes on as after a login. */
    private boolean backAtTheSplashLoggedIn() {
        // Both conditions must hold in the same poll: the splash is current and a session exists.
        return host.runUntil(() -> host.current() instanceof SplashActivity
                && UserSessionManager.getInstance().isLoggedIn(), 10000);
    }

    @Test
    public void welcomeTourShowsThePeekAndTheSignUpScreen() {
        WelcomeAfterSplash welcome = welcome();
        welcome.findViewById(R.id.welcome_after_splash_take_a_peek).performClick();
        TakeAPeekActivity peek = host.runUntilScreen(TakeAPeekActivity.class, 5000);
        assertNotNull(host.screens.toString(), peek);
        peek.findViewById(R.id.take_a_peek_button).performClick();
        WelcomeActivity signUp = host.runUntilScreen(WelcomeActivity.class, 5000);
        assertNotNull(host.screens.toString(), signUp);
        assertNotNull(signUp.findViewById(R.id.welcome_sign_up_register_btn));

        // Going back from sign-up must land on the peek, and back again on the welcome screen,
        // showing each screen was stacked rather than replacing the last.
        signUp.onBackPressed();
        assertNotNull(host.runUntilScreen(TakeAPeekActivity.class, 5000));
        host.current().onBackPressed();
        // The result is not asserted here; the welcome reference from the start is reused for the
        // next click.
        host.runUntilScreen(WelcomeAfterSplash.class, 5000);
        welcome.findViewById(R.id.welcome_after_splash_already_have_account).performClick();
        assertNotNull(host.screens.toString(), host.runUntilScreen(WelcomeSignIn.class, 5000));

        // WhatsNew is started directly; its button must finish it at once.
        WhatsNewActivity whatsNew = host.start(new WhatsNewIntent(host.app));
        whatsNew.findViewById(R.id.whats_new_activity_show_me_btn).performClick();
        assertTrue(whatsNew.isFinishing());
    }

    @Test
    public void signUpWithEmailLogsInAndGoesOnFromTheSplash() {
        welcome().findViewById(R.id.welcome_after_splash_start_adventure).performClick();
        WelcomeActivity signUp = host.runUntilScreen(WelcomeActivity.class, 5000);
        signUp.findViewById(R.id.welcome_sign_up_register_btn).performClick();
        RegisterActivity register = host.runUntilScreen(RegisterActivity.class, 5000);
        assertNotNull(host.screens.toString(), register);
        type(register, R.id.register_activity_first_name_input_layout, "Nina");
        type(register, R.id.register_activity_last_name_input_layout, "Reyes");
        type(register, R.id.register_activity_email_input_layout, "nina@example.com");
        type(register, R.id.register_activity_password_input_layout, "pass1234");
        register.findViewById(R.id.register_activity_register_btn).performClick();

        // After registering, the welcome chain closes and the splash goes on with the new user
        // logged in.
        assertTrue(host.screens.toString(), backAtTheSplashLoggedIn());
        assertNotNull(host.server.store().userByEmail("nina@example.com"));
    }

    private String lastDialog() {
        // Returns an empty string when the newest log entry is not a dialog, so a contains check
        // fails instead of throwing.
        String last = host.screens.get(host.screens.size() - 1);
        return last.startsWith("  dialog:") ? last : "";
    }

    /**
     * A field's error shows as its input text colour, compared below with palette_red1.
     */
    private static int textColor(Activity screen, int layoutId) {
        return ((HQInputLayout) screen.findViewById(layoutId)).getInputEditText().getCurrentTextColor();
    }

    @Test
    public void signUpFormRefusesAnEmptyFieldAndTheServerATakenEmail() {
        // The first name is left empty and the email is malformed. Both turn red, the valid
        // password does not, and no dialog appears, because the form stops before any request.
        RegisterActivity register = host.start(new RegisterIntent(host.app));
        type(register, R.id.register_activity_last_name_input_layout, "Reyes");
        type(register, R.id.register_activity_email_input_layout, "not-an-email");
        type(register, R.id.register_activity_password_input_layout, "pass1234");
        register.findViewById(R.id.register_activity_register_btn).performClick();
        host.run(300);
        int red = register.getResources().getColor(R.color.palette_red1);
        assertEquals(red, textColor(register, R.id.register_activity_first_name_input_layout));
        assertEquals(red, textColor(register, R.id.register_activity_email_input_layout));
        assertFalse(red == textColor(register, R.id.register_activity_password_input_layout));
        assertFalse(host.screens.toString(), host.screens.toString().contains("dialog:"));

        type(register, R.id.register_activity_first_name_input_layout, "Nina");
        // The second try uses an email the server already holds; the server's "already exists"
        // message must show in a dialog while the session stays logged out.
        type(register, R.id.register_activity_email_input_layout, "anna@example.com");
        register.findViewById(R.id.register_activity_register_btn).performClick();
        assertTrue(host.screens.toString(), host.runUntil(() -> lastDialog().contains("already exists"), 10000));
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void logInWithEmailGoesOnFromTheSplash() {
        welcome().findViewById(R.id.welcome_after_splash_already_have_account).performClick();
        WelcomeSignIn signIn = host.runUntilScreen(WelcomeSignIn.class, 5000);
        signIn.findViewById(R.id.welcome_sign_in_login_btn).performClick();
        LoginActivity login = host.runUntilScreen(LoginActivity.class, 5000);
        assertNotNull(host.screens.toString(), login);
        type(login, R.id.login_activity_email_input_layout, "anna@example.com");
        type(login, R.id.login_activity_password_input_layout, "secret123");
        login.findViewById(R.id.login_activity_login_btn).performClick();

        assertTrue(host.screens.toString(), backAtTheSplashLoggedIn());
        // The session's user id must equal the one the server gave this account.
        assertEquals(1, UserSessionManager.getInstance().getUserId());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        LoginActivity login = host.start(new LoginIntent(host.app));
        type(login, R.id.login_activity_email_input_layout, "anna@example.com");
        type(login, R.id.login_activity_password_input_layout, "wrong-one");
        login.findViewById(R.id.login_activity_login_btn).performClick();
        // The server's message appears in a dialog while the login screen stays open for another
        // try.
        assertTrue(host.screens.toString(), host.runUntil(() -> lastDialog().contains("password is wrong"), 10000));
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheResetAndShowsTheResult() {
        LoginActivity login = host.start(new LoginIntent(host.app));
        login.findViewById(R.id.login_activity_forgot_password_txt).performClick();
        ForgotPasswordActivity forgot = host.runUntilScreen(ForgotPasswordActivity.class, 5000);
        assertNotNull(host.screens.toString(), forgot);
        type(forgot, R.id.forgot_password_activity_email_inputLayout, "anna@example.com");
        forgot.findViewById(R.id.forgot_password_activity_btn_send).performClick();
        assertNotNull(host.screens.toString(), host.runUntilScreen(ForgotPasswordResultActivity.class, 10000));
        // The server records each reset request by email.
        assertTrue(host.server.store().passwordResets().contains("anna@example.com"));
    }

    @Test
    public void logOutEndsTheSessionAndRestartsAtTheSplash() {
        // Logging in before the start means the main screen opens with a session.
        host.logIn("anna@example.com", "secret123");
        MainActivity main = host.start(new MainIntent(host.app));
        ListView drawer = (ListView) main.findViewById(R.id.menu_drawer_listview);
        // Drawer row 5 is the one whose content holds the logout button; the click passes the
        // row's view from the adapter.
        drawer.performItemClick(drawer.getAdapter().getView(5, null, drawer), 5, 5);
        host.run(200);
        main.findViewById(R.id.activity_profile_logout).performClick();
        // After 100 ms the logout confirmation is the latest dialog, and its positive button
        // confirms.
        host.run(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Logging out must end at the welcome screen with no session.
        assertTrue(host.screens.toString(), host.runUntil(() -> host.current() instanceof WelcomeAfterSplash, 15000));
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
    }
}
