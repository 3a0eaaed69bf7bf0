/*
 * Validates strings against fixed regular expressions and masks them by replacing middle
 * characters with '*'. Most checks trim the input and return false on null; isNumeric and
 * isValidUrl do not trim. The kind methods pair a check (one: mobile, two: ID number, three:
 * e-mail) with its matching mask. The masks share mask(), which keeps a head and a tail of given
 * lengths.
 */
package com.quaralia.core.util.text;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks and masks for phone numbers, e-mail addresses, ID numbers and URLs.
 */
public class PhoneNumberUtil {
    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * An optional area code (0 plus two or three digits, optionally followed by a dash), a 7- or
     * 8-digit number, and an optional dash with a 1- to 6-digit extension.
     */
    private static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
    /**
     * Either 15 digits, or 17 digits followed by a digit or X/x.
     */
    private static final Pattern ID_NUMBER = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * The + requires at least one digit, so "" is not numeric.
     */
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    public static boolean isNumeric(String s) {
        return s != null && DIGITS.matcher(s).matches();
    }

    public static boolean isNumber(String s) {
        return isNumeric(s);
    }

    public static boolean isValid(String s) {
        return isNumeric(s);
    }

    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    public static boolean isPhoneNumber(String s) {
        return isMobileNumber(s);
    }

    public static boolean isValidPhone(String s) {
        return isMobileNumber(s);
    }

    public static boolean isValidPhoneNumber(String s) {
        return isMobileNumber(s);
    }

    public static boolean isTelephoneNumber(String s) {
        return s != null && TELEPHONE.matcher(s.trim()).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isValidUrl(String s) {
        // The second pattern accepts any scheme followed by non-space text, for example a custom
        // app scheme that WEB_URL rejects.
        return !TextUtils.isEmpty(s) && (Patterns.WEB_URL.matcher(s).matches()
                || s.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+$"));
    }

    /** Kind one: a mobile number. */
    public static boolean isKindOne(String s) {
        return isMobileNumber(s);
    }

    /** Kind two: an ID card number. */
    public static boolean isKindTwo(String s) {
        return s != null && ID_NUMBER.matcher(s.trim()).matches();
    }

    /** Kind three: an e-mail address. */
    public static boolean isKindThree(String s) {
        return isEmail(s);
    }

    public static String convertKindOne(String s) {
        return maskMobileNumber(s);
    }

    /** "320102199001011234" gives "3201**********1234". */
    public static String convertKindTwo(String s) {
        return mask(s, 4, 4);
    }

    public static String convertKindThree(String s) {
        return maskEmail(s);
    }

    /** "13812345678" gives "138****5678". */
    public static String maskMobileNumber(String s) {
        return mask(s, 3, 4);
    }

    /** "025-12345678" gives "025-****5678". */
    public static String maskTelephoneNumber(String s) {
        if (s == null) {
            return null;
        }
        int dash = s.indexOf('-');
        String head = dash >= 0 ? s.substring(0, dash + 1) : "";
        // Everything up to the first dash is kept, and in the rest only the last four characters;
        // "12345678" with no dash gives "****5678".
        return head + mask(s.substring(head.length()), 0, 4);
    }

    /** "alice@example.com" gives "a***e@example.com". */
    public static String maskEmail(String s) {
        // Text with no '@', or with '@' as its first character, is returned unchanged.
        if (s == null || s.indexOf('@') < 1) {
            return s;
        }
        int at = s.indexOf('@');
        String name = s.substring(0, at);
        String masked = name.length() <= 2 ? name.charAt(0) + "***" : name.charAt(0) + "***" + name.charAt(name.length() - 1);
        return masked + s.substring(at);
    }

    private static String mask(String s, int keepStart, int keepEnd) {
        // A string no longer than the kept parts is returned unmasked; for example a 7-character
        // string with 3 + 4 kept stays as it is.
        if (s == null || s.length() <= keepStart + keepEnd) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, keepStart));
        // Writes one star per hidden character; an 11-digit mobile number with 3 + 4 kept gets 4
        // stars.
        for (int i = keepStart; i < s.length() - keepEnd; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - keepEnd)).toString();
    }
}
