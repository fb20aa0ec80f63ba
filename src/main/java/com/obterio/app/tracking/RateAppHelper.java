package com.obterio.app.tracking;

import android.app.Activity;
import android.content.Context;

import com.obterio.app.R;

import hotchemi.android.rate.AppRate;

public class RateAppHelper {

    /**
     * The builder is configured anew on every call before showRateDialogIfMeetsConditions runs; the five string
     * resources supply the title, message and three button labels.
     */
    public static void showRateDialog(Activity activity) {
        AppRate.with((Context)activity)
                .setInstallDays(2)
                .setLaunchTimes(5)
                .setRemindInterval(1)
                .setDebug(false)
                .setTitle(R.string.label_rateapp_title)
                .setMessage(R.string.label_rateapp_message)
                .setTextRateNow(R.string.btn_call_ratenow)
                .setTextLater(R.string.btn_call_later)
                .setTextNever(R.string.label_no_thank_you)
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(activity);
    }
}
