/*
 * Mutable bag of optional settings for sending a chatroom message: message, route and antispam
 * configs, client-side antispam, explicit receivers, notify-target tags and location. Each setter
 * stores its argument as given, and there is no validation method. Two getters substitute defaults
 * for unset values: client antispam reads as off and its replacement text reads as "".
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 发送聊天室消息配置
 */
public class V2NIMSendChatroomMessageParams implements Serializable {

    /** 聊天室消息配置 */
    private V2NIMChatroomMessageConfig messageConfig;

    /** 路由配置 */
    private V2NIMMessageRouteConfig routeConfig;

    /** 反垃圾配置 */
    private V2NIMMessageAntispamConfig antispamConfig;

    /** 客户端本地反垃圾功能指定是否生效, 默认不生效 */
    private Boolean clientAntispamEnabled;

    /** 客户端本地反垃圾替换内容, 默认为空字符串 */
    private String clientAntispamReplace;

    /** 接收对象, 设置该值后只有列表内中人员可以收到此条消息 */
    private List<String> receiverIds;

    /** 群发通知的目标用户标签，若不传值，则默认群发给聊天室目前所有用户. */
    private String notifyTargetTags;

    /** 位置信息 */
    private V2NIMLocationInfo locationInfo;

    public V2NIMChatroomMessageConfig getMessageConfig() {
        return messageConfig;
    }

    public void setMessageConfig(V2NIMChatroomMessageConfig messageConfig) {
        this.messageConfig = messageConfig;
    }

    public V2NIMMessageRouteConfig getRouteConfig() {
        return routeConfig;
    }

    public void setRouteConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    public V2NIMMessageAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    public void setAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    /**
     * Null, meaning never set or explicitly cleared, reads as false, so client-side antispam is
     * off by default.
     */
    public boolean isClientAntispamEnabled() {
        if (clientAntispamEnabled == null) {
            return false;
        } else {
            return clientAntispamEnabled;
        }
    }

    /**
     * Takes a Boolean wrapper, so passing null clears the flag and returns the getter to its false
     * default.
     */
    public void setClientAntispamEnabled(Boolean clientAntispamEnabled) {
        this.clientAntispamEnabled = clientAntispamEnabled;
    }

    /**
     * Never returns null: an unset replacement reads as "", so callers can use the result without
     * a null check.
     */
    public String getClientAntispamReplace() {
        return clientAntispamReplace == null ? "" : clientAntispamReplace;
    }

    public void setClientAntispamReplace(String clientAntispamReplace) {
        this.clientAntispamReplace = clientAntispamReplace;
    }

    /**
     * May return null when no receivers were set. The list object is the one passed to
     * setReceiverIds, not a copy.
     */
    public List<String> getReceiverIds() {
        return receiverIds;
    }

    /**
     * Keeps a reference to the caller's list, so later edits to that list change the receivers
     * stored here.
     */
    public void setReceiverIds(List<String> receiverIds) {
        this.receiverIds = receiverIds;
    }

    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    public void setNotifyTargetTags(String notifyTargetTags) {
        this.notifyTargetTags = notifyTargetTags;
    }

    public V2NIMLocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(V2NIMLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }
}
