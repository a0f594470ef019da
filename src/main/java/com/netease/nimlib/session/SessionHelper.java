/*
 * Decides when a message becomes its session's latest and writes the recent-contact row
 * accordingly. updateSession answers whether a message qualifies. toRecentContact uses that answer
 * to choose between saveRecentMessage, which fills the row through fillRecentMessage and saves it,
 * and returning or creating the existing row. Every path reads the current row through
 * MsgDBHelper.queryRecentContact. The class also has small helpers for push account lists and for
 * the session id of a message key.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.List;

/**
 * 会话（最近联系人）与消息的关系：由消息更新最近联系人，以及按当前帐号求消息键的会话 id
 */
public class SessionHelper {

    /**
     * 这条消息是否应成为会话的最近消息：消息允许更新会话，且不早于会话现有的最近消息
     *
     * @param checkTime 为 false 时不比较时间
     */
    public static boolean updateSession(MessageImpl message, boolean checkTime) {
        // A message marked not to update the session never qualifies, even when checkTime is
        // false.
        if (message == null || !message.isSessionUpdate()) {
            return false;
        }
        if (!checkTime) {
            return true;
        }
        RecentContactRequest recent = MsgDBHelper.queryRecentContact(message.getSessionId(), message.getConversationTypeV1());
        // Ties count as newer: with a recent time of 1000 and a message create time of 1000, the
        // result is true. A missing row or an empty latest-message id always lets the message
        // through.
        return recent == null || TextUtils.isEmpty(recent.getRecentMessageId()) || message.getCreateTime() >= recent.getTime();
    }

    /**
     * 发送消息时的最近联系人：消息应成为最近消息时写入，否则取现有的（没有时新建）
     */
    public static RecentContactRequest toRecentContact(MessageImpl message) {
        return toRecentContact(message, updateSession(message, true) ? 1 : 0, true);
    }

    /**
     * @param update         1 表示以这条消息作为最近消息写入最近联系人
     * @param createIfAbsent 会话还没有最近联系人时是否新建
     * @return 最近联系人；不更新且不存在、也不新建时为 null
     */
    public static RecentContactRequest toRecentContact(MessageImpl message, int update, boolean createIfAbsent) {
        if (message == null) {
            return null;
        }
        // The conversion to the V1 model is followed by an explicit status copy, so the stored row
        // carries the V2 message's current status.
        IMMessageImpl v1Message = MessageConverter.toIMMessage(message);
        v1Message.setStatus(message.getStatus());
        if (update == 1) {
            // force is true here, so the row is filled from the message without a second time
            // check.
            return saveRecentMessage(v1Message, true);
        }
        RecentContactRequest recent = MsgDBHelper.queryRecentContact(message.getSessionId(), message.getConversationTypeV1());
        if (recent == null && createIfAbsent) {
            // A created row uses the message's create time for both its create time and its latest
            // time, and it has no latest message.
            recent = newRecentContact(message.getSessionId(), message.getConversationTypeV1(), message.getCreateTime());
            MsgDBHelper.saveRecentContact(recent);
        }
        return recent;
    }

    /**
     * 以消息作为会话的最近消息写入最近联系人
     *
     * @param force 为 false 时，只有消息允许更新会话且不早于现有最近消息才写入
     */
    static RecentContactRequest saveRecentMessage(IMMessageImpl message, boolean force) {
        if (message == null || TextUtils.isEmpty(message.getSessionId())) {
            return null;
        }
        RecentContactRequest recent = MsgDBHelper.queryRecentContact(message.getSessionId(), message.getSessionType());
        if (recent == null) {
            // A missing row is built here but not saved yet; the save below persists it whether or
            // not it gets filled.
            recent = newRecentContact(message.getSessionId(), message.getSessionType(), message.getTime());
        }
        // isRecent lets the current latest message rewrite its own row even when it is older by
        // time. newer compares message time, and an empty latest id always counts as newer.
        boolean isRecent = TextUtils.equals(recent.getRecentMessageId(), message.getUuid());
        boolean newer = TextUtils.isEmpty(recent.getRecentMessageId()) || message.getTime() >= recent.getTime();
        if (isRecent || force || (message.isSessionUpdate() && newer)) {
            fillRecentMessage(recent, message);
        }
        // The row is saved on every path, so callers always get back the persisted state.
        MsgDBHelper.saveRecentContact(recent);
        return recent;
    }

    private static RecentContactRequest newRecentContact(String contactId, SessionTypeEnum sessionType, long time) {
        RecentContactRequest recent = new RecentContactRequest();
        recent.setContactId(contactId);
        recent.setSessionType(sessionType);
        recent.setCreateTime(time);
        recent.setTime(time);
        recent.setNew(true);
        return recent;
    }

    /**
     * 最近联系人的最近消息字段取自消息；消息为 null 时清空（时间保持不变）
     */
    static void fillRecentMessage(RecentContactRequest recent, IMMessageImpl message) {
        // Clearing resets the id, sender, content and attachment but leaves msgType, msgStatus and
        // time as they were.
        if (message == null) {
            recent.setRecentMessageId(null);
            recent.setFromAccount(null);
            recent.setContent(null);
            recent.setAttach(null);
            return;
        }
        recent.setRecentMessageId(message.getUuid());
        recent.setFromAccount(message.getFromAccount());
        recent.setMsgType(message.getMsgType());
        recent.setMsgStatus(message.getStatus());
        recent.setContent(message.getContent());
        recent.setAttach(message.getAttachStr());
        recent.setTime(message.getTime());
    }

    /**
     * 强推帐号列表的协议格式：JSON 数组
     */
    public static String joinAccountIds(List<String> accountIds) {
        return JsonUtils.toJson(accountIds);
    }

    /**
     * 消息键所在会话：P2P 是非当前帐号的一方，群消息是接收方（群 id）
     */
    public static String sessionIdOf(MessageKey key, String account) {
        // For a P2P key from b to a with account a, the session is b; if account a sent it, the
        // session is the to side. Non-P2P keys always return the to side.
        if (key.getSessionType() == SessionTypeEnum.P2P && !TextUtils.equals(key.getFromAccount(), account)) {
            return key.getFromAccount();
        }
        return key.getToAccount();
    }
}
