package com.netease.nimlib.qchat.model;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.session.ExtensionCodec;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemMessageToType;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;

import java.util.List;
import java.util.Map;

/**
 * 圈组系统通知。属性表 tag：1 发送范围，2 服务器 ID，3 频道 ID，4 目标账号（JSON 数组），5 发送者，6 发送端类型，
 * 7 发送设备，8 发送者昵称，9 时间，10 更新时间，11 类型，12 客户端 ID，13 服务端 ID，14 内容，15 附件，16 扩展，
 * 17 是否重发，18 状态，19 推送载荷，20 推送文案，21 路由环境，100 存离线，101 推送，102 计未读，103 推送昵称，104 路由
 */
public class QChatSystemNotificationImpl implements QChatSystemNotification {

    /**
     * 正在输入事件（以系统通知发送）的类型值
     */
    public static final int TYPE_TYPING = 101;

    private QChatSystemMessageToType toType;
    private long serverId;
    private long channelId;
    private List<String> toAccids;
    private String fromAccount;
    private int fromClientType;
    private String fromDeviceId;
    private String fromNick;
    private long time;
    private long updateTime;
    private int typeValue;
    private String msgIdClient;
    private long msgIdServer;
    private String body;
    private String attach;
    private Object attachment;
    private Map<String, Object> extension;
    private boolean resend;
    private int status;
    private Map<String, Object> pushPayload;
    private String pushContent;
    private String env;
    private boolean persistEnable;
    private boolean pushEnable;
    private boolean needBadge;
    private boolean needPushNick;
    private boolean routeEnable;

    public static QChatSystemNotificationImpl fromProperty(Property property) {
        if (property == null) {
            return null;
        }
        QChatSystemNotificationImpl n = new QChatSystemNotificationImpl();
        n.toType = QChatSystemMessageToType.typeOfValue(property.getInteger(1));
        n.serverId = property.getLong(2);
        n.channelId = property.getLong(3);
        n.toAccids = property.has(4) ? ExtensionCodec.decodeList(property.getString(4)) : null;
        n.fromAccount = property.getString(5);
        n.fromClientType = property.getInteger(6);
        n.fromDeviceId = property.getString(7);
        n.fromNick = property.getString(8);
        n.time = property.getLong(9);
        n.updateTime = property.getLong(10);
        n.typeValue = property.getInteger(11);
        n.msgIdClient = property.getString(12);
        n.msgIdServer = property.getLong(13);
        n.body = property.getString(14);
        n.attach = property.getString(15);
        n.extension = QChatMessageImpl.jsonToMap(property.getString(16));
        n.resend = property.getInteger(17) == 1;
        n.status = property.getInteger(18);
        n.pushPayload = QChatMessageImpl.jsonToMap(property.getString(19));
        n.pushContent = property.getString(20);
        n.env = property.getString(21);
        n.persistEnable = property.getInteger(100) == 1;
        n.pushEnable = property.getInteger(101) == 1;
        n.needBadge = property.getInteger(102) == 1;
        n.needPushNick = property.getInteger(103) == 1;
        n.routeEnable = property.getInteger(104) == 1;
        return n;
    }

    /**
     * 按 fromProperty 的 tag 编码（发送、重发时使用）
     */
    public Property toProperty() {
        Property p = new Property();
        if (toType != null) {
            p.put(1, toType.getValue());
        }
        p.put(2, serverId);
        if (channelId > 0) {
            p.put(3, channelId);
        }
        if (toAccids != null) {
            p.put(4, ExtensionCodec.encodeList(toAccids));
        }
        p.put(11, typeValue);
        if (!TextUtils.isEmpty(msgIdClient)) {
            p.put(12, msgIdClient);
        }
        if (body != null) {
            p.put(14, body);
        }
        if (attach != null) {
            p.put(15, attach);
        }
        if (extension != null) {
            p.put(16, ExtensionCodec.encode(extension));
        }
        p.put(17, resend ? 1 : 0);
        if (status > 0) {
            p.put(18, status);
        }
        if (pushPayload != null) {
            p.put(19, ExtensionCodec.encode(pushPayload));
        }
        if (pushContent != null) {
            p.put(20, pushContent);
        }
        if (env != null) {
            p.put(21, env);
        }
        p.put(100, persistEnable ? 1 : 0);
        p.put(101, pushEnable ? 1 : 0);
        p.put(102, needBadge ? 1 : 0);
        p.put(103, needPushNick ? 1 : 0);
        p.put(104, routeEnable ? 1 : 0);
        return p;
    }

    public boolean isTyping() {
        return typeValue == TYPE_TYPING;
    }

    public boolean isResend() {
        return resend;
    }

    public void setResend(boolean resend) {
        this.resend = resend;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    public void setToType(QChatSystemMessageToType toType) {
        this.toType = toType;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setToAccids(List<String> toAccids) {
        this.toAccids = toAccids;
    }

    public void setMsgIdClient(String msgIdClient) {
        this.msgIdClient = msgIdClient;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setPersistEnable(boolean persistEnable) {
        this.persistEnable = persistEnable;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    public void setNeedBadge(boolean needBadge) {
        this.needBadge = needBadge;
    }

    public void setNeedPushNick(boolean needPushNick) {
        this.needPushNick = needPushNick;
    }

    public void setRouteEnable(boolean routeEnable) {
        this.routeEnable = routeEnable;
    }

    @Override
    public QChatSystemMessageToType getToType() {
        return toType;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public List<String> getToAccids() {
        return toAccids;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public int getFromClientType() {
        return fromClientType;
    }

    @Override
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

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public QChatSystemNotificationType getType() {
        return QChatSystemNotificationType.typeOfValue(typeValue);
    }

    @Override
    public String getMsgIdClient() {
        return msgIdClient;
    }

    @Override
    public long getMsgIdServer() {
        return msgIdServer;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getAttach() {
        return attach;
    }

    @Override
    public Object getAttachment() {
        return attachment;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public boolean isPersistEnable() {
        return persistEnable;
    }

    @Override
    public boolean isPushEnable() {
        return pushEnable;
    }

    @Override
    public boolean isNeedBadge() {
        return needBadge;
    }

    @Override
    public boolean isNeedPushNick() {
        return needPushNick;
    }

    @Override
    public boolean isRouteEnable() {
        return routeEnable;
    }

    @Override
    public String getEnv() {
        return env;
    }

    @Override
    public String toString() {
        return "QChatSystemNotification{serverId=" + serverId + ", channelId=" + channelId + ", type=" + typeValue
                + ", msgIdClient=" + msgIdClient + ", msgIdServer=" + msgIdServer + ", fromAccount=" + fromAccount + '}';
    }
}
