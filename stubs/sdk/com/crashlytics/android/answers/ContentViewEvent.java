// Stand-in for Answers (Crashlytics/Fabric analytics), not served: ContentViewEvent.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of one event, kept by name.
 */
public class ContentViewEvent {
    final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Returns void; Answers' version returns the event for chaining.
     */
    public void putContentName(String value) {
        attributes.put("contentName", value);
    }

    public void putContentType(String value) {
        attributes.put("contentType", value);
    }
}
