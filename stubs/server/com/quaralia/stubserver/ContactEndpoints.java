package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the address-book server (not the real one): the *_v7/*_v8 contact endpoints the contact plugin
 * calls, over the store's departments ("ous", each with its parent), "dimensions" (views of the tree by their top
 * departments), the "users" (of sso), their second departments ("secondous"), star marks ("stars") and address
 * groups ("groups", personal ones per owner or public ones, with members in order). Lists are filtered by the
 * request and paged; writes change the store. Every call needs a valid access token.
 */
public final class ContactEndpoints {
    private ContactEndpoints() {
    }

    interface Action {
        Object handle(JsonObject user, StubServer.Request req);
    }

    private static void on(StubServer s, String path, Action action) {
        s.on(path, req -> {
            JsonObject user = SsoEndpoints.user(s, req);
            return user == null ? SsoEndpoints.expired() : action.handle(user, req);
        });
    }

    public static void register(StubServer s) {
        on(s, "address_getdimensionlist_v8", (u, req) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.store.array("dimensions")) {
                JsonObject d = e.getAsJsonObject(), item = new JsonObject();
                item.add("title", d.get("title"));
                item.add("dimensiongguid", d.get("dimensionguid"));
                item.add("oulists", ous(s, u, ou -> contains(d.getAsJsonArray("topous"), ou.get("ouguid").getAsString())));
                list.add(item);
            }
            return ok("dimensionslist", list);
        });
        on(s, "address_getouanduserlist_dimension_v8", (u, req) -> {
            String parent = req.field("parentouguid");
            JsonObject d = SsoEndpoints.find(s.store.array("dimensions"), "dimensionguid", req.field("dimensionguid"));
            if (d == null && parent.isEmpty()) return StubServer.fail(0, "维度不存在");
            JsonObject answer = new JsonObject();
            answer.add("oulists", parent.isEmpty()
                    ? ous(s, u, ou -> contains(d.getAsJsonArray("topous"), ou.get("ouguid").getAsString()))
                    : ous(s, u, ou -> parent.equals(ou.get("parentouguid").getAsString())));
            answer.add("userlist", users(s, user -> parent.equals(user.get("ouguid").getAsString())));
            return StubServer.ok(answer);
        });
        Action ouAndUsers = (u, req) -> {
            String ouguid = req.field("ouguid");
            JsonObject answer = new JsonObject();
            answer.add("oulist", ous(s, u, ou -> ouguid.equals(ou.get("parentouguid").getAsString())));
            answer.add("userlist", users(s, user -> ouguid.equals(user.get("ouguid").getAsString())));
            return StubServer.ok(answer);
        };
        on(s, "address_getoulistwithuser_v7", ouAndUsers);
        on(s, "address_getoulistwithuser_v8", ouAndUsers);
        on(s, "address_getalloulist_v7", (u, req) -> ok("oulist", ous(s, u, ou -> true)));
        on(s, "address_getallparentou_v7", (u, req) -> {
            JsonArray chain = new JsonArray();
            JsonObject ou = ou(s, req.field("ouguid"));
            if (ou == null) return StubServer.fail(0, "部门不存在");
            List<JsonObject> parents = new ArrayList<>();
            for (JsonObject p = ou(s, ou.get("parentouguid").getAsString()); p != null; p = ou(s, p.get("parentouguid").getAsString())) {
                parents.add(0, p);
            }
            parents.forEach(p -> chain.add(ouItem(s, u, p)));
            return ok("parentoulist", chain);
        });
        on(s, "address_getoudetail_v7", (u, req) -> {
            JsonObject ou = ou(s, req.field("ouguid"));
            return ou == null ? StubServer.fail(0, "部门不存在") : ok("ouinfo", ouItem(s, u, ou));
        });
        on(s, "address_getalluserlist_v7", (u, req) -> {
            String parent = req.field("parentouguid"), keyword = req.field("keyword");
            return pageOf(req, "userlist", users(s, user -> (parent.isEmpty() || parent.equals(user.get("ouguid").getAsString()))
                    && matches(user, keyword)));
        });
        on(s, "address_searchuserbycondition_v7", (u, req) -> {
            if (req.field("keyword").isEmpty()) return StubServer.fail(0, "请输入关键字");
            JsonObject answer = pageOf(req, "userlist", users(s, user -> matches(user, req.field("keyword"))));
            answer.getAsJsonObject("custom").add("usercount", answer.getAsJsonObject("custom").get("total"));
            return answer;
        });
        on(s, "address_searchouoruserbycondition_dimension_v8", (u, req) -> {
            String keyword = req.field("keyword");
            if (keyword.isEmpty()) return StubServer.fail(0, "请输入关键字");
            JsonObject answer = pageOf(req, "userlist", users(s, user -> matches(user, keyword)));
            answer.getAsJsonObject("custom").add("oulist", ous(s, u, ou -> ou.get("ouname").getAsString().contains(keyword)));
            answer.getAsJsonObject("custom").add("usercount", answer.getAsJsonObject("custom").get("total"));
            return answer;
        });
        on(s, "address_getuserinfolist_v7", (u, req) -> {
            List<String> guids = Arrays.asList(req.field("userguid").split(",")), seqs = Arrays.asList(req.field("sequenceid").split(","));
            return ok("infolist", users(s, user -> guids.contains(user.get("userguid").getAsString())
                    || seqs.contains(user.get("sequenceid").getAsString())));
        });
        Action detail = (u, req) -> {
            JsonObject user = req.field("userguid").isEmpty()
                    ? SsoEndpoints.userBy(s, "sequenceid", req.field("sequenceid"))
                    : SsoEndpoints.userBy(s, "userguid", req.field("userguid"));
            return user == null ? StubServer.fail(0, "人员不存在") : StubServer.ok(detail(s, u, user));
        };
        // v7 (the older detail page): the person's flat fields, whether a photo exists and the second departments ("secondoulist"), no v8 work or group blocks
        Action detail7 = (u, req) -> {
            JsonObject answer = (JsonObject) detail.handle(u, req), d = answer.getAsJsonObject("custom");
            if (d.has("workinfos")) {
                d.remove("workinfos");
                d.remove("grouplist");
                JsonArray second = new JsonArray();
                for (String ouguid : ouGuidsOf(s, SsoEndpoints.userBy(s, "userguid", d.get("userguid").getAsString()))) second.add(ouItem(s, u, ou(s, ouguid)));
                d.add("secondoulist", second);
                d.addProperty("photoexist", String.valueOf(d.has("photourl") && !d.get("photourl").getAsString().isEmpty()));
            }
            return answer;
        };
        on(s, "address_getuserdetail_v7", detail7);
        on(s, "address_getuserdetail_seqid_v7", detail7);
        on(s, "address_getuserdetail_dimension_v8", detail);
        Action self = (u, req) -> StubServer.ok(detail(s, u, u));
        on(s, "getuserinfo_guid_v7", self);
        on(s, "getuserinfo_guid_v8", self);
        on(s, "personalinfo_edit_v7", (u, req) -> {
            for (String key : req.json().keySet()) {
                if (!Arrays.asList("mobile", "email", "telephoneoffice", "telephonehome", "title", "sex", "shortmobile", "postaladdress", "remark").contains(key)) {
                    return StubServer.fail(0, "不可修改的字段：" + key);
                }
                u.add(key, req.json().get(key));
            }
            return StubServer.ok(new JsonObject());
        });
        Action password = (u, req) -> {
            if (req.json().has("oldpwd") && !SsoEndpoints.passwordMatches(s, u.get("password").getAsString(), req.field("oldpwd"))) {
                return StubServer.fail(0, "原密码错误");
            }
            String sent = req.field("newpwd");
            if (sent.isEmpty()) return StubServer.fail(0, "新密码不能为空");
            u.addProperty("password", LoginEndpoints.Sm2.plain(s, sent));
            StubServer.log("contact: password of " + u.get("loginid").getAsString() + " changed");
            return StubServer.ok(new JsonObject());
        };
        on(s, "personalphoto_edit_v7", (u, req) -> {
            try {
                return photo(s, u, req.field("piccontenttype"), java.util.Base64.getMimeDecoder().decode(req.field("piccontent")));
            } catch (IllegalArgumentException notBase64) {
                return StubServer.fail(0, "图片内容错误");
            }
        });
        on(s, "personalphoto_edit2_v7", (u, req) -> {
            byte[] file = multipartFile(req, "file");
            return file == null ? StubServer.fail(0, "未收到图片") : photo(s, u, multipartText(req, "piccontenttype"), file);
        });
        s.on("contact/photo", req -> {
            JsonObject p = s.store.object("photos").getAsJsonObject(req.params.getOrDefault("id", ""));
            return p == null ? new StubServer.Http(404, StubServer.fail(404, "图片不存在"))
                    : new StubServer.Raw(p.get("type").getAsString(), java.util.Base64.getDecoder().decode(p.get("data").getAsString()));
        });
        on(s, "personalpasswod_edit_v7", password);
        on(s, "personal_resetpassword_v8", password);
        on(s, "staruser_list_v8", (u, req) -> pageOf(req, "userlist", users(s, user -> star(s, u, user.get("userguid").getAsString()) != null)));
        on(s, "staruser_add_v8", (u, req) -> {
            String guid = req.field("objectguid");
            if (SsoEndpoints.userBy(s, "userguid", guid) == null) return StubServer.fail(0, "人员不存在");
            if (star(s, u, guid) == null) {
                JsonObject mark = new JsonObject();
                mark.add("userguid", u.get("userguid"));
                mark.addProperty("objectguid", guid);
                s.store.array("stars").add(mark);
            }
            return StubServer.ok(new JsonObject());
        });
        on(s, "staruser_delete_v8", (u, req) -> {
            JsonObject mark = star(s, u, req.field("objectguid"));
            if (mark == null) return StubServer.fail(0, "未标星");
            s.store.array("stars").remove(mark);
            return StubServer.ok(new JsonObject());
        });
        Action groups = (u, req) -> {
            JsonArray list = new JsonArray();
            groupsOf(s, u, req.field("type")).forEach(g -> list.add(groupItem(g)));
            return ok("grouplist", list);
        };
        on(s, "frame_myaddressgrouplist_v7", groups);
        on(s, "frame_myaddressgrouplist_v8", groups);
        on(s, "frame_myaddressgroup_order_v8", (u, req) -> {
            JsonArray order = req.json().has("grouporder") ? req.json().getAsJsonArray("grouporder") : new JsonArray();
            for (int i = 0; i < order.size(); i++) {
                JsonObject g = ownGroup(s, u, order.get(i).getAsJsonObject().get("groupguid").getAsString());
                if (g == null) return StubServer.fail(0, "分组不存在");
                g.addProperty("ordernumber", i + 1);
            }
            return StubServer.ok(new JsonObject());
        });
        on(s, "frame_myaddressgroup_add_v7", (u, req) -> {
            if (req.field("groupname").isEmpty()) return StubServer.fail(0, "分组名称不能为空");
            JsonObject g = new JsonObject();
            g.addProperty("groupguid", StubServer.newId());
            g.addProperty("groupname", req.field("groupname"));
            g.addProperty("type", req.field("type").equals("public") ? "public" : "personal");
            g.add("ownerguid", u.get("userguid"));
            g.addProperty("ordernumber", groupsOf(s, u, "").size() + 1);
            g.add("members", new JsonArray());
            s.store.array("groups").add(g);
            return ok("groupguid", g.get("groupguid"));
        });
        on(s, "frame_myaddressgroup_edit_v7", (u, req) -> {
            JsonObject g = ownGroup(s, u, req.field("groupguid"));
            if (g == null) return StubServer.fail(0, "分组不存在");
            g.addProperty("groupname", req.field("groupname"));
            return StubServer.ok(new JsonObject());
        });
        on(s, "frame_myaddressgroup_delete_v7", (u, req) -> {
            JsonObject g = ownGroup(s, u, req.field("groupguid"));
            if (g == null) return StubServer.fail(0, "分组不存在");
            s.store.array("groups").remove(g);
            return StubServer.ok(new JsonObject());
        });
        on(s, "frame_myaddressbooklist_v7", (u, req) -> {
            String keyword = req.field("keyword");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : groupsOf(s, u, req.field("type"))) {
                if (!req.field("groupguid").isEmpty() && !req.field("groupguid").equals(g.get("groupguid").getAsString())) continue;
                for (JsonElement m : g.getAsJsonArray("members")) {
                    JsonObject user = SsoEndpoints.userBy(s, "userguid", m.getAsString());
                    if (user == null || !matches(user, keyword)) continue;
                    JsonObject row = userItem(s, user);
                    row.add("objectguid", user.get("userguid"));
                    row.add("objectname", user.get("displayname"));
                    row.add("groupguid", g.get("groupguid"));
                    row.addProperty("ordernumber", String.valueOf(rows.size() + 1));
                    rows.add(row);
                }
            }
            JsonArray list = new JsonArray();
            rows.forEach(list::add);
            return pageOf(req, "userlist", list);
        });
        on(s, "frame_myaddressbook_add_v7", (u, req) -> {
            // several people at once come joined with ";" (the group page's add); the first refusal ends it
            Object answer = null;
            for (String guid : req.field("objectguid").split(";")) {
                answer = member(s, u, req.field("groupguid"), guid, true);
                if (((JsonObject) answer).getAsJsonObject("status").get("code").getAsInt() != 1) break;
            }
            return answer;
        });
        on(s, "frame_myaddressbook_delete_v7", (u, req) -> member(s, u, req.field("groupguid"), req.field("objectguid"), false));
        on(s, "address_editusergrouplist_v8", (u, req) -> {
            List<String> chosen = Arrays.asList(req.field("selectactivegroupguid").split(","));
            String guid = req.field("userguid");
            if (SsoEndpoints.userBy(s, "userguid", guid) == null) return StubServer.fail(0, "人员不存在");
            for (JsonObject g : groupsOf(s, u, "")) {
                JsonArray members = g.getAsJsonArray("members");
                boolean in = contains(members, guid), want = chosen.contains(g.get("groupguid").getAsString());
                if (want && !in) members.add(guid);
                if (!want && in) members.remove(new com.google.gson.JsonPrimitive(guid));
            }
            return StubServer.ok(new JsonObject());
        });
        Action secondOus = (u, req) -> {
            JsonArray list = new JsonArray();
            for (String ouguid : ouGuidsOf(s, u)) {
                JsonObject item = ouItem(s, u, ou(s, ouguid));
                item.addProperty("iscurrent", ouguid.equals(currentOu(u)) ? "1" : "0");
                item.addProperty("isdefault", ouguid.equals(u.has("defaultouguid") ? u.get("defaultouguid").getAsString() : u.get("ouguid").getAsString()) ? "1" : "0");
                list.add(item);
            }
            return ok("oulist", list);
        };
        on(s, "personal_getdetail_v7", (u, req) -> {
            // the signed-in user's own fields (flat), their departments in secondoulist
            JsonObject d = userItem(s, u);
            d.add("secondoulist", ((JsonObject) secondOus.handle(u, req)).getAsJsonObject("custom").get("oulist"));
            return StubServer.ok(d);
        });
        on(s, "user_getsecondoulist_v7", secondOus);
        on(s, "user_getsecondoulist_v8", secondOus);
        on(s, "user_getdefaultsecondoulist_v8", (u, req) -> {
            // the login setting's list: whether a default login department is set, and which one
            String chosen = u.has("defaultouguid") ? u.get("defaultouguid").getAsString() : "";
            JsonObject answer = (JsonObject) secondOus.handle(u, req);
            for (JsonElement e : answer.getAsJsonObject("custom").getAsJsonArray("oulist")) {
                JsonObject item = e.getAsJsonObject();
                item.addProperty("isdefaultlogin", item.get("ouguid").getAsString().equals(chosen) ? "1" : "0");
            }
            answer.getAsJsonObject("custom").addProperty("isopendefault", chosen.isEmpty() ? "0" : "1");
            return answer;
        });
        Action change = (u, req) -> {
            if (!ouGuidsOf(s, u).contains(req.field("ouguid"))) return StubServer.fail(0, "不是本人所在部门");
            u.addProperty("currentsecondou", req.field("ouguid"));
            return StubServer.ok(new JsonObject());
        };
        on(s, "user_changesecondou_v7", change);
        on(s, "user_changesecondou_v8", change);
        on(s, "user_updatedefaultsecondou_v8", (u, req) -> {
            if (req.field("defaultouguid").isEmpty()) {
                u.remove("defaultouguid");
                return StubServer.ok(new JsonObject());
            }
            if (!ouGuidsOf(s, u).contains(req.field("defaultouguid"))) return StubServer.fail(0, "不是本人所在部门");
            u.addProperty("defaultouguid", req.field("defaultouguid"));
            return StubServer.ok(new JsonObject());
        });
        on(s, "org_makesame_ou_v7", (u, req) -> ok("oulist", ous(s, u, ou -> changedSince(ou, req.field("lasttime")))));
        on(s, "org_makesame_user_v7", (u, req) -> ok("userlist", users(s, user -> changedSince(user, req.field("lasttime")))));
    }

    /** Keeps the user's new photo and points the user's photo address at it. */
    private static Object photo(StubServer s, JsonObject user, String type, byte[] data) {
        if (data.length == 0) return StubServer.fail(0, "图片内容错误");
        String id = StubServer.newId();
        JsonObject p = new JsonObject();
        String ext = type.replace(".", "").toLowerCase(java.util.Locale.ROOT);
        p.addProperty("type", "image/" + (ext.isEmpty() ? "png" : ext.equals("jpg") ? "jpeg" : ext));
        p.addProperty("data", java.util.Base64.getEncoder().encodeToString(data));
        s.store.object("photos").add(id, p);
        String url = s.baseUrl() + "rest/mobile/contact/photo?id=" + id;
        user.addProperty("photourl", url);
        StubServer.log("contact: photo of " + user.get("loginid").getAsString() + " (" + data.length + " bytes)");
        return ok("photourl", new com.google.gson.JsonPrimitive(url));
    }

    /** The bytes of a multipart form part by name, or null. */
    static byte[] multipartFile(StubServer.Request req, String name) {
        String type = req.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return null;
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        String text = new String(req.raw, java.nio.charset.StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(sep))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"" + name + "\"")) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    static String multipartText(StubServer.Request req, String name) {
        byte[] v = multipartFile(req, name);
        return v == null ? "" : new String(v, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject custom = new JsonObject();
        custom.add(key, value);
        return StubServer.ok(custom);
    }

    private static java.util.stream.Stream<JsonElement> stream(JsonArray array) {
        return java.util.stream.StreamSupport.stream(array.spliterator(), false);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private static boolean matches(JsonObject user, String keyword) {
        if (keyword == null || keyword.isEmpty()) return true;
        for (String key : new String[] {"displayname", "loginid", "mobile", "title", "ouname"}) {
            if (user.has(key) && user.get(key).getAsString().contains(keyword)) return true;
        }
        return false;
    }

    private static boolean changedSince(JsonObject o, String lastTime) {
        String updated = o.has("updatetime") ? o.get("updatetime").getAsString() : "";
        return lastTime.isEmpty() || updated.compareTo(lastTime) > 0;
    }

    static JsonObject ou(StubServer s, String ouguid) {
        return SsoEndpoints.find(s.store.array("ous"), "ouguid", ouguid);
    }

    private static List<JsonObject> subtree(StubServer s, String ouguid) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.store.array("ous")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("parentouguid").getAsString().equals(ouguid)) {
                all.add(o);
                all.addAll(subtree(s, o.get("ouguid").getAsString()));
            }
        }
        return all;
    }

    /** A department as the lists show it: counts of its people and sub-departments, whether the user is in it. */
    private static JsonObject ouItem(StubServer s, JsonObject me, JsonObject ou) {
        JsonObject item = ou.deepCopy();
        String guid = ou.get("ouguid").getAsString();
        List<String> guids = new ArrayList<>();
        guids.add(guid);
        subtree(s, guid).forEach(o -> guids.add(o.get("ouguid").getAsString()));
        int users = 0, direct = 0;
        for (JsonElement e : s.store.array("users")) {
            String ouguid = e.getAsJsonObject().get("ouguid").getAsString();
            if (guids.contains(ouguid)) users++;
            if (guid.equals(ouguid)) direct++;
        }
        int children = (int) stream(s.store.array("ous")).filter(o -> guid.equals(o.getAsJsonObject().get("parentouguid").getAsString())).count();
        JsonObject parent = ou(s, ou.get("parentouguid").getAsString());
        item.addProperty("fullouname", parent == null ? ou.get("ouname").getAsString() : parent.get("ouname").getAsString() + "/" + ou.get("ouname").getAsString());
        item.addProperty("usercount", String.valueOf(users));
        item.addProperty("oucount", String.valueOf(children));
        item.addProperty("haschildou", children > 0 ? "1" : "0");
        item.addProperty("haschilduser", direct > 0 ? "1" : "0");
        item.addProperty("ismyou", guids.contains(me.get("ouguid").getAsString()) ? 1 : 0);
        return item;
    }

    private static JsonArray ous(StubServer s, JsonObject me, Predicate<JsonObject> filter) {
        JsonArray list = new JsonArray();
        stream(s.store.array("ous")).map(JsonElement::getAsJsonObject).filter(filter)
                .sorted(Comparator.comparing(o -> o.get("ordernum").getAsString()))
                .forEach(o -> list.add(ouItem(s, me, o)));
        return list;
    }

    /** A person as the lists show them (no password). */
    private static JsonObject userItem(StubServer s, JsonObject user) {
        JsonObject item = SsoEndpoints.publicUser(user);
        item.remove("devices"); // the login's device list is no part of the address book
        JsonObject ou = ou(s, user.get("ouguid").getAsString());
        JsonObject base = ou == null ? null : ou(s, ou.get("parentouguid").getAsString());
        item.addProperty("baseouname", base == null ? "" : base.get("ouname").getAsString());
        item.add("ccworksequenceid", user.get("sequenceid"));
        return item;
    }

    private static JsonArray users(StubServer s, Predicate<JsonObject> filter) {
        JsonArray list = new JsonArray();
        stream(s.store.array("users")).map(JsonElement::getAsJsonObject).filter(filter)
                .sorted(Comparator.comparing(u -> u.get("ordernumber").getAsString()))
                .forEach(u -> list.add(userItem(s, u)));
        return list;
    }

    /** One page of a list: "currentpageindex" from 1, "pagesize" (absent or below 1: all), with "total". */
    private static JsonObject pageOf(StubServer.Request req, String key, JsonArray all) {
        int index = Math.max(MessageEndpoints.intOf(req.field("currentpageindex"), 1), 1);
        int size = MessageEndpoints.intOf(req.field("pagesize"), -1);
        JsonArray page = new JsonArray();
        for (int i = size < 1 ? 0 : (index - 1) * size; i < (size < 1 ? all.size() : Math.min(all.size(), index * size)); i++) {
            page.add(all.get(i));
        }
        JsonObject custom = new JsonObject();
        custom.add(key, page);
        custom.addProperty("total", all.size());
        return StubServer.ok(custom);
    }

    private static List<String> ouGuidsOf(StubServer s, JsonObject user) {
        List<String> guids = new ArrayList<>();
        if (ou(s, user.get("ouguid").getAsString()) != null) guids.add(user.get("ouguid").getAsString());
        for (JsonElement e : s.store.array("secondous")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userguid").getAsString().equals(user.get("userguid").getAsString())) guids.add(o.get("ouguid").getAsString());
        }
        return guids;
    }

    private static String currentOu(JsonObject user) {
        return user.has("currentsecondou") ? user.get("currentsecondou").getAsString() : user.get("ouguid").getAsString();
    }

    private static JsonObject detail(StubServer s, JsonObject me, JsonObject user) {
        JsonObject d = userItem(s, user);
        d.addProperty("isstaruser", star(s, me, user.get("userguid").getAsString()) != null ? "1" : "0");
        d.addProperty("currentsecondou", currentOu(user));
        JsonArray works = new JsonArray();
        for (String ouguid : ouGuidsOf(s, user)) {
            JsonObject ou = ou(s, ouguid), work = new JsonObject();
            JsonObject base = ou == null ? null : ou(s, ou.get("parentouguid").getAsString());
            work.addProperty("ouguid", ouguid);
            work.addProperty("ouname", ou == null ? "" : ou.get("ouname").getAsString());
            work.addProperty("baseouname", base == null ? "" : base.get("ouname").getAsString());
            work.add("title", user.get("title"));
            work.add("officetel", user.get("telephoneoffice"));
            works.add(work);
        }
        d.add("workinfos", works);
        List<String> guids = new ArrayList<>(), names = new ArrayList<>();
        for (JsonObject g : groupsOf(s, me, "")) {
            if (contains(g.getAsJsonArray("members"), user.get("userguid").getAsString())) {
                guids.add(g.get("groupguid").getAsString());
                names.add(g.get("groupname").getAsString());
            }
        }
        JsonObject groups = new JsonObject();
        groups.addProperty("groupguids", String.join(",", guids));
        groups.addProperty("groupnames", String.join(",", names));
        d.add("grouplist", groups);
        return d;
    }

    private static JsonObject star(StubServer s, JsonObject me, String objectguid) {
        for (JsonElement e : s.store.array("stars")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userguid").getAsString().equals(me.get("userguid").getAsString()) && o.get("objectguid").getAsString().equals(objectguid)) {
                return o;
            }
        }
        return null;
    }

    /** Public groups for type "public", else the user's own groups; in their order. */
    private static List<JsonObject> groupsOf(StubServer s, JsonObject me, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.store.array("groups")) {
            JsonObject g = e.getAsJsonObject();
            boolean isPublic = g.get("type").getAsString().equals("public");
            if ("public".equals(type) ? isPublic : !isPublic && g.get("ownerguid").getAsString().equals(me.get("userguid").getAsString())) {
                list.add(g);
            }
        }
        list.sort(Comparator.comparingInt(g -> g.get("ordernumber").getAsInt()));
        return list;
    }

    private static JsonObject ownGroup(StubServer s, JsonObject me, String groupguid) {
        for (JsonObject g : groupsOf(s, me, "")) if (g.get("groupguid").getAsString().equals(groupguid)) return g;
        return null;
    }

    private static JsonObject groupItem(JsonObject g) {
        JsonObject item = new JsonObject();
        item.add("groupguid", g.get("groupguid"));
        item.add("groupname", g.get("groupname"));
        item.add("type", g.get("type"));
        item.addProperty("ordernumber", g.get("ordernumber").getAsString());
        item.addProperty("addresscount", String.valueOf(g.getAsJsonArray("members").size()));
        return item;
    }

    private static Object member(StubServer s, JsonObject me, String groupguid, String objectguid, boolean add) {
        JsonObject g = ownGroup(s, me, groupguid);
        if (g == null) return StubServer.fail(0, "分组不存在");
        if (SsoEndpoints.userBy(s, "userguid", objectguid) == null) return StubServer.fail(0, "人员不存在");
        JsonArray members = g.getAsJsonArray("members");
        if (add && !contains(members, objectguid)) members.add(objectguid);
        if (!add && !members.remove(new com.google.gson.JsonPrimitive(objectguid))) return StubServer.fail(0, "不在该分组中");
        return StubServer.ok(new JsonObject());
    }
}
