package com.quaralia.core.util.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions between org.json and Gson values.
 */
public class JsonUtil {

    /**
     * The array's items as strings; defaultValue when the array is null.
     */
    public static String[] toStringArray(JSONArray array, String[] defaultValue) {
        if (array == null) {
            return defaultValue;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /**
     * The member's value as text (a string's own text, other values as JSON); "" when absent.
     */
    public static String parseJsonObject(JsonObject object, String key) {
        if (object == null || key == null || !object.has(key) || object.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = object.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JSONObject toJSONObject(JsonObject object) {
        if (object == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONObject toJsonObject(JsonObject object) {
        return toJSONObject(object);
    }
}
