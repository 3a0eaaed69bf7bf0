/*
 * Pretty-prints a log message as JSON with two-space indents when its trimmed text starts with a
 * brace or a bracket; any other message is returned as given.
 */
package com.quaralia.platform.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志报文格式化：JSON 报文缩进展开，其他内容原样输出
 */
public class LogFormatter {

    public static String format(Object message) {
        String text = String.valueOf(message);
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(2);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // Text that starts like JSON but fails to parse comes back unchanged and untrimmed.
            return text;
        }
        return text;
    }
}
