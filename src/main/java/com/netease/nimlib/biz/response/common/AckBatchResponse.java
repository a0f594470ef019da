/*
 * Subclasses read no body fields. Parsing only writes the status code to the protocol log, between
 * banners named by getResponseName, and returns null.
 */
package com.netease.nimlib.biz.response.common;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

/**
 * 批量已读回执的回包，没有包体字段；子类给出日志中的名字和需要确认的情形
 */
public abstract class AckBatchResponse extends BaseResponse {

    @Override
    public PacketReader parseBody(PacketReader in) throws Exception {
        // When no header is set nothing is logged, but parsing still completes and returns null.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.logProtocol("************ " + getResponseName() + " begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProtocol("************ " + getResponseName() + " end ****************");
        }
        return null;
    }

    public abstract String getResponseName();
}
