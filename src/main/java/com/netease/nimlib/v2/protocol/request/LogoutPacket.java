/*
 * Overrides only the service and command numbers and leaves packing to the parent request.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.ProtocolRequest;

/**
 * V2 登出协议（服务 26，命令 3），没有包体；发出后即断开连接，不等回包
 */
public class LogoutPacket extends ProtocolRequest {

    @Override
    public byte getServiceId() {
        return 26;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
