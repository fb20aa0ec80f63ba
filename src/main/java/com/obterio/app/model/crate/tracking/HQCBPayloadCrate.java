/*
 * Bundles a generic list payload with device and hardware codes and two secret keys, all set once
 * through the constructor. T is the element type of payload, and none of the fields has a default.
 */
package com.obterio.app.model.crate.tracking;

import com.obterio.app.model.crate.BaseCrate;

import java.util.List;

public class HQCBPayloadCrate<T> extends BaseCrate {

    public String device_code;
    public String hardware_code;
    public String tmp_secret_key;
    public String app_secret_key;

    public List<T> payload;

    public HQCBPayloadCrate(String device_code, String hardware_code,
                            String tmp_secret_key, String app_secret_key, List<T> payload) {
        this.device_code = device_code;
        this.hardware_code = hardware_code;
        this.tmp_secret_key = tmp_secret_key;
        this.app_secret_key = app_secret_key;
        this.payload = payload;
    }

}
