package com.tencent.wcdb;

/**
 * Stand-in for Tencent WCDB (com.tencent.wcdb:wcdb-android): the served AAR runs its own SQLite
 * through a native library the JVM host cannot load. WCDB's cursor is an Android cursor.
 */
public interface Cursor extends android.database.Cursor {
}
