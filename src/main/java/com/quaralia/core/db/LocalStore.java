/*
 * Static store for key-value strings and crash logs. The deprecated string helpers write each
 * value to ConfigStorage and also to Frame_KeyValue as an AES-encrypted blob, storing plain text
 * when encryption yields nothing. Reads prefer ConfigStorage and fall back to decrypting the
 * database copy. Crash logs are rows keyed by their timestamp. Every method except getCrashLogs is
 * static synchronized, so they serialise on the class lock.
 */
package com.quaralia.core.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.security.AesCrypto;
import com.quaralia.core.util.task.TaskExecutor;
import com.quaralia.core.util.text.DateFormatUtils;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalStore {

    /**
     * Created on the first asynchronous save and shared by later ones.
     */
    static TaskExecutor taskExecutor;

    @Deprecated
    public static synchronized void saveEncryptedAsync(final String fileName, final String content) {
        ConfigStorage.INSTANCE.putString(fileName, content);
        if (taskExecutor == null) {
            taskExecutor = new TaskExecutor();
        }

        // ConfigStorage is already updated synchronously above, and the database write happens on
        // the worker thread; no result callback is passed.
        taskExecutor.execute(() -> encryptAndSaveTask(fileName, content), null);
    }

    private static Object encryptAndSaveTask(String fileName, String content) throws Exception {
        encryptAndSave(fileName, content);
        return null;
    }

    @Deprecated
    public static synchronized void encryptAndSave(String fileName, String content) {
        ConfigStorage.INSTANCE.putString(fileName, content);
        String string = null;
        try {
            // The file name is passed to the cipher as well, so readDecrypted must be called with
            // the same name.
            string = AesCrypto.encrypt(fileName, content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 加密失败时保存原文
            if (TextUtils.isEmpty(string)) {
                // If encryption threw or returned empty, the original text is stored instead.
                string = content;
            }

            writeRaw(fileName, string.getBytes());
        }
    }

    @Deprecated
    public static synchronized String readDecrypted(String fileName) {
        // A non-empty ConfigStorage value wins, so the database copy is read only when that value
        // is missing or empty.
        String string = ConfigStorage.INSTANCE.getString(fileName);
        if (!TextUtils.isEmpty(string)) {
            return string;
        }

        byte[] raw = readRaw(fileName);
        string = "";
        if (raw != null) {
            string = new String(raw);
        }

        try {
            // If decryption throws, the raw text is returned as it is, which covers values that
            // were stored in plain text after encryption failed.
            string = AesCrypto.decrypt(fileName, string);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }

    private static synchronized void writeRaw(String key, final byte[] value) {
        // An empty key is ignored without any error.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        SQLiteDatabase db = FrameDatabaseHelper.getInstance().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Key", key);
        values.put("Value", value);
        // Key is the primary key, so replace overwrites any earlier value for the same key.
        db.replace("Frame_KeyValue", null, values);
    }

    public static synchronized byte[] readRaw(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        SQLiteDatabase db = FrameDatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_KeyValue", new String[]{"value"}, "key=?", new String[]{key},
                null, null, null);
        byte[] result = null;
        // Key is unique, so at most one row matches; the loop keeps the last one anyway.
        while (cursor.moveToNext()) {
            result = cursor.getBlob(0);
        }

        cursor.close();
        return result;
    }

    public static synchronized void insertCrashLog(String ErrorText) {
        String time = DateFormatUtils.getCurrentTime();
        SQLiteDatabase db = FrameDatabaseHelper.getInstance()
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        // DateTime is the primary key, so a second log with the same timestamp conflicts and is
        // not inserted.
        values.put("DateTime", time);
        values.put("ErrorText", ErrorText);

        db.insert("Frame_CrashLog", null, values);
    }

    public static List<Map<String, String>> getCrashLogs() {
        List<Map<String, String>> list = new ArrayList<>();
        SQLiteDatabase db = FrameDatabaseHelper.getInstance()
                .getWritableDatabase();
        Cursor cursor = db.query("Frame_CrashLog", new String[]{"DateTime",
                        "ErrorText"}, null, null,
                null, null, null);
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<>();
            String time = cursor.getString(0);
            String errorText = cursor.getString(1);
            // Callers read the map keys "time" and "log", not the column names.
            map.put("time", time);
            map.put("log", errorText);
            list.add(map);
        }
        cursor.close();
        return list;
    }

    public static synchronized void deleteCrashLog(String time) {
        SQLiteDatabase db = FrameDatabaseHelper.getInstance().getWritableDatabase();
        // The time string from getCrashLogs identifies the row to delete.
        db.delete("Frame_CrashLog", "DateTime = ?", new String[]{time});
    }

}
