package com.dortevan.traac.model.catalog;

import com.dortevan.traac.model.EventCore;
import com.dortevan.traac.model.EventOriginator;
import com.dortevan.traac.model.PiiKeyValue;
import com.dortevan.traac.model.UiLocation;
import com.dortevan.traac.model.catalog.event.EventApplicationBackground;
import com.dortevan.traac.model.catalog.event.EventApplicationClose;
import com.dortevan.traac.model.catalog.event.EventApplicationFirstLaunch;
import com.dortevan.traac.model.catalog.event.EventApplicationForeground;
import com.dortevan.traac.model.catalog.event.EventSessionEnd;
import com.dortevan.traac.model.catalog.event.EventSessionStart;
import com.dortevan.traac.model.catalog.event.EventUiNavigation;
import com.dortevan.traac.providers.TraacParsingUtils;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public final class Events {
  private Events() { }

  /**
   * Create an event from an event name without metadata
   * @param eventName The name for the event
   * @return The event
   */
  public static EventCore fromName(String eventName) {
    return EventCore.builderCore(eventName).build();
  }

  /**
   * Create an event from a name and JSONObject for the metadata of the event
   * @param eventName The name for the event
   * @param properties The JsonObject of properties
   * @return The event
   */
  public static EventCore fromJsonObject(String eventName, JSONObject properties) {
    return EventCore.builderCore(eventName)
        .metadata(TraacParsingUtils.jsonToTraacMetadata(properties))
        .build();
  }

  /**
   * Create an Event from a name and a map of metadata
   * @param eventName The name of the event
   * @param properties A map of the metadata
   * @return The event
   */
  public static EventCore fromMap(String eventName, Map<String, String> properties) {
    return EventCore.builderCore(eventName)
        .metadata(TraacParsingUtils.mapToTraacMetadata(properties))
        .build();
  }

  /**
   * The lifecycle events below are built with builder defaults and no metadata.
   */
  public static EventApplicationFirstLaunch applicationFirstLaunch() {
    return EventApplicationFirstLaunch.builder().build();
  }

  public static EventApplicationForeground applicationForeground() {
    return EventApplicationForeground.builder().build();
  }

  public static EventApplicationBackground applicationBackground() {
    return EventApplicationBackground.builder().build();
  }

  public static EventApplicationClose applicationClose() {
    return EventApplicationClose.builder().build();
  }

  public static EventSessionStart sessionStart() {
    return EventSessionStart.builder().build();
  }

  /**
   * Create a session end event
   * @param durationSeconds The length of the session in seconds
   * @return The event for session end
   */
  public static EventSessionEnd sessionEnd(long durationSeconds) {
    // The duration is converted to Double, so 90 seconds is stored as 90.0 under
    // "session_duration". Values above 2^53 lose precision.
    return EventSessionEnd.builder()
        .metadata(Collections.singletonList(PiiKeyValue.builder()
                .key("session_duration").value(Double.valueOf(durationSeconds)).build()))
        .build();
  }

  /**
   * Track user navigation to the provided destination, optionally from an origin
   * @param eventName The name of the event that caused the navigation
   * @param uiDestination The destination of the navigation
   * @param uiOrigin The initial location before the navigation
   * @return The built event
   */
  public static EventUiNavigation trackGoTo(
      String eventName,
      UiLocation uiDestination,
      UiLocation uiOrigin) {
    // The destination is always set and the originator is always USER. The origin is added only
    // when it is non-null.
    EventUiNavigation.EventUiNavigationBuilder builder = EventUiNavigation.builder(eventName)
        .uiLocationTo(uiDestination)
        .eventOriginator(EventOriginator.USER);
    if (uiOrigin != null) {
      builder.uiLocationFrom(uiOrigin);
    }
    return builder.build();
  }

  /**
   * Track User navigation out from the provided place to elsewhere
   * @param eventName The name of the event that caused the navigation
   * @param uiOrigin The initial location before the navigation
   * @param uiDestination The destination of the navigation
   * @return The built event
   */
  public static EventUiNavigation trackLeaveFrom(
      String eventName,
      UiLocation uiOrigin,
      UiLocation uiDestination) {
    EventUiNavigation.EventUiNavigationBuilder builder = EventUiNavigation.builder(eventName)
        .uiLocationFrom(uiOrigin)
        .eventOriginator(EventOriginator.USER);
    // The destination is optional here, while the origin is always set.
    if (uiDestination != null) {
      builder.uiLocationTo(uiDestination);
    }
    return builder.build();
  }
}
