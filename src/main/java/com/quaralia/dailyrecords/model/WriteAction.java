/*
 * Write payload whose isValid passes only when log is neither null nor empty.
 */
package com.quaralia.dailyrecords.model;

import android.text.TextUtils;

public class WriteAction {
    public String log;
    public int flag;
    public String typeName;

    boolean isValid() {
        return !TextUtils.isEmpty(log);
    }
}
