package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Small JSON and text helpers of the stand-in server (part of the stand-in for the app's backends).
 */
final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";
    static final String ISO_MS = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private Json() {
    }

    static JsonElement parse(String text) {
        return text == null || text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
    }

    /** An object from key/value pairs; null values are left out, as Gson does. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static JsonArray arr(JsonElement... items) {
        return arr(Arrays.asList(items));
    }

    /** The app's text wrapper: {"attribute": value}. */
    static JsonObject attr(Object value) {
        return o("attribute", value);
    }

    static JsonObject attr(Object value, String id) {
        return o("attribute", value, "id", id);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsJsonObject());
            }
        }
        return out;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        }
        return out;
    }

    /** The values of a comma-separated query parameter; empty when it is absent. */
    static Set<String> csv(String value) {
        Set<String> out = new HashSet<>();
        if (value != null) {
            for (String v : value.split(",")) {
                if (!v.trim().isEmpty()) {
                    out.add(v.trim());
                }
            }
        }
        return out;
    }

    /** True when the filter is empty or shares a value with the item's values. */
    static boolean any(Set<String> filter, Collection<String> values) {
        if (filter.isEmpty()) {
            return true;
        }
        for (String v : values) {
            if (filter.contains(v)) {
                return true;
            }
        }
        return false;
    }

    static boolean contains(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    static String format(Date date, String pattern, TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(zone);
        return f.format(date);
    }

    static Date date(String text, String pattern, TimeZone zone) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(zone);
            return text == null ? null : f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
