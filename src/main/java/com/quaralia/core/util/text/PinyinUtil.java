package com.quaralia.core.util.text;

import android.icu.text.Transliterator;

/**
 * Chinese characters to Latin pinyin without tone marks (ICU Han-Latin), e.g. "张三" gives "zhang san".
 */
public class PinyinUtil {
    private static Transliterator transliterator;

    public static synchronized String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text);
    }
}
