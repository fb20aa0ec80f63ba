/*
 * Runs parseJson on the stored json field, hands the resulting element to parseElement and returns
 * what it gives back.
 */
package com.obterio.app.json;

import com.android.volley.VolleyError;
import com.google.gson.JsonElement;

public abstract class ObjectParser<T> extends CrateParser<T> {

    @Override
    public T parseResponse() throws VolleyError {
        JsonElement json = (JsonElement) parseJson(this.json);
        return parseElement(json);
    }

}
