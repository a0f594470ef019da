/*
 * Decodes the reply to muting or unmuting. parseBody keeps the failure list exactly as the JSON
 * text found in tag 1 of the single property table.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;

/**
 * 禁言、解除禁言的回包：属性表 tag 1 为失败信息（JSON 数组）
 */
@ResponseInfo(serviceId = 25, commandId = "15")
public class QChatMuteResponse extends BaseResponse {

    /**
     * Holds the undecoded JSON text, despite the name. It is null before parsing.
     */
    private String failedIds;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // No JSON decoding happens here, because that is left to the getter's caller.
        failedIds = reader.readProperty().getString(1);
        // Logging is skipped when the header is null.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatMuteResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * 失败信息的 JSON 文本，由 QChatProtocolTransfer.decodeMuteFailedInfos 解析
     */
    public String getFailedIds() {
        return failedIds;
    }
}
