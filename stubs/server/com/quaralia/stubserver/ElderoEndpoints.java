package com.quaralia.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the provincial JMAS gateway (not the real one) with the real-name verification the Eldero helpers
 * call: "khdzyjk/getrealNameAuthF" (name and ID number, each AES-encrypted with the site's key) and
 * "jisjkzy/jisapiInterface" (an MD5-signed request whose payload is AES-encrypted with the app's secret). A person
 * is verified when a user of the store has that name and ID number. The gateway answers in its own JSON, not in
 * the app's envelope. Data: store/eldero.json (sites, their keys and apps).
 *
 * <p>Also the JPaaS gateway the Eldero requests use: "jpaas/createsign.do" signs a request's fields for a known app
 * (MD5 of the sorted fields and the app's secret), "jpaas/gateway" (form) checks the signature and answers the
 * interface's data filtered by the request's "keyword", "jpaas/gateway.do" (multipart) checks it and keeps the files.
 * Data: "jpaasApps" (secret and interfaces of each app). Its "findCorUserByToken" interface answers the user of a
 * token, AES-encrypted with the app's "decryptKey".
 *
 * <p>And the JSSDK's legal-person login: "jssdk/frlogin" (account and password of a store user: a token is issued)
 * and "jssdk/getTicket" (a ticket for a live token).
 */
final class ElderoEndpoints {
    private ElderoEndpoints() {
    }

    static void register(StubServer s) {
        registerJpaas(s);
        registerJssdk(s);
        s.on("khdzyjk/getrealNameAuthF", req -> {
            String key = s.store.object("jmasSites").getAsJsonObject("khdzyjk").get("aeskey").getAsString();
            boolean known = person(s, decrypt(req.params.get("name"), key), decrypt(req.params.get("idcard"), key));
            return answer("code", known ? "200" : "500", known ? "认证成功" : "姓名与证件号码不一致");
        });
        s.on("jisjkzy/jisapiInterface", req -> {
            JsonObject apps = s.store.object("jmasSites").getAsJsonObject("jisjkzy").getAsJsonObject("apps");
            String mark = req.params.getOrDefault("appmark", ""), time = req.params.getOrDefault("time", "");
            String secret = apps.has(mark) ? apps.get(mark).getAsString() : null;
            if (secret == null || !SsoEndpoints.digest("MD5", mark + secret + time).equalsIgnoreCase(req.params.getOrDefault("sign", ""))) {
                return answer("retcode", "100002", "签名校验失败");
            }
            String plain = decrypt(req.params.get("params"), secret);
            JsonObject p = plain == null ? new JsonObject() : JsonParser.parseString(plain).getAsJsonObject();
            boolean known = p.has("name") && p.has("papersNumber") && person(s, p.get("name").getAsString(), p.get("papersNumber").getAsString());
            return answer("retcode", known ? "000000" : "100001", known ? "认证成功" : "姓名与证件号码不一致");
        });
    }

    private static JsonObject jpaasApp(StubServer s, String appId) {
        JsonObject apps = s.store.object("jpaasApps");
        return appId != null && apps.has(appId) ? apps.getAsJsonObject(appId) : null;
    }

    /** The signature of a request's fields (all but "sign"): MD5 of "k=v&..." sorted by name, then "&key=SECRET". */
    private static String jpaasSign(java.util.Map<String, String> fields, String secret) {
        StringBuilder text = new StringBuilder();
        new java.util.TreeMap<>(fields).forEach((k, v) -> {
            if (!k.equals("sign")) text.append(k).append('=').append(v).append('&');
        });
        return SsoEndpoints.digest("MD5", text + "key=" + secret).toUpperCase();
    }

    private static Object jpaasSigned(StubServer s, java.util.Map<String, String> fields) {
        JsonObject app = jpaasApp(s, fields.get("app_id"));
        if (app == null) return null;
        String sign = fields.getOrDefault("sign", "");
        return sign.equals(jpaasSign(fields, app.get("secret").getAsString())) ? app : null;
    }

    private static void registerJpaas(StubServer s) {
        s.on("jpaas/createsign.do", req -> {
            JsonObject app = jpaasApp(s, req.params.get("app_id")), o = new JsonObject(), data = new JsonObject();
            o.addProperty("success", app != null);
            o.addProperty("message", app != null ? "" : "应用不存在");
            if (app != null) {
                data.addProperty("sign", jpaasSign(req.params, app.get("secret").getAsString()));
                o.add("data", data);
            }
            return o;
        });
        s.on("jpaas/gateway", req -> {
            JsonObject app = (JsonObject) jpaasSigned(s, req.params), o = new JsonObject();
            String iface = req.params.getOrDefault("interface_id", "");
            if (app != null && iface.equals("findCorUserByToken")) {
                JsonObject biz = JsonParser.parseString(req.params.getOrDefault("biz_content", "{}")).getAsJsonObject();
                JsonObject given = JsonParser.parseString(biz.has("params") ? biz.get("params").getAsString() : "{}").getAsJsonObject();
                JsonObject user = tokenUser(s, given.has("token") ? given.get("token").getAsString() : "");
                JsonObject data = user == null ? answer("retcode", "100001", "token无效") : answer("retcode", "000000", "");
                if (user != null) data.addProperty("data", encrypt(SsoEndpoints.publicUser(user).toString(), app.get("decryptKey").getAsString()));
                o.addProperty("success", true);
                o.addProperty("data", data.toString());
                return o;
            }
            if (app == null || !app.getAsJsonObject("interfaces").has(iface)) {
                o.addProperty("success", false);
                o.addProperty("msg", app == null ? "网关验签失败" : "接口不存在");
                return o;
            }
            JsonObject biz = JsonParser.parseString(req.params.getOrDefault("biz_content", "{}")).getAsJsonObject();
            String keyword = biz.has("keyword") ? biz.get("keyword").getAsString() : "";
            com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement row : app.getAsJsonObject("interfaces").getAsJsonArray(iface)) {
                if (row.toString().contains(keyword)) rows.add(row);
            }
            o.addProperty("success", true);
            o.addProperty("msg", "");
            o.addProperty("data", rows.toString());
            return o;
        });
        s.on("jpaas/gateway.do", req -> {
            JsonObject kept = (JsonObject) EjsEndpoints.upload(s, req), o = new JsonObject();
            java.util.Map<String, String> fields = new java.util.HashMap<>();
            JsonObject custom = kept.getAsJsonObject("custom");
            if (custom.has("fields")) custom.getAsJsonObject("fields").entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().getAsString()));
            boolean signed = jpaasSigned(s, fields) != null;
            o.addProperty("code", signed && custom.has("files") ? "200" : "500");
            o.addProperty("msg", signed ? "" : "网关验签失败");
            o.addProperty("data", signed && custom.has("files") ? custom.get("files").toString() : "");
            return o;
        });
    }

    /** The user of a live token, or null. */
    private static JsonObject tokenUser(StubServer s, String token) {
        JsonObject t = s.store.object("tokens").getAsJsonObject(token);
        return t == null || t.get("expires").getAsLong() < System.currentTimeMillis() ? null : SsoEndpoints.userBy(s, "loginid", t.get("loginid").getAsString());
    }

    private static void registerJssdk(StubServer s) {
        s.on("jssdk/frlogin", req -> {
            JsonObject user = SsoEndpoints.userBy(s, "loginid", req.params.getOrDefault("loginname", ""));
            if (user == null || !SsoEndpoints.passwordMatches(s, user.get("password").getAsString(), req.params.get("password"))) {
                JsonObject o = answer("result", "false", "账号或密码错误");
                return o;
            }
            JsonObject info = SsoEndpoints.publicUser(user), o = answer("result", "true", "");
            info.addProperty("token", LoginEndpoints.issueToken(s, user).get("access_token").getAsString());
            o.add("ntbtUserInfo", info);
            return o;
        });
        s.on("jssdk/getTicket", req -> {
            JsonObject user = tokenUser(s, req.params.getOrDefault("token", ""));
            JsonObject o = answer("result", user != null ? "true" : "false", user != null ? "" : "token无效");
            if (user != null) {
                o.addProperty("ticket", StubServer.newId());
                o.addProperty("displayname", user.get("displayname").getAsString());
                o.addProperty("token", req.params.get("token"));
            }
            return o;
        });
    }

    private static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean person(StubServer s, String name, String idNumber) {
        JsonObject user = SsoEndpoints.userBy(s, "cardnum", idNumber);
        boolean known = user != null && user.get("displayname").getAsString().equals(name);
        StubServer.log("jmas: real-name check of " + name + (known ? " passed" : " failed"));
        return known;
    }

    private static JsonObject answer(String codeKey, String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty(codeKey, code);
        o.addProperty("msg", msg);
        return o;
    }

    /** The plain text of a field AES-encrypted (ECB, PKCS5) with the key fitted to 16 bytes, Base64; null when it is none. */
    private static String decrypt(String base64, String key) {
        if (base64 == null || base64.isEmpty()) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
