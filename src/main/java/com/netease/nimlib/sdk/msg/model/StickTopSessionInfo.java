package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 置顶会话信息（V1），由服务端同步下发
 */
public interface StickTopSessionInfo extends Serializable {
}
