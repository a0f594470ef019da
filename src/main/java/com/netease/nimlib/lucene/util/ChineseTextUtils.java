/*
 * Turns text into pinyin tokens for search indexing. Characters accepted by KeywordSegmenter.isCjk
 * are transliterated one at a time through a shared ICU Transliterator. ASCII letters and digits
 * pass through lowercased, and everything else is dropped. The full-pinyin and initials strings
 * are both built from that one syllable list.
 */
package com.netease.nimlib.lucene.util;

import android.icu.text.Transliterator;
import android.os.Build;

import com.netease.nimlib.search.segment.KeywordSegmenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 中文与拼音：判断是否含汉字，汉字转拼音（全拼、首字母），用于群名和群昵称的拼音检索
 */
public class ChineseTextUtils {

    /**
     * Created on first use inside toAscii() and guarded by the class lock of that synchronized
     * method.
     */
    private static Transliterator transliterator;

    public static boolean containsChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (KeywordSegmenter.isCjk(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同 containsChinese：含汉字的文本才建拼音索引
     */
    public static boolean isChinese(String text) {
        return containsChinese(text);
    }

    /**
     * 只由小写字母组成、可以是拼音的文本，例如 "zhang"
     */
    public static boolean isPinyinText(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Uppercase letters, digits and spaces all fail, so "Zhang" and "zhang san" are not
            // pinyin text.
            if (c < 'a' || c > 'z') {
                return false;
            }
        }
        return true;
    }

    /**
     * 全拼：汉字转为拼音（无声调），字母数字保留（小写），其他字符去掉，例如 "张三A" 得到 "zhangsana"
     */
    public static String getFullPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (String syllable : syllables(text)) {
            sb.append(syllable);
        }
        return sb.toString();
    }

    /**
     * 首字母：每个汉字取拼音首字母，字母数字保留（小写），例如 "张三A" 得到 "zsa"
     */
    public static String getInitialsPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (String syllable : syllables(text)) {
            // Every syllable is non-empty, so charAt(0) is safe; for ASCII characters the initial
            // is the character itself.
            sb.append(syllable.charAt(0));
        }
        return sb.toString();
    }

    /**
     * 建拼音索引的词：全拼与首字母，例如 "张三" 得到 [zhangsan, zs]
     */
    public static List<String> toPinyinList(String text) {
        List<String> list = new ArrayList<>();
        String full = getFullPinyin(text);
        if (!full.isEmpty()) {
            list.add(full);
            String initials = getInitialsPinyin(text);
            // For text with only ASCII letters or digits both strings match, e.g. "ab1" gives just
            // [ab1]; text with no usable characters gives an empty list.
            if (!initials.equals(full)) {
                list.add(initials);
            }
        }
        return list;
    }

    /**
     * 汉字各自的拼音音节；字母数字逐个作为一个音节（小写）
     */
    private static List<String> syllables(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (KeywordSegmenter.isCjk(c)) {
                String pinyin = toAscii(String.valueOf(c));
                if (!pinyin.isEmpty()) {
                    list.add(pinyin);
                }
            } else if (c < 128 && Character.isLetterOrDigit(c)) {
                list.add(String.valueOf(Character.toLowerCase(c)));
            }
        }
        return list;
    }

    /**
     * 汉字转写需要系统的 ICU 转写（Android 10 起），更早的系统上没有拼音
     */
    private static synchronized String toAscii(String han) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Without the ICU transliterator CJK characters yield nothing, so "张三A" gives only "a"
            // on those systems.
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        String latin = transliterator.transliterate(han).toLowerCase(Locale.ROOT);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            // Keeps only a to z, dropping spaces or any other characters the transliteration
            // leaves.
            if (c >= 'a' && c <= 'z') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
