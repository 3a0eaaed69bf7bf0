/*
 * intercept reads the level once, so a setLevel during a call does not change how that call is
 * logged. At NONE the request passes through untouched. Otherwise the request line, its headers
 * and its body are logged before the call proceeds. The time spent in chain.proceed is measured,
 * and the response is logged with a buffered copy of its body and then returned unchanged for the
 * caller to read.
 */
package com.quaralia.core.net;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Logs each request and response to logcat (tag "OkHttp") at the chosen level: the request line
 * and status (BASIC), plus headers (HEADERS), plus bodies (BODY).
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "OkHttp";
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    public enum Level {NONE, BASIC, HEADERS, BODY}

    /**
     * Volatile because setLevel may run on a different thread from the calls being logged.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        // null is stored as NONE, so intercept never meets a null level.
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean bodies = level == Level.BODY;

        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (headers) {
            log(request.headers());
        }
        RequestBody requestBody = request.body();
        if (bodies && requestBody != null) {
            Buffer buffer = new Buffer();
            // The body is written into a separate buffer only to log it; the request sent onward
            // is the same object.
            requestBody.writeTo(buffer);
            Log.d(TAG, buffer.readString(charset(requestBody.contentType())));
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        // Nanoseconds to whole milliseconds, truncated: 2,700,000 ns logs as 2ms.
        long ms = (System.nanoTime() - start) / 1_000_000;
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + ms + "ms)");
        if (headers) {
            log(response.headers());
        }
        ResponseBody body = response.body();
        if (bodies && body != null) {
            BufferedSource source = body.source();
            // Loads the whole body into the source's buffer; logging reads a clone, so the bytes
            // stay there for whoever reads the response later.
            source.request(Long.MAX_VALUE);
            Log.d(TAG, source.getBuffer().clone().readString(charset(body.contentType())));
        }
        return response;
    }

    private static void log(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            Log.d(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }

    private static Charset charset(MediaType type) {
        // Uses the charset from Content-Type, and UTF-8 when the type or its charset parameter is
        // missing.
        return type == null ? UTF8 : type.charset(UTF8);
    }
}
