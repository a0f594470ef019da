/*
 * Holds the optional inputs for revoking a message: a postscript, a server extension, push
 * content, a push payload and a push environment, all plain strings. Instances come only from the
 * nested builder. Each chained with-method sets one value, and build hands all five to the private
 * constructor. The fields are final, so the object is fixed after build.
 */
package com.netease.nimlib.sdk.v2.message.params;

/**
 * 撤回消息
 */
public class V2NIMMessageRevokeParams {

    /**
     * 附言，发送给对方的自定义信息。如果App无特殊作用，可以不需要填写。
     */
    private final String postscript;

    /**
     * 服务器扩展字段。如果App无特殊作用，可以不需要填写。
     */
    private final String serverExtension;

    /**
     * 推送文案
     */
    private final String pushContent;

    /**
     * 推送对应的payload字段，第三方可以自定义推送payload
     */
    private final String pushPayload;

    /**
     * 推送环境
     */
    private final String env;

    /**
     * Private and not used by the builder; it sets every field to null.
     */
    private V2NIMMessageRevokeParams() {
        this(null, null, null, null, null);
    }

    /**
     * Takes five Strings by position, so the order here must match build; a swap would compile
     * without error and silently put values in the wrong fields.
     */
    private V2NIMMessageRevokeParams(String postscript, String serverExtension, String pushContent, String pushPayload, String env) {
        this.postscript = postscript;
        this.serverExtension = serverExtension;
        this.pushContent = pushContent;
        this.pushPayload = pushPayload;
        this.env = env;
    }

    public String getPostscript() {
        return postscript;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushPayload() {
        return pushPayload;
    }

    public String getEnv() {
        return env;
    }

    /**
     * Every value is optional, and any value never set stays null in the built params.
     */
    public static final class V2NIMMessageRevokeParamsBuilder {
        private String postscript;
        /**
         * Named extension here, but it is stored as serverExtension on the built object.
         * withExtension is the only way to set it.
         */
        private String extension;
        private String pushContent;
        private String pushPayload;
        private String env;

        private V2NIMMessageRevokeParamsBuilder() {
        }

        public static V2NIMMessageRevokeParamsBuilder builder() {
            return new V2NIMMessageRevokeParamsBuilder();
        }

        /**
         * 附言，发送给对方的自定义信息。如果App无特殊作用，可以不需要填写
         *
         * @param postscript 附言
         * @return V2NIMMessageRevokeParamsBuilder
         */
        public V2NIMMessageRevokeParamsBuilder withPostscript(String postscript) {
            // A later call overwrites the earlier value, so the last value before build wins; the
            // other with-methods behave the same way.
            this.postscript = postscript;
            return this;
        }

        /**
         * 服务器扩展字段的字符串。如果App无特殊作用，可以不需要填写
         *
         * @param extension 服务器扩展字段
         * @return V2NIMMessageRevokeParamsBuilder
         */
        public V2NIMMessageRevokeParamsBuilder withExtension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * 推送文案
         *
         * @param pushContent 推送文案
         * @return V2NIMMessageRevokeParamsBuilder
         */
        public V2NIMMessageRevokeParamsBuilder withPushContent(String pushContent) {
            this.pushContent = pushContent;
            return this;
        }

        /**
         * 推送对应的payload字段，第三方可以自定义推送payload
         *
         * @param pushPayload 推送payload
         * @return V2NIMMessageRevokeParamsBuilder
         */
        public V2NIMMessageRevokeParamsBuilder withPushPayload(String pushPayload) {
            this.pushPayload = pushPayload;
            return this;
        }

        /**
         * 推送环境
         *
         * @param env 推送环境
         * @return V2NIMMessageRevokeParamsBuilder
         */
        public V2NIMMessageRevokeParamsBuilder withEnv(String env) {
            this.env = env;
            return this;
        }

        public V2NIMMessageRevokeParams build() {
            // The builder's extension goes into the second slot, which the constructor assigns to
            // serverExtension.
            return new V2NIMMessageRevokeParams(postscript, extension, pushContent, pushPayload, env);
        }
    }
}
