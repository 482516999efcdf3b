/*
 * Builds PRODUCT contexts whose metadata comes from either a string map or a JSON object,
 * converted by TraacParsingUtils.
 */
package com.dortevan.traac.model.catalog;

import com.dortevan.traac.model.Context;
import com.dortevan.traac.model.ContextType;
import com.dortevan.traac.providers.TraacParsingUtils;

import java.util.Map;

import org.json.JSONObject;

public final class Contexts {
  private Contexts() { }

  /**
   * The two factories share the fixed context type and differ only in which conversion builds the
   * metadata.
   */
  public static Context fromMap(Map<String, String> properties) {
    return Context.builder(ContextType.PRODUCT)
        .metadata(TraacParsingUtils.mapToTraacMetadata(properties))
        .build();
  }

  public static Context fromJsonObject(JSONObject properties) {
    return Context.builder(ContextType.PRODUCT)
        .metadata(TraacParsingUtils.jsonToTraacMetadata(properties))
        .build();
  }
}
