/*
 * A mutable Serializable bean holding a digital human's model settings: model name, prompt, prompt
 * variable names and the sampling limits. Unset fields keep Java defaults of null, 0 and 0.0.
 */
package com.netease.nimlib.sdk.v2.ai.config;

import java.io.Serializable;
import java.util.List;

/**
 * 数字人的大模型配置（由服务端下发）
 */
public class V2NIMAIModelConfig implements Serializable {

    /** 模型名 */
    private String model;

    /** 提示词 */
    private String prompt;

    /** 提示词中的变量名 */
    private List<String> promptKeys;

    /** 最大 token 数 */
    private int maxTokens;

    /** 核采样参数 */
    private double topP;

    /** 采样温度 */
    private double temperature;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public List<String> getPromptKeys() {
        return promptKeys;
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to that list are
     * visible through getPromptKeys.
     */
    public void setPromptKeys(List<String> promptKeys) {
        this.promptKeys = promptKeys;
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
        // Prints the full prompt and the keys through the list's own toString. Fields that were
        // never set show as "null" or 0.
        return "V2NIMAIModelConfig{model='" + model + "', prompt='" + prompt + "', promptKeys=" + promptKeys
                + ", maxTokens=" + maxTokens + ", topP=" + topP + ", temperature=" + temperature + '}';
    }
}
