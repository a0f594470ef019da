/*
 * Turns a protocol property keyed by field numbers into a message, and back again. build requires
 * a client id, sets the identity fields, and derives the session id and direction from the sender
 * and the current account. It then calls applyProperty, which sets each optional field only when
 * it is present and ends with the AI and config helpers. toProperty goes the other way for a
 * smaller set of fields, and MessageBuilder turns its output into JSON for the recent-message
 * record.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.ai.AIProtocolTransfer;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.NIMMessageAIStatus;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.msg.enums.NIMMessageStreamStatus;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.MessageRobotInfo;
import com.netease.nimlib.sdk.msg.model.MsgThreadOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageStreamConfig;

/**
 * 由协议中的消息属性构造本地消息。字段与发消息时的打包一致：
 * 0 会话类型，1 接收方，2 发送方，4 发送端类型，6 发送方昵称，7 时间，8 消息类型，9 文本，10 附件，11 客户端 id，
 * 12 服务端 id，15 服务端扩展，16 推送负载，17 推送文案，18 强推帐号（"#%@all@%#" 表示全员），19 强推文案，20 强推，
 * 21/22/23/25 反垃圾，26 需要已读回执，28 更新会话，29-33 被回复消息，34-38 子区根消息，39 已删除，40 回调扩展，
 * 41 子类型，42 易盾反作弊，43 路由环境，44 易盾扩展，45 易盾结果，46 耗时统计，47-50 机器人，55/56 AI 状态与帐号，
 * 61 AI 错误码，62/63 修改时间与修改者，65 流式，66 RAG，67 流式状态，100-110 消息配置开关。
 */
public class MsgBuilder {

    /**
     * Force-push list marker that means all members; when it appears, the explicit list is left
     * unset.
     */
    private static final String ALL_ACCOUNTS = "#%@all@%#";

    /**
     * @param roaming 是否是漫游消息（构造出的字段不因此不同）
     * @param offline 是否是离线消息（同上）
     * @param source  消息来源，见 V2NIMMessageSource
     * @return 没有客户端 id 的属性不是消息，返回 null
     */
    public static IMMessageImpl build(Property property, boolean roaming, boolean offline, int source) {
        // roaming and offline are ignored; the result depends only on the property, the current
        // account and source.
        return build(property, AccountInfo.getAccount(), source);
    }

    /**
     * 由会话列表中一条会话的最近消息属性构造最近联系人；不是消息的属性返回 null
     */
    public static RecentContactRequest buildRecentContact(Property property, boolean roaming, boolean offline, int source) {
        // The message's session id and type become the contact key, so a property that is not a
        // message gives no contact.
        IMMessageImpl message = build(property, roaming, offline, source);
        if (message == null) {
            return null;
        }
        RecentContactRequest recent = new RecentContactRequest();
        recent.setContactId(message.getSessionId());
        recent.setSessionType(message.getSessionType());
        SessionHelper.fillRecentMessage(recent, message);
        return recent;
    }

    /**
     * @param account 当前帐号，用来判定会话 id 与消息方向
     */
    public static IMMessageImpl build(Property property, String account, int source) {
        // Field 11, the client id, decides whether this is a message: null or empty returns null
        // before any other field is read.
        if (property == null || TextUtils.isEmpty(property.getString(11))) {
            return null;
        }
        IMMessageImpl message = new IMMessageImpl();
        SessionTypeEnum sessionType = SessionTypeEnum.typeOfValue(property.getInteger(0));
        String from = property.getString(2);
        String to = property.getString(1);
        message.setSessionType(sessionType);
        message.setFromAccount(from);
        // P2P 会话 id 是对方；自己发给自己时两者相同
        if (sessionType == SessionTypeEnum.P2P && !TextUtils.equals(from, account)) {
            message.setSessionId(from);
        } else {
            message.setSessionId(to);
        }
        // Direction is Out only when the sender is this account. Example with account a: P2P from
        // b to a gives session b and In; P2P from a to b gives session b and Out; a team message
        // from b to team t gives session t and In.
        message.setDirect(TextUtils.equals(from, account) ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
        message.setUuid(property.getString(11));
        message.setServerId(property.getLong(12));
        message.setTime(property.getLong(7));
        message.setMsgType(property.getInteger(8));
        message.setContent(property.getString(9));
        message.setAttachStr(property.getString(10));
        // Every built message is marked success with the default attachment status; only the
        // source argument records where it came from.
        message.setStatus(MsgStatusEnum.success);
        message.setAttachStatus(AttachStatusEnum.def);
        message.setMessageSource(source);
        // applyProperty is also public for updating existing messages. Here it runs on a fresh
        // one, so any optional field the property lacks keeps IMMessageImpl's default.
        applyProperty(property, message);
        return message;
    }

    /**
     * 把属性中带有的可选字段写到消息上；属性中没有的字段保持不变
     */
    public static void applyProperty(Property property, IMMessageImpl message) {
        // Each block is guarded by has, so calling this on an existing message changes only the
        // fields the property carries.
        if (property.has(4)) {
            message.setFromClientType(property.getInteger(4));
        }
        if (property.has(6)) {
            message.setMsgFromNick(property.getString(6));
        }
        if (property.has(15)) {
            message.setRemoteExtensionStr(property.getString(15));
        }
        if (property.has(16)) {
            message.setPushPayloadStr(property.getString(16));
        }
        if (property.has(17)) {
            message.setPushContent(property.getString(17));
        }
        // Any one of 18, 19 or 20 creates a new push option that replaces the old one, and all
        // three fields are then read.
        if (property.has(18) || property.has(19) || property.has(20)) {
            MemberPushOption option = new MemberPushOption();
            String list = property.getString(18);
            // A null list or the all-members marker leaves the force-push list unset; anything
            // else is decoded by ExtensionCodec.decodeList.
            if (list != null && !ALL_ACCOUNTS.equals(list)) {
                option.setForcePushList(ExtensionCodec.decodeList(list));
            }
            option.setForcePushContent(property.getString(19));
            // Only the value 1 turns force push on; 0 or any other number gives false.
            option.setForcePush(property.getInteger(20) == 1);
            message.setMemberPushOption(option);
        }
        // The anti-spam option is created only when field 25 is present; fields 22 and 23 are then
        // read alongside it.
        if (property.has(25)) {
            NIMAntiSpamOption option = new NIMAntiSpamOption();
            option.enable = property.getInteger(25) == 1;
            option.content = property.getString(22);
            option.antiSpamConfigId = property.getString(23);
            message.setNIMAntiSpamOption(option);
        }
        if (property.has(26)) {
            message.setMsgAck(property.getInteger(26) == 1);
        }
        if (property.has(28)) {
            message.setSessionUpdate(property.getInteger(28) == 1);
        }
        // Either the reply client id (33) or the thread root client id (38) triggers reading all
        // ten reply and thread fields into a new option, which replaces the current one.
        if (property.has(33) || property.has(38)) {
            MsgThreadOption thread = new MsgThreadOption();
            thread.setReplyMsgFromAccount(property.getString(29));
            thread.setReplyMsgToAccount(property.getString(30));
            thread.setReplyMsgTime(property.getLong(31));
            thread.setReplyMsgIdServer(property.getLong(32));
            thread.setReplyMsgIdClient(property.getString(33));
            thread.setThreadMsgFromAccount(property.getString(34));
            thread.setThreadMsgToAccount(property.getString(35));
            thread.setThreadMsgTime(property.getLong(36));
            thread.setThreadMsgIdServer(property.getLong(37));
            thread.setThreadMsgIdClient(property.getString(38));
            message.setThreadOption(thread);
        }
        if (property.has(39)) {
            message.setDeleted(property.getInteger(39) == 1);
        }
        if (property.has(40)) {
            message.setCallbackExtension(property.getString(40));
        }
        if (property.has(41)) {
            message.setSubtype(property.getInteger(41));
        }
        if (property.has(42)) {
            message.setYidunAntiCheating(property.getString(42));
        }
        if (property.has(43)) {
            message.setEnv(property.getString(43));
        }
        if (property.has(44)) {
            message.setYidunAntiSpamExt(property.getString(44));
        }
        if (property.has(45)) {
            message.setYidunAntiSpamRes(property.getString(45));
        }
        if (property.has(46)) {
            // The statistics arrive as a JSON string and are parsed by
            // TimeConsumingStats.fromJson.
            message.setTimeConsumingStatistics(TimeConsumingStats.fromJson(property.getString(46)));
        }
        // Built when either 47 or 50 is present, from fields 47 to 50 in order.
        if (property.has(47) || property.has(50)) {
            message.setRobotInfo(new MessageRobotInfo(property.getString(47), property.getString(48),
                    property.getString(49), property.getString(50)));
        }
        // Called every time; applyAI itself decides from fields 56 and 65 whether to touch the
        // message.
        applyAI(property, message);
        if (property.has(61)) {
            message.setAIErrorCode(property.getInteger(61));
        }
        if (property.has(62)) {
            message.setModifyTime(property.getLong(62));
        }
        if (property.has(63)) {
            message.setModifyAccountId(property.getString(63));
        }
        // Runs last, and leaves the config alone when no config field is present.
        applyConfig(property, message);
    }

    /**
     * An AI account in field 56 takes precedence: the AI config gets account, status, stream flag,
     * stream status and RAG list. Without it, a stream flag of 1 in field 65 yields a plain stream
     * config instead. With neither, the message is not changed.
     */
    private static void applyAI(Property property, IMMessageImpl message) {
        boolean stream = property.getInteger(65) == 1;
        NIMMessageAIStreamStatus streamStatus = NIMMessageAIStreamStatus.typeOfValue(property.getInteger(67));
        if (!TextUtils.isEmpty(property.getString(56))) {
            // An existing AI config is updated in place, so its fields not set here keep their
            // values.
            NIMMessageAIConfig aiConfig = message.getAIConfig() == null ? new NIMMessageAIConfig() : message.getAIConfig();
            aiConfig.setAccountId(property.getString(56));
            aiConfig.setAIStatus(NIMMessageAIStatus.typeOfValue(property.getInteger(55)));
            aiConfig.setAIStream(stream);
            aiConfig.setAIStreamStatus(streamStatus);
            aiConfig.setAIRAGs(AIProtocolTransfer.parseRagInfoList(property.getString(66)));
            message.setAIConfig(aiConfig);
        } else if (stream) {
            // The AI stream status is carried over by its numeric value into the plain stream
            // status enum. RAG info is parsed from field 66 in both branches.
            message.setStreamConfig(new NIMMessageStreamConfig(NIMMessageStreamStatus.typeOfValue(streamStatus.getValue()),
                    null, AIProtocolTransfer.parseRagInfoList(property.getString(66))));
        }
    }

    private static void applyConfig(Property property, IMMessageImpl message) {
        // Only these eight tags count as config fields. If none is present, the message's config,
        // possibly null, stays as it was, and isPushEnabled keeps treating null as push on.
        int[] tags = {100, 101, 102, 105, 107, 108, 109, 110};
        boolean any = false;
        for (int tag : tags) {
            any |= property.has(tag);
        }
        if (!any) {
            return;
        }
        // Reusing an existing config means a property carrying only some flags changes just those.
        // Example: a message without a config and a property with only 107 = 0 give a new config
        // with enablePush false and the other flags at their defaults.
        CustomMessageConfig config = message.getConfig() == null ? new CustomMessageConfig() : message.getConfig();
        if (property.has(100)) {
            config.enableHistory = property.getInteger(100) == 1;
        }
        if (property.has(101)) {
            config.enableRoaming = property.getInteger(101) == 1;
        }
        if (property.has(102)) {
            config.enableSelfSync = property.getInteger(102) == 1;
        }
        if (property.has(105)) {
            config.enableRoute = property.getInteger(105) == 1;
        }
        if (property.has(107)) {
            config.enablePush = property.getInteger(107) == 1;
        }
        if (property.has(108)) {
            config.enablePersist = property.getInteger(108) == 1;
        }
        if (property.has(109)) {
            config.enableUnreadCount = property.getInteger(109) == 1;
        }
        if (property.has(110)) {
            config.enablePushNick = property.getInteger(110) == 1;
        }
        message.setConfig(config);
    }

    /**
     * 消息的主要字段写成协议属性（字段同 build），用于保存会话的最近一条消息
     */
    static Property toProperty(IMMessageImpl message) {
        Property property = new Property();
        property.put(0, message.getSessionType().getValue());
        // Field 1 gets the receiver, not the session id, because build reads field 1 as the
        // receiver and recomputes the session id. Example: an incoming P2P message from b to a
        // stores a here and b in field 2, and rebuilding it with account a gives session b again.
        property.put(1, message.getReceiverId());
        property.put(2, message.getFromAccount());
        property.put(4, message.getFromClientType());
        // Nullable strings are written only when set, while numeric fields and the client id are
        // written every time, so a message with a non-empty uuid passes build's field 11 check.
        if (message.getMsgFromNick() != null) {
            property.put(6, message.getMsgFromNick());
        }
        property.put(7, message.getTime());
        property.put(8, message.getMsgType().getValue());
        if (message.getContent() != null) {
            property.put(9, message.getContent());
        }
        if (message.getAttachStr() != null) {
            property.put(10, message.getAttachStr());
        }
        property.put(11, message.getUuid());
        property.put(12, message.getServerId());
        if (message.getRemoteExtensionStr() != null) {
            property.put(15, message.getRemoteExtensionStr());
        }
        if (message.getCallbackExtension() != null) {
            property.put(40, message.getCallbackExtension());
        }
        property.put(41, message.getSubtype());
        // Written as 1 or 0, the encoding applyProperty reads back, where only 1 means true.
        property.put(28, message.isSessionUpdate() ? 1 : 0);
        return property;
    }
}
