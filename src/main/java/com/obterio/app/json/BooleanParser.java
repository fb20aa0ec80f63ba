/*
 * Reads a single JSON value as a Boolean through the inherited parseFlag.
 */
package com.obterio.app.json;

import com.google.gson.JsonElement;

public class BooleanParser extends CrateParser {
    @Override
    protected Object parseElement(JsonElement elem) {
        return parseBoolean(elem);
    }

    protected Boolean parseBoolean(JsonElement elem) {
        return parseFlag(elem);
    }
}
