package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the framework core's endpoints of the REST backend (not the real server):
 * daily-record upload (point/uploadpoint: the SM3 request signature checked, a replayed notice id
 * refused, the records kept in "dailyrecords"), crash/log upload (error/uploaderror: kept in
 * "crashlogs") and the operation rate limit: more than "rateLimit".max uploads of one device in
 * "rateLimit".windowMs answer HTTP 429 with a verification that operationratelimit/validate clears
 * with the signed-in user's password. Data: store/core.json.
 */
public final class CoreEndpoints {
    private CoreEndpoints() {
    }

    public static void register(StubServer s) {
        s.on("point/uploadpoint", req -> uploadPoint(s, req));
        s.on("error/uploaderror", req -> uploadError(s, req));
        s.on("operationratelimit/validate", req -> validate(s, req));
    }

    /** The parts of a multipart/form-data body: name to text (a file part's text is its content). */
    static Map<String, String> parts(StubServer.Request req) {
        Map<String, String> parts = new LinkedHashMap<>();
        String type = req.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        for (String chunk : req.body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = chunk.indexOf("\r\n\r\n");
            if (end < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(chunk.substring(0, end));
            if (!m.find()) continue;
            String value = chunk.substring(end + 4);
            parts.put(m.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(chunk.substring(0, end));
            if (f.find()) parts.put(m.group(1) + ".filename", f.group(1));
        }
        return parts;
    }

    private static JsonObject params(Map<String, String> parts) {
        try {
            return JsonParser.parseString(parts.getOrDefault("params", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static String sm3(String text) {
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        org.bouncycastle.crypto.digests.SM3Digest d = new org.bouncycastle.crypto.digests.SM3Digest();
        d.update(in, 0, in.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return org.bouncycastle.util.encoders.Hex.toHexString(out);
    }

    private static Object uploadPoint(StubServer s, StubServer.Request req) {
        Map<String, String> parts = parts(req);
        JsonObject params = params(parts);
        String id = str(params, "replaynoticeid"), time = str(params, "reqtime"), file = parts.get("file");
        if (id.isEmpty() || file == null) return StubServer.fail(0, "缺少参数");
        int size = file.getBytes(StandardCharsets.UTF_8).length;
        if (!sm3(id + ";" + time + ";" + size).equals(str(params, "reqsign"))) return StubServer.fail(0, "签名错误");
        JsonArray seen = s.store.array("replaynoticeids");
        for (JsonElement e : seen) {
            if (e.getAsString().equals(id)) return StubServer.fail(0, "重复请求");
        }
        Object limited = limit(s, req, "uploadpoint");
        if (limited != null) return limited;
        seen.add(id);
        JsonObject record = new JsonObject();
        record.addProperty("file", parts.getOrDefault("file.filename", ""));
        record.addProperty("time", time);
        try {
            record.add("records", JsonParser.parseString(file));
        } catch (RuntimeException notJson) {
            record.addProperty("records", file);
        }
        s.store.array("dailyrecords").add(record);
        StubServer.log("core: daily records " + record.get("file").getAsString() + " (" + size + " bytes) kept");
        return StubServer.ok(new JsonObject());
    }

    private static Object uploadError(StubServer s, StubServer.Request req) {
        Map<String, String> parts = parts(req);
        String file = parts.get("file");
        if (file == null || file.isEmpty()) return StubServer.fail(0, "缺少文件");
        JsonObject log = params(parts);
        log.addProperty("file", parts.getOrDefault("file.filename", ""));
        log.addProperty("content", file);
        s.store.array("crashlogs").add(log);
        StubServer.log("core: crash log " + log.get("file").getAsString() + " kept");
        return StubServer.ok("1");
    }

    /**
     * A rate-limit check for an operation of the request's device (header User-Token "deviceId", else
     * its address): null while within the limit, else the HTTP 429 answer with a verification to pass.
     */
    public static Object limit(StubServer s, StubServer.Request req, String operation) {
        JsonObject conf = s.store.object("rateLimit");
        long window = conf.has("windowMs") ? conf.get("windowMs").getAsLong() : 60_000;
        int max = conf.has("max") ? conf.get("max").getAsInt() : 20;
        String device = "";
        try {
            device = str(JsonParser.parseString(req.headers.getOrDefault("user-token", "{}")).getAsJsonObject(), "deviceId");
        } catch (RuntimeException ignored) {
        }
        String key = operation + "@" + device;
        JsonObject counters = s.store.object("rateCounters");
        long now = System.currentTimeMillis();
        JsonObject c = counters.has(key) ? counters.getAsJsonObject(key) : new JsonObject();
        if (!c.has("since") || now - c.get("since").getAsLong() > window) {
            c.addProperty("since", now);
            c.addProperty("count", 0);
        }
        if (c.has("cleared") && c.get("cleared").getAsBoolean()) {
            c.remove("cleared");
            c.addProperty("since", now);
            c.addProperty("count", 0);
        }
        int count = c.get("count").getAsInt() + 1;
        c.addProperty("count", count);
        counters.add(key, c);
        if (count <= max) return null;
        String uuid = StubServer.newId();
        JsonObject pending = new JsonObject();
        pending.addProperty("key", key);
        s.store.object("rateLimits").add(uuid, pending);
        JsonObject verification = new JsonObject();
        verification.addProperty("operationratelimituuid", uuid);
        verification.addProperty("mode", "password");
        verification.addProperty("httpstatuscode", 429);
        verification.addProperty("msgcontext", "操作过于频繁，请输入登录密码验证");
        JsonObject body = StubServer.fail(429, "操作过于频繁");
        body.addProperty("customverification", verification.toString());
        StubServer.log("core: rate limit " + key + " -> verification " + uuid);
        return new StubServer.Http(429, body);
    }

    private static Object validate(StubServer s, StubServer.Request req) {
        JsonObject user = SsoEndpoints.user(s, req);
        if (user == null) return SsoEndpoints.expired();
        String uuid = req.field("operationratelimituuid");
        JsonObject pending = s.store.object("rateLimits").getAsJsonObject(uuid);
        if (pending == null) return StubServer.fail(0, "验证已失效");
        if (!SsoEndpoints.passwordMatches(s, user.get("password").getAsString(), req.field("password"))) {
            return StubServer.fail(0, "密码错误");
        }
        s.store.object("rateLimits").remove(uuid);
        JsonObject c = s.store.object("rateCounters").getAsJsonObject(pending.get("key").getAsString());
        if (c != null) c.addProperty("cleared", true);
        StubServer.log("core: rate limit " + uuid + " cleared");
        return StubServer.ok(new JsonObject());
    }
}
