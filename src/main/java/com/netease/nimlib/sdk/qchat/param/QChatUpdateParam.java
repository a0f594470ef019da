/*
 * Bundles the extra options attached when a message or system notification is edited: postscript,
 * extension text, push content and payload, routing environment and a routing switch. A new
 * instance has routing switched on and every other field null. Callers adjust the fields through
 * setters and pass the object into QChatUpdateMessageParam or QChatUpdateSystemNotificationParam.
 */
package com.netease.nimlib.sdk.qchat.param;

import java.util.Map;

/**
 * 消息、系统通知修改时的附加信息（附言、推送等）
 */
public class QChatUpdateParam {

    private String postscript;

    private String extension;

    private String pushContent;

    private Map<String, Object> pushPayload;

    /**
     * 路由抄送的环境
     */
    private String env;

    /**
     * Starts as true because the constructor sets it; without that line this primitive field would
     * default to false.
     */
    private boolean routeEnable;


    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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

    public boolean isRouteEnable() {
        return routeEnable;
    }

    public void setRouteEnable(boolean routeEnable) {
        this.routeEnable = routeEnable;
    }

    public QChatUpdateParam() {
        this.routeEnable = true;
    }
}
