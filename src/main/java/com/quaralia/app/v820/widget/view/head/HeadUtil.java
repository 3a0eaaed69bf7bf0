package com.quaralia.app.v820.widget.view.head;

import com.quaralia.core.util.image.AvatarUtil;

/**
 * What a text head shows for a name: its short form and a colour that stays the same for the name.
 */
public final class HeadUtil {
    private HeadUtil() {
    }

    public static String getShortName(String name) {
        return AvatarUtil.shortName(name);
    }

    public static int getColor(String name) {
        return AvatarUtil.colorOf(name);
    }
}
