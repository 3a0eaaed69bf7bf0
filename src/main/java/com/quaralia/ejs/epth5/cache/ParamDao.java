/*
 * Wraps one SQLiteOpenHelper and reads and writes key/value rows in any table that has a text
 * primary key "key" and a blob "value" column, with the table named on each call. Writes pass the
 * value through AesCrypto before storing its bytes, and reads pass the stored text back through
 * it; when that step fails, the plain text is used instead.
 */
package com.quaralia.ejs.epth5.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.quaralia.core.util.security.AesCrypto;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.util.Map;

public class ParamDao {
    protected SQLiteOpenHelper helper;

    public ParamDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }


    //-------------------------VALUR数据-------------------------

    /**
     * 存value数据，自动加密
     */
    public synchronized void putEncrypted(String tableName, String key, String value) {
        String encryptValue = null;
        try {
            encryptValue = AesCrypto.encrypt(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs whether or not encryption threw: an empty or missing cipher text falls
            // back to the plain value, so the row is still written.
            encryptValue = TextUtils.isEmpty(encryptValue) ? value : encryptValue;
            byte[] vs = encryptValue.getBytes();
            upsert(tableName, key, vs);
        }
    }

    /**
     * 存所有。
     */
    public synchronized void putAll(String tableName, Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue(), key = entry.getKey();
            // Each entry goes through putEncrypted, which takes this object's lock again; Java
            // monitors are reentrant, so this does not block.
            putEncrypted(tableName, key, value);
        }
    }

    /**
     * 取value数据，自动解密
     */
    public synchronized String getString(String tableName, String key) {
        byte[] bs = queryBlob(tableName, key);
        String str = "";
        if (bs != null) {
            // A missing row leaves the empty string, which is still handed to decrypt; if
            // decryption throws, the raw stored text is returned instead.
            str = new String(bs);
        }
        try {
            str = AesCrypto.decrypt(key, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private synchronized void upsert(String tableName, String key, byte[] value) {
//数据库对象
        if (TextUtils.isEmpty(key)) return;
        SQLiteDatabase database = helper.getWritableDatabase();
//存储要insert的数据
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", key);
        contentValues.put("value", value);
        // replace performs INSERT OR REPLACE, so with key as the primary key an existing row for
        // that key is overwritten instead of failing.
        database.replace(tableName, null, contentValues);

    }

    /**
     * 取数据
     */
    public synchronized byte[] queryBlob(String tableName, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] blob = null;
        SQLiteDatabase database = helper.getWritableDatabase();
//selection:列查询条件selectionArgs:查询条件的参数
        Cursor cursor = database.query(tableName, new String[]{"value",}, "key = ?", new String[]{key}, null, null, null);
        // Because key is the primary key, at most one row matches; the loop keeps the last blob
        // seen, or null when there is none.
        while (cursor.moveToNext()) {
            blob = cursor.getBlob(0);
        }
        cursor.close();
        return blob;
    }

    public void remove(String tableName, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SQLiteDatabase database = helper.getWritableDatabase();
        database.delete(tableName, "key = ?", new String[]{key});
    }

    public void clearTable(String tableName) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // A null where clause deletes every row but keeps the table.
        database.delete(tableName, null, null);
    }
}
