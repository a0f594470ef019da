/*
 * Describes one message in an AI model call: a role, the text and an integer type. toString
 * matches the call content's, masking the text outside debug mode. Two methods share one check
 * order: msg, then type, then role. isValid logs the first failing check and returns false.
 * getInvalidMsg returns that same reason as text without logging, or null when all three checks
 * pass, so a caller can report why a message was rejected.
 */
package com.netease.nimlib.sdk.v2.ai.params;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.PrivacyUtil;
import com.netease.nimlib.sdk.v2.ai.enums.V2NIMAIModelRoleType;

import java.io.Serializable;

/**
 * AI 模型调用消息
 */
public class V2NIMAIModelCallMessage implements Serializable {
    private static final String TAG = "V2NIMAIModelCallMessage";
    /**
     * 角色，见{@link V2NIMAIModelRoleType}
     */
    private V2NIMAIModelRoleType role;

    /**
     * 消息内容
     */
    private String msg;

    /**
     * 消息类型
     */
    private Integer type;

    /**
     * All three fields start null, so the object fails validation on msg until it is filled.
     */
    public V2NIMAIModelCallMessage() {
        this(null, null, null);
    }

    public V2NIMAIModelCallMessage(V2NIMAIModelRoleType role, String msg, Integer type) {
        this.role = role;
        this.msg = msg;
        this.type = type;
    }

    public V2NIMAIModelRoleType getRole() {
        return role;
    }

    public void setRole(V2NIMAIModelRoleType role) {
        this.role = role;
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
        // role and type are printed unchanged in both branches; only msg is masked outside debug
        // mode.
        if (Logger.isDebugMode()) {
            return "V2NIMAIModelCallMessage{" +
                    "role=" + role +
                    ", msg='" + msg + '\'' +
                    ", type=" + type +
                    '}';
        } else {
            return "V2NIMAIModelCallMessage{" +
                    "role=" + role +
                    ", msg='" + PrivacyUtil.mask(msg) + '\'' +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Each check returns at once; e.g. msg "hi", type null and role null logs only "type is null".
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
        if (role == null) {
            Logger.error(TAG, "role is null");
            return false;
        }
        return true;
    }

    /**
     * Uses the same order and texts as isValid, so for the same object it returns the reason
     * isValid would log; a null result means every check passed.
     */
    public String getInvalidMsg() {
        if (TextUtils.isEmpty(msg)) {
            return "msg is empty";
        }
        if (type == null) {
            return "type is null";
        }
        if (role == null) {
            return "role is null";
        }
        return null;
    }
}
