/*
 * Decodes a server's invite and apply records from raw property packets into record objects and
 * hands them to the callback in a result. A reply that is not HTTP OK, or one of another response
 * type, is reported with a null result and never cast.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.model.QChatInviteApplyRecordImpl;
import com.netease.nimlib.qchat.dispatch.response.QChatGetInviteApplyRecordOfServerResponse;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyRecord;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfServerResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取服务器内邀请加入的申请记录的返回结果的处理类
 */

public class GetInviteApplyRecordOfServerHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        // The type check here makes an unexpected response end in a null result instead of a
        // ClassCastException.
        if (!baseResponse.isHttpOk() || !(baseResponse instanceof QChatGetInviteApplyRecordOfServerResponse)) {
            callback(baseResponse, null);
            return;
        }
        QChatGetInviteApplyRecordOfServerResponse qChatGetMessageThreadInfosResponse = (QChatGetInviteApplyRecordOfServerResponse) baseResponse;
        ArrayList<Property> packetReaders = qChatGetMessageThreadInfosResponse.getRecords();

        // The capacity comes from the packet count, matching the one record added per packet.
        List<QChatInviteApplyRecord> records = new ArrayList<>(CollectionUtils.size(packetReaders));

        // Every packet is decoded.
        CollectionUtils.forEach(packetReaders, eachItem -> {
            // Each decoded record is added as returned, with no null filtering.
            QChatInviteApplyRecord record = QChatInviteApplyRecordImpl.fromPacket((Property) eachItem);
            records.add(record);
        });
        QChatGetInviteApplyRecordOfServerResult result = new QChatGetInviteApplyRecordOfServerResult(records);
        callback(baseResponse, result);
    }
}
