/*
 * Decodes queue operation replies by branching on the command id from the header. The
 * single-element commands add one element, the list command adds a counted run, the batch update
 * fills the missing-key list, and the rest read nothing. Results stay in fields and are read
 * through the getters after unpack.
 */
package com.netease.nimlib.chatroom.response;

import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室队列操作的回包，命令号同请求（20 新增/更新、21 取出、22 列出、23 查看队头、24 清空、25 初始化、26 批量更新）。
 * 包体：21、23 为元素的 key、value；22 为个数加逐个 key、value；26 为不存在的 key 列表；其余没有包体。
 */
@ResponseInfo(serviceId = {13, 36}, commandId = {"20", "21", "22", "23", "24", "25", "26"})
public class ChatRoomQueueResponse extends ChatroomResponse {

    // Created empty, so getters never see a null list; it stays empty for commands with no body.
    private final List<V2NIMChatroomQueueElement> elements = new ArrayList<>();

    // Set only for command 26; stays null for every other command.
    private List<String> notExistKeys;

    @Override
    public PacketReader unpack(PacketReader reader) throws Exception {
        switch (getCommandId()) {
            case 21:
            case 23:
                // Java evaluates constructor arguments left to right, so the first readString is
                // the key and the second is the value.
                elements.add(new V2NIMChatroomQueueElement(reader.readString(), reader.readString()));
                break;
            case 22:
                // For example, a count of 2 reads key1, value1, key2, value2 and gives two
                // elements; a count of 0 leaves the list empty.
                int size = reader.readCount();
                for (int i = 0; i < size; i++) {
                    elements.add(new V2NIMChatroomQueueElement(reader.readString(), reader.readString()));
                }
                break;
            case 26:
                notExistKeys = PacketUtils.readStringList(reader);
                break;
            default:
                break;
        }
        Packet packet = getPacket();
        if (packet != null) {
            Logger.logResponseProperty(packet.getSerialId(), packet.getServiceId(), packet.getCommandId(), "elements", elements);
        }
        return null;
    }

    /**
     * 取出、查看队头时的元素；没有时为 null
     */
    public V2NIMChatroomQueueElement getElement() {
        return elements.isEmpty() ? null : elements.get(0);
    }

    public List<V2NIMChatroomQueueElement> getElements() {
        return elements;
    }

    public List<String> getNotExistKeys() {
        return notExistKeys;
    }
}
