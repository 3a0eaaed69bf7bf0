package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the user centre's endpoints of the REST backend (not the real server): the app update
 * check (update/checkappupdate, update/checkgrayupdate: the newest release of the store above the version sent,
 * gray releases only to the users they name) and the release's package (update/apk?file=NAME, its bytes made
 * from the store's release entry, MD5 given in the check) and feedback (kept with its user). Data:
 * store/usercentre.json. Every call but the plain update check (asked before a login) and the package download
 * needs a valid access token.
 */
final class UserCentreEndpoints {
    private UserCentreEndpoints() {
    }

    static void register(StubServer s) {
        s.on("update/checkappupdate", req -> newest(s, req, null, false));
        s.on("update/checkgrayupdate", req -> authed(s, req, u -> newest(s, req, u, true)));
        s.on("update/apk", req -> {
            JsonObject release = release(s, req.params.getOrDefault("file", ""));
            return release == null ? new StubServer.Http(404, StubServer.fail(404, "文件不存在"))
                    : new StubServer.Raw("application/vnd.android.package-archive", apk(release));
        });
        s.on("feedback", req -> authed(s, req, u -> {
            String content = req.field("content");
            if (content.isEmpty()) return StubServer.fail(0, "反馈内容不能为空");
            JsonObject kept = new JsonObject();
            kept.addProperty("loginid", u.get("loginid").getAsString());
            kept.addProperty("content", content);
            kept.addProperty("deviceinfo", req.field("deviceinfo"));
            kept.addProperty("time", System.currentTimeMillis());
            s.store.array("feedbacks").add(kept);
            StubServer.log("feedback from " + u.get("loginid").getAsString() + ": " + content);
            return StubServer.ok(new JsonObject());
        }));
    }

    interface Action {
        Object handle(JsonObject user);
    }

    private static Object authed(StubServer s, StubServer.Request req, Action action) throws Exception {
        JsonObject user = SsoEndpoints.user(s, req);
        return user == null ? SsoEndpoints.expired() : action.handle(user);
    }

    /** The newest release above the version sent (gray ones only for the users they name), or the sent version. */
    private static Object newest(StubServer s, StubServer.Request req, JsonObject user, boolean gray) {
        String sent = req.field("version");
        JsonObject best = null;
        for (JsonElement e : s.store.array("appReleases")) {
            JsonObject r = e.getAsJsonObject();
            boolean isGray = r.has("grayusers");
            if (isGray != gray) continue;
            if (isGray && !r.getAsJsonArray("grayusers").contains(user.get("loginid"))) continue;
            if (compare(r.get("version").getAsString(), sent) > 0
                    && (best == null || compare(r.get("version").getAsString(), best.get("version").getAsString()) > 0)) {
                best = r;
            }
        }
        JsonObject answer = new JsonObject();
        if (best == null) {
            answer.addProperty("version", sent);
            return StubServer.ok(answer);
        }
        answer.add("version", best.get("version"));
        answer.add("updatedesc", best.get("updatedesc"));
        answer.addProperty("isforce", best.has("isforce") ? best.get("isforce").getAsInt() : 0);
        answer.addProperty("downloadurl", s.baseUrl() + "rest/mobile/update/apk?file=" + best.get("file").getAsString());
        answer.addProperty("md5", md5(apk(best)));
        return StubServer.ok(answer);
    }

    private static JsonObject release(StubServer s, String file) {
        for (JsonElement e : s.store.array("appReleases")) {
            if (e.getAsJsonObject().get("file").getAsString().equals(file)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The package's bytes: a zip whose one entry names the release (what an installer would be handed). */
    static byte[] apk(JsonObject release) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("release.txt");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write((release.get("file").getAsString() + " " + release.get("version").getAsString()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                if (release.has("size")) {
                    // the package's code, stored at its size (the store gives it)
                    zip.setLevel(java.util.zip.Deflater.NO_COMPRESSION);
                    java.util.zip.ZipEntry code = new java.util.zip.ZipEntry("classes.dex");
                    code.setTime(0);
                    zip.putNextEntry(code);
                    zip.write(new byte[release.get("size").getAsInt()]);
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dotted versions compared part by part: "2.1.0" is above "2.0.9". */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
