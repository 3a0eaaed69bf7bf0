/*
 * OkDownload first sets headers and the method through the builder, then calls execute. execute
 * freezes the request and runs one blocking OkHttp call. The same object then serves as the
 * Connected view of that response until release closes its body and clears both fields. Request
 * getters read the executed request, or a fresh build of the builder before execute. Response
 * getters return null or throw until execute has run.
 */
package com.quaralia.core.net;

import com.liulishuo.okdownload.core.connection.DownloadConnection;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkDownload's connection over an OkHttp client, so downloads go through the app's TLS settings
 * and interceptors.
 */
public class OkHttpDownloadConnection implements DownloadConnection, DownloadConnection.Connected {
    private final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Request request;
    private Response response;

    public OkHttpDownloadConnection(OkHttpClient client, String url) {
        this.client = client;
        this.requestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public boolean setRequestMethod(String method) {
        // OkHttp requires a body for POST and PUT and rejects one for GET, so only those two
        // methods get an empty body.
        requestBuilder.method(method, "POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)
                ? RequestBody.create(null, new byte[0]) : null);
        // Every method name is accepted.
        return true;
    }

    @Override
    public Connected execute() throws IOException {
        request = requestBuilder.build();
        response = client.newCall(request).execute();
        return this;
    }

    @Override
    public void release() {
        // Closing the body lets OkHttp reuse or free the connection; calling release again is
        // harmless since both fields are then null.
        if (response != null && response.body() != null) {
            response.body().close();
        }
        response = null;
        request = null;
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        // Before execute, each call builds a new request from the builder, so it reflects the
        // headers added so far.
        return (request != null ? request : requestBuilder.build()).headers().toMultimap();
    }

    @Override
    public String getRequestProperty(String key) {
        return (request != null ? request : requestBuilder.build()).header(key);
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            throw new IOException("Please invoke execute first!");
        }
        return response.code();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Throws both before execute and after release, when the response is null.
        ResponseBody body = response == null ? null : response.body();
        if (body == null) {
            throw new IOException("no body found on response!");
        }
        return body.byteStream();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public String getRedirectLocation() {
        // A prior response means OkHttp followed at least one redirect or retry. Only when the
        // final response succeeded is its URL reported; otherwise the result is null.
        Response prior = response == null ? null : response.priorResponse();
        return prior != null && response.isSuccessful() ? response.request().url().toString() : null;
    }
}
