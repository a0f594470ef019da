package com.netease.nimlib.sdk.msg.model;

/**
 * 本地查询消息的方向
 */
public enum GetMessageDirectionEnum {
    /** 从锚点往更早的消息查 */
    FORWARD,
    /** 从锚点往更新的消息查 */
    BACKWARD
}
