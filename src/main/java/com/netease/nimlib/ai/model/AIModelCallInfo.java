/*
 * Extends the public AI user model with per-call data: identifiers, content, a result code,
 * antispam details and two status flags. These are plain mutable properties filled by the caller,
 * and nothing here checks or links them. toString prints only the account id, model type and code,
 * leaving out the content and antispam text.
 */
package com.netease.nimlib.ai.model;

import com.netease.nimlib.sdk.ai.model.NIMAIUser;

/**
 * 服务器下发的数字人信息（AI 用户列表的一项），见 AIProtocolTransfer.toModelCallInfo 的字段
 */
public class AIModelCallInfo extends NIMAIUser {

    private String requestId;
    private String content;
    private String promptVariables;
    /**
     * Result code; stays 0 until set.
     */
    private int code;
    private String antispamCode;
    private String antispamMessage;
    private String antispamExt;
    private String traceId;
    /**
     * Both flags stay false until their setters are called.
     */
    private boolean aiMsgRequest;
    private boolean finished;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPromptVariables() {
        return promptVariables;
    }

    public void setPromptVariables(String promptVariables) {
        this.promptVariables = promptVariables;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAntispamCode() {
        return antispamCode;
    }

    public void setAntispamCode(String antispamCode) {
        this.antispamCode = antispamCode;
    }

    public String getAntispamMessage() {
        return antispamMessage;
    }

    public void setAntispamMessage(String antispamMessage) {
        this.antispamMessage = antispamMessage;
    }

    public String getAntispamExt() {
        return antispamExt;
    }

    public void setAntispamExt(String antispamExt) {
        this.antispamExt = antispamExt;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public boolean isAIMsgRequest() {
        return aiMsgRequest;
    }

    public void setAIMsgRequest(boolean aiMsgRequest) {
        this.aiMsgRequest = aiMsgRequest;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public String toString() {
        // The account id and model type come from the inherited NIMAIUser getters.
        return "AIModelCallInfo{accountId='" + getAccountId() + "', modelType=" + getModelType() + ", code=" + code + "}";
    }
}
