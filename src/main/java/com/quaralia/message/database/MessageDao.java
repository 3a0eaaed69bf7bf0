/*
 * Static data access for the Frame_Message table in the per-user database from MessageDbHelper.
 * Reads map the ten selected columns, in select-list order, onto MessageBean and parse the
 * PushInfo JSON with Gson. Writes either replace the whole table or update the top and notify
 * flags of rows matching a TypeId. Every method is static synchronized, so calls through this
 * class run one at a time on the class lock.
 */
package com.quaralia.message.database;

import android.content.ContentValues;
import android.text.TextUtils;

import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.bean.PushInfoBean;
import com.google.gson.Gson;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
    public static synchronized List<MessageBean> getAll() {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();

        // IsTop and Sendtime are TEXT columns, so both are compared as text: pinned rows first,
        // then descending send time within each group.
        String sql = "select MessageId,TypeId,TypeName,ModuleId,PushInfo,Sendtime,FromUsername,IsTop,Tips,IsNotify FROM Frame_Message Order By IsTop Desc, Sendtime Desc";
        Cursor cursor = db.rawQuery(sql, null);
        List<MessageBean> beans = new ArrayList<>();
        while (cursor.moveToNext()) {
            MessageBean bean = new MessageBean();
            bean.messageguid = cursor.getString(0);
            // A null TypeId becomes an empty string, so callers need not check it.
            bean.typeid = cursor.getString(1) == null ? "" : cursor
                    .getString(1);
            bean.typename = cursor.getString(2);
            bean.moduleguid = cursor.getString(3);
            String PushInfo = cursor.getString(4);
            // A null or empty PushInfo leaves pushinfo unset instead of being parsed.
            if (!TextUtils.isEmpty(PushInfo)) {
                bean.pushinfo = new Gson().fromJson(PushInfo, PushInfoBean.class);
            }
            bean.sendtime = cursor.getString(5);
            bean.fromusername = cursor.getString(6);
            bean.istop = cursor.getInt(7);
            // tips and isenable keep the bean's default when their column is null or empty;
            // isenable comes from the IsNotify column.
            if (!TextUtils.isEmpty(cursor.getString(7))) {
                bean.istop = cursor.getInt(7);
            }
            if (!TextUtils.isEmpty(cursor.getString(8))) {
                bean.tips = cursor.getInt(8);
            }
            if (!TextUtils.isEmpty(cursor.getString(9))) {
                bean.isenable = cursor.getInt(9);
            }
            beans.add(bean);
        }
        // The cursor is closed before returning; an empty table yields an empty list.
        cursor.close();
        return beans;
    }


    /**
     * Returns the number of rows inserted; a null list changes nothing and returns 0, while an
     * empty list clears the table.
     */
    public static synchronized int replaceAll(List<MessageBean> beans) {
        if (beans == null) {
            return 0;
        }

        int result = 0;

        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        // The delete and all inserts share one transaction, so the old rows are only replaced once
        // it is marked successful and ended.
        db.beginTransaction();
        db.delete("Frame_Message", null, null);

        for (MessageBean bean : beans) {
            long insertResult = db.insert("Frame_Message", null, bean.toContentValues());
            // insert returns -1 for a row that fails, and such rows are not counted.
            if (insertResult > -1) {
                result++;
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }


    public static synchronized int deleteByTypeId(String typeId) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        // Returns the number of rows deleted.
        return db.delete("Frame_Message", "TypeId=?", new String[]{typeId});
    }

    public static synchronized int updateIsTop(String typeId, String istop) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // IsTop is stored as the given string, matching its TEXT column.
        contentValues.put("IsTop", istop);
        return db.update("Frame_Message", contentValues, "TypeId=?", new String[]{typeId});
    }

    public static synchronized int updateIsNotify(String typeId, String isenable) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("IsNotify", isenable);
        return db.update("Frame_Message", contentValues, "TypeId=?", new String[]{typeId});
    }

    /**
     * Sets both flags in one update and returns the number of rows changed, 0 when no row has that
     * TypeId.
     */
    public static synchronized int updateTopAndNotify(String typeId, int isTop, int isEnable) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("IsNotify", isEnable);
        contentValues.put("IsTop", isTop);
        return db.update("Frame_Message", contentValues, "TypeId=?", new String[]{typeId});
    }


    public static synchronized MessageBean getByTypeId(String typeId) {
        SQLiteDatabase db = MessageDbHelper.getInstance().getWritableDatabase();

        String sql = "select MessageId,TypeId,TypeName,ModuleId,PushInfo,Sendtime,FromUsername,IsTop,Tips,IsNotify FROM Frame_Message Where TypeId=?";
        Cursor cursor = db.rawQuery(sql, new String[]{typeId});
        MessageBean bean = null;
        // Only the first matching row is read; null is returned when none matches.
        if (cursor.moveToNext()) {
            bean = new MessageBean();
            bean.messageguid = cursor.getString(0);
            bean.typeid = cursor.getString(1) == null ? "" : cursor
                    .getString(1);
            bean.typename = cursor.getString(2);
            bean.moduleguid = cursor.getString(3);
            String PushInfo = cursor.getString(4);
            if (!TextUtils.isEmpty(PushInfo)) {
                bean.pushinfo = new Gson().fromJson(PushInfo, PushInfoBean.class);
            }
            bean.sendtime = cursor.getString(5);
            bean.fromusername = cursor.getString(6);
            bean.istop = cursor.getInt(7);
            if (!TextUtils.isEmpty(cursor.getString(7))) {
                bean.istop = cursor.getInt(7);
            }
            if (!TextUtils.isEmpty(cursor.getString(8))) {
                bean.tips = cursor.getInt(8);
            }
            if (!TextUtils.isEmpty(cursor.getString(9))) {
                bean.isenable = cursor.getInt(9);
            }
        }
        cursor.close();
        return bean;
    }
}
