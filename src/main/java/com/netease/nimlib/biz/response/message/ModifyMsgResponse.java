/*
 * Reads one property from the body with PacketUtils.readProperty and keeps it for getProperty.
 * When a header is set, it logs the property between two banner lines. Registered for command 39
 * on services 7 and 30.
 */
package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 消息被修改的在线通知（命令 39）：修改后的消息属性
 */
@ResponseInfo(service = {7, 30}, command = "39")
public class ModifyMsgResponse extends BaseResponse {

    private Property property;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The whole body is taken as this single property, and nothing is read after it. The field
        // stays null until parseBody runs.
        property = PacketUtils.readProperty(reader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.printLine("************ ModifyMsgResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.printLine("************ ModifyMsgResponse end ****************");
        }
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
