/*
 * Gson deserializer that builds a Mentions holder from a JSON object keyed by arbitrary names;
 * only the values are kept, each parsed into its own Mention, and the keys are dropped.
 */
package com.tr.pelredex.salaam.rest;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tr.pelredex.salaam.rest.model.v2.Mention;
import com.tr.pelredex.salaam.rest.model.v2.Mentions;

import java.lang.reflect.Type;
import java.util.Map;

public class MentionsDeserializer implements JsonDeserializer<Mentions> {
    // Collects every value of a JSON object with unknown keys as a Mention
    @Override
    public Mentions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A plain Gson is used, so adapters registered on the outer Gson do not apply when parsing
        // each Mention.
        Gson gson = new Gson();
        Mentions item = new Mentions();
        // An array or primitive here makes getAsJsonObject throw IllegalStateException.
        final JsonObject rootObject = json.getAsJsonObject();
        // Gson keeps object entries in document order, so {"a":{...},"b":{...}} gives two
        // mentions, a then b.
        for (Map.Entry<String, JsonElement> entry : rootObject.entrySet()) {
            JsonElement el = entry.getValue();
            Mention mention = gson.fromJson(el, Mention.class);
            // A JSON null value parses to null and is added as a null entry.
            item.mentions.add(mention);
        }
        return item;
    }
}
