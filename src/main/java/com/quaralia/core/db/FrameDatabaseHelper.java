/*
 * Singleton WCDB open helper for the framework's encrypted database, whose password is derived
 * from KeyProvider's SQLite key. On creation it either migrates the legacy database file into the
 * new one or creates the crash-log, key-value and search-record tables. An upgrade reruns the same
 * creation step. LocalStore and SearchRecordStore reach the database through getInstance.
 */
package com.quaralia.core.db;

import android.content.Context;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.core.util.security.KeyProvider;
import com.quaralia.platform.log.LogFacade;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.File;

/**
 * 框架通用 数据库操作类
 * 
 */

public class FrameDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FrameDatabaseHelper instance;
    /**
     * onUpgrade just reruns onCreate with IF NOT EXISTS, so raising this number adds missing
     * tables but never changes existing ones.
     */
    public static int version = 1;
    
    private static String legacyDbName = "epointbaseframeV7";
    private static String dbName = "epointbaseframev8";
    /**
     * Computed once at class load from the lowercased key plus a fixed suffix, then hashed; its
     * bytes are the cipher password. Changing any part of this derivation leaves existing database
     * files unopenable.
     */
    private static String dbPassword = HashUtil.hash(KeyProvider.getSqliteKey().toLowerCase()+"baseframev8");
    private Context context;
    
    public static FrameDatabaseHelper getInstance()
    {
        if (instance == null)
        {
            synchronized (FrameDatabaseHelper.class)
            {
                if (instance == null)
                {
                    instance = new FrameDatabaseHelper(AppContext.getApplication());
                }
            }
        }
        return instance;
    }
    
    private FrameDatabaseHelper(Context context)
    {
        super(context,
                dbName,
                dbPassword.getBytes(),
                null,
                version,
                null);
        this.context = context;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
		// The legacy file is looked up in the app's own database directory.
		File oldDb = context.getDatabasePath(legacyDbName);
		if (oldDb.exists()) {
            migrateLegacyDatabase(oldDb, db);
		} else {
            db.execSQL("CREATE TABLE IF NOT EXISTS Frame_CrashLog (DateTime TEXT NOT NULL PRIMARY KEY,ErrorText TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Frame_KeyValue (Key TEXT NOT NULL PRIMARY KEY,Value BLOB)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Frame_SearchRecord (RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,Ownerid TEXT ,Keyword TEXT NOT NULL ,SearchTime TEXT,SearchType TEXT)");
		}
	}

    // 将旧版数据库导出到当前数据库后删除旧文件
    private void migrateLegacyDatabase(File oldDb, SQLiteDatabase db) {
        String oldDbSql = "ATTACH DATABASE %s AS old KEY '';";
        String exportSql = "SELECT sqlcipher_export('main', 'old');";

        // SQLite refuses ATTACH inside a transaction, and onCreate runs inside one. So the
        // transaction is ended here and a new one is begun at the end, leaving one open for the
        // helper to close.
        db.endTransaction();
        db.execSQL(String.format(oldDbSql, DatabaseUtils.sqlEscapeString(oldDb.getPath())));
        db.beginTransaction();
        // sqlcipher_export copies the schema and data of the attached old database into main.
        DatabaseUtils.stringForQuery(db, exportSql, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.execSQL("DETACH DATABASE old;");

        if (oldDb.delete())
            LogFacade.warn(FrameDatabaseHelper::getDeleteSuccessMessage);
        else
            LogFacade.warn(FrameDatabaseHelper::getDeleteFailedMessage);

        db.beginTransaction();
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Upgrades reuse onCreate, so this path can also migrate a legacy file that is still
        // present.
        onCreate(db);
    }
    
    /**
     * 清空表【Frame_KeyValue】
     */
    public void clearKeyValues()
    {
        SQLiteDatabase db = getWritableDatabase();
        if (db != null)
        {
            // Deletes every row but keeps the table.
            db.delete("Frame_KeyValue",
                    null,
                    null);
        }
    }

    private static Object getDeleteFailedMessage() {
        return "旧数据库文件删除失败";
    }

    private static Object getDeleteSuccessMessage() {
        return "旧数据库文件删除成功";
    }
}
