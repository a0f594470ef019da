/*
 * Parses the reply to the subscription commands 7, 9, 14, 19 and 20 of service 25. The failed
 * items from tag 1 are kept as raw strings, and an optional trailing list of unread-info tables
 * follows. getFailedServerIds and getFailedChannels read the same raw strings in two different
 * ways, so the caller must use the one that matches the kind of request.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatUnreadInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅类请求（订阅服务器、频道、全部频道，游客订阅服务器、频道）的回包：属性表 tag 1 为失败项（JSON 数组，服务器 ID 或 “serverId 与 channelId 以竖线相连”），另附未读信息属性表列表
 */
@ResponseInfo(serviceId = 25, commandId = {"7", "9", "14", "19", "20"})
public class QChatSubscribeResponse extends BaseResponse {

    // Raw strings, either a plain server ID or "serverId|channelId". Their meaning is decided only
    // by the getter that reads them.
    private final List<String> failedItems = new ArrayList<>();

    private final List<QChatUnreadInfo> unreadInfos = new ArrayList<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = reader.readProperty();
        // Tag 1 is optional. When it is present but is not a valid array of strings, org.json
        // throws, and the exception leaves parseBody.
        if (property.has(1)) {
            JSONArray array = new JSONArray(property.getString(1));
            for (int i = 0; i < array.length(); i++) {
                failedItems.add(array.getString(i));
            }
        }
        // The unread list is read only when bytes remain, so a reply that ends after the property
        // table still parses and leaves unreadInfos empty.
        if (reader.available() > 0) {
            int count = reader.readCount();
            for (int i = 0; i < count; i++) {
                unreadInfos.add(QChatUnreadInfoImpl.fromProperty(reader.readProperty()));
            }
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatSubscribeResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * 失败的服务器 ID
     */
    public List<Long> getFailedServerIds() {
        // Every item must be a plain number. A channel item such as "12|34" makes Long.parseLong
        // throw a NumberFormatException.
        List<Long> ids = new ArrayList<>();
        for (String item : failedItems) {
            ids.add(Long.parseLong(item));
        }
        return ids;
    }

    /**
     * 失败的频道（"serverId|channelId"）
     */
    public List<QChatChannelIdInfo> getFailedChannels() {
        List<QChatChannelIdInfo> infos = new ArrayList<>();
        for (String item : failedItems) {
            int bar = item.indexOf('|');
            // Requiring bar > 0 skips plain server IDs and items that start with the bar. For
            // "12|34", bar is 2, which gives server 12 and channel 34; for "5", nothing is added.
            if (bar > 0) {
                infos.add(new QChatChannelIdInfo(Long.parseLong(item.substring(0, bar)), Long.parseLong(item.substring(bar + 1))));
            }
        }
        return infos;
    }

    public List<QChatUnreadInfo> getUnreadInfos() {
        return unreadInfos;
    }
}
