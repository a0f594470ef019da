/*
 * Acts as the singleton QChat network service. Each outgoing request must first be accepted by
 * RequestRouter under the "Default_QChat_Id" key with responseListener, and only then is it handed
 * to RequestDispatcher. Raw responses come back through responseListener into
 * handleResponse(RawResponse). initialize starts the response manager; release stops it and clears
 * the cache, and a kick-out or a state change clears the cache too. login optionally restores
 * subscriptions, opens the account's cache database and sends the auth request.
 */
package com.netease.nimlib.qchat;

import com.netease.nimlib.push.packet.property.Property;
import android.content.Context;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.RequestRouter;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.qchat.event.QChatStatusChangeEventImpl;
import com.netease.nimlib.qchat.request.QChatLoginRequest;
import com.netease.nimlib.qchat.response.QChatBeKickedNotify;
import com.netease.nimlib.qchat.task.RequestCallback2;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.event.QChatStatusChangeEvent;

/**
 * 圈组网络通信
 */
public class QChatService2 extends AbstractQChatSubscriber {

    /**
     * Started in initialize and stopped in release, so those two calls frame the service's active
     * period.
     */
    private final QChatResponseManager lifecycleManager = new QChatResponseManager();

    /**
     * Kept as a field so the same listener is registered with RequestRouter by every send path.
     */
    private RequestRouter.ResponseCallback responseListener = new RequestRouter.ResponseCallback() {
        @Override
        public void onResponse(BaseResponse.RawResponse rr) {
            QChatService2.this.handleResponse(rr);
        }
    };

    @Override
    public void initialize(Context context) {
        lifecycleManager.start();
        Logger.info("qchat startup");
    }

    @Override
    public void release() {
        lifecycleManager.stop();
        clearSession();
        Logger.info("qchat shutdown");
    }

    /**
     * 登录
     *
     * @param reauth 认证
     */
    public void login(boolean reauth) {
        // On re-authentication, server and channel subscriptions and visitor entry are restored
        // before the new login request is sent.
        if (reauth) {
            innerSubscribeServers();
            innerSubscribeChannels();
            autoEnterServersAsVisitor();
        }
        // The cache database for the current account is opened before login is sent.
        QChatAuthManager.openCacheDatabase(AccountInfo.getAccountId());
        Property authData = new Property();
        // The auth property holds 0 under key 1 and the cached login token under key 2.
        authData.put(1, 0);
        authData.put(2, LoginDataCache.getToken());
        QChatLoginRequest loginRequest = new QChatLoginRequest(authData, true);
        // Sends through the active core's sendDirectly path, so a failed submit still yields a
        // synthetic 1000 response.
        QChatCore.getActiveCore().sendDirectly(loginRequest);
    }

    @Override
    public void handleNotify(QChatBeKickedNotify irb) {
        clearSession();
        Logger.warn(String.format("on qchat kick out: %s", irb));
    }

    @Override
    public void onStateChanged(int loginState) {
        // loginState is not read, so every call clears the cache and posts a LOGOUT status event.
        Logger.info("on logout qchat");
        clearSession();
        QChatStatusChangeEvent event = new QChatStatusChangeEventImpl(StatusCode.LOGOUT);
        QChatObserverNotifier.notifyStatusChange(event);
    }

    void clearSession() {
        QChatCache.getInstance().resetCache();
    }

    @Override
    public boolean sendRequest(ProtocolRequest request) {
        return sendRequest(new RequestCallback2(request));
    }

    @Override
    public boolean sendRequestWithId(long requestId, ProtocolRequest request) {
        // The request id is passed as a string key alongside the request.
        return sendRequest(new RequestCallback2(String.valueOf(requestId), request));
    }

    @Override
    public boolean sendDirectly(ProtocolRequest request) {
        // When submission fails, a raw response with code 1000 is built around the request's
        // header and dispatched, so anything waiting on that request is completed, and false is
        // returned.
        if (!this.sendProtocolRequest(request)) {
            BaseResponse.RawResponse rr = BaseResponse.RawResponse.wrap(request.getHeader(), 1000);
            this.handleResponse(rr);
            return false;
        }
        return true;
    }

    @Override
    boolean sendProtocolRequest(ProtocolRequest request) {
        // The dispatcher is called only after the router accepts the request; a refused request
        // returns false and is never dispatched.
        if (RequestRouter.getInstance().dispatchRequest(request, "Default_QChat_Id", responseListener)) {
            return RequestDispatcher.getInstance().dispatch(request);
        }
        return false;
    }

    @Override
    public boolean handleResponse(BaseResponse rr) {
        return RequestDispatcher.getInstance().dispatch(rr);
    }

    @Override
    public boolean handleFailure(BaseResponse rr) {
        return RequestDispatcher.getInstance().cancel(rr);
    }

    @Override
    public ProtocolRequest findRequest(BaseResponse rr) {
        return RequestDispatcher.getInstance().findRequest(rr);
    }

    @Override
    public void handleResponse(BaseResponse.RawResponse rr) {
        RequestDispatcher.getInstance().dispatch(rr, false);
    }

    /**
     * 请求/订阅类别消息统一发送入口
     *
     * @param req 发送请求对象，包含业务逻辑请求和响应回调
     * @return true or false
     */
    @Override
    public boolean sendRequest(RequestCallback2 req) {
        // A null wrapper or a wrapper without a request returns false, and nothing is routed.
        if (req == null) {
            return false;
        }
        ProtocolRequest ar = req.getRequest();
        if (ar == null) {
            return false;
        }
        if (RequestRouter.getInstance().dispatchRequest(ar, "Default_QChat_Id", responseListener)) {
            return RequestDispatcher.getInstance().dispatch(req);
        }
        return false;
    }

    /**
     * The holder class is loaded on the first call, which creates the single instance lazily and
     * once.
     */
    public static QChatService2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static final QChatService2 INSTANCE = new QChatService2();
    }
}
