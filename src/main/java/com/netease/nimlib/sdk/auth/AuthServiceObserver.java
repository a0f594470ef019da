package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/**
 * IM 登录状态的观察接口（经 NIMClient.getService 取得，注册的观察者在状态变化时收到事件）
 */
public interface AuthServiceObserver {

    /**
     * 注册（register 为 true）或注销在线状态观察者；注册时立即收到当前状态
     */
    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
