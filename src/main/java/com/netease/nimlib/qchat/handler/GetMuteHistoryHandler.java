/*
 * Decodes a page of mute history records from raw property packets and returns them, with the
 * page's has-more flag, cursor and total, through the callback; a reply that is not HTTP OK yields
 * a null result.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.dispatch.QChatProtocolTransfer;
import com.netease.nimlib.qchat.response.MuteHistoryByPageResponse;
import com.netease.nimlib.qchat.model.result.MuteHistoryResult;
import com.netease.nimlib.sdk.qchat.model.QChatMuteHistoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器权限-分页查询禁言记录返回结果的处理类
 */
public class GetMuteHistoryHandler extends BaseResponseHandler {
    @Override
    public void handle(BaseResponse baseResponse) {
        if (!baseResponse.isHttpOk()) {
            callback(baseResponse, null);
            return;
        }

        MuteHistoryByPageResponse MuteHistoryByPageResponse = (MuteHistoryByPageResponse) baseResponse;
        List<Property> packetReaderList = MuteHistoryByPageResponse.getMuteMembers();
        List<QChatMuteHistoryInfo> resultList = new ArrayList<>();

        // Packets that decode to null are skipped, so the list can be shorter than the packet
        // list: 5 packets, one of which decodes to null, give 4 records, while the total still
        // comes from the reply.
        for (Property packetReader : packetReaderList) {
            QChatMuteHistoryInfo member = QChatProtocolTransfer.decodeMuteHistoryInfo(packetReader);
            if (member != null) {
                resultList.add(member);
            }
        }

        // The constructor order is has-more flag, cursor, total, then records.
        MuteHistoryResult result = new MuteHistoryResult(
                MuteHistoryByPageResponse.getHasMore(),
                MuteHistoryByPageResponse.getCursor(),
                MuteHistoryByPageResponse.getTotal(),
                resultList);
        callback(baseResponse, result);
    }
}
