package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Stand-in for the start path's endpoints of the REST backend (not the real server): the app's start
 * parameters and launch pictures by app key (system/appstartparams), the bottom tab list (system/tablist), the
 * launch picture files, the home advert picture (szystPolicy/getAppPicture), the unread count of the portal
 * (tyxx/countPortalMessage), the launcher shortcuts (szapplication/getDesktopQuickConfigList), the hot-start and
 * device reports (mobilelogin/apphotstart, checkuser, checkmobileversion), the download-channel tag and the
 * plain pages the start params point at. Data: store/start.json. A tab-list outage for trying the app's failure
 * page: store "startTablistOutage" (or -Dstub.tablistOutage=N) refuses the next N tab-list requests.
 */
final class StartEndpoints {
    private StartEndpoints() {
    }

    static void register(StubServer s) {
        StubServer.Store store = s.store;
        Integer outage = Integer.getInteger("stub.tablistOutage");
        if (outage != null) store.data.addProperty("startTablistOutage", outage);
        s.on("system/appstartparams", req -> {
            JsonObject params = sealed(s, req);
            return startParams(s, str(params, "appguid"));
        });
        s.on("system/tablist", req -> tabList(s, req.headers.getOrDefault("languagetype", "")));
        s.on("start/launchpic", req -> picture(s, req.params.getOrDefault("filename", "")));
        s.on("szystPolicy/getAppPicture", req -> advert(s));
        s.on("tyxx/countPortalMessage", req -> unreadCount(s, req));
        s.on("szapplication/getDesktopQuickConfigList", req -> shortcuts(s, req.field("appguid")));
        s.on("mobilelogin/apphotstart", req -> hotStart(s, req));
        s.on("checkuser", req -> checkUser(s, req));
        s.on("checkmobileversion", req -> checkMobileVersion(s, req.field("version")));
        s.on("error/uploadappdownloadtag", req -> downloadTag(s, req));
        for (String name : store.object("startPages").keySet()) {
            s.on("start/pages/" + name, req -> page(s, name));
        }
    }

    /** The request's "params", which the app sends SM2-encrypted to this endpoint (plain JSON is read as it is). */
    static JsonObject sealed(StubServer s, StubServer.Request req) {
        try {
            JsonElement e = com.google.gson.JsonParser.parseString(LoginEndpoints.Sm2.plain(s, req.params.getOrDefault("params", req.body)));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** The start params of an app key: its launch pictures (festival ones only while running), params and switches. */
    static Object startParams(StubServer s, String appguid) {
        JsonObject app = s.store.object("startApps").getAsJsonObject(appguid);
        if (app == null) return StubServer.fail(0, "应用标识无效：" + appguid);
        JsonObject custom = new JsonObject();
        JsonObject launch = app.getAsJsonObject("launchpic").deepCopy();
        JsonArray running = new JsonArray();
        long now = System.currentTimeMillis();
        if (launch.has("fes")) {
            for (JsonElement e : launch.getAsJsonArray("fes")) {
                if (e.getAsJsonObject().get("enddate").getAsLong() > now) running.add(e);
            }
            launch.add("fes", running);
        }
        custom.add("launchpic", launch);
        custom.add("params", app.getAsJsonObject("params").deepCopy());
        // the server's SM2 public key (store "sm2"), with which the app encrypts passwords
        if (s.store.data.has("sm2")) custom.getAsJsonObject("params").addProperty("sm2-public-key", str(s.store.object("sm2"), "public"));
        custom.addProperty("hasface", str(app, "hasface"));
        custom.addProperty("hassms", str(app, "hassms"));
        return StubServer.ok(custom);
    }

    /** The enabled tabs in their order, named in the request's language where the store has it; refused while an outage is set. */
    static Object tabList(StubServer s, String language) {
        JsonElement outage = s.store.data.get("startTablistOutage");
        if (outage != null && outage.getAsInt() > 0) {
            s.store.data.addProperty("startTablistOutage", outage.getAsInt() - 1);
            return new StubServer.Http(503, StubServer.fail(503, "服务暂不可用"));
        }
        List<JsonObject> tabs = new ArrayList<>();
        for (JsonElement e : s.store.array("startTabs")) {
            if (!"0".equals(str(e.getAsJsonObject(), "enabled"))) tabs.add(e.getAsJsonObject());
        }
        tabs.sort(Comparator.comparingInt(t -> t.get("ordernum").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject t : tabs) {
            JsonObject tab = t.deepCopy();
            tab.remove("enabled");
            JsonObject names = (JsonObject) tab.remove("names");
            if (names != null && names.has(language)) tab.add("name", names.get(language));
            list.add(tab);
        }
        JsonObject custom = new JsonObject();
        custom.add("tablist", list);
        return StubServer.ok(custom);
    }

    /** A launch picture of the store drawn as a PNG: its colour and its text. */
    static Object picture(StubServer s, String filename) throws Exception {
        JsonObject pic = s.store.object("startPictures").getAsJsonObject(filename);
        if (pic == null) return new StubServer.Http(404, StubServer.fail(404, "no picture " + filename));
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(str(pic, "color")));
        g.fillRect(0, 0, 360, 640);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(str(pic, "text"), 40, 320);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubServer.Raw("image/png", out.toByteArray());
    }

    /** The home advert: the first one of the store that is on now, or status 0. */
    static Object advert(StubServer s) {
        long now = System.currentTimeMillis();
        for (JsonElement e : s.store.array("startAdverts")) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.get("startdate").getAsLong() <= now && now < ad.get("enddate").getAsLong()) {
                JsonObject custom = new JsonObject();
                custom.addProperty("status", 1);
                for (String f : new String[]{"name", "pictureurl", "weburl"}) custom.addProperty(f, str(ad, f));
                return StubServer.ok(custom);
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("status", 0);
        return StubServer.ok(none);
    }

    /** The unread messages of a user (by natureuserguid) of the requested type, or of all types when none has that id. */
    static Object unreadCount(StubServer s, StubServer.Request req) {
        JsonObject user = LoginEndpoints.userBy(s, "natureuserguid", req.field("userID"));
        if (user == null) return StubServer.fail(0, "用户不存在");
        String type = req.field("typeID"), status = req.field("status");
        boolean typeKnown = false;
        for (JsonElement t : s.store.array("messagetypes")) typeKnown |= type.equals(str(t.getAsJsonObject(), "typeid"));
        int count = 0;
        for (JsonElement e : s.store.array("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "touserguid").equals(str(user, "userguid")) && (!typeKnown || type.equals(str(m, "typeid")))
                    && (status.isEmpty() || status.equals(str(m, "status")))) count++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", String.valueOf(count));
        JsonObject custom = new JsonObject();
        custom.add("data", data);
        return StubServer.ok(custom);
    }

    /** The launcher shortcuts of an app (all apps' when none is named), in their order. */
    static Object shortcuts(StubServer s, String appguid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.store.array("startShortcuts")) {
            JsonObject c = e.getAsJsonObject();
            if (appguid.isEmpty() || appguid.equals(str(c, "appguid"))) list.add(c);
        }
        list.sort(Comparator.comparingInt(c -> c.get("ordernum").getAsInt()));
        JsonArray conf = new JsonArray();
        list.forEach(c -> conf.add(c.deepCopy()));
        JsonObject custom = new JsonObject();
        custom.add("conflist", conf);
        return StubServer.ok(custom);
    }

    /** A hot start: the device's report is kept (with the user when the token is valid) and the start counted. */
    static Object hotStart(StubServer s, StubServer.Request req) {
        JsonObject user = LoginEndpoints.userOf(s, req);
        String deviceid = req.field("deviceid");
        if (deviceid.isEmpty()) return StubServer.fail(0, "缺少设备标识");
        JsonObject starts = s.store.object("startReports");
        JsonObject report = starts.has(deviceid) ? starts.getAsJsonObject(deviceid) : new JsonObject();
        for (String f : new String[]{"devicemodel", "devicename", "manufacturer", "systemversion", "systemname", "appversion"}) {
            report.addProperty(f, req.field(f));
        }
        if (user != null) report.addProperty("loginid", str(user, "loginid"));
        report.addProperty("starts", (report.has("starts") ? report.get("starts").getAsInt() : 0) + 1);
        if ("1".equals(req.field("addloginlog"))) {
            report.addProperty("logins", (report.has("logins") ? report.get("logins").getAsInt() : 0) + 1);
        }
        report.addProperty("laststart", System.currentTimeMillis());
        starts.add(deviceid, report);
        return StubServer.ok(report.deepCopy());
    }

    /** The device check of a signed-in user: 1001 when the device is disabled for the user, else the platform version. */
    static Object checkUser(StubServer s, StubServer.Request req) {
        JsonObject user = LoginEndpoints.userOf(s, req);
        if (user == null) return SsoEndpoints.expired();
        JsonObject custom = new JsonObject();
        boolean disabled = s.store.array("startDisabledDevices").toString().contains("\"" + req.field("deviceid") + "\"");
        custom.addProperty("code", disabled ? 1001 : 1);
        custom.addProperty("desc", disabled ? "该设备已被禁用" : "");
        custom.addProperty("version", str(s.store.object("startPlatform"), "version"));
        return StubServer.ok(custom);
    }

    /** Whether the app's mobile version is still supported: refused below the store's lowest version. */
    static Object checkMobileVersion(StubServer s, String version) {
        String lowest = str(s.store.object("startPlatform"), "lowestmobileversion");
        if (compare(version, lowest) < 0) return StubServer.fail(0, "当前版本过低，请升级到 " + lowest + " 或以上");
        return StubServer.ok(new JsonObject());
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** A download-channel tag: counted per tag and app version (the answer: the counts). */
    static Object downloadTag(StubServer s, StubServer.Request req) {
        String tag = req.field("tag");
        if (tag.isEmpty()) return StubServer.fail(0, "缺少渠道标识");
        JsonObject tags = s.store.object("startChannelTags");
        String key = tag + "@" + req.field("appversion");
        tags.addProperty(key, (tags.has(key) ? tags.get(key).getAsInt() : 0) + 1);
        return StubServer.ok(tags.deepCopy());
    }

    static Object page(StubServer s, String name) {
        JsonObject page = s.store.object("startPages").getAsJsonObject(name);
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + str(page, "title")
                + "</title></head><body>" + str(page, "body") + "</body></html>";
        return new StubServer.Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
