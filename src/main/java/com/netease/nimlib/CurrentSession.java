/*
 * Holds the current IM session state in volatile static fields. The setters are not locked, and
 * each field is written on its own. The status and client-list setters turn null into a default,
 * so those getters never return null.
 */
package com.netease.nimlib;

import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前 IM 会话的状态：在线状态、其他在线端、当前连接的地址与类型。由登录流程更新。
 */
public class CurrentSession {

    /**
     * Starts as INVALID, so a session that was never set is neither online nor active.
     */
    private static volatile StatusCode status = StatusCode.INVALID;

    private static volatile List<?> otherClients = new ArrayList<>();

    private static volatile String linkAddress = "";

    private static volatile WebLinkAddress.LinkType linkType;

    public static StatusCode getStatus() {
        return status;
    }

    public static void setStatus(StatusCode statusCode) {
        // A null status is stored as INVALID, which keeps the comparisons below free of null
        // checks.
        status = statusCode == null ? StatusCode.INVALID : statusCode;
    }

    /**
     * 已登录
     */
    public static boolean isOnline() {
        return status == StatusCode.LOGINED;
    }

    /**
     * 会话在进行中：已登录，或正在连接、登录，或网络断开等待重连
     */
    public static boolean isSessionActive() {
        StatusCode s = status;
        // The status is read once into a local so that all four comparisons see the same value.
        return s == StatusCode.LOGINED || s == StatusCode.LOGINING || s == StatusCode.CONNECTING
                || s == StatusCode.NET_BROKEN;
    }

    /**
     * 其他在线端
     */
    public static List<?> getOtherClients() {
        return otherClients;
    }

    public static void setOtherClients(List<?> clients) {
        // A null list is stored as an empty list.
        otherClients = clients == null ? new ArrayList<>() : clients;
    }

    public static String getLinkAddress() {
        // Starts as an empty string, not null, until the login flow sets an address.
        return linkAddress;
    }

    public static void setLinkAddress(String address) {
        linkAddress = address;
    }

    public static WebLinkAddress.LinkType getLinkType() {
        // Null until the login flow sets it.
        return linkType;
    }

    public static void setLinkType(WebLinkAddress.LinkType type) {
        linkType = type;
    }
}
