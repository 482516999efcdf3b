package com.dortevan.traac.providers;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.dortevan.traac.model.PiiKeyValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines a set of functions for working with the traac api.
 * <p>
 * Specifically this class provides a number of utilities to convert json and complex objects (which can be
 * serialized using jackson) to a list of metadata to be used with the traac api.
 */
public final class TraacParsingUtils {
    private static final Logger log = LoggerFactory.getLogger(TraacParsingUtils.class);

    private TraacParsingUtils() { }

    /**
     * Converts a map of keys and values to traac metadata.
     * <p>
     * This map-to-metadata outputs a metadata list with a metadata per key. The metadata is converted to
     * a string value type.
     *
     * @param map The map to serialize
     * @return The metadata list
     */
    public static List<PiiKeyValue> mapToTraacMetadata(Map<String, String> map) {
        // One entry per key, in the map's iteration order, each value kept as a String.
        List<PiiKeyValue> result = new ArrayList<PiiKeyValue>(map.size());
        for (Map.Entry<String, String> metadata : map.entrySet()) {
            result.add(PiiKeyValue.builder().key(metadata.getKey()).value(metadata.getValue()).build());
        }
        return result;
    }

    /**
     * Converts a json object to traac metadata
     * <p>
     * This method supports flat json objects, and is capable of working with nested arrays of value
     * types. The types that this method handles are:
     * <ul>
     *     <li>Boolean</li>
     *     <li>String</li>
     *     <li>Numeric</li>
     *     <li>Value type arrays of any length</li>
     * </ul>
     * <p>
     * Arrays with more than one value type are converted to string arrays, and any other value is converted
     * to its string form.
     * @param json An object to convert to traac metadata
     * @return The converted json object to metadata
     */
    public static List<PiiKeyValue> jsonToTraacMetadata(final JSONObject json) {

        final List<PiiKeyValue> result = new ArrayList<PiiKeyValue>();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            try {
                final PiiKeyValue.PiiKeyValueBuilder builder = PiiKeyValue.builder().key(key);

                // Branch order matters. ArrayNode is neither a Collection nor a JSONArray, so it
                // must be tested before the getString branch or it would be stored as text.
                final Object obj = json.get(key);
                if (obj instanceof Number) {
                    // Integers are widened, so 1337 becomes 1337.0.
                    builder.value(json.getDouble(key));
                } else if (obj instanceof Boolean) {
                    builder.value(json.getBoolean(key));
                } else if (obj instanceof ArrayNode) {
                    final ArrayNode arr = ((ArrayNode) obj);
                    // An UNFIT array matches no case, here and in the Collection switch below, so
                    // the entry is still added with only its key set.
                    switch (InternalParsingUtils.arrayType(arr)) {
                        case InternalParsingUtils.STRING:
                            builder.value(InternalParsingUtils.arrayNodeToArray(arr, new String[arr.size()], InternalParsingUtils.NODE_TO_STRING));
                            break;
                        case InternalParsingUtils.NUMBER:
                            builder.value(InternalParsingUtils.arrayNodeToArray(arr, new Double[arr.size()], InternalParsingUtils.NODE_TO_NUMBER));
                            break;
                        case InternalParsingUtils.BOOLEAN:
                            builder.value(InternalParsingUtils.arrayNodeToArray(arr, new Boolean[arr.size()], InternalParsingUtils.NODE_TO_BOOLEAN));
                            break;
                    }
                } else if (!(obj instanceof Collection || obj instanceof JSONArray)) {
                    // Strings and every other non-array value are read through getString.
                    builder.value(json.getString(key));
                } else {
                    final Collection collection = InternalParsingUtils.coerceTypeToCollection(obj);
                    switch (InternalParsingUtils.arrayType(collection)) {
                        case InternalParsingUtils.STRING:
                            builder.value(InternalParsingUtils.fitCollectionToStringArray(collection));
                            break;
                        case InternalParsingUtils.NUMBER:
                            builder.value(InternalParsingUtils.numberCollectionToDoubleArray(collection));
                            break;
                        case InternalParsingUtils.BOOLEAN:
                            // arrayType returned BOOLEAN only if every element is a Boolean, so
                            // toArray meets no element of the wrong type.
                            builder.value((Boolean[]) collection.toArray(new Boolean[collection.size()]));
                            break;
                    }
                }

                // A JSONException skips only the current key, and later keys are still processed.
                result.add(builder.build());
            } catch (JSONException e) {
                // drop the key when it can't be read
                log.error("Failed to serialize key {} silently", key);
            }
        }
        return result;
    }

    /**
     * Converts any object which is a serializable to traac metadata
     * <p>
     * The object will first be converted using the conditions from {@link #jsonToTraacMetadata(JSONObject)}.
     * Note that the following conditions are used for stringification:
     * <ol>
     *     <li>Drop any <code>null</code> values</li>
     *     <li>Drop any empty objects or arrays</li>
     *     <li>Stringify arrays with a mix of numbers, strings, and boolean values</li>
     *     <li>Drop keys which represent arrays or objects with children</li>
     *     <li>Drop object which are not values or arrays</li>
     * </ol>
     *
     * @param bean The serialize-able type to convert to traac metadata
     * @return The objects represented in the bean object
     */
    public static List<PiiKeyValue> objectToTraacMetadata(Serializable bean) {
        // Fields are read directly and nulls are dropped. Nested objects and arrays holding
        // objects are discarded, not flattened into dotted paths. For example, fields name="Doe",
        // age=3, tags=["a", 1] and address={...} yield name "Doe", age 3.0 and tags {"a", "1"},
        // and address is dropped.
        return jsonToTraacMetadata(InternalParsingUtils.flattenShallow(
                InternalParsingUtils.PARSER_NON_NULL_FIELDS.valueToTree(bean)
        ));
    }
}
