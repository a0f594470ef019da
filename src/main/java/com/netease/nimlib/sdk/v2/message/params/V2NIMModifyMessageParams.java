/*
 * Holds the changes for modifying a message: a new subtype, text, attachment and server extension,
 * plus antispam, route and push configs and the client-side antispam switch and replacement text.
 * It can be filled through its setters or through the nested builder, whose build() copies each
 * builder field into a new instance through those setters. isValid() rejects a negative subtype
 * and otherwise needs at least one of the four content fields to be set. The three config getters
 * fall back to a builder-default config when none was stored.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;

/**
 * <pre>
 * Modify message body parameters
 * </pre>
 */
public class V2NIMModifyMessageParams {

    /**
     * <pre>
     * Custom subType
     * </pre>
     */
    private Integer subType;

    /**
     * <pre>
     * Message text
     * </pre>
     */
    private String text;

    /**
     * <pre>
     * Additional instructions for message objects, such as pictures and files
     * </pre>
     */
    private V2NIMMessageAttachment attachment;

    /**
     * <pre>
     * Business layer expansion field
     * </pre>
     */
    private String serverExtension;

    /**
     * <pre>
     * The antispam configuration of the message
     * </pre>
     */
    private V2NIMMessageAntispamConfig antispamConfig;

    /**
     * <pre>
     * The multi-route configuration of the message
     * </pre>
     */
    private V2NIMMessageRouteConfig routeConfig;

    /**
     * <pre>
     * push information
     * </pre>
     */
    private V2NIMMessagePushConfig pushConfig;

    /**
     * <pre>
     * 是否开启端侧反垃圾
     * </pre>
     */
    private boolean clientAntispamEnabled = false;

    /**
     * <pre>
     * 端侧反垃圾命中时，替换的字符
     * </pre>
     */
    private String clientAntispamReplace = "";


    /**
     * Null means no subtype was given. isValid counts any non-null value as a change, including 0,
     * and rejects negative values.
     */
    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public V2NIMMessageAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(V2NIMMessageAttachment attachment) {
        this.attachment = attachment;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * Never returns null. When no antispam config was set, it returns what the config builder's
     * default build() yields, without storing it, so the field itself stays null.
     */
    public V2NIMMessageAntispamConfig getAntispamConfig() {
        return antispamConfig == null ? V2NIMMessageAntispamConfig.V2NIMMessageAntispamConfigBuilder.builder().build() : antispamConfig;
    }

    public void setAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    /**
     * Uses the same fallback as getAntispamConfig: an unset route config is replaced by the
     * builder default when read, not when written.
     */
    public V2NIMMessageRouteConfig getRouteConfig() {
        return routeConfig == null ? V2NIMMessageRouteConfig.V2NIMMessageRouteConfigBuilder.builder().build() : routeConfig;
    }

    public void setRouteConfig(V2NIMMessageRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    /**
     * An unset push config is likewise replaced, when read, by the push config builder's default
     * result.
     */
    public V2NIMMessagePushConfig getPushConfig() {
        return pushConfig == null ? V2NIMMessagePushConfig.V2NIMMessagePushConfigBuilder.builder().build() : pushConfig;
    }

    public void setPushConfig(V2NIMMessagePushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public boolean isClientAntispamEnabled() {
        return clientAntispamEnabled;
    }

    public void setClientAntispamEnabled(boolean clientAntispamEnabled) {
        this.clientAntispamEnabled = clientAntispamEnabled;
    }

    /**
     * A directly constructed instance starts with the empty string here. One made by the builder
     * holds whatever the builder held, which is null unless withClientAntispamReplace was called.
     */
    public String getClientAntispamReplace() {
        return clientAntispamReplace;
    }

    public void setClientAntispamReplace(String clientAntispamReplace) {
        this.clientAntispamReplace = clientAntispamReplace;
    }

    /**
     * Only subType, text, attachment and serverExtension count as changes; the antispam, route,
     * push and client antispam settings never make the request valid on their own. Example: text
     * "hi" with a null subType gives true, only a push config set gives false, and subType -1 with
     * text "hi" gives false.
     */
    public boolean isValid() {
        // The negative check runs first, so a negative subtype fails even when other content
        // fields are set.
        if (subType != null && subType < 0) {
            return false;
        }
        if (subType != null) {
            return true;
        }
        // An empty string is non-null, so it still counts as a change to the text.
        if (text != null) {
            return true;
        }
        if (attachment != null) {
            return true;
        }
        return serverExtension != null;
    }

    /**
     * A mutable builder. Each build() makes a separate params object that shares the same
     * attachment and config objects the builder holds.
     */
    public static final class V2NIMModifyMessageParamsBuilder {

        private Integer subType;
        private String text;
        private V2NIMMessageAttachment attachment;
        private String serverExtension;
        private V2NIMMessageAntispamConfig antispamConfig;
        private V2NIMMessageRouteConfig routeConfig;
        private V2NIMMessagePushConfig pushConfig;
        private boolean clientAntispamEnabled;
        /**
         * Starts as null rather than empty, and build() passes it to the setter, overwriting the
         * built instance's empty-string default.
         */
        private String clientAntispamReplace;

        private V2NIMModifyMessageParamsBuilder() {
        }

        public static V2NIMModifyMessageParamsBuilder builder() {
            return new V2NIMModifyMessageParamsBuilder();
        }

        /**
         * Takes a primitive int that is boxed into subType, so once this is called the builder
         * cannot reset the subtype to null. A negative value is accepted here and is only rejected
         * later by isValid.
         */
        public V2NIMModifyMessageParamsBuilder withSubType(int subType) {
            this.subType = subType;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withText(String text) {
            this.text = text;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withAttachment(V2NIMMessageAttachment attachment) {
            this.attachment = attachment;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withServerExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
            this.antispamConfig = antispamConfig;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withRouteConfig(V2NIMMessageRouteConfig routeConfig) {
            this.routeConfig = routeConfig;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withPushConfig(V2NIMMessagePushConfig pushConfig) {
            this.pushConfig = pushConfig;
            return this;
        }


        public V2NIMModifyMessageParamsBuilder withClientAntispamEnabled(boolean clientAntispamEnabled) {
            this.clientAntispamEnabled = clientAntispamEnabled;
            return this;
        }

        public V2NIMModifyMessageParamsBuilder withClientAntispamReplace(String clientAntispamReplace) {
            this.clientAntispamReplace = clientAntispamReplace;
            return this;
        }


        /**
         * Uses the implicit no-argument constructor and then every setter in turn. Null configs
         * stay null in the object and are defaulted only by the getters.
         */
        public V2NIMModifyMessageParams build() {
            V2NIMModifyMessageParams v2NIMModifyMessageParams = new V2NIMModifyMessageParams();
            v2NIMModifyMessageParams.setSubType(subType);
            v2NIMModifyMessageParams.setText(text);
            v2NIMModifyMessageParams.setAttachment(attachment);
            v2NIMModifyMessageParams.setServerExtension(serverExtension);
            v2NIMModifyMessageParams.setAntispamConfig(antispamConfig);
            v2NIMModifyMessageParams.setRouteConfig(routeConfig);
            v2NIMModifyMessageParams.setPushConfig(pushConfig);
            v2NIMModifyMessageParams.setClientAntispamEnabled(clientAntispamEnabled);
            v2NIMModifyMessageParams.setClientAntispamReplace(clientAntispamReplace);
            return v2NIMModifyMessageParams;
        }
    }
}
