/*
 * A second ApiServer runs beside the host's own. The test points the app's API base at it through
 * the QA tools screen, then sends a password reset from its screen. Only the second server
 * receives the reset, which shows that the base URL set on the screen decides where later requests
 * go. tearDown stops both servers.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.obterio.app.AppHost;
import com.obterio.app.R;
import com.obterio.app.ui.classes.HQInputLayout;
import com.obterio.app.ui.intent.ForgotPasswordIntent;
import com.obterio.app.ui.intent.QAToolsIntent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

/**
 * QA tools: an endpoint edited on the screen is where the app's requests go from then on.
 */
@RunWith(RobolectricTestRunner.class)
public class QAToolsActivityTest {

    private AppHost host;
    private ApiServer other;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // A fresh second server for each test, stopped in tearDown after the host.
        other = ApiServer.start();
    }

    @After
    public void tearDown() {
        host.stop();
        other.stop();
    }

    /** Taps the endpoint's row, types the URL into its dialog and saves it; the dialog it showed. */
    private AlertDialog editEndpoint(QAToolsActivity qaTools, int rowId, String url) {
        qaTools.findViewById(rowId).performClick();
        // Lets the dialog show before it is read as the latest one.
        host.run(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_input_validate_dialog_input_txt)).setText(url);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(100);
        // Returned so the caller can check that saving closed it.
        return dialog;
    }

    @Test
    public void theApiBaseChangedInQaToolsIsWhereTheAppsRequestsGo() {
        QAToolsActivity qaTools = host.start(new QAToolsIntent(host.app));
        // The screen starts out showing the host server's base URL.
        assertEquals(host.server.baseUrls().get("apiBaseURL"), AppHost.texts(qaTools.findViewById(R.id.txt_urlBase)));

        String otherBase = other.baseUrls().get("apiBaseURL");
        // The dialog closed, so the URL was accepted.
        assertFalse(editEndpoint(qaTools, R.id.qa_tools_activity_url_base, otherBase).isShowing());
        assertEquals(otherBase, AppHost.texts(qaTools.findViewById(R.id.txt_urlBase)));

        // The app's next request, a password reset from its screen, reaches the other server.
        ForgotPasswordActivity forgot = host.start(new ForgotPasswordIntent(host.app));
        ((HQInputLayout) forgot.findViewById(R.id.forgot_password_activity_email_inputLayout)).getInputEditText().setText("anna@example.com");
        forgot.findViewById(R.id.forgot_password_activity_btn_send).performClick();
        // The wait ends once the second server has recorded the reset for this email.
        assertTrue(host.screens.toString(), host.runUntil(() -> other.store().passwordResets().contains("anna@example.com"), 10000));
        // Checked after the wait, so the request has already been made and the host's server never
        // saw it.
        assertTrue(host.server.store().passwordResets().isEmpty());
        assertTrue(host.screens.toString(), host.runUntilScreen(ForgotPasswordResultActivity.class, 5000) != null);
    }
}
