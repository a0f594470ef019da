package com.netease.nimlib.sdk.msg.model;

/**
 * 云端查询消息的方向
 */
public enum QueryDirectionEnum {
    /** 查更早的消息 */
    QUERY_OLD,
    /** 查更新的消息 */
    QUERY_NEW
}
