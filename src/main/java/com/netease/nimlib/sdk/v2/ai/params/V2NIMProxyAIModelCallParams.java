/*
 * Gathers the inputs of a proxied AI model call. Account ID, request ID and call content are final
 * and fixed at construction. Messages, prompt variables, model config, antispam config and the
 * stream flag stay settable. Objects come either from the public constructor plus setters or from
 * Builder; build passes the three required values to the constructor and then assigns the optional
 * fields directly. isValid checks the required fields first, then each message through its own
 * isValid, then the format of promptVariables, and stops at the first failure.
 */
package com.netease.nimlib.sdk.v2.ai.params;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.v2.ai.config.V2NIMProxyAICallAntispamConfig;

import java.util.List;

/**
 * 代理调用配置
 */
public class V2NIMProxyAIModelCallParams {
    private static final String TAG = "V2NIMProxyAIModelCallParams";

    /**
     * AI 账号 ID
     */
    private final String accountId;

    /**
     * 请求 ID
     */
    private final String requestId;

    /**
     * 调用内容
     */
    private final V2NIMAIModelCallContent content;

    /**
     * 调用消息列表
     */
    private List<V2NIMAIModelCallMessage> messages;

    /**
     * 提示词变量
     */
    private String promptVariables;

    /**
     * 模型配置参数
     */
    private V2NIMAIModelConfigParams modelConfigParams;

    /**
     * 反垃圾配置
     */
    private V2NIMProxyAICallAntispamConfig antispamConfig;

    /**
     * 是否开启 AI 流式输出
     */
    private boolean aiStream;

    /**
     * 私有构造方法
     */
    private V2NIMProxyAIModelCallParams() {
        // Reachable only from inside this class; it passes three nulls, giving an object that
        // fails isValid at the accountId check.
        this(null, null,null);
    }

    /**
     * 构造方法
     * @param accountId  AI帐号
     * @param requestId 请求id
     * @param content 请求内容
     */
    public V2NIMProxyAIModelCallParams(String accountId, String requestId, V2NIMAIModelCallContent content) {
        this.accountId = accountId;
        this.requestId = requestId;
        this.content = content;
        // Streaming is off unless setAIStream or the builder turns it on; Builder uses the same
        // false default.
        this.aiStream = false;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public V2NIMAIModelCallContent getContent() {
        return content;
    }

    public List<V2NIMAIModelCallMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<V2NIMAIModelCallMessage> messages) {
        this.messages = messages;
    }

    public String getPromptVariables() {
        return promptVariables;
    }

    public void setPromptVariables(String promptVariables) {
        this.promptVariables = promptVariables;
    }

    public V2NIMAIModelConfigParams getModelConfigParams() {
        return modelConfigParams;
    }

    public void setModelConfigParams(V2NIMAIModelConfigParams modelConfigParams) {
        this.modelConfigParams = modelConfigParams;
    }

    public V2NIMProxyAICallAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    public void setAntispamConfig(V2NIMProxyAICallAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public boolean isAIStream() {
        return aiStream;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    /**
     * 是否可用
     * @return 可用返回true，否则false
     */
    public boolean isValid() {
        // null and "" are both rejected here and for requestId below, before content is looked at.
        if (TextUtils.isEmpty(accountId)) {
            Logger.error(TAG, "accountId is empty");
            return false;
        }
        if (TextUtils.isEmpty(requestId)) {
            Logger.error(TAG, "requestId is empty");
            return false;
        }
        // content.isValid logs its own reason first, so an invalid content produces two error
        // lines, the content's and this one.
        if (content == null || !content.isValid()) {
            Logger.error(TAG, "content is invalid");
            return false;
        }
        // A null or empty list counts as valid; otherwise every element must pass. E.g. [valid,
        // role null] fails on the second element after it logs "role is null".
        if (messages != null && !messages.isEmpty()) {
            for (V2NIMAIModelCallMessage message : messages) {
                if (!message.isValid()) {
                    Logger.error(TAG, "message is invalid");
                    return false;
                }
            }
        }
        // A null value skips the check, but any non-null value, "" included, must pass
        // NimUtils.isValidFormat.
        if (promptVariables != null && !NimUtils.isValidFormat(promptVariables)) {
            Logger.error(TAG, "promptVariables is invalid");
            return false;
        }
        return true;
    }

    /**
     * V2NIMProxyAIModelCallParams 构建器
     */
    public static class Builder {
        private String accountId;
        private String requestId;
        private V2NIMAIModelCallContent content;
        private List<V2NIMAIModelCallMessage> messages;
        private String promptVariables;
        private V2NIMAIModelConfigParams modelConfigParams;
        private V2NIMProxyAICallAntispamConfig antispamConfig;
        /**
         * Same default as the outer constructor, so a builder without aiStream(...) yields a
         * non-streaming call.
         */
        private boolean aiStream = false;


        /**
         * 设置AI 帐号Id
         * @param accountId
         * @return
         */
        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }
        /**
         * 设置 请求Id
         * @param requestId
         * @return
         */
        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }
        /**
         * 设置  调用内容
         * @param content
         * @return
         */
        public Builder content(V2NIMAIModelCallContent content) {
            this.content = content;
            return this;
        }
        /**
         * 设置  调用消息列表
         * @param messages
         * @return
         */
        public Builder messages(List<V2NIMAIModelCallMessage> messages) {
            this.messages = messages;
            return this;
        }
        /**
         * 设置 提示词变量
         * @param promptVariables
         * @return
         */
        public Builder promptVariables(String promptVariables) {
            this.promptVariables = promptVariables;
            return this;
        }


        /**
         * 设置  模型配置参数
         * @param modelConfigParams
         * @return
         */
        public Builder modelConfigParams(V2NIMAIModelConfigParams modelConfigParams) {
            this.modelConfigParams = modelConfigParams;
            return this;
        }
        /**
         * 设置 反垃圾配置
         * @param antispamConfig
         * @return
         */
        public Builder antispamConfig(V2NIMProxyAICallAntispamConfig antispamConfig) {
            this.antispamConfig = antispamConfig;
            return this;
        }
        /**
         * 设置 是否开启 AI 流式输出
         * @param aiStream
         * @return
         */
        public Builder aiStream(boolean aiStream) {
            this.aiStream = aiStream;
            return this;
        }
        /**
         * 构建
         * @return
         */
        public V2NIMProxyAIModelCallParams build() {
            // build does not validate; call isValid on the result. The required values go through
            // the constructor because those fields are final.
            V2NIMProxyAIModelCallParams params = new V2NIMProxyAIModelCallParams(accountId, requestId, content);
            // The list reference is stored as given, so later changes to the caller's list show up
            // in the built params, and repeated build calls share it.
            params.messages = messages;
            params.promptVariables = promptVariables;
            params.modelConfigParams = modelConfigParams;
            params.antispamConfig = antispamConfig;
            params.aiStream = aiStream;
            return params;
        }
    }
}
