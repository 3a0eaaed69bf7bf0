package com.quaralia.core.util.text;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.security.KeyProvider;
import com.quaralia.core.util.security.SecurityParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session and configuration store behind the common info service: platform address, login
 * state, the session JSON (user and token fields), avatar URLs, installed plugins and the request
 * security settings. Values that outlive the process are kept in ConfigStorage.
 */
public class PushChannelManager {
    private static final String KEY_PLATFORM_URL = "key_PlatformURL";
    private static final String KEY_SESSION = "key_userToken";
    private static final String KEY_LOGGED_IN = "pcm_logged_in";
    private static final String KEY_REMEMBER = "pcm_remember_login";
    /** the "user name" of the common info service is the business service address its callers read (launch config) */
    private static final String KEY_USER_NAME = "business-rest-url";
    private static final String KEY_SERVER_URL = "pcm_server_url";
    private static final String KEY_DOMAIN = "pcm_domain_name";
    private static final String KEY_LANGUAGE = "pcm_language";

    private static volatile PushChannelManager instance;

    private final Map<String, String> photoUrlCache = new ConcurrentHashMap<>();

    public static PushChannelManager getInstance() {
        if (instance == null) {
            synchronized (PushChannelManager.class) {
                if (instance == null) {
                    instance = new PushChannelManager();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return AppContext.getApplication();
    }

    /** The signed-in user's photo address: the common info service's deviceId, which its callers load as the user's head. */
    public String getDeviceId() {
        return getToken().optString("photourl");
    }

    public String getAppName() {
        return ActivityUtil.getAppName(context());
    }

    /** The app key the app identifies itself with to the platform (stored through setLanguage, read as "appguid"). */
    public String getAppVersion() {
        return getLanguage();
    }

    // ---- platform address; the common info service sets it as "account" and reads it as "access token"

    /** The address kept, else the app's own (string platform_url) until the splash sets it. */
    public String getAccount() {
        String url = ConfigStorage.INSTANCE.getString(KEY_PLATFORM_URL);
        int own = ResManager.getStringInt("platform_url");
        return TextUtils.isEmpty(url) && own != 0 ? context().getString(own) : url;
    }

    public void setAccount(String platformUrl) {
        ConfigStorage.INSTANCE.putString(KEY_PLATFORM_URL, platformUrl);
    }

    public String getAccessToken() {
        return getAccount();
    }

    public void setAccessToken(String platformUrl) {
        setAccount(platformUrl);
    }

    public String getServerUrl() {
        return ConfigStorage.INSTANCE.getString(KEY_SERVER_URL);
    }

    public void setServerUrl(String serverUrl) {
        ConfigStorage.INSTANCE.putString(KEY_SERVER_URL, serverUrl);
    }

    public String getDomainName() {
        return ConfigStorage.INSTANCE.getString(KEY_DOMAIN);
    }

    public void setDomainName(String domainName) {
        ConfigStorage.INSTANCE.putString(KEY_DOMAIN, domainName);
    }

    public String getLanguage() {
        return ConfigStorage.INSTANCE.getString(KEY_LANGUAGE);
    }

    public void setLanguage(String language) {
        ConfigStorage.INSTANCE.putString(KEY_LANGUAGE, language);
    }

    // ---- session

    public String getUserName() {
        return ConfigStorage.INSTANCE.getString(KEY_USER_NAME);
    }

    public void setUserName(String userName) {
        ConfigStorage.INSTANCE.putString(KEY_USER_NAME, userName);
    }

    public boolean isOfflineMode() {
        return "1".equals(ConfigStorage.INSTANCE.getString(KEY_LOGGED_IN));
    }

    public void setOfflineMode(boolean value) {
        ConfigStorage.INSTANCE.putString(KEY_LOGGED_IN, value ? "1" : "0");
    }

    public boolean isLoggedIn() {
        return isOfflineMode() || "1".equals(ConfigStorage.INSTANCE.getString("key_isLogin"));
    }

    public boolean isRememberLogin() {
        return "1".equals(ConfigStorage.INSTANCE.getString(KEY_REMEMBER));
    }

    public void setRememberLogin(boolean remember) {
        ConfigStorage.INSTANCE.putString(KEY_REMEMBER, remember ? "1" : "0");
    }

    /**
     * The session JSON: user fields (loginid, displayname, ...) and token fields (access_token,
     * refresh_token, ...), each write merged into what is stored.
     */
    public synchronized JSONObject getToken() {
        String s = ConfigStorage.INSTANCE.getString(KEY_SESSION);
        if (!TextUtils.isEmpty(s)) {
            try {
                return new JSONObject(s);
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }

    public synchronized void setToken(JSONObject values) {
        JSONObject session = getToken();
        if (values != null) {
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                try {
                    session.put(k, values.opt(k));
                } catch (JSONException ignored) {
                }
            }
        }
        ConfigStorage.INSTANCE.putString(KEY_SESSION, session.toString());
    }

    public JSONObject getUserInfo() {
        return getToken();
    }

    public void setCookie(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            setToken(new JSONObject(json));
        } catch (JSONException ignored) {
        }
    }

    public Map<String, String> getPhotoUrlCache() {
        return photoUrlCache;
    }

    public void setHeader(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            photoUrlCache.remove(key);
        } else {
            photoUrlCache.put(key, value);
        }
    }

    /**
     * A path or URL is made absolute against the platform address; any other text is taken as a
     * configuration key and its value returned.
     */
    public String resolveUrl(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.startsWith("http://") || value.startsWith("https://")) {
            return value;
        }
        if (value.contains("/")) {
            String base = getAccount();
            if (TextUtils.isEmpty(base)) {
                return value;
            }
            Uri b = Uri.parse(base);
            String root = b.getScheme() + "://" + b.getEncodedAuthority();
            return value.startsWith("/") ? root + value : root + "/" + value;
        }
        return ConfigStorage.INSTANCE.getString(value);
    }

    public String getConfigValue(String key) {
        return resolveUrl(key);
    }

    public boolean isMsgAccessControl() {
        return "1".equals(ConfigStorage.INSTANCE.getString("msg-access-control"));
    }

    // ---- plugins

    /**
     * A plugin is there when the "plugin_provider" list names a class of its package
     * (com.quaralia.NAME.).
     */
    public boolean isEnabled(String plugin) {
        if (TextUtils.isEmpty(plugin)) {
            return false;
        }
        int id = ResManager.getResourseIdByName("array", "plugin_provider");
        if (id <= 0) {
            return false;
        }
        String prefix = "com.quaralia." + plugin + ".";
        for (String name : context().getResources().getStringArray(id)) {
            if (name != null && name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public boolean isChannelEnabled(String plugin) {
        return isEnabled(plugin);
    }

    public boolean hasPermission(String plugin) {
        return isEnabled(plugin);
    }

    /**
     * Request security from the "security_type" string (0 none, 1 AES, 2 SM) with the app's keys.
     */
    public SecurityParam getSecurityParam() {
        int type = 0;
        int id = ResManager.getStringInt("security_type");
        if (id > 0) {
            type = StringUtil.toIntWithDefault(context().getString(id), 0);
        }
        return new SecurityParam(type, new String[]{KeyProvider.aesKey, KeyProvider.aesIv});
    }

    // ---- clearing

    public void clearSession() {
        ConfigStorage.INSTANCE.remove(KEY_SESSION);
        ConfigStorage.INSTANCE.remove(KEY_LOGGED_IN);
        photoUrlCache.clear();
    }

    public void clear() {
        clearSession();
        ConfigStorage.INSTANCE.remove(KEY_REMEMBER);
    }

    public void reset() {
        clear();
        ConfigStorage.INSTANCE.remove(KEY_SERVER_URL);
        ConfigStorage.INSTANCE.remove(KEY_DOMAIN);
        ConfigStorage.INSTANCE.remove(KEY_LANGUAGE);
    }
}
