/*
 * Tracks AI streaming messages that were stopped and reconciles them with message and
 * recent-contact state. onAIMessageStopped and onRegenMessage clear the stream caches in
 * MsgCacheManager, then add or remove the uuid in stoppedMessages. buildMessage consults that map
 * when a message is rebuilt from the database, and updateAIStreamStatus sends the result through
 * DataSyncNotifier. refreshSession and updateLastMessageCache push a new recent contact only when
 * the message is its session's latest.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;
import com.netease.nimlib.transaction.DataSyncNotifier;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话级的进程内状态：已停止或重新生成的 AI 流式消息的清理，以及由库中消息刷新最近联系人。
 * 记下被停止的流式消息，之后构造这些消息时不再视为生成中。
 */
public class SessionCacheManager {

    private static final SessionCacheManager instance = new SessionCacheManager();

    /**
     * 被停止的 AI 流式消息 -> 会话键
     */
    private final Map<String, String> stoppedMessages = new ConcurrentHashMap<>();

    public static SessionCacheManager getInstance() {
        return instance;
    }

    /**
     * 流式消息被停止：清掉它的分片等流状态并记下
     */
    public void onAIMessageStopped(String uuid) {
        clearStream(uuid);
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(uuid);
        // The message is looked up only to find its session. If it is not in the database an empty
        // string is stored, because ConcurrentHashMap rejects null values.
        stoppedMessages.put(uuid, message == null ? "" : ExtensionCodec.buildSessionId(message.getSessionType(), message.getSessionId()));
    }

    /**
     * 重新生成：之前的流状态作废
     */
    public void onRegenMessage(String uuid) {
        clearStream(uuid);
        // Removing the uuid stops buildMessage from forcing the regenerated message into the
        // stopped status.
        stoppedMessages.remove(uuid);
    }

    /**
     * 清掉已结束的流留下的缓存
     */
    public void flush() {
        MsgCacheManager.getInstance().cleanStreamCache();
    }

    /**
     * 消息是会话的最近消息时，按它刷新最近联系人并通知
     */
    public void refreshSession(String uuid) {
        IMMessageImpl message = MsgDBHelper.queryMessageByUuid(uuid);
        if (message == null) {
            return;
        }
        RecentContactRequest recent = MsgDBHelper.queryRecentContact(message.getSessionId(), message.getSessionType());
        // Compares the stored latest-message uuid with this one; if another message is the latest,
        // nothing is notified.
        if (recent != null && TextUtils.equals(recent.getRecentMessageId(), uuid)) {
            DataSyncNotifier.notifyRecentContact(ExtensionCodec.updateRecentContact(message));
        }
    }

    /**
     * 通知流式状态已变化的消息
     */
    public void updateAIStreamStatus(String uuid) {
        // The database copy passes through buildMessage first, so a stopped stream is reported as
        // stopped. A uuid that is not found produces no notification.
        IMMessageImpl message = buildMessage(MsgDBHelper.queryMessageByUuid(uuid));
        if (message != null) {
            DataSyncNotifier.notifyMessagesUpdated(Collections.singletonList(message));
        }
    }

    /**
     * 会话最近消息的缓存按库中现状更新
     */
    public void updateLastMessageCache(String uuid) {
        refreshSession(uuid);
    }

    /**
     * 会话被清空或删除时丢掉它的状态
     */
    public void removeSession(String sessionId, SessionTypeEnum sessionType) {
        // Works through the values view, matching on the session key built the same way as in
        // onAIMessageStopped.
        stoppedMessages.values().remove(ExtensionCodec.buildSessionId(sessionType, sessionId));
    }

    /**
     * 库中读出的消息叠加进程内状态：被停止的流式消息不再处于生成中
     */
    public IMMessageImpl buildMessage(IMMessageImpl message) {
        // Rewrites only messages recorded as stopped that have an AI config and a stream status
        // numerically at or below the placeholder status. Higher statuses and messages without an
        // AI config pass through unchanged. The change is made on the object passed in.
        if (message != null && stoppedMessages.containsKey(message.getUuid()) && message.getAIConfig() != null
                && message.getAIConfig().getAIStreamStatus() != null
                && message.getAIConfig().getAIStreamStatus().getValue() <= NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_PLACEHOLDER.getValue()) {
            message.getAIConfig().setAIStreamStatus(NIMMessageAIStreamStatus.NIM_MESSAGE_AI_STREAM_STATUS_STOPPED);
        }
        return message;
    }

    /**
     * Removes chunks, sequence, status and start time, so no stream state for the uuid remains in
     * MsgCacheManager.
     */
    private static void clearStream(String uuid) {
        MsgCacheManager manager = MsgCacheManager.getInstance();
        manager.removeStreamChunks(uuid);
        manager.removeStreamSequence(uuid);
        manager.removeStreamStatus(uuid);
        manager.removeStreamStartTime(uuid);
    }
}
