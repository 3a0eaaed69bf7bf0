/*
 * Keeps a search history in Frame_SearchRecord, scoped by search type and by the login id from
 * ICommonInfoProvider's extra JSON. Adding a keyword first removes the same keyword, so it moves
 * to the newest position. Rows beyond a limit read from the search_limit string resource are then
 * trimmed; values outside 0 to 100 or unparsable become 50. Reads return keywords newest first, up
 * to the same limit.
 */
package com.quaralia.core.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.text.DateFormatUtils;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.R;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordStore {

    public static synchronized long addSearchRecord(String keyword, String searchtype) {
        SQLiteDatabase db = FrameDatabaseHelper.getInstance().getWritableDatabase();
        // Removing first prevents duplicates, and the removed count later decides whether trimming
        // is needed.
        long delete = removeSearchRecord(keyword, searchtype);
        String time = DateFormatUtils.getCurrentTime();

        String ownerid = ServiceLocator.requireService(ICommonInfoProvider.class)
            .getExtraJson()
            .optString("loginid");

        ContentValues values = new ContentValues();
        values.put("Ownerid", ownerid);
        values.put("KeyWord", keyword);
        values.put("SearchTime", time);
        values.put("SearchType", searchtype);
        long insert = db.insert("Frame_SearchRecord", null, values);

        String limit_str = AppContext.getApplication().getString(R.string.search_limit);
        int limit_int;
        try {
            // Only the string goes into the SQL; the parsed int is used just for the range check.
            // For example, "200" becomes "50".
            limit_int = Integer.parseInt(limit_str);
            if ((limit_int < 0) || (limit_int > 100)) {
                limit_str = "50";
            }
        } catch (Exception e) {
            e.printStackTrace();
            limit_str = "50";
        }

        // Trimming runs only when nothing was removed, that is, when the row count grew. For
        // example, with a limit of 50 and 50 rows, a new keyword makes 51, and "limit -1 offset
        // 50" deletes the single oldest row.
        if (delete < 1) {
            db.delete("Frame_SearchRecord",
                    "Rowid in (select Rowid from Frame_SearchRecord Where SearchType=? And Ownerid=? order by SearchTime desc limit -1 offset ?)",
                    new String[]{searchtype, ownerid, limit_str});
        }

        return insert;
    }

    public static synchronized long removeSearchRecord(String keyword, String searchtype) {
        SQLiteDatabase db = FrameDatabaseHelper.getInstance().getWritableDatabase();
        // Deletes every row matching the keyword, type and current owner, and returns how many
        // rows it removed.
        return db.delete("Frame_SearchRecord", "KeyWord=? AND SearchType=? AND Ownerid=?", new String[]{keyword,
                searchtype,
                ServiceLocator.requireService(ICommonInfoProvider.class)
                        .getExtraJson()
                        .optString("loginid")});
    }

    public static synchronized long clearSearchRecords(String searchtype) {
        SQLiteDatabase db = FrameDatabaseHelper.getInstance().getWritableDatabase();
        // Clears one search type for the current owner only; other owners' rows stay.
        return db.delete("Frame_SearchRecord", "SearchType=? AND Ownerid=?", new String[]{searchtype,
                ServiceLocator.requireService(ICommonInfoProvider.class)
                        .getExtraJson()
                        .optString("loginid")});
    }

    public static List<String> getSearchKeywords(String searchtype) {
        SQLiteDatabase db = FrameDatabaseHelper.getInstance()
                .getWritableDatabase();
        String ownerid = ServiceLocator.requireService(ICommonInfoProvider.class)
                .getExtraJson()
                .optString("loginid");
        String limit_str = AppContext.getApplication().getString(R.string.search_limit);
        // An empty resource is replaced here before parsing; in addSearchRecord the same case
        // reaches 50 through the parse exception.
        if (TextUtils.isEmpty(limit_str)) {
            limit_str = "50";
        }
        try {
            int limit_int = Integer.parseInt(limit_str);
            if ((limit_int < 0) || (limit_int > 100)) {
                limit_str = "50";
            }
        } catch (Exception e) {
            e.printStackTrace();
            limit_str = "50";
        }
        // Results come newest first, so the most recent searches are listed first.
        Cursor cursor = db.rawQuery(
                "select Keyword from Frame_SearchRecord where SearchType =? AND Ownerid=? order by SearchTime desc limit ?",
                new String[]{searchtype, ownerid, limit_str});
        List<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String temp = cursor.getString(0);
            list.add(temp);
        }
        cursor.close();
        return list;
    }
}
