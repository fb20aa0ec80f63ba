/*
 * Carries a batch of items of any type T together with a device code, a hardware code and two key
 * strings. The single constructor assigns all five public fields directly in that order, and
 * payload may be left null.
 */
package com.obterio.app.crate.tracking;

import com.obterio.app.crate.BaseCrate;

import java.util.List;

public class HQCBPayloadCrate<T> extends BaseCrate {

    public String device_code;
    public String hardware_code;
    public String tmp_secret_key;
    public String app_secret_key;
    public List<T> payload = null;

    public HQCBPayloadCrate(String device_code, String hardware_code, String tmp_secret_key, String app_secret_key, List<T> payload) {
        this.device_code = device_code;
        this.hardware_code = hardware_code;
        this.tmp_secret_key = tmp_secret_key;
        this.app_secret_key = app_secret_key;
        this.payload = payload;
    }
}
