/*
 * Reads and writes message rows in the Frame_Message table of the per-user database that
 * MessageDatabaseHelper opens. Every method gets that database from
 * MessageDatabaseHelper.getInstance(), and every method is static synchronized, so calls from
 * different threads run one at a time. Reads map each row to a BaseMessageBean by column position.
 * Bulk writes use one transaction of replace calls, and single-row edits find a row by its RowId
 * primary key.
 */
package com.quaralia.app.v820.basemessage.database;

import android.content.ContentValues;
import android.text.TextUtils;

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.core.util.text.StringUtil;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageDao{

    /**
     * 查询消息列表
     */
    public static synchronized ArrayList<BaseMessageBean> queryMessages(int emsgtype) {
        SQLiteDatabase db = MessageDatabaseHelper.getInstance().getWritableDatabase();

        String columnString =
                "select " + "msgId," + "emsgtype," + "isTop," + "isBlocked," + "imtype," + "msgType," + "msgTitle,"
                        + "msgContent," + "msgDateTime," + "msgDateTimeAfterParsed," + "iconUrl," + "tips,"
                        + "status," + "fromusername," + "moduleguid," + "typeId," + "typename," + "updatemode FROM "
                        + "Frame_Message";
        String selection = null, sql = columnString;// 默认使用全部
        if (emsgtype == 0 || emsgtype == 1) {
            // 按照时间降序
            sql += " where emsgtype=? Order By msgDateTime Desc";
            selection = emsgtype + "";
        } else if (emsgtype == 2) {
            // 按照时间降序
            sql += " Order By emsgtype ASC, msgDateTime Desc";
        }
        Cursor cursor = db.rawQuery(sql, selection == null ? null : new String[]{selection});

        ArrayList<BaseMessageBean> messageList = new ArrayList<>();
        try {
            BaseMessageBean message;
            while (cursor.moveToNext()) {
                message = new BaseMessageBean();
                // Columns are read by position through index++, so the setter order must match the
                // select list above; adding or moving a column means changing both.
                int index = 0;
                message.setMsgId(cursor.getString(index++));
                message.setEmsgType(StringUtil.toInt(cursor.getString(index++)));
                // Only the exact text "1" counts as true; "0", "true" or a null column all give
                // false.
                message.setTop(TextUtils.equals("1", cursor.getString(index++)));
                message.setBlocked(TextUtils.equals("1", cursor.getString(index++)));
                message.setImType(cursor.getString(index++));
                message.setMsgType(cursor.getString(index++));
                message.setMsgTitle(cursor.getString(index++));
                message.setMsgContent(cursor.getString(index++));
                message.setMsgDateTime(cursor.getString(index++));
                message.setMsgDateTimeAfterParsed(cursor.getString(index++));
                message.setIconUrl(cursor.getString(index++));
                message.setTips(cursor.getString(index++));
                message.setStatus(cursor.getString(index++));
                message.setFromUsername(cursor.getString(index++));
                message.setModuleguid(cursor.getString(index++));
                message.setTypeId(cursor.getString(index++));
                message.setTypeName(cursor.getString(index++));
                message.setUpdateMode(cursor.getString(index++));

                messageList.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally frees the cursor even when mapping a row throws.
            cursor.close();
        }
        return messageList;
    }

    /**
     * 独立消息表保存
     */
    public static synchronized int saveMessages(List<BaseMessageBean> messages) {
        if(messages == null){
            return 0;
        }
        BaseMessageBean message;
        int errorCount = 0;
        SQLiteDatabase db = MessageDatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            Iterator<BaseMessageBean> iterator = messages.iterator();
            while (iterator.hasNext()) {
                message = iterator.next();
                long result = db.replace("Frame_Message", null, message.toContentValues());
                if (result > -1) {
                    errorCount = errorCount + 1;
                }
            }
            // Without this mark, endTransaction in finally discards every replace.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            db.endTransaction();
        }

        return errorCount;
    }

    /**
     * 替换所有消息表
     */
    public synchronized static int replaceAllMessages(List<BaseMessageBean> messages) {
        if(messages == null || messages.isEmpty()){
            return 0;
        }
        BaseMessageBean message;
        int errorCount = 0;
        SQLiteDatabase db = MessageDatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("Frame_Message", null, null);
            Iterator<BaseMessageBean> iterator = messages.iterator();
            while (iterator.hasNext()) {
                message = iterator.next();
                long result = db.replace("Frame_Message", null, message.toContentValues());
                if (result > -1) {
                    errorCount = errorCount + 1;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return 0;
        } finally {
            db.endTransaction();
        }

        return errorCount;
    }

    /**
     * The number is stored as text. Returns the number of rows changed, which is 0 when no row has
     * this RowId.
     */
    public static synchronized int  updateTips(String rowId, int tips) {
        SQLiteDatabase db = MessageDatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tips", tips + "");

        return db.update("Frame_Message", values, "RowId" + "=?",
                new String[]{rowId});
    }
    
    /**
     * Returns 0 or 1, since RowId is the primary key.
     */
    public static synchronized int deleteMessage(String rowId){
        SQLiteDatabase db = MessageDatabaseHelper.getInstance().getWritableDatabase();
        return db.delete("Frame_Message", "RowId" + "=?",
                new String[]{rowId});
        
    }

    /**
     * The value is stored as given; queryMessages treats only "1" as pinned.
     */
    public static synchronized int updateTop(String rowId, String isTop){
        SQLiteDatabase db = MessageDatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isTop", isTop);
        return db.update("Frame_Message", values, "RowId"+" = ?",
                new String[]{rowId});
        
    }
    /**
     * As with isTop, queryMessages reads back only "1" as blocked.
     */
    public static synchronized int updateBlocked(String rowId, String isBlocked){
        SQLiteDatabase db = MessageDatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isBlocked", isBlocked);
        return db.update("Frame_Message", values, "RowId"+" = ?",
                new String[]{rowId});
        
    }


}
