package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the CCIM instant-messaging server (another program, not the real one), asked by the CCIM
 * plugin stand-in (stubs/java/com/quaralia/ccim): the user's IM login, chat groups (created ones too), recent chats
 * built from the messages kept (what was sent to whom, files with their bytes), pin, ignore and delete of a chat,
 * search in groups and messages, the PC client's login, push tokens. Where the IM app would open a page, the answer's
 * "asked" and the log say what was asked. Users are the store's, by sequenceid; data: store/im.json. Every call needs
 * a valid access token.
 */
final class ImEndpoints {
    private ImEndpoints() {
    }

    interface Action {
        Object handle(JsonObject user, StubServer.Request req) throws Exception;
    }

    private static void on(StubServer s, String method, Action action) {
        s.on("im/" + method, req -> {
            JsonObject user = SsoEndpoints.user(s, req);
            return user == null ? SsoEndpoints.expired() : action.handle(user, req);
        });
    }

    static void register(StubServer s) {
        on(s, "login", (u, req) -> {
            state(s, u).addProperty("online", true);
            StubServer.log("im: " + name(u) + " logged in");
            JsonObject me = new JsonObject();
            me.add("sequenceid", u.get("sequenceid"));
            me.add("displayname", u.get("displayname"));
            return StubServer.ok(me);
        });
        on(s, "logout", (u, req) -> {
            state(s, u).addProperty("online", false);
            StubServer.log("im: " + name(u) + " logged out");
            return StubServer.ok(new JsonObject());
        });
        on(s, "getgrouplist", (u, req) -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : groupsOf(s, u)) list.add(groupItem(u, g));
            return StubServer.ok(with("infolist", list));
        });
        on(s, "searchgroup", (u, req) -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : groupsOf(s, u)) {
                if (g.get("groupname").getAsString().contains(req.field("keyword"))) list.add(groupItem(u, g));
            }
            JsonObject answer = with("grouplist", page(list, req));
            answer.addProperty("totalCount", list.size());
            return StubServer.ok(answer);
        });
        on(s, "searchmessage", (u, req) -> {
            Map<String, JsonObject> hits = new LinkedHashMap<>();
            for (JsonObject m : messagesOf(s, u)) {
                if (!m.get("content").getAsString().contains(req.field("keyword"))) continue;
                String chat = chatId(u, m);
                JsonObject hit = hits.computeIfAbsent(chat, c -> new JsonObject());
                hit.addProperty("id", chat);
                hit.addProperty("name", chatName(s, u, m));
                hit.addProperty("type", m.get("usertype").getAsString());
                hit.add("content", m.get("content"));
                hit.add("lastMessageId", m.get("id"));
                hit.addProperty("resultCount", String.valueOf(hit.has("resultCount") ? hit.get("resultCount").getAsInt() + 1 : 1));
            }
            JsonArray list = new JsonArray();
            hits.values().forEach(list::add);
            return StubServer.ok(with("messagelist", page(list, req)));
        });
        on(s, "getlastmsg", (u, req) -> {
            JsonObject st = state(s, u);
            Map<String, JsonObject> chats = new LinkedHashMap<>();
            for (JsonObject m : messagesOf(s, u)) {
                String chat = chatId(u, m), time = m.get("time").getAsString();
                if (time.compareTo(mark(st, "deleted", chat)) <= 0) continue;
                JsonObject c = chats.computeIfAbsent(chat, k -> new JsonObject());
                c.addProperty("emsgType", 1);
                c.addProperty("imType", "ccim");
                c.addProperty("msgId", chat);
                c.addProperty("msgType", m.get("usertype").getAsString());
                c.addProperty("msgTitle", chatName(s, u, m));
                c.add("msgContent", m.get("content"));
                c.addProperty("msgDateTime", time);
                c.addProperty("top", "1".equals(mark(st, "top", chat)));
                boolean unread = !m.get("from").equals(u.get("sequenceid")) && time.compareTo(mark(st, "read", chat)) > 0;
                c.addProperty("tips", String.valueOf((c.has("tips") ? c.get("tips").getAsInt() : 0) + (unread ? 1 : 0)));
            }
            // the newest last message first, as a recent-chats list gives them
            JsonArray list = new JsonArray();
            chats.values().stream().sorted(Comparator.comparing((JsonObject c) -> c.get("msgDateTime").getAsString()).reversed()).forEach(list::add);
            return StubServer.ok(with("infolist", list));
        });
        on(s, "deleterecent", (u, req) -> mark(s, u, "deleted", req.field("sequenceid"), now()));
        on(s, "ignoremsg", (u, req) -> mark(s, u, "read", req.field("sequenceid"), now()));
        on(s, "setmsgtop", (u, req) -> mark(s, u, "top", req.field("sequenceid"), req.field("state")));
        on(s, "getuserinfo", (u, req) -> {
            JsonObject group = find(s.store.array("imGroups"), "groupid", req.field("seqid"));
            JsonObject person = SsoEndpoints.userBy(s, "sequenceid", req.field("seqid"));
            boolean isGroup = "1".equals(req.field("type"));
            // no IM chat of that id (a notice's id): the IM knows nothing of it
            if (isGroup ? group == null : person == null) return StubServer.fail(0, "会话不存在");
            JsonObject info = new JsonObject();
            info.addProperty("title", isGroup ? group.get("groupname").getAsString() : name(person));
            info.addProperty("icon", isGroup ? "" : person.get("photourl").getAsString());
            return StubServer.ok(info);
        });
        on(s, "getpcloginstate", (u, req) -> {
            JsonObject st = state(s, u), answer = new JsonObject();
            answer.addProperty("state", st.has("pcdevice") ? "1" : "0");
            answer.addProperty("devicestring", st.has("pcdevice") ? st.get("pcdevice").getAsString() : "");
            answer.addProperty("mutmobilenoti", "1");
            return StubServer.ok(answer);
        });
        on(s, "gootherclientlogin", (u, req) -> {
            // the PC client's login code: "ccimlogin:<device>"
            String code = req.field("qrcoderesult");
            if (!code.startsWith("ccimlogin:")) return StubServer.fail(0, "不是即时通讯的登录码");
            state(s, u).addProperty("pcdevice", code.substring("ccimlogin:".length()));
            return asked(s, name(u) + " logged in on the PC client " + code.substring("ccimlogin:".length()));
        });
        on(s, "gologoutpc", (u, req) -> {
            state(s, u).remove("pcdevice");
            return asked(s, name(u) + " logged out of the PC client");
        });
        on(s, "setpushtoken", (u, req) -> {
            state(s, u).addProperty("pushtoken", req.field("token"));
            StubServer.log("im: push token of " + name(u) + ": " + req.field("token"));
            return StubServer.ok(new JsonObject());
        });
        on(s, "gochatting", (u, req) -> asked(s, "chat with " + req.field("name")
                + ("7".equals(req.field("usertype")) ? " (my devices)" : "2".equals(req.field("usertype")) ? " (group)" : "")));
        on(s, "gosearch", (u, req) -> asked(s, "search chat records for " + req.field("keyword")));
        on(s, "gosetting", (u, req) -> asked(s, "chat settings of " + name(u)));
        on(s, "sendcardmsg", (u, req) -> {
            JsonObject person = SsoEndpoints.userBy(s, "sequenceid", req.field("sequenceid"));
            return person == null ? StubServer.fail(0, "人员不存在") : asked(s, "card of " + name(person) + " to send");
        });
        on(s, "gochattingsendfile", (u, req) -> {
            if (req.field("filename").isEmpty()) return StubServer.fail(0, "没有要发送的文件");
            JsonObject m = new JsonObject();
            m.addProperty("id", StubServer.newId());
            m.add("from", u.get("sequenceid"));
            m.addProperty("to", req.field("sequenceid"));
            m.addProperty("usertype", req.field("usertype"));
            m.addProperty("content", "[文件] " + req.field("filename"));
            m.addProperty("file", req.field("filename"));
            m.addProperty("size", Base64.getDecoder().decode(req.field("filedata")).length);
            m.addProperty("filedata", req.field("filedata"));
            m.addProperty("time", now());
            s.store.array("imMessages").add(m);
            return asked(s, "file " + req.field("filename") + " sent to " + req.field("name"));
        });
        on(s, "gocreategroup", (u, req) -> {
            JsonObject g = new JsonObject();
            g.addProperty("groupid", "g-" + StubServer.newId().substring(0, 8));
            g.addProperty("groupname", req.field("groupname").isEmpty() ? name(u) + "创建的群聊" : req.field("groupname"));
            g.add("ownerid", u.get("sequenceid"));
            JsonArray members = new JsonArray();
            members.add(u.get("sequenceid"));
            g.add("members", members);
            s.store.array("imGroups").add(g);
            JsonObject answer = (JsonObject) asked(s, "group " + g.get("groupname").getAsString() + " created");
            JsonObject item = groupItem(u, g);
            item.addProperty("type", "2");
            answer.getAsJsonObject("custom").add("group", item);
            return answer;
        });
    }

    /** An IM page's request: logged and kept (imAsked), said back to the plugin. */
    private static Object asked(StubServer s, String what) {
        StubServer.log("im: " + what);
        s.store.array("imAsked").add(what);
        return StubServer.ok(with("asked", what));
    }

    private static JsonObject with(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    private static String name(JsonObject user) {
        return user.get("displayname").getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user's IM state (online, PC device, push token, marks per chat), kept in the store. */
    private static JsonObject state(StubServer s, JsonObject user) {
        JsonObject all = s.store.object("imUsers");
        String seq = user.get("sequenceid").getAsString();
        if (!all.has(seq)) all.add(seq, new JsonObject());
        return all.getAsJsonObject(seq);
    }

    private static String mark(JsonObject state, String kind, String chat) {
        return state.has(kind) && state.getAsJsonObject(kind).has(chat) ? state.getAsJsonObject(kind).get(chat).getAsString() : "";
    }

    private static Object mark(StubServer s, JsonObject user, String kind, String chat, String value) {
        JsonObject st = state(s, user);
        if (!st.has(kind)) st.add(kind, new JsonObject());
        st.getAsJsonObject(kind).addProperty(chat, value);
        return StubServer.ok(new JsonObject());
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static java.util.List<JsonObject> groupsOf(StubServer s, JsonObject user) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : s.store.array("imGroups")) {
            if (e.getAsJsonObject().getAsJsonArray("members").contains(user.get("sequenceid"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject groupItem(JsonObject user, JsonObject g) {
        JsonObject item = new JsonObject();
        item.add("groupid", g.get("groupid"));
        item.add("groupname", g.get("groupname"));
        item.add("ownerid", g.get("ownerid"));
        item.addProperty("ismanager", g.get("ownerid").equals(user.get("sequenceid")) ? "1" : "0");
        item.addProperty("membercount", String.valueOf(g.getAsJsonArray("members").size()));
        return item;
    }

    /** The messages of the user's chats, oldest first: sent or received, in the user's groups, to the user's own devices. */
    private static java.util.List<JsonObject> messagesOf(StubServer s, JsonObject user) {
        JsonElement me = user.get("sequenceid");
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : s.store.array("imMessages")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject g = "2".equals(m.get("usertype").getAsString()) ? find(s.store.array("imGroups"), "groupid", m.get("to").getAsString()) : null;
            if (g != null ? g.getAsJsonArray("members").contains(me) : m.get("from").equals(me) || m.get("to").equals(me)) list.add(m);
        }
        list.sort(java.util.Comparator.comparing(m -> m.get("time").getAsString()));
        return list;
    }

    /** The chat a message belongs to, for this user: the group, or the other person (the user's own devices: the user). */
    private static String chatId(JsonObject user, JsonObject m) {
        if ("2".equals(m.get("usertype").getAsString()) || !m.get("to").equals(user.get("sequenceid"))) return m.get("to").getAsString();
        return m.get("from").getAsString();
    }

    private static String chatName(StubServer s, JsonObject user, JsonObject m) {
        String chat = chatId(user, m);
        if ("2".equals(m.get("usertype").getAsString())) return find(s.store.array("imGroups"), "groupid", chat).get("groupname").getAsString();
        JsonObject person = SsoEndpoints.userBy(s, "sequenceid", chat);
        return person == null ? chat : name(person);
    }

    private static JsonArray page(JsonArray list, StubServer.Request req) {
        int offset = Integer.parseInt(req.field("offset").isEmpty() ? "0" : req.field("offset"));
        int size = Integer.parseInt(req.field("size").isEmpty() ? "20" : req.field("size"));
        JsonArray out = new JsonArray();
        for (int i = offset; i < Math.min(list.size(), offset + size); i++) out.add(list.get(i));
        return out;
    }
}
