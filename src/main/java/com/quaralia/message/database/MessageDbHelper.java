/*
 * Opens an encrypted per-user WCDB database, named from a fixed prefix and the login id, that
 * holds the Frame_Message table. getInstance builds the single helper lazily, reading the login id
 * from ICommonInfoProvider when none is cached, and returns null when no login id is available.
 * closeInstance closes the helper and clears the cached id, so the next getInstance reads it
 * again. When the database is first created it is filled from a legacy per-user file if one
 * exists; otherwise the table is created.
 */
package com.quaralia.message.database;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.core.util.security.KeyProvider;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.File;

public class MessageDbHelper extends SQLiteOpenHelper {
    public static int version = 1;
    /**
     * The password is derived once, when the class loads, by hashing a key from KeyProvider joined
     * with a fixed suffix.
     */
    private static String dbPassword = HashUtil.hash(KeyProvider.getSqliteKey().toLowerCase() + "messagev8");
    private static String dbPrefix = "epointmessagev8";
    private static String legacyPrefix = "epointV7message";
    private static String loginId = "";
    private static volatile MessageDbHelper instance = null;
    private Context context;

    public static synchronized MessageDbHelper getInstance() {
        // The method is already synchronized on the class, so the inner block takes a lock the
        // thread already holds.
        if (instance == null) {
            synchronized (MessageDbHelper.class) {
                if (instance == null) {
                    if (TextUtils.isEmpty(loginId)) {
                        loginId = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid");
                    }
                    // Without a login id no database is opened; a warning is logged and null is
                    // returned.
                    if (TextUtils.isEmpty(loginId)) {
                        LogFacade.warn(MessageDbHelper::noLoginIdMessage);
                        return null;
                    }
                    instance = new MessageDbHelper(AppContext.getApplication(), loginId);
                }
            }
        }
        return instance;
    }

    public static synchronized void closeInstance() {
        if (instance != null) {
            instance.close();
            // Clearing loginId makes the next getInstance look the id up again.
            loginId = null;
            instance = null;
        }
    }

    private MessageDbHelper(Context context, String loginId) {
        // The file name joins dbPrefix and the login id, so each user gets a separate database;
        // the password's bytes are the cipher key.
        super(context, dbPrefix + "_" + loginId,
                dbPassword.getBytes(), null, version, null);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The legacy file is looked up by legacyPrefix plus the same login id.
        File oldDbFile = context.getDatabasePath(legacyPrefix + "_" + loginId);
        if (oldDbFile.exists()) {
            migrateLegacyDb(oldDbFile, sqLiteDatabase);
        } else {
            // The table is only created here when no legacy file exists; a migrated database gets
            // its table from the copy.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Frame_Message " +
                    "(RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "MessageId TEXT," +
                    "TypeId TEXT," +
                    "TypeName TEXT," +
                    "ModuleId TEXT," +
                    "PushInfo TEXT," +
                    "Sendtime TEXT," +
                    "FromUsername TEXT," +
                    "IsTop TEXT," +
                    "Tips TEXT," +
                    "IsShow TEXT," +
                    "IsNotify TEXT," +
                    "TopTime TEXT)");
        }
    }

    private void migrateLegacyDb(File oldDbFile, SQLiteDatabase sqLiteDatabase) {
        // onCreate runs inside the helper's transaction and SQLite refuses ATTACH inside a
        // transaction, so it is ended first and a new one is begun at the end for the helper to
        // close.
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.execSQL(String.format("ATTACH DATABASE %s AS old KEY '';", DatabaseUtils.sqlEscapeString(oldDbFile.getPath())));
        sqLiteDatabase.beginTransaction();
        // sqlcipher_export copies the attached legacy database's schema and data into main.
        DatabaseUtils.stringForQuery(sqLiteDatabase, "SELECT sqlcipher_export('main', 'old');", null);
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        DatabaseUtils.longForQuery(sqLiteDatabase, "PRAGMA old.user_version;", null);
        sqLiteDatabase.execSQL("DETACH DATABASE old;");
        // The legacy file is deleted after the copy; success or failure is only logged.
        if (oldDbFile.delete()) {
            LogFacade.warn(MessageDbHelper::legacyDeleteSucceededMessage);
        } else {
            LogFacade.warn(MessageDbHelper::legacyDeleteFailedMessage);
        }
        sqLiteDatabase.beginTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Upgrade reruns onCreate; CREATE TABLE IF NOT EXISTS leaves an existing table unchanged.
        onCreate(sqLiteDatabase);
    }

    private static Object legacyDeleteFailedMessage() {
        return "旧数据库文件删除失败";
    }

    private static Object legacyDeleteSucceededMessage() {
        return "旧数据库文件删除成功";
    }

    private static Object noLoginIdMessage() {
        return "用户名获取失败，私有数据库初始化失败!如果想要共享私有数据库请先调用sharePersonalDb().";
    }
}
