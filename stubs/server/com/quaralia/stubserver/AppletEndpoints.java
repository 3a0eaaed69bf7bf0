package com.quaralia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the applet (epth5) service of the REST backend (not the real server): the details of an
 * applet (mp/getmpdetail) and of an applet card (mp/getcardmpdetail) by app key, and the package download
 * (mp/downloadpackage): a zip built from the applet's files in store/applets.json with a plugin.json
 * written from its record (app id, version, start page, window). The detail reports the package's MD5,
 * or the MD5 the record was published with ("md5") when it has one; each package served is counted in the
 * record ("downloads").
 */
final class AppletEndpoints {
    private AppletEndpoints() {
    }

    static void register(StubServer s) {
        s.on("mp/getmpdetail", req -> detail(s, req, false));
        s.on("mp/getcardmpdetail", req -> detail(s, req, true));
        s.on("mp/publish", req -> publish(s, req.field("appid"), req.field("version")));
        s.on("mp/downloadpackage", req -> {
            JsonObject applet = applet(s, req.field("appid"));
            if (applet == null || !applet.get("version").getAsString().equals(req.field("version"))) {
                return new StubServer.Http(404, StubServer.fail(404, "安装包不存在"));
            }
            applet.addProperty("downloads", applet.has("downloads") ? applet.get("downloads").getAsInt() + 1 : 1);
            return new StubServer.Raw("application/zip", zip(applet));
        });
    }

    static JsonObject applet(StubServer s, String appid) {
        for (JsonElement e : s.store.array("applets")) {
            JsonObject applet = e.getAsJsonObject();
            if (applet.get("appid").getAsString().equals(appid)) return applet;
        }
        return null;
    }

    /** The applet's developer publishes VERSION in the store's console: the record and the version its pages show take it. */
    static Object publish(StubServer s, String appid, String version) {
        JsonObject applet = applet(s, appid), files = applet.getAsJsonObject("files");
        for (String name : files.keySet()) files.addProperty(name, files.get(name).getAsString().replace(applet.get("version").getAsString(), version));
        applet.addProperty("version", version);
        StubServer.log("applet " + appid + " " + version + " published");
        return StubServer.ok(new JsonObject());
    }

    static Object detail(StubServer s, StubServer.Request req, boolean card) throws Exception {
        JsonObject applet = applet(s, req.field("appkey"));
        if (applet == null || card != applet.has("cardguid")) {
            return StubServer.fail(1008, "小程序不存在或已下架");
        }
        String appid = applet.get("appid").getAsString(), version = applet.get("version").getAsString();
        JsonObject detail = new JsonObject();
        detail.addProperty(card ? "appkey" : "appid", appid);
        detail.addProperty("version", version);
        detail.addProperty("updatetype", applet.get("updatetype").getAsString());
        detail.addProperty("minih5type", card ? "card" : "app");
        detail.addProperty("downloadurl", "http://127.0.0.1:" + StubServer.PORT + "/rest/mobile/mp/downloadpackage?appid="
                + appid + "&version=" + version);
        detail.addProperty("md5", applet.has("md5") ? applet.get("md5").getAsString() : md5(zip(applet)));
        detail.add("params", applet.has("params") ? applet.get("params").deepCopy() : new JsonObject());
        if (card) {
            detail.addProperty("cardguid", applet.get("cardguid").getAsString());
            detail.addProperty("cardname", applet.get("name").getAsString());
        } else {
            for (String key : new String[]{"appguid", "name", "icon", "desc", "isv", "source"}) {
                if (applet.has(key)) detail.add(key, applet.get(key));
            }
        }
        return StubServer.ok(detail);
    }

    /** The package: plugin.json from the record, then the applet's files; fixed times, so the same record gives the same bytes. */
    static byte[] zip(JsonObject applet) throws Exception {
        JsonObject plugin = new JsonObject();
        plugin.addProperty("appId", applet.get("appid").getAsString());
        plugin.addProperty("moduleName", applet.get("name").getAsString());
        plugin.addProperty("version", applet.get("version").getAsString());
        plugin.addProperty("indexURL", applet.get("indexURL").getAsString());
        plugin.addProperty("keepInMemory", applet.has("keepInMemory") ? applet.get("keepInMemory").getAsString() : "dead");
        if (applet.has("window")) plugin.add("window", applet.get("window"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "plugin.json", plugin.toString());
            for (String name : applet.getAsJsonObject("files").keySet()) {
                put(zip, name, applet.getAsJsonObject("files").get(name).getAsString());
            }
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String content) throws Exception {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0L);
        zip.putNextEntry(entry);
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
