/*
 * Serializable AI user holding an account id, a model type and a model configuration, all mutable.
 */
package com.netease.nimlib.sdk.ai.model;

import com.netease.nimlib.sdk.ai.config.NIMAIModelConfig;
import com.netease.nimlib.sdk.ai.enums.NIMAIModelType;

import java.io.Serializable;

/**
 * AI 数字人
 */
public class NIMAIUser implements Serializable {

    private String accountId;
    /**
     * Starts as UNKNOW, so getModelType() returns null only if a caller passes null to the setter.
     */
    private NIMAIModelType modelType = NIMAIModelType.NIM_AI_MODEL_TYPE_UNKNOW;
    private NIMAIModelConfig modelConfig;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public NIMAIModelType getModelType() {
        return modelType;
    }

    /**
     * Accepts null, which replaces the UNKNOW default.
     */
    public void setAIModelType(NIMAIModelType modelType) {
        this.modelType = modelType;
    }

    public NIMAIModelConfig getModelConfig() {
        return modelConfig;
    }

    public void setModelConfig(NIMAIModelConfig modelConfig) {
        this.modelConfig = modelConfig;
    }
}
