/*
 * One end-to-end flow for a user whose phone is not verified. Redeeming a voucher on the order
 * screen is refused, and the alert leads to phone entry and then to the one-time code screen. A
 * wrong code is refused; the right one returns to the order screen and leaves the user verified,
 * with the new number on the server. Each stage waits with runUntilScreen and uses host.screens as
 * the failure message, so a stall shows which screen was reached.
 */
package com.obterio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obterio.app.AppHost;
import com.obterio.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberVerifyActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aCodeThatNeedsAVerifiedPhoneLeadsToThePhoneCheck() {
        // Signs in, fetches hotel 6's offer and opens its order screen with the order loaded.
        HotelOrderActivity order = OrderSteps.openOrder(host, "budi@example.com", "rahasia99", 6);
        OrderSteps.redeem(order, "SUMMER20");
        // Gives the redeem request and the alert it brings time to appear.
        host.run(1500);
        // the server's 154
        assertEquals("Please verify your phone number to redeem a voucher. | OK", OrderSteps.answerAlert(host, DialogInterface.BUTTON_POSITIVE));

        PhoneNumberVerifyActivity phone = host.runUntilScreen(PhoneNumberVerifyActivity.class, 3000);
        assertNotNull(host.screens.toString(), phone);
        OrderSteps.type((EditText) phone.findViewById(R.id.phone_number_verify_activity_phone_number_txt), "+6281234567");
        phone.findViewById(R.id.phone_number_verify_activity_confirm_btn).performClick();
        host.run(300);
        // This alert's button sits in the neutral slot; its message is not checked.
        OrderSteps.answerAlert(host, DialogInterface.BUTTON_NEUTRAL);

        OTPVerifyActivity otp = host.runUntilScreen(OTPVerifyActivity.class, 5000);
        assertNotNull(host.screens.toString(), otp);
        // The code the server issued, read from its store with the argument passed as it stands.
        String code = host.server.store().otp(2);
        // A wrong code of the same length: the issued number plus 1, wrapped below 1000000 and
        // zero-padded to six digits. For example 999999 gives 1000000 % 1000000 = 0, typed as
        // "000000", and 012345 gives "012346", so it always differs from the real code.
        OrderSteps.type((EditText) otp.findViewById(R.id.otp_verify_activity_otp_txt), String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        otp.findViewById(R.id.otp_verify_activity_confirm_btn).performClick();
        host.run(1000);
        assertEquals("This code is not right. | OK", OrderSteps.answerAlert(host, DialogInterface.BUTTON_POSITIVE));
        // type clears the field first, so only the right code is entered.
        OrderSteps.type((EditText) otp.findViewById(R.id.otp_verify_activity_otp_txt), code);
        otp.findViewById(R.id.otp_verify_activity_confirm_btn).performClick();

        assertNotNull(host.screens.toString(), host.runUntilScreen(HotelOrderActivity.class, 5000));
        JsonObject budi = host.server.store().userByEmail("budi@example.com");
        assertTrue(budi.get("phone_verified").getAsBoolean());
        assertEquals("+6281234567", budi.get("telephone").getAsString());
    }
}
