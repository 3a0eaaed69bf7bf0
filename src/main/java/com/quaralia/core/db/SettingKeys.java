/*
 * Builds per-message-type setting keys by prefixing the type to a fixed suffix; for example,
 * "chat" gives "chat_SET_Notification".
 */
package com.quaralia.core.db;

public class SettingKeys {
    public static String getComingCallKey(String messagetype) {
        return String.format("%s_SET_ComingCall", messagetype);
    }

    public static String getComingNotificationKey(String messagetype) {
        return String.format("%s_SET_ComingNotification", messagetype);
    }

    public static String getNotificationKey(String messagetype) {
        return String.format("%s_SET_Notification", messagetype);
    }
}
