/*
 * Static counterpart of ParamCache that stores values in the single database from ShareDbHelper
 * rather than one database per app. Personal values go to a table per logged-in user, named from
 * sharePrefix and a hash of the sanitized login id; that table is created on demand and tracked in
 * a lazily loaded table list. Platform values live in platform_params. importEjsParams replaces
 * platform_params in the background with the "ejs_"-prefixed entries of a JSON object.
 */
package com.quaralia.ejs.epth5.cache;

import android.database.Cursor;
import android.text.TextUtils;

import io.reactivex.Observable;

import kotlin.collections.CollectionsKt;

import com.quaralia.core.util.security.HashUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公开参数储存库
 */
public class SharedParamCache {
    public static ParamDao dao = new ParamDao(ShareDbHelper.getInstance());
    public static List<String> tableNames = null;

    public static List<String> getTableNames() {
        // The table list is read from sqlite_master only on the first call; after that it is kept
        // and extended in memory by ensureUserTable.
        if (tableNames == null) {
            tableNames = new ArrayList<>();
            //从sqlite_master表中查询所有用户表
            Cursor cursor = dao.getDatabase().rawQuery("select name from sqlite_master where type='table' order by name", null);
            //遍历所有用户表
            while (cursor.moveToNext()) {
                //表名存在name这一列 从0开始
                String tabName = cursor.getString(0);
                tableNames.add(tabName);
            }
            cursor.close();
        }
        return tableNames;
    }


    public static String ensureUserTable() {
        ICommonInfoProvider serviceProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
        JSONObject extra = serviceProvider.getExtraJson();
        String userId = extra.optString("loginid");
        // This follows the same naming rule as ParamCache.ensureUserTable, so a given login maps
        // to the same hash suffix in both databases, with only the prefix differing.
        if (TextUtils.isEmpty(userId)) {
            userId = "no_user";
        } else {
            userId = ParamCache.sanitizeName(userId);
        }
        String hashStr = HashUtil.hashBytes(userId.getBytes()).toLowerCase();
        String tableName = ShareDbHelper.sharePrefix + hashStr;
        List<String> tables = getTableNames();
        if (!tables.contains(tableName)) {
            dao.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (key TEXT NOT NULL PRIMARY KEY,value BLOB)");
            tables.add(tableName);
        }
        return tableName;
    }
    //-------------个人存储---------------------

    /**
     * 存value数据
     */
    public static void putString(String key, String value) {
        String tableName = ensureUserTable();
        dao.putEncrypted(tableName, key, value);
    }

    /**
     * 取value数据
     */
    public static String getString(String key) {
        String tableName = ensureUserTable();
        return dao.getString(tableName, key);
    }

    public static void remove(String key) {
        String tableName = ensureUserTable();
        dao.remove(tableName, key);
    }
    //-------------共享存储---------------------

    /**
     * 取value数据
     */
    public static String getPlatformString(String key) {
        return dao.getString(ShareDbHelper.platformTable, key);
    }

    /**
     * 解析并缓存ejs信息。
     */
    public static void importEjsParams(JsonObject ejs_params) {

        // Returns at once; the clear-and-write runs on the io scheduler, and any exception is only
        // printed, so callers cannot tell when or whether it finished.
        Observable.just(ejs_params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((JsonObject paramObject) -> saveEjsParams(paramObject), (Throwable e) -> e.printStackTrace());
    }


    private static void saveEjsParams(JsonObject paramObject) throws Exception {

        // The table is emptied before the loop, so a value whose getAsString throws stops the
        // import with only the entries written so far present.
        dao.clearTable(ShareDbHelper.platformTable);
        for (Map.Entry<String, JsonElement> entry : CollectionsKt.filter(paramObject.entrySet(), item -> isEjsEntry(item))) {
            // substring(4) drops the "ejs_" prefix, so "ejs_token" is stored as "token".
            dao.putEncrypted(ShareDbHelper.platformTable, entry.getKey().substring(4), entry.getValue().getAsString());
        }
    }

    private static Boolean isEjsEntry(Map.Entry<String, JsonElement> entry) {
        String key = entry.getKey();
        // Requiring more than four characters rejects a bare "ejs_", whose stripped key would be
        // empty and would be skipped by upsert anyway.
        return !TextUtils.isEmpty(key) && key.startsWith("ejs_") && key.length() > 4;
    }
}
