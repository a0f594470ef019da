/*
 * Mutable bean for a custom system notification. Each field has a plain getter and setter with no
 * checks: callers fill in the target session, the sender, the content and the delivery options,
 * and readers get the same values back. sendToOnlineUserOnly is the only field that starts with a
 * non-default value (true); config, pushPayload and the strings start as null. The push payload
 * map and the config object are stored by reference, so later changes to them show through the
 * getters.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * 自定义系统通知（V1）
 */
public class CustomNotification implements Serializable {

    private String sessionId;

    /**
     * Together with sessionId this names the target conversation; neither setter checks that the
     * two fit each other.
     */
    private SessionTypeEnum sessionType;

    private String fromAccount;

    private long time;

    private String content;

    /** 是否只发给在线用户（不存离线） */
    private boolean sendToOnlineUserOnly = true;

    /** 推送文案 */
    private String apnsText;

    /** 推送自定义字段 */
    private Map<String, Object> pushPayload;

    /** 未读数与推送开关 */
    private CustomMessageConfig config;

    /** 抄送环境 */
    private String env;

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

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSendToOnlineUserOnly() {
        return sendToOnlineUserOnly;
    }

    /**
     * Calling this with false is the only way to clear the true set in the field declaration.
     */
    public void setSendToOnlineUserOnly(boolean sendToOnlineUserOnly) {
        this.sendToOnlineUserOnly = sendToOnlineUserOnly;
    }

    public String getApnsText() {
        return apnsText;
    }

    public void setApnsText(String apnsText) {
        this.apnsText = apnsText;
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    /**
     * The caller's map is kept as is; a null map and an empty map stay distinct.
     */
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    public CustomMessageConfig getConfig() {
        return config;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }
}
