/*
 * Tells whether an address, given as a full URL or a bare host, has an IP literal as its host.
 */
package com.netease.nimlib.net.upload.util;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.net.channel.pipeline.IpValidator;

/**
 * 服务地址判断
 */
public class AddressUtil {

    /**
     * 地址的主机是否为 IP（IPv4 或 IPv6）。地址可以是 "http://1.2.3.4:80/x" 这样的链接，也可以只是主机
     */
    public static boolean isIpAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        String host = address;
        if (address.contains("://")) {
            host = Uri.parse(address).getHost();
        }
        return host != null && IpValidator.getInstance().isValid(host);
    }
}
