/*
 * Carries only routing numbers and overrides no packing method, so its body is whatever
 * ProtocolRequest produces by default.
 */
package com.netease.nimlib.biz.request.fcs;

import com.netease.nimlib.biz.request.ProtocolRequest;

/**
 * 取服务器时间（服务 6，命令 23），无包体；回包是一个 long
 */
public class ServerTimeRequest extends ProtocolRequest {

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 23;
    }
}
