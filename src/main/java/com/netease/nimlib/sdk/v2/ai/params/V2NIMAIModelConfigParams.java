/*
 * Per-request model settings with the same prompt, token and sampling fields as
 * V2NIMAIModelConfig, minus the model name and prompt keys. Each field starts at Java defaults
 * (null, 0, 0.0) until its setter runs.
 */
package com.netease.nimlib.sdk.v2.ai.params;

import java.io.Serializable;

/**
 * AI 大模型请求参数，覆盖数字人的默认配置
 */
public class V2NIMAIModelConfigParams implements Serializable {

    /**
     * 提示词
     */
    private String prompt;

    /**
     * 最大 token 数
     */
    private int maxTokens;

    /**
     * 核采样参数
     */
    private double topP;

    /**
     * 采样温度
     */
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

    @Override
    public String toString() {
        // Prints the prompt in full along with the three numeric settings.
        return "V2NIMAIModelConfigParams{prompt='" + prompt + "', maxTokens=" + maxTokens
                + ", topP=" + topP + ", temperature=" + temperature + '}';
    }
}
