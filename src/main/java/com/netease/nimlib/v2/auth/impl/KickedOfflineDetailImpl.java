/*
 * Immutable record of why the session was kicked offline and from which kind of client, exposed
 * through V2NIMKickedOfflineDetail. The constructor fixes all four values and the getters return
 * them unchanged.
 */
package com.netease.nimlib.v2.auth.impl;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMKickedOfflineReason;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;

/**
 * 登录被踢时的额外信息。
 */

public class KickedOfflineDetailImpl implements V2NIMKickedOfflineDetail {

    /**
     * 被踢原因。
     */
    private final V2NIMKickedOfflineReason reason;

    /**
     * 被踢原因描述。
     */
    private final String reasonDesc;

    /**
     * 被踢的客户端类型。
     */
    private final V2NIMLoginClientType clientType;

    /**
     * 被踢的自定义端类型。
     */
    private final int customClientType;

    /**
     * No argument is checked, so a null reason, description or client type is stored and later
     * returned as null.
     */
    public KickedOfflineDetailImpl(V2NIMKickedOfflineReason reason, String reasonDesc, V2NIMLoginClientType clientType, int customClientType) {
        this.reason = reason;
        this.reasonDesc = reasonDesc;
        this.clientType = clientType;
        this.customClientType = customClientType;
    }

    /**
     * 获取被踢原因。
     *
     * @return 被踢原因。
     */
    @Override
    public V2NIMKickedOfflineReason getReason() {
        return reason;
    }

    /**
     * 获取被踢原因描述。
     *
     * @return 被踢原因描述。
     */
    @Override
    public String getReasonDesc() {
        return reasonDesc;
    }

    /**
     * 获取被踢的客户端类型。
     *
     * @return 被踢的客户端类型。
     */
    @Override
    public V2NIMLoginClientType getClientType() {
        return clientType;
    }

    /**
     * 获取被踢的自定义端类型。
     *
     * @return 被踢的自定义端类型。
     */
    @Override
    public Integer getCustomClientType() {
        // The primitive field is autoboxed to Integer here, so unlike the other three getters this
        // one never returns null.
        return customClientType;
    }

    @Override
    public String toString() {
        // The description is wrapped in single quotes so that empty or space-padded text stays
        // visible in logs.
        return "V2NIMKickedOfflineDetailImpl{" +
                "reason=" + reason +
                ", reasonDesc='" + reasonDesc + '\'' +
                ", clientType=" + clientType +
                ", customClientType=" + customClientType +
                '}';
    }
}
