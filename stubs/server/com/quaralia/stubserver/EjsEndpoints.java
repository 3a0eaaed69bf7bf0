package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The web container's endpoints (stand-in): the pages it opens, page authentication
 * (system/signature), application detail, user auth codes, and file download and upload.
 * Data: store/ejs.json ("ejsPages", "ejsApps", "ejsFiles"); auth codes issued go to "ejsAuthCodes", forms pages
 * submit go to "ejsSubmits".
 */
public final class EjsEndpoints {
    private EjsEndpoints() {
    }

    public static void register(StubServer s) {
        JsonObject pages = s.store.object("ejsPages");
        for (String name : pages.keySet()) {
            s.on("ejs/pages/" + name, req -> page(s, name));
        }
        for (String name : s.store.object("ejsFiles").keySet()) {
            registerFile(s, name);
        }
        s.on("ejs/upload", req -> upload(s, req));
        s.on("ejs/submit", req -> submit(s, req));
        s.on("system/signature", req -> signature(s, req));
        s.on("appcenter/getapplicationdetail", req -> applicationDetail(s, req));
        s.on("frame/getUserAuthCode", req -> userAuthCode(s, req));
        s.on("common/getUserAuthCode", req -> userAuthCode(s, req));
    }

    /** A page of the store as plain HTML; its title is what the web view reports. */
    static Object page(StubServer s, String name) {
        JsonObject page = s.store.object("ejsPages").getAsJsonObject(name);
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + page.get("title").getAsString()
                + "</title></head><body>" + page.get("body").getAsString() + "</body></html>";
        return new StubServer.Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static void registerFile(StubServer s, String name) {
        s.on("ejs/files/" + name, req -> {
            JsonElement content = s.store.object("ejsFiles").get(name);
            return new StubServer.Raw("application/octet-stream", content.getAsString().getBytes(StandardCharsets.UTF_8));
        });
    }

    static JsonObject app(StubServer s, String key, String value) {
        for (JsonElement e : s.store.array("ejsApps")) {
            JsonObject app = e.getAsJsonObject();
            if (!value.isEmpty() && app.has(key) && value.equals(app.get(key).getAsString())) {
                return app;
            }
        }
        return null;
    }

    /**
     * A signature for the app key and the page's domain, only when the domain is one the app may
     * use: an SM2 signature (SM3withSM2, hex of the DER form) with the server's key ("sm2") over
     * access token, timestamp, app key, nonce and domain joined by "&".
     */
    static Object signature(StubServer s, StubServer.Request req) throws Exception {
        String appkey = req.field("appkey"), domain = req.field("domain");
        JsonObject app = app(s, "appkey", appkey);
        if (app == null) {
            return StubServer.fail(0, "应用不存在: " + appkey);
        }
        boolean allowed = false;
        for (JsonElement d : app.getAsJsonArray("domains")) {
            allowed |= d.getAsString().equals(domain);
        }
        if (!allowed) {
            return StubServer.fail(0, "域名未授权: " + domain);
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String noncestr = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String plain = req.token() + "&" + timestamp + "&" + appkey + "&" + noncestr + "&" + domain;
        JsonObject custom = new JsonObject();
        custom.addProperty("signature", sm2Sign(s.store.object("sm2").get("private").getAsString(), plain));
        custom.addProperty("noncestr", noncestr);
        custom.addProperty("timestamp", timestamp);
        return StubServer.ok(custom);
    }

    static Object applicationDetail(StubServer s, StubServer.Request req) {
        JsonObject app = app(s, "applicationguid", req.field("applicationguid"));
        if (app == null) {
            app = app(s, "appkey", req.field("appkey"));
        }
        if (app == null) {
            // an app of the application centre (the workbench's apps, with the user's "added")
            app = WorkbenchEndpoints.app(s.store, req.field("applicationguid"));
        }
        if (app == null) {
            return StubServer.fail(0, "应用不存在");
        }
        JsonObject detail = app.deepCopy();
        detail.remove("domains");
        return StubServer.ok(detail);
    }

    /** A one-time code for the logged-in user (by the bearer token) and the app (client_id). */
    static Object userAuthCode(StubServer s, StubServer.Request req) {
        JsonObject user = LoginEndpoints.userOf(s, req);
        if (user == null) {
            return StubServer.fail(401, "未登录");
        }
        String clientId = req.field("client_id");
        if (app(s, "appkey", clientId) == null) {
            return StubServer.fail(0, "应用不存在: " + clientId);
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        JsonObject issued = new JsonObject();
        issued.addProperty("client_id", clientId);
        issued.addProperty("loginid", user.get("loginid").getAsString());
        issued.addProperty("time", System.currentTimeMillis());
        s.store.object("ejsAuthCodes").add(code, issued);
        StubServer.log("auth code for " + clientId + ": " + code);
        JsonObject custom = new JsonObject();
        custom.addProperty("code", code);
        custom.addProperty("client_id", clientId);
        return StubServer.ok(custom);
    }

    /** A form a page posts: its fields are kept; the answer tells how many forms are kept. */
    static Object submit(StubServer s, StubServer.Request req) {
        if (req.params.isEmpty()) {
            return StubServer.fail(0, "表单为空");
        }
        JsonObject form = new JsonObject();
        req.params.forEach(form::addProperty);
        s.store.array("ejsSubmits").add(form);
        JsonObject custom = new JsonObject();
        custom.addProperty("count", s.store.array("ejsSubmits").size());
        return StubServer.ok(custom);
    }

    /** multipart/form-data: each file part is stored under its file name and can be downloaded. */
    static Object upload(StubServer s, StubServer.Request req) {
        String type = req.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return StubServer.fail(0, "不是文件上传");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        JsonArray files = new JsonArray();
        JsonObject fields = new JsonObject();
        for (String part : req.body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head), content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(headers, "name"), fileName = attr(headers, "filename");
            if (fileName == null) {
                fields.addProperty(name, content);
                continue;
            }
            fileName = java.net.URLDecoder.decode(fileName, StandardCharsets.UTF_8);
            s.store.object("ejsFiles").addProperty(fileName, content);
            registerFile(s, fileName);
            JsonObject file = new JsonObject();
            file.addProperty("name", name);
            file.addProperty("filename", fileName);
            file.addProperty("size", content.getBytes(StandardCharsets.UTF_8).length);
            file.addProperty("url", "ejs/files/" + fileName);
            files.add(file);
        }
        if (files.size() == 0) {
            return StubServer.fail(0, "没有文件");
        }
        JsonObject custom = new JsonObject();
        custom.add("files", files);
        custom.add("fields", fields);
        return StubServer.ok(custom);
    }

    private static String attr(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static String sm2Sign(String privateKeyHex, String text) throws Exception {
        org.bouncycastle.asn1.x9.X9ECParameters x9 = org.bouncycastle.asn1.gm.GMNamedCurves.getByName("sm2p256v1");
        org.bouncycastle.crypto.params.ECDomainParameters domain =
                new org.bouncycastle.crypto.params.ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN());
        org.bouncycastle.crypto.signers.SM2Signer signer = new org.bouncycastle.crypto.signers.SM2Signer();
        signer.init(true, new org.bouncycastle.crypto.params.ParametersWithRandom(
                new org.bouncycastle.crypto.params.ECPrivateKeyParameters(new java.math.BigInteger(privateKeyHex, 16), domain)));
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        signer.update(bytes, 0, bytes.length);
        return org.bouncycastle.util.encoders.Hex.toHexString(signer.generateSignature());
    }
}
