package com.quaralia.core.rxjava.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import f.f_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.ab;
import okhttp3.v;

/**
 * 将请求参数转为json
 */
public class GsonRequestBodyConverter<T> implements f_2 {
    /**
     * Sent with every request body; it matches the UTF-8 writer used in writeBody.
     */
    private static final v JSON_MEDIA_TYPE = v.b("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object b(Object value) throws IOException {
        return writeBody((T) value);
    }

    public ab writeBody(T value) throws IOException {
        e.c_2 buffer = new e.c_2();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.d(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes pending characters from the OutputStreamWriter into
        // buffer before its bytes are taken.
        jsonWriter.close();
        return ab.a(JSON_MEDIA_TYPE, buffer.o());
    }
}
