/*
 * Implements QChat login, logout and kicking other clients. Each method first asks the inherited
 * shouldSkipRemote whether to skip and returns null if so; login and logout go to the QChatCore
 * singleton with a fresh responder, while kicking goes through sendRequest.
 */
package com.netease.nimlib.qchat.channel;

import com.netease.nimlib.invocation.AbortableFutureWrapper;
import com.netease.nimlib.qchat.QChatCore;
import com.netease.nimlib.qchat.dispatch.request.QChatKickOtherClientsRequest;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.QChatService;
import com.netease.nimlib.sdk.qchat.param.QChatKickOtherClientsParam;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.result.QChatKickOtherClientsResult;
import com.netease.nimlib.sdk.qchat.result.QChatLoginResult;

/**
 * 圈组服务对应的实现类。
 */
public class QChatServiceImpl extends QChatBaseService implements QChatService {

    @Override
    public AbortableFuture<QChatLoginResult> login(final QChatLoginParam param) {
        if (shouldSkipRemote("QChatServiceRemote", "login")) {
            return null;
        }
        // param is dereferenced unchecked; an invalid one is answered with code 414 and login is
        // not started.
        if (!param.isValid()) {
            createResponder().applyCode(414).dispatch();
            return null;
        }
        QChatCore.getInstance().login(createResponder(), param);
        // Aborting the returned future calls logout, which repeats the skip check, and abort
        // reports false.
        return new AbortableFutureWrapper<QChatLoginParam>(param) {
            @Override
            public boolean abort() {
                logout();
                return false;
            }
        };
    }

    @Override
    public InvocationFuture<Void> logout() {
        if (shouldSkipRemote("QChatServiceRemote", "logout")) {
            return null;
        }
        QChatCore.getInstance().logout(createResponder());
        return null;
    }

    @Override
    public InvocationFuture<QChatKickOtherClientsResult> kickOtherClients(QChatKickOtherClientsParam param) {
        if (shouldSkipRemote("QChatServiceRemote", "kickOtherClients")) {
            return null;
        }
        // Device ids pass unchecked.
        sendRequest(new QChatKickOtherClientsRequest(param.getDeviceIds()));
        return null;
    }
}
