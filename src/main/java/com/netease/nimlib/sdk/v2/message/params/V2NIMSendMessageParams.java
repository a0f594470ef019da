/*
 * Carries optional per-send settings: message logic, route, push, antispam, robot, AI and
 * target-member configs, plus the client-side antispam switch and its replacement text. Instances
 * are immutable, and outside code can only make them through the nested builder, whose build()
 * passes its current fields to the private all-arguments constructor. Configs that were not set
 * stay null, and the getters return them unchanged, so consumers must handle null. Only the two
 * client antispam values have defaults: false and the empty string.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageTargetConfig;

/**
 * <pre>
 * Send message parameters
 * </pre>
 */
public class V2NIMSendMessageParams {

    /**
     * Shared by the private no-argument constructor and the builder's initial field value, so both
     * start with client antispam off.
     */
    private static final boolean DEFAULT_CLIENT_ANTISPAM_ENABLED = false;

    /**
     * Replacement text used when none is given. It is also shared by the no-argument constructor
     * and the builder.
     */
    private static final String DEFAULT_CLIENT_ANTISPAM_REPLACE = "";

    /**
     * <pre>
     * Message logic configuration
     * </pre>
     */
    private final V2NIMMessageConfig messageConfig;

    /**
     * <pre>
     * Multi-route configuration of message
     * </pre>
     */
    private final V2NIMMessageRouteConfig routeConfig;

    /**
     * <pre>
     * Push information
     * </pre>
     */
    private final V2NIMMessagePushConfig pushConfig;

    /**
     * <pre>
     * Anti-spam configuration of messages
     * </pre>
     */
    private final V2NIMMessageAntispamConfig antispamConfig;

    /**
     * <pre>
     * Robot configuration of message
     * </pre>
     */
    private final V2NIMMessageRobotConfig robotConfig;

    /**
     * <pre>
     * 智能体专用配置
     * </pre>
     */
    private final V2NIMMessageAIConfigParams aiConfig;

    /**
     * <pre>
     * 指定成员配置
     * </pre>
     */
    private final V2NIMMessageTargetConfig targetConfig;

    /**
     * <pre>
     * 是否开启端侧反垃圾
     * </pre>
     */
    private final boolean clientAntispamEnabled;

    /**
     * <pre>
     * 端侧反垃圾命中时，替换的字符
     * </pre>
     */
    private final String clientAntispamReplace;

    /**
     * Gives an instance with every config null and the client antispam defaults. It is private, so
     * only code inside this class can call it.
     */
    private V2NIMSendMessageParams() {
        this(null, null, null,
                null, null, null,
                null, DEFAULT_CLIENT_ANTISPAM_ENABLED, DEFAULT_CLIENT_ANTISPAM_REPLACE);
    }

    /**
     * Arguments are positional, but all nine parameter types differ, so a call that swaps two of
     * them does not compile. Values are stored as given, with no null checks.
     */
    private V2NIMSendMessageParams(
            V2NIMMessageConfig messageConfig,
            V2NIMMessageRouteConfig routeConfig,
            V2NIMMessagePushConfig pushConfig,
            V2NIMMessageAntispamConfig antispamConfig,
            V2NIMMessageRobotConfig robotConfig,
            V2NIMMessageAIConfigParams aiConfig,
            V2NIMMessageTargetConfig targetConfig,
            boolean clientAntispamEnabled,
            String clientAntispamReplace) {
        this.messageConfig = messageConfig;
        this.routeConfig = routeConfig;
        this.pushConfig = pushConfig;
        this.antispamConfig = antispamConfig;
        this.robotConfig = robotConfig;
        this.aiConfig = aiConfig;
        this.targetConfig = targetConfig;
        this.clientAntispamEnabled = clientAntispamEnabled;
        this.clientAntispamReplace = clientAntispamReplace;
    }

    /**
     * Returns null when the builder was never given a message config. Unlike
     * V2NIMModifyMessageParams, none of the getters here substitute a default.
     */
    public V2NIMMessageConfig getMessageConfig() {
        return messageConfig;
    }

    public V2NIMMessageRouteConfig getRouteConfig() {
        return routeConfig;
    }

    public V2NIMMessagePushConfig getPushConfig() {
        return pushConfig;
    }

    public V2NIMMessageAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    public V2NIMMessageRobotConfig getRobotConfig() {
        return robotConfig;
    }

    public V2NIMMessageAIConfigParams getAIConfig() {
        return aiConfig;
    }

    public V2NIMMessageTargetConfig getTargetConfig() {
        return targetConfig;
    }

    public boolean isClientAntispamEnabled() {
        return clientAntispamEnabled;
    }

    /**
     * Holds the empty string by default, but holds null if the builder was given null, because
     * withClientAntispamReplace stores its argument unchanged.
     */
    public String getClientAntispamReplace() {
        return clientAntispamReplace;
    }

    /**
     * Prints the message, route, push, antispam and robot configs and the two client antispam
     * values. The AI and target configs are not printed, so log output does not show them.
     */
    @Override
    public String toString() {
        return "V2NIMSendMessageParams{"
                + "messageConfig=" + messageConfig
                + ", routeConfig=" + routeConfig
                + ", pushConfig=" + pushConfig
                + ", antispamConfig=" + antispamConfig
                + ", robotConfig=" + robotConfig
                + ", clientAntispamEnabled=" + clientAntispamEnabled
                + ", clientAntispamReplace='" + clientAntispamReplace + '\''
                + '}';
    }

    /**
     * Each with-method returns this so calls can be chained. Fields left untouched keep null or
     * the client antispam defaults.
     */
    public static final class V2NIMSendMessageParamsBuilder {

        private V2NIMMessageConfig messageConfig;

        private V2NIMMessageRouteConfig routeConfig;

        private V2NIMMessagePushConfig pushConfig;

        private V2NIMMessageAntispamConfig antispamConfig;

        private V2NIMMessageRobotConfig robotConfig;

        private V2NIMMessageAIConfigParams aiConfig;

        private V2NIMMessageTargetConfig targetConfig;

        /**
         * Starts from the same constant as the no-argument constructor, so an untouched builder
         * and that constructor agree.
         */
        private boolean clientAntispamEnabled = DEFAULT_CLIENT_ANTISPAM_ENABLED;

        private String clientAntispamReplace = DEFAULT_CLIENT_ANTISPAM_REPLACE;

        private V2NIMSendMessageParamsBuilder() {
        }

        public static V2NIMSendMessageParamsBuilder builder() {
            return new V2NIMSendMessageParamsBuilder();
        }

        public V2NIMSendMessageParamsBuilder withMessageConfig(V2NIMMessageConfig messageConfig) {
            this.messageConfig = messageConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withRouteConfig(V2NIMMessageRouteConfig routeConfig) {
            this.routeConfig = routeConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withPushConfig(V2NIMMessagePushConfig pushConfig) {
            this.pushConfig = pushConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
            this.antispamConfig = antispamConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withRobotConfig(V2NIMMessageRobotConfig robotConfig) {
            this.robotConfig = robotConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withClientAntispamEnabled(boolean clientAntispamEnabled) {
            this.clientAntispamEnabled = clientAntispamEnabled;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withClientAntispamReplace(String clientAntispamReplace) {
            this.clientAntispamReplace = clientAntispamReplace;
            return this;
        }

        /**
         * The order of with-calls does not matter, because each one only overwrites its own field.
         */
        public V2NIMSendMessageParamsBuilder withAIConfig(V2NIMMessageAIConfigParams aiConfig) {
            this.aiConfig = aiConfig;
            return this;
        }

        public V2NIMSendMessageParamsBuilder withTargetConfig(V2NIMMessageTargetConfig targetConfig) {
            this.targetConfig = targetConfig;
            return this;
        }

        /**
         * Passes the current fields in constructor order. The builder keeps its state, so it can
         * be changed and built again without affecting instances already returned.
         */
        public V2NIMSendMessageParams build() {
            return new V2NIMSendMessageParams(messageConfig, routeConfig, pushConfig,
                    antispamConfig, robotConfig, aiConfig, targetConfig, clientAntispamEnabled, clientAntispamReplace);
        }
    }

}
