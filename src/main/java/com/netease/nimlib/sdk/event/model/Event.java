/*
 * Read-only contract for a published event: its type and value, the client-generated id, which
 * account published it from which client type and when, and the publisher and server config
 * strings.
 */
package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;

/**
 * 订阅事件（旧版）：事件类型与值、发布者、发布时间、客户端与服务端的扩展配置
 */
public interface Event extends Serializable {

    int getEventType();

    int getEventValue();

    /**
     * 发布时由客户端生成的事件 id
     */
    String getEventId();

    String getPublisherAccount();

    int getPublisherClientType();

    long getPublishTime();

    /**
     * 发布者给出的扩展配置
     */
    String getConfig();

    /**
     * 服务端给出的扩展配置
     */
    String getServerConfig();
}
