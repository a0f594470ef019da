/*
 * Immutable details of a robot message. Function, topic, custom content and robot account are set
 * once in the constructor and only read back by the getters.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 机器人消息信息（V1）
 */
public class MessageRobotInfo implements Serializable {

    /** 机器人功能 */
    private final String function;

    /** 话题 */
    private final String topic;

    /** 自定义内容 */
    private final String customContent;

    /** 机器人账号 */
    private final String account;

    /**
     * The argument order is function, topic, customContent, account. All four are Strings, so a
     * call with arguments in the wrong order still compiles.
     */
    public MessageRobotInfo(String function, String topic, String customContent, String account) {
        this.function = function;
        this.topic = topic;
        this.customContent = customContent;
        this.account = account;
    }

    public String getFunction() {
        return function;
    }

    public String getTopic() {
        return topic;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getAccount() {
        return account;
    }
}
