/*
 * Holds one logged-in client's details and builds them from a tagged protocol Property through
 * parse. One instance serves two interfaces: the V2NIMLoginClient getters return fields directly,
 * while the LoginClientInfo methods (device ID, connection ID, IP, login time, token state)
 * delegate to those getters or fields. Every field except loginType is final; loginType can be
 * replaced through setLoginType after construction.
 */
package com.netease.nimlib.v2.auth.impl;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.LoginClientInfo;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;

import java.io.Serializable;

/**
 * 登录端信息。
 */

public class V2NIMLoginClientImpl implements LoginClientInfo, V2NIMLoginClient, Serializable {

    /**
     * 登录客户端类型。
     */
    private final V2NIMLoginClientType type;

    /**
     * 客户端操作系统信息。
     */
    private final String os;

    /**
     * 客户端登录时间。
     */
    private final long timestamp;

    /**
     * 自定义标签。
     */
    private final String customTag;

    /**
     * 自定义客户端类型。
     */
    private final int customClientType;

    /**
     * 设备号。
     */
    private final String clientId;

    /**
     * 连接 ID。
     */
    private final String consid;

    /**
     * 客户端 IP 地址。
     */
    private final String clientIP;

    /**
     * 登录端口号。
     */
    private final int clientPort;

    /**
     * 客户端推送类型。
     */
    private final int pushType;

    /**
     * 是否上报过 token。
     */
    private final boolean hasTokenPreviously;
    /**
     * 登录类型
     **/
    private int loginType;

    /**
     * Arguments are stored without checks; parse is the shown caller and supplies defaults for
     * tags missing from the packet.
     */
    public V2NIMLoginClientImpl(V2NIMLoginClientType type, String os, long timestamp, String customTag, int customClientType, String clientId, String consid, String clientIP, int clientPort, int pushType, boolean hasTokenPreviously, int loginType) {
        this.type = type;
        this.os = os;
        this.timestamp = timestamp;
        this.customTag = customTag;
        this.customClientType = customClientType;
        this.clientId = clientId;
        this.consid = consid;
        this.clientIP = clientIP;
        this.clientPort = clientPort;
        this.pushType = pushType;
        this.hasTokenPreviously = hasTokenPreviously;
        this.loginType = loginType;
    }

    /**
     * 获取登录客户端类型。
     *
     * @return 登录客户端类型。
     */
    @Override
    public V2NIMLoginClientType getType() {
        return type;
    }

    /**
     * 获取登录客户端操作系统信息。
     *
     * @return 客户端操作系统信息。
     */
    @Override
    public String getOs() {
        return os;
    }

    /**
     * 获取客户端登录时间。
     *
     * @return 客户端登录时间。
     */
    @Override
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 获取自定义标签。
     *
     * @return 获取自定义标签。
     */
    @Override
    public String getCustomTag() {
        return customTag;
    }

    /**
     * 获取自定义客户端类型。
     *
     * @return 自定义客户端类型。
     */
    @Override
    public int getCustomClientType() {
        return customClientType;
    }

    /**
     * 获取设备号。
     *
     * @return 设备号。
     */
    @Override
    public String getClientId() {
        return clientId;
    }

    /**
     * 获取连接 ID。
     *
     * @return 连接 ID。
     */
    public String getConsid() {
        return consid;
    }

    /**
     * 获取客户端 IP 地址。
     *
     * @return 客户端 IP 地址。
     */
    @Override
    public String getClientIP() {
        return clientIP;
    }

    /**
     * 是否上报过 token，是为 1，否为 0。
     */
    @Override
    public int getTokenState() {
        // Converts the boolean into the int form that LoginClientInfo expects: true gives 1 and
        // false gives 0.
        return getHasTokenPreviously() ? 1 : 0;
    }

    /**
     * Alias of getClientId, so the device ID and the client ID always match.
     */
    @Override
    public String getDeviceId() {
        return getClientId();
    }

    @Override
    public int getPushType() {
        return pushType;
    }

    /**
     * Alias of getConsid; when built by parse, the connection ID is the value read from tag 2.
     */
    @Override
    public String getConnectionId() {
        return getConsid();
    }

    /**
     * Returns the same clientIP field as getClientIP.
     */
    @Override
    public String getIp() {
        return clientIP;
    }

    /**
     * Alias of getTimestamp, which holds the tag 7 value when built by parse.
     */
    @Override
    public long getLoginTime() {
        return getTimestamp();
    }

    /**
     * 获取是否上报过 token。
     *
     * @return 是否上报过 token。
     */
    public boolean getHasTokenPreviously() {
        return hasTokenPreviously;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * This is the only mutator; after it runs, loginType no longer reflects the value that parse
     * read from tag 12.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Maps numeric tags to fields. Tags 9 (operating system), 7 (login time), 1 (device ID), 2
     * (connection ID), 3 (IP), 4 (port) and 5 (client type) are read with no has() check, while
     * tags 8, 6, 10, 11 and 12 are optional and fall back to defaults.
     */
    public static V2NIMLoginClientImpl parse(Property packetReader) {
        String deviceType = packetReader.getString(9);
        long time = packetReader.getLong(7);
        // An absent tag 8 leaves the custom tag null, and an absent tag 6 gives custom client type
        // 0.
        String customClientTag = (packetReader.has(8)) ? packetReader.getString(8) : null;
        int customClientType = (packetReader.has(6)) ? packetReader.getInteger(6) : 0;
        String deviceId = packetReader.getString(1);
        String sessionId = packetReader.getString(2);
        String clientIP = packetReader.getString(3);
        int clientPort = packetReader.getInteger(4);
        int clientType = packetReader.getInteger(5);
        // Push type defaults to -1 when tag 10 is missing.
        int pushType = -1;
        pushType = (packetReader.has(10)) ? packetReader.getInteger(10) : pushType;
        // The token flag starts at -1 so that a missing tag 11 later reads as false; only an exact
        // 1 counts as true, so 0, 2 or -1 all give false.
        int isPushToken = -1;
        isPushToken = (packetReader.has(11)) ? packetReader.getInteger(11) : isPushToken;
        // Login type defaults to 3 when tag 12 is absent.
        int loginType = 3;
        loginType = (packetReader.has(12)) ? packetReader.getInteger(12) : loginType;

        // The raw int from tag 5 is converted through V2NIMLoginClientType.typeOfValue; how an
        // unknown value maps depends on that method.
        V2NIMLoginClientType v2NIMLoginClientType = V2NIMLoginClientType.typeOfValue(clientType);
        V2NIMLoginClientImpl loginClient = new V2NIMLoginClientImpl(
                v2NIMLoginClientType,
                deviceType,
                time,
                customClientTag,
                customClientType,
                deviceId,
                sessionId,
                clientIP,
                clientPort,
                pushType,
                isPushToken == 1,
                loginType);
        return loginClient;
    }

    @Override
    public String toString() {
        // Labels the clientId field as deviceId, matching getDeviceId rather than the field name.
        return "V2NIMLoginClientImpl{" +
                "type=" + type +
                ", os='" + os + '\'' +
                ", timestamp=" + timestamp +
                ", customTag='" + customTag + '\'' +
                ", customClientType=" + customClientType +
                ", deviceId='" + clientId + '\'' +
                ", consid='" + consid + '\'' +
                ", clientIP='" + clientIP + '\'' +
                ", clientPort=" + clientPort +
                ", pushType=" + pushType +
                ", hasTokenPreviously=" + hasTokenPreviously +
                ", loginType=" + loginType +
                '}';
    }

}
