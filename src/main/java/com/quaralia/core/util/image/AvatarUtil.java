package com.quaralia.core.util.image;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Text avatars: a person with no picture shows their short name on a round colour, in a text view laid over the
 * picture's image view.
 */
public final class AvatarUtil {
    private static final int[] COLORS = {0xFF2E6BE5, 0xFF36B389, 0xFFF0883A, 0xFF8A63D2, 0xFFE05A5A, 0xFF1FA2C7};

    private AvatarUtil() {
    }

    /** The text avatar of the name, on the colour given ("#RRGGBB"), or on one chosen by the name when it is empty. */
    public static void showTextAvatar(ImageView image, TextView text, String name, String color) {
        int background = TextUtils.isEmpty(color) ? colorOf(name) : Color.parseColor(color);
        showColoredTextAvatar(image, text, name, "", background, Color.WHITE);
    }

    /** The text avatar of the name (or of label when it is not empty) in the colours given. */
    public static void showColoredTextAvatar(ImageView image, TextView text, String name, String label, int background, int textColor) {
        if (text == null) {
            return;
        }
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(background);
        text.setBackground(disc);
        text.setTextColor(textColor);
        text.setText(TextUtils.isEmpty(label) ? shortName(name) : label);
        text.setVisibility(View.VISIBLE);
    }

    /** One of the avatar colours, chosen by the name (the same for the same name). */
    public static int colorOf(String name) {
        return COLORS[Math.floorMod(name == null ? 0 : name.hashCode(), COLORS.length)];
    }

    /** The last two characters of a Chinese name ("欧阳娜娜" → "娜娜"), the first letter of any other, "" for none. */
    public static String shortName(String name) {
        if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
            return "";
        }
        String n = name.trim();
        if (Character.UnicodeScript.of(n.codePointAt(0)) == Character.UnicodeScript.HAN) {
            return n.length() <= 2 ? n : n.substring(n.length() - 2);
        }
        return n.substring(0, 1).toUpperCase();
    }
}
