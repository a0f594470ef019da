/*
 * Immutable result of a local anti-spam check: an operator code and the text that goes with it,
 * fixed at construction and printed by toString.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 客户端反垃圾的检查结果
 */
public class LocalAntiSpamResult implements Serializable {

    /**
     * 处理方式：0 未命中，1 替换为 content，2 本地拦截，3 发给服务端拦截
     */
    private final int operator;

    /**
     * 处理后的文本（替换时为替换后的文本）
     */
    private final String content;

    public LocalAntiSpamResult(int operator, String content) {
        this.operator = operator;
        this.content = content;
    }

    public int getOperator() {
        return operator;
    }

    public String getContent() {
        return content;
    }

    /**
     * Content is wrapped in single quotes, so a null content prints as 'null'.
     */
    @Override
    public String toString() {
        return "LocalAntiSpamResult{operator=" + operator + ", content='" + content + "'}";
    }
}
