/*
 * Collects the inputs of one proxied AI model call. Account id, request id and content are fixed
 * at construction. Context messages, prompt variables, per-call model settings, anti-spam settings
 * and the stream flag are optional and set through setters. isValid checks them in order, logs the
 * first failure under TAG and then returns false.
 */
package com.netease.nimlib.sdk.ai.params;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.ai.config.NIMProxyAICallAntispamConfig;
import com.netease.nimlib.util.NimUtils;

import java.util.List;

/**
 * AI 代理调用的参数
 */
public class NIMProxyAIModelCallParams {

    private static final String TAG = "NIMProxyAIModelCallParams";

    private final String accountId;
    private final String requestId;
    private final NIMAIModelCallContent content;
    /**
     * Optional; null means no context messages and passes validation.
     */
    private List<NIMAIModelCallMessage> messages;
    /**
     * Optional; null skips the format check, but an empty string still goes through it.
     */
    private String promptVariables;
    private NIMAIModelConfigParams modelConfigParams;
    private NIMProxyAICallAntispamConfig antispamConfig;
    /**
     * Defaults to false, which is a non-streaming call.
     */
    private boolean aiStream;

    public NIMProxyAIModelCallParams(String accountId, String requestId, NIMAIModelCallContent content) {
        this.accountId = accountId;
        this.requestId = requestId;
        this.content = content;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public NIMAIModelCallContent getContent() {
        return content;
    }

    public List<NIMAIModelCallMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<NIMAIModelCallMessage> messages) {
        this.messages = messages;
    }

    public String getPromptVariables() {
        return promptVariables;
    }

    public void setPromptVariables(String promptVariables) {
        this.promptVariables = promptVariables;
    }

    public NIMAIModelConfigParams getModelConfigParams() {
        return modelConfigParams;
    }

    public void setModelConfigParams(NIMAIModelConfigParams modelConfigParams) {
        this.modelConfigParams = modelConfigParams;
    }

    public NIMProxyAICallAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    public void setAntispamConfig(NIMProxyAICallAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public boolean isAIStream() {
        return aiStream;
    }

    public void setAIStream(boolean aiStream) {
        this.aiStream = aiStream;
    }

    /**
     * 帐号、请求 id 与内容文本必填；上下文消息每条都要有角色和文本；提示词变量须是合法 JSON
     */
    public boolean isValid() {
        // Checks run in this order and stop at the first failure; for example, a call with an
        // empty account id and null content logs only the id error.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(requestId)) {
            Logger.error(TAG, "accountId or requestId is empty");
            return false;
        }
        if (content == null || TextUtils.isEmpty(content.getMsg())) {
            Logger.error(TAG, "content is invalid");
            return false;
        }
        // A null list is allowed, and an empty list loops zero times and also passes; one bad
        // entry fails the whole call.
        if (messages != null) {
            for (NIMAIModelCallMessage message : messages) {
                if (message == null || message.getRole() == null || TextUtils.isEmpty(message.getMsg())) {
                    Logger.error(TAG, "message is invalid");
                    return false;
                }
            }
        }
        if (promptVariables != null && !NimUtils.isValidFormat(promptVariables)) {
            Logger.error(TAG, "promptVariables is invalid");
            return false;
        }
        // Model settings, anti-spam config and the stream flag are not checked.
        return true;
    }
}
