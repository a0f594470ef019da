/*
 * Reads a single property from the body and keeps it for getProperty. When a header is set, it
 * logs the property between banner lines named by getCommandName. Registered for command 38 on
 * services 7, 30, 8 and 31.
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
 * 修改消息（命令 38）的回包：修改后的消息属性
 */
@ResponseInfo(service = {7, 30, 8, 31}, command = "38")
public class SendMsgResponse extends BaseResponse {

    private Property property;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        property = PacketUtils.readProperty(reader);
        PacketHeader header = getHeader();
        if (header != null) {
            // The banner text comes from getCommandName rather than a literal. A subclass that
            // overrides it changes only the log labels, not the parsing.
            Logger.printLine("************ " + getCommandName() + " begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.printLine("************ " + getCommandName() + " end ****************");
        }
        return null;
    }

    public Property getProperty() {
        return property;
    }

    /**
     * 日志中的命令名
     */
    public String getCommandName() {
        return "SendMsgResponse";
    }
}
