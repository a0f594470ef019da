/*
 * Carries a message's anti-spam settings as an immutable value: an enabled flag and four optional
 * strings (business ID, custom message, cheating field, extension). Both constructors are private,
 * so outside code gets instances only from the nested builder, whose build() copies its current
 * fields into the all-args constructor. The no-arg constructor gives the same defaults as an
 * untouched builder: enabled true and every string null. The builder is mutable and reusable, so
 * two build() calls yield two independent configs, each with the values set at that moment.
 */
package com.netease.nimlib.sdk.v2.message.config;

import java.io.Serializable;

/**
 * 反垃圾配置
 */
public class V2NIMMessageAntispamConfig implements Serializable {
    /**
     * 自定义ID
     */
    private final String antispamBusinessId;

    /**
     * 自定义消息
     */
    private final String antispamCustomMessage;

    /**
     * 是否开启反垃圾功能
     */
    private final boolean antispamEnabled;

    /**
     * 反垃圾检测反外挂字段
     */
    private final String antispamCheating;

    /**
     * 反垃圾检测额外信息字段
     */
    private final String antispamExtension;

    private V2NIMMessageAntispamConfig() {
        this(true, null, null, null, null);
    }

    /**
     * Parameter order (enabled, businessId, customMessage, cheating, extension) differs from the
     * field declaration order; build() passes arguments in this same order, so reordering these
     * parameters means updating that call too.
     */
    private V2NIMMessageAntispamConfig(boolean antispamEnabled,
                                       String antispamBusinessId,
                                       String antispamCustomMessage,
                                       String antispamCheating,
                                       String antispamExtension) {
        this.antispamEnabled = antispamEnabled;
        this.antispamBusinessId = antispamBusinessId;
        this.antispamCustomMessage = antispamCustomMessage;
        this.antispamCheating = antispamCheating;
        this.antispamExtension = antispamExtension;
    }

    public boolean isAntispamEnabled() {
        return antispamEnabled;
    }

    public String getAntispamBusinessId() {
        return antispamBusinessId;
    }

    public String getAntispamCustomMessage() {
        return antispamCustomMessage;
    }

    public String getAntispamCheating() {
        return antispamCheating;
    }

    public String getAntispamExtension() {
        return antispamExtension;
    }

    @Override
    public String toString() {
        // Prints every field unmasked; a null string appears as 'null' inside the quotes.
        return "V2NIMMessageAntispamConfig{" +
                "antispamEnabled=" + antispamEnabled +
                ", antispamBusinessId='" + antispamBusinessId + '\'' +
                ", antispamCustomMessage='" + antispamCustomMessage + '\'' +
                ", antispamCheating='" + antispamCheating + '\'' +
                ", antispamExtension='" + antispamExtension + '\'' +
                '}';
    }

    public static final class V2NIMMessageAntispamConfigBuilder {

        /**
         * Matches the true passed by the no-arg constructor, so a config built without calling
         * withAntispamEnabled equals the default config.
         */
        private static final boolean DEFAULT_ANTISPAM_ENABLED = true;

        private String antispamBusinessId;
        private String antispamCustomMessage;
        private boolean antispamEnabled = DEFAULT_ANTISPAM_ENABLED;
        private String antispamCheating;
        private String antispamExtension;

        private V2NIMMessageAntispamConfigBuilder() {
        }

        /**
         * Each call returns a fresh builder with enabled true and all strings null.
         */
        public static V2NIMMessageAntispamConfigBuilder builder() {
            return new V2NIMMessageAntispamConfigBuilder();
        }

        public V2NIMMessageAntispamConfigBuilder withAntispamEnabled(boolean antispamEnabled) {
            this.antispamEnabled = antispamEnabled;
            // In a static nested class the qualified this is just this builder, so setters chain;
            // each setter overwrites the earlier value, and the last call wins.
            return V2NIMMessageAntispamConfigBuilder.this;
        }

        public V2NIMMessageAntispamConfigBuilder withAntispamBusinessId(String antispamBusinessId) {
            this.antispamBusinessId = antispamBusinessId;
            return V2NIMMessageAntispamConfigBuilder.this;
        }

        public V2NIMMessageAntispamConfigBuilder withAntispamCustomMessage(String antispamCustomMessage) {
            this.antispamCustomMessage = antispamCustomMessage;
            return V2NIMMessageAntispamConfigBuilder.this;
        }

        public V2NIMMessageAntispamConfigBuilder withAntispamCheating(String antispamCheating) {
            this.antispamCheating = antispamCheating;
            return V2NIMMessageAntispamConfigBuilder.this;
        }

        public V2NIMMessageAntispamConfigBuilder withAntispamExtension(String antispamExtension) {
            this.antispamExtension = antispamExtension;
            return V2NIMMessageAntispamConfigBuilder.this;
        }

        public V2NIMMessageAntispamConfig build() {
            // Copies builder state into a new immutable config, so later setter calls on the
            // builder do not change configs already built.
            return new V2NIMMessageAntispamConfig(antispamEnabled, antispamBusinessId, antispamCustomMessage, antispamCheating, antispamExtension);
        }

    }
}
