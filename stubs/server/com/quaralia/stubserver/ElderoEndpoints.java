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
 */
final class ElderoEndpoints {
    private ElderoEndpoints() {
    }

    static void register(StubServer s) {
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
