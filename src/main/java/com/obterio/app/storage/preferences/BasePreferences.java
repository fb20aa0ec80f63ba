/*
 * Base for named, private SharedPreferences files. Each subclass supplies the file name, and the
 * package-private helpers read values and store objects as Gson JSON strings. Every write goes
 * through apply, so it is asynchronous.
 */
package com.obterio.app.storage.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public abstract class BasePreferences {

    private final Context appContext;

    public BasePreferences(final Context context)
    {
        appContext = context.getApplicationContext();
    }

    protected abstract String getPreferencesName();

    SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
    }

    <T> T getObject(String key, Class<T> clazz) {
        Gson gson = new Gson();
        String json = getPreferences().getString(key, null);
        // A missing key yields a null string, for which Gson returns null, so callers get null
        // rather than an empty object.
        return GsonInstrumentation.fromJson(gson, json, clazz);
    }

    <T> void putObject(String key, T object) {
        // serializeNulls keeps null fields in the stored JSON as explicit nulls.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = GsonInstrumentation.toJson(gson, object);
        getEditor().putString(key, json).apply();
    }
}
