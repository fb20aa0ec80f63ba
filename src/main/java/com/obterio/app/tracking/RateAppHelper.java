package com.obterio.app.tracking;

import android.app.Activity;
import android.content.Context;

import com.obterio.app.R;

import hotchemi.android.rate.a_2;

public class RateAppHelper {

    /**
     * The builder is configured anew on every call before a_2.a(activity) runs; the five string
     * resources supply the title, message and three button labels.
     */
    public static void showRateDialog(Activity activity) {
        a_2.a((Context)activity)
                .b(2)
                .a(5)
                .c(1)
                .a(false)
                .d(R.string.label_rateapp_title)
                .e(R.string.label_rateapp_message)
                .f(R.string.btn_call_ratenow)
                .g(R.string.btn_call_later)
                .h(R.string.label_no_thank_you)
                .a();

        a_2.a(activity);
    }
}
