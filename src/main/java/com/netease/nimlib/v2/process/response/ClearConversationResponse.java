/*
 * Holds the outcome of a one-click unread clear, filled in one of two ways. parseBody reads it
 * from a command-18 reply, while the notify constructor copies the same values from an online sync
 * notify, so the clear handler sees one shape either way. The fields are set only by these two
 * paths and are exposed through getters alone.
 */
package com.netease.nimlib.v2.process.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.v2.conversation.type.ConversationClearType;
import com.netease.nimlib.v2.response.OnlineSyncConversationNotify;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键清空未读：清空范围、范围内的会话类型、清空时间（已读时间）与这次变化的版本。
 * <p>
 * 包体与在线同步会话通知的通知属性相同（tag 2 范围，3 会话类型 JSON 数组，5 版本，6 时间）；
 * 是一键清空未读（服务 28，命令 18）的回包；在线同步收到一键清空时由通知构造。
 */
@ResponseInfo(service = 28, command = "18")
public class ClearConversationResponse extends BaseResponse {

    private ConversationClearType clearType;

    private List<V2NIMConversationType> conversationTypes;

    private long time;

    private long version;

    /**
     * Used on the reply path, where parseBody fills the fields.
     */
    public ClearConversationResponse() {
    }

    public ClearConversationResponse(OnlineSyncConversationNotify notify) {
        setHeader(notify.getHeader());
        clearType = notify.getScope();
        conversationTypes = notify.getConversationTypes();
        // The notify's server time becomes the clear time, and its last update time becomes the
        // version.
        time = notify.getServerTime();
        version = notify.getLastUpdateTime();
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = PacketUtils.readProperty(reader);
        clearType = ConversationClearType.typeOfValue(property.getInteger(2));
        // conversationTypes stays null when tag 3 is absent and becomes a list, possibly empty,
        // when it is present.
        if (property.has(3)) {
            conversationTypes = new ArrayList<>();
            // Malformed JSON is logged and keeps the types read so far; for example, "[1,x]" keeps
            // only the first type. The rest of the body is still parsed.
            try {
                JSONArray json = new JSONArray(property.getString(3));
                for (int i = 0; i < json.length(); i++) {
                    conversationTypes.add(V2NIMConversationType.typeOfValue(json.getInt(i)));
                }
            } catch (Throwable e) {
                Logger.e("V2ClearConversationResponse", "parse conversation types error", e);
            }
        }
        // Version and time are read after the types, whatever the JSON outcome.
        version = property.getLong(5);
        time = property.getLong(6);
        PacketHeader header = getHeader();
        // Logging needs the header for its service and command ids, so it is skipped when there is
        // no header.
        if (header != null) {
            Logger.logProtocolProperty(header.getServiceId(), header.getCommandId(), "property", property);
        }
        return null;
    }

    public ConversationClearType getClearType() {
        return clearType;
    }

    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    public long getTime() {
        return time;
    }

    public long getVersion() {
        return version;
    }
}
