package com.netease.nimlib.sdk.v2.auth.model;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;

/**
 * 登录端信息
 */
public interface V2NIMLoginClient {
    /**
     * 客户端类型
     */
    V2NIMLoginClientType getType();

    /**
     * 操作系统信息
     */
    String getOs();

    /**
     * 登录时间（毫秒）
     */
    long getTimestamp();

    /**
     * 自定义标签
     */
    String getCustomTag();

    /**
     * 自定义客户端类型
     */
    int getCustomClientType();

    /**
     * 设备号
     */
    String getClientId();

    /**
     * 客户端 IP 地址
     */
    String getClientIP();
}
