package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the message centre server (not the real one): the *_v7 message endpoints the message plugin calls
 * (lists by type, first of each type, counts of unread, read state, top, no-disturb, delete, device number) and
 * mem/updateiosdevicenum, over the store's "messagetypes", "messages" (each to one user), "messagesettings" and
 * "devices". {@link #send} files a new message and publishes it to the user's MQTT topic through the plain MQTT
 * broker below, which stands in for the message server's push channel.
 */
public final class MessageEndpoints {
    /** Port of the MQTT stand-in: the app's "message-mqtt-uri" is tcp://127.0.0.1:PORT. */
    public static final int MQTT_PORT = Integer.getInteger("stub.mqtt.port", 8788);
    static Broker broker;

    private MessageEndpoints() {
    }

    public static void register(StubServer s) {
        s.on("listfirstmessageeachtype_v7", req -> withUser(s, req, u -> firstOfEachType(s, u)));
        s.on("listmessagebytype_v7", req -> withUser(s, req, u -> page(s, u, req, null)));
        s.on("listallmessagebytype_v7", req -> withUser(s, req, u -> page(s, u, req, req.field("status"))));
        s.on("listallmessagetype_v7", req -> withUser(s, req, u -> allTypes(s, u)));
        s.on("setistop_v7", req -> withUser(s, req, u -> setting(s, u, req, "istop")));
        s.on("setisenable_v7", req -> withUser(s, req, u -> setting(s, u, req, "isenable")));
        s.on("getisenable_v7", req -> withUser(s, req, u -> {
            JsonObject answer = new JsonObject();
            answer.add("info", settingOf(s, u, req.field("typeid")));
            return StubServer.ok(answer);
        }));
        s.on("setstatus_v7", req -> withUser(s, req, u -> {
            JsonObject m = message(s, u, req.field("messageguid"));
            if (m == null) return StubServer.fail(0, "消息不存在");
            m.addProperty("status", intOf(req.field("status"), 1));
            return StubServer.ok(new JsonObject());
        }));
        s.on("getstatus_v7", req -> withUser(s, req, u -> {
            JsonObject m = message(s, u, req.field("messageguid"));
            if (m == null) return StubServer.fail(0, "消息不存在");
            JsonObject answer = new JsonObject();
            answer.add("status", m.get("status"));
            return StubServer.ok(answer);
        }));
        s.on("updateallmessagebytype_v7", req -> withUser(s, req, u -> {
            int status = intOf(req.field("status"), 1);
            for (JsonObject m : messagesOf(s, u, req.field("typeid"))) m.addProperty("status", status);
            return StubServer.ok(new JsonObject());
        }));
        s.on("delmessage_v7", req -> withUser(s, req, u -> {
            JsonArray guids = req.json().has("messageguids") ? req.json().getAsJsonArray("messageguids") : new JsonArray();
            int removed = 0;
            for (JsonElement g : guids) {
                JsonObject m = message(s, u, g.getAsString());
                if (m != null && s.store.array("messages").remove(m)) removed++;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", removed);
            return StubServer.ok(answer);
        }));
        s.on("delmessagebytype_v7", req -> withUser(s, req, u -> {
            List<JsonObject> all = messagesOf(s, u, req.field("typeid"));
            all.forEach(m -> s.store.array("messages").remove(m));
            JsonObject answer = new JsonObject();
            answer.addProperty("count", all.size());
            return StubServer.ok(answer);
        }));
        StubServer.Endpoint device = req -> {
            JsonObject u = SsoEndpoints.user(s, req);
            if (u == null) u = SsoEndpoints.userBy(s, "loginid", req.field("username"));
            if (u == null) u = SsoEndpoints.userBy(s, "displayname", req.field("username"));
            if (u == null) return SsoEndpoints.expired();
            String number = req.field("devicenumber");
            JsonArray devices = s.store.array("devices");
            JsonObject d = SsoEndpoints.find(devices, "userguid", u.get("userguid").getAsString());
            if (d == null) {
                d = new JsonObject();
                d.add("userguid", u.get("userguid"));
                devices.add(d);
            }
            // "clean" (or nothing) unregisters the device from pushes
            d.addProperty("devicenumber", number.isEmpty() || number.equals("clean") ? "" : number);
            d.addProperty("channelid", req.field("channelid"));
            StubServer.log("message: device of " + u.get("loginid").getAsString() + " = '" + d.get("devicenumber").getAsString() + "'");
            return StubServer.ok(new JsonObject());
        };
        s.on("message/detail", req -> {
            JsonObject m = null;
            for (JsonElement e : s.store.array("messages")) {
                if (e.getAsJsonObject().get("messageguid").getAsString().equals(req.field("messageguid"))) m = e.getAsJsonObject();
            }
            if (m == null) return new StubServer.Http(404, StubServer.fail(404, "消息不存在"));
            JsonObject push = m.getAsJsonObject("pushinfo");
            String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(push.get("title").getAsString())
                    + "</title></head><body><h3>" + escape(push.get("title").getAsString()) + "</h3><p>"
                    + escape(m.get("sendtime").getAsString()) + "</p><p>" + escape(push.get("content").getAsString()) + "</p></body></html>";
            return new StubServer.Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.on("updateiosdevicenum_v7", device);
        s.on("mem/updateiosdevicenum", device);
        synchronized (MessageEndpoints.class) {
            if (broker == null) {
                broker = new Broker(s);
                broker.start();
            }
        }
    }

    interface UserAction {
        Object handle(JsonObject user) throws Exception;
    }

    private static Object withUser(StubServer s, StubServer.Request req, UserAction action) throws Exception {
        JsonObject user = SsoEndpoints.user(s, req);
        return user == null ? SsoEndpoints.expired() : action.handle(user);
    }

    static int intOf(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static List<JsonObject> messagesOf(StubServer s, JsonObject user, String typeId) {
        List<JsonObject> list = new ArrayList<>();
        String userguid = user.get("userguid").getAsString();
        for (JsonElement e : s.store.array("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (userguid.equals(m.get("touserguid").getAsString())
                    && (typeId == null || typeId.equals(m.get("typeid").getAsString()))) {
                list.add(0, m); // newest first also among those sent in the same second
            }
        }
        list.sort((a, b) -> b.get("sendtime").getAsString().compareTo(a.get("sendtime").getAsString()));
        return list;
    }

    private static JsonObject message(StubServer s, JsonObject user, String guid) {
        for (JsonObject m : messagesOf(s, user, null)) {
            if (m.get("messageguid").getAsString().equals(guid)) return m;
        }
        return null;
    }

    private static JsonObject type(StubServer s, String typeId) {
        return SsoEndpoints.find(s.store.array("messagetypes"), "typeid", typeId);
    }

    /** The user's setting for a type ({"istop","isenable"}), defaults when none is stored. */
    private static JsonObject settingOf(StubServer s, JsonObject user, String typeId) {
        for (JsonElement e : s.store.array("messagesettings")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userguid").getAsString().equals(user.get("userguid").getAsString()) && o.get("typeid").getAsString().equals(typeId)) {
                return o;
            }
        }
        JsonObject o = new JsonObject();
        o.add("userguid", user.get("userguid"));
        o.addProperty("typeid", typeId);
        o.addProperty("istop", 0);
        o.addProperty("isenable", 1);
        s.store.array("messagesettings").add(o);
        return o;
    }

    private static Object setting(StubServer s, JsonObject user, StubServer.Request req, String key) {
        String typeId = req.field("typeid");
        if (type(s, typeId) == null) return StubServer.fail(0, "消息类型不存在");
        String value = req.field(key);
        if (!value.equals("0") && !value.equals("1")) return StubServer.fail(0, key + "取值错误");
        settingOf(s, user, typeId).addProperty(key, Integer.parseInt(value));
        return StubServer.ok(new JsonObject());
    }

    private static JsonObject row(StubServer s, JsonObject user, JsonObject m) {
        JsonObject item = m.deepCopy();
        item.remove("touserguid");
        JsonObject type = type(s, m.get("typeid").getAsString());
        item.addProperty("typename", type == null ? "" : type.get("typename").getAsString());
        if (type != null && type.has("moduleguid")) item.add("moduleguid", type.get("moduleguid"));
        return item;
    }

    private static Object firstOfEachType(StubServer s, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement t : s.store.array("messagetypes")) {
            String typeId = t.getAsJsonObject().get("typeid").getAsString();
            List<JsonObject> list = messagesOf(s, user, typeId);
            if (list.isEmpty()) continue;
            JsonObject item = row(s, user, list.get(0));
            JsonObject setting = settingOf(s, user, typeId);
            item.add("istop", setting.get("istop"));
            item.add("isenable", setting.get("isenable"));
            item.addProperty("tips", list.stream().filter(m -> m.get("status").getAsInt() == 0).count());
            rows.add(item);
        }
        rows.sort((a, b) -> a.get("istop").getAsInt() != b.get("istop").getAsInt()
                ? b.get("istop").getAsInt() - a.get("istop").getAsInt()
                : b.get("sendtime").getAsString().compareTo(a.get("sendtime").getAsString()));
        JsonArray infolist = new JsonArray();
        rows.forEach(infolist::add);
        JsonObject answer = new JsonObject();
        answer.add("infolist", infolist);
        return StubServer.ok(answer);
    }

    /** One page of a type's messages, newest first; status "0"/"1" keeps only unread/read ones. */
    private static Object page(StubServer s, JsonObject user, StubServer.Request req, String status) {
        int index = intOf(req.field("currentpageindex"), 1), size = intOf(req.field("pagesize"), 20);
        if (index < 1 || size < 1) return StubServer.fail(0, "分页参数错误");
        List<JsonObject> list = messagesOf(s, user, req.field("typeid"));
        if ("0".equals(status) || "1".equals(status)) list.removeIf(m -> m.get("status").getAsInt() != Integer.parseInt(status));
        JsonArray infolist = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) infolist.add(row(s, user, list.get(i)));
        JsonObject answer = new JsonObject();
        answer.add("infolist", infolist);
        answer.addProperty("total", list.size());
        return StubServer.ok(answer);
    }

    private static Object allTypes(StubServer s, JsonObject user) {
        JsonArray infolist = new JsonArray();
        for (JsonElement t : s.store.array("messagetypes")) {
            JsonObject item = t.getAsJsonObject().deepCopy();
            JsonObject setting = settingOf(s, user, item.get("typeid").getAsString());
            item.add("istop", setting.get("istop"));
            item.add("isenable", setting.get("isenable"));
            infolist.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("infolist", infolist);
        return StubServer.ok(answer);
    }

    /**
     * Files a new unread message of a type to a user and publishes it on "topic-common-message-USERGUID", unless the
     * user switched the type off. Returns the message as stored.
     */
    public static JsonObject send(StubServer s, String userguid, String typeId, String title, String content) {
        JsonObject m = new JsonObject();
        synchronized (s.store) {
            m.addProperty("messageguid", StubServer.newId());
            m.addProperty("typeid", typeId);
            m.addProperty("touserguid", userguid);
            m.addProperty("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            m.addProperty("fromusername", "system");
            m.addProperty("status", 0);
            m.addProperty("updatemode", "server");
            JsonObject push = new JsonObject();
            push.addProperty("title", title);
            push.addProperty("content", content);
            // the message's page; messageguid and updatemode=server let the app mark it read when it opens it
            push.addProperty("url", s.baseUrl() + "rest/message/detail?messageguid=" + m.get("messageguid").getAsString()
                    + "&updatemode=server");
            push.addProperty("urltype", "");
            m.add("pushinfo", push);
            s.store.array("messages").add(m);
        }
        JsonObject user = SsoEndpoints.userBy(s, "userguid", userguid);
        if (user != null && settingOf(s, user, typeId).get("isenable").getAsInt() == 1 && broker != null) {
            broker.publish("topic-common-message-" + userguid, row(s, user, m).toString());
        }
        return m;
    }

    /**
     * The message server pushing through TPNS to the device with this token: a notice is filed for the user whose
     * device number it is, and the push's action is the intent that opens the message's page in the app
     * (workarea://push?url=PAGE). Null when no user registered the device.
     */
    public static String pushToDevice(StubServer s, String token, String title, String content) {
        JsonObject device = null;
        synchronized (s.store) {
            for (JsonElement e : s.store.array("devices")) {
                String number = e.getAsJsonObject().get("devicenumber").getAsString();
                if (!token.isEmpty() && (number.equals(token) || number.startsWith(token + ";"))) device = e.getAsJsonObject();
            }
        }
        if (device == null) return null;
        JsonObject m = send(s, device.get("userguid").getAsString(), "t-notice", title, content);
        String url = m.getAsJsonObject("pushinfo").get("url").getAsString();
        return "workarea://push?url=" + java.net.URLEncoder.encode(url, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The plainest MQTT 3.1.1 broker the app's client needs: connect (credentials of "mqtt"), subscribe, ping, publish. */
    static final class Broker extends Thread {
        private final StubServer server;
        private final Map<Socket, List<String>> subscriptions = new ConcurrentHashMap<>();
        private int packetId;

        Broker(StubServer server) {
            super("stub-mqtt");
            setDaemon(true);
            this.server = server;
        }

        @Override
        public void run() {
            try (ServerSocket socket = new ServerSocket(MQTT_PORT, 50, InetAddress.getByName("127.0.0.1"))) {
                StubServer.log("mqtt broker on tcp://127.0.0.1:" + MQTT_PORT);
                while (true) {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> serve(client), "stub-mqtt-client");
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException e) {
                StubServer.log("mqtt broker stopped: " + e);
            }
        }

        private void serve(Socket client) {
            try (Socket c = client) {
                DataInputStream in = new DataInputStream(c.getInputStream());
                while (true) {
                    int header = in.read();
                    if (header < 0) break;
                    int length = 0, multiplier = 1, b;
                    do {
                        b = in.readUnsignedByte();
                        length += (b & 127) * multiplier;
                        multiplier *= 128;
                    } while ((b & 128) != 0);
                    byte[] body = new byte[length];
                    in.readFully(body);
                    int type = header >> 4;
                    if (type == 1) {
                        // CONNECT is accepted without checking the protocol name or level, or the
                        // will and clean-session flags. Every refusal answers return code 4 (bad
                        // user name or password), whereas MQTT 3.1.1 also has other codes, such as
                        // 1 for an unacceptable protocol level.
                        boolean accepted = connectAccepted(body);
                        write(c, 0x20, new byte[] {0, (byte) (accepted ? 0 : 4)});
                        if (!accepted) break;
                        // Each connection starts with an empty subscription list and the CONNACK
                        // always reports no session present, as if clean session were set even
                        // when the client asked to keep its session. An MQTT broker would restore
                        // that client's earlier subscriptions.
                        subscriptions.put(c, new ArrayList<>());
                    } else if (type == 8) {
                        ByteArrayOutputStream granted = new ByteArrayOutputStream();
                        granted.write(body[0]);
                        granted.write(body[1]);
                        int i = 2;
                        while (i < body.length) {
                            int len = ((body[i] & 255) << 8) | (body[i + 1] & 255);
                            String topic = new String(body, i + 2, len, StandardCharsets.UTF_8);
                            // Filters are stored as sent, and publish matches them by exact string
                            // equality. So the wildcards '+' and '#' match only a topic spelled
                            // the same way, unlike an MQTT 3.1.1 broker, which matches them
                            // against topic levels.
                            subscriptions.get(c).add(topic);
                            granted.write(Math.min(body[i + 2 + len], 1));
                            i += 3 + len;
                            StubServer.log("mqtt: subscribed " + topic);
                        }
                        write(c, 0x90, granted.toByteArray());
                    } else if (type == 10) {
                        // UNSUBSCRIBE is only acknowledged: its topics stay in the client's list
                        // and keep receiving publishes. In MQTT, unsubscribing stops delivery on
                        // those filters.
                        write(c, 0xB0, new byte[] {body[0], body[1]});
                    } else if (type == 12) {
                        write(c, 0xD0, new byte[0]);
                    } else if (type == 3) {
                        int len = ((body[0] & 255) << 8) | (body[1] & 255);
                        String topic = new String(body, 2, len, StandardCharsets.UTF_8);
                        int qos = (header >> 1) & 3, start = 2 + len + (qos > 0 ? 2 : 0);
                        // QoS 1 and QoS 2 publishes are both answered with PUBACK, whereas MQTT
                        // answers QoS 2 with PUBREC, followed by a PUBREL/PUBCOMP exchange. The
                        // retain flag is ignored, so no message is kept for subscribers that come
                        // later.
                        if (qos > 0) write(c, 0x40, new byte[] {body[2 + len], body[3 + len]});
                        publish(topic, new String(body, start, body.length - start, StandardCharsets.UTF_8));
                    } else if (type == 14) {
                        // Packet types not handled above, such as PUBACK, PUBREC, PUBREL and
                        // PUBCOMP from the client, are read and dropped without an answer. An MQTT
                        // broker would answer PUBREL with PUBCOMP.
                        break;
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                subscriptions.remove(client);
            }
        }

        /** CONNECT: protocol name and level, flags, keep-alive, client id, then user name and password when flagged. */
        private boolean connectAccepted(byte[] body) {
            int i = 2 + (((body[0] & 255) << 8) | (body[1] & 255)) + 1;
            int flags = body[i] & 255;
            i += 3;
            String[] fields = new String[5];
            int n = 0;
            while (i + 1 < body.length && n < fields.length) {
                int len = ((body[i] & 255) << 8) | (body[i + 1] & 255);
                fields[n++] = new String(body, i + 2, len, StandardCharsets.UTF_8);
                i += 2 + len;
            }
            int at = 1 + ((flags & 4) != 0 ? 2 : 0);
            String user = (flags & 128) != 0 ? fields[at] : null, password = (flags & 64) != 0 ? fields[at + 1] : null;
            JsonObject mqtt = server.store.object("mqtt");
            boolean ok = mqtt.has("username") && mqtt.get("username").getAsString().equals(user)
                    && mqtt.get("password").getAsString().equals(password);
            StubServer.log("mqtt: connect " + fields[0] + " as " + user + (ok ? "" : " refused"));
            return ok;
        }

        synchronized void publish(String topic, String payload) {
            byte[] t = topic.getBytes(StandardCharsets.UTF_8), p = payload.getBytes(StandardCharsets.UTF_8);
            packetId = packetId % 65535 + 1;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(t.length >> 8);
            body.write(t.length & 255);
            body.write(t, 0, t.length);
            body.write(packetId >> 8);
            body.write(packetId & 255);
            body.write(p, 0, p.length);
            for (Map.Entry<Socket, List<String>> e : subscriptions.entrySet()) {
                if (e.getValue().contains(topic)) {
                    try {
                        // Each delivery goes out as QoS 1 (header 0x32), whatever QoS the
                        // subscription was granted. In MQTT the delivery uses the lower of the
                        // publish QoS and the granted QoS, so a QoS 0 subscriber would get QoS 0.
                        write(e.getKey(), 0x32, body.toByteArray());
                        StubServer.log("mqtt: published to " + topic);
                    } catch (IOException gone) {
                        subscriptions.remove(e.getKey());
                    }
                }
            }
        }

        private static void write(Socket c, int header, byte[] body) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(header);
            int length = body.length;
            do {
                int digit = length % 128;
                length /= 128;
                out.write(length > 0 ? digit | 128 : digit);
            } while (length > 0);
            out.write(body, 0, body.length);
            synchronized (c) {
                OutputStream os = c.getOutputStream();
                os.write(out.toByteArray());
                os.flush();
            }
        }
    }
}
