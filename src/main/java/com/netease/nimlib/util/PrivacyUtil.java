/*
 * Masks sensitive text for logs by keeping only the first and last code point around a fixed
 * "***". The Object and CharSequence overloads convert their argument to a string and call
 * mask(String), and they differ only in what they return for null.
 */
package com.netease.nimlib.util;

/**
 * 日志隐私内容脱敏：只留首尾各一个字符，中间换成 "***"，例如 "张三丰" 得 "张***丰"；
 * 不多于两个字符时整体换成 "***"；null 与空串原样返回。
 */
public class PrivacyUtil {

    private static final String MASK = "***";

    public static String mask(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Counting and slicing by code points keeps characters outside the Basic Multilingual
        // Plane whole, so a surrogate pair is never split.
        int length = text.codePointCount(0, text.length());
        if (length <= 2) {
            return MASK;
        }
        // first is the char index just after the first code point and last is the index of the
        // final one; for "abcd" they are 1 and 3, which gives "a***d".
        int first = text.offsetByCodePoints(0, 1);
        int last = text.offsetByCodePoints(text.length(), -1);
        return text.substring(0, first) + MASK + text.substring(last);
    }

    /**
     * 按对象的字符串形式脱敏；null 原样返回
     */
    public static String mask(Object object) {
        return object == null ? null : mask(object.toString());
    }

    public static String maskString(String text) {
        return mask(text);
    }

    /**
     * 同 {@link #mask(String)}；null 得 "null"
     */
    public static String desensitize(CharSequence text) {
        return text == null ? "null" : mask(text.toString());
    }
}
