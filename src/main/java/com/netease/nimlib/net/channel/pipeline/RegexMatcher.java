/*
 * Compiles a regular expression once and matches whole strings against it, returning the captured
 * groups in order. For example, "(\\w+):(\\d+)" splits "host:80" into {"host", "80"}.
 */
package com.netease.nimlib.net.channel.pipeline;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则匹配器：整串匹配时返回各分组的内容
 */
final class RegexMatcher implements Serializable {

    private final Pattern pattern;

    RegexMatcher(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /**
     * @return 整串匹配时各分组的内容（按分组顺序），不匹配或输入为 null 时返回 null
     */
    String[] match(String value) {
        if (value == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(value);
        if (!matcher.matches()) {
            return null;
        }
        // groupCount excludes group 0 (the whole match), which is why the index is offset by one.
        // A pattern without groups yields an empty array rather than null, and a group that took
        // no part in the match is stored as null.
        String[] groups = new String[matcher.groupCount()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = matcher.group(i + 1);
        }
        return groups;
    }
}
