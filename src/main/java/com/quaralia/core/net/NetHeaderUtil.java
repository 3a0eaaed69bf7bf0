/*
 * The trust manager and the socket factory are each created once and cached behind synchronized
 * getters. The socket factory's TLS context reuses the cached trust manager, which comes from the
 * platform's default TrustManagerFactory over the system key store. getInterceptor looks up the
 * network and common-info providers on each request. It asks for extra interceptors for the
 * current security settings and for whether the host is the platform's, then runs them in order
 * through Step before the real chain. getNetworkInterceptor separately adds the session
 * Authorization to platform-host requests that have none.
 */
package com.quaralia.core.net;

import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.INetworkProvider;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * TLS defaults (the platform's trust store and host name check) and the interceptors that give a
 * plain OkHttp client the app's request headers.
 */
public class NetHeaderUtil {
    /**
     * Both caches start null and are filled on first use under the class lock.
     */
    private static X509TrustManager trustManager;
    private static SSLSocketFactory sslSocketFactory;

    public static synchronized X509TrustManager trustManager() {
        if (trustManager == null) {
            trustManager = createTrustManager();
        }
        return trustManager;
    }

    public static synchronized SSLSocketFactory sslSocketFactory() {
        if (sslSocketFactory == null) {
            sslSocketFactory = createSslSocketFactory();
        }
        return sslSocketFactory;
    }

    /**
     * Not cached; each call returns the platform's default verifier.
     */
    public static HostnameVerifier hostnameVerifier() {
        return createHostnameVerifier();
    }

    public static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed certificate
            // authorities.
            tmf.init((KeyStore) null);
            // The first X509TrustManager found is used; if there is none, the exception below is
            // caught and wrapped again as an IllegalStateException.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            throw new IllegalStateException("no X509TrustManager");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers, so no client certificate is offered; a null SecureRandom leaves the
            // default source.
            context.init(null, new TrustManager[]{trustManager()}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static HostnameVerifier createHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * Runs the network provider's extra interceptors (Authorization, client and user headers, ...)
     * for the session's security settings, as the REST clients get them; the Authorization only
     * on a request to the platform's host.
     */
    public static Interceptor getInterceptor() {
        return chain -> {
            // Looked up on every request, so a provider registered after the client was built
            // still takes effect.
            INetworkProvider provider = ServiceLocator.findService(INetworkProvider.class);
            ICommonInfoProvider info = ServiceLocator.findService(ICommonInfoProvider.class);
            List<Interceptor> list = provider == null || info == null ? null
                    : provider.provideExtraInterceptors(info.getSecurityParam(), isPlatformHost(chain.request()));
            // A missing provider or a null list leaves no extra interceptors, and the request goes
            // straight to the real chain.
            if (list == null) {
                list = Collections.emptyList();
            }
            // The first Step (index 0) starts the list with the unchanged request.
            return new Step(list, 0, chain, chain.request()).proceed(chain.request());
        };
    }

    /**
     * Gives a request to the platform's host the session's Authorization when it has none.
     */
    public static Interceptor getNetworkInterceptor() {
        return chain -> {
            Request request = chain.request();
            // An Authorization already on the request is kept, and hosts other than the platform's
            // never get one.
            if (request.header("Authorization") == null && isPlatformHost(request)) {
                String auth = AuthManager.getAuthorization();
                // An empty value means there is no session token, as getAuthorization returns ""
                // without one.
                if (auth != null && !auth.isEmpty()) {
                    request = request.newBuilder().header("Authorization", auth).build();
                }
            }
            return chain.proceed(request);
        };
    }

    /** Whether the request goes to the platform's host, the server the session's token is for. */
    private static boolean isPlatformHost(Request request) {
        ICommonInfoProvider info = ServiceLocator.findService(ICommonInfoProvider.class);
        // The platform host is taken from the URL the info provider returns as its access token.
        // String.valueOf turns null into "null", which HttpUrl.parse rejects, so a missing value
        // or one without an http or https scheme gives false.
        HttpUrl platform = info == null ? null : HttpUrl.parse(String.valueOf(info.getAccessToken()));
        // Only host names are compared; scheme and port are not.
        return platform != null && platform.host().equals(request.url().host());
    }

    /**
     * A chain that passes a request through a list of interceptors and then on to the real chain.
     */
    private static final class Step implements Interceptor.Chain {
        private final List<Interceptor> list;
        private final int index;
        private final Interceptor.Chain outer;
        private final Request request;

        Step(List<Interceptor> list, int index, Interceptor.Chain outer, Request request) {
            this.list = list;
            this.index = index;
            this.outer = outer;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            // With two interceptors, Step 0 calls list[0] with Step 1. When list[0] proceeds, Step
            // 1 calls list[1] with Step 2, and Step 2 hands the request on to the real chain. Each
            // interceptor may pass on a changed request.
            if (index < list.size()) {
                return list.get(index).intercept(new Step(list, index + 1, outer, request));
            }
            return outer.proceed(request);
        }

        /**
         * The connection, the call and the timeouts all come from the real chain.
         */
        @Override
        public Connection connection() {
            return outer.connection();
        }

        @Override
        public Call call() {
            return outer.call();
        }

        @Override
        public int connectTimeoutMillis() {
            return outer.connectTimeoutMillis();
        }

        @Override
        public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) {
            return outer.withConnectTimeout(timeout, unit);
        }

        @Override
        public int readTimeoutMillis() {
            return outer.readTimeoutMillis();
        }

        @Override
        public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) {
            return outer.withReadTimeout(timeout, unit);
        }

        @Override
        public int writeTimeoutMillis() {
            return outer.writeTimeoutMillis();
        }

        @Override
        public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) {
            return outer.withWriteTimeout(timeout, unit);
        }
    }
}
