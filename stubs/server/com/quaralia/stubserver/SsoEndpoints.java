package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in for the single sign-on server's token service (not the real one), in the forms the sso classes call:
 * password login (mobilelogin/login form fields, the SOA "frame" JSON under "params"), token refresh, logout and
 * one-time codes. It shares users, tokens and the SM2 key with {@link LoginEndpoints}; a password arrives as sent
 * by the app: plain, as a hex digest of the plain text, or SM2-encrypted with the store's public key.
 * {@link #user} is the check the other parts' endpoints use; {@link #expired} is their refusal (HTTP 403). A token and its
 * refresh are refused once the session's lifetime is over ({@link LoginEndpoints#tokenLife}); a login of the user from
 * another device ends the user's sessions elsewhere, whose tokens are then answered HTTP 417 on every path ({@link #kickedOut}).
 */
public final class SsoEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SsoEndpoints() {
    }

    public static void register(StubServer s) {
        StubServer.Endpoint login = req -> signedIn(s, req, login(s, req, req.field("username").isEmpty() ? req.field("loginid") : req.field("username")));
        s.on("mobilelogin/login", login);
        s.on("mobilelogin/applogin", login);
        s.on("mobileappclient/mobilelogin", login);
        StubServer.Endpoint refresh = req -> refresh(s, req);
        s.on("refreshtoken", refresh);
        s.on("mobileappclient/mobilerefreshlogin", refresh);
        StubServer.Endpoint logout = req -> logout(s, req);
        s.on("mobilelogin/logout", logout);
        s.on("applogout", logout);
        s.on("mobilelogout", logout);
        StubServer.Endpoint oneTime = req -> oneTimePassword(s, req);
        s.on("getOneTimePassword", oneTime);
        s.on("mobileonetimepassword", oneTime);
    }

    /** The user the request's bearer token (or its "access_token" field) belongs to, or null. */
    public static JsonObject user(StubServer s, StubServer.Request req) {
        JsonObject user = LoginEndpoints.userOf(s, req);
        JsonObject t = user == null ? s.store.object("tokens").getAsJsonObject(req.field("access_token")) : null;
        if (t != null && t.get("expires").getAsLong() >= System.currentTimeMillis()) {
            user = userBy(s, "loginid", t.get("loginid").getAsString());
        }
        return user;
    }

    /** The answer to a request whose access token is unknown, revoked or expired: HTTP 403, as the app's token handler reads it. */
    public static Object expired() {
        return new StubServer.Http(403, StubServer.fail(403, "登录已失效"));
    }

    /** The answer to a request whose token ended when its user signed in on another device (HTTP 417, kicked out), or null. */
    public static Object kickedOut(StubServer s, StubServer.Request req) {
        if (req.token().isEmpty() || !s.store.object("kicked").has(req.token())) return null;
        return new StubServer.Http(417, StubServer.fail(417, "您的账号已在其他设备登录"));
    }

    /** A login's answer: its token is the device's (the request's "deviceinfo"), the user's tokens on other devices end. */
    static Object signedIn(StubServer s, StubServer.Request req, Object answer) {
        JsonObject custom = answer instanceof JsonObject ? ((JsonObject) answer).getAsJsonObject("custom") : null;
        String device = LoginEndpoints.str(LoginEndpoints.deviceInfo(req.json()), "deviceid");
        if (custom == null || !custom.has("access_token") || device.isEmpty()) return answer;
        String loginid = custom.get("loginid").getAsString();
        JsonObject tokens = s.store.object("tokens");
        tokens.getAsJsonObject(custom.get("access_token").getAsString()).addProperty("deviceid", device);
        tokens.entrySet().removeIf(e -> {
            JsonObject t = e.getValue().getAsJsonObject();
            String on = LoginEndpoints.str(t, "deviceid");
            boolean elsewhere = loginid.equals(LoginEndpoints.str(t, "loginid")) && !on.isEmpty() && !device.equals(on);
            if (elsewhere) {
                s.store.object("kicked").add(e.getKey(), t);
                StubServer.log("sso: " + loginid + " signed in on " + device + ", the session on " + on + " ended");
            }
            return elsewhere;
        });
        return answer;
    }

    /** A user of the store by a field's value (loginid, userguid, sequenceid, mobile), or null. */
    public static JsonObject userBy(StubServer s, String field, String value) {
        return LoginEndpoints.userBy(s, field, value);
    }

    static JsonObject find(JsonArray list, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }

    /** The user's fields without the password. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static Object login(StubServer s, StubServer.Request req, String loginId) {
        JsonObject user = LoginEndpoints.account(s, loginId);
        if (user == null || !passwordMatches(s, user.get("password").getAsString(), req.field("password"))) {
            return StubServer.fail(0, "用户名或密码错误");
        }
        if (LoginEndpoints.unknownDevice(user, req)) return StubServer.fail(1001, "新设备登录，请先验证身份");
        return StubServer.ok(issue(s, user));
    }

    /** A token pair as LoginEndpoints issues it, with the user's identity that the app keeps beside the token. */
    private static JsonObject issue(StubServer s, JsonObject user) {
        JsonObject custom = LoginEndpoints.issueToken(s, user);
        for (String key : new String[] {"userguid", "displayname", "ouguid", "ouname", "mobile", "photourl"}) {
            if (user.has(key)) custom.add(key, user.get(key));
        }
        return custom;
    }

    private static Object refresh(StubServer s, StubServer.Request req) {
        String refresh = req.field("refresh_token");
        for (java.util.Map.Entry<String, JsonElement> e : s.store.object("tokens").entrySet()) {
            JsonObject t = e.getValue().getAsJsonObject();
            if (!refresh.isEmpty() && refresh.equals(t.get("refresh_token").getAsString())) {
                s.store.object("tokens").remove(e.getKey());
                // a session past its lifetime has ended: its refresh is refused too
                if (t.get("refresh_expires").getAsLong() < System.currentTimeMillis()) break;
                JsonObject custom = issue(s, userBy(s, "loginid", t.get("loginid").getAsString()));
                if (t.has("deviceid")) s.store.object("tokens").getAsJsonObject(custom.get("access_token").getAsString()).add("deviceid", t.get("deviceid"));
                return StubServer.ok(custom);
            }
        }
        return new StubServer.Http(401, StubServer.fail(401, "refresh_token无效"));
    }

    private static Object logout(StubServer s, StubServer.Request req) {
        String token = req.field("access_token").isEmpty() ? req.token() : req.field("access_token");
        if (s.store.object("tokens").remove(token) == null) return new StubServer.Http(401, StubServer.fail(401, "access_token无效"));
        StubServer.log("sso: token revoked");
        return StubServer.ok(new JsonObject());
    }

    private static Object oneTimePassword(StubServer s, StubServer.Request req) {
        JsonObject user = user(s, req);
        if (user == null) return expired();
        String code = String.format(Locale.ROOT, "%08d", RANDOM.nextInt(100_000_000));
        JsonObject entry = new JsonObject();
        entry.addProperty("loginid", user.get("loginid").getAsString());
        entry.addProperty("expires", System.currentTimeMillis() + 300_000);
        s.store.object("onetimecodes").add(code, entry);
        StubServer.log("sso: one-time code " + code + " for " + user.get("loginid").getAsString());
        JsonObject custom = new JsonObject();
        custom.addProperty("onetimepassword", code);
        custom.addProperty("expires_in", 300);
        return StubServer.ok(custom);
    }

    /** Whether the password the app sent stands for the stored one: plain, a hex digest of it, or SM2 cipher text. */
    public static boolean passwordMatches(StubServer s, String stored, String sent) {
        if (sent == null || sent.isEmpty()) return false;
        if (stored.equals(LoginEndpoints.Sm2.plain(s, sent))) return true;
        for (String algorithm : new String[] {"MD5", "SHA-1", "SHA-256", "SM3"}) {
            if (digest(algorithm, stored).equalsIgnoreCase(sent)) return true;
        }
        return false;
    }

    static String digest(String algorithm, String text) {
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        if (algorithm.equals("SM3")) {
            SM3Digest sm3 = new SM3Digest();
            sm3.update(in, 0, in.length);
            byte[] out = new byte[sm3.getDigestSize()];
            sm3.doFinal(out, 0);
            return Hex.toHexString(out);
        }
        try {
            return Hex.toHexString(MessageDigest.getInstance(algorithm).digest(in));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
