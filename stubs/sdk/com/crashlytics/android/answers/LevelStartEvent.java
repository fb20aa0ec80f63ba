// Stand-in for Answers (Crashlytics/Fabric analytics), not served: LevelStartEvent.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of one event, kept by name.
 */
public class LevelStartEvent {
    final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * Returns void, unlike Answers, whose put methods chain.
     */
    public void putLevelName(String value) {
        attributes.put("levelName", value);
    }
}
