package com.optimizely.events.payload;

import com.optimizely.SdkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A VersionedEvent indicates it is associated with a specific version.
 */
public class VersionedEvent extends ExperimentEvent {
  private final int version;

  public VersionedEvent(SdkClient client, String groupId, String eventName, int version) {
    super(client, groupId, eventName);
    this.version = version;
  }

  /**
   * Adds the version as a number. A null base event stays null.
   */
  @Override
  protected JSONObject buildJson() {
    JSONObject json = super.buildJson();
    if (json != null) {
      try {
        json.put("v", version);
      } catch (JSONException e) {
        // the event is kept without the version
      }
    }
    return json;
  }
}
