/*
 * Two tokenizers that sort characters the same way: CJK ideographs through isCjk, letters and
 * digits, and everything else as a separator. The first segment overload builds index terms, with
 * each ideograph as its own term. The second builds query runs: consecutive ideographs stay
 * together and are flagged true, and letter/digit runs are flagged false. The private flush
 * overloads emit the pending buffer and reset it.
 */
package com.netease.nimlib.search.segment;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 检索用的切词：中文（CJK）逐字成词，字母数字连续成词，其他字符作分隔。
 * 建索引时词以空格连接写入，检索时中文串按逐字短语匹配、其他词按前缀匹配。
 */
public class KeywordSegmenter {

    private static final KeywordSegmenter instance = new KeywordSegmenter();

    public static KeywordSegmenter getInstance() {
        return instance;
    }

    /**
     * 建索引用的切词，例如 "Hello 群聊2" 得到 [hello, 群, 聊, 2]
     *
     * @param lowerCase 是否转为小写
     */
    public ArrayList<String> segment(String text, boolean lowerCase) {
        ArrayList<String> terms = new ArrayList<>();
        if (text == null) {
            return terms;
        }
        // Locale.ROOT keeps lowercasing independent of the device locale, e.g. a Turkish locale
        // would otherwise turn 'I' into a dotless i.
        String source = lowerCase ? text.toLowerCase(Locale.ROOT) : text;
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Checked before isLetterOrDigit, since ideographs also count as letters and would
            // otherwise join into one word.
            if (isCjk(c)) {
                // The pending word is emitted first, so "ab群" gives [ab, 群] in input order.
                flush(word, terms);
                terms.add(String.valueOf(c));
            } else if (Character.isLetterOrDigit(c)) {
                word.append(c);
            } else {
                flush(word, terms);
            }
        }
        // Emits a trailing word, e.g. the "2" at the end of "群聊2".
        flush(word, terms);
        return terms;
    }

    /**
     * 检索用的切词（小写）：连续的中文成一段且标记为 true（需逐字相邻匹配），字母数字连续成一段且标记为 false（按前缀匹配），
     * 例如 "群聊 ab" 得到 [(群聊, true), (ab, false)]
     */
    public List<Pair<String, Boolean>> segment(String keyword) {
        List<Pair<String, Boolean>> parts = new ArrayList<>();
        if (keyword == null) {
            return parts;
        }
        String source = keyword.toLowerCase(Locale.ROOT);
        StringBuilder run = new StringBuilder();
        boolean runCjk = false;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            boolean cjk = isCjk(c);
            // A separator ends the current run, so "ab cd" gives two false-flagged parts.
            if (!cjk && !Character.isLetterOrDigit(c)) {
                flush(run, runCjk, parts);
                continue;
            }
            // A change of character class closes the run, e.g. "ab群聊" gives [(ab, false), (群聊,
            // true)].
            if (run.length() > 0 && cjk != runCjk) {
                flush(run, runCjk, parts);
            }
            // Set after any flush, so the flag always describes the run now being built.
            runCjk = cjk;
            run.append(c);
        }
        flush(run, runCjk, parts);
        return parts;
    }

    public static boolean isCjk(char c) {
        // Characters outside these three blocks, such as kana or Hangul, pass isLetterOrDigit and
        // are grouped into words like Latin letters.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    private static void flush(StringBuilder word, List<String> terms) {
        if (word.length() > 0) {
            terms.add(word.toString());
            word.setLength(0);
        }
    }

    private static void flush(StringBuilder run, boolean cjk, List<Pair<String, Boolean>> parts) {
        if (run.length() > 0) {
            parts.add(new Pair<>(run.toString(), cjk));
            run.setLength(0);
        }
    }
}
