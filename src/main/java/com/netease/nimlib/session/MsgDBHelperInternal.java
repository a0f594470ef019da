/*
 * Turns msghistory rows into IMMessageImpl objects and tells the full-text search manager when
 * stored messages change. fromCursor reads every column by name through three small getters, which
 * map a missing or NULL column to null or 0. It then decodes the packed config, push option,
 * anti-spam, robot and AI columns into their model objects, and fromCursorList uses it to walk a
 * whole cursor and close it. The index methods reduce new messages to a general change signal and
 * updated messages to a list of client ids, and notifySearch drops both when search is off.
 */
package com.netease.nimlib.session;

import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.ai.AIProtocolTransfer;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.NIMMessageAIStatus;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.msg.enums.NIMMessageStreamStatus;
import com.netease.nimlib.sdk.msg.model.MsgThreadOption;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageStreamConfig;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息库行与本地消息的互转，以及全文检索索引的更新通知
 */
public class MsgDBHelperInternal {

    /**
     * 读出一行 msghistory（列见 {@link MsgDBHelperConstants}）
     */
    public static IMMessageImpl fromCursor(Cursor cursor) {
        // Each field is set from its own column. Because lookups are by name, a SELECT that omits
        // a column leaves that field at null or 0 rather than failing.
        IMMessageImpl message = new IMMessageImpl();
        message.setMessageId(getLong(cursor, "messageid"));
        message.setUuid(getString(cursor, "uuid"));
        message.setServerId(getLong(cursor, "serverid"));
        message.setTime(getLong(cursor, "time"));
        message.setContent(getString(cursor, "content"));
        message.setMsgType(getInt(cursor, "msgtype"));
        message.setSessionId(getString(cursor, "id"));
        message.setSessionType(SessionTypeEnum.typeOfValue(getInt(cursor, "sessiontype")));
        message.setFromAccount(getString(cursor, "fromid"));
        message.setMsgFromNick(getString(cursor, "fromnick"));
        message.setDirect(MsgDirectionEnum.typeOfValue(getInt(cursor, "direct")));
        message.setStatus(MsgStatusEnum.typeOfValue(getInt(cursor, "status")));
        message.setAttachStatus(AttachStatusEnum.typeOfValue(getInt(cursor, "status2")));
        message.setAttachStr(getString(cursor, "attach"));
        message.setRemoteExtensionStr(getString(cursor, "remoteext"));
        message.setLocalExtensionStr(getString(cursor, "localext"));
        message.setPushContent(getString(cursor, "push"));
        message.setPushPayloadStr(getString(cursor, "payload"));
        // The config column carries two values, the message config and its env, which are decoded
        // together and then split onto the message.
        ExtensionCodec.Config config = ExtensionCodec.decodeConfig(getString(cursor, "config"));
        message.setConfig(config.config);
        message.setEnv(config.env);
        message.setMemberPushOption(ExtensionCodec.decodePushOption(getString(cursor, "pushoption")));
        message.setFromClientType(getInt(cursor, "fromclient"));
        // One antispamoption string holds the option, the cheating flag and the extension; they
        // are decoded once and applied through three separate setters.
        ExtensionCodec.AntiSpam antiSpam = ExtensionCodec.decodeAntiSpamOption(getString(cursor, "antispamoption"));
        message.setNIMAntiSpamOption(antiSpam.option);
        message.setYidunAntiCheating(antiSpam.cheating);
        message.setYidunAntiSpamExt(antiSpam.extension);
        // Flags are stored as integers and only exactly 1 reads as true, so NULL, 0 or any other
        // value gives false.
        message.setMsgAck(getInt(cursor, "msgack") == 1);
        // Read-receipt state and the isblacked code are grouped into one SessionMessageStatus
        // object instead of being set on the message directly.
        SessionMessageStatus status = new SessionMessageStatus();
        status.setReadReceiptSent(getInt(cursor, "acksend") == 1);
        status.setErrorCode(getInt(cursor, "isblacked"));
        message.setMessageStatus(status);
        message.setTeamMsgAckCount(getInt(cursor, "ackcount"));
        message.setTeamMsgUnAckCount(getInt(cursor, "unackcount"));
        // Reply and thread references are both rebuilt into a single MsgThreadOption. A message
        // that is not a reply reads back null strings and zero times here.
        MsgThreadOption threadOption = new MsgThreadOption();
        threadOption.setReplyMsgFromAccount(getString(cursor, "replymsgfromaccount"));
        threadOption.setReplyMsgToAccount(getString(cursor, "replymsgtoaccount"));
        threadOption.setReplyMsgTime(getLong(cursor, "replymsgtime"));
        threadOption.setReplyMsgIdServer(getLong(cursor, "replymsgidserver"));
        threadOption.setReplyMsgIdClient(getString(cursor, "replymsgidclient"));
        threadOption.setThreadMsgFromAccount(getString(cursor, "threadmsgfromaccount"));
        threadOption.setThreadMsgToAccount(getString(cursor, "threadmsgtoaccount"));
        threadOption.setThreadMsgTime(getLong(cursor, "threadmsgtime"));
        threadOption.setThreadMsgIdServer(getLong(cursor, "threadmsgidserver"));
        threadOption.setThreadMsgIdClient(getString(cursor, "threadmsgidclient"));
        message.setThreadOption(threadOption);
        message.setQuickCommentUpdateTime(getLong(cursor, "quickcommentupdatetime"));
        message.setDeleted(getInt(cursor, "isdelete") == 1);
        message.setCallbackExtension(getString(cursor, "callbackext"));
        message.setSubtype(getInt(cursor, "subtype"));
        message.setRobotInfo(RobotConfigCodec.decode(getString(cursor, "robotinfo")));
        String aiAccount = getString(cursor, "ai_account_id");
        NIMMessageAIStreamStatus aiStreamStatus = NIMMessageAIStreamStatus.typeOfValue(getInt(cursor, "ai_stream_status"));
        String rags = getString(cursor, "ai_rag");
        boolean aiStream = getInt(cursor, "ai_stream") == 1;
        // A non-empty AI account marks an AI message, which gets a full AI config with status,
        // stream flag, stream status and RAG list. With no account but ai_stream equal to 1, only
        // a plain stream config is attached. With neither, the message gets no AI or stream config
        // at all.
        if (!TextUtils.isEmpty(aiAccount)) {
            NIMMessageAIConfig aiConfig = new NIMMessageAIConfig();
            aiConfig.setAccountId(aiAccount);
            aiConfig.setAIStatus(NIMMessageAIStatus.typeOfValue(getInt(cursor, "ai_status")));
            aiConfig.setAIStream(aiStream);
            aiConfig.setAIStreamStatus(aiStreamStatus);
            aiConfig.setAIRAGs(AIProtocolTransfer.parseRagInfoList(rags));
            message.setAIConfig(aiConfig);
        } else if (aiStream) {
            // The stored AI stream status is carried over to the other enum through getValue, so
            // the mapping relies on both enums using the same numeric values.
            message.setStreamConfig(new NIMMessageStreamConfig(NIMMessageStreamStatus.typeOfValue(aiStreamStatus.getValue()),
                    null, AIProtocolTransfer.parseRagInfoList(rags)));
        }
        message.setAIErrorCode(getInt(cursor, "ai_error_code"));
        message.setModifyTime(getLong(cursor, "modify_time"));
        message.setModifyAccountId(getString(cursor, "modify_account_id"));
        // session_update_disable 为 1 时不更新会话的最后一条消息
        message.setSessionUpdate(getInt(cursor, "session_update_disable") != 1);
        message.setMessageSource(getInt(cursor, "msg_source"));
        return message;
    }

    /**
     * Reads every remaining row of the cursor into a list, starting from its current position. A
     * null cursor yields an empty list. The cursor is closed in the finally block even if a row
     * fails to convert, and the exception then propagates.
     */
    public static List<IMMessageImpl> fromCursorList(Cursor cursor) {
        List<IMMessageImpl> messages = new ArrayList<>();
        if (cursor == null) {
            return messages;
        }
        try {
            while (cursor.moveToNext()) {
                messages.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /**
     * 新存入的消息加入全文检索索引（检索开启时）
     */
    public static void addIndex(MessageImpl message) {
        // Only a null check is made and the message itself is not passed on. Search therefore
        // receives a general change signal (a null id list) instead of specific ids.
        if (message != null) {
            notifySearch(null);
        }
    }

    public static void addIndexesV2(List<V2NIMMessage> messages) {
        // A null or empty list sends nothing; any non-empty list sends the same general change
        // signal as addIndex.
        if (!CollectionUtils.isEmpty(messages)) {
            notifySearch(null);
        }
    }

    /**
     * 更新过的消息在全文检索索引中重建
     */
    public static void updateIndex(MessageImpl message) {
        // Wraps the single client id in a list so that search rebuilds just that entry.
        if (message != null) {
            List<String> ids = new ArrayList<>();
            ids.add(message.getMessageClientId());
            notifySearch(ids);
        }
    }

    public static void updateIndexesV2(List<V2NIMMessage> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        List<String> ids = new ArrayList<>();
        // Every message contributes its client id, in list order, duplicates included.
        for (V2NIMMessage message : messages) {
            ids.add(message.getMessageClientId());
        }
        notifySearch(ids);
    }

    /**
     * Shared by all index methods. It does nothing when search is disabled, treats a null list as
     * a general change, and treats a non-null list as the ids to re-index.
     */
    static void notifySearch(List<String> modifiedIds) {
        SearchManager searchManager = SearchManager.getInstance();
        if (!searchManager.isEnabled()) {
            return;
        }
        if (modifiedIds == null) {
            searchManager.notifyChanged();
        } else {
            searchManager.notifyMessagesModified(modifiedIds);
        }
    }

    /**
     * getColumnIndex returns -1 for a column absent from the result set. That case and a NULL
     * value both map to null, so a missing column never throws here.
     */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Same lookup as getString, returning 0 for an absent or NULL column.
     */
    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    /**
     * Int counterpart of getLong. Enum columns read through it fall back to whatever their enum
     * maps 0 to.
     */
    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }
}
