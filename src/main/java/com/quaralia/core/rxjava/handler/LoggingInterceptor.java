/*
 * OkHttp interceptor that turns each request and response into JSON log strings. When a call
 * counts as failed, it dispatches the log through PluginRouter to
 * dailyrecords.provider.localOperation. intercept makes a fresh instance per call, so the mutable
 * fields are per-request scratch state: headers and extras build up while the request log is
 * built, the response log is added to the same extras, and reportLog clears them. Timeouts,
 * refused connections and unknown hosts are rethrown without a report.
 */
package com.quaralia.core.rxjava.handler;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.quaralia.core.util.AppContext;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;
import okio.BufferedSource;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 请求日志捕获并上传
 */
public final class LoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private long startTime;
    /**
     * 1 for success, 0 for failure; passed to reportLog as "1" or "0", and only "0" is dispatched.
     */
    private int successFlag = 1;
    private String requestLog = "";
    private String responseLog = "";
    /**
     * Shared by both JSON builders, so the response log also holds the requestBody entry written
     * earlier.
     */
    private Map<String, Object> extras = new ConcurrentHashMap<>();
    private Map<String, String> requestHeaders = new ConcurrentHashMap<>();
    /**
     * Filled and cleared in reportLog; its JSON becomes the "log" value of the dispatched map.
     */
    private Map<String, String> logParams = new ConcurrentHashMap<>();
    private Gson gson = new Gson();
    private Observable tickObservable = Observable.just(1).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation());


    /**
     * 日志输出
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // A new instance per call keeps startTime, the flag and the maps from mixing between
        // concurrent requests through this interceptor.
        return new LoggingInterceptor().interceptOnce(chain);
    }

    private Response interceptOnce(Interceptor.Chain chain) throws IOException {
        startTime = System.currentTimeMillis();
        Request request = chain.request();

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        String requestUrl = request.url().toString();
        String method = request.method();

        if (hasRequestBody) {
            // Request body headers are only present when installed as a network interceptor. Force
            // them to be included (when available) so there values are known.
            if (requestBody.contentType() != null) {
                requestHeaders.put("Content-Type", String.valueOf(requestBody.contentType()));
            }
            if (requestBody.contentLength() != -1) {
                requestHeaders.put("Content-Length", String.valueOf(requestBody.contentLength()));
            }
        }

        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            // Body headers were already taken from the RequestBody above, so header copies are
            // skipped and cannot overwrite them.
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                requestHeaders.put(name, headers.value(i));
            }
        }

        // With no body, the requestBody entry is an empty string; an encoded body logs only the
        // method with a note.
        if (!hasRequestBody) {
            requestLog = buildRequestJson("");
        } else if (hasContentEncoding(request.headers())) {
            requestLog = buildRequestJson(method + " (encoded body omitted)");
        } else {
            Buffer buffer = new Buffer();
            // The body is copied into a local buffer for the log; the request passed on to the
            // chain is unchanged.
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            if (isPrintable(buffer)) {
                requestLog = buildRequestJson(buffer.readString(charset));
            } else {
                // For example, a 2048-byte binary upload logs as "POST (binary 2048-byte body
                // omitted)"; the length is -1 when unknown.
                requestLog = buildRequestJson(method + " (binary "
                        + requestBody.contentLength() + "-byte body omitted)");
            }
        }

        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            successFlag = 0;
            responseLog = buildResponseJson("HTTP FAILED: " + e.toString());
            // 网络错误时不上传日志
            if (e instanceof SocketTimeoutException || e instanceof ConnectException || e instanceof ConnectTimeoutException || e instanceof UnknownHostException) {
                throw e;
            } else {
                reportLog(requestUrl, requestLog, responseLog, String.valueOf(successFlag));
                throw e;
            }
        }

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        int code = response.code();

        if (!HttpHeaders.hasBody(response)) {
            // A status counts as success only if it is 200 or 1; for example, a bodiless 204 gives
            // successFlag 0 and is reported.
            successFlag = code == 200 || code == 1 ? 1 : 0;
            responseLog = buildResponseJson("");
        } else if (hasContentEncoding(response.headers())) {
            successFlag = code == 200 || code == 1 ? 1 : 0;
            responseLog = buildResponseJson("HTTP (encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE buffers the whole body without consuming it, so the caller
            // still reads the full response; the clone below reads a copy.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    successFlag = code == 200 || code == 1 ? 1 : 0;
                    responseLog = buildResponseJson("Couldn't decode the response body; charset is likely malformed.");
                    reportLog(requestUrl, requestLog, responseLog, String.valueOf(successFlag));
                    // Both early returns report first, so a response whose body cannot be decoded
                    // is still logged when it fails.
                    return response;
                }
            }
            if (!isPrintable(buffer)) {
                successFlag = code == 200 || code == 1 ? 1 : 0;
                responseLog = buildResponseJson("Couldn't decode the response body; charset is likely malformed.");
                reportLog(requestUrl, requestLog, responseLog, String.valueOf(successFlag));
                return response;
            }

            // contentLength is the declared length; -1, meaning unknown, also takes this branch
            // and logs the buffered text.
            if (contentLength != 0) {
                successFlag = code == 200 || code == 1 ? 1 : 0;
                String log = buffer.clone().readString(charset);
                responseLog = buildResponseJson(log);
            } else {
                successFlag = code == 200 || code == 1 ? 1 : 0;
                responseLog = buildResponseJson("");
            }
        }
        reportLog(requestUrl, requestLog, responseLog, String.valueOf(successFlag));
        return response;
    }

    /**
     * 如果请求失败，则上传日志
     */
    private void reportLog(String url, String requestLog, String responseLog, String result) {

        // Only failures are dispatched, and a URL ending in uploadpoint is skipped even when it
        // fails.
        if ((TextUtils.equals(result, "0")
                && !url.endsWith("uploadpoint"))) {
            logParams.put("url", url);
            logParams.put("requesttime", String.valueOf(startTime));
            // This is the time elapsed since startTime in milliseconds, while requesttime holds
            // the start timestamp.
            logParams.put("responsetime", String.valueOf(System.currentTimeMillis() - startTime));
            logParams.put("request", requestLog);
            logParams.put("response", responseLog);
            LogFacade.verbose(() -> "url:" + url + "request size:" + requestLog.length());
            logParams.put("belong", "0");
            logParams.put("successorfail", result);
            Map<String, String> map = new HashMap<>();
            map.put("method", "write");
            map.put("log", gson.toJson(logParams));
            map.put("type", "3");

            PluginRouter.getInstance().dispatch(AppContext.getApplication(),
                    "dailyrecords.provider.localOperation", map, null);
        }
        // The maps are cleared whether or not the log was dispatched.
        logParams.clear();
        extras.clear();
        requestHeaders.clear();
    }

    /**
     * Returns extras as JSON at this moment, with the request headers nested as a JSON string.
     */
    private String buildRequestJson(String requestJson) {
        extras.put("requestBody", requestJson);
        extras.put("header", gson.toJson(requestHeaders));

        return gson.toJson(extras);
    }

    private String buildResponseJson(String responseJson) {
        extras.put("response", responseJson);
        extras.put("header", gson.toJson(requestHeaders));

        return gson.toJson(extras);
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPrintable(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Samples at most 64 bytes and 16 code points; for example, a body starting with a NUL
            // byte counts as binary, while tabs and newlines pass as whitespace.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * "identity" counts as no encoding; gzip or any other value leaves the body out of the log.
     */
    private boolean hasContentEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !"identity".equalsIgnoreCase(contentEncoding);
    }
}
