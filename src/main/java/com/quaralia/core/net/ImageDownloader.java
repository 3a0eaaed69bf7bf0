/*
 * The OkHttp client is built the first time an image is fetched over the network, from the shared
 * client factory, and reused for later images. Each image is one blocking GET, and its body stream
 * is handed back to the loader, which reads and closes it.
 */
package com.quaralia.core.net;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quaralia.core.net.client.HttpClientHolder;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Universal-Image-Loader's network source over the app's OkHttp client settings, so images load
 * with the session's Authorization and the app's TLS settings.
 */
public class ImageDownloader extends BaseImageDownloader {
    private OkHttpClient client;

    public ImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        if (client == null) {
            // The base downloader keeps its timeouts in milliseconds and the factory takes
            // seconds: 5000 ms becomes 5, and anything under 1000 becomes 0.
            client = HttpClientHolder.getClientFactory()
                    .newClientBuilder(null, true, connectTimeout / 1000, readTimeout / 1000).build();
        }
        Response response = client.newCall(new Request.Builder().url(imageUri).build()).execute();
        if (!response.isSuccessful() || response.body() == null) {
            // Closed before throwing, because the caller never sees a failed response and could
            // not release its connection.
            response.close();
            throw new IOException("image request failed: " + response.code() + " " + imageUri);
        }
        return response.body().byteStream();
    }
}
