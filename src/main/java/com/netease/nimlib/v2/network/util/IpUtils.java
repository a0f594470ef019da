package com.netease.nimlib.v2.network.util;

import com.netease.nimlib.net.channel.pipeline.IpValidator;

/**
 * IP 地址判断
 */
public class IpUtils {

    public static boolean isIpv4(String host) {
        return IpValidator.getInstance().isIpv4(host);
    }

    /** IPv6 地址，可带方括号，例如 "[::1]" */
    public static boolean isIpv6(String host) {
        return IpValidator.getInstance().isIpv6(host);
    }
}
