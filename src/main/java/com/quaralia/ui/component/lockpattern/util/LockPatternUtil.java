/*
 * Builds per-account keys from the login id, reads and writes the gesture lock switch in
 * ConfigStorage, and turns a drawn pattern into its digit string and a SHA-256 hex hash for saving
 * and checking in GestureStore. Every key method looks up the login id anew, so keys follow
 * whichever account is current at the call.
 */
package com.quaralia.ui.component.lockpattern.util;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.lockpattern.util.cache.GestureStore;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/**
 * 手势锁：按登录账号保存的开关（"1" 开）与手势，手势的文字形式与校验
 */
public class LockPatternUtil {

    private static String loginId() {
        return ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid");
    }

    /** 手势锁开关的配置键 */
    public static String getLockKey() {
        // For login id "u1" this gives "u1_SET_LockPattern", and getStoreKey gives
        // "u1_LockPattern".
        return String.format("%s_SET_LockPattern", loginId());
    }

    /** 本机手势的保存键 */
    public static String getStoreKey() {
        return String.format("%s_LockPattern", loginId());
    }

    public static boolean isGestureLockOpen() {
        // Any value other than "1", including no value at all, reads as closed.
        return "1".equals(ConfigStorage.INSTANCE.getString(getLockKey()));
    }

    /** 保存手势锁开关（"1" 开，"0" 关），如服务端的设置 */
    public static void saveGestureEnabled(String value) {
        ConfigStorage.INSTANCE.putString(getLockKey(), value);
    }

    public static void openGestureLock() {
        saveGestureEnabled("1");
    }

    public static void closeGestureLock() {
        saveGestureEnabled("0");
    }

    /** 关闭手势锁并忘记本机手势 */
    public static void clearPattern() {
        closeGestureLock();
        // The switch is set to "0" and the stored hash removed; the application context is used
        // because no activity is at hand.
        GestureStore.getInstance(AppContext.getApplication()).remove(getStoreKey());
    }

    /** 手势的文字形式：依次经过的点的编号（1-9） */
    public static String patternToString(List<LockPatternView.PatternCell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.PatternCell cell : pattern) {
            // Ids run 1 to 9 with one digit each, so the string is unambiguous: cells (0,0),
            // (1,1), (2,2) give "159".
            sb.append(cell.getId());
        }
        return sb.toString();
    }

    /** 保存在本机的形式：文字形式的 SHA-256 */
    public static String patternToHash(List<LockPatternView.PatternCell> pattern) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(patternToString(pattern).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 32 digest bytes becomes two lower-case hex digits, giving 64
                // characters; %x on a byte prints its unsigned value, so -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 手势与保存的是否一致；未保存手势时总不一致 */
    public static boolean checkPattern(List<LockPatternView.PatternCell> pattern, String savedPattern) {
        // Compares hashes, so the saved value must have been made by patternToHash; a null on
        // either side gives false.
        return savedPattern != null && pattern != null && savedPattern.equals(patternToHash(pattern));
    }
}
