/*
 * Static-only helper with a private constructor that normalizes a host string.
 */
package com.netease.nimlib.net.channel.pipeline;

/**
 * 地址规整：去掉首尾空白和 IPv6 地址外的方括号，例如 " [::1] " 得到 "::1"；null 得到空串
 */
final class AddressNormalizer {

    private AddressNormalizer() {
    }

    static String normalize(String address) {
        if (address == null) {
            return "";
        }
        String value = address.trim();
        // Only a matching pair is removed, so "[::1" stays as is and "[]" becomes empty.
        if (value.length() >= 2 && value.startsWith("[") && value.endsWith("]")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }
}
