/*
 * Per-call overrides for prompt, token limit, top-p and temperature, as a mutable serializable
 * bean.
 */
package com.netease.nimlib.sdk.ai.params;

import java.io.Serializable;

/**
 * 单次调用覆盖的模型参数
 */
public class NIMAIModelConfigParams implements Serializable {

    private String prompt;
    /**
     * Unset numeric fields stay 0 and an unset prompt stays null, so this class cannot tell an
     * unset field from one set to 0.
     */
    private int maxTokens;
    private double topP;
    private double temperature;

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public int getMaxTokens() {
        return maxTokens;
    }

    public void setMaxTokens(int maxTokens) {
        this.maxTokens = maxTokens;
    }

    public double getTopP() {
        return topP;
    }

    public void setTopP(double topP) {
        this.topP = topP;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }
}
