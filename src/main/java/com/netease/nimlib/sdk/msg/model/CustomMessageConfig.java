package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 消息的投递与存储开关（V1），默认全部开启
 */
public class CustomMessageConfig implements Serializable {

    /** 存入服务端历史记录 */
    public boolean enableHistory = true;

    /** 漫游 */
    public boolean enableRoaming = true;

    /** 多端同步 */
    public boolean enableSelfSync = true;

    /** 离线存储 */
    public boolean enablePersist = true;

    /** 计入未读数 */
    public boolean enableUnreadCount = true;

    /** 推送 */
    public boolean enablePush = true;

    /** 推送带发送者昵称 */
    public boolean enablePushNick = true;

    /** 抄送 */
    public boolean enableRoute = true;
}
