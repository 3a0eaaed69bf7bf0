/*
 * Every call first goes through db(), which opens or reopens the SQLite file for the current login
 * id, so a change of user switches databases on the next call. Rows store each bean whole as Gson
 * JSON, plus a few plain columns used for lookup and ordering, and the list queries read only the
 * Json column back. Saves of synced lists run in one transaction, and every insert replaces any
 * row with the same key.
 */
package com.quaralia.contact.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quaralia.contact.bean.OUBean;
import com.quaralia.contact.bean.UserBean;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.core.util.AppContext;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book kept on the device for the logged-in user (one database a login id): departments and people
 * synced from the server, details read before, and recent contacts. Every method is synchronized on the class.
 */
public class ContactDataSource {
    private static final Gson GSON = new Gson();
    /**
     * helper and helperLoginId change together inside db(), which is reached only from the
     * synchronized methods.
     */
    private static Helper helper;
    private static String helperLoginId;

    static final class Helper extends SQLiteOpenHelper {
        Helper(Context context, String loginId) {
            // One database file for each login id: frame_contact_ followed by the id, at schema
            // version 1.
            super(context, "frame_contact_" + loginId, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each table is keyed by a guid or a name, which is what lets the CONFLICT_REPLACE
            // inserts act as upserts.
            db.execSQL("CREATE TABLE Contact_OU (OuGuid TEXT PRIMARY KEY, Json TEXT, ParentOuGuid TEXT, OrderNum TEXT)");
            db.execSQL("CREATE TABLE Contact_User (UserGuid TEXT PRIMARY KEY, Json TEXT, OuGuid TEXT, DisplayName TEXT, "
                    + "LoginId TEXT, Mobile TEXT, SequenceId TEXT, OrderNumber TEXT)");
            db.execSQL("CREATE TABLE Contact_Detail (UserGuid TEXT PRIMARY KEY, SequenceId TEXT, Json TEXT)");
            db.execSQL("CREATE TABLE Contact_Recent (UserGuid TEXT PRIMARY KEY, Json TEXT, AddTime INTEGER)");
            db.execSQL("CREATE TABLE Contact_Setting (Name TEXT PRIMARY KEY, Value TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static SQLiteDatabase db() {
        // The login id is read on every call, so the database follows whoever is logged in. An
        // empty id throws IllegalStateException, which reaches the caller of any public method.
        String loginId = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid");
        if (TextUtils.isEmpty(loginId)) {
            throw new IllegalStateException("未登录，通讯录不可用");
        }
        // Switching users closes the old helper before the new one opens. For example, login A and
        // then login B closes A's file and opens frame_contact_B.
        if (helper == null || !loginId.equals(helperLoginId)) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(AppContext.getApplication(), loginId);
            helperLoginId = loginId;
        }
        return helper.getWritableDatabase();
    }

    /**
     * Each query must select the Json column first. Rows are parsed one by one, and the cursor is
     * closed even when parsing throws.
     */
    private static <T> List<T> list(Class<T> type, String sql, String... args) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                result.add(GSON.fromJson(cursor.getString(0), type));
            }
        }
        return result;
    }

    // ---- synced departments and people ----

    public static synchronized void saveOUs(List<OUBean> ous, boolean replaceAll) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // With replaceAll the table is cleared inside the same transaction, so a failure part
            // way leaves the old rows in place.
            if (replaceAll) {
                db.delete("Contact_OU", null, null);
            }
            for (OUBean ou : ous) {
                ContentValues values = new ContentValues();
                values.put("OuGuid", ou.ouguid);
                values.put("Json", GSON.toJson(ou));
                // A null parent is stored as empty text, so getChildOUList with an empty guid
                // finds the top departments.
                values.put("ParentOuGuid", ou.parentouguid == null ? "" : ou.parentouguid);
                values.put("OrderNum", ou.ordernum);
                db.insertWithOnConflict("Contact_OU", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static synchronized void saveUsers(List<UserBean> users, boolean replaceAll) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            if (replaceAll) {
                db.delete("Contact_User", null, null);
            }
            for (UserBean user : users) {
                ContentValues values = new ContentValues();
                values.put("UserGuid", user.userguid);
                values.put("Json", GSON.toJson(user));
                values.put("OuGuid", user.ouguid);
                values.put("DisplayName", user.displayname);
                values.put("LoginId", user.loginid);
                values.put("Mobile", user.mobile);
                values.put("SequenceId", user.sequenceid);
                values.put("OrderNumber", user.ordernumber);
                db.insertWithOnConflict("Contact_User", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static synchronized OUBean getOU(String ouguid) {
        List<OUBean> ous = list(OUBean.class, "SELECT Json FROM Contact_OU WHERE OuGuid=?", ouguid);
        return ous.isEmpty() ? null : ous.get(0);
    }

    public static synchronized List<OUBean> getChildOUList(String ouguid) {
        // OrderNum is stored as text, so ordering is by character: for example, "10" comes before
        // "9".
        return list(OUBean.class, "SELECT Json FROM Contact_OU WHERE ParentOuGuid=? ORDER BY OrderNum", ouguid);
    }

    public static synchronized List<UserBean> getUserList(String ouguid) {
        return list(UserBean.class, "SELECT Json FROM Contact_User WHERE OuGuid=? ORDER BY OrderNumber", ouguid);
    }

    /** The departments above one, from the top down to its parent. */
    public static synchronized List<OUBean> getParentOUList(String ouguid) {
        List<OUBean> parents = new ArrayList<>();
        OUBean ou = getOU(ouguid);
        // The walk goes up one parent at a time and inserts each at the front, so the top comes
        // first and the start department is left out. It stops at an empty parent guid, an unknown
        // parent or 64 levels. For example, C under B under A gives [A, B].
        while (ou != null && !TextUtils.isEmpty(ou.parentouguid) && parents.size() < 64) {
            ou = getOU(ou.parentouguid);
            if (ou != null) {
                parents.add(0, ou);
            }
        }
        return parents;
    }

    /**
     * The lowest departments under a department (itself when it has none below it); for a person's guid (as the
     * person's detail screen asks), the department the person is in.
     */
    public static synchronized List<OUBean> getSecondOUList(String ouguid) {
        List<OUBean> leaves = new ArrayList<>();
        // The guid is tried as a person's guid first, and is read as a department only when no
        // stored person has it.
        String usersOu = getOUGuidByUser(ouguid);
        if (usersOu != null) {
            OUBean ou = getOU(usersOu);
            if (ou != null) {
                leaves.add(ou);
            }
            return leaves;
        }
        List<OUBean> children = getChildOUList(ouguid);
        // A department with no children is a leaf and returns itself, or nothing if it is not
        // stored. Otherwise the leaves of every child are gathered depth first in OrderNum order.
        // For example, A with children B (no children) and C (children D and E) gives [B, D, E].
        if (children.isEmpty()) {
            OUBean self = getOU(ouguid);
            if (self != null) {
                leaves.add(self);
            }
        }
        for (OUBean child : children) {
            leaves.addAll(getSecondOUList(child.ouguid));
        }
        return leaves;
    }

    public static synchronized String getOUGuidByUser(String userguid) {
        try (Cursor cursor = db().rawQuery("SELECT OuGuid FROM Contact_User WHERE UserGuid=?", new String[] {userguid})) {
            // Gives null when the person is not stored, and also when a stored person has no
            // OuGuid.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static synchronized List<UserBean> searchUsers(String keyword) {
        // The keyword is a bound argument, but % and _ inside it still act as LIKE wildcards. A
        // null keyword searches for the text null.
        String like = "%" + keyword + "%";
        return list(UserBean.class, "SELECT Json FROM Contact_User WHERE DisplayName LIKE ? OR LoginId LIKE ? OR Mobile LIKE ? "
                + "ORDER BY OrderNumber", like, like, like);
    }

    /** One page (from 1) of the people matching a keyword. */
    public static synchronized List<UserBean> searchUsersByPage(String keyword, int pageIndex, int pageSize) {
        String like = "%" + keyword + "%";
        // For example, page 3 with size 20 gives LIMIT 20 OFFSET 40. A page below 1 is read as
        // page 1, and a negative size as 0, which returns no rows.
        return list(UserBean.class, "SELECT Json FROM Contact_User WHERE DisplayName LIKE ? OR LoginId LIKE ? OR Mobile LIKE ? "
                + "ORDER BY OrderNumber LIMIT ? OFFSET ?", like, like, like, String.valueOf(Math.max(pageSize, 0)),
                String.valueOf(Math.max(pageIndex - 1, 0) * Math.max(pageSize, 0)));
    }

    // ---- details read from the server ----

    public static synchronized void saveUserDetail(UserDetailBean detail) {
        // A detail without a user guid is dropped, because the guid is the row's key.
        if (detail == null || TextUtils.isEmpty(detail.userguid)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("UserGuid", detail.userguid);
        values.put("SequenceId", detail.sequenceid);
        values.put("Json", GSON.toJson(detail));
        db().insertWithOnConflict("Contact_Detail", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The details by user guid or sequence id: the ones read before, else what the synced list holds. */
    public static synchronized UserDetailBean getUserDetail(String userguidOrSequenceId) {
        // The id is matched against both columns, so a user guid and a sequence id can be passed
        // alike; the first row returned wins.
        List<UserDetailBean> details = list(UserDetailBean.class,
                "SELECT Json FROM Contact_Detail WHERE UserGuid=? OR SequenceId=?", userguidOrSequenceId, userguidOrSequenceId);
        if (!details.isEmpty()) {
            return details.get(0);
        }
        // The fallback parses a synced person's JSON as a detail, so only the fields both beans
        // share are filled.
        details = list(UserDetailBean.class, "SELECT Json FROM Contact_User WHERE UserGuid=? OR SequenceId=?",
                userguidOrSequenceId, userguidOrSequenceId);
        return details.isEmpty() ? null : details.get(0);
    }

    // ---- recent contacts ----

    public static synchronized List<UserBean> getRecentContacts() {
        // Newest first, by the time of the last addRecentContact for each person.
        return list(UserBean.class, "SELECT Json FROM Contact_Recent ORDER BY AddTime DESC");
    }

    public static synchronized void addRecentContact(UserBean user) {
        if (user == null || TextUtils.isEmpty(user.userguid)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("UserGuid", user.userguid);
        values.put("Json", GSON.toJson(user));
        values.put("AddTime", System.currentTimeMillis());
        // Replacing on the user guid keeps one row for each person and refreshes its AddTime,
        // which moves that person to the front of getRecentContacts.
        db().insertWithOnConflict("Contact_Recent", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static synchronized void deleteRecentContact(String userguid) {
        // Deleting a person who is not in the list changes nothing.
        db().delete("Contact_Recent", "UserGuid=?", new String[] {userguid});
    }

    // ---- sync state ----

    public static synchronized String getSetting(String name) {
        try (Cursor cursor = db().rawQuery("SELECT Value FROM Contact_Setting WHERE Name=?", new String[] {name})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public static synchronized void putSetting(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("Value", value);
        // Each name holds one value; putting it again overwrites that value, and getSetting gives
        // null for a name never put.
        db().insertWithOnConflict("Contact_Setting", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
