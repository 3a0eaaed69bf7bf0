/*
 * Provides one process-wide password-protected SQLite database at a fixed file name, created
 * lazily with double-checked locking on a volatile field. Its password is computed once when the
 * class loads: the KeyProvider key is lowercased, combined with a fixed suffix and then hashed. A
 * new file gets the platform_params table, and SharedParamCache adds per-user tables under
 * sharePrefix.
 */
package com.quaralia.ejs.epth5.cache;

import android.content.Context;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.core.util.security.KeyProvider;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * 共享存储的加密数据库
 */
public class ShareDbHelper extends SQLiteOpenHelper {
    protected Context context;
    protected static volatile ShareDbHelper instance;
    public static int version = 1;//数据库版本

    public static ShareDbHelper getInstance() {
        if (instance == null) {
            synchronized (ShareDbHelper.class) {
                if (instance == null) {
                    instance = new ShareDbHelper(AppContext.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * 数据库密码
     */
    protected static String password = HashUtil.hashString(KeyProvider.getSqliteKey().toLowerCase() + "acme_epth5_share_storage");

    protected ShareDbHelper(Context context) {
        super(context, getDbName(), password.getBytes(), null, version, null);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + platformTable + " (key TEXT NOT NULL PRIMARY KEY,value BLOB)");
    }

    protected static String platformTable = "platform_params";
    protected static String sharePrefix = "share_storage_";

    protected static String getDbName() {
        return "acme_EPTH5_share.db";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
