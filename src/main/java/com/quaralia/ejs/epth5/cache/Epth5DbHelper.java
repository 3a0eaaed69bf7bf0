/*
 * Opens one password-protected SQLite database per name through SQLiteOpenHelper, keeping each
 * helper in a concurrent map keyed by the final file name so repeated lookups share one instance.
 * Each file's password comes from the app-wide key supplied by KeyProvider, combined with that
 * file name and then hashed. A new database starts with the platform_params key/value table, and
 * ParamCache adds per-user tables under privatePrefix as they are needed.
 */
package com.quaralia.ejs.epth5.cache;

import android.content.Context;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.core.util.security.KeyProvider;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用私有存储的加密数据库
 */
public class Epth5DbHelper extends SQLiteOpenHelper {
    protected Context context;
    protected static Map<String, Epth5DbHelper> instances = new ConcurrentHashMap<>();
    public static int version = 1;//数据库版本

    /**
     * Double-checked lookup: the lock is taken only on a miss, and the map is read again inside
     * it, so two threads asking for the same name never build two helpers.
     */
    public static Epth5DbHelper getInstance(String name) {
        String dbName = buildDbName(name);
        Epth5DbHelper helper = instances.get(dbName);
        if (helper == null) {
            synchronized (Epth5DbHelper.class) {
                helper = instances.get(dbName);
                if (helper == null) {
                    helper = new Epth5DbHelper(AppContext.getApplication(), dbName, buildPassword(dbName));
                    instances.put(dbName, helper);
                }
            }
        }
        return helper;
    }

    /**
     * @return 数据库密码
     */
    public static String buildPassword(String name) {
        String key = KeyProvider.getSqliteKey();
        key = key.toLowerCase();
        // Mixing the file name into the key gives every database file its own password.
        key = key + "acme_epth5_protected_" + name + "_storage";
        return HashUtil.hashString(key);
    }

    public static String buildDbName(String name) {
        return String.format("acme_EPTH5_%s.db", name);
    }

    protected static String platformTable = "platform_params";
    protected static String privatePrefix = "private_storage_";

    protected Epth5DbHelper(Context context, String name, String password) {
        super(context, name, password.getBytes(), null, version, null);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + platformTable + " (key TEXT NOT NULL PRIMARY KEY,value BLOB)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
