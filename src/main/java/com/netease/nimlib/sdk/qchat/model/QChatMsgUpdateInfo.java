/*
 * Read-only record of who changed a message or notification, and with what postscript, extension,
 * push text, push payload, env and route flag.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 消息或系统通知被修改（含撤回、删除）时的操作信息
 */
public interface QChatMsgUpdateInfo extends Serializable {

    String getOperatorAccount();

    int getOperatorClientType();

    String getPostscript();

    String getExtension();

    String getPushContent();

    Map<String, Object> getPushPayload();

    String getEnv();

    boolean isRouteEnable();
}
