/*
 * Serializes a visitor event for one experiment: EventParams supplies the visitor fields, the
 * augmenter adds its own, and the result is a JSON string.
 */
package com.optimizely.events.payload;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.SdkClient;
import com.optimizely.tracking.EventAugmenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A specialized class for an event about a visitor.
 */
public class VisitorEvent {
  private final SdkClient client;
  private final OptimizelyExperiment experiment;
  private final EventAugmenter augmenter;

  public VisitorEvent(SdkClient client, OptimizelyExperiment experiment) {
    this.client = client;
    this.experiment = experiment;
    this.augmenter = client.getEventAugmenter(client.getContext());
  }

  /**
   * On a JSONException the failure is logged and null is returned, so callers must handle a
   * missing event.
   */
  public String serialize() {
    JSONObject json = new JSONObject();
    try {
      EventParams.addVisitorParams(client, experiment, json);
      augmenter.augment(json);
      return json.toString();
    } catch (JSONException e) {
      client.logException(false, VisitorEvent.class.getSimpleName(), JSONException.class.getSimpleName(),
          "Error serializing visitor event to json");
    }
    return null;
  }
}
