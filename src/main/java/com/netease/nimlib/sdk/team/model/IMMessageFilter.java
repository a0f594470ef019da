/*
 * Single-method interface, so a lambda can implement it.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 收消息过滤器：返回 true 的消息不存入本地
 */
public interface IMMessageFilter {

    boolean shouldIgnore(IMMessage message);
}
