package com.netease.nimlib.sdk.v2.auth.model;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMKickedOfflineReason;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;

/**
 * 被踢下线的详情
 */
public interface V2NIMKickedOfflineDetail {
    /**
     * 被踢原因
     */
    V2NIMKickedOfflineReason getReason();

    /**
     * 被踢原因描述
     */
    String getReasonDesc();

    /**
     * 发起踢下线的客户端类型
     */
    V2NIMLoginClientType getClientType();

    /**
     * 发起踢下线的自定义客户端类型
     */
    Integer getCustomClientType();
}
