/*
 * processResponse works in one pass. It selects the packet list and message source by response
 * type, builds the messages, and lets ExtensionCodec split them into those to save and those
 * counted as new. It then saves, and groups the new ones by session. Each group yields one
 * recent-contact update and, when local conversations are enabled, a created or changed
 * conversation event. ExtensionCodec.onSaved comes last, after every session update.
 */
package com.netease.nimlib.biz.messagesync;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.sync.RoamListResponse;
import com.netease.nimlib.biz.response.sync.SyncUnreadMsgResponse;
import com.netease.nimlib.biz.response.team.TeamNotifyResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSource;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgBuilder;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.conversation.sync.ConversationSyncUtils;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录同步下发的离线消息（{@link SyncUnreadMsgResponse}）、漫游消息（{@link RoamListResponse}）与在线下发的 P2P、群消息
 * （{@link TeamNotifyResponse} 及其子类 TalkNotify）：构造消息（来源分别为离线、漫游、在线），去掉本地已有的，存入本地，
 * 按会话更新最近联系人（收到的计入未读）与本地会话（在线消息还交给云端会话的在线同步），最后把新到的消息交给收消息的监听。
 */
public class SyncMsgListHandler extends BaseHandler {

    private static final String TAG = "SyncMsgListHandler";

    @Override
    public void processResponse(BaseResponse response) {
        if (!response.isSuccess()) {
            return;
        }
        // Any response that is neither roaming nor online is cast to SyncUnreadMsgResponse, so
        // only these three kinds may be routed to this handler.
        boolean roaming = response instanceof RoamListResponse;
        boolean online = response instanceof TeamNotifyResponse;
        // An online push holds a single message, so it is wrapped in a one-item list to share the
        // batch path.
        List<Property> packets = online ? Collections.singletonList(((TeamNotifyResponse) response).getPacketReader())
                : roaming ? ((RoamListResponse) response).getProperties() : ((SyncUnreadMsgResponse) response).getMessages();
        int source = online ? V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_ONLINE
                : roaming ? V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_ROAMING : V2NIMMessageSource.V2NIM_MESSAGE_SOURCE_OFFLINE;
        ArrayList<IMMessageImpl> messages = new ArrayList<>();
        for (Property packet : packets) {
            // The two flags tell the builder whether the packet is roaming and whether it is
            // offline; offline is the case that is neither roaming nor online. A null result is
            // dropped.
            IMMessageImpl message = MsgBuilder.build(packet, roaming, !roaming && !online, source);
            if (message != null) {
                messages.add(message);
            }
        }
        // Only savedMessages is written to the database; updatedMessages is what the log counts as
        // new and what the session grouping and onSaved use. Packets are marked processed only
        // after the save.
        ExtensionCodec.Result result = ExtensionCodec.toBatch(messages, ExtensionCodec.buildKeys(messages));
        MsgDBHelper.saveMessages(result.savedMessages);
        ExtensionCodec.markProcessed(packets);
        Logger.i(TAG, (online ? "online" : roaming ? "roaming" : "offline") + " messages: " + packets.size() + ", new: " + result.updatedMessages.size());
        if (online) {
            // packets.get(0) is the single online packet, since the online list was built with
            // exactly one element.
            ConversationSyncUtils.dispatchOnlineSyncNotify(response.getHeader(), packets.get(0));
        }

        // 按会话分组，每个会话以最新的一条更新最近联系人
        Map<String, List<IMMessageImpl>> sessions = new LinkedHashMap<>();
        // The LinkedHashMap keeps sessions in the order their first new message appears, so
        // notifications follow message order.
        for (IMMessageImpl message : result.updatedMessages) {
            // The key joins session type value and session id; for example, type value 0 and id
            // "u1" give "0/u1", so equal ids in different session types stay apart.
            String key = message.getSessionType().getValue() + "/" + message.getSessionId();
            if (!sessions.containsKey(key)) {
                sessions.put(key, new ArrayList<IMMessageImpl>());
            }
            sessions.get(key).add(message);
        }
        for (List<IMMessageImpl> session : sessions.values()) {
            RecentContactRequest recent = MessageConverter.toRecentContact(session, null);
            // The recent contact is passed on even when null; only the local conversation step
            // below checks for null.
            DataSyncNotifier.notifyRecentContact(recent);
            if (recent != null && SdkConfig.isLocalConversationEnabled()) {
                // The conversation is built from the latest stored session-update message, read
                // back after saving, so it reflects what the database now holds rather than only
                // this batch.
                IMMessageImpl latest = MsgDBHelper.queryLatestSessionUpdateMessage(recent.getContactId(), recent.getSessionType().getValue());
                LocalConversationImpl conversation = V2LocalConversationCacheHelper.getInstance().buildConversation(recent, latest);
                if (conversation != null) {
                    // isNew on the recent contact decides between a created and a changed event,
                    // each for one conversation.
                    if (recent.isNew()) {
                        LocalConversationNotificationCenter.notifyConversationCreated(conversation);
                    } else {
                        LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(conversation));
                    }
                }
            }
        }
        // Runs after the save and all session notifications, so anything it triggers sees the
        // messages already stored.
        ExtensionCodec.onSaved(result.updatedMessages);
    }
}
