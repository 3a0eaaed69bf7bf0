package com.quaralia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's REST backend (not the real server): a small HTTP server on 127.0.0.1 that answers the
 * paths the app calls, in the envelope the app's parsers read ({"status":{"code","text"},"custom":{...}}), from a
 * store loaded from the JSON files in stubs/server/store/. Each part of the app registers its endpoints in a file
 * of its own, a static {@code register(StubServer)} called from the constructor.
 *
 * <p>Start alone: {@code java ... com.quaralia.stubserver.StubServer}; the app's start command and the tests start
 * it in-process with {@link #shared()}.
 */
public final class StubServer {
    public static final int PORT = Integer.getInteger("stub.port", 8787);
    /** One endpoint: answers the request, usually with {@link #ok} or {@link #fail}. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** A request as the endpoints see it: path, headers, query and form fields, JSON body. */
    public static final class Request {
        public final String method, path, body;
        /** The body's bytes as sent (files of a multipart upload). */
        public final byte[] raw;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            raw = exchange.getRequestBody().readAllBytes();
            body = new String(raw, StandardCharsets.UTF_8);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(body);
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** The request's JSON: the form field "params" when there is one, else the body. */
        public JsonObject json() {
            String text = params.containsKey("params") ? params.get("params") : body;
            try {
                JsonElement e = JsonParser.parseString(text);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException notJson) {
                return new JsonObject();
            }
        }

        /** A field of the JSON, or of the form or query, or "" when absent. */
        public String field(String name) {
            JsonObject json = json();
            if (json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement v = json.get(name);
                return v.isJsonPrimitive() ? v.getAsString() : v.toString();
            }
            return params.getOrDefault(name, "");
        }

        /** The bearer token of the request, or "". */
        public String token() {
            String auth = headers.getOrDefault("authorization", "");
            return auth.startsWith("Bearer ") ? auth.substring(7) : auth;
        }
    }

    /** A raw answer (a page, a file): not wrapped in the envelope. */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** An answer with an HTTP status other than 200 (a refused token: 401), its body in the envelope. */
    public static final class Http {
        final int code;
        final Object body;

        public Http(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private static StubServer shared;

    public final Store store;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        // the endpoints of each part, one file a part
        LoginEndpoints.register(this);
        EjsEndpoints.register(this);
        SsoEndpoints.register(this);
        MessageEndpoints.register(this);
        ContactEndpoints.register(this);
        WorkbenchEndpoints.register(this);
        StartEndpoints.register(this);
        FrameworkEndpoints.register(this);
        CoreEndpoints.register(this);
        ElderoEndpoints.register(this);
        AppletEndpoints.register(this);
        UserCentreEndpoints.register(this);
        ImEndpoints.register(this);
    }

    /** The server of this JVM on {@link #PORT}, started on first use with the store from stubs/server/store (and the overlay -Dstub.store=DIR over it). */
    public static synchronized StubServer shared() {
        if (shared == null) {
            String overlay = System.getProperty("stub.store");
            File store = new File("stubs/server/store");
            shared = new StubServer(overlay == null ? Store.load(store) : Store.load(store, new File(overlay)));
            shared.start(PORT);
        }
        return shared;
    }

    /** Registers an endpoint for a path ending, e.g. "system/appstartparams". */
    public void on(String pathEnd, Endpoint endpoint) {
        endpoints.put(pathEnd, endpoint);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: port " + port, e);
        }
        http.createContext("/", this::serve);
        http.start();
        log("listening on " + baseUrl() + " with " + endpoints.size() + " endpoints");
    }

    public void stop() {
        http.stop(0);
    }

    /** The endpoint whose path ending is the longest that ends the request's path. */
    private Endpoint route(String path) {
        String best = null;
        for (String end : endpoints.keySet()) {
            if ((path.endsWith("/" + end) || path.equals(end)) && (best == null || end.length() > best.length())) best = end;
        }
        return best == null ? null : endpoints.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        int httpCode = 200;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = route(request.path);
            if (endpoint == null) {
                httpCode = 404;
                answer = fail(404, "no endpoint " + request.path);
            } else {
                synchronized (store) {
                    Object kicked = SsoEndpoints.kickedOut(this, request);
                    answer = kicked != null ? kicked : endpoint.handle(request);
                }
                if (answer instanceof Http) {
                    httpCode = ((Http) answer).code;
                    answer = ((Http) answer).body;
                }
            }
            log(request.method + " " + request.path + " -> " + (answer instanceof Raw ? "raw" : gson.toJson(answer)));
        } catch (Exception e) {
            httpCode = 500;
            answer = fail(500, String.valueOf(e));
            log("error " + e);
        }
        byte[] bytes;
        String type;
        if (answer instanceof Raw) {
            bytes = ((Raw) answer).bytes;
            type = ((Raw) answer).type;
        } else {
            bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            // a HEAD answer tells the length of what a GET would send (downloaders size their files by it)
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(httpCode, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The envelope of a success: status code 1 and the payload under "custom". */
    public static JsonObject ok(Object custom) {
        JsonObject status = new JsonObject();
        status.addProperty("code", 1);
        status.addProperty("text", "");
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        answer.add("custom", custom instanceof JsonElement ? (JsonElement) custom : new Gson().toJsonTree(custom));
        return answer;
    }

    /** The envelope of a refusal, with the app's code and message. */
    public static JsonObject fail(int code, String text) {
        JsonObject answer = ok(new JsonObject());
        answer.getAsJsonObject("status").addProperty("code", code);
        answer.getAsJsonObject("status").addProperty("text", text);
        return answer;
    }

    /** A placeholder picture: one solid rectangle in the colour given ("#RRGGBB"), as a PNG. */
    public static Raw picture(int width, int height, String color) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.decode(color));
        g.fillRect(0, 0, width, height);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return new Raw("image/png", png.toByteArray());
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    public static void main(String[] args) throws Exception {
        shared();
        Thread.currentThread().join();
    }

    /**
     * The store: the top-level entries of every JSON file in the store folder, merged; writes stay in memory. A later
     * folder (an overlay) is merged over the earlier: an object's entries one by one, any other value replaced.
     */
    public static final class Store {
        public final JsonObject data = new JsonObject();

        public static Store load(File... dirs) {
            Store store = new Store();
            for (File dir : dirs) {
                File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
                if (files == null) throw new IllegalStateException("no store at " + dir.getAbsolutePath());
                java.util.Arrays.sort(files);
                for (File file : files) {
                    try {
                        merge(store.data, JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject());
                    } catch (IOException e) {
                        throw new IllegalStateException(file.toString(), e);
                    }
                }
            }
            return store;
        }

        private static void merge(JsonObject into, JsonObject part) {
            part.entrySet().forEach(e -> {
                if (e.getValue().isJsonObject() && into.get(e.getKey()) instanceof JsonObject) merge(into.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
                else into.add(e.getKey(), e.getValue());
            });
        }

        public JsonObject object(String name) {
            if (!data.has(name)) data.add(name, new JsonObject());
            return data.getAsJsonObject(name);
        }

        public com.google.gson.JsonArray array(String name) {
            if (!data.has(name)) data.add(name, new com.google.gson.JsonArray());
            return data.getAsJsonArray(name);
        }
    }
}
