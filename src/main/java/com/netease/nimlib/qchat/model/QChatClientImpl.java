/*
 * Describes one logged-in client session. fromPacket fills it through the setters from
 * non-consecutive tags. toV2Client converts it into a V2NIMLoginClientImpl, turning the port
 * string into an int and the online int into a boolean. deviceModel has a setter but no getter
 * here and is read only by toV2Client. getDeviceType and getOnline are extra accessors not marked
 * as interface overrides.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.qchat.model.QChatClient;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.v2.auth.impl.V2NIMLoginClientImpl;

public class QChatClientImpl implements QChatClient {

    /**
     * Raw protocol value, mapped to V2NIMLoginClientType only when toV2Client runs.
     */
    private int clientType;
    private String os;
    private long loginTime;
    private String clientIp;
    /**
     * Kept as a string as received in tag 104. toV2Client has to parse it.
     */
    private String clientPort;
    private String deviceModel;
    private String deviceId;
    private String customTag;
    private int customClientType;
    private int deviceType;
    /**
     * Only the value 1 is treated as online by toV2Client. Any other value, including 0, means
     * offline.
     */
    private int online;

    @Override
    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    @Override
    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    @Override
    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    @Override
    public String getClientPort() {
        return clientPort;
    }

    public void setClientPort(String clientPort) {
        this.clientPort = clientPort;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getCustomTag() {
        return customTag;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    @Override
    public int getCustomClientType() {
        return customClientType;
    }

    public void setCustomClientType(int customClientType) {
        this.customClientType = customClientType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * There is no null check on reader, unlike the other fromPacket methods. The tags used are 6,
     * 30, 105, 103, 104, 102, 8, 12, 13, 100 and 101.
     */
    public static QChatClientImpl fromPacket(Property reader) {
        QChatClientImpl data = new QChatClientImpl();
        data.setClientType(reader.getInteger(6));
        data.setOs(reader.getString(30));
        data.setLoginTime(reader.getLong(105));
        data.setClientIp(reader.getString(103));
        data.setClientPort(reader.getString(104));
        data.setDeviceModel(reader.getString(102));
        data.setDeviceId(reader.getString(8));
        data.setCustomTag(reader.getString(12));
        data.setCustomClientType(reader.getInteger(13));
        data.setDeviceType(reader.getInteger(100));
        data.setOnline(reader.getInteger(101));
        return data;
    }

    public V2NIMLoginClientImpl toV2Client() {
        // The port defaults to 0. "8080" becomes 8080, while a null or non-numeric port such as
        // "abc" throws, is logged with its value, and leaves 0.
        int port = 0;
        try {
            port = Integer.parseInt(clientPort);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("QChatClientImpl", "toV2Client Exception: clientPort " + clientPort, e);
        }
        // online == 1 gives true. A stored 0 or 2 gives false.
        return new V2NIMLoginClientImpl(V2NIMLoginClientType.typeOfValue(clientType), os, loginTime, customTag, customClientType, deviceId, deviceModel, clientIp, port, deviceType, online == 1, 2);
    }
}
