package com.optimizely.events.payload;

import com.optimizely.SdkClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TimedEvent represents an event that has a duration.
 */
public class TimedEvent extends ExperimentEvent {
  private final long timestamp;
  private final long version;

  /**
   *
   * @param client the client
   * @param groupId the group id
   * @param eventName the event Name
   * @param timestamp the time of recording
   * @param version the version
   */
  public TimedEvent(SdkClient client, String groupId, String eventName, long timestamp, long version) {
    super(client, groupId, eventName);
    this.timestamp = timestamp;
    this.version = version;
  }

  /**
   * Replaces the common send time with the recorded timestamp, written as given with no conversion
   * to seconds.
   */
  @Override
  protected JSONObject buildJson() {
    JSONObject json = super.buildJson();
    if (json != null) {
      try {
        json.remove("time");
        json.put("time", Long.toString(timestamp));
        // The version is sent as a string here, unlike VersionedEvent.
        json.put("v", Long.toString(version));
      } catch (JSONException e) {
        // the event is kept as far as it was filled in
      }
    }
    return json;
  }
}
