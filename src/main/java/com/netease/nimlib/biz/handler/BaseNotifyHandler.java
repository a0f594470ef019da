package com.netease.nimlib.biz.handler;

/**
 * 通知类回包（服务器主动下发，没有对应请求）的处理器基类
 */
public abstract class BaseNotifyHandler extends BaseHandler {
}
