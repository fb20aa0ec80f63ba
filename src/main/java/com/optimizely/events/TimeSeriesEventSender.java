/*
 * Records SDK metrics as small JSON events and later sends the stored backlog to a server in one
 * batch. buildMetricIntent and buildTimerIntent wrap a metric name, optionally with a duration,
 * into an intent from OptlyIoService, and sendPendingEvents reads the pending events back from the
 * EventStore. processEvents splits them into meters and timers, buildPayload adds device tags and
 * the user id, and postToServer deletes the sent ids only on a 2xx reply. Any failure leaves the
 * events in the store for a later attempt.
 */
package com.optimizely.events;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.util.Pair;

import b.aa;
import b.u;
import b.v;
import b.y;
import b.z;

import com.google.gson.Gson;
import com.optimizely.OptlyIoService;
import com.optimizely.SdkClient;
import com.optimizely.SdkInfo;
import com.optimizely.utils.DeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSeriesEventSender {

  private static final Gson gson = new Gson();
  private final SdkClient client;
  private final EventStore store;
  private final String serverUrl;

  /**
   * Each constant's toString gives its wire name, which can differ from the constant, e.g.
   * START_FAILED sends "StartTimedOut".
   */
  public enum MetricType {
    START_FAILED("StartTimedOut"),
    NO_RUNNING_EXP("NoRunningExp"),
    START_SUCCESS("StartSuccess"),
    VISITOR_EVENT("VisitorEvent"),
    EXPERIMENT_ACTIVATED("ExperimentActivated"),
    WAIT_FOR_DATA_FILE("WaitForDataFile"),
    ERROR_OCCURRED("ErrorOccurred"),
    LOCK_CONFLICT("ExperimentLockConflict");
    private final String value;

    MetricType(String value) {
      this.value = value;
    }

    @Override public String toString() {
      return value;
    }
  }


  public TimeSeriesEventSender(SdkClient client, EventStore store) {
    this.client = client;
    this.store = store;
    this.serverUrl = "https://events.mobile.example/";
  }

  /**
   * Builds {"metric": name}, e.g. {"metric":"StartSuccess"}; returns null if the JSON cannot be
   * built.
   */
  public Intent buildMetricIntent(MetricType metricType) {
    JSONObject result = new JSONObject();
    try {
      result.put("metric", metricType.toString());
    }catch (JSONException e){
      client.logException(false, getClass().getSimpleName(), JSONException.class.getSimpleName(), "Error building ts event json");
      return null;
    }

    return OptlyIoService.buildTimeSeriesEventIntent(client.getContext(), result.toString());

  }

  /**
   * Same as buildMetricIntent but adds a "timer" value; that key is what later routes the event
   * into the timers object instead of the meters array.
   */
  public Intent buildTimerIntent(MetricType metricType, long timer) {
    JSONObject result = new JSONObject();
    try {
      result.put("metric", metricType.toString());
      result.put("timer", timer);
    }catch (JSONException e){
      client.logException(false, getClass().getSimpleName(), JSONException.class.getSimpleName(), "Error building ts event json");
      return null;
    }
    return OptlyIoService.buildTimeSeriesEventIntent(client.getContext(), result.toString());

  }

  /**
   * A JSONException here is printed and the fields set so far are still returned, so the tags can
   * be partial. custom_tags and experiments hold Gson output as strings, not nested objects.
   */
  private JSONObject buildDeviceInfo(){

    Context context = client.getContext();
    JSONObject result = new JSONObject();

    try {
      result.put("android_version", DeviceInfo.getAndroidVersion());
      result.put("bundle_identifier", DeviceInfo.getBundleIdentifier(context));
      result.put("code_revision", client.getDataManager().getCodeRevision());
      result.put("custom_tags", gson.toJson(client.getDataManager().getCustomTags()));
      result.put("device", DeviceInfo.getDeviceModel());
      result.put("is_appstore", DeviceInfo.isAppStoreBuild(context));
      result.put("project_id", client.getProjectId());
      result.put("sdk_version", SdkInfo.getVersion());
      result.put("experiments", gson.toJson(SdkClient.getAllExperimentStates()));

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Returns true when nothing is pending, since no request is made; JSON, parse or I/O failures,
   * including a non-2xx reply, are logged and yield false.
   */
  public boolean sendPendingEvents(){
    boolean success = true;
    List<Pair<Long, String>> pendingEvents = store.getPendingEvents();
    try {
      if (pendingEvents.size() > 0) {
        processEvents(pendingEvents);
      }
    } catch (JSONException e) {
      client.log(true, "OptimizelyTimeSeriesEventsManager", "Error converting to JSON");
      success = false;
    } catch (ParseException e) {
      client.log(true, "OptimizelyTimeSeriesEventsManager", "Error parsing server response; %1$s", e.getLocalizedMessage());
      success = false;
    } catch (IOException e) {
      client.log(true, "OptimizelyTimeSeriesEventsManager", "Error reading server response; %1$s", e.getLocalizedMessage());
      success = false;
    }

    return success;
  }

  private void processEvents(List<Pair<Long, String>> postedEvents)
      throws JSONException, IOException {

    JSONArray meters = new JSONArray();
    JSONObject timers = new JSONObject();
    List<Long> currentIds = new ArrayList<>();

    // Example: stored {"metric":"StartSuccess","timer":120} and {"metric":"VisitorEvent"} give
    // timers {"StartSuccess":120} and meters ["VisitorEvent"]. A repeated timer metric keeps only
    // the last value, while repeated meters are all listed.
    for (Pair<Long, String> p : postedEvents) {
      String stored = p.second;
      try {
        JSONObject json = new JSONObject(stored);
        if (json.has("timer")) {
          timers.put(json.getString("metric"), json.getLong("timer"));
        } else {
          meters.put(json.getString("metric"));
        }
      } catch (JSONException e) {
        client.logException(false, TimeSeriesEventSender.class.getSimpleName(), JSONArray.class.getSimpleName(), "Error parsing json for ts event %s", stored);
      }
      // The id is kept even when its JSON failed to parse, so an unreadable event is removed along
      // with the rest once the server accepts the batch.
      currentIds.add(p.first);
    }
    String payload = buildPayload(meters, timers);

    postToServer(payload, currentIds);
  }

  public String buildPayload(JSONArray meters, JSONObject timers) throws JSONException {
    JSONObject json2 = new JSONObject();

    JSONObject json = new JSONObject();
    json.put("meters", meters);
    json.put("timers", timers);
    json.put("tags", buildDeviceInfo());
    json.put("user", client.getUserId(client.getContext()));

    // The whole report is nested under the single key "param1".
    json2.put("param1", json);
    return json2.toString();
  }
  void postToServer(String payload, List<Long> ids) throws IOException {
    // Starts at 400 so a null response counts as a failure.
    int statusCode = 400;

    v httpClient = this.client.getHttpClient();
    z body = z.a(u.a("application/json; charset=utf-8"), payload);
    y request = new y.a_2()
        .a(serverUrl)
        .a(body)
        .b();
    aa response = httpClient.a(request).b();
    if (response != null) {
      statusCode = response.b();
    }

    // Only a 2xx status deletes the ids; anything else throws, which sendPendingEvents turns into
    // false with the events left stored.
    if (statusCode >= 200 && statusCode < 300) {
      store.deleteEvents(ids);
    } else {
      client.log(true, "OptimizelyTimeSeriesEventsManager", "Error sending log to server. Got status code %1$d", statusCode);
      throw new IOException("Unexpected status code " + statusCode);
    }
  }

}
