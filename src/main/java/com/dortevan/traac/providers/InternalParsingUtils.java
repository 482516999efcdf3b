package com.dortevan.traac.providers;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.ValueNode;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Defines functions to use by ParsingUtil, these functions are not considered stable
 */
final class InternalParsingUtils {
    /**
     * Type indicating the type could not be determined
     */
    static final int UNFIT = Integer.MIN_VALUE;
    /**
     * Numerical type
     */
    static final int NUMBER = 0;
    /**
     * String type
     */
    static final int STRING = 1;
    /**
     * Boolean type
     */
    static final int BOOLEAN = 2;
    /**
     * Object mapper to convert any object to a JSON Tree, and won't serialize null values
     */
    static final ObjectMapper PARSER_NON_NULL_FIELDS = new ObjectMapper() {
        {
            // Properties come from fields of any visibility and never from getters, setters or
            // creators. A private field adds a key, while a computed getter does not.
            setVisibilityChecker(this.getSerializationConfig().getDefaultVisibilityChecker()
                    .withFieldVisibility(JsonAutoDetect.Visibility.ANY)
                    .withGetterVisibility(JsonAutoDetect.Visibility.NONE)
                    .withIsGetterVisibility(JsonAutoDetect.Visibility.NONE)
                    .withSetterVisibility(JsonAutoDetect.Visibility.NONE)
                    .withCreatorVisibility(JsonAutoDetect.Visibility.NONE)
            );
            // Null fields are left out of the tree, so they never reach flatten or flattenShallow
            // as keys.
            setSerializationInclusion(JsonInclude.Include.NON_NULL);
        }
    };

    /**
     * Function to convert a value into anything internally
     *
     * @param <U> The type of the new value
     */
    interface NodeToValue<U> {
        /**
         * Called to convert the value node to an external java type.
         *
         * @param element The input JsonNode
         * @return The converted value
         */
        U call(ValueNode element);
    }

    /**
     * Converter for nodes to string
     */
    static final NodeToValue<String> NODE_TO_STRING = new NodeToValue<String>() {
        @Override
        public String call(ValueNode element) {
            // Used for every node that getType classes as STRING. A JSON null comes out as the
            // text "null", which is where "john.nul" above gets its value.
            return element.asText();
        }
    };
    /**
     * Converter for nodes to boolean
     */
    static final NodeToValue<Boolean> NODE_TO_BOOLEAN = new NodeToValue<Boolean>() {
        @Override
        public Boolean call(ValueNode element) {
            // Only reached for nodes classed as BOOLEAN, so the node's own value is read.
            return element.asBoolean();
        }
    };
    /**
     * Converter for nodes to number
     */
    static final NodeToValue<Double> NODE_TO_NUMBER = new NodeToValue<Double>() {
        @Override
        public Double call(ValueNode element) {
            // Widening to double loses precision past 2^53, so the long 9007199254740993 becomes
            // 9007199254740992.0.
            return element.doubleValue();
        }
    };

    // not allowed to instantiate
    private InternalParsingUtils() {
    }

    /**
     * Flattens a given object node it's children for specific value types.
     * <p>
     * All the values which are value nodes are flatten to a json object
     * buf only the string, numeric, and boolean value nodes are included as such,
     * any other value node is included as its text, and arrays are flattened to be "index based" path descriptions.
     * <p>
     * The following object node:
     * <pre>
     * {
     *     "hello": "world",
     *     "foo": "bar",
     *     "wuz": [1, "tum", true],
     *     "john": {
     *         "age": 1337,
     *         "name": "Doe",
     *         "friends": [
     *             { "type": "robot", "name": "Bob" },
     *             { "type": "monster", "name": "Quill" }
     *         ],
     *         "address": {
     *             "country": "US"
     *         },
     *         "zips": [
     *             { "code": 1234 },
     *             { "low": 1.23, "high": 1.33 }
     *         ],
     *         "isPrinted": true,
     *         "nul": null,
     *         "stuff": []
     *     }
     * }
     * </pre>
     * will create the json object:
     * <pre>
     * {
     *     "hello": "world",
     *     "foo": "bar",
     *     "wuz[0]": 1,
     *     "wuz[1]": "tum",
     *     "wuz[2]": true,
     *     "john.age": 1337,
     *     "john.name": "Doe",
     *     "john.friends[0].type": "robot",
     *     "john.friends[0].name": "Bob",
     *     "john.friends[1].type": "monster",
     *     "john.friends[1].name": "Quill",
     *     "john.address.country": "US",
     *     "john.zips[0].code": 1234,
     *     "john.zips[1].low": 1.23,
     *     "john.zips[1].high": 1.33,
     *     "john.isPrinted": true,
     *     "john.nul": "null"
     * }
     * </pre>
     * <p>
     * Note some behavior:
     *
     * <ol>
     *     <li>The "stuff" parameter under john was removed since it is an empty array</li>
     *     <li>Arrays are flattened to index based paths</li>
     * </ol>
     *
     * @param existing        The path of the node.
     * @param node            The node to flatten.
     * @param eventProperties The json object that the properties should be added to.
     */
    static void flatten(String existing, JsonNode node, JSONObject eventProperties) {

        // Only value nodes ever write to eventProperties, so an empty object or empty array adds
        // no key at all.
        if (node.isObject()) {
            ObjectNode objNode = (ObjectNode) node;
            Iterator<Map.Entry<String, JsonNode>> iter = objNode.fields();
            // At the root the prefix stays empty so top-level keys get no leading dot. Below it,
            // "john" and "age" join as "john.age".
            String prefix = existing.isEmpty() ? "" : existing + ".";
            while (iter.hasNext()) {
                Map.Entry<String, JsonNode> entry = iter.next();
                flatten(prefix + entry.getKey(), entry.getValue(), eventProperties);
            }
        } else if (node.isArray()) {
            ArrayNode arrayNode = (ArrayNode) node;
            for (int i = 0; i < arrayNode.size(); ++i) {
                // Indexes are appended without a dot. "john.friends" at index 1 gives
                // "john.friends[1]", and its fields then get "john.friends[1].name".
                flatten(existing + "[" + i + "]", arrayNode.get(i), eventProperties);
            }
        } else if (node.isValueNode()) {
            final ValueNode valueNode = (ValueNode) node;
            // JSONObject.put replaces an existing key, so a literal key "a.b" and a nested a.b
            // collide and the one visited last wins.
            insertValueInJSONObject(existing, eventProperties, valueNode);
        }
    }

    /**
     * Flattens an object to it's highest level types
     * <p>
     * This is different from {@link #flatten(String, JsonNode, org.json.JSONObject)} since it only looks at the
     * highest level. Any nested objects are removed, including arrays which hold anything but values.
     * <p>
     * The following object node:
     * <pre>
     * {
     *     "hello": "world",
     *     "foo": "bar",
     *     "wuz": [1, "tum", true],
     *     "john": {
     *         "age": 1337,
     *         "name": "Doe",
     *         "friends": [
     *             { "type": "robot", "name": "Bob" },
     *             { "type": "monster", "name": "Quill" }
     *         ],
     *         "address": {
     *             "country": "US"
     *         },
     *         "zips": [
     *             { "code": 1234 },
     *             { "low": 1.23, "high": 1.33 }
     *         ],
     *         "isPrinted": true,
     *         "nul": null,
     *         "stuff": []
     *     }
     * }
     * </pre>
     * will create the json object:
     * <pre>
     * {
     *     "hello": "world",
     *     "foo": "bar",
     *     "wuz": "[1,\"tum\",true]"
     * }
     * </pre>
     *
     * @param node The object of which to get the type structure of.
     * @return The json object which represents the object converted to json, any sub object is removed.
     */
    @SneakyThrows
    static JSONObject flattenShallow(JsonNode node) {

        // A node that is not an object yields an empty result.
        final JSONObject kvps = new JSONObject();

        if (node.isObject()) {
            ObjectNode objNode = (ObjectNode) node;
            Iterator<Map.Entry<String, JsonNode>> iter = objNode.fields();

            while (iter.hasNext()) {
                Map.Entry<String, JsonNode> entry = iter.next();
                String key = entry.getKey();
                JsonNode value = entry.getValue();

                // Nested objects match neither branch and are dropped.
                if (value.isArray()) {
                    ArrayNode arrayNode = (ArrayNode) value;
                    // only allow primitive array types
                    if (UNFIT != arrayType(arrayNode)) {
                        // The Jackson ArrayNode itself is stored, not a JSONArray, so
                        // jsonToTraacMetadata reads it in its ArrayNode branch. Empty arrays and
                        // arrays holding objects or arrays are UNFIT and skipped, while mixed
                        // value arrays are kept.
                        kvps.put(key, (ArrayNode) value);
                    }
                } else if (value.isValueNode()) {
                    final ValueNode valueNode = (ValueNode) value;
                    insertValueInJSONObject(key, kvps, valueNode);
                }
            }
        }

        return kvps;
    }

    /**
     * Converts an arraynode into a java array using a given value transformation function
     * <p>
     * The array given as retArr determines how many elements are converted.
     *
     * @param node    The node to convert to array
     * @param retArr  The array to insert the new elements into
     * @param convert The conversion function to use for all values
     * @param <T>     The new array type
     * @return The array provided as retArr with converted arrayNode values
     */
    static <T> T[] arrayNodeToArray(ArrayNode node, T[] retArr, NodeToValue<T> convert) {
        // Copies min(node.size(), retArr.length) elements. With 3 nodes and a retArr of length 5,
        // slots 3 and 4 keep what they held, which is null for a new array.
        for (int i = 0; i < node.size() && i < retArr.length; ++i) {
            // Every element must be a value node or the cast throws ClassCastException, so callers
            // first check that arrayType is not UNFIT.
            retArr[i] = convert.call((ValueNode) node.get(i));
        }
        return retArr;
    }

    /**
     * Converts a collection of any numeric value to an array of double values
     *
     * @param value The collection of number
     * @return The new double array
     */
    public static Double[] numberCollectionToDoubleArray(Collection value) {
        // Every element must be a Number, which arrayType(Collection) returning NUMBER guarantees.
        // For example, Integer 3 and Long 4 give {3.0, 4.0}.
        final Double[] res = new Double[value.size()];
        int i = 0;

        for (Object obj : value) {
            Number number = (Number) obj;
            res[i] = number.doubleValue();
            ++i;
        }

        return res;
    }

    /**
     * Converts any type of collection to an array of strings
     *
     * @param value The collection the covert to strings
     * @return The string array
     */
    public static String[] fitCollectionToStringArray(Collection value) {
        // Each element is stringified on its own, so [1, "a", true] gives {"1", "a", "true"}. A
        // null element would throw, but arrayType(Collection) already reports UNFIT for one.
        final String[] res = new String[value.size()];
        int i = 0;

        for (Object obj : value) {
            res[i] = obj.toString();
            ++i;
        }

        return res;
    }

    /**
     * Determines what type of array the given arrayNode is
     *
     * @param arrayNode The node to get the types from
     * @return The type of the array node
     */
    static int arrayType(ArrayNode arrayNode) {
        // Empty arrays and arrays whose first element is an object or array stay UNFIT.
        int ret = UNFIT;

        if (0 != arrayNode.size()) {
            final JsonNode startNode = arrayNode.get(0);

            if (startNode.isValueNode()) {
                // A JSON null element counts as STRING, so [1, null] and [null] are both STRING
                // arrays.
                ret = getType((ValueNode) startNode);

                // Scanning continues after a switch to STRING, so [1, true, {}] is still UNFIT.
                // Once ret is STRING, any later number or boolean differs from it, so it stays
                // STRING.
                for (int i = 1; i < arrayNode.size(); ++i) {
                    // if there is a type change then the type is determined to be a String
                    final JsonNode nodeEntry = arrayNode.get(i);
                    if (!nodeEntry.isValueNode()) { // sub structures are unfit
                        return UNFIT;
                    }

                    if (getType((ValueNode) nodeEntry) != ret) {
                        ret = STRING;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Determines what rough type the value is
     *
     * @param valueNode The value node to determine the type of
     * @return The type of the value node
     */
    static int getType(ValueNode valueNode) {
        // Null, binary and other non-text value nodes fall through to STRING along with text.
        if (valueNode.isNumber()) {
            return NUMBER;
        } else if (valueNode.isBoolean()) {
            return BOOLEAN;
        } else {
            return STRING;
        }
    }

    /**
     * Determines what type of array those value objects represent
     *
     * @param value Objects to determine the type of
     * @return The type of the array objects
     */
    @SuppressWarnings("unchecked")
    static int arrayType(Collection value) {
        // The collection must not be null.
        int ret = UNFIT;

        if (0 == value.size()) {
            return ret;
        }

        final Iterator iterator = value.iterator();
        ret = getObjectType(iterator.next());

        // The same rules as the ArrayNode overload apply, except that a null element or any type
        // other than String, Number or Boolean makes the whole collection UNFIT.
        if (UNFIT == ret) {
            return ret;
        }

        while (iterator.hasNext()) {
            final Object obj = iterator.next();

            int objType = getObjectType(obj);

            if (UNFIT == objType) {
                return UNFIT;
            } else if (objType != ret) {
                // [1, "a", 2] becomes STRING, while Integer 1 and Long 2 together stay NUMBER
                // since both are Numbers.
                ret = STRING;
            }
        }

        return ret;
    }

    /**
     * The allowed types to use for gathering analytics information
     *
     * @param value The object to determine the types of
     * @return The type of the value
     */
    static int getObjectType(Object value) {
        // Every Number subclass counts as NUMBER. Character, enums and all other types are UNFIT.
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value instanceof Number
                    ? NUMBER
                    : value instanceof Boolean
                    ? BOOLEAN
                    : STRING;
        } else {
            return UNFIT;
        }
    }

    /**
     * Converts an object into a collection of objects
     * <p>
     * {@link java.util.Collection} implementations will be returned, and {@link org.json.JSONArray} will
     * be converted to a list of object by converting their indexes to strings.
     * <p>
     * When collection isn't determined, the response collection is null.
     *
     * @param value The object to attempt to convert to a collection
     * @return The collection or null
     */
    @SneakyThrows
    static Collection coerceTypeToCollection(Object value) {
        // A Collection is returned as the same instance, and any other input that is not a
        // JSONArray gives null.
        Collection ret = null;

        if (value instanceof Collection) {
            ret = (Collection) value;
        } else if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            Object[] objects = new Object[arr.length()];
            for (int i = 0; i < arr.length(); ++i) {
                // getString always yields Strings, so arrayType reports STRING for any non-empty
                // JSONArray converted here.
                objects[i] = arr.getString(i);
            }
            // Arrays.asList gives a fixed-size list backed by objects.
            ret = Arrays.asList(objects);
        }

        return ret;
    }

    /**
     * Puts the converted value of the value node under the given key.
     */
    @SneakyThrows
    static void insertValueInJSONObject(String key, JSONObject jsonObject, ValueNode valueNode) {
        // getType returns only NUMBER, STRING or BOOLEAN, so exactly one case runs, and put
        // replaces any value already under key.
        switch (getType(valueNode)) {
            case NUMBER:
                // A NaN or infinite double makes org.json's put throw JSONException, which
                // @SneakyThrows passes up undeclared.
                jsonObject.put(key, NODE_TO_NUMBER.call(valueNode));
                break;
            case STRING:
                jsonObject.put(key, NODE_TO_STRING.call(valueNode));
                break;
            case BOOLEAN:
                jsonObject.put(key, NODE_TO_BOOLEAN.call(valueNode));
                break;
        }
    }
}
