/*
 * Applies server notices that a stored message was edited to the local database, whether one live
 * notice or a batch delivered during login sync. processResponse unwraps the response into one or
 * more property packets and passes each to apply. apply advances the modify-time cursor in
 * LoginDataCache and skips messages that are deleted, absent or not newer than the local copy.
 * Otherwise it overwrites the content, push and AI stream fields and saves the message. When the
 * edited message is the latest in its session, the recent contact and, if enabled, the local
 * conversation are refreshed before listeners get the updated message.
 */
package com.netease.nimlib.biz.messagesync;

import com.netease.nimlib.push.packet.property.Property;
import android.os.SystemClock;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.ai.AIProtocolTransfer;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.message.ModifyMsgResponse;
import com.netease.nimlib.biz.response.sync.ModifyMsgRoamNotify;
import com.netease.nimlib.biz.response.sync.ModifySuperTeamMsgRoamNotify;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.msg.enums.NIMMessageStreamStatus;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageStreamConfig;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgBuilder;
import com.netease.nimlib.session.MsgCacheManager;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.RecentContactRequest;
import com.netease.nimlib.transaction.DataSyncNotifier;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.conversation.impl.LocalConversationImpl;
import com.netease.nimlib.v2.notification.LocalConversationNotificationCenter;

import java.util.Collections;
import java.util.List;

public class ModifyMsgNotifyHandler extends BaseHandler {
    @Override // com.netease.nimlib.biz.handler.BaseHandler
    public void processResponse(BaseResponse response) {
        // A failed response is passed on through reply with no result, and nothing is written
        // locally.
        if (!response.isSuccess()) {
            reply(response, null);
            return;
        }
        // 登录同步下发的离线期间的修改（超大群为其子类）：每个属性是一条修改通知，时间标记是同步请求带回的游标
        if (response instanceof ModifyMsgRoamNotify) {
            ModifyMsgRoamNotify notify = (ModifyMsgRoamNotify) response;
            for (Property packet : notify.getProperties()) {
                apply(packet);
            }
            // The batch cursor is written after the per-packet cursor updates made inside apply,
            // so this time tag is the last value written for the batch.
            if (notify instanceof ModifySuperTeamMsgRoamNotify) {
                LoginDataCache.updateSuperTeamMsgModifyTime(notify.getTimeTag());
            } else {
                LoginDataCache.updateMsgModifyTime(notify.getTimeTag());
            }
            return;
        }
        // Any other successful response must be a ModifyMsgResponse that carries a single packet.
        apply(((ModifyMsgResponse) response).getProperty());
    }

    /**
     * Merges one modification packet into the stored message with the same uuid. The cursor is
     * advanced before any check, so a packet that is later ignored still moves the sync position.
     * An update is kept only when the server modify time is newer than the local one, or equal to
     * it while the AI stream status is something other than NONE.
     */
    private void apply(Property packet) {
        boolean result;
        String uuid = packet.getString(11);
        int type = packet.getInteger(0);
        long modifyTime = packet.getLong(62);
        // Type 5 advances the super-team cursor; every other type advances the ordinary message
        // cursor.
        if (type == 5) {
            LoginDataCache.updateSuperTeamMsgModifyTime(modifyTime);
        } else {
            LoginDataCache.updateMsgModifyTime(modifyTime);
        }
        // A message the user deleted locally is not brought back by a later edit.
        boolean hasDeleteTag = MsgDBHelper.hasDeleteTag(uuid);
        Logger.d("ModifyMsgNotifyHandler", "ModifyMsgNotifyHandler processResponse uuid:" + uuid + " isDeleted:" + hasDeleteTag);
        if (hasDeleteTag) {
            return;
        }
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(uuid);
        // An edit for a message that was never stored locally is dropped, and nothing is built
        // from the packet.
        if (message == null) {
            return;
        }
        long localModifyTime = message.getModifyTime();
        int subtype = packet.getInteger(41);
        String content = packet.getString(9);
        String attach = packet.getString(10);
        String remoteExtension = packet.getString(15);
        String modifyAccountId = packet.getString(63);
        NIMMessageAIStreamStatus aiStreamStatus = NIMMessageAIStreamStatus.typeOfValue(packet.getInteger(67));
        Logger.d("ModifyMsgNotifyHandler", "ModifyMsgNotifyHandler processResponse aiStreamStatus:" + aiStreamStatus);
        // Example: a local modify time of 200 and a server time of 150 means the packet is stale
        // and is ignored, while a server time of 250 goes on to the update.
        if (localModifyTime > modifyTime) {
            StringBuilder sb = new StringBuilder();
            sb.append(message.getUuid());
            sb.append(" modify msg time:");
            sb.append(localModifyTime);
            sb.append(" is newer than server:");
            sb.append(modifyTime);
            sb.append(", ignore it.");
            Logger.d("ModifyMsgNotifyHandler", sb.toString());
            return;
        }
        // Equal times are ignored only when the status is NONE, so a streaming update that repeats
        // the same timestamp is still applied.
        if (localModifyTime == modifyTime) {
            if (aiStreamStatus == NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_NONE) {
                result = true;
            } else {
                result = false;
            }
            if (result) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(message.getUuid());
                sb2.append(" modify msg time:");
                sb2.append(localModifyTime);
                sb2.append(" is same as server:");
                sb2.append(modifyTime);
                sb2.append(", ignore it.");
                Logger.d("ModifyMsgNotifyHandler", sb2.toString());
                return;
            }
        }
        // RAG info and stream status are copied only into whichever of the AI and stream configs
        // the message already has; neither config is created here.
        List<NIMAIRAGInfo> ragInfos = AIProtocolTransfer.parseRagInfoList(packet.getString(66));
        NIMMessageAIConfig aiConfig = message.getAIConfig();
        if (aiConfig != null) {
            aiConfig.setAIRAGs(ragInfos);
            aiConfig.setAIStreamStatus(aiStreamStatus);
        }
        NIMMessageStreamConfig streamConfig = message.getStreamConfig();
        if (streamConfig != null) {
            // The stream status is mapped from the AI status by numeric value.
            streamConfig.setStatus(NIMMessageStreamStatus.typeOfValue(aiStreamStatus.getValue()));
            streamConfig.setRags(ragInfos);
        }
        // The AI error code is overwritten only when the packet carries it, so an earlier code
        // otherwise stays.
        if (packet.has(61)) {
            int aiErrorCode = packet.getInteger(61);
            message.setAIErrorCode(aiErrorCode);
            StringBuilder sb3 = new StringBuilder();
            sb3.append(message.getUuid());
            sb3.append(" modify msg ai error code:");
            sb3.append(aiErrorCode);
            Logger.d("ModifyMsgNotifyHandler", sb3.toString());
        }
        // These fields are replaced without a has() check, unlike the push flags below, so they
        // take whatever the packet returns even when a key is missing.
        message.setSubtype(subtype);
        message.setContent(content);
        message.setAttachStr(attach);
        message.setRemoteExtensionStr(remoteExtension);
        message.setModifyTime(modifyTime);
        message.setModifyAccountId(modifyAccountId);
        message.setPushContent(packet.getString(17));
        message.setPushPayloadStr(packet.getString(16));
        // A missing config is created so the push flags have somewhere to go. A flag value of 1
        // means true and any other value false, and flags absent from the packet keep their old
        // values.
        CustomMessageConfig config = message.getConfig();
        if (config == null) {
            config = new CustomMessageConfig();
        }
        if (packet.has(107)) {
            config.enablePush = packet.getInteger(107) == 1;
        }
        if (packet.has(110)) {
            config.enablePushNick = packet.getInteger(110) == 1;
        }
        message.setConfig(config);
        // applyProperty runs after the explicit setters, so it can overwrite anything it also
        // reads from the packet.
        MsgBuilder.applyProperty(packet, message);
        // true matches the message having been loaded from the database above;
        // MsgSendResponseHandler passes its existsLocally flag in this place.
        MsgDBHelper.insertOrUpdateMessage(message, true);
        // The latest message is queried after the save, so the uuid comparison sees the edited
        // row.
        IMMessageImpl latestMessage = MsgDBHelper.queryLatestSessionUpdateMessage(message.getSessionId(), message.getSessionType().getValue());
        // only refresh the conversation when the modified message is its latest one
        if (latestMessage != null && uuid.equals(latestMessage.getUuid())) {
            RecentContactRequest recentContact = ExtensionCodec.updateRecentContact(message);
            DataSyncNotifier.notifyRecentContact(recentContact);
            if (recentContact != null && SdkConfig.isLocalConversationEnabled()) {
                LocalConversationImpl conversation = V2LocalConversationCacheHelper.getInstance().buildConversation(recentContact, latestMessage);
                if (conversation != null) {
                    // isNew chooses between a conversation-created event and a
                    // conversation-changed event.
                    if (recentContact.isNew()) {
                        LocalConversationNotificationCenter.notifyConversationCreated(conversation);
                    } else {
                        LocalConversationNotificationCenter.notifyConversationChanged(Collections.singletonList(conversation));
                    }
                }
            }
        }
        // For statuses numerically above PLACEHOLDER, the time elapsed since markStreamStart is
        // logged and all cached stream state for the message is cleared before listeners are
        // notified.
        if (aiStreamStatus.getValue() > NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER.getValue()) {
            long streamStartTime = MsgCacheManager.getInstance().getStreamStartTime(message.getMessageClientId());
            StringBuilder sb4 = new StringBuilder();
            sb4.append("receive ModifyMsgNotify post, delta = ");
            sb4.append(SystemClock.elapsedRealtime() - streamStartTime);
            Logger.d("AIStreamMessage", sb4.toString());
            postAIStreamMessage(message);
        } else {
            // A STREAMING update records the start time used by the later delta log; every status
            // in this branch notifies listeners without clearing the stream cache.
            if (aiStreamStatus == NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_STREAMING) {
                MsgCacheManager.getInstance().markStreamStart(message.getMessageClientId());
            }
            DataSyncNotifier.notifyMessagesUpdated(Collections.singletonList(message));
        }
    }

    /**
     * Clears the general stream cache and this message's chunks, sequence, status and start time,
     * all keyed by client id, before listeners receive the final message.
     */
    private static void postAIStreamMessage(IMMessageImpl msgImpl) {
        MsgCacheManager.getInstance().cleanStreamCache();
        MsgCacheManager.getInstance().removeStreamChunks(msgImpl.getMessageClientId());
        MsgCacheManager.getInstance().removeStreamSequence(msgImpl.getMessageClientId());
        MsgCacheManager.getInstance().removeStreamStatus(msgImpl.getMessageClientId());
        MsgCacheManager.getInstance().removeStreamStartTime(msgImpl.getMessageClientId());
        DataSyncNotifier.notifyMessagesUpdated(Collections.singletonList(msgImpl));
    }
}
