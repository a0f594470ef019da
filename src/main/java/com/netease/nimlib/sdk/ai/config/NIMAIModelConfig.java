/*
 * Mutable, serializable model settings for an AI user: model name, prompt, prompt keys, token
 * limit, top-p and temperature, with plain getters and setters.
 */
package com.netease.nimlib.sdk.ai.config;

import java.io.Serializable;
import java.util.List;

/**
 * AI 数字人的模型配置
 */
public class NIMAIModelConfig implements Serializable {

    private String model;
    private String prompt;
    private List<String> promptKeys;
    /**
     * maxTokens, topP and temperature start at 0 when never set.
     */
    private int maxTokens;
    private double topP;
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
     * Stores the caller's list reference as given, so later changes to that list show through the
     * getter.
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
        // The prompt text is left out of this string while every other field is printed;
        // promptKeys prints through the list's own toString, or as null.
        return "NIMAIModelConfig{model='" + model + "', promptKeys=" + promptKeys + ", maxTokens=" + maxTokens
                + ", topP=" + topP + ", temperature=" + temperature + "}";
    }
}
