/*
 * Holds the text and integer type of an AI model call and checks that both are set. toString
 * prints the text unmasked only when Logger is in debug mode; otherwise the text goes through
 * PrivacyUtil.mask. isValid checks msg before type, logs the first failure under TAG and returns
 * false.
 */
package com.netease.nimlib.sdk.v2.ai.params;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;

import java.io.Serializable;

/**
 * AI 模型调用内容
 */
public class V2NIMAIModelCallContent implements Serializable {
    private static final String TAG = "V2NIMAIModelCallContent";

    /**
     * 消息内容
     */
    private String msg;

    /**
     * 消息类型
     */
    private Integer type;

    /**
     * Leaves both fields null, so isValid returns false until both setters are called.
     */
    public V2NIMAIModelCallContent() {
        this(null, null);
    }

    public V2NIMAIModelCallContent(String msg, Integer type) {
        this.msg = msg;
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Debug mode prints the raw msg; otherwise only msg is masked and type is printed as is.
        if (Logger.isDebugMode()) {
            return "V2NIMAIModelCallContent{" +
                    "msg='" + msg + '\'' +
                    ", type=" + type +
                    '}';
        } else {
            return "V2NIMAIModelCallContent{" +
                    "msg='" + PrivacyUtil.mask(msg) + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike; e.g. msg "" with type null logs only "msg is
     * empty", because the type check is never reached.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(msg)) {
            Logger.error(TAG, "msg is empty");
            return false;
        }
        if (type == null) {
            Logger.error(TAG, "type is null");
            return false;
        }
        return true;
    }
}
