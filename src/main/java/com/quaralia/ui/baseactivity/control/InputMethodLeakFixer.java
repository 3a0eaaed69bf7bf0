/*
 * Drops a view reference kept inside the system InputMethodManager by writing null into one of its
 * declared fields through reflection. clearLastServedView gets the manager from the given context
 * and looks the field up once. It caches the field in a static shared by all calls, then clears it
 * on that manager.
 */
package com.quaralia.ui.baseactivity.control;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 输入法引用泄漏修复工具类。
 */
public class InputMethodLeakFixer {

    // 通过反射清空的 InputMethodManager 字段
    private static final String[] inputMethodManagerFields = {"mLastSrvView"};

    // 反射取不到字段时置为 false，不再处理
    private static boolean enabled = true;

    private static Field lastServedViewField;

    /**
     * 修复InputMethodManager的内存泄露
     *
     * @param context
     */
    public static void clearLastServedView(Context context) {
        if (!enabled) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        for (String fieldName : inputMethodManagerFields) {
            try {
                if (lastServedViewField == null) {
                    // A missing field throws NoSuchFieldException, which the catch below prints;
                    // the cache stays null and the next call looks again.
                    lastServedViewField = inputMethodManager.getClass().getDeclaredField(fieldName);
                }

                if (lastServedViewField != null) {
                    enabled = true;
                } else {
                    enabled = false;
                }

                if (lastServedViewField != null) {
                    lastServedViewField.setAccessible(true);

                    lastServedViewField.set(inputMethodManager, null);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
