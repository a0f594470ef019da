/*
 * Central qchat singleton. It owns the link connection, a request queue manager, a response
 * registry, a misc work queue and a handler, and wires them to QChatAuthManager. Link state
 * changes and connect failures are moved onto the work queue. Responses go through RequestRouter
 * and then the default QChatEngine dispatcher. login lazily initializes the core, resets any
 * earlier session and hands off to the auth manager. The auth manager's results come back through
 * notifyLoginResult and onStatusChanged, which retry, answer the waiting Responder, or quietly
 * restore subscriptions. reset tears down session, cache, timeouts, database and link, and release
 * additionally stops workers and watchers.
 */
package com.netease.nimlib.qchat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.biz.RequestRouter;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.BaseResponse.RawResponse;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.thread.executor.TaskExecutor;
import com.netease.nimlib.ipc.message.IpcRequest;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.push.net.ConnectivityWatcher;
import com.netease.nimlib.qchat.db.QChatDatabaseManager;
import com.netease.nimlib.qchat.event.QChatStatusChangeEventImpl;
import com.netease.nimlib.qchat.link.LinkConnection;
import com.netease.nimlib.qchat.link.LinkTracker;
import com.netease.nimlib.qchat.dispatch.QChatEngine;
import com.netease.nimlib.qchat.task.RequestCallback2;
import com.netease.nimlib.qchat.task.RequestManager;
import com.netease.nimlib.qchat.response.QChatBeKickedNotify;
import com.netease.nimlib.qchat.protocol.request.QChatLinkStateRequest;
import com.netease.nimlib.qchat.protocol.request.QChatSubscribeRequest;
import com.netease.nimlib.qchat.response.QChatLoginResponse;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.result.QChatLoginResult;

import java.util.Random;

/**
 * <p/>
 * qchat驱动管理类
 */
public class QChatCore extends AbstractQChatSubscriber {

    /**
     * Also serves as the initialized flag: login calls initialize while it is null, and release
     * sets it back to null.
     */
    private Handler handler;

    private AppForegroundWatcherCompat.Listener foregroundListener;
    private ConnectivityWatcher connectivityWatcher; // 网络状态监听

    /**
     * Tracks whether the IM status observer is registered, so observeStatus registers or
     * unregisters at most once per change.
     */
    private boolean statusObserved; // im status observer registered

    private QChatAuthManager authManager = new QChatAuthManager();

    private RequestManager requestManager = new RequestManager(); //请求管理队列

    private QChatResponseManager sessionRegistry = new QChatResponseManager(); //请求注册

    private TaskExecutor workQueue = new TaskExecutor("QChatCore-MISC", TaskExecutor.DEFAULT_CONFIG, false);

    /**
     * Link callbacks arrive on the link's thread. State changes and connect failures are queued
     * onto workQueue so auth handling runs serially there; errors from onLinkChange are logged and
     * swallowed.
     */
    private LinkConnection connection = new LinkConnection(new LinkConnection.Callback() {
        @Override
        public void onLinkChange(final int newState) {
            workQueue.execute(new Runnable() { //work queue 来执行
                @Override
                public void run() {
                    try {
                        QChatCore.this.onLinkChange(newState, true);
                    } catch (Throwable e) {
                        Logger.info("handle connection change error, e=" + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void onResponse(RawResponse response) {
            // Responses arriving when no session status is valid are dropped before any routing.
            if (QChatCore.getInstance().isOutOfQChat()) {
                return;
            }

            // dispatch response to different im session
            RequestRouter.getInstance().dispatchResponse(response, "Default_QChat_Id");
            QChatEngine dispatcher = sessionRegistry.getDispatcher("Default_QChat_Id");
            if (dispatcher != null) {
                dispatcher.handleResponse(response);
            }
        }

        @Override
        public void onConnectionBroken(final int resCode) {
            workQueue.execute(new Runnable() {
                @Override
                public void run() {
                    // onLoginFailed acts only while status is CONNECTING, so failures seen later
                    // are ignored there.
                    authManager.onLoginFailed(resCode);
                }
            });
        }
    });


    /**
     * Given to RequestRouter with every request dispatched in sendProtocolRequest; matched
     * responses come back here and go to the dispatcher.
     */
    private RequestRouter.ResponseCallback requestCallback = new RequestRouter.ResponseCallback() {
        @Override
        public void onResponse(RawResponse response) { // 请求回调
            handleResponse(response);
        }
    };

    /**
     * Listens to the IM online status. NET_BROKEN restarts the qchat link and treats it as broken,
     * LOGINED only logs, and the remaining branch has no effect on qchat state.
     */
    private Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code == StatusCode.LOGINED) {
                Logger.info("IM login success");
                return;
            }

            if (code == StatusCode.NET_BROKEN) {
                onNetworkBroken();
                return;
            }

            code.wontAutoLogin();
        }
    };

    @Override
    public void initialize(Context context) {
        handler = HandlerFactory.getHandler(context); //handler through provider

        // The work queue starts before the auth manager receives the connection, so link callbacks
        // have somewhere to run.
        workQueue.start();
        authManager.startup(context, connection); //qchat connection

        // start up request handler/dispatcher
        requestManager.start();
        sessionRegistry.start(); // response management

        watchForeground(true); // 前后台切换
        observeStatus(true); // im , observe status

        Logger.info("qchat startup");
    }


    @Override
    public void release() {
        // Teardown mirrors initialize in reverse. reset(false) also stops the connectivity
        // watcher, and the work queue stops last.
        authManager.shutdown();
        requestManager.stop(); // request stop
        sessionRegistry.stop(); // response stop
        resetState(); // session 重置
        watchForeground(false); // foreground stop
        observeStatus(false); // im stop
        handler = null; // release
        workQueue.stop();
        Logger.info("qchat shutdown");
    }

    public void login(Responder connection, QChatLoginParam param) { // 登陆请求
        // Invalid parameters throw before anything is initialized or reset.
        if (param == null || !param.isValid()) { //校验参数
            throw new IllegalArgumentException("QChatLoginParam is invalid!");
        }
        // Nothing starts the core ahead of its first login, so the first login (or the first after
        // release) starts it here.
        if (handler == null) {
            initialize(SdkConfig.getContext());
        }

        if (QChatSession.getInstance().isStatusValid()) {
            Logger.info("reset qchat before enter"); // 先重置.destroy session, cache
            // reset(true) keeps the connectivity watcher running, since a new login follows
            // immediately.
            reset(true);
        }
        observeStatus(true); // im , observe status again after any earlier reset

        authManager.login(param, connection); // 通过authmanager来登陆
    }

    public void forwardLoginResponse(final QChatLoginResponse response) { //登陆反馈
        authManager.onLoginResponse(response);
    }

    /**
     * Decides what a login result means. A null responder means an automatic re-login with no
     * caller, so subscriptions and visitor entries are restored. Otherwise the result is either
     * retried after a delay or replied to the caller.
     */
    void notifyLoginResult(int resCode, StatusCode status, QChatLoginResponse response) {
        Responder connection = QChatSession.getInstance().getConnection(); // connection from session
        if (SdkConfig.getConfig().qchatAutoSubscribe) {
            // With auto-subscribe configured, a subscribe request goes out for every login result,
            // failures included.
            this.sendDirectly(new QChatSubscribeRequest());
        }
        if (connection == null) {
            // Restores server subscriptions, then channel subscriptions, then re-enters cached
            // servers as a visitor, in that order.
            beforeSilentLoginReply();
            onSilentLoginReply();
            afterSilentLoginReply();
            return;
        }

        // While a re-login is already pending nothing is replied, and the responder stays stored
        // for that retry.
        if (!QChatSession.getInstance().isReconnecting()) {
            // 415 and 408 are retried only when the responder still has queued work; 399 and 398
            // are always retried, since getDepth() >= 0 holds for any non-negative size.
            if ((resCode == 415 || resCode == 408) && connection.getDepth() > 0
                    || (resCode == 399 || resCode == 398) && connection.getDepth() >= 0) {
                long reconnectDelay; // 重新请求间隔
                if (resCode == 398) {
                    // Code 398 waits a random 5000 to 14999 ms; for example nextInt returning 2300
                    // gives 7300 ms. Every other retried code waits 100 ms.
                    reconnectDelay = new Random().nextInt(10000) + 5000L;
                    Logger.warn(String.format("enter qchat with %s, reconnectDelay is %s", resCode, reconnectDelay));
                } else {
                    if (resCode == 399) {
                        // Code 399 additionally stops the link tracker before its 100 ms retry.
                        LinkTracker.getInstance().stop();
                    }
                    reconnectDelay = 100L;
                }

                final QChatLoginParam loginParam = QChatSession.getInstance().getLoginParam(); // 获取登陆参数
                // The parameters are captured and the session marked reconnecting before the
                // delay, so onLoginResponse and onLoginFailed see the pending retry and reset the
                // core instead of using the ticker.
                QChatSession.getInstance().markReconnecting(); // 重连状态

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("retry enter qchat");
                        try {
                            // Retries with the same responder. If login throws, for example on
                            // invalid parameters, the responder receives the exception and is
                            // dropped from the session.
                            login(connection, loginParam); //重新登陆
                        } catch (Throwable e) {
                            connection.setException(e).dispatch();
                            QChatSession.getInstance().clearConnection(); //清除connection信息
                        }
                    }
                }, reconnectDelay);

            } else {
                //通知外部进入结果
                Logger.info(String.format("reply enter qchat result, code %s status %s", resCode, status));
                // Only code 200 builds a QChatLoginResult from the response. Other codes dispatch
                // just the code, which is why failure paths may pass a null response.
                if (resCode == 200) {
                    connection.applyCode(resCode).setReply(new QChatLoginResult(response.getCurrentClient(), response.getOtherClients())).dispatch();
                } else {
                    connection.applyCode(resCode).dispatch(); // 请求失败
                }

                // Clearing the responder makes any later result of this session count as a silent
                // re-login.
                QChatSession.getInstance().clearConnection(); // 清理session connection
            }
        }
    }

    /**
     * 自动重连登录成功后（没有等待结果的调用方）：按缓存恢复服务器订阅
     */
    private void beforeSilentLoginReply() {
        innerSubscribeServers();
    }

    /**
     * 恢复频道订阅
     */
    private void onSilentLoginReply() {
        innerSubscribeChannels();
    }

    /**
     * 重新以游客身份进入缓存中的服务器
     */
    private void afterSilentLoginReply() {
        autoEnterServersAsVisitor();
    }

    @Override
    public void handleNotify(QChatBeKickedNotify notify) {
        // A kick resets with relogin false, so the connectivity watcher also stops; no responder
        // is answered here.
        resetState(); // 重置session
        Logger.warn(String.format("on qchat kick out: %s", notify));
    }


    public void logout(Responder connection) {

        // With nothing entered, logout succeeds at once with 200 and sends no request.
        if (!QChatSession.getInstance().isStatusValid()) {
            Logger.info("logout qchat return, as cache is empty");
            if (connection != null) {
                connection.applyCode(200).dispatch();
            }
            return;
        }

        Logger.info("logout qchat");

        // A still-queued logout timeout from an earlier call is removed, so only the newest one
        // can fire.
        Runnable task = QChatSession.getInstance().getPendingTask(); // get pending task
        if (task != null) {
            handler.removeCallbacks(task); // remove task
        }

        task = new Runnable() {
            @Override
            public void run() {
                Logger.info("on logout qchat timeout");
                // If no logout result arrives in time, logout completes locally with code 408.
                onStateChanged(408);
            }
        }; // timeout task runable

        QChatSession.getInstance().setPendingTask(task); // 设置悬挂任务
        // The logout caller is kept separately from the login responder and is answered in
        // onStateChanged.
        QChatSession.getInstance().setSecondaryConnection(connection); // set session.secondary, 同样用于处理logout

        authManager.logout(); // 发送logout请求

        // Five-second logout timeout: 5 * 1000 = 5000 ms.
        handler.postDelayed(task, 5 * 1000); // send task to handler, and 5 seconds
    }

    /**
     * Completes a logout with the given code, such as 408 from the timeout task. The reset runs
     * first and removes the pending timeout, so it cannot complete the logout a second time.
     */
    @Override
    public void onStateChanged(int code) {
        Logger.info("on logout qchat");

        reset(false); // reset

        Responder connection = QChatSession.getInstance().getSecondaryConnection(); // get secondary connection from session
        if (connection != null) {
            connection.applyCode(code).dispatch();
            QChatSession.getInstance().clearConnection(); // 清理session.connection

            // The LOGOUT event is raised here only when a logout caller was waiting.
            QChatStatusChangeEventImpl event = new QChatStatusChangeEventImpl(StatusCode.LOGOUT); // call observer explicitly
            QChatObserverNotifier.notifyStatusChange(event);
        }
    }

    void resetState() {
        reset(false);
    }

    private void reset(boolean relogin) { // reset context
        // IM status observing is turned off on every reset and is turned back on by the next
        // login.
        observeStatus(false);

        // Requests still queued for retry are discarded, and the auth manager's login timeout is
        // cancelled, so neither outlives the session.
        requestManager.clear();
        authManager.cancelTimeout(); // 取消登录超时
        Runnable task = QChatSession.getInstance().getPendingTask(); // from session
        if (task != null) {
            handler.removeCallbacks(task); // remove from handler's queue
        }

        QChatSession.getInstance().reset(); // state .destroy
        QChatCache.getInstance().reset(); // reset cache
        // The login parameters are read after the session reset. The cache database stays open
        // only when they still name the account the database was opened for.
        QChatLoginParam loginParam = QChatSession.getInstance().getLoginParam();
        if (QChatDatabaseManager.getInstance().isOpen() && (loginParam == null || !TextUtils.equals(loginParam.getAccount(), QChatDatabaseManager.getInstance().getAccount()))) {
            authManager.closeCacheDatabase();
        }
        // The link is closed on every reset; a new connection starts through login or
        // resumeRelogin.
        connection.close();

        // A reset before a new login keeps the connectivity watcher; any other reset stops it, and
        // the next successful login starts it again.
        if (!relogin) {
            Logger.info("stopConnectivityWatcher");
            stopConnectivityWatcher(); // close connectivitywatcher
        }
    }

    /**
     * Moving from LOGINED to CONNECTING or LOGINING returns early: no event is sent and the
     * request manager is not told of a logout, so queued requests wait across the reconnect. Any
     * other exit from LOGINED calls onLogout, and entering LOGINED calls onLogined and opens the
     * cache.
     */
    void onStatusChanged(StatusCode oldStatus, StatusCode newStatus) {
        if ((newStatus == StatusCode.CONNECTING || newStatus == StatusCode.LOGINING) && oldStatus == StatusCode.LOGINED) {
            return;
        } else if (newStatus != oldStatus && oldStatus == StatusCode.LOGINED) {
            requestManager.onLogout();
        } else if (newStatus != oldStatus && newStatus == StatusCode.LOGINED) {
            requestManager.onLogined();
            authManager.cacheAccount();
        }

        QChatStatusChangeEventImpl event = new QChatStatusChangeEventImpl(newStatus);
        QChatObserverNotifier.notifyStatusChange(event); // 发送状态变更事件, to all subscribers
    }

    @Override
    public boolean sendRequest(ProtocolRequest request) { // 传递到内部,封装成RequestCallback
        RequestCallback2 callback2 = new RequestCallback2(request);
        // Wraps the request in a callback whose retry count decides, in sendRequest, whether it
        // may be queued while offline.
        return sendRequest(callback2);
    }

    @Override
    public boolean sendRequestWithId(long requestId, ProtocolRequest request) {
        // The id travels as a string in the callback, as its qchat id.
        RequestCallback2 callback2 = new RequestCallback2(String.valueOf(requestId), request);
        return sendRequest(callback2); // 委托给sendRequest callback2自定义. with id
    }


    @Override
    public boolean sendDirectly(final ProtocolRequest request) {
        // A send failure is answered at once, on the calling thread, with a synthetic 1000
        // response through the dispatcher.
        if (!sendProtocolRequest(request)) { // 这里会发送请求
            // 如果请求失败, 由当前线程通知. resCode : 1000
            handleResponse(RawResponse.wrap(request.getHeader(), 1000));
            return false;
        } else {
            return true;
        }
    }

    @Override
    boolean sendProtocolRequest(ProtocolRequest request) {
        // The request is written to the link only when the router accepts it. When the router
        // declines, nothing is sent yet true is still returned; only an exception while sending
        // returns false.
        if (RequestRouter.getInstance().dispatchRequest(request, "Default_QChat_Id", requestCallback)) {
            try {
                IpcRequest ipcRequest = new IpcRequest(request); // 包装成ipc request
                connection.send(ipcRequest); // 发送到link
                return true;
            } catch (Exception e) {
                Logger.error("send qchat request exception " + e, e);
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean sendRequest(RequestCallback2 callback) {
        if (callback == null) { // null
            return false;
        }

        ProtocolRequest request = callback.getRequest(); // get request from callback
        // Every call assigns a fresh session id, so a re-sent callback gets a new id each time.
        request.getHeader().setSessionId(IdGenerator.nextId()); // new sessionid

        boolean online = QChatSession.getInstance().getStatus() == StatusCode.LOGINED; // get status
        boolean added = online;
        if (callback.getRetryCount() > 0) {
            added = requestManager.enqueue(callback); // enqueue
        }

        if (online && !getActiveCore().sendProtocolRequest(request)) {
            callback.setAckId(1000);
        }

        if (!added) {
            callback.setAckId(415); // set response code
        }
        return added;
    }

    @Override
    public ProtocolRequest findRequest(BaseResponse response) { // return the waiting request in the manager
        return requestManager.findRequest(response);
    }

    @Override
    public boolean handleFailure(BaseResponse response) {
        return requestManager.removeRequest(response); // 移除队列
    }

    @Override
    public boolean handleResponse(BaseResponse response) { // in request manager
        // Only checks whether the request manager holds a matching request; nothing is removed
        // here, unlike handleFailure.
        return requestManager.hasRequest(response);
    }

    private boolean isOutOfQChat() {
        return !QChatSession.getInstance().isStatusValid();
    }

    @Override
    public void handleResponse(RawResponse response) {
        // 交由qchat引擎进行分发
        QChatEngine dispatcher = sessionRegistry.getDispatcher("Default_QChat_Id");
        // With no dispatcher registered for the default id, the response is dropped silently.
        if (dispatcher != null) {
            dispatcher.handleResponse(response); // 处理
        }
    }

    private void observeStatus(boolean flag) {
        // In v2 mode the observer is never registered or unregistered, and statusObserved is left
        // untouched.
        if (SdkConfig.isV2Mode()) {
            // v2 mode, stop to observe status
            Logger.debug("QChatCore", "ignore Status in v2 mode");
            return;
        }
        if (statusObserved == flag) {
            return;
        }
        statusObserved = flag;
        // 在im observe观察
        NIMClient.getService(AuthServiceObserver.class)
                .observeOnlineStatus(statusObserver, flag);
    }

    /**
     * Runs on the observer's thread rather than workQueue. It restarts the link and then handles
     * the break as a network loss, not a link change.
     */
    private void onNetworkBroken() {
        connection.reconnect(); // 重新链接
        onLinkChange(0, false);
    }

    // newState: 0 断开, 2 已连接
    private void onLinkChange(int newState, boolean linkChanged) {
        switch (newState) {
        case 0:
            if (linkChanged) {
                Logger.info("on qchat connection broken as link DISCONNECTED");
            } else {
                Logger.info("on qchat connection broken as system network UNAVAILABLE");
            }
            // A lost link (state 0) goes to the auth manager's broken-link handling.
            authManager.onConnectionBroken(); //link change, 回调到auth
            break;
        case 2:
            Logger.info("on qchat link CONNECTED");
            // A connected link (state 2) sends the login packet, provided the session still holds
            // valid parameters; other states are ignored.
            authManager.autoLogin(); // 链接上, 自动登录
            break;
        default:
            break;
        }
    }

    public void onReadyToRelogin() { // start linkconnection
        Logger.info("onLoginReadyToRelogin from plugin"); //驱动链接
        resumeRelogin(); // 重连
    }

    private void resumeRelogin() { // qchat relogin
        // The ticker is resumed before the link restarts, so reconnect attempts are allowed once
        // the link reports back.
        QChatSession.getInstance().resumeTicker(); //允许重连ticker
        connection.start(); //重新启动链接
    }

    protected void watchForeground(boolean watch) {
        if (watch) {
            // The listener is created once and reused, so unregistering removes the same instance
            // that was registered.
            if (foregroundListener == null) {
                foregroundListener = new AppForegroundWatcherCompat.Listener() {
                    @Override
                    public void onForeground() {
                        QChatCore.getInstance().onAppForegroundChanged(true);
                    }

                    @Override
                    public void onBackground() {
                        QChatCore.getInstance().onAppForegroundChanged(false);
                    }
                };
            }
            AppForegroundWatcherCompat.register(foregroundListener); //如果flag==true, 则注册前后台监听
        } else {
            AppForegroundWatcherCompat.unregister(foregroundListener);
        }
    }

    // 前后台切换时发送link state
    void onAppForegroundChanged(boolean foreground) { // 前后台切换
        // The auth manager may start the reconnect ticker first. The link state request is sent
        // only while LOGINED, with its first argument true when the app goes to the background.
        authManager.onNetworkAvailable(foreground);
        connection.setForeground(foreground);
        if (QChatSession.getInstance().getStatus() == StatusCode.LOGINED) {
            getActiveCore().sendRequest(new QChatLinkStateRequest(!foreground, 0));
        }
    }

    void startConnectivityWatcher() { // 网络状态监听
        // Created at most once per session, after a successful login, and discarded by
        // reset(false). Only NETWORK_AVAILABLE triggers a relogin.
        if (connectivityWatcher == null) {
            //启动并监听qchat的网络
            connectivityWatcher = new ConnectivityWatcher(SdkConfig.getContext(), (newState) -> {
                switch (newState) {
                case NETWORK_AVAILABLE:
                    // reconnect
                    Logger.info("network available, reconnect qchat");
                    resumeRelogin();
                    break;
                default:
                    break;
                }
            });

            connectivityWatcher.start();
            Logger.info("start connectivity watcher in INDEPENDENT mode");
        }
    }

    private void stopConnectivityWatcher() {
        if (connectivityWatcher != null) {
            connectivityWatcher.stop(); // 停掉网络监听, qchat退出时
            connectivityWatcher = null;
            Logger.info("stop connectivity watcher in INDEPENDENT mode");
        }
    }

    public boolean isNetworkConnected() {
        // Once the watcher runs its view of connectivity is used; before that, the system network
        // state is queried directly.
        if (connectivityWatcher != null) {
            return connectivityWatcher.isConnected();
        } else {
            return NetworkUtils.isNetworkAvailable(SdkConfig.getContext()); // 网络是否可用
        }
    }

    public void syncSession() {
        // Reconnects with the app key stored in the session. It does nothing if the auth manager
        // has not been started.
        authManager.connect(QChatSession.getInstance().getAppKey());
    }

    public static AbstractQChatSubscriber getActiveCore() {
        // In v2 mode, every sending and response path here that goes through getActiveCore uses
        // QChatService2 instead of this singleton.
        if (SdkConfig.isV2Mode()) {
            return QChatService2.getInstance();
        } else {
            return QChatCore.getInstance();
        }
    }

    public static QChatCore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder-class idiom: the JVM creates the single instance on the first getInstance call.
     */
    public static class SingletonHolder {
        public static final QChatCore INSTANCE = new QChatCore();
    }
}
