/*
 * Single-method callback that receives a result of type T.
 */
package com.netease.nimlib.callback;

/**
 * LBS 查询结果回调
 */
public interface LbsCallback<T> {

    void onCallback(T result);
}
