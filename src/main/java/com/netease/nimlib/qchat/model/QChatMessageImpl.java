/*
 * Qchat message model used both for messages built on this device for sending and for messages
 * decoded from property tables. fromProperty maps each numbered tag to a field. It parses the
 * extension and push payload JSON into maps and turns the attachment string into a typed
 * attachment chosen by message type. fromLocalMsgProperty runs that decode and then overlays the
 * locally cached send status, server status, local extension and attach status. The send
 * constructor sets a fresh uuid, the current account and time, direction Out and status sending.
 * For decoded messages, the direction is worked out from the session account on the first
 * getDirect call.
 */
package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.QChatSession;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;
import com.netease.nimlib.sdk.qchat.model.QChatMessageAntiSpamOption;
import com.netease.nimlib.sdk.qchat.model.QChatMessageRefer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 圈组消息的实现。
 * <p>
 * 消息属性表的 tag：1 服务器 ID，2 频道 ID，3 发送者，4 发送端类型，5 发送设备，6 发送者昵称，7 时间，8 更新时间，
 * 9 类型，10 文本，11 附件，12 扩展，13 uuid，14 服务端消息 ID，15 是否重发，16 服务器状态，17 推送载荷，
 * 18 推送文案，19 @账号列表（JSON），20 @所有人，21 路由环境，22 第三方回调扩展，23-26 回复引用，27-30 thread 引用
 * （账号、时间、服务端 ID、uuid），31-37 反垃圾选项，41 @身份组列表（JSON），61 子类型，100 存历史，101 推送，
 * 102 计未读，103 推送昵称，105 路由。本地缓存另有 99990-99993（见 QChatLocalMessageCacheDBHelper）。
 */
public class QChatMessageImpl implements QChatMessage {

    private static final String TAG = "QChatMessageImpl";

    /**
     * Local-only tags sit far above the server tags and are read back only by
     * fromLocalMsgProperty.
     */
    private static final int TAG_SEND_MSG_STATUS = 99990;

    private static final int TAG_LOCAL_SERVER_STATUS = 99991;

    private static final int TAG_LOCAL_EXTENSION = 99992;

    private static final int TAG_ATTACH_STATUS = 99993;

    private long qChatServerId;
    private long qChatChannelId;
    private String fromAccount;
    private int fromClientType;
    private String fromDeviceId;
    private String fromNick;
    private long time;
    private long updateTime;
    /**
     * The type defaults to text. fromProperty overwrites it and uses undef when the code is not
     * recognised.
     */
    private MsgTypeEnum msgType = MsgTypeEnum.text;
    private String content;
    private MsgAttachment attachment;
    /**
     * The raw attachment JSON is kept next to the parsed attachment. Types with no attachment
     * class therefore still return their text through getAttach.
     */
    private String attachStr;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private String uuid;
    private long msgIdServer;
    /**
     * Decoded messages are success, while the send constructor starts at sending.
     */
    private MsgStatusEnum status = MsgStatusEnum.success;
    /**
     * This stays null until setStatus is called or a cached value is read by fromLocalMsgProperty.
     */
    private MsgStatusEnum sendMsgStatus;
    /**
     * A null value means not yet known; getDirect fills it in and caches it.
     */
    private MsgDirectionEnum direct;
    private boolean resend;
    private int serverStatus;
    private Map<String, Object> remoteExtension;
    private Map<String, Object> pushPayload;
    private String pushContent;
    private List<String> mentionedAccidList;
    private boolean mentionedAll;
    private List<Long> mentionedRoleIdList;
    /**
     * These five flags default to true. fromProperty keeps true whenever the matching tag is
     * absent.
     */
    private boolean historyEnable = true;
    private boolean pushEnable = true;
    private boolean needBadge = true;
    private boolean needPushNick = true;
    private boolean routeEnable = true;
    private String env;
    private String callbackExtension;
    private QChatMessageRefer replyRefer;
    private QChatMessageRefer threadRefer;
    private QChatMessageAntiSpamOption antiSpamOption;
    private Integer subType;
    private String localExtensionStr;

    /**
     * Used by fromProperty. Every field keeps its default: direct is null, status is success and
     * the type is text.
     */
    public QChatMessageImpl() {
    }

    /**
     * 本端要发送的新消息：生成 uuid，发送者为当前圈组账号，状态为发送中
     */
    public QChatMessageImpl(long serverId, long channelId, MsgTypeEnum msgType) {
        this.qChatServerId = serverId;
        this.qChatChannelId = channelId;
        this.msgType = msgType;
        // msgIdServer stays 0 until setMsgIdServer is called, so this random uuid is the only ID a
        // new message has.
        this.uuid = UUID.randomUUID().toString();
        this.fromAccount = QChatSession.getInstance().getAccount();
        this.time = System.currentTimeMillis();
        this.direct = MsgDirectionEnum.Out;
        // Only status is set here; sendMsgStatus stays null until setStatus is called.
        this.status = MsgStatusEnum.sending;
    }

    /**
     * 服务端下发（或本地按同样 tag 编码）的消息属性表
     */
    public static QChatMessageImpl fromProperty(Property property) {
        if (property == null) {
            return null;
        }
        QChatMessageImpl msg = new QChatMessageImpl();
        msg.qChatServerId = property.getLong(1);
        msg.qChatChannelId = property.getLong(2);
        msg.fromAccount = property.getString(3);
        msg.fromClientType = property.getInteger(4);
        msg.fromDeviceId = property.getString(5);
        msg.fromNick = property.getString(6);
        msg.time = property.getLong(7);
        msg.updateTime = property.getLong(8);
        // If typeOfValue gives null, the type becomes undef. msgType is therefore never null when
        // setAttachStr switches on it.
        MsgTypeEnum type = MsgTypeEnum.typeOfValue(property.getInteger(9));
        msg.msgType = type != null ? type : MsgTypeEnum.undef;
        msg.content = property.getString(10);
        // This call must come after msgType is assigned, because setAttachStr picks the attachment
        // class by type. Run earlier, it would see the default text type and leave attachment
        // null.
        msg.setAttachStr(property.getString(11));
        // Empty or malformed JSON gives a null map rather than an exception, and the same holds
        // for the push payload.
        msg.remoteExtension = jsonToMap(property.getString(12));
        msg.uuid = property.getString(13);
        msg.msgIdServer = property.getLong(14);
        // Only the value 1 counts as true, here and for tag 20.
        msg.resend = property.getInteger(15) == 1;
        msg.serverStatus = property.getInteger(16);
        msg.pushPayload = jsonToMap(property.getString(17));
        msg.pushContent = property.getString(18);
        msg.mentionedAccidList = property.has(19) ? ExtensionCodec.decodeList(property.getString(19)) : null;
        msg.mentionedAll = property.getInteger(20) == 1;
        msg.env = property.getString(21);
        msg.callbackExtension = property.getString(22);
        // A reply reference is built only when the referenced server ID (tag 25) or uuid (tag 26)
        // is present. Tags 23 and 24 alone do not create one.
        if (property.has(25) || property.has(26)) {
            msg.replyRefer = new QChatMessageRefer(property.getString(23), property.getLong(24), property.getLong(25), property.getString(26));
        }
        // The thread reference follows the same rule with tags 29 and 30. Without it, threadRefer
        // stays null and isRootThread returns true.
        if (property.has(29) || property.has(30)) {
            msg.threadRefer = new QChatMessageRefer(property.getString(27), property.getLong(28), property.getLong(29), property.getString(30));
        }
        // The option object is created only if tag 31, 33 or 34 is present, so tags 32 and 35-37
        // alone are ignored. Once the object exists, those tags are copied into it.
        if (property.has(31) || property.has(33) || property.has(34)) {
            QChatMessageAntiSpamOption option = new QChatMessageAntiSpamOption();
            // Boolean settings are written only when their tag exists, so otherwise the option
            // keeps its own default.
            if (property.has(31)) {
                option.setCustomAntiSpamEnable(property.getInteger(31) == 1);
            }
            option.setCustomAntiSpamContent(property.getString(32));
            option.setAntiSpamBusinessId(property.getString(33));
            if (property.has(34)) {
                option.setAntiSpamUsingYidun(property.getInteger(34) == 1);
            }
            option.setYidunCallback(property.getString(35));
            option.setYidunAntiCheating(property.getString(36));
            option.setYidunAntiSpamExt(property.getString(37));
            msg.antiSpamOption = option;
        }
        if (property.has(41)) {
            // A malformed value still gives a list, possibly empty; see toLongList.
            msg.mentionedRoleIdList = toLongList(property.getString(41));
        }
        // The sub type is null, not 0, when tag 61 is absent.
        msg.subType = property.has(61) ? property.getInteger(61) : null;
        msg.historyEnable = !property.has(100) || property.getInteger(100) == 1;
        msg.pushEnable = !property.has(101) || property.getInteger(101) == 1;
        msg.needBadge = !property.has(102) || property.getInteger(102) == 1;
        msg.needPushNick = !property.has(103) || property.getInteger(103) == 1;
        msg.routeEnable = !property.has(105) || property.getInteger(105) == 1;
        // Every decoded message is marked success, and fromLocalMsgProperty may replace that.
        msg.status = MsgStatusEnum.success;
        return msg;
    }

    /**
     * 本地缓存的消息（发送失败而存入本地的消息）：在服务端 tag 之外还有发送状态、服务器状态、本地扩展和附件状态
     */
    public static QChatMessageImpl fromLocalMsgProperty(Property property) {
        // The full server decode runs first, so the local tags only override what it produced. A
        // null result also covers a null property before any local tag is read.
        QChatMessageImpl msg = fromProperty(property);
        if (msg == null) {
            return null;
        }
        if (property.has(TAG_SEND_MSG_STATUS)) {
            msg.sendMsgStatus = MsgStatusEnum.typeOfValue(property.getInteger(TAG_SEND_MSG_STATUS));
            // An unrecognised stored value leaves status at success and sendMsgStatus at null.
            if (msg.sendMsgStatus != null) {
                msg.status = msg.sendMsgStatus;
            }
        }
        if (property.has(TAG_LOCAL_SERVER_STATUS)) {
            msg.serverStatus = property.getInteger(TAG_LOCAL_SERVER_STATUS);
        }
        // Read without a presence check, so this always replaces the field.
        msg.localExtensionStr = property.getString(TAG_LOCAL_EXTENSION);
        if (property.has(TAG_ATTACH_STATUS)) {
            // The def default stays only when tag 99993 is absent.
            msg.attachStatus = AttachStatusEnum.typeOfValue(property.getInteger(TAG_ATTACH_STATUS));
        }
        return msg;
    }

    /**
     * The attachment is reset before parsing, so a failed or unsupported parse leaves only the raw
     * string. For example, type text with a non-empty string keeps attachStr, and getAttachment
     * returns null.
     */
    private void setAttachStr(String attach) {
        this.attachStr = attach;
        this.attachment = null;
        if (TextUtils.isEmpty(attach)) {
            return;
        }
        try {
            switch (msgType) {
                case image:
                    attachment = new ImageAttachment(attach);
                    break;
                case audio:
                    attachment = new AudioAttachment(attach);
                    break;
                case video:
                    attachment = new VideoAttachment(attach);
                    break;
                case file:
                    attachment = new FileAttachment(attach);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            // Any parse error is logged and swallowed. attachment stays null while attachStr keeps
            // the raw text.
            Logger.w(TAG, "parse attachment failed: " + e);
        }
    }

    /**
     * Only top-level keys are copied; nested objects and arrays stay as org.json values. For
     * example, {"a":{"b":1}} maps key a to a JSONObject. An empty string or a parse error gives
     * null.
     */
    static Map<String, Object> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
            return map;
        } catch (Exception e) {
            Logger.w(TAG, "parse extension failed: " + e);
            return null;
        }
    }

    /**
     * Numbers parsed before a failure are kept. For example, [1,2,"x"] gives [1, 2], because
     * getLong fails on "x". Text that is not an array gives an empty list, never null.
     */
    private static List<Long> toLongList(String json) {
        List<Long> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getLong(i));
            }
        } catch (Exception e) {
            Logger.w(TAG, "parse role ids failed: " + e);
        }
        return list;
    }

    /**
     * 回复 replyMessage：回复引用指向它；thread 引用沿用它的 thread，它本身是 thread 根时指向它
     */
    public void setMessageThread(QChatMessage replyMessage) {
        if (replyMessage == null) {
            return;
        }
        // The reply reference copies the replied message's sender, time, server ID and uuid.
        QChatMessageRefer refer = new QChatMessageRefer(replyMessage.getFromAccount(), replyMessage.getTime(),
                replyMessage.getMsgIdServer(), replyMessage.getUuid());
        this.replyRefer = refer;
        // Replying to a root message R makes R the thread. Replying to a reply whose thread is R
        // keeps R, so every reply in a thread points at the same root. A null argument leaves both
        // references unchanged.
        this.threadRefer = replyMessage.getThreadRefer() != null ? replyMessage.getThreadRefer() : refer;
    }

    @Override
    public long getQChatServerId() {
        return qChatServerId;
    }

    @Override
    public long getQChatChannelId() {
        return qChatChannelId;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public int getFromClientType() {
        return fromClientType;
    }

    public String getFromDeviceId() {
        return fromDeviceId;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        // Clearing attachStr makes getAttach serialize from this object from now on.
        this.attachment = attachment;
        this.attachStr = null;
    }

    @Override
    public String getAttach(boolean send) {
        // The parsed object takes precedence, and the send flag is passed to its toJson. Without
        // an object the raw string is returned, which may be null.
        if (attachment != null) {
            return attachment.toJson(send);
        }
        return attachStr;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public long getMsgIdServer() {
        return msgIdServer;
    }

    public void setMsgIdServer(long msgIdServer) {
        this.msgIdServer = msgIdServer;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        // Writing both fields keeps getSendMsgStatus in step with getStatus.
        this.status = status;
        this.sendMsgStatus = status;
    }

    /**
     * 发送状态（本端发出的消息才有），本地缓存时保存
     */
    public MsgStatusEnum getSendMsgStatus() {
        return sendMsgStatus;
    }

    /**
     * 发送者是当前圈组账号时为发出的消息
     */
    @Override
    public MsgDirectionEnum getDirect() {
        // The direction is computed once and cached. With no session account the message is In,
        // and a later login does not recompute it. Messages from the send constructor are already
        // Out.
        if (direct == null) {
            String account = QChatSession.getInstance().getAccount();
            direct = !TextUtils.isEmpty(account) && account.equals(fromAccount) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        }
        return direct;
    }

    public boolean isResend() {
        return resend;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    @Override
    public int getServerStatus() {
        return serverStatus;
    }

    @Override
    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    /**
     * 推送载荷的 JSON 文本，没有时为 null
     */
    public String getPushPayloadStr() {
        // The map is encoded again on each call; nothing is cached.
        return pushPayload == null ? null : ExtensionCodec.encode(pushPayload);
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public List<String> getMentionedAccidList() {
        return mentionedAccidList;
    }

    public void setMentionedAccidList(List<String> mentionedAccidList) {
        this.mentionedAccidList = mentionedAccidList;
    }

    @Override
    public boolean isMentionedAll() {
        return mentionedAll;
    }

    public void setMentionedAll(boolean mentionedAll) {
        this.mentionedAll = mentionedAll;
    }

    @Override
    public List<Long> getMentionedRoleIdList() {
        return mentionedRoleIdList;
    }

    public void setMentionedRoleIdList(List<Long> mentionedRoleIdList) {
        this.mentionedRoleIdList = mentionedRoleIdList;
    }

    @Override
    public boolean isHistoryEnable() {
        return historyEnable;
    }

    public void setHistoryEnable(boolean historyEnable) {
        this.historyEnable = historyEnable;
    }

    @Override
    public boolean isPushEnable() {
        return pushEnable;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    @Override
    public boolean isNeedBadge() {
        return needBadge;
    }

    public void setNeedBadge(boolean needBadge) {
        this.needBadge = needBadge;
    }

    @Override
    public boolean isNeedPushNick() {
        return needPushNick;
    }

    public void setNeedPushNick(boolean needPushNick) {
        this.needPushNick = needPushNick;
    }

    @Override
    public boolean isRouteEnable() {
        return routeEnable;
    }

    public void setRouteEnable(boolean routeEnable) {
        this.routeEnable = routeEnable;
    }

    @Override
    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    @Override
    public QChatMessageRefer getReplyRefer() {
        return replyRefer;
    }

    @Override
    public QChatMessageRefer getThreadRefer() {
        return threadRefer;
    }

    @Override
    public boolean isRootThread() {
        // Returns true for any message without a thread reference, including a message that was
        // never part of a thread.
        return threadRefer == null;
    }

    @Override
    public QChatMessageAntiSpamOption getAntiSpamOption() {
        return antiSpamOption;
    }

    public void setAntiSpamOption(QChatMessageAntiSpamOption antiSpamOption) {
        this.antiSpamOption = antiSpamOption;
    }

    @Override
    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public String getLocalExtensionStr() {
        return localExtensionStr;
    }

    public void setLocalExtensionStr(String localExtensionStr) {
        this.localExtensionStr = localExtensionStr;
    }

    @Override
    public String toString() {
        // Prints a subset of fields; content, attachment and extensions are left out.
        return "QChatMessageImpl{" +
                "serverId=" + qChatServerId +
                ", channelId=" + qChatChannelId +
                ", fromAccount=" + fromAccount +
                ", msgType=" + msgType +
                ", uuid=" + uuid +
                ", msgIdServer=" + msgIdServer +
                ", time=" + time +
                ", status=" + status +
                '}';
    }
}
