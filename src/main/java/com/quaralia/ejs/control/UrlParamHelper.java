/*
 * Merges query parameters into URLs. parseQuery turns a URL's query into a map, and appendParams
 * rebuilds the URL from its path and the merged map, with the passed values replacing existing
 * ones. A lazily created singleton applies its defaultParams through appendParams.
 */
package com.quaralia.ejs.control;

import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.core.util.text.PhoneNumberUtil;

import java.util.HashMap;
import java.util.Map;

public class UrlParamHelper {

    private Map<String, String> defaultParams;
    private static UrlParamHelper instance;

    private UrlParamHelper() {
    }

    public static UrlParamHelper getInstance() {
        if (instance == null) {
            instance = new UrlParamHelper();
        }

        return instance;
    }

    /**
     * While defaultParams is null or empty, the URL comes back unchanged.
     */
    public String addDefaultParams(String url) {
        return appendParams(url, defaultParams);
    }

    /**
     * Returns null, not an empty map, for an empty string or a URL without a query. Keys without
     * '=' map to "" and empty keys are dropped, so ?a=1&b&=2 gives {a=1, b=""}.
     */
    public static Map<String, String> parseQuery(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        Uri uri = Uri.parse(str);

        String query = uri.getQuery();

        if (TextUtils.isEmpty(query)) {
            return null;
        }

        Map<String, String> map = new HashMap<>();

        String[] params = query.split("&");

        for (String param : params) {
            String[] keyValue = param.split("=");

            String key= keyValue[0];

            if (!TextUtils.isEmpty(key)) {
                if (keyValue.length > 1) {
                    map.put(key, keyValue[1]);
                }
                else {
                    map.put(key, "");
                }
            }
        }

        return map;
    }

    /**
     * 将参数合并到url中，同名参数以传入的值为准
     */
    public static String appendParams(String url, Map<String, String> params) {

        if (TextUtils.isEmpty(url)) {
            return url;
        }

        if (params == null || params.size() < 1) {
            return url;
        }

        // The path keeps everything before the first '?'. With no '?', the whole URL is the path
        // and parseQuery contributes nothing.
        int queryIndex = url.indexOf("?");
        String path = queryIndex > -1 ? url.substring(0, queryIndex) : url;
        Map<String, String> combine = parseQuery(url);

        if (combine == null) {
            combine = new HashMap<>();
        }

        //net value override params
        for (Map.Entry<String, String> entry : params.entrySet()) {
            combine.put(entry.getKey(), entry.getValue());
        }

        StringBuilder sb = new StringBuilder(path);
        sb.append("?");

        // Keys come out in HashMap order, so parameter order may change. params is non-empty here,
        // so a trailing '&' always exists for the delete below.
        for (String key : combine.keySet()) {

            sb.append(key);
            sb.append("=");

            //确保value非null
            String value = "";

            if (combine.get(key) != null) {
                value = combine.get(key);
            }

            sb.append(value);
            sb.append("&");
        }

        //delete last &;
        sb.deleteCharAt(sb.length() - 1);

        String newUrl = sb.toString();

        // If the rebuilt URL fails PhoneNumberUtil.isValidUrl, the original URL is returned
        // without the merged parameters.
        if (!PhoneNumberUtil.isValidUrl(newUrl)) {
            return url;
        }

        return newUrl;
    }
}
