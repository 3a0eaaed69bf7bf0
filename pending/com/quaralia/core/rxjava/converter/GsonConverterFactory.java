package com.quaralia.core.rxjava.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import f.f_2;
import f.s;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.ab;
import okhttp3.ad;

/**
 * 将jsonObject转为相应实体类
 */
public class GsonConverterFactory extends f_2.a_2 {
    private final Gson gson;

    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * Rejects a null Gson here with "gson == null", not on the first conversion.
     */
    public GsonConverterFactory(Gson gson) {
        Objects.requireNonNull(gson, "gson == null");
        this.gson = gson;
    }

    /**
     * No type is refused. Gson's adapter is looked up once per type, and the returned converter
     * reuses it for every body.
     */
    @Override
    public f_2<ad, ?> a(Type type,
                                                         Annotation[] annotations,
                                                         s retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    /**
     * Same for outgoing values, which the request converter writes as UTF-8 JSON with the adapter
     * found here.
     */
    @Override
    public f_2<?, ab> a(Type type,
                                                            Annotation[] parameterAnnotations,
                                                            Annotation[] methodAnnotations,
                                                            s retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
