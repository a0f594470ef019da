/*
 * Collects the reply to service 24, command 124 as raw property tables. The body holds a count
 * followed by that many tables, and they are kept unconverted and in wire order. After parsing,
 * the packet is logged with its status code, and callers read the tables through getRecords.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;

/**
 * 服务器的邀请申请记录：记录属性表列表
 */
@ResponseInfo(serviceId = 24, commandId = "124")
public class QChatGetInviteApplyRecordOfServerResponse extends BaseResponse {

    /**
     * Holds raw tables with no model conversion. getRecords returns this same mutable list.
     */
    private final ArrayList<Property> records = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int count = reader.readCount();
        for (int i = 0; i < count; i++) {
            records.add(reader.readProperty());
        }
        // The header can be null, so the log line is skipped in that case.
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetInviteApplyRecordOfServerResponse code = " + getStatusCode());
        }
        return null;
    }

    public ArrayList<Property> getRecords() {
        return records;
    }
}
