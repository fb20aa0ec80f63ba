/*
 * Pairs a row id with a Gson JsonObject payload. The id is marked transient, so Java serialization
 * and Gson by default leave it out and carry only json_data.
 */
package com.obterio.app.storage.database.entity;

import com.google.gson.JsonObject;

public class JsonEntity extends ExtendedEntity {

    // --------------------------------------------------------------------------------------------
    // region Members
    // --------------------------------------------------------------------------------------------
    public transient long id = -1;
    public JsonObject json_data = null;
    // endregion

    public JsonEntity(long id, JsonObject jsonData) {
        this.id = id;
        this.json_data = jsonData;
    }
}
