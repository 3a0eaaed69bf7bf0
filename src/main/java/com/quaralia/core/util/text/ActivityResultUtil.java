package com.quaralia.core.util.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A screen's text result (a path, or JSON of paths) handed back to the screen that started it.
 */
public class ActivityResultUtil {
    public static final String EXTRA_RESULT = "resultData";

    public static void setResult(Activity activity, String result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public static void setResultPath(Activity activity, String path) {
        setResult(activity, path);
    }

    public static String getResult(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_RESULT);
    }

    /**
     * Puts each member of a JSON object into the bundle as text; for an array, each object in it.
     */
    public static void jsonToBundle(Object json, Bundle bundle) {
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                jsonToBundle(array.opt(i), bundle);
            }
        } else if (json instanceof JSONObject) {
            JSONObject obj = (JSONObject) json;
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                bundle.putString(k, obj.optString(k));
            }
        }
    }
}
