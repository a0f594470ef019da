/*
 * Mutable request or reply content: text plus an int type. The no-arg constructor leaves msg null
 * and type 0.
 */
package com.netease.nimlib.sdk.ai.params;

import java.io.Serializable;

/**
 * 请求或回复的内容；type 0 为文本
 */
public class NIMAIModelCallContent implements Serializable {

    private String msg;
    private int type;

    public NIMAIModelCallContent() {
    }

    public NIMAIModelCallContent(String msg, int type) {
        this.msg = msg;
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only the type is printed; the message text stays out of this string.
        return "NIMAIModelCallContent{type=" + type + "}";
    }
}
