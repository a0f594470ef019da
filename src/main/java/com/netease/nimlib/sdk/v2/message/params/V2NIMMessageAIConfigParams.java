/*
 * Carries the AI request settings attached to a message: a required account ID plus optional call
 * content, history messages, a JSON prompt-variables string, model config and a streaming flag.
 * The account is fixed at construction, while the other values change through setters, which the
 * nested Builder uses to assemble an instance. isValid and getInvalidMsg run the same checks in
 * the same order. The first logs the failed check and returns a boolean; the second returns the
 * text for the first failure, or null when every check passes.
 */
package com.netease.nimlib.sdk.v2.message.params;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallMessage;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelConfigParams;

import java.io.Serializable;
import java.util.List;

/**
 * AI 配置参数
 */
public class V2NIMMessageAIConfigParams implements Serializable {
    /**
     * Log tag that isValid uses for each failed check.
     */
    private static final String TAG = "V2NIMMessageAIConfigParams";

    /**
     * 自定义的AI人机接入账号
     */
    private final String accountId;

    /**
     * 请求对象(字符串、图片地址、语音地址)
     */
    private V2NIMAIModelCallContent content;

    /**
     * 消息列表(开发者可以携带历史消息，和当前消息一起请求)
     */
    private List<V2NIMAIModelCallMessage> messages;

    /**
     * Prompt参数，需为JSON
     */
    private String promptVariables;

    /**
     * 模型配置参数
     */
    private V2NIMAIModelConfigParams modelConfigParams;

    /**
     * 发送消息时是否是流式AI消息
     */
    private boolean aiStream = false;

    /**
     * Private; it leaves accountId null, which isValid always rejects.
     */
    private V2NIMMessageAIConfigParams() {
        this(null);
    }

    /**
     * Only the account is set here. The other fields start null, and aiStream starts false, until
     * their setters run.
     */
    public V2NIMMessageAIConfigParams(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public V2NIMAIModelCallContent getContent() {
        return content;
    }

    public void setContent(V2NIMAIModelCallContent content) {
        this.content = content;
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

    public boolean isAIStream() {
        return aiStream;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    /**
     * Checks run in order and stop at the first failure. accountId must be non-empty; content and
     * each history message are checked only when present; promptVariables must parse as JSON only
     * when non-null. For example, params with accountId set and nothing else set return true.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(accountId)) {
            Logger.log(TAG, "accountId is empty");
            return false;
        }
        // A null content is allowed; only content that is present must pass its own isValid.
        if (content != null && !content.isValid()) {
            Logger.log(TAG, "content is invalid");
            return false;
        }
        // A null or empty list skips the loop, so history messages are optional; one failing entry
        // fails the whole params.
        if (messages != null && !messages.isEmpty()) {
            for (V2NIMAIModelCallMessage message : messages) {
                if (!message.isValid()) {
                    Logger.log(TAG, "message is invalid");
                    return false;
                }
            }
        }
        // A null value skips the JSON check; any non-null value is passed to NimUtils.isJson.
        if (promptVariables != null && !NimUtils.isJson(promptVariables)) {
            Logger.log(TAG, "promptVariables is invalid");
            return false;
        }
        return true;
    }

    /**
     * Mirrors isValid but returns the reason instead of logging it, so the two methods must be
     * edited together to keep their answers in step.
     */
    public String getInvalidMsg() {
        if (TextUtils.isEmpty(accountId)) {
            return "accountId is empty";
        }
        if (content != null && !content.isValid()) {
            return "content is invalid";
        }
        if (messages != null && !messages.isEmpty()) {
            for (V2NIMAIModelCallMessage message : messages) {
                // Unlike isValid, each message is judged here by its own getInvalidMsg, where a
                // non-null result means invalid.
                String msg = message.getInvalidMsg();
                if (msg != null) {
                    // The "message." prefix tells the caller that the failure came from a history
                    // entry rather than from the outer params.
                    return "message." + msg;
                }
            }
        }
        if (promptVariables != null && !NimUtils.isJson(promptVariables)) {
            return "promptVariables is not json";
        }
        // Null means every check passed.
        return null;
    }

    /**
     * Collects the same six values as the outer class without checking any of them, so call
     * isValid or getInvalidMsg on the built result.
     */
    public static class Builder {

        /**
         * 自定义的AI人机接入账号
         */
        private String accountId;

        /**
         * 请求对象(字符串、图片地址、语音地址)
         */
        private V2NIMAIModelCallContent content;

        /**
         * 消息列表(开发者可以携带历史消息，和当前消息一起请求)
         */
        private List<V2NIMAIModelCallMessage> messages;

        /**
         * Prompt参数，需为JSON
         */
        private String promptVariables;

        /**
         * 模型配置参数
         */
        private V2NIMAIModelConfigParams modelConfigParams;

        /**
         * AI 流式消息
         */
        private boolean aiStream = false;

        /**
         * 自定义的AI人机接入账号
         */
        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * 请求对象(字符串、图片地址、语音地址)
         */
        public Builder content(V2NIMAIModelCallContent content) {
            this.content = content;
            return this;
        }

        /**
         * 消息列表(开发者可以携带历史消息，和当前消息一起请求)
         */
        public Builder messages(List<V2NIMAIModelCallMessage> messages) {
            this.messages = messages;
            return this;
        }

        /**
         * Prompt参数，需为JSON
         */
        public Builder promptVariables(String promptVariables) {
            this.promptVariables = promptVariables;
            return this;
        }

        /**
         * 模型配置参数
         */
        public Builder modelConfigParams(V2NIMAIModelConfigParams modelConfigParams) {
            this.modelConfigParams = modelConfigParams;
            return this;
        }

        public Builder aiStream(boolean aiStream) {
            this.aiStream = aiStream;
            return this;
        }

        /**
         * Passes accountId to the public constructor and the rest through setters. A builder with
         * no calls yields a null accountId, which fails validation.
         */
        public V2NIMMessageAIConfigParams build() {
            V2NIMMessageAIConfigParams params = new V2NIMMessageAIConfigParams(accountId);
            params.setContent(content);
            params.setMessages(messages);
            params.setPromptVariables(promptVariables);
            params.setModelConfigParams(modelConfigParams);
            params.setAIStream(aiStream);
            return params;
        }
    }
}
