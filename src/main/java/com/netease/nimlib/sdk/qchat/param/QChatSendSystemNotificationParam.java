/*
 * Holds the inputs for a system notification inside one server. The server ID is fixed at
 * construction. The optional channel, recipients, content, push settings and environment are set
 * through setters. An initializer block sets the flag defaults, and none of the fields is checked
 * in this class.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.List;
import java.util.Map;

/**
 * 发送系统通知
 */
public class QChatSendSystemNotificationParam {

    /**
     * Required server ID, fixed at construction.
     */
    private final long serverId;

    /**
     * Boxed, so null means no channel was chosen and the notification is scoped to the server.
     */
    private Long channelId;

    /**
     * Recipient account IDs. The field is null until setToAccids is called.
     */
    private List<String> toAccids;

    private String body;

    /**
     * Attachment data held as a plain string, separate from body.
     */
    private String attach;

    /**
     * Custom key/value data, kept as given.
     */
    private Map<String, Object> extension;

    /**
     * 自定义状态，不小于 10000
     */
    private Integer status;

    /**
     * Defaults to false in the initializer below, so persistence must be turned on explicitly.
     */
    private boolean persistEnable;

    /**
     * No initializer sets this flag, so it stays at Java's default of false until
     * setPushEnable(true) is called.
     */
    private boolean pushEnable;

    private boolean needBadge;

    private boolean needPushNick;

    private boolean routeEnable;

    /**
     * Push text. It is null unless set.
     */
    private String pushContent;

    /**
     * Custom push data. It is null unless set.
     */
    private Map<String, Object> pushPayload;

    /**
     * Environment string. It is null unless set.
     */
    private String env;

    public QChatSendSystemNotificationParam(long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public List<String> getToAccids() {
        return toAccids;
    }

    public void setToAccids(List<String> toAccids) {
        this.toAccids = toAccids;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isPersistEnable() {
        return persistEnable;
    }

    public void setPersistEnable(boolean persistEnable) {
        this.persistEnable = persistEnable;
    }

    public boolean isPushEnable() {
        return pushEnable;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    public boolean isNeedBadge() {
        return needBadge;
    }

    public void setNeedBadge(boolean needBadge) {
        this.needBadge = needBadge;
    }

    public boolean isNeedPushNick() {
        return needPushNick;
    }

    public void setNeedPushNick(boolean needPushNick) {
        this.needPushNick = needPushNick;
    }

    public boolean isRouteEnable() {
        return routeEnable;
    }

    public void setRouteEnable(boolean routeEnable) {
        this.routeEnable = routeEnable;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    {
        // The initializer runs before the constructor body. It sets persistEnable to false and
        // turns needBadge, needPushNick and routeEnable on. pushEnable is not set here, so it
        // starts as false.
        persistEnable = false;
        needBadge = true;
        needPushNick = true;
        routeEnable = true;
    }

    @Override
    public String toString() {
        return "QChatSendSystemNotificationParam{" +
                "serverId=" + serverId +
                ", channelId=" + channelId +
                ", toAccids=" + toAccids +
                ", body=" + body +
                ", attach=" + attach +
                ", extension=" + extension +
                ", status=" + status +
                ", persistEnable=" + persistEnable +
                ", pushEnable=" + pushEnable +
                ", needBadge=" + needBadge +
                ", needPushNick=" + needPushNick +
                ", routeEnable=" + routeEnable +
                ", pushContent=" + pushContent +
                ", pushPayload=" + pushPayload +
                ", env=" + env +
                '}';
    }
}
