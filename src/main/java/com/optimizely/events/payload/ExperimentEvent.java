/*
 * Builds the JSON for an event about every experiment in one group that the user has visited.
 * activeExperiments filters the data manager's experiments, buildJson turns them into group
 * parameters and passes the object through the event augmenter, and toJsonString serializes it.
 * Subclasses override buildJson to add or replace fields. getExperimentStates reuses the same
 * filter to describe those experiments.
 */
package com.optimizely.events.payload;

import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.SdkClient;
import com.optimizely.integration.ExperimentState;
import com.optimizely.integration.ExperimentStateBuilder;
import com.optimizely.tracking.EventAugmenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A general class representing an event involving experiments.
 */
public class ExperimentEvent {
  private final SdkClient client;
  private final String groupId;
  private final String eventName;
  private final EventAugmenter augmenter;

  public ExperimentEvent(SdkClient client, String groupId, String eventName) {
    this.client = client;
    this.groupId = groupId;
    // A null name becomes "" so the "n" field is always a string.
    this.eventName = (eventName == null) ? "" : eventName;
    this.augmenter = client.getEventAugmenter(client.getContext());
  }

  /**
   * Returns null, not an empty object, when no experiment qualifies or the JSON fails, and
   * subclasses skip their own fields in that case.
   */
  protected JSONObject buildJson() {
    List<OptimizelyExperiment> experiments = activeExperiments();
    JSONObject json = null;
    if (!experiments.isEmpty()) {
      json = new JSONObject();
      try {
        EventParams.addGroupParams(client, groupId, eventName, experiments, json);
        augmenter.augment(json);
      } catch (JSONException e) {
        return null;
      }
    }
    return json;
  }

  private List<OptimizelyExperiment> activeExperiments() {
    List<OptimizelyExperiment> experiments = new ArrayList<OptimizelyExperiment>();
    Map<String, OptimizelyExperiment> live_experiments = client.getDataManager().getExperiments();
    for (Map.Entry<String, OptimizelyExperiment> entry : live_experiments.entrySet()) {
      OptimizelyExperiment experiment = entry.getValue();
      // An experiment qualifies only with an id, an active variation and at least one visit, and
      // only if the data manager places it in this group.
      if (experiment != null &&
          experiment.getExperimentId() != null &&
          experiment.getActiveVariation() != null &&
          experiment.getVisitedCount() > 0) {
        // visited so far
        if (client.getDataManager().isExperimentInGroup(groupId, experiment.getExperimentId())) {
          experiments.add(experiment);
        }
      }
    }
    return experiments;
  }

  public List<ExperimentState> getExperimentStates() {
    List<OptimizelyExperiment> current_experiments = activeExperiments();
    List<ExperimentState> states = new ArrayList<ExperimentState>(current_experiments.size());
    for (OptimizelyExperiment experiment : current_experiments) {
      ExperimentState slate = ExperimentStateBuilder.build(client.getDataManager(), experiment);
      states.add(slate);
    }
    return states;
  }

  public String toJsonString() {
    JSONObject json = buildJson();
    return (json != null) ? json.toString() : null;
  }
}
