/*
 * Passes the worker thread's name to IntentService; subclasses supply onHandleIntent.
 */
package com.obterio.app.service;

import android.app.IntentService;

/**
 * Base of the app's worker services: each intent is handled on the IntentService worker thread.
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(String name) {
        super(name);
    }
}
