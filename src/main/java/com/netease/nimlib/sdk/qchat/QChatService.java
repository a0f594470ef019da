/*
 * Declares the QChat session calls: login, logout and kicking the account's other clients.
 */
package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.param.QChatKickOtherClientsParam;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.result.QChatKickOtherClientsResult;
import com.netease.nimlib.sdk.qchat.result.QChatLoginResult;

/**
 * 圈组登录、登出等基础服务接口
 */
public interface QChatService {

    /**
     * Only login returns an AbortableFuture; logout takes no parameter and completes with Void.
     */
    AbortableFuture<QChatLoginResult> login(QChatLoginParam param);

    InvocationFuture<Void> logout();

    InvocationFuture<QChatKickOtherClientsResult> kickOtherClients(QChatKickOtherClientsParam param);
}
