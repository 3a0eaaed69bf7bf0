/*
 * Retrofit response converter that reads the whole body as text, checks its status.code field for
 * token failures, and then parses the same text with Gson. Status 403 throws TokenInvalidException
 * and 417 throws TokenKickedException out of convert, so the Rx retry handlers can match them. The
 * body is closed in every case.
 */
package com.quaralia.core.rxjava.converter;

import com.quaralia.core.rxjava.exception.TokenInvalidException;
import com.quaralia.core.rxjava.exception.TokenKickedException;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import retrofit2.Converter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 将responseBody转为jsonObject
 */
public class GsonResponseBodyConverter<T> implements Converter {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object convert(Object value) throws IOException {
        return readBody((ResponseBody) value);
    }

    public T readBody(ResponseBody value) throws IOException {
        // string() consumes the body, so the text is kept and re-encoded below for Gson rather
        // than read again.
        String result = value.string();
        try {
            // Stays 0 when the text is not a JSON object or has no status object (the resulting
            // exception is caught), so such bodies go straight to Gson.
            int code = 0;
            try {
                JSONObject statusObject = new JSONObject(result).optJSONObject("status");
                code = statusObject.optInt("code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The exceptions carry their own codes (TokenInvalidException uses 401), not the
            // status value that selected them.
            if (code == 403) {
                try {
                    throw new TokenInvalidException("token已失效");
                } catch (TokenInvalidException e) {
                    e.printStackTrace();
                    throw GsonResponseBodyConverter.<RuntimeException>rethrow(e);
                }
            } else if (code == 417) {
                try {
                    throw new TokenKickedException("token已被踢");
                } catch (TokenKickedException e) {
                    e.printStackTrace();
                    throw GsonResponseBodyConverter.<RuntimeException>rethrow(e);
                }
            }
            MediaType contentType = value.contentType();
            // A charset in the Content-Type header wins; otherwise UTF-8 is used both to encode
            // the text and to read it.
            Charset charset = contentType != null ? contentType.charset(UTF_8) : UTF_8;
            ByteArrayInputStream bais = new ByteArrayInputStream(result.getBytes(charset));
            InputStreamReader isr = new InputStreamReader(bais, charset);
            JsonReader jsonReader = gson.newJsonReader(isr);
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }

    }

    /** Passes the checked token exception on unchanged, so TokenErrorHandler can match its type. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable t) throws E {
        throw (E) t;
    }
}
