/*
 * Splits a URL's query string into an insertion-ordered map of decoded pairs, treating url=
 * specially so a nested URL with its own query stays whole. The scheme is replaced with http so
 * java.net.URL accepts any scheme; null, empty, scheme-less or unparsable input gives an empty
 * map.
 */
package com.quaralia.app.v820.util;

import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlParamParser {

    /**
     * 解析URL的参数
     *
     * @param url http://localhost:8080/next1?AAA=1&url=http://localhost:8080/next2?BBB=2
     * @return 返回 {url=http://localhost:8080/next2?BBB=2, AAA=1}
     */
    public static Map<String, Object> parseUrlParams(String url) {
        Map<String, Object> params = new LinkedHashMap<>();
        URL httpUrl = toHttpUrl(url);
        if (httpUrl == null) {
            return params;
        }
        try {
            String query = httpUrl.getQuery();
            if (query == null) {
                return params;
            }
            // Everything after the first url= is the nested value, including later & pairs, so
            // "a=1&url=x?b=2&c=3" gives url "x?b=2&c=3" and a=1; the trailing & left by the cut is
            // dropped by split.
            if (query.contains("url=")) {
                int index = query.indexOf("url=");
                params.put("url", URLDecoder.decode(query.substring(index + 4), "UTF-8"));
                query = query.substring(0, index);
            }
            if (query.length() > 0) {
                String[] queryParams = query.split("&");
                for (String queryParam : queryParams) {
                    int equalIndex = queryParam.indexOf("=");
                    // Skips "a", "=1" and "a=": pairs with no name or an empty value; a repeated
                    // name keeps its first position but takes the later value.
                    if (equalIndex <= 0 || equalIndex >= queryParam.length() - 1) {
                        continue;
                    }
                    String name = URLDecoder.decode(queryParam.substring(0, equalIndex), "UTF-8");
                    String value = URLDecoder.decode(queryParam.substring(equalIndex + 1), "UTF-8");
                    params.put(name, value);
                }
            }
        } catch (Exception e) {
            // A decoding failure stops parsing, and the pairs collected so far are still returned.
            e.printStackTrace();
        }
        return params;
    }

    private static URL toHttpUrl(String url) {
        if (url != null && url.length() != 0) {
            if (url.contains("://")) {
                try {
                    return new URL("http" + url.substring(url.indexOf("://")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
