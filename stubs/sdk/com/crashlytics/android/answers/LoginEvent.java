// Stand-in for Answers (Crashlytics/Fabric analytics), not served: LoginEvent.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of one event, kept by name.
 */
public class LoginEvent {
    final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Returns void, unlike Answers, whose put methods return the event.
     */
    public void putMethod(String value) {
        attributes.put("method", value);
    }

    public void putSuccess(boolean value) {
        attributes.put("success", value);
    }
}
