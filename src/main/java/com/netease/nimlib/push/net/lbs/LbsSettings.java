/*
 * Process-wide holder of the address family sent with each LBS query. The value is fixed at kAuto
 * and this class offers no way to change it.
 */
package com.netease.nimlib.push.net.lbs;

import com.netease.nim.highavailable.HighAvailableLBSService;

/**
 * LBS 查询设置：查询哪种 IP 协议的地址。默认不限（IPv4 和 IPv6 都可）。
 */
public class LbsSettings {

    private static final LbsSettings current = new LbsSettings();

    private final HighAvailableLBSService.AddressFamily addressFamily = HighAvailableLBSService.AddressFamily.kAuto;

    public static LbsSettings current() {
        return current;
    }

    public HighAvailableLBSService.AddressFamily toAddressFamily() {
        return addressFamily;
    }
}
