package com.quaralia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import javax.imageio.ImageIO;

/**
 * Stand-in for the login, account and single sign-on services: image captcha, SMS codes (each one
 * generated, kept and printed to the server's log), the workarea login (SMS code, China Mobile one-tap token,
 * provincial-service ticket, bind phone), register, current login user, tickets and app authorisation, password
 * reset by SMS, new-device codes, gesture passwords and the e-licence QR login; the attachments (apps' icons). Users
 * come from the store's "users"; tokens are issued, refreshed and revoked in the store's "tokens".
 */
public final class LoginEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    static final long CODE_LIFE_MS = 5 * 60_000L, RESEND_MS = 60_000L;
    /** A session's lifetime in seconds: its token and the token's refresh are refused after it (-Dstub.token-lifetime=SECONDS). */
    public static int tokenLife() {
        return Integer.getInteger("stub.token-lifetime", 7200);
    }

    private LoginEndpoints() {
    }

    public static void register(StubServer s) {
        s.on("smartcitysso/getverifyimg", r -> captcha(s, r.field("phoneNum")));
        s.on("smartcitysso/verifyimg", r -> captchaImage(s, r.field("phone")));
        s.on("smartcitysso/sendsmscodenew", r -> sendSmsNew(s, r));
        s.on("szmobile/mobilelogin/applogin", r -> SsoEndpoints.signedIn(s, r, workareaLogin(s, r)));
        s.on("smartcitysso/binding", r -> bind(s, r));
        s.on("smartcitysso/personalregister", r -> registerUser(s, r));
        s.on("smartcitysso/getCurrentLoginUser", r -> currentUser(s, r));
        s.on("smartcitysso/generateTicket", r -> generateTicket(s, r));
        s.on("memauthorize/updateAuthorize", r -> updateAuthorize(s, r));
        s.on("attachAction/getContent", r -> attachment(s, r.field("attachGuid")));
        s.on("mobilelogin/checkloginid", r -> bindingInfo(s, r));
        s.on("mobilelogin/getdevicecode", r -> bindingInfo(s, r));
        s.on("mobilelogin/getsmscode", r -> sendSmsToAccount(s, r));
        s.on("framepub/personal_sendshellsmsverifycode_id_v8", r -> sendSmsToAccount(s, r));
        s.on("personal_sendshellsmsverifycode_mobile_v8", r -> sendSmsToAccount(s, r));
        s.on("mobilelogin/verifysmscode", r -> verifySms(s, r));
        s.on("framepub/personal_checkshellsmsverifycode_v8", r -> verifySms(s, r));
        s.on("mobilelogin/resetpwd", r -> resetPassword(s, r));
        s.on("framepub/personal_resetpassword_v8", r -> resetPassword(s, r));
        s.on("mobilelogin/checkpassword", r -> checkPassword(s, r));
        s.on("personal_updatephonenum_v8", r -> updatePhone(s, r));
        s.on("mobilelogin/addreliablebydevicecode", r -> addDeviceByCode(s, r));
        s.on("addreliabledevice", r -> addDeviceAuthed(s, r));
        s.on("enablegesturepassword", r -> gestureEnabled(s, r));
        s.on("uploadgesturepassword", r -> gestureUpload(s, r));
        s.on("checkgesturepassword", r -> gestureCheck(s, r));
        s.on("deletegesturepassword", r -> gestureDelete(s, r));
        s.on("license/getQrInfo", r -> qrInfo(s));
        s.on("license/confirmCompany", r -> confirmCompany(s, r));
        s.on("license/getConfirmedCompanyInfo", r -> confirmedCompany(s, r));
        s.on("cmic/gettoken", r -> cmccToken(s, r));
        s.on("jszwfw/ticket", r -> jszwfwTicket(s, r));
    }

    // ---- users, tokens, codes (shared helpers) ----

    /** The user whose field has the value, or null. */
    public static JsonObject userBy(StubServer s, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : s.store.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && value.equals(u.get(field).getAsString())) return u;
        }
        return null;
    }

    /** The user named by a login id or a mobile number, or null. */
    public static JsonObject account(StubServer s, String loginidOrMobile) {
        JsonObject u = userBy(s, "loginid", loginidOrMobile);
        return u != null ? u : userBy(s, "mobile", loginidOrMobile);
    }

    /** A new token pair for the user, kept in the store: the answer of a login. */
    public static JsonObject issueToken(StubServer s, JsonObject user) {
        String access = StubServer.newId().replace("-", ""), refresh = StubServer.newId().replace("-", "");
        JsonObject t = new JsonObject();
        t.addProperty("loginid", str(user, "loginid"));
        t.addProperty("refresh_token", refresh);
        t.addProperty("expires", System.currentTimeMillis() + tokenLife() * 1000L);
        t.addProperty("refresh_expires", System.currentTimeMillis() + tokenLife() * 1000L);
        s.store.object("tokens").add(access, t);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("refresh_token", refresh);
        answer.addProperty("expires_in", tokenLife());
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("loginid", str(user, "loginid"));
        StubServer.log("token issued for " + str(user, "loginid"));
        return answer;
    }

    /** The user of the request's live bearer token, or null. */
    public static JsonObject userOf(StubServer s, StubServer.Request r) {
        JsonObject t = s.store.object("tokens").getAsJsonObject(r.token());
        if (t == null || t.get("expires").getAsLong() < System.currentTimeMillis()) return null;
        return userBy(s, "loginid", t.get("loginid").getAsString());
    }

    /** Revokes every token of the login id. */
    static void revokeTokens(StubServer s, String loginid) {
        s.store.object("tokens").entrySet().removeIf(e -> loginid.equals(str(e.getValue().getAsJsonObject(), "loginid")));
    }

    /** Generates and keeps a 6-digit SMS code for the phone and purpose, and prints it to the log. */
    public static String sendSms(StubServer s, String phone, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        c.addProperty("purpose", purpose);
        c.addProperty("sent", System.currentTimeMillis());
        s.store.object("smscodes").add(phone, c);
        StubServer.log("SMS to " + phone + " (" + purpose + "): verification code " + code);
        return code;
    }

    /** Whether a code was sent to the phone less than a minute ago. */
    static boolean sentRecently(StubServer s, String phone) {
        JsonObject c = s.store.object("smscodes").getAsJsonObject(phone);
        return c != null && System.currentTimeMillis() - c.get("sent").getAsLong() < RESEND_MS;
    }

    /** Whether the code is the live one sent to the phone; it is used up when consume is true. */
    public static boolean checkSms(StubServer s, String phone, String code, boolean consume) {
        JsonObject c = s.store.object("smscodes").getAsJsonObject(phone == null ? "" : phone);
        boolean ok = c != null && code != null && c.get("code").getAsString().equals(code.trim())
                && System.currentTimeMillis() - c.get("sent").getAsLong() < CODE_LIFE_MS;
        if (ok && consume) s.store.object("smscodes").remove(phone);
        return ok;
    }

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static JsonObject with(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
        return o;
    }

    /** A refusal whose "custom" carries the given fields. */
    static JsonObject failWith(int code, String text, JsonObject custom) {
        JsonObject answer = StubServer.fail(code, text);
        answer.add("custom", custom);
        return answer;
    }

    // ---- image captcha and SMS codes ----

    static Object captcha(StubServer s, String phone) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append("23456789abcdefghjkmnpqrstuvwxyz".charAt(RANDOM.nextInt(31)));
        s.store.object("captchas").addProperty(phone, code.toString());
        StubServer.log("image code for " + phone + ": " + code);
        JsonObject info = with("verifyImg", "http://127.0.0.1:" + StubServer.PORT + "/rest/smartcitysso/verifyimg?phone=" + phone);
        JsonObject custom = new JsonObject();
        custom.add("info", info);
        return StubServer.ok(custom);
    }

    static Object captchaImage(StubServer s, String phone) throws Exception {
        String code = str(s.store.object("captchas"), phone);
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, 120, 44);
        g.setColor(new Color(0x1F4E9C));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 18, 32);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StubServer.Raw("image/png", png.toByteArray());
    }

    /** sendsmscodenew: verifytype "01" register (phone must be new), "02" login or binding; image code first. */
    static Object sendSmsNew(StubServer s, StubServer.Request r) {
        String phone = r.field("telephone"), type = r.field("verifytype");
        if (!phone.matches("1\\d{10}")) return StubServer.fail(0, "手机号码格式不正确");
        String captcha = str(s.store.object("captchas"), phone);
        if (captcha.isEmpty() || !captcha.equalsIgnoreCase(r.field("checkimgCode"))) return StubServer.fail(0, "图形验证码错误");
        if ("01".equals(type) && userBy(s, "mobile", phone) != null) return StubServer.fail(0, "该手机号已注册");
        if (sentRecently(s, phone)) return StubServer.fail(0, "验证码发送过于频繁，请稍后再试");
        s.store.object("captchas").remove(phone);
        sendSms(s, phone, "01".equals(type) ? "register" : "login");
        return StubServer.ok(with("telephone", mask(phone)));
    }

    // ---- workarea login (loadtype 32 SMS code, 891 China Mobile, 902 provincial-service ticket, 903 bound phone) ----

    static Object workareaLogin(StubServer s, StubServer.Request r) {
        JsonObject p = r.json();
        String loginid = str(p, "loginid"), loadtype = str(p, "loadtype");
        JsonObject ext = p.has("extvalue") && p.get("extvalue").isJsonObject() ? p.getAsJsonObject("extvalue") : new JsonObject();
        String code = str(ext, "password");
        switch (loadtype) {
            case "891": {
                String phone = str(s.store.object("cmccTokens"), loginid);
                if (phone.isEmpty()) return StubServer.fail(0, "一键登录凭证无效");
                s.store.object("cmccTokens").remove(loginid);
                JsonObject user = userBy(s, "mobile", phone);
                return user != null ? StubServer.ok(issueToken(s, user)) : unbound(s, "cmcc", phone, with("mobile", phone));
            }
            case "902": {
                JsonObject identity = s.store.object("jszwfwTickets").getAsJsonObject(loginid);
                if (identity == null) return StubServer.fail(0, "政务服务网票据无效");
                s.store.object("jszwfwTickets").remove(loginid);
                JsonObject user = userBy(s, "jszwfwid", str(identity, "id"));
                return user != null ? StubServer.ok(issueToken(s, user)) : unbound(s, "jszwfw", str(identity, "id"), identity);
            }
            case "903": {
                JsonObject bind = s.store.object("bindTokens").getAsJsonObject(loginid);
                if (bind == null || !bind.has("mobile")) return StubServer.fail(0, "账号尚未绑定手机号");
                String phone = str(bind, "mobile");
                if (!checkSms(s, phone, code, true)) return StubServer.fail(0, "验证码错误或已失效");
                s.store.object("bindTokens").remove(loginid);
                return StubServer.ok(issueToken(s, userBy(s, "mobile", phone)));
            }
            default: {
                JsonObject user = userBy(s, "mobile", loginid);
                if (user == null) return StubServer.fail(0, "该手机号未注册");
                if (!checkSms(s, loginid, code, true)) return StubServer.fail(0, "验证码错误或已失效");
                return StubServer.ok(issueToken(s, user));
            }
        }
    }

    /** A third-party identity with no bound phone: the refusal carries a token for binding. */
    static Object unbound(StubServer s, String kind, String id, JsonObject identity) {
        String token = StubServer.newId().replace("-", "");
        JsonObject bind = identity.deepCopy();
        bind.addProperty("kind", kind);
        bind.addProperty("id", id);
        bind.remove("mobile");
        s.store.object("bindTokens").add(token, bind);
        JsonObject ext = new JsonObject();
        ext.add("extendinfo", with("token", token));
        return failWith(0, "该账号未绑定手机号，请先绑定", ext);
    }

    /** binding: the SMS code of the phone (kept for the login that follows) binds the identity to its user. */
    static Object bind(StubServer s, StubServer.Request r) {
        String phone = r.field("telephone");
        JsonObject bind = s.store.object("bindTokens").getAsJsonObject(r.field("token"));
        if (bind == null) return StubServer.fail(0, "绑定凭证无效");
        if (!checkSms(s, phone, r.field("validatecode"), false)) return StubServer.fail(0, "验证码错误或已失效");
        JsonObject user = userBy(s, "mobile", phone);
        if (user == null) user = newUser(s, phone, str(bind, "name"));
        if ("jszwfw".equals(str(bind, "kind"))) user.addProperty("jszwfwid", str(bind, "id"));
        bind.addProperty("mobile", phone);
        return StubServer.ok(with("telephone", mask(phone)));
    }

    static JsonObject newUser(StubServer s, String phone, String name) {
        JsonObject u = with("loginid", phone, "password", "", "displayname", name.isEmpty() ? mask(phone) : name,
                "mobile", phone, "userguid", StubServer.newId(), "usertype", "P", "ouname", "", "ouguid", "",
                "natureuserguid", StubServer.newId(), "sequenceid", StubServer.newId(), "photourl", "", "ordernumber", "1");
        u.addProperty("authlevel", 1);
        s.store.array("users").add(u);
        return u;
    }

    static Object registerUser(StubServer s, StubServer.Request r) {
        String phone = r.field("telephone");
        if (userBy(s, "mobile", phone) != null) return StubServer.fail(0, "该手机号已注册");
        JsonObject c = s.store.object("smscodes").getAsJsonObject(phone);
        if (c == null || !"register".equals(str(c, "purpose")) || !checkSms(s, phone, r.field("validatecode"), true))
            return StubServer.fail(0, "验证码错误或已失效");
        JsonObject u = newUser(s, phone, "");
        StubServer.log("registered " + phone);
        // the answer's validatecode is the login code the app signs the new user in with
        return StubServer.ok(with("loginid", str(u, "loginid"), "validatecode", sendSms(s, phone, "login")));
    }

    /** The user as the app's EnterpriseUserInfoBean reads it: the organisation on top, the person under "user". */
    static Object currentUser(StubServer s, StubServer.Request r) {
        JsonObject u = SsoEndpoints.user(s, r);
        if (u == null) return SsoEndpoints.expired();
        JsonObject person = u.deepCopy();
        person.remove("password");
        person.remove("gesture");
        person.remove("devices");
        JsonObject custom = new JsonObject();
        custom.add("user", person);
        for (String f : new String[]{"ouname", "ouguid", "oucode", "outype"}) custom.addProperty(f, str(u, f));
        custom.addProperty("multiple", u.has("multiple") ? u.get("multiple").getAsInt() : 0);
        // the user's id in the IM (CCIM), as the people lists give it
        custom.add("ccworksequenceid", u.get("sequenceid"));
        return StubServer.ok(custom);
    }

    // ---- tickets for other apps ----

    static JsonObject app(StubServer s, String field, String value) {
        for (JsonElement e : s.store.array("authApps")) {
            if (value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    static Object generateTicket(StubServer s, StubServer.Request r) {
        JsonObject u = SsoEndpoints.user(s, r);
        if (u == null) return SsoEndpoints.expired();
        JsonObject app = app(s, "client_id", r.field("client_id"));
        if (app == null) return StubServer.fail(0, "应用不存在");
        JsonArray granted = s.store.object("authorized").has(str(u, "loginid"))
                ? s.store.object("authorized").getAsJsonArray(str(u, "loginid")) : new JsonArray();
        if (!granted.contains(app.get("appguid"))) {
            JsonObject custom = with("appname", str(app, "appname"), "appguid", str(app, "appguid"),
                    "icon", str(app, "icon"), "department", str(app, "department"));
            return failWith(2, "应用未授权", custom);
        }
        String ticket = "ST-" + StubServer.newId().replace("-", "");
        s.store.object("tickets").add(ticket, with("loginid", str(u, "loginid"), "client_id", r.field("client_id")));
        return StubServer.ok(with("ticket", ticket));
    }

    /** An attachment of the store (an app's icon on the consent page), drawn in its colour. */
    static Object attachment(StubServer s, String guid) throws Exception {
        JsonElement color = s.store.object("attachments").get(guid);
        return color == null ? new StubServer.Http(404, StubServer.fail(404, "附件不存在")) : StubServer.picture(96, 96, color.getAsString());
    }

    static Object updateAuthorize(StubServer s, StubServer.Request r) {
        JsonObject u = SsoEndpoints.user(s, r);
        if (u == null) return SsoEndpoints.expired();
        if (app(s, "appguid", r.field("appguid")) == null) return StubServer.fail(0, "应用不存在");
        JsonObject all = s.store.object("authorized");
        if (!all.has(str(u, "loginid"))) all.add(str(u, "loginid"), new JsonArray());
        JsonArray granted = all.getAsJsonArray(str(u, "loginid"));
        granted.remove(new com.google.gson.JsonPrimitive(r.field("appguid")));
        if ("agree".equals(r.field("type"))) granted.add(r.field("appguid"));
        return StubServer.ok(with("type", r.field("type")));
    }

    // ---- account binding info, SMS login, password reset, devices ----

    /** checkloginid / getdevicecode: what the account has bound; a signed-in caller also gets a device code. */
    static Object bindingInfo(StubServer s, StubServer.Request r) {
        JsonObject u = account(s, r.field("loginid"));
        JsonObject caller = SsoEndpoints.user(s, r);
        if (u == null && caller == null) return StubServer.fail(0, "账号不存在");
        if (u == null) u = caller;
        JsonObject info = with("loginid", str(u, "loginid"), "displayname", str(u, "displayname"),
                "photourl", str(u, "photourl"), "cellphone", mask(str(u, "mobile")),
                "admin", str(u, "admin"), "adminphone", str(u, "adminphone"));
        info.addProperty("cellphonebinding", str(u, "mobile").isEmpty() ? 0 : 1);
        info.addProperty("facebinding", u.has("facebinding") ? u.get("facebinding").getAsInt() : 0);
        JsonObject device = r.json().has("deviceinfo") ? deviceInfo(r.json()) : new JsonObject();
        info.addProperty("isreliabledevice", u.has("devices") && u.getAsJsonArray("devices").contains(device.get("deviceid")) ? 1 : 0);
        if (caller != null && str(caller, "loginid").equals(str(u, "loginid"))) {
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            s.store.object("deviceCodes").add(code, with("loginid", str(u, "loginid"), "sent", String.valueOf(System.currentTimeMillis())));
            info.addProperty("code", code);
            StubServer.log("device code for " + str(u, "loginid") + ": " + code);
        }
        return StubServer.ok(info);
    }

    /** Whether the account asks for new devices to be verified and the request comes from one it does not know. */
    public static boolean unknownDevice(JsonObject user, StubServer.Request r) {
        if (!user.has("devicecheck") || !user.get("devicecheck").getAsBoolean()) return false;
        JsonElement id = deviceInfo(r.json()).get("deviceid");
        return id == null || !user.has("devices") || !user.getAsJsonArray("devices").contains(id);
    }

    static JsonObject deviceInfo(JsonObject p) {
        JsonElement d = p.has("deviceinfo") ? p.get("deviceinfo") : new JsonObject();
        try {
            JsonElement parsed = d.isJsonPrimitive() ? JsonParser.parseString(d.getAsString()) : d;
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    /** getsmscode and personal_sendshellsmsverifycode_*: a code to the account's (or the given) phone; "code" holds the masked number. */
    static Object sendSmsToAccount(StubServer s, StubServer.Request r) {
        JsonObject u = account(s, r.field("loginid"));
        if (u == null) u = userBy(s, "mobile", r.field("phonenum"));
        if (u == null && SsoEndpoints.user(s, r) != null && r.field("phonenum").matches("1\\d{10}")) {
            // a signed-in user asks for a code on a new number (to bind it)
            if (sentRecently(s, r.field("phonenum"))) return failWith(0, "验证码发送过于频繁，请稍后再试", with("errorcode", "004"));
            sendSms(s, r.field("phonenum"), "bindphone");
            return StubServer.ok(with("code", mask(r.field("phonenum"))));
        }
        if (u == null) return StubServer.fail(0, "账号不存在");
        String phone = str(u, "mobile");
        if (phone.isEmpty()) return failWith(0, "账号未绑定手机号，请联系管理员", with("errorcode", "003"));
        if (sentRecently(s, phone)) return failWith(0, "验证码发送过于频繁，请稍后再试", with("errorcode", "004"));
        sendSms(s, phone, "account");
        return StubServer.ok(with("code", mask(phone)));
    }

    /** verifysmscode: a right code signs the account in (token) and gives a one-time code for setting a new password. */
    static Object verifySms(StubServer s, StubServer.Request r) {
        JsonObject u = account(s, r.field("loginid"));
        if (u == null) u = userBy(s, "mobile", r.field("phonenum"));
        if (u == null) return StubServer.fail(0, "账号不存在");
        if (!checkSms(s, str(u, "mobile"), r.field("verifycode"), true)) return StubServer.fail(0, "验证码错误或已失效");
        String reset = StubServer.newId().replace("-", "").substring(0, 12);
        s.store.object("resetCodes").addProperty(reset, str(u, "loginid"));
        JsonObject answer = issueToken(s, u);
        answer.addProperty("code", reset);
        return StubServer.ok(answer);
    }

    static Object resetPassword(StubServer s, StubServer.Request r) {
        String loginid = r.field("loginid"), pwd = r.field("newpwd");
        JsonObject u = account(s, loginid);
        if (u == null) return StubServer.fail(0, "账号不存在");
        if (!str(u, "loginid").equals(str(s.store.object("resetCodes"), r.field("code")))) return StubServer.fail(0, "验证已失效，请重新获取验证码");
        if (pwd.length() < 6) return StubServer.fail(0, "密码长度不能少于6位");
        s.store.object("resetCodes").remove(r.field("code"));
        u.addProperty("password", Sm2.plain(s, pwd));
        revokeTokens(s, str(u, "loginid"));
        StubServer.log("password reset for " + str(u, "loginid"));
        return StubServer.ok(new JsonObject());
    }

    static Object checkPassword(StubServer s, StubServer.Request r) {
        JsonObject u = SsoEndpoints.user(s, r);
        if (u == null) return SsoEndpoints.expired();
        return str(u, "password").equals(Sm2.plain(s, r.field("password"))) ? StubServer.ok(new JsonObject()) : StubServer.fail(0, "密码错误");
    }

    /** personal_updatephonenum_v8: the signed-in user's password and the new number's SMS code bind the new number. */
    static Object updatePhone(StubServer s, StubServer.Request r) {
        JsonObject u = SsoEndpoints.user(s, r);
        if (u == null) return SsoEndpoints.expired();
        if (!str(u, "password").equals(Sm2.plain(s, r.field("pwd")))) return StubServer.fail(0, "密码错误");
        String phone = r.field("mobile");
        if (userBy(s, "mobile", phone) != null) return StubServer.fail(0, "该手机号已被绑定");
        if (!checkSms(s, phone, r.field("verifycode"), true)) return StubServer.fail(0, "验证码错误或已失效");
        u.addProperty("mobile", phone);
        return StubServer.ok(with("mobile", mask(phone)));
    }

    /** addreliablebydevicecode: password and a device code from a signed-in device make this device reliable and sign in. */
    static Object addDeviceByCode(StubServer s, StubServer.Request r) {
        JsonObject u = account(s, r.field("loginid"));
        if (u == null || !str(u, "password").equals(Sm2.plain(s, r.field("password")))) return StubServer.fail(0, "账号或密码错误");
        JsonObject dc = s.store.object("deviceCodes").getAsJsonObject(r.field("code"));
        if (dc == null || !str(dc, "loginid").equals(str(u, "loginid"))) return StubServer.fail(0, "设备码错误或已失效");
        s.store.object("deviceCodes").remove(r.field("code"));
        addDevice(u, str(deviceInfo(r.json()), "deviceid"));
        return StubServer.ok(issueToken(s, u));
    }

    static Object addDeviceAuthed(StubServer s, StubServer.Request r) {
        JsonObject dc = s.store.object("deviceCodes").getAsJsonObject(r.field("code"));
        JsonObject u = dc == null ? null : userBy(s, "loginid", str(dc, "loginid"));
        if (u == null) return StubServer.fail(0, "设备码错误或已失效");
        s.store.object("deviceCodes").remove(r.field("code"));
        addDevice(u, r.field("deviceId"));
        return StubServer.ok(new JsonObject());
    }

    static void addDevice(JsonObject u, String deviceid) {
        if (!u.has("devices")) u.add("devices", new JsonArray());
        if (!deviceid.isEmpty() && !u.getAsJsonArray("devices").contains(new com.google.gson.JsonPrimitive(deviceid)))
            u.getAsJsonArray("devices").add(deviceid);
    }

    // ---- gesture password (kept per user; five tries) ----

    static Object gestureEnabled(StubServer s, StubServer.Request r) {
        JsonObject u = SsoEndpoints.user(s, r);
        if (u == null) return SsoEndpoints.expired();
        JsonObject answer = new JsonObject();
        answer.addProperty("enablegesturepassword", !str(u, "gesture").isEmpty());
        return StubServer.ok(answer);
    }

    static Object gestureUpload(StubServer s, StubServer.Request r) {
        JsonObject u = SsoEndpoints.user(s, r);
        if (u == null) return SsoEndpoints.expired();
        String pattern = r.field("gesturepassword");
        if (pattern.length() < 4) return StubServer.fail(0, "至少连接4个点");
        u.addProperty("gesture", pattern);
        u.addProperty("gesturefails", 0);
        return StubServer.ok(new JsonObject());
    }

    static Object gestureCheck(StubServer s, StubServer.Request r) {
        JsonObject u = SsoEndpoints.user(s, r);
        if (u == null) return SsoEndpoints.expired();
        int fails = u.has("gesturefails") ? u.get("gesturefails").getAsInt() : 0;
        boolean ok = !str(u, "gesture").isEmpty() && str(u, "gesture").equals(r.field("gesturepassword")) && fails < 5;
        fails = ok ? 0 : fails + 1;
        u.addProperty("gesturefails", fails);
        JsonObject answer = new JsonObject();
        answer.addProperty("calibratesuccess", ok ? 1 : 0);
        answer.addProperty("failcode", Math.max(0, 5 - fails));
        answer.addProperty("message", ok ? "" : fails >= 5 ? "手势密码错误次数过多，请重新登录" : "手势密码错误，还可尝试" + (5 - fails) + "次");
        return StubServer.ok(answer);
    }

    static Object gestureDelete(StubServer s, StubServer.Request r) {
        JsonObject u = SsoEndpoints.user(s, r);
        if (u == null) return SsoEndpoints.expired();
        u.remove("gesture");
        u.remove("gesturefails");
        return StubServer.ok(new JsonObject());
    }

    // ---- e-licence QR login; outside services' tokens (China Mobile one-tap, provincial-service app) ----

    static Object qrInfo(StubServer s) {
        String qrid = StubServer.newId().replace("-", "");
        s.store.object("licenceQr").add(qrid, new JsonObject());
        return StubServer.ok(with("qrid", qrid, "qrinfo", "LIC-" + qrid));
    }

    /** What the e-licence mini program does when its holder confirms a company for the QR: binds it to a user. */
    static Object confirmCompany(StubServer s, StubServer.Request r) {
        JsonObject qr = s.store.object("licenceQr").getAsJsonObject(r.field("qrid"));
        JsonObject u = account(s, r.field("loginid"));
        if (qr == null || u == null) return StubServer.fail(0, "二维码或账号无效");
        qr.addProperty("loginid", str(u, "loginid"));
        return StubServer.ok(new JsonObject());
    }

    static Object confirmedCompany(StubServer s, StubServer.Request r) {
        JsonObject qr = s.store.object("licenceQr").getAsJsonObject(r.field("qrid"));
        if (qr == null) return StubServer.fail(0, "二维码已失效");
        if (!qr.has("loginid")) return StubServer.fail(2, "企业尚未确认");
        s.store.object("licenceQr").remove(r.field("qrid"));
        JsonObject answer = issueToken(s, userBy(s, "loginid", str(qr, "loginid")));
        answer.addProperty("isneedadd", "0");
        return StubServer.ok(answer);
    }

    /** The China Mobile gateway: a one-time token for the number of the SIM that asks. */
    static Object cmccToken(StubServer s, StubServer.Request r) {
        String phone = r.field("phone");
        if (!phone.matches("1\\d{10}")) return StubServer.fail(0, "无法识别本机号码");
        String token = "CM" + StubServer.newId().replace("-", "");
        s.store.object("cmccTokens").addProperty(token, phone);
        return StubServer.ok(with("token", token, "securityphone", mask(phone)));
    }

    /** The provincial-service app: a one-time ticket for the identity signed in there. */
    static Object jszwfwTicket(StubServer s, StubServer.Request r) {
        for (JsonElement e : s.store.array("jszwfwUsers")) {
            if (r.field("id").equals(str(e.getAsJsonObject(), "id"))) {
                String ticket = "ZW" + StubServer.newId().replace("-", "");
                s.store.object("jszwfwTickets").add(ticket, e.getAsJsonObject().deepCopy());
                return StubServer.ok(with("ticket", ticket));
            }
        }
        return StubServer.fail(0, "政务服务网账号不存在");
    }

    /**
     * The server's SM2 key (store "sm2": hex "private" and "public"; the public one is the one the app carries as
     * its default): decrypts what the app sent encrypted.
     */
    public static final class Sm2 {
        private Sm2() {
        }

        /** The plain text of a hex or base64 SM2 cipher text (either C1C3C2 or C1C2C3), or the text itself when it is none. */
        public static String plain(StubServer s, String text) {
            String priv = str(s.store.object("sm2"), "private");
            if (priv.isEmpty() || text == null || text.length() < 194) return text;
            byte[] data;
            try {
                data = text.matches("[0-9a-fA-F]+") ? org.bouncycastle.util.encoders.Hex.decode(text) : java.util.Base64.getDecoder().decode(text);
            } catch (IllegalArgumentException notCipher) {
                return text;
            }
            // C1 without its 0x04 marker (as the app sends it) may itself begin with a 0x04 byte: the marked form is tried too
            byte[][] forms = data[0] == 0x04 ? new byte[][] {data, org.bouncycastle.util.Arrays.prepend(data, (byte) 0x04)}
                    : new byte[][] {org.bouncycastle.util.Arrays.prepend(data, (byte) 0x04)};
            org.bouncycastle.asn1.x9.X9ECParameters x = org.bouncycastle.asn1.gm.GMNamedCurves.getByName("sm2p256v1");
            org.bouncycastle.crypto.params.ECPrivateKeyParameters key = new org.bouncycastle.crypto.params.ECPrivateKeyParameters(
                    new java.math.BigInteger(priv, 16), new org.bouncycastle.crypto.params.ECDomainParameters(x.getCurve(), x.getG(), x.getN()));
            for (byte[] form : forms) {
                for (org.bouncycastle.crypto.engines.SM2Engine.Mode mode : org.bouncycastle.crypto.engines.SM2Engine.Mode.values()) {
                    try {
                        org.bouncycastle.crypto.engines.SM2Engine engine = new org.bouncycastle.crypto.engines.SM2Engine(mode);
                        engine.init(false, key);
                        return new String(engine.processBlock(form, 0, form.length), java.nio.charset.StandardCharsets.UTF_8);
                    } catch (org.bouncycastle.crypto.InvalidCipherTextException | RuntimeException wrongMode) {
                        // try the other order of the parts
                    }
                }
            }
            return text;
        }
    }
}
