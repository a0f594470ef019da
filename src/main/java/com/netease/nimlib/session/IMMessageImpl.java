/*
 * Holds one message as a mutable bean: its row, client and server ids, session and sender, type
 * and body, delivery state, and many optional options that MsgBuilder fills in from protocol
 * fields. Most members only get or set a field. A few derive a value: the receiver id from the
 * current account, the push flags from nullable options, and the thread flag from the thread
 * option. The setters for the message status and the thread option turn null into a fresh object,
 * so the methods that read through those fields need no null checks. The attachment object and the
 * original-message object are transient, so only the attachment string survives Java
 * serialization.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.MessageRobotInfo;
import com.netease.nimlib.sdk.msg.model.MsgThreadOption;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageStreamConfig;

import java.util.Map;

/**
 * 本地（V1）消息模型：消息库 msghistory 的一行。V2 接口通过 MessageConverter 与它互转。
 */
public class IMMessageImpl implements IMMessage {

    /**
     * Pins the serialization version instead of letting the JVM compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 消息库中的行 id
     */
    private long messageId;
    /**
     * Client-side id. getMessageClientId returns the same value, and MessageStorage uses it to
     * find the stored row.
     */
    private String uuid;
    private long serverId;
    private String fromAccount;
    private String sessionId;
    /**
     * These defaults hold until a builder sets the fields: session type None, message type undef,
     * direction Out, status sending, attachment status def.
     */
    private SessionTypeEnum sessionType = SessionTypeEnum.None;
    private MsgTypeEnum msgType = MsgTypeEnum.undef;
    private int subtype;
    private String content;
    private String attachStr;
    /**
     * Transient, so it is null after deserialization and only attachStr remains to rebuild it
     * from.
     */
    private transient MsgAttachment attachment;
    /**
     * Also transient, so it is not carried through serialization.
     */
    private transient Object realMsgObj;
    private long time;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private String remoteExtensionStr;
    private String localExtensionStr;
    private String pushContent;
    private String pushPayloadStr;
    private int fromClientType;
    private String msgFromNick;
    /**
     * Starts non-null, and setMessageStatus keeps it that way, so hasSendAck and setHasSendAck can
     * call through it directly.
     */
    private SessionMessageStatus messageStatus = new SessionMessageStatus();
    /**
     * Defaults to true. MsgBuilder changes it only when field 28 is present, and toProperty writes
     * it back as 1 or 0.
     */
    private boolean sessionUpdate = true;
    private boolean msgAck;
    private CustomMessageConfig config;
    private MemberPushOption memberPushOption;
    private NIMAntiSpamOption antiSpamOption;
    /**
     * Starts non-null, and setThreadOption keeps it that way, so isThread can read it without a
     * null check.
     */
    private MsgThreadOption threadOption = new MsgThreadOption();
    private boolean deleted;
    private String callbackExtension;
    private String env;
    private String yidunAntiCheating;
    private String yidunAntiSpamExt;
    private String yidunAntiSpamRes;
    private TimeConsumingStats timeConsumingStatistics;
    private MessageRobotInfo robotInfo;
    private NIMMessageStreamConfig streamConfig;
    private NIMMessageAIConfig aiConfig;
    private int aiErrorCode;
    private long modifyTime;
    private String modifyAccountId;
    private int messageSource;
    private long quickCommentUpdateTime;
    private int teamMsgAckCount;
    private int teamMsgUnAckCount;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the uuid field; the client id and the uuid are one value.
     */
    public String getMessageClientId() {
        return uuid;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    /**
     * Same value as getFromAccount.
     */
    public String getSenderId() {
        return fromAccount;
    }

    /**
     * 接收方：P2P 中自己发出的消息是会话对方，收到的消息是自己；群消息是群 id
     */
    public String getReceiverId() {
        // Reads the logged-in account on every call, so the result for the same message can differ
        // after the account changes.
        return SessionUtil.getToAccount(this, com.netease.nimlib.AccountInfo.getAccount());
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    /**
     * 同 getMsgType
     */
    public MsgTypeEnum getMessageTypeV1() {
        return msgType;
    }

    /**
     * 同 getMsgType
     */
    public MsgTypeEnum getMsgTypeInner() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        // The raw number is not kept, only the enum that MsgTypeEnum.typeOfValue maps it to.
        this.msgType = MsgTypeEnum.typeOfValue(msgType);
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getContent() {
        return content;
    }

    public String getText() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachStr() {
        return attachStr;
    }

    /**
     * 附件字符串；保存的即发送给服务器的形式
     *
     * @param forSend 是否用于发送（保存的形式两者相同）
     */
    public String getAttachStr(boolean forSend) {
        return attachStr;
    }

    public void setAttachStr(String attachStr) {
        this.attachStr = attachStr;
    }

    public long getTime() {
        return time;
    }

    /**
     * 同 getTime
     */
    public long getCreateTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    /**
     * 解析好的附件对象；只存了附件字符串时为 null
     */
    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    /**
     * 服务端扩展，存为 JSON 字符串
     */
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        // No getter returns the map. Only the encoded string is kept and read back through
        // getRemoteExtensionStr, and each call replaces the whole string.
        this.remoteExtensionStr = ExtensionCodec.encode(remoteExtension);
    }

    /**
     * 由其他消息模型（如圈组消息）转来时，原消息对象
     */
    public Object getRealMsgObj() {
        return realMsgObj;
    }

    public void setRealMsgObj(Object realMsgObj) {
        this.realMsgObj = realMsgObj;
    }

    public String getRemoteExtensionStr() {
        return remoteExtensionStr;
    }

    public void setRemoteExtensionStr(String remoteExtensionStr) {
        this.remoteExtensionStr = remoteExtensionStr;
    }

    public String getLocalExtensionStr() {
        return localExtensionStr;
    }

    public void setLocalExtensionStr(String localExtensionStr) {
        this.localExtensionStr = localExtensionStr;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushPayloadStr() {
        return pushPayloadStr;
    }

    public void setPushPayloadStr(String pushPayloadStr) {
        this.pushPayloadStr = pushPayloadStr;
    }

    public int getFromClientType() {
        return fromClientType;
    }

    public void setFromClientType(int fromClientType) {
        this.fromClientType = fromClientType;
    }

    public String getMsgFromNick() {
        return msgFromNick;
    }

    public void setMsgFromNick(String msgFromNick) {
        this.msgFromNick = msgFromNick;
    }

    public SessionMessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(SessionMessageStatus messageStatus) {
        // A null argument becomes an empty status. A non-null one is kept by reference, not
        // copied, so later changes the caller makes to it show up here.
        this.messageStatus = messageStatus == null ? new SessionMessageStatus() : messageStatus;
    }

    /**
     * 已读回执是否已发送
     */
    public boolean hasSendAck() {
        // Delegates to the status object, so the flag lives in messageStatus rather than in a
        // field of its own.
        return messageStatus.getReadReceiptSent();
    }

    public void setHasSendAck(boolean sent) {
        // Writes through to the status object, so any holder of the same SessionMessageStatus
        // reference sees the change.
        messageStatus.setReadReceiptSent(sent);
    }

    public boolean isSessionUpdate() {
        return sessionUpdate;
    }

    public void setSessionUpdate(boolean sessionUpdate) {
        this.sessionUpdate = sessionUpdate;
    }

    public boolean needMsgAck() {
        return msgAck;
    }

    public void setMsgAck(boolean msgAck) {
        this.msgAck = msgAck;
    }

    public CustomMessageConfig getConfig() {
        return config;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    /**
     * 没有消息配置时默认推送
     */
    public boolean isPushEnabled() {
        // Example: with no config this gives true; with a config whose enablePush is false it
        // gives false.
        return config == null || config.enablePush;
    }

    public boolean isForcePushEnabled() {
        // Gives false when no member push option is set, whatever the option would say.
        return memberPushOption != null && memberPushOption.isForcePush();
    }

    public MemberPushOption getMemberPushOption() {
        return memberPushOption;
    }

    public void setMemberPushOption(MemberPushOption memberPushOption) {
        this.memberPushOption = memberPushOption;
    }

    public NIMAntiSpamOption getNIMAntiSpamOption() {
        return antiSpamOption;
    }

    public void setNIMAntiSpamOption(NIMAntiSpamOption antiSpamOption) {
        this.antiSpamOption = antiSpamOption;
    }

    public MsgThreadOption getThreadOption() {
        return threadOption;
    }

    public void setThreadOption(MsgThreadOption threadOption) {
        // Null becomes an empty option, which isThread then reads as a thread root.
        this.threadOption = threadOption == null ? new MsgThreadOption() : threadOption;
    }

    /**
     * 是否是子区根消息：没有被回复的父消息时为 true，此时没有可用的回复与根消息引用
     */
    public boolean isThread() {
        // TextUtils.isEmpty treats a null client id and an empty one alike, so either makes this
        // true.
        return TextUtils.isEmpty(threadOption.getThreadMsgIdClient());
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getCallbackExtension() {
        return callbackExtension;
    }

    public void setCallbackExtension(String callbackExtension) {
        this.callbackExtension = callbackExtension;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getYidunAntiCheating() {
        return yidunAntiCheating;
    }

    public void setYidunAntiCheating(String yidunAntiCheating) {
        this.yidunAntiCheating = yidunAntiCheating;
    }

    public String getYidunAntiSpamExt() {
        return yidunAntiSpamExt;
    }

    public void setYidunAntiSpamExt(String yidunAntiSpamExt) {
        this.yidunAntiSpamExt = yidunAntiSpamExt;
    }

    public String getYidunAntiSpamRes() {
        return yidunAntiSpamRes;
    }

    public void setYidunAntiSpamRes(String yidunAntiSpamRes) {
        this.yidunAntiSpamRes = yidunAntiSpamRes;
    }

    public TimeConsumingStats getTimeConsumingStatistics() {
        return timeConsumingStatistics;
    }

    public void setTimeConsumingStatistics(TimeConsumingStats timeConsumingStatistics) {
        this.timeConsumingStatistics = timeConsumingStatistics;
    }

    public MessageRobotInfo getRobotInfo() {
        return robotInfo;
    }

    public void setRobotInfo(MessageRobotInfo robotInfo) {
        this.robotInfo = robotInfo;
    }

    public NIMMessageStreamConfig getStreamConfig() {
        return streamConfig;
    }

    public void setStreamConfig(NIMMessageStreamConfig streamConfig) {
        this.streamConfig = streamConfig;
    }

    public NIMMessageAIConfig getAIConfig() {
        return aiConfig;
    }

    public void setAIConfig(NIMMessageAIConfig aiConfig) {
        this.aiConfig = aiConfig;
    }

    public int getAIErrorCode() {
        return aiErrorCode;
    }

    public void setAIErrorCode(int aiErrorCode) {
        this.aiErrorCode = aiErrorCode;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getModifyAccountId() {
        return modifyAccountId;
    }

    public void setModifyAccountId(String modifyAccountId) {
        this.modifyAccountId = modifyAccountId;
    }

    public int getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(int messageSource) {
        this.messageSource = messageSource;
    }

    public long getQuickCommentUpdateTime() {
        return quickCommentUpdateTime;
    }

    public void setQuickCommentUpdateTime(long quickCommentUpdateTime) {
        this.quickCommentUpdateTime = quickCommentUpdateTime;
    }

    public int getTeamMsgAckCount() {
        return teamMsgAckCount;
    }

    public void setTeamMsgAckCount(int teamMsgAckCount) {
        this.teamMsgAckCount = teamMsgAckCount;
    }

    public int getTeamMsgUnAckCount() {
        return teamMsgUnAckCount;
    }

    public void setTeamMsgUnAckCount(int teamMsgUnAckCount) {
        this.teamMsgUnAckCount = teamMsgUnAckCount;
    }

    @Override
    public String toString() {
        // Lists only identity and state fields; content, attachments and extensions are left out.
        return "IMMessageImpl{uuid='" + uuid + "', serverId=" + serverId + ", sessionId='" + sessionId
                + "', sessionType=" + sessionType + ", msgType=" + msgType + ", time=" + time
                + ", status=" + status + ", direct=" + direct + "}";
    }
}
