/*
 * Fills a JSONObject with the short-keyed fields of an experiment event. Both helpers first add
 * the common user, project, account, time and source fields, then set the event name under "n",
 * the group or experiment id under "g[]", and one "x<experimentId>" entry per experiment holding
 * its active variation id.
 */
package com.optimizely.events.payload;

import com.optimizely.JSON.OptimizelyConfig;
import com.optimizely.JSON.OptimizelyExperiment;
import com.optimizely.JSON.OptimizelyVariation;
import com.optimizely.SdkClient;
import com.optimizely.SdkInfo;
import com.optimizely.utils.DeviceInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class EventParams {
  static void addVisitorParams(SdkClient client, OptimizelyExperiment experiment, JSONObject output) throws JSONException {
    addCommonParams(client, output);
    output.put("n", "visitor-event");
    output.put("g[]", experiment.getExperimentId());
    String key = "x" + experiment.getExperimentId();
    OptimizelyVariation variation = experiment.getActiveVariation();
    // A missing variation or id is written as the string "null"; e.g. experiment 123 with
    // variation 456 gives "x123":"456".
    String value = (variation == null || variation.getVariationId() == null) ? "null" : variation.getVariationId();
    output.put(key, value);
  }

  static void addGroupParams(SdkClient client, String experimentGroup, String activityName,
                             List<OptimizelyExperiment> mActiveExperiments, JSONObject output) throws JSONException {
    addCommonParams(client, output);
    output.put("n", activityName);
    output.put("g[]", experimentGroup);

    for (OptimizelyExperiment experiment : mActiveExperiments) {
      String key = "x" + experiment.getExperimentId();
      OptimizelyVariation variation = experiment.getActiveVariation();
      String value = (variation == null || variation.getVariationId() == null) ? "null" : variation.getVariationId();
      output.put(key, value);
    }
  }

  private static void addCommonParams(SdkClient client, JSONObject output) throws JSONException {
    boolean hasConfig = false;
    OptimizelyConfig config = client.getDataManager().getConfig();
    if (config != null) {
      hasConfig = true;
    }

    output.put("u", "oeu-" + client.getUserId(client.getContext()));

    // "p" appears only when an external user id exists.
    if (client.getExternalUserId(client.getContext()) != null) {
      output.put("p", client.getExternalUserId(client.getContext()));
    }

    output.put("a", client.getProjectId()); // project id
    output.put("d", client.getDataManager().getAccountId());
    // Seconds since the epoch as a string; e.g. 5999 ms gives "5".
    output.put("time", Long.toString(System.currentTimeMillis() / 1000L));
    // The short-circuit keeps isIpAnonymization from being called on a null config, in which case
    // false is written.
    output.put("y", hasConfig && config.isIpAnonymization());
    output.put("src", String.format("%s:%s", DeviceInfo.getPlatformName(), SdkInfo.getVersion()));
  }
}
