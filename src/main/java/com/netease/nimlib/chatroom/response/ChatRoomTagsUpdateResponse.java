/*
 * Holds the Property from a server push about the user's updated tags; unpack reads it and
 * getProperty returns it unparsed.
 */
package com.netease.nimlib.chatroom.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

/**
 * 服务器通知自己的标签已更新（命令 35）：包体为一个 Property，1 为新标签的 JSON 数组
 */
@ResponseInfo(serviceId = {13, 36}, commandId = "35")
public class ChatRoomTagsUpdateResponse extends ChatroomResponse {

    private Property property;

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        // The tags stay in their JSON string form; parsing is left to whoever reads the property.
        property = reader.readProperty();
        return null;
    }

    public Property getProperty() {
        return property;
    }
}
