package com.netease.nimlib.plugin.interact;

/**
 * 与信令模块的交互
 */
public interface ISignallingInteract {

    /**
     * 订阅某观察事件时的初始事件，没有时为 null
     */
    Object getInitialEvent(String event);
}
