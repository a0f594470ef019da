/*
 * Names the robot account a message is sent to, along with a topic, a function and a custom
 * content string, as an immutable value. There are no defaults: each field is null unless set on
 * the nested builder. build() passes all four in the constructor's order of accountId, topic,
 * function, customContent.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

public class V2NIMMessageRobotConfig implements Serializable {

    /**
     * 接收消息的机器人帐号ID
     */
    private final String accountId;

    /**
     * 自定义内容
     */
    private final String customContent;

    /**
     * 机器人模板参数
     */
    private final String function;

    /**
     * 机器人模板参数
     */
    private final String topic;

    /**
     * Parameter order differs from the field declaration order (customContent is declared before
     * function and topic), so build() must follow this signature, not the fields; all four are
     * Strings, so a swap still compiles.
     */
    private V2NIMMessageRobotConfig(String accountId,
                                   String topic,
                                   String function,
                                   String customContent) {
        this.accountId = accountId;
        this.topic = topic;
        this.function = function;
        this.customContent = customContent;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTopic() {
        return topic;
    }

    public String getFunction() {
        return function;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        // Prints all four fields unmasked, with null appearing as 'null'.
        return "V2NIMMessageRobotConfig{" +
                "accountId='" + accountId + '\'' +
                ", topic='" + topic + '\'' +
                ", function='" + function + '\'' +
                ", customContent='" + customContent + '\'' +
                '}';
    }

    /**
     * Setters may be called in any order; any field left unset, including accountId, is null in
     * the built config.
     */
    public static final class V2NIMMessageRobotConfigBuilder {
        private String accountId;
        private String topic;
        private String function;
        private String customContent;

        private V2NIMMessageRobotConfigBuilder() {
        }

        public static V2NIMMessageRobotConfigBuilder builder() {
            return new V2NIMMessageRobotConfigBuilder();
        }

        public V2NIMMessageRobotConfigBuilder withAccountId(String accountId) {
            this.accountId = accountId;
            return V2NIMMessageRobotConfigBuilder.this;
        }

        public V2NIMMessageRobotConfigBuilder withTopic(String topic) {
            this.topic = topic;
            return V2NIMMessageRobotConfigBuilder.this;
        }

        public V2NIMMessageRobotConfigBuilder withFunction(String function) {
            this.function = function;
            return V2NIMMessageRobotConfigBuilder.this;
        }

        public V2NIMMessageRobotConfigBuilder withCustomContent(String customContent) {
            this.customContent = customContent;
            return V2NIMMessageRobotConfigBuilder.this;
        }

        public V2NIMMessageRobotConfig build() {
            return new V2NIMMessageRobotConfig(accountId, topic, function, customContent);
        }
    }

}
