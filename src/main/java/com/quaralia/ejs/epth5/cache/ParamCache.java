/*
 * Stores string values per app id on top of ParamDao, with release and debug data kept in separate
 * databases. Each instance owns one database from Epth5DbHelper and remembers which tables exist
 * in it. Personal reads and writes first resolve the table of the currently logged-in user,
 * creating it on first use. Platform methods use the shared platform_params table. The
 * floating-window flag and the app detail bean are stored through putString and getString, with
 * the bean written as Gson JSON.
 */
package com.quaralia.ejs.epth5.cache;

import android.database.Cursor;
import android.text.TextUtils;

import com.quaralia.core.util.security.HashUtil;
import com.quaralia.ejs.epth5.bean.Epth5CardDetailBean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 统一的本地存储管理器 存数据统一存为string，自己将其他类型转换成string
 */
public class ParamCache {
    public static Map<String, ParamCache> instances = new HashMap<>();
    public static Gson gson = new Gson();
    protected static Pattern escapePattern = null;
    protected final String name;
    protected final boolean debug;
    protected final ParamDao dao;
    protected final List<String> tableNames = new ArrayList<>();

    /**
     * @param id    应用id
     * @param debug 是否是开发模式
     */
    public static synchronized ParamCache getInstance(String id, boolean debug) {
        String cacheName = buildCacheName(id, debug);
        ParamCache paramCache = instances.get(cacheName);
        if (paramCache == null) {
            paramCache = new ParamCache(id, debug);
            instances.put(cacheName, paramCache);
        }
        return paramCache;
    }

    public static String buildCacheName(String id, boolean debug) {
        // For example, id "app1" with debug true gives "app1.debug", which Epth5DbHelper then
        // turns into its own file name, so debug and release data never share a file.
        return id + (debug ? ".debug" : "");
    }

    protected ParamCache(String name, boolean debug) {
        this.name = name;
        this.debug = debug;
        // The table list is read through tmpDao before the final dao field is assigned; fetching
        // the writable database there also lets onCreate create platform_params in a new file.
        ParamDao tmpDao = new ParamDao(Epth5DbHelper.getInstance(buildCacheName(name, debug)));
        loadTableNames(tmpDao);
        dao = tmpDao;
    }

    protected void loadTableNames(ParamDao tmpDao) {
//从sqlite_master表中查询所有用户表
        Cursor cursor = tmpDao.getDatabase().rawQuery("select name from sqlite_master where type='table' order by name", null);
//遍历所有用户表
        while (cursor.moveToNext()) {
//表名存在name这一列 从0开始
            String tabName = cursor.getString(0);
            tableNames.add(tabName);
        }
        cursor.close();
    }

    protected String ensureUserTable() {
        ICommonInfoProvider serviceProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        JSONObject extra = serviceProvider.getExtraJson();
        // The login id is read on every call, so the table follows whoever is logged in now; with
        // no login, all data goes to a shared "no_user" table.
        String userId = extra.optString("loginid");
        if (TextUtils.isEmpty(userId)) {
            userId = "no_user";
        } else {
            userId = sanitizeName(userId);
        }
        // Only the lowercased hash of the sanitized id goes into the table name, so the same login
        // always resolves to the same table.
        String hashStr = HashUtil.hashBytes(userId.getBytes()).toLowerCase();
        String tableName = Epth5DbHelper.privatePrefix + hashStr;
        if (!tableNames.contains(tableName)) {
            // IF NOT EXISTS keeps this harmless if the table appeared after the snapshot was
            // taken; the name is then cached so later calls skip the statement.
            dao.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (key TEXT NOT NULL PRIMARY KEY,value BLOB)");
            tableNames.add(tableName);
        }
        return tableName;
    }
    //-------------个人存储---------------------

    /**
     * 存value数据
     */
    public void putString(String key, String value) {
        String tableName = ensureUserTable();
        dao.putEncrypted(tableName, key, value);
    }

    /**
     * 取value数据
     */
    public String getString(String key) {
        String tableName = ensureUserTable();
        return dao.getString(tableName, key);
    }

    public void remove(String key) {
        String tableName = ensureUserTable();
        dao.remove(tableName, key);
    }

    public void clear() {
        String tableName = ensureUserTable();
        dao.clearTable(tableName);
    }
    //-------------共享存储---------------------

    /**
     * 取value数据
     */
    public String getPlatformString(String key) {
        return dao.getString(Epth5DbHelper.platformTable, key);
    }

    /**
     * 使用指定内容替换所有内容。
     */
    public void replacePlatformParams(Map<String, String> ejsParams) {
        // Clearing first means keys missing from ejsParams do not survive; each new value is then
        // encrypted and stored by ParamDao.
        dao.clearTable(Epth5DbHelper.platformTable);
        dao.putAll(Epth5DbHelper.platformTable, ejsParams);
    }
    //-------------------------其他配置-------------------------

    public static final String PARAM_FLAG_FLOAT_WINDOWS = "show_float_window";

    public void setFloatWindowEnabled(boolean enable) {
        putString(PARAM_FLAG_FLOAT_WINDOWS, enable ? "1" : "0");
    }

    public boolean isFloatWindowEnabled() {
        // Values are written as "1" or "0"; any other read result counts as disabled.
        return TextUtils.equals("1", getString(PARAM_FLAG_FLOAT_WINDOWS));
    }
//---------------------------EPTH5信息-------------
    private static final String PARAM_BEAN = "epth5_info";

    /**
     * 获取当前应用的EPTH5信息
     */
    public IEpth5DetailBean getDetailBean() {
        String json = getString(PARAM_BEAN);
        if (!TextUtils.isEmpty(json)) {
            IEpth5DetailBean epth5DetailBean = null;
            try {
                // Parsing tries Epth5DetailBean first and falls back to Epth5CardDetailBean only
                // when that throws or yields null; if both fail, the method returns null.
                epth5DetailBean = gson.fromJson(json, Epth5DetailBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (epth5DetailBean == null) {
                try {
                    epth5DetailBean = gson.fromJson(json, Epth5CardDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return epth5DetailBean;
        }
        return null;
    }

    public static void saveDetailBean(IEpth5DetailBean data, boolean isDebug) {
        if (data != null) {
            // The target cache is chosen by the bean's own app id, so the JSON lands in that app's
            // table for the current user, whichever instance the caller holds.
            ParamCache paramCache = getInstance(data.getAppid(), isDebug);
            String json = gson.toJson(data);
            paramCache.putString(PARAM_BEAN, json);
        }
    }
//----------------------个人存储重名文件名---------------------

    /**
     * 替换特殊字符
     */
    public static String sanitizeName(String tableName) {
        if (escapePattern == null) {
//针对表名 匹配特殊字符
            escapePattern = Pattern.compile("[`~!@#%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]");
        }
        return escapePattern.matcher(tableName).replaceAll(Matcher.quoteReplacement("$")).trim();
    }
}
