/*
 * Converts a V2NIMMessage to and from a flat JSON string whose keys are numeric strings, such as
 * "1" for the receiver and "2" for the sender, so a message can be kept as text and rebuilt later.
 * messageSerialization reads the message and its optional config objects (push, antispam, message,
 * thread references, robot, route, AI and stream) and writes each field under its own key.
 * messageDeserialization reads the same keys into a new MessageImpl and rebuilds each config
 * through its builder or constructor. While reading, it also derives the session id from the
 * stored type, sender, receiver and the account currently logged in, through sessionIdOfMsg, and
 * caches a conversation id built from that. The key numbers are the only link between the two
 * methods, so a key added or renumbered on one side must be matched on the other.
 */
package com.netease.nimlib.sdk.v2.message;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAIConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageStreamConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageStreamStatus;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.TimeConsumingStats;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.v2.ai.AiProtocolTransfer;
import com.netease.nimlib.v2.message.converter.MessageConverter;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl.MessageReferImpl;
import com.netease.nimlib.v2.message.MessageAttachmentFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息转换器
 */
public class V2NIMMessageConverter {

    /**
     * Log tag shared by both directions; every failed field read logs under it before the message
     * is given up.
     */
    private static final String TAG = "V2NIMMessageConverter";

    /**
     * Returns the id of the other party from the current account's point of view, or null when the
     * current account is null or empty. For type values 0 and 2 it returns whichever of from and
     * to is not mine, or null if mine is neither. Any other value, including -1 when the type key
     * was absent, returns to. Example: type 0, from "a", to "b", mine "b" gives "a"; the same with
     * mine "a" gives "b"; with mine "c" it gives null.
     */
    private static String sessionIdOfMsg(int sessionType, String from, String to, String mine) {
        if (TextUtils.isEmpty(mine)) {
            return null;
        }

        if (sessionType == 0 ||
                sessionType == 2) {
            if (mine.equals(from) || mine.equals(to)) {
                // When mine equals both from and to, TextUtils.equals is true, so to is returned,
                // which is mine itself.
                return !TextUtils.equals(mine, from) ? from : to;
            } else {
                return null;
            }
        } else {
            // For every other type the receiver is the session id, whoever sent the message.
            return to;
        }
    }

    /**
     * Returns null for a null message, otherwise a JSON string. The cast needs the MessageImpl
     * implementation; any other V2NIMMessage implementation throws ClassCastException, which the
     * JSONException catch below does not handle.
     */
    public static String messageSerialization(V2NIMMessage v2NIMMessage) {
        if (v2NIMMessage == null) {
            return null;
        }
        MessageImpl message = (MessageImpl) v2NIMMessage;
        // All fields go into one flat object, with each config's fields given their own key range
        // instead of a nested object. On Android, org.json drops a key that is put with a null
        // value, so null fields leave no key.
        JSONObject json = new JSONObject();
        try {
            // Stores the legacy session type value, not the V2 conversation type; the reader maps
            // it back through SessionTypeEnum and MessageConverter.
            json.put("0", message.getConversationTypeV1().getValue());
            json.put("1", message.getReceiverId());
            json.put("2", message.getSenderId());
            json.put("4", message.getFromClientType());
            json.put("6", message.getMsgFromNick());
            json.put("7", message.getCreateTime());
            // The type is written only when set. Without "8", the reader leaves the message type
            // null, and that null is also what reaches the attachment factory.
            if (message.getMessageType() != null) {
                json.put("8", message.getMessageType().getValue());
            }
            json.put("9", message.getText());
            // Attachment text is skipped when null or empty, so the reader never asks the
            // attachment factory to parse an empty string.
            String attachment = message.getAttachmentText();
            if (!TextUtils.isEmpty(attachment)) {
                json.put("10", attachment);
            }
            json.put("11", message.getMessageClientId());
            json.put("12", message.getServerId());
            json.put("15", message.getServerExtension());

            V2NIMMessagePushConfig pushConfig = message.getPushConfig();
            if (pushConfig != null) {
                // Booleans are stored as 1 or 0 throughout this method; the reader treats exactly
                // 1 as true and any other integer as false.
                json.put("107", pushConfig.isPushEnabled() ? 1 : 0);
                json.put("16", pushConfig.getPushPayload());
                json.put("17", pushConfig.getPushContent());
                json.put("110", pushConfig.isPushNickEnabled() ? 1 : 0);
                // The forced-push account list is packed into one string by ExtensionCodec. The
                // reader unpacks it with ExtensionCodec.decodeList, but only when that string is
                // non-empty.
                if (pushConfig.getForcePushAccountIds() != null) {
                    json.put("18", ExtensionCodec.encodeList(pushConfig.getForcePushAccountIds()));
                }
                json.put("19", pushConfig.getForcePushContent());
                json.put("20", pushConfig.isForcePush() ? 1 : 0);
            }

            V2NIMMessageAntispamConfig antispamConfig = message.getAntispamConfig();
            if (antispamConfig != null) {
                // "21" records whether a custom antispam message exists. The reader never reads
                // "21" and checks for "22" directly.
                if (antispamConfig.getAntispamCustomMessage() != null) {
                    json.put("21", 1);
                    json.put("22", antispamConfig.getAntispamCustomMessage());
                } else {
                    json.put("21", 0);
                }
                json.put("23", antispamConfig.getAntispamBusinessId());
                json.put("25", antispamConfig.isAntispamEnabled() ? 1 : 0);
                json.put("42", antispamConfig.getAntispamCheating());
                json.put("44", antispamConfig.getAntispamExtension());
            }

            V2NIMMessageConfig messageConfig = message.getMessageConfig();
            if (messageConfig != null) {
                // Read receipt is written only when enabled, so a disabled flag leaves no "26" key
                // rather than a 0.
                if (messageConfig.isReadReceiptEnabled()) {
                    json.put("26", 1);
                }
                json.put("28", messageConfig.isLastMessageUpdateEnabled() ? 1 : 0);
                json.put("100", messageConfig.isHistoryEnabled() ? 1 : 0);
                json.put("101", messageConfig.isRoamingEnabled() ? 1 : 0);
                json.put("102", messageConfig.isOnlineSyncEnabled() ? 1 : 0);
                json.put("108", messageConfig.isOfflineEnabled() ? 1 : 0);
                json.put("109", messageConfig.isUnreadEnabled() ? 1 : 0);
            }

            MessageReferImpl threadReply = (MessageReferImpl) message.getThreadReply();
            // Reply fields take keys 29 to 33 and root fields take 34 to 38. Neither reference's
            // conversation type nor session is written, because the reader rebuilds both from the
            // message's own type and derived session id.
            if (threadReply != null) {
                // 被回复消息发送人
                json.put("29", threadReply.getSenderId());
                // 被回复消息接收人
                json.put("30", threadReply.getReceiverId());
                // 被回复消息时间戳
                json.put("31", threadReply.getCreateTime());
                // 被回复消息的服务端ID
                json.put("32", threadReply.getServerId());
                // 被回复消息的客户端ID
                json.put("33", threadReply.getMessageClientId());
            }

            MessageReferImpl threadRoot = (MessageReferImpl) message.getThreadRoot();
            if (threadRoot != null) {
                json.put("34", threadRoot.getSenderId());
                json.put("35", threadRoot.getReceiverId());
                json.put("36", threadRoot.getCreateTime());
                json.put("37", threadRoot.getServerId());
                json.put("38", threadRoot.getMessageClientId());
            }

            // 消息删除标记，0：未删除， 1：已删除
            json.put("39", message.isDeleted() ? 1 : 0);
            // The callback extension and subtype are always written; subtype is an int, so "41" is
            // always present, while a null callback extension drops "40".
            json.put("40", message.getCallbackExtension());
            json.put("41", message.getSubType());

            // 时间消耗调试信息
            TimeConsumingStats timeConsumingStats = message.getTimeConsumingStatistics();
            if (timeConsumingStats != null) {
                // Stats are nested as a JSON string, not as an object; the reader hands that
                // string back to TimeConsumingStats.fromJson.
                json.put("46", timeConsumingStats.toJson().toString());
            }

            V2NIMMessageRobotConfig robotConfig = message.getRobotConfig();
            // Robot fields go to 47 to 50. The reader recreates a robot config only when 47, 48 or
            // 49 is present, so an account id in "50" alone does not bring the config back.
            if (robotConfig != null) {
                json.put("47", robotConfig.getFunction());
                json.put("48", robotConfig.getTopic());
                json.put("49", robotConfig.getCustomContent());
                json.put("50", robotConfig.getAccountId());
            }

            V2NIMMessageRouteConfig messageRouteConfig = message.getRouteConfig();
            if (messageRouteConfig != null) {
                json.put("105", messageRouteConfig.isRouteEnabled() ? 1 : 0);
                json.put("43", messageRouteConfig.getRouteEnvironment());
            }

            // The block list flag is always written, so a read-back message always gets a value
            // for it.
            json.put("106", message.isAccountInBlockList() ? 1 : 0);

            // The AI config and the stream config share keys 65, 66 and 67. The stream config is
            // handled second, so when both exist its values win: "65" becomes 1, "67" becomes the
            // stream status and the RAG list comes from the stream config.
            V2NIMMessageAIConfig aiConfig = message.getAIConfig();
            List<V2NIMAIRAGInfo> rags = null;
            if (aiConfig != null) {
                json.put("56", aiConfig.getAccountId());
                V2NIMMessageAIStatus aiStatus = aiConfig.getAIStatus();
                if (aiStatus != null) {
                    json.put("55", aiStatus.getValue());
                }
                json.put("65", aiConfig.isAIStream() ? 1 : 0);
                json.put("67", aiConfig.getAIStreamStatus().getValue());
                rags = aiConfig.getAIRAGs();
            }
            V2NIMMessageStreamConfig streamConfig = message.getStreamConfig();
            if (streamConfig != null) {
                // A stream config alone marks the message as streaming; the reader rebuilds a
                // stream config only when "65" equals 1.
                json.put("65", 1);
                json.put("67", streamConfig.getStatus().getValue());
                rags = streamConfig.getRags();
            }
            // "66" is written once, after both configs, from whichever RAG list was picked last;
            // rags is still null when neither config exists.
            json.put("66", AiProtocolTransfer.ragInfosToJson(rags));

            // The error code, modify time and modifier id are written only when positive or
            // non-empty, so zero and empty values read back the same as absent ones.
            int aiErrorCode = message.getAiErrorCode();
            if (aiErrorCode > 0){
                json.put("61", aiErrorCode);
            }

            long modifyTime = message.getModifyTime();
            if (modifyTime > 0) {
                json.put("62", modifyTime);
            }
            String modifyAccId = message.getModifyAccountId();
            if (!TextUtils.isEmpty(modifyAccId)) {
                json.put("63", modifyAccId);
            }
        } catch (JSONException e) {
            // A failed put stops further writes, but the partly filled object is still returned as
            // a string, not null.
            Logger.logError(TAG, "messageSerialization JSONException: " + e.getMessage());
        }
        return json.toString();
    }

    /**
     * Parses the string and rebuilds a MessageImpl key by key. Returns null for a null, empty or
     * unparsable string, and also when any key that is present holds a value of the wrong kind.
     * Each read sits in its own try whose catch logs that key's raw value and gives up the whole
     * message. Absent keys are skipped without error.
     */
    public static V2NIMMessage messageDeserialization(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        JSONObject json;
        try {
            json = new JSONObject(msg);
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, msg format error, msg = " + msg, e);
            return null;
        }
        // Fields are set on this object as they are read, but it is returned only after every step
        // has succeeded.
        MessageImpl message = new MessageImpl();

        //0
        int tempConversationTypeValue = -1;
        V2NIMConversationType conversationType = null;
        try {
            if (json.has("0")) {
                tempConversationTypeValue = json.getInt("0");
                // typeOfValue and toConversationType turn the stored legacy value into the V2
                // enum. conversationType stays null when "0" is absent, and both thread references
                // reuse it later.
                conversationType = MessageConverter.toConversationType(SessionTypeEnum.typeOfValue(tempConversationTypeValue));
                message.setConversationType(conversationType);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, conversationType error, conversationType = " + json.opt("0"), e);
            return null;
        }

        //1
        String receiverId = null;
        try {
            if (json.has("1")) {
                receiverId = json.getString("1");
                message.setReceiverId(receiverId);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, receiverId error, receiverId = " + json.opt("1"), e);
            return null;
        }

        //2
        String senderId = null;
        try {
            if (json.has("2")) {
                senderId = json.getString("2");
                message.setSenderId(senderId);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, senderId error," + "senderId = " + json.opt("2"), e);
            return null;
        }

        // Must run after keys 0, 1 and 2 are read. It uses the account logged in now, so the same
        // string can yield a different session id, or null, when read under another account.
        String tempSessionId = sessionIdOfMsg(tempConversationTypeValue, senderId, receiverId, AccountInfo.getAccount());
        message.setSessionId(tempSessionId);

        // The conversation id is not stored in the JSON; it is derived here from the session id
        // and type and cached on the message.
        String conversationId = V2NIMConversationIdUtil.conversationId(tempSessionId, conversationType);
        message.setConversationIdCache(conversationId);

        //4
        try {
            if (json.has("4")) {
                message.setFromClientType(json.getInt("4"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, fromClientType error, fromClientType = " + json.opt("4"), e);
            return null;
        }

        //6
        try {
            if (json.has("6")) {
                message.setMsgFromNick(json.getString("6"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, fromNick error, fromNick = " + json.opt("6"), e);
            return null;
        }

        //7
        try {
            if (json.has("7")) {
                message.setCreateTime(json.getLong("7"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, createTime error, createTime = " + json.opt("7"), e);
            return null;
        }

        //8
        V2NIMMessageType messageType = null;
        try {
            if (json.has("8")) {
                messageType = V2NIMMessageType.typeOfValue(json.getInt("8"));
                message.setMessageType(messageType);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, messageType error, messageType = " + json.opt("8"), e);
            return null;
        }

        //9
        try {
            if (json.has("9")) {
                message.setText(json.getString("9"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, text error, text = " + json.opt("9"), e);
            return null;
        }

        //41
        int subType = 0;
        // Subtype is read before the attachment, out of key order, because the attachment factory
        // needs both message type and subtype. subType stays 0 when "41" is absent.
        try {
            if (json.has("41")) {
                subType = json.getInt("41");
                message.setSubType(subType);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, subtype error, subtype = " + json.opt("41"), e);
            return null;
        }

        //10
        try {
            if (json.has("10")) {
                String attachStr = json.getString("10");
                // The factory builds the typed attachment from the raw string; a null message type
                // from a missing "8" is passed through unchanged.
                message.setAttachment(MessageAttachmentFactory.getInstance().createAttachment(messageType, subType, attachStr));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, attachment error, attachment = " + json.opt("10"), e);
            return null;
        }

        //11
        try {
            if (json.has("11")) {
                message.setClientId(json.getString("11"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, messageClientId error, messageClientId = " + json.opt("11"), e);
            return null;
        }

        //12
        try {
            if (json.has("12")) {
                // getLong must be able to turn the stored value into a long; any other value
                // rejects the message.
                message.setServerIdValue(json.getLong("12"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, messageServerId error, messageServerId = " + json.opt("12"), e);
            return null;
        }

        //15
        try {
            if (json.has("15")) {
                message.setServerExtension(json.getString("15"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, serverExtension error, serverExtension = " + json.opt("15"), e);
            return null;
        }

        //======================= PushConfig =======================
        V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder pushConfigBuilder = V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder.builder();

        //107
        try {
            // The push config builder is always built and set, so a read-back message has a push
            // config even when the original had none and no push keys were written. Fields with no
            // key keep the builder's defaults.
            if (json.has("107")) {
                pushConfigBuilder.withPushEnabled(json.getInt("107") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, pushConfig error, pushEnable = " + json.opt("107"), e);
            return null;
        }

        //16
        try {
            if (json.has("16")) {
                pushConfigBuilder.withPayload(json.getString("16"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, pushConfig error, pushPayload = " + json.opt("16"), e);
            return null;
        }

        //17
        try {
            if (json.has("17")) {
                pushConfigBuilder.withContent(json.getString("17"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, pushConfig error, pushContent = " + json.opt("17"), e);
            return null;
        }

        //110
        try {
            if (json.has("110")) {
                pushConfigBuilder.withPushNickEnabled(json.getInt("110") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, pushConfig error, needPushNick = " + json.opt("110"), e);
            return null;
        }

        //19
        try {
            if (json.has("19")) {
                pushConfigBuilder.withForcePushContent(json.getString("19"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, pushConfig error, forcePushContent = " + json.opt("19"), e);
            return null;
        }

        //20
        try {
            if (json.has("20")) {
                pushConfigBuilder.withForcePush(json.getInt("20") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, pushConfig error, isForcePush = " + json.opt("20"), e);
            return null;
        }

        //18
        try {
            if (json.has("18")) {
                // An empty account-list string is not decoded, and the builder's account list is
                // left untouched.
                String forcePushList = json.optString("18");
                if (!TextUtils.isEmpty(forcePushList)) {
                    List<String> accounts = ExtensionCodec.decodeList(forcePushList);
                    pushConfigBuilder.withForcePushAccountIds(accounts);
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, pushConfig error, forcePushList = " + json.opt("18"), e);
            return null;
        }

        message.setPushConfig(pushConfigBuilder.build());

        //======================= AntispamConfig =======================
        V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder antispamBuilder = V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder.builder();

        //22
        try {
            // The antispam config is also always set. Whether a custom message exists is decided
            // only by the presence of "22", not by "21".
            if (json.has("22")) {
                antispamBuilder.withAntispamCustomMessage(json.getString("22"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, antispamConfig error, antispamCustomMessage = " + json.opt("22"), e);
            return null;
        }

        //25
        try {
            if (json.has("25")) {
                antispamBuilder.withAntispamEnabled(json.getInt("25") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, antispamConfig error, antispamEnabled = " + json.opt("25"), e);
            return null;
        }

        //23
        try {
            if (json.has("23")) {
                antispamBuilder.withAntispamBusinessId(json.getString("23"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, antispamConfig error, antispamBusinessId = " + json.opt("23"), e);
            return null;
        }

        //42
        try {
            if (json.has("42")) {
                antispamBuilder.withAntispamCheating(json.getString("42"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, antispamConfig error, antispamCheating = " + json.opt("42"), e);
            return null;
        }

        //44
        try {
            if (json.has("44")) {
                antispamBuilder.withAntispamExtension(json.getString("44"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, antispamConfig error, antispamExtension = " + json.opt("44"), e);
            return null;
        }

        message.setAntispamConfig(antispamBuilder.build());

        //======================= MessageConfig =======================
        V2NIMMessageConfig.V2NIMMessageConfigBuilder builderMessageConfig = V2NIMMessageConfig.V2NIMMessageConfigBuilder.builder();

        //26
        try {
            // The message config is always built. Because "26" is only ever written as 1, an
            // absent key leaves read receipt at the builder default.
            if (json.has("26")) {
                builderMessageConfig.withReadReceiptEnabled(json.getInt("26") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, messageConfig error, readReceiptEnabled = " + json.opt("26"), e);
            return null;
        }

        //28
        try {
            if (json.has("28")) {
                builderMessageConfig.withLastMessageUpdateEnabled(json.getInt("28") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, messageConfig error, lastMessageUpdateEnabled = " + json.opt("28"), e);
            return null;
        }

        //100
        try {
            if (json.has("100")) {
                builderMessageConfig.withHistoryEnabled(json.getInt("100") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, messageConfig error, historyEnable = " + json.opt("100"), e);
            return null;
        }

        //101
        try {
            if (json.has("101")) {
                builderMessageConfig.withRoamingEnabled(json.getInt("101") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, messageConfig error, roamingEnable = " + json.opt("101"), e);
            return null;
        }

        //102
        try {
            if (json.has("102")) {
                builderMessageConfig.withOnlineSyncEnabled(json.getInt("102") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, messageConfig error, onlineSyncEnabled = " + json.opt("102"), e);
            return null;
        }

        //108
        try {
            if (json.has("108")) {
                builderMessageConfig.withOfflineEnabled(json.getInt("108") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, messageConfig error, offlineEnabled = " + json.opt("108"), e);
            return null;
        }

        //109
        try {
            if (json.has("109")) {
                builderMessageConfig.withUnreadEnabled(json.getInt("109") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, messageConfig error, unreadEnabled = " + json.opt("109"), e);
            return null;
        }

        message.setMessageConfig(builderMessageConfig.build());

        //======================= ThreadInfo =======================

        //Root
        String threadRootSenderId = null;
        // Root fields are collected first, each with a flag marking that its key was present, so a
        // root reference is created only if at least one of 34 to 38 exists. A present value of 0
        // or an empty string still counts as present.
        boolean threadRootSenderIdNeedInsert = false;
        try {
            if (json.has("34")) {
                threadRootSenderId = json.getString("34");
                threadRootSenderIdNeedInsert = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, threadRootSenderId error, threadRoot senderId = " + json.opt("34"), e);
            return null;
        }

        String threadRootReceiverId = null;
        boolean threadRootReceiverIdNeedInsert = false;
        try {
            if (json.has("35")) {
                threadRootReceiverId = json.getString("35");
                threadRootReceiverIdNeedInsert = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, threadRootReceiverId error, threadRoot receiverId = " + json.opt("35"), e);
            return null;
        }

        long threadRootCreateTime = 0;
        boolean threadRootCreateTimeNeedInsert = false;
        try {
            if (json.has("36")) {
                threadRootCreateTime = json.getLong("36");
                threadRootCreateTimeNeedInsert = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, threadRootCreateTime error, threadRoot createTime = " + json.opt("36"), e);
            return null;
        }

        long threadRootMessageServerId = 0;
        boolean threadRootMessageServerIdNeedInsert = false;
        try {
            if (json.has("37")) {
                threadRootMessageServerId = json.getLong("37");
                threadRootMessageServerIdNeedInsert = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, threadRootMessageServerId error, threadRoot messageServerId = " + json.opt("37"), e);
            return null;
        }

        String threadRootMessageClientId = null;
        boolean threadRootMessageClientIdNeedInsert = false;
        try {
            if (json.has("38")) {
                threadRootMessageClientId = json.getString("38");
                threadRootMessageClientIdNeedInsert = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, threadRootMessageClientId error, threadRoot messageClientId = " + json.opt("38"), e);
            return null;
        }

        if (threadRootSenderIdNeedInsert ||
                threadRootReceiverIdNeedInsert ||
                threadRootCreateTimeNeedInsert ||
                threadRootMessageServerIdNeedInsert ||
                threadRootMessageClientIdNeedInsert) {
            // Root fields that are missing stay null or 0. The reference borrows the message's
            // conversation type and derived session id, so it depends on keys 0, 1 and 2 and on
            // the current account.
            MessageReferImpl threadRoot = new MessageReferImpl(
                    threadRootSenderId,      // 原始消息发送者ID
                    threadRootReceiverId,    // 原始消息接收者ID
                    threadRootMessageClientId,  // 原始消息客户端ID
                    threadRootMessageServerId,          // 原始消息服务端ID
                    conversationType,          // 会话类型
                    tempSessionId,                  // 会话ID
                    threadRootCreateTime          // 消息创建时间
            );
            message.setThreadRoot(threadRoot);
        }

        //Reply
        String threadReplySenderId = null;
        // The reply reference uses the same present-flag pattern over keys 29 to 33.
        boolean threadReplySenderIdNeedInsert = false;
        try {
            if (json.has("29")) {
                threadReplySenderId = json.getString("29");
                threadReplySenderIdNeedInsert = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, threadReplySenderId error, threadReply senderId = " + json.opt("29"), e);
            return null;
        }

        String threadReplyReceiverId = null;
        boolean threadReplyReceiverIdNeedInsert = false;
        try {
            if (json.has("30")) {
                threadReplyReceiverId = json.getString("30");
                threadReplyReceiverIdNeedInsert = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, threadReplyReceiverId error, threadReply receiverId = " + json.opt("30"), e);
            return null;
        }

        long threadReplyCreateTime = 0;
        boolean threadReplyCreateTimeNeedInsert = false;
        try {
            if (json.has("31")) {
                threadReplyCreateTime = json.getLong("31");
                threadReplyCreateTimeNeedInsert = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, threadReplyCreateTime error, threadReply createTime = " + json.opt("31"), e);
            return null;
        }

        long threadReplyMessageServerId = 0;
        boolean threadReplyMessageServerIdNeedInsert = false;
        try {
            if (json.has("32")) {
                threadReplyMessageServerId = json.getLong("32");
                threadReplyMessageServerIdNeedInsert = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, threadReplyMessageServerId error, threadReply messageServerId = " + json.opt("32"), e);
            return null;
        }

        String threadReplyMessageClientId = null;
        boolean threadReplyMessageClientIdNeedInsert = false;
        try {
            if (json.has("33")) {
                threadReplyMessageClientId = json.getString("33");
                threadReplyMessageClientIdNeedInsert = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, threadReplyMessageClientId error, threadReply messageClientId = " + json.opt("33"), e);
            return null;
        }

        if (threadReplySenderIdNeedInsert ||
                threadReplyReceiverIdNeedInsert ||
                threadReplyCreateTimeNeedInsert ||
                threadReplyMessageServerIdNeedInsert ||
                threadReplyMessageClientIdNeedInsert) {
            // This object is stored as the reply reference through setThreadReply, again with the
            // message's own conversation type and session id.
            MessageReferImpl threadRoot = new MessageReferImpl(
                    threadReplySenderId,      // 原始消息发送者ID
                    threadReplyReceiverId,    // 原始消息接收者ID
                    threadReplyMessageClientId,  // 原始消息客户端ID
                    threadReplyMessageServerId,          // 原始消息服务端ID
                    conversationType,          // 会话类型
                    tempSessionId,                  // 会话ID
                    threadReplyCreateTime          // 消息创建时间
            );

            message.setThreadReply(threadRoot);
        }

        //39
        try {
            if (json.has("39")) {
                // Only the value 1 marks the message as deleted; 0 or any other integer leaves it
                // not deleted.
                message.setDeleted(json.getInt("39") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, delete error, delete = " + json.opt("39"), e);
            return null;
        }

        //40
        try {
            if (json.has("40")) {
                message.setCallbackExtension(json.getString("40"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, callbackExt error, callbackExt = " + json.opt("40"), e);
            return null;
        }

        //46
        try {
            if (json.has("46")) {
                // Key 46 holds a nested JSON string; any exception from
                // TimeConsumingStats.fromJson rejects the whole message.
                TimeConsumingStats timeConsumingStats = TimeConsumingStats.fromJson(json.getString("46"));
                message.setTimeConsumingStatistics(timeConsumingStats);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, clientExt error, clientExt = " + json.opt("46"), e);
            return null;
        }


        //47
        boolean needNewRobotConfig = false;
        // Function, topic and custom content each set needNewRobotConfig, but the account id in
        // "50" does not. A lone "50" is read and then discarded.
        String robotcfg_function = null;
        try {
            if (json.has("47")) {
                robotcfg_function = json.getString("47");
                needNewRobotConfig = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, robotConfig error, function = " + json.opt("47"), e);
            return null;
        }

        //48
        String robotcfg_topic = null;
        try {
            if (json.has("48")) {
                robotcfg_topic = json.getString("48");
                needNewRobotConfig = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, robotConfig error, topic = " + json.opt("48"), e);
            return null;
        }

        //49
        String robotcfg_customContent = null;
        try {
            if (json.has("49")) {
                robotcfg_customContent = json.getString("49");
                needNewRobotConfig = true;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, robotConfig error, customContent = " + json.opt("49"), e);
            return null;
        }

        //50
        String robotcfg_botAccount = null;
        try {
            if (json.has("50")) {
                robotcfg_botAccount = json.getString("50");
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, robotConfig error, accountId = " + json.opt("50"), e);
            return null;
        }

        // Robot fields whose keys are absent are passed to the builder as null.
        if (needNewRobotConfig) {
            V2NIMMessageRobotConfig.V2NIMMessageRobotConfigBuilder robotConfigBuilder = V2NIMMessageRobotConfig.V2NIMMessageRobotConfigBuilder.builder();
            robotConfigBuilder.withFunction(robotcfg_function);
            robotConfigBuilder.withTopic(robotcfg_topic);
            robotConfigBuilder.withCustomContent(robotcfg_customContent);
            robotConfigBuilder.withAccountId(robotcfg_botAccount);
            message.setRobotConfig(robotConfigBuilder.build());
        }

        //==================== Route Config ====================
        V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder builderMessageRouteConfig = V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder.builder();
        //105
        try {
            // The route config is always built and set, like the push, antispam and message
            // configs.
            if (json.has("105")) {
                builderMessageRouteConfig.withRouteEnabled(json.getInt("105") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, routeConfig error, routeEnable = " + json.opt("105"), e);
            return null;
        }

        //43
        try {
            if (json.has("43")) {
                builderMessageRouteConfig.withRouteEnvironment(json.getString("43"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, routeConfig error, routeEnvironment = " + json.opt("43"), e);
            return null;
        }
        message.setRouteConfig(builderMessageRouteConfig.build());


        //106
        try {
            if (json.has("106")) {
                // Only the value 1 marks the sender as being in the block list.
                message.setAccountInBlockList(json.getInt("106") == 1);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, isBlackListed error, isBlackListed = " + json.opt("106"), e);
            return null;
        }

        //65
        try {
            // optInt and optString return 0 or an empty string instead of throwing, so 65, 66 and
            // 67 are read whether they exist or not. Example: no "65" gives aiStream false and no
            // stream config; "65":1 with "67":2 gives a stream config whose status is
            // typeOfValue(2).
            boolean aiStream = json.optInt("65") == 1;

            int streamStatus = json.optInt("67");
            String ragStr = json.optString("66");
            // The same parsed rags list object is handed to both the stream config and the AI
            // config.
            List<V2NIMAIRAGInfo> rags = AiProtocolTransfer.ragInfosFromJson(ragStr);

            if (aiStream) {
                V2NIMMessageStreamConfig streamConfig = new V2NIMMessageStreamConfig();
                streamConfig.setStatus(V2NIMMessageStreamStatus.typeOfValue(streamStatus));
                streamConfig.setRags(rags);
                message.setStreamConfig(streamConfig);
            }

            // The AI config is rebuilt only when "56" exists. It reuses the stream flag, status
            // value and rags read above. A missing "55" gives an AI status of typeOfValue(0).
            if (json.has("56")) {
                V2NIMMessageAIConfig aiConfig = new V2NIMMessageAIConfig();

                //56
                String accountId = json.optString("56");
                aiConfig.setAccountId(accountId);
                //ai消息状态  55
                int aiStatus = json.optInt("55");
                aiConfig.setAIStatus(V2NIMMessageAIStatus.typeOfValue(aiStatus));
                //65
                aiConfig.setAIStream(aiStream);
                //67
                aiConfig.setAIStreamStatus(V2NIMMessageAIStreamStatus.typeOfValue(streamStatus));
                //66
                aiConfig.setAIRAGs(rags);

                message.setAIConfig(aiConfig);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, ai_agent_account error, ai_agent_account = " + json.optString("56"), e);
            return null;
        }

        try {
            if (json.has("61")) {
                // "61" is written only when positive, so when it is absent the error code setter
                // is never called.
                message.setAiErrorCode(json.optInt("61"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, ai_agent_error_code error, ai_agent_error_code = " + json.optInt("61"), e);
            return null;
        }

        //62
        try {
            if (json.has("62")) {
                // Modify time and modifier id are set only when their keys exist, matching the
                // conditional writes on the serializing side.
                message.setModifyTime(json.optLong("62"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, modifyTimetag error, modifyTimetag = " + json.optLong("62"), e);
            return null;
        }

        //63
        try {
            if (json.has("63")) {
                message.setModifyAccountId(json.optString("63"));
            }
        } catch (Throwable e) {
            Logger.e(TAG, "messageDeserialization exception, modifyAccid error, modifyAccid = " + json.optString("63"), e);
            return null;
        }
        // Reached only when every present key was read without error.
        return message;
    }

}
