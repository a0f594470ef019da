/*
 * Stores V2 messages as rows of the msghistory table and reads them back, matching rows by the
 * client id kept in the uuid column. For writes, toContentValues flattens a message, its configs,
 * thread links and AI or stream data into columns. saveMessage and insertOrUpdateMessages then
 * refresh the separate message indexes through MsgDBHelperInternal. Small update methods change
 * one column for a given uuid. For reads, a query with one placeholder per id is built, and each
 * row passes through cursorToMessage, which decodes the V1 message, resolves it through the
 * session manager and converts it to a V2 MessageImpl.
 */
package com.netease.nimlib.v2.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.database.MsgDatabase;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageStreamConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelperB;
import com.netease.nimlib.session.MsgDBHelperConstants;
import com.netease.nimlib.session.MsgDBHelperInternal;
import com.netease.nimlib.session.MsgDBHelperUtils;
import com.netease.nimlib.session.MsgSessionManager;
import com.netease.nimlib.session.RobotConfigCodec;
import com.netease.nimlib.team.TeamMsgAckManager;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.ai.AiProtocolTransfer;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * V2消息数据库帮助类
 * 负责V2消息在数据库中的存储、查询和更新操作
 */
public class V2MessageDatabaseHelper {
    /**
     * 保存单条消息到数据库
     * @param message 要保存的消息对象(MessageImpl类型)
     * @param isUpdate 是否为更新操作(true-更新已有消息,false-插入新消息)
     * @return 是否保存成功
     */
    public static boolean saveMessage(MessageImpl message, boolean isUpdate) {
        // A null message writes nothing and does not touch the indexes.
        if (message == null) {
            return false;
        }
        boolean res = false;
        if (isUpdate) {
            // 更新已有消息
            String[] whereArgs = {message.getMessageClientId()};
            // Matches on the client id, so a message whose uuid has no row updates nothing, and
            // res stays false.
            long ret = MsgDBHelperUtils.database().update("msghistory",
                    toContentValues(message), "uuid = ?", whereArgs);
            res = ret>0;
            // 更新索引
            MsgDBHelperInternal.updateIndex(message);
        } else {
            // 插入新消息
            long rowId = MsgDBHelperUtils.database().insert("msghistory", null,
                    toContentValues(message));
            // 设置消息ID
            message.setMessageId(rowId);
            res = rowId >= 0;
            // 添加索引
            MsgDBHelperInternal.addIndex(message);
        }
        return res;
    }

    /**
     * 批量插入或更新消息
     * @param insertMessages 要插入的新消息列表
     * @param updateMessages 要更新的消息列表
     * @return 操作是否成功
     */
    public static boolean insertOrUpdateMessages(List<V2NIMMessage> insertMessages, List<V2NIMMessage> updateMessages) {
        // Returns false only when both lists are null or empty; a null list alongside a non-empty
        // one is skipped in the loops below.
        if(CollectionUtils.isEmpty(insertMessages)&&CollectionUtils.isEmpty(updateMessages)){
            return false;
        }
        MsgDatabase msgDatabase = MsgDBHelperUtils.database();
        if(msgDatabase==null){
            return false;
        }
        // Runs every insert and update in one transaction, so they commit together or not at all.
        msgDatabase.beginTransaction();
        try {
            // 批量插入消息
            if(insertMessages!=null){
                for (V2NIMMessage message : insertMessages) {
                    // Only MessageImpl instances receive their new row id; other V2NIMMessage
                    // types are written without it.
                    long rowId = msgDatabase.insert("msghistory", null,
                            toContentValues(message));
                    // 如果是MessageImpl类型,设置消息ID
                    if(message instanceof MessageImpl){
                        ((MessageImpl)message).setMessageId(rowId);
                    }
                }
            }
            // 批量更新消息
            if(updateMessages!=null){
                for (V2NIMMessage message : updateMessages) {
                    String[] whereArgs = {message.getMessageClientId()};
                    // The number of changed rows is not checked here, so a uuid with no row is
                    // passed over silently.
                    msgDatabase.update("msghistory",
                            toContentValues(message), "uuid = ?", whereArgs);
                }
            }
            msgDatabase.setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.e("V2MessageDatabaseHelper", "insertOrUpdateMessages error", e);
            // The error is rethrown after logging. setTransactionSuccessful is never reached, so
            // endTransaction in finally closes the transaction without the success mark.
            throw e;
        } finally {
            msgDatabase.endTransaction();
        }
        // 更新索引
        MsgDBHelperInternal.addIndexesV2(insertMessages);
        MsgDBHelperInternal.updateIndexesV2(updateMessages);
        // Reports true once the transaction finishes, whatever the number of rows actually
        // inserted or changed.
        return true;
    }

    /**
     * 更新消息状态
     * @param uuid 消息唯一标识
     * @param status 新的消息状态
     */
    public static void updateMessageStatus(String uuid, MsgStatusEnum status) {
        MsgDatabase database = MsgDBHelperUtils.database();
        ContentValues cv = new ContentValues();
        // status must be non-null, since its value is read here.
        cv.put("status", status.getValue());
        String where = "uuid = ?";
        String[] whereArgs = {uuid};
        database.update("msghistory", cv, where, whereArgs);
    }

    /**
     * 更新消息错误码
     * @param uuid 消息唯一标识
     * @param errorCode 错误码
     */
    public static void updateMessageErrorCode(String uuid, int errorCode) {
        try {
            MsgDatabase database = MsgDBHelperUtils.database();
            ContentValues cv = new ContentValues();
            // The error code goes into the isblacked column, the same column toContentValues fills
            // from the message status error code.
            cv.put("isblacked", errorCode);
            String where = "uuid = ?";
            String[] whereArgs = {uuid};
            database.update("msghistory", cv, where, whereArgs);
        } catch (Throwable e) {
            // Failures here are logged and swallowed, unlike the other single-column updates,
            // which let exceptions reach the caller.
            Logger.e("V2MessageDatabaseHelper", "updateMessageErrorCode error", e);
        }
    }

    /**
     * 更新消息附件
     * @param uuid 消息唯一标识
     * @param attachment 新的附件对象
     */
    public static void updateMessageAttachment(String uuid, V2NIMMessageAttachment attachment) {
        MsgDatabase database = MsgDBHelperUtils.database();
        ContentValues cv = new ContentValues();
        // attachment must be non-null; its raw form replaces the stored attach column.
        cv.put("attach", attachment.getRaw());
        String where = "uuid = ?";
        String[] whereArgs = {uuid};
        database.update("msghistory", cv, where, whereArgs);
    }

    /**
     * 将V2NIMMessage转换为ContentValues对象
     * @param message V2NIM消息对象
     * @return ContentValues对象
     */
    static ContentValues toContentValues(V2NIMMessage message) {
        // 25 is only an initial capacity; the map grows as more keys are put.
        ContentValues values = new ContentValues(25);

        // 基础字段
        values.put("uuid", message.getMessageClientId());
        values.put("serverid", message.getMessageServerId());
        values.put("time", message.getCreateTime());
        values.put("content", message.getText());
        // The msgtype key is left out when the type is null, so an update through this map keeps
        // the column's current value.
        if(message.getMessageType()!=null){
            values.put("msgtype", message.getMessageType().getValue());
        }

        //会话id
        Pair<String, SessionTypeEnum> parsedPair = V2NIMConversationIdUtil.parseConversationId(message.getConversationId());
        if(parsedPair!=null){
            String targetId = parsedPair.first;
            SessionTypeEnum sessionType = parsedPair.second;
            if(targetId!=null){
                values.put("id", targetId);
            }
            if(sessionType!=null){
                values.put("sessiontype", sessionType.getValue());
            }
        }
        values.put("fromid", message.getSenderId());
        //消息方向
        MsgDirectionEnum direction = message.getV1Direct();
        if(direction==null){
            direction = message.isSelf()?MsgDirectionEnum.Out:MsgDirectionEnum.In;
        }
        values.put("direct", direction.getValue());
        MsgStatusEnum msgStatusEnum = message.getV1Status();
        if(msgStatusEnum!=null){
            values.put("status", msgStatusEnum.getValue());
        }

        // Upload states not listed in the switch, or a null state, keep the default attachment
        // status.
        AttachStatusEnum attachStatusEnum = AttachStatusEnum.def;
        V2NIMMessageAttachmentUploadState uploadState = message.getAttachmentUploadState();
        if(uploadState!=null){
            switch (uploadState){
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_UPLOADING:attachStatusEnum=AttachStatusEnum.transferring;break;
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_SUCCEEDED:attachStatusEnum=AttachStatusEnum.transferred;break;
                case V2NIM_MESSAGE_ATTACHMENT_UPLOAD_STATE_FAILED:attachStatusEnum=AttachStatusEnum.fail;break;
            }
        }
        values.put("status2", attachStatusEnum.getValue());
        if (message.getAttachment() != null) {
            values.put("attach", message.getAttachment().getRaw());
        }
        values.put("remoteext", message.getServerExtension());
        values.put("localext", message.getLocalExtension());
        //推送配置
        if(message.getPushConfig()!=null){
            values.put("push", message.getPushConfig().getPushContent());
            values.put("payload", message.getPushConfig().getPushPayload());
        }

        //路由配置
        String route_environment = message.getRouteConfig()==null?null:message.getRouteConfig().getRouteEnvironment();
        //消息配置
        int lastMsgUpdateEnabled = 1;
        int needMsgReadACK = 0;
        V2NIMMessageConfig messageConfig = message.getMessageConfig();
        if(messageConfig!=null){
            lastMsgUpdateEnabled=messageConfig.isLastMessageUpdateEnabled()?1:0;
            needMsgReadACK=messageConfig.isReadReceiptEnabled()?1:0;
        }
        // With no message status, the error code defaults to the success code and the receipt-sent
        // flag to 0.
        int notifyResult = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();
        int hasReadAck=0;
        V2NIMMessageStatus dbMessageStatus = message.getMessageStatus();
        if(dbMessageStatus!=null){
            hasReadAck = dbMessageStatus.getReadReceiptSent()?1:0;
            notifyResult = dbMessageStatus.getErrorCode();
        }
        //message config
        values.put("config",
                ExtensionCodec.encodeConfig(MessageConverter.buildCustomMessageConfig(message), route_environment, lastMsgUpdateEnabled == 1));
        //pushoption
        values.put("pushoption", ExtensionCodec.encodePushOption(MessageConverter.buildMemberPushOption(message)));
        //fromclient
        values.put("fromclient", message.getV1FromClientType());
        //反垃圾option
        values.put("antispamoption",
                ExtensionCodec.encodeAntiSpamOption(MessageConverter.buildAntiSpamOption(message),
                        message.getAntispamConfig()!=null?message.getAntispamConfig().getAntispamCheating():null,
                        message.getAntispamConfig()!=null?message.getAntispamConfig().getAntispamExtension():null));

        values.put("msgack", needMsgReadACK);
        values.put("acksend", hasReadAck);
        // Ack and unack counts come from TeamMsgAckManager by client id, not from the message
        // object.
        values.put("ackcount", TeamMsgAckManager.getInstance().getAckCount(message.getMessageClientId()));
        values.put("unackcount", TeamMsgAckManager.getInstance().getUnAckCount(message.getMessageClientId()));
        values.put("isblacked", notifyResult);

        //回复消息信息
        if(message.getThreadReply()!=null){
            values.put("replymsgfromaccount", message.getThreadReply().getSenderId());
            values.put("replymsgtoaccount", message.getThreadReply().getReceiverId());
            values.put("replymsgtime", message.getThreadReply().getCreateTime());
            values.put("replymsgidserver", message.getThreadReply().getMessageServerId());
            values.put("replymsgidclient", message.getThreadReply().getMessageClientId());
        }
        //话题消息主消息
        if(message.getThreadRoot()!=null){
            values.put("threadmsgfromaccount", message.getThreadRoot().getSenderId());
            values.put("threadmsgtoaccount", message.getThreadRoot().getReceiverId());
            values.put("threadmsgtime", message.getThreadRoot().getCreateTime());
            values.put("threadmsgidserver", message.getThreadRoot().getMessageServerId());
            values.put("threadmsgidclient", message.getThreadRoot().getMessageClientId());
        }
        values.put("quickcommentupdatetime", message.getQuickCommentUpdateTime());
        values.put("isdelete", message.isDeleted()?1:0);
        values.put("callbackext", message.getCallbackExtension());
        values.put("subtype", message.getSubType());
        // The robot config is always written, in whatever form RobotConfigCodec.encode gives it.
        values.put("robotinfo", RobotConfigCodec.encode(message.getRobotConfig()));

        //ai messages
        V2NIMMessageAIConfig aiConfig = message.getAIConfig();
        // AI columns are written only when the AI config has a non-empty account id; ai_status is
        // also skipped when null.
        if(aiConfig!=null && !TextUtils.isEmpty(aiConfig.getAccountId())){
            values.put("ai_account_id", aiConfig.getAccountId());
            if(aiConfig.getAIStatus()!=null){
                values.put("ai_status", aiConfig.getAIStatus().getValue());
            }
        }
        values.put("ai_error_code", message.getAIMessageErrorCode());
        values.put("modify_time", message.getModifyTime());
        values.put("modify_account_id", message.getModifyAccountId());
        //ai stream
        V2NIMMessageStreamConfig streamConfig = message.getStreamConfig();
        // A stream config takes precedence over the AI config. Without one, the stream flag,
        // status and RAG JSON fall back to the AI config, and then to 0, 0 and null when that is
        // absent as well.
        int aiStream = streamConfig==null?0:1;
        int aiStreamStatus = streamConfig==null?0:streamConfig.getStatus().getValue();
        String aiRagsStr = streamConfig==null?null:AiProtocolTransfer.ragInfosToJson(streamConfig.getRags());
        if(streamConfig==null){
            aiStream= aiConfig!=null&&aiConfig.isAIStream()?1:0;
            aiStreamStatus= aiConfig!=null?aiConfig.getAIStreamStatus().getValue():0;
            aiRagsStr= aiConfig!=null?AiProtocolTransfer.ragInfosToJson(aiConfig.getAIRAGs()):null;
        }
        values.put("ai_stream", aiStream);
        values.put("ai_rag", aiRagsStr);
        values.put("ai_stream_status", aiStreamStatus);
        //会话是否更新
        values.put("session_update_disable", (0x01)^lastMsgUpdateEnabled);
        return values;
    }


    /**
     * 根据消息ID列表查询消息
     * @param uuidList 消息ID列表
     * @return 消息列表
     */
    public static List<MessageImpl> queryMessagesByClientIds(List<String> uuidList) {
        // An empty or null id list returns a new empty list without touching the database.
        if (uuidList == null || uuidList.isEmpty()) {
            return new ArrayList<>();
        }

        MsgDatabase database = MsgDBHelperUtils.database();
        // One placeholder is generated per id, so the bound arguments match the id list in count
        // and order.
        String sql = String.format("SELECT %s FROM msghistory WHERE uuid IN (%s)",
                MsgDBHelperConstants.msgHistoryColumnStr(), MsgDBHelperB.repeatPlaceholders(uuidList.size()));

        String[] where = uuidList.toArray(new String[0]);
        Cursor cursor = database.rawQuery(sql, where);

        List<MessageImpl> messages = new ArrayList<>();
        try {
            // The rows come back in whatever order the query yields, not in the order of uuidList.
            while (cursor.moveToNext()) {
                MessageImpl message = cursorToMessage(cursor);
                messages.add(message);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messages;
    }

    /**
     * 根据会话ID和消息ID列表查询消息
     * @param conversationId 会话ID
     * @param uuidList 消息ID列表
     * @return 消息列表
     */
    public static List<MessageImpl> queryMessagesByConversationAndClientIds(String conversationId, List<String> uuidList) {
        // A null or unparsable conversation id leaves id null, and the query then falls back to
        // searching by client id alone.
        String id = null;
        if (conversationId != null) {
            id = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        }
        // This check comes after the target id is parsed, but the result is the same: an empty
        // list returns an empty result.
        if (uuidList == null || uuidList.isEmpty()) {
            return new ArrayList<>();
        }
        if(id==null){
            return queryMessagesByClientIds(uuidList);
        }

        MsgDatabase database = MsgDBHelperUtils.database();
        String sql = String.format("SELECT %s FROM msghistory WHERE id = ? AND uuid IN (%s)",
                MsgDBHelperConstants.msgHistoryColumnStr(), MsgDBHelperB.repeatPlaceholders(uuidList.size()));

        // The target id binds first, matching the "id = ?" placeholder, and the uuids follow. For
        // example, target "t" with uuids a and b gives the arguments ["t", "a", "b"].
        String[] where = new String[1 + uuidList.size()];
        where[0] = id;
        System.arraycopy(uuidList.toArray(new String[0]), 0, where, 1, uuidList.size());
        Cursor cursor = database.rawQuery(sql, where);

        List<MessageImpl> messages = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                MessageImpl message = cursorToMessage(cursor);
                messages.add(message);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return messages;
    }


    /**
     * Reads the current cursor row into a V1 message, lets the session manager resolve it into its
     * business form, and converts that result to a V2 MessageImpl.
     */
    public static MessageImpl cursorToMessage(Cursor cursor) {

        IMMessageImpl message = MsgDBHelperInternal.fromCursor(cursor);
        IMMessageImpl busiMessage = MsgSessionManager.getInstance().resolveMessage(message);
        return MessageConverter.toV2Message(busiMessage);
    }

}
