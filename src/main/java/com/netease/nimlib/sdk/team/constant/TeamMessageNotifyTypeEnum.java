/*
 * Enum with no stored value, so only its name or ordinal identifies a constant.
 */
package com.netease.nimlib.sdk.team.constant;

/**
 * 群消息提醒类型：全部提醒、只提醒管理员消息、不提醒
 */
public enum TeamMessageNotifyTypeEnum {
    All,

    Manager,

    Mute
}
