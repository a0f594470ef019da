/*
 * Decodes the current user's invite and apply records from raw property packets into record
 * objects and returns them through the callback. A reply that is not HTTP OK, or one of an
 * unexpected response type, gets a null result instead of failing on the cast.
 */
package com.netease.nimlib.qchat.handler;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.qchat.model.QChatInviteApplyRecordImpl;
import com.netease.nimlib.qchat.dispatch.response.QChatGetInviteApplyRecordOfSelfResponse;
import com.netease.nimlib.sdk.qchat.model.QChatInviteApplyRecord;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfSelfResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取自己的邀请申请记录的返回结果的处理类
 */
public class GetInviteApplyRecordOfSelfHandler extends BaseResponseHandler {

    @Override
    public void handle(BaseResponse baseResponse) {
        // The instanceof test lets a mismatched response end in a null result rather than a
        // ClassCastException.
        if (!baseResponse.isHttpOk() || !(baseResponse instanceof QChatGetInviteApplyRecordOfSelfResponse)) {
            callback(baseResponse, null);
            return;
        }
        QChatGetInviteApplyRecordOfSelfResponse qChatGetMessageThreadInfosResponse = (QChatGetInviteApplyRecordOfSelfResponse) baseResponse;
        ArrayList<Property> packetReaders = qChatGetMessageThreadInfosResponse.getRecords();

        // The list is sized from the packet count up front, so adding one record per packet needs
        // no growth.
        List<QChatInviteApplyRecord> records = new ArrayList<>(CollectionUtils.size(packetReaders));

        // Every packet is decoded.
        CollectionUtils.forEach(packetReaders, eachItem -> {
            // No null check follows, so whatever fromPacket returns is added, unlike the mute
            // history handler, which drops null entries.
            QChatInviteApplyRecord record = QChatInviteApplyRecordImpl.fromPacket((Property) eachItem);
            records.add(record);
        });
        QChatGetInviteApplyRecordOfSelfResult result = new QChatGetInviteApplyRecordOfSelfResult(records);
        callback(baseResponse, result);
    }
}
