/*
 * Null-tolerant string checks; isBlank accepts any object, and email and mobile tests match the
 * whole string.
 */
package kd.bos.dataentity.utils;

import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform's string helpers.
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    /** An 11-digit mainland mobile number. */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(Object text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(Object text) {
        return !isBlank(text);
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPhoneNumberValid(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }
}
