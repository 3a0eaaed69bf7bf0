/*
 * Keeps one encrypted WCDB database per logged-in user as a process-wide singleton that MessageDao
 * reaches through getInstance. The file name comes from the "loginid" field of the common-info
 * provider's extra JSON. While an instance exists, getInstance returns it, so closeInstance must
 * run before another user's file can open. The key is computed once, when the class loads.
 */
package com.quaralia.app.v820.basemessage.database;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.application.ApplicationHolder;
import com.quaralia.core.util.security.HashUtil;
import com.quaralia.core.util.security.KeyProvider;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

public class MessageDatabaseHelper extends SQLiteOpenHelper {
    public static int databaseVersion = 1;
    private static String loginId = "";
    private static MessageDatabaseHelper instance;

    
    /**
     * The login id is looked up only while it is empty. With no id, a warning is logged and null
     * is returned instead of a helper.
     */
    public static synchronized MessageDatabaseHelper getInstance() {
        if (instance == null) {
            if (TextUtils.isEmpty(loginId)) {
                loginId = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid");
            }
            if (TextUtils.isEmpty(loginId)) {
                LogFacade.warn(com.quaralia.app.v820.basemessage.database.MessageDatabaseHelper::getErrorMessage);
                return null;
            }
            instance = new MessageDatabaseHelper(ApplicationHolder.getApplication(), loginId);
        }
        return instance;
    }

    public static synchronized void closeInstance() {
        if (instance != null) {
            instance.close();
            // Clearing loginId makes the next getInstance look up the id again, so a later login
            // opens that user's file.
            loginId = null;
            instance = null;
        }
    }
    
    private static String password = HashUtil.hash(KeyProvider.getSqliteKey().toLowerCase() + "messagev8");
    
    private MessageDatabaseHelper(Context context, String userName) {
        // The password bytes serve as the cipher key, and the user name is part of the file name.
        super(context, "epointmessage_" + userName, password.getBytes(), null, databaseVersion, null);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建消息表
        String sql =
                "CREATE TABLE IF NOT EXISTS Frame_Message (" + "RowId TEXT NOT NULL PRIMARY KEY," + "msgId TEXT,"
                        + "emsgtype TEXT," + "isTop TEXT," + "isBlocked TEXT," + "imtype TEXT," + "msgType TEXT,"
                        + "msgTitle TEXT," + "msgContent TEXT," + "msgDateTime TEXT," + "msgDateTimeAfterParsed TEXT,"
                        + "iconUrl TEXT," + "tips TEXT," + "status TEXT," + "fromusername TEXT,"
                        + "moduleguid TEXT," + "typeid TEXT," + "typename TEXT," + "updatemode TEXT" + ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-running CREATE TABLE IF NOT EXISTS leaves an existing table and its columns
        // unchanged.
        onCreate(db);
    }
    
    private static Object getErrorMessage() {
        return "用户名获取失败，私有数据库初始化失败!"
                + "如果想要共享私有数据库请先调用sharePersonalDb().";
    }
}
