package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * Stand-in for Tencent WCDB (see Cursor): told when a database file is corrupt.
 */
public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase db);
}
