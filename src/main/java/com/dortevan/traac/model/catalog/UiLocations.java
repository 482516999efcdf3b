/*
 * Shortcut for building a UiLocation with only its name set.
 */
package com.dortevan.traac.model.catalog;

import com.dortevan.traac.model.UiLocation;

public final class UiLocations {
  private UiLocations() {
  }

  public static UiLocation createUiLocation(String name) {
    return UiLocation.builder().name(name).build();
  }
}
