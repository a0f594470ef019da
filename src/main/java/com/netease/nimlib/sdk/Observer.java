package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * 事件观察者，注册到 XxxServiceObserver 的 observeXxx 方法后接收对应事件。
 *
 * @param <T> 事件类型
 */
public interface Observer<T> extends Serializable {
    /**
     * 事件到达
     *
     * @param t 事件
     */
    void onEvent(T t);
}
