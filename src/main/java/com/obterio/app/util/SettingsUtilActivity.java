package com.obterio.app.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obterio.app.DebugAssert;
import com.zinuzoid.zlog.ZLog;

/**
 * Logs the intent it was started with, fails a debug assertion and closes itself.
 */
public class SettingsUtilActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getIntent may give null here, so the literal "null" is logged instead of dereferencing
        // it.
        String intentString = intent == null ? "null" : intent.toString();
        ZLog.log(intentString);

        DebugAssert.fail();

        // Closes at once without showing any layout.
        finish();
    }
}
