package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the work-platform endpoints of the REST backend (not the real server): portals, the
 * cards of a portal and their order, the apps of a card, quick start, app search (rate limited as the
 * core endpoints limit operations), the policy, news, activity and office-hall lists of the home
 * cards, and the plain pages the apps and banners open and the banners' pictures, all from store/workbench.json.
 */
final class WorkbenchEndpoints {

    private WorkbenchEndpoints() {
    }

    static void register(StubServer s) {
        StubServer.Store store = s.store;
        for (String name : store.object("workbenchPages").keySet()) {
            s.on("workbench/pages/" + name, req -> {
                JsonObject page = store.object("workbenchPages").getAsJsonObject(name);
                String html = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + page.get("title").getAsString()
                        + "</title></head><body>" + page.get("body").getAsString() + "</body></html>";
                return new StubServer.Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            });
        }
        for (String name : store.object("workbenchPictures").keySet()) {
            // the banners' pictures: each one solid colour of the store
            s.on("workbench/img/" + name, req -> StubServer.picture(750, 300, store.object("workbenchPictures").get(name).getAsString()));
        }
        s.on("system/getportal", req -> {
            JsonObject answer = new JsonObject();
            answer.add("portal", portals(store, "1".equals(req.field("defaultPortal"))));
            return StubServer.ok(answer);
        });
        s.on("system/getcardbyprotalguid", req -> StubServer.ok(cards(store, req.field("portalguid"))));
        s.on("appcenter/getmyapplicationfornative", req -> {
            JsonObject answer = new JsonObject();
            answer.add("list", cardApps(store, req.field("portalguid"), req.field("portalcardguid")));
            return StubServer.ok(answer);
        });
        s.on("system/appquickstart", req -> {
            JsonObject answer = new JsonObject();
            answer.add("quicklist", store.array("quicklist").deepCopy());
            return StubServer.ok(answer);
        });
        s.on("usercard/getcanoperatecard", req -> {
            JsonArray cards = portalCards(store, req.field("portalguid"));
            if (cards == null) return StubServer.fail(0, "门户不存在");
            JsonObject answer = new JsonObject();
            answer.add("cardlist", new JsonArray());
            answer.add("cardhidelist", new JsonArray());
            for (JsonElement e : cards) {
                JsonObject card = e.getAsJsonObject(), item = new JsonObject();
                item.addProperty("portalcardguid", card.get("rowguid").getAsString());
                item.addProperty("cardname", card.get("cardname").getAsString());
                item.addProperty("imgurl", card.has("imgurl") ? card.get("imgurl").getAsString() : "");
                answer.getAsJsonArray(shown(card) ? "cardlist" : "cardhidelist").add(item);
            }
            return StubServer.ok(answer);
        });
        s.on("usercard/ordermycard", req -> order(store, req.field("portalguid"), req.field("orderresult")));
        s.on("appcenter/getallapplicationforsearch", req -> {
            Object limited = CoreEndpoints.limit(s, req, "appsearch");
            return limited != null ? limited : StubServer.ok(searchApps(store, req));
        });
        s.on("appcenter/addmyapplication", req -> setAdded(store, req.field("applicationguid"), 1));
        s.on("appcenter/delmyapplication", req -> setAdded(store, req.field("applicationguid"), 0));
        s.on("szystPolicy/getIndexPolicyAndPublishList", req -> {
            JsonObject params = inner(req), answer = new JsonObject();
            JsonArray policies = store.array("policies"), news = store.array("news");
            answer.addProperty("code", 1);
            answer.add("policylist", first(policies, number(params, "policypagesize", policies.size())));
            answer.add("publishlist", first(news, number(params, "publishpagesize", news.size())));
            answer.addProperty("policytotalnum", String.valueOf(policies.size()));
            answer.addProperty("publishtotalnum", news.size());
            return StubServer.ok(answer);
        });
        s.on("szystPolicy/getAppActivity", req -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "1");
            answer.add("activitylist", store.array("activities").deepCopy());
            return StubServer.ok(answer);
        });
        s.on("szystappcontroller/getOfficehalllist", req -> {
            JsonObject params = inner(req), answer = new JsonObject();
            JsonArray halls = store.array("officehalls");
            int size = Math.max(1, number(params, "pageSize", halls.size())), page = Math.max(0, number(params, "pageNum", 0));
            answer.add("list", slice(halls, page * size, size));
            answer.addProperty("total", halls.size());
            return StubServer.ok(answer);
        });
    }

    /** The portal groups; the default asks for the first portal of the first group only. */
    private static JsonArray portals(StubServer.Store store, boolean defaultOnly) {
        JsonArray all = store.array("portals").deepCopy();
        if (!defaultOnly || all.size() == 0) return all;
        JsonObject group = all.get(0).getAsJsonObject();
        JsonArray children = group.getAsJsonArray("children");
        JsonArray first = new JsonArray();
        if (children.size() > 0) first.add(children.get(0));
        group.add("children", first);
        JsonArray answer = new JsonArray();
        answer.add(group);
        return answer;
    }

    private static JsonArray portalCards(StubServer.Store store, String portalGuid) {
        JsonObject all = store.object("portalCards");
        return all.has(portalGuid) ? all.getAsJsonArray(portalGuid) : null;
    }

    private static boolean shown(JsonObject card) {
        return !card.has("shown") || "1".equals(card.get("shown").getAsString());
    }

    /** The shown cards of a portal in their kept order, each with its apps; a portal gone says so. */
    private static JsonObject cards(StubServer.Store store, String portalGuid) {
        JsonObject answer = new JsonObject();
        JsonArray cards = portalCards(store, portalGuid);
        if (cards == null) {
            answer.addProperty("portalDel", "1");
            return answer;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject();
            if (!shown(card)) continue;
            JsonObject out = card.deepCopy();
            out.remove("shown");
            out.remove("appguids");
            if (card.has("appguids")) out.add("applicationlist", apps(store, card.getAsJsonArray("appguids")));
            list.add(out);
        }
        answer.add("cardlist", list);
        answer.addProperty("hasorderbtn", "1");
        answer.addProperty("portalDel", "0");
        return answer;
    }

    /** The apps of a card; no card (the app centre card) means the apps the user added. */
    private static JsonArray cardApps(StubServer.Store store, String portalGuid, String cardGuid) {
        if (cardGuid.isEmpty()) {
            JsonArray added = new JsonArray();
            for (JsonElement app : store.array("apps")) {
                if (app.getAsJsonObject().get("added").getAsInt() == 1) added.add(app.deepCopy());
            }
            return added;
        }
        JsonArray cards = portalCards(store, portalGuid);
        if (cards != null) {
            for (JsonElement e : cards) {
                JsonObject card = e.getAsJsonObject();
                if (cardGuid.equals(card.get("rowguid").getAsString()) && card.has("appguids")) {
                    return apps(store, card.getAsJsonArray("appguids"));
                }
            }
        }
        return new JsonArray();
    }

    private static JsonArray apps(StubServer.Store store, JsonArray guids) {
        JsonArray list = new JsonArray();
        for (JsonElement guid : guids) {
            JsonObject app = app(store, guid.getAsString());
            if (app != null) list.add(app.deepCopy());
        }
        return list;
    }

    static JsonObject app(StubServer.Store store, String guid) {
        for (JsonElement e : store.array("apps")) {
            if (guid.equals(e.getAsJsonObject().get("applicationguid").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Keeps a new card order: orderresult lists the shown cards' guids in order (comma separated);
     * every other card of the portal is hidden and keeps its place after them.
     */
    private static JsonObject order(StubServer.Store store, String portalGuid, String orderResult) {
        JsonArray cards = portalCards(store, portalGuid);
        if (cards == null) return StubServer.fail(0, "门户不存在");
        List<String> shown = new ArrayList<>();
        for (String guid : orderResult.split(",")) {
            if (!guid.trim().isEmpty()) shown.add(guid.trim());
        }
        JsonArray ordered = new JsonArray(), hidden = new JsonArray();
        for (String guid : shown) {
            JsonObject card = null;
            for (JsonElement e : cards) {
                if (guid.equals(e.getAsJsonObject().get("rowguid").getAsString())) card = e.getAsJsonObject();
            }
            if (card == null) return StubServer.fail(0, "卡片不存在：" + guid);
            card.addProperty("shown", "1");
            ordered.add(card);
        }
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject();
            if (!shown.contains(card.get("rowguid").getAsString())) {
                card.addProperty("shown", "0");
                hidden.add(card);
            }
        }
        ordered.addAll(hidden);
        store.object("portalCards").add(portalGuid, ordered);
        StubServer.log("card order of " + portalGuid + ": " + shown);
        return StubServer.ok(new JsonObject());
    }

    /** Apps whose name, class or description holds the keyword, one page of them. */
    private static JsonObject searchApps(StubServer.Store store, StubServer.Request req) {
        String keyword = req.field("keyword").trim().toLowerCase(Locale.ROOT);
        JsonArray hits = new JsonArray();
        for (JsonElement e : store.array("apps")) {
            JsonObject app = e.getAsJsonObject();
            for (String field : Arrays.asList("applicationname", "classifyname", "applicationdesc")) {
                if (app.has(field) && app.get(field).getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    hits.add(app.deepCopy());
                    break;
                }
            }
        }
        int size = Math.max(1, number(req.json(), "pagesize", 10)), index = Math.max(1, number(req.json(), "pageindex", 1));
        JsonObject answer = new JsonObject();
        answer.add("list", slice(hits, (index - 1) * size, size));
        answer.addProperty("total", hits.size());
        return answer;
    }

    private static JsonObject setAdded(StubServer.Store store, String guid, int added) {
        JsonObject app = app(store, guid);
        if (app == null) return StubServer.fail(0, "应用不存在");
        app.addProperty("added", added);
        return StubServer.ok(new JsonObject());
    }

    /** The "params" object of a JSON body such as {"token":..,"params":{..}}. */
    private static JsonObject inner(StubServer.Request req) {
        JsonObject json = req.json();
        return json.has("params") && json.get("params").isJsonObject() ? json.getAsJsonObject("params") : json;
    }

    private static int number(JsonObject json, String name, int fallback) {
        try {
            return json.has(name) ? json.get(name).getAsInt() : fallback;
        } catch (RuntimeException notNumber) {
            return fallback;
        }
    }

    private static JsonArray first(JsonArray list, int count) {
        return slice(list, 0, count);
    }

    private static JsonArray slice(JsonArray list, int from, int count) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < list.size() && i < from + count; i++) page.add(list.get(i).deepCopy());
        return page;
    }
}
