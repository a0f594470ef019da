/*
 * Drives the qchat login lifecycle. startup stores the context, link connection and handler, and
 * must run first. login stores the responder and parameters in QChatSession and asks the link to
 * connect. Once QChatCore reports the link connected, autoLogin sends the login packet and arms a
 * timeout on the handler. Login replies, connect failures and broken links all change status
 * through changeStatus, which writes the session status and informs QChatCore. Each then decides,
 * through the session ticker, whether to retry. The QChatSession singleton holds the shared
 * status, error code, responder, login parameters and ticker.
 */
package com.netease.nimlib.qchat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.CurrentSession;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse.RawResponse;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.trace.TraceReporter;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.qchat.db.QChatDatabaseManager;
import com.netease.nimlib.qchat.link.LinkConnection;
import com.netease.nimlib.qchat.link.LinkTracker;
import com.netease.nimlib.qchat.link.QChatLoginPacketBuilder;
import com.netease.nimlib.qchat.support.QChatTicker;
import com.netease.nimlib.qchat.request.QChatLoginRequest;
import com.netease.nimlib.qchat.request.QChatLogoutRequest;
import com.netease.nimlib.qchat.response.QChatLoginResponse;
import com.netease.nimlib.push.TimeoutHelper.TimeoutRunnable;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;

/**
 * <p/>
 * 鉴权管理
 */
class QChatAuthManager {

    /**
     * Used only by onConnectionBroken to ask whether the device network is connected.
     */
    private Context context;
    private LinkConnection connection;

    /**
     * Posts the login timeout. After shutdown it is null, and sendLoginRequest then arms no
     * timeout at all.
     */
    private Handler handler;

    /**
     * Most recent login timeout. cancelTimeout removes it from the handler queue but leaves the
     * field set.
     */
    private AuthTimeoutRunnable timeoutTask; // login timeout task

    void startup(Context context, LinkConnection connection) {
        this.context = context;
        this.connection = connection;

        this.handler = HandlerFactory.getHandler(context); // 从provider里面拿到handler
    }

    /**
     * After this, connect only logs and returns, and no login timeout can be posted until startup
     * runs again.
     */
    public void shutdown() {
        closeCacheDatabase(); // 关闭数据库
        connection = null; // 链接指向null
        handler = null;// from provider. remember set null
    }


    public void login(QChatLoginParam param, Responder connection) { // responder contains callback object
        Logger.info("login qchat");
        // The session must hold the responder and parameters before connecting, because autoLogin
        // later reads the parameters back from the session once the link is up.
        QChatSession.getInstance().setConnection(connection); // 通过session交给connect保存

        QChatSession.getInstance().setUnloggedState(); // 设置qchat当前状态为未登录状态

        QChatSession.getInstance().startTicker(handler); // 开启重连ticker机制
        QChatSession.getInstance().setReady(true); // 设置当前qchat可用
        QChatSession.getInstance().setLoginParam(param); // qchatsession暂存了loginparam和connection

        // This only opens the link. The login packet itself goes out from autoLogin when QChatCore
        // sees the link reach the connected state.
        connect(param.getAppKey());
    }

    void connect(String appKey) {
        if (connection == null) {
            Logger.debug("QChatAuthManager", "should call startup before connect");
            return;
        }

        // CONNECTING is set before the link is asked to connect, because onLoginFailed acts only
        // while the status is still CONNECTING.
        changeStatus(StatusCode.CONNECTING); // 链接中
        connection.connect(appKey); // 由linkconnnect处理
    }

    void autoLogin() {
        QChatLoginParam param = QChatSession.getInstance().getLoginParam(); // 从session拿到登陆参数
        // With missing or invalid parameters no packet is sent and the status stays at whatever
        // connect set.
        if (param == null || !param.isValid()) { // 参数非法直接返回
            return;
        }
        doLogin(param);
    }

    private void doLogin(QChatLoginParam param) {
        changeStatus(StatusCode.LOGINING); // 修改状态为登陆中
        QChatLoginRequest request = new QChatLoginRequest(QChatLoginPacketBuilder.buildLoginPacket(param)); // 根据param建立新的request实例
        // AuthTimeoutRunnable reuses this header, session id included, for its synthetic 408
        // reply, so the timeout is matched to this request.
        request.getHeader().setSessionId(IdGenerator.nextId()); // sessionID
        QChatCore.getActiveCore().sendProtocolRequest(request); // 发送request, 通过activecore来发送
        // Arms the timeout after the packet is handed to the active core, replacing any earlier
        // timeout.
        sendLoginRequest(request);
    }

    void onLoginResponse(QChatLoginResponse response) { // 登陆结果
        Logger.info("on login qchat response, resCode=" + response.getStatusCode());

        StatusCode curStatus = QChatSession.getInstance().getStatus();
        // Only the first reply seen while LOGINING is handled. Replies that arrive after the
        // status has moved on, such as after a reset, are ignored.
        if (curStatus == null || curStatus != StatusCode.LOGINING) { // 非登陆中则返回
            return;
        }

        // Stops the pending 408 timeout so that a real reply is not followed by a synthetic one.
        cancelTimeout(); // 取消定时器

        if (response.isHttpOk()) { // 成功
            QChatCore.getInstance().startConnectivityWatcher(); // 增加网络连接变化监听
            // On success the connectivity watcher starts, the ticker is resumed for later
            // reconnects, and the account's cache database is opened.
            QChatSession.getInstance().setReady(false);
            QChatSession.getInstance().resumeTicker();

            cacheAccount();// 缓存account到db
            QChatCache.getInstance().resetUnreadCache(); // 登录cache重置
        }

        // The responder is answered before the status changes, so callers get their result before
        // status observers see the new state.
        StatusCode status = StatusCode.statusOfResCode(response.getStatusCode());
        notifyLoginResult(response.getStatusCode(), status, response); // 回调结果处理
        changeStatus(status); // 设置状态

        // notifyLoginResult marks the session reconnecting when it schedules a delayed re-login.
        // In that case the core is reset for that scheduled login, and the ticker is left alone.
        if (QChatSession.getInstance().isReconnecting()) {
            QChatCore.getInstance().resetState();
            return;
        }

        // try reconnect. 根据code进行重连
        checkAndReconnect(response.getStatusCode());
    }

    // response error code:
    // 1. http error code 415, link disconnect
    // 2. http error code 408, timeout
    void onLoginFailed(int resCode) {
        // Both branches only differ in logging; 408 and any other code take the same path below.
        if (resCode == 408) { //登陆超时
            Logger.info("on login qchat failed, as get ip address timeout 408");
        } else { // 未预料的失败
            Logger.info("on login qchat failed, as get ip address failed, resCode=" + resCode);
        }

        // Connect failures are ignored unless the status is still CONNECTING, so a late link
        // failure cannot overwrite a later login state.
        if (QChatSession.getInstance().getStatus() != StatusCode.CONNECTING) {
            return;
        }

        // No response object exists for a connect failure, so null is passed and the caller sees
        // UNLOGIN.
        notifyLoginResult(resCode, StatusCode.UNLOGIN, null); // 回调错误结果
        changeStatus(StatusCode.UNLOGIN); // 状态

        if (QChatSession.getInstance().isReconnecting()) {
            QChatCore.getInstance().resetState();
            return;
        }

        checkAndReconnect(resCode); // 尝试重连
    }

    /**
     * The error code decides the retry. Non-retryable codes cancel the session ticker, retryable
     * ones start it, and a missing ticker or a reconnect already under way leaves things
     * unchanged.
     */
    private void checkAndReconnect(int resCode) { // 决定是否重连
        if (QChatSession.getInstance().isReconnecting()) { //已经在重连中, 直接结束
            return;
        }

        boolean needReconnect = QChatLoginPacketBuilder.isRetryableError(resCode);
        Logger.info("check and reconnect, resCode=" + resCode + ", needReconnect=" + needReconnect);

        QChatTicker task = QChatSession.getInstance().getTicker();
        if (task == null) {
            Logger.info("unable to check and reconnect! as task is not exist!");
            return;
        }

        if (!needReconnect) { // 不需要重连, 移除定时器任务
            task.cancel();
            Logger.info("cancel qchat auto reconnect, as resCode=" + resCode);
            return;
        }

        if (!task.start()) {
            Logger.info("qchat reconnect failed");
        }
    }

    /**
     * The code is saved to the session before QChatCore replies, so anything reading the session
     * code during the callback sees this result.
     */
    private void notifyLoginResult(int resCode, StatusCode statusCode, QChatLoginResponse response) {
        saveErrorCode(resCode);
        QChatCore.getInstance().notifyLoginResult(resCode, statusCode, response); // callback, 结果
    }

    /**
     * 所有状态变更统一在这里执行
     */
    private boolean changeStatus(StatusCode newStatus) { // 状态变更
        StatusCode oldStatus = QChatSession.getInstance().getStatus();
        if (oldStatus != null && oldStatus == newStatus) {
            return false;
        }

        Logger.info("qchat  status changed to " + newStatus);
        QChatSession.getInstance().setStatus(newStatus);
        QChatCore.getInstance().onStatusChanged(oldStatus, newStatus);
        return true;
    }

    // 由链接层发来的连接断开通知
    void onConnectionBroken() {
        // Ignored when the session holds no valid status, meaning qchat was never entered or has
        // been reset.
        if (!QChatSession.getInstance().isStatusValid()) {
            Logger.info("no need to handle qchat link broken, as not in qchat");
            return;
        }

        boolean netWorkAvailable = NetworkUtils.isNetworkConnected(context);
        Logger.info("on qchat link broken, network connected=" + netWorkAvailable);

        // With the network up, the break is blamed on the link: a trace of the last link address
        // starts and the status becomes UNLOGIN. With the network down, the status becomes
        // NET_BROKEN.
        if (netWorkAvailable) {
            String linkAddress = LinkTracker.getInstance().getLinkAddress();
            if (TextUtils.isEmpty(linkAddress)) {
                Logger.trace(String.format("onConnectionBroken traceTask linkAddress == null"));
            } else {
                TraceReporter.getInstance().startTrace(linkAddress, "Default_QChat_Id");
            }
        }
        StatusCode targetStatus = netWorkAvailable ? StatusCode.UNLOGIN : StatusCode.NET_BROKEN;

        StatusCode curStatus = QChatSession.getInstance().getStatus();
        // If the break interrupts a connect or login while a delayed re-login is pending, the
        // attempt is failed with 415 and the core reset, rather than starting the ticker.
        if ((curStatus == StatusCode.CONNECTING || curStatus == StatusCode.LOGINING)
                && targetStatus.shouldReLogin() && QChatSession.getInstance().isReconnecting()) {
            onLinkDisconnected(targetStatus);
            return;
        }

        // Otherwise the break is recorded as code 415, and the ticker is started only if 415
        // counts as retryable.
        saveErrorCode(415);
        changeStatus(targetStatus);

        if (QChatLoginPacketBuilder.isRetryableError(415)) {
            Logger.info("need to reconnect qchat link, as link broken");
            QChatTicker task = QChatSession.getInstance().getTicker(); // 获取重连管理ticker
            if (task != null) {
                task.start(); // 重连
            } else {
                Logger.info("unable to reconnect qchat link, as task is not exist!");
            }
        }
    }

    /**
     * Reports the interrupted attempt to the responder as 415 before changing status and resetting
     * the core.
     */
    private void onLinkDisconnected(StatusCode statusCode) {
        Logger.info("on login qchat failed, as link DISCONNECTED");
        notifyLoginResult(415, statusCode, null);
        changeStatus(statusCode);
        QChatCore.getInstance().resetState();
    }

    void onNetworkAvailable(boolean foreground) {
        // Reconnects are only kicked off in the foreground with an active session, and only when
        // 415 is a retryable code.
        if (!foreground || !CurrentSession.isSessionActive()) {
            return;
        }

        if (!QChatLoginPacketBuilder.isRetryableError(415)) {
            return;
        }

        QChatTicker task = QChatSession.getInstance().getTicker();
        if (task != null) {
            task.start();
        }
    }

    void saveErrorCode(int code) {
        QChatSession.getInstance().setCode(code);
        Logger.info("on save login qchat error code, code=" + code);
    }

    /**
     * Synchronized on this manager, as closeCacheDatabase is, so opening and closing the cache
     * from this manager do not interleave. With no stored login parameters nothing opens.
     */
    synchronized void cacheAccount() {
        QChatLoginParam loginParam = QChatSession.getInstance().getLoginParam();
        if (loginParam == null) {
            return;
        }

        String account = loginParam.getAccount();
        openCacheDatabase(account);
    }

    /**
     * 打开本地缓存
     */
    public static void openCacheDatabase(String account) {
        // An empty or null account never opens a database.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Opens only when message caching is on and no database is open yet for this account;
        // another account's open database is closed by open.
        if ((!QChatDatabaseManager.getInstance().isOpen() || !TextUtils.equals(account, QChatDatabaseManager.getInstance().getAccount()))
                && com.netease.nimlib.SdkConfig.getConfig().enabledQChatMessageCache) {
            // Locks the database manager itself, since this static method can run without any auth
            // manager instance.
            synchronized (QChatDatabaseManager.getInstance()) {
                Logger.notice("before open database");
                boolean res = QChatDatabaseManager.getInstance().open(com.netease.nimlib.SdkConfig.getContext(), account);
                Logger.notice("open database result = " + res);
            }
        }
    }

    synchronized void closeCacheDatabase() { // 关闭数据库
        QChatDatabaseManager.getInstance().close();
    }

    public void logout() {
        ProtocolRequest request = new QChatLogoutRequest();
        request.getHeader().setSessionId(IdGenerator.nextId());
        QChatCore.getActiveCore().sendProtocolRequest(request);
    }

    private void sendLoginRequest(QChatLoginRequest request) {
        // Cancels first so that at most one login timeout from this manager is queued at a time.
        cancelTimeout();

        timeoutTask = new AuthTimeoutRunnable(request);
        Logger.info("send login qchat request, set timeout=" + timeoutTask.getTimeout());

        timeoutTask.start();

        if (handler != null) {
            handler.postDelayed(timeoutTask, timeoutTask.getTimeout());
        }
    }

    /**
     * Returns the task that was queued, or null. The field is not cleared, so a later call may
     * return a task that already ran.
     */
    AuthTimeoutRunnable cancelTimeout() {
        AuthTimeoutRunnable task = timeoutTask;
        if (task != null && handler != null) {
            handler.removeCallbacks(task); // 移除队列
        }
        return task;
    }

    /**
     * login request timeout
     */
    static class AuthTimeoutRunnable extends TimeoutRunnable {

        /**
         * The login request whose header is wrapped into the synthetic 408 reply.
         */
        private QChatLoginRequest request;

        AuthTimeoutRunnable(QChatLoginRequest request) {
            this.request = request;
        }

        @Override
        public void run() {

            // The link trace is stopped whenever the timeout fires, even if login has already
            // finished.
            String linkAddress = LinkTracker.getInstance().getLinkAddress();
            if (TextUtils.isEmpty(linkAddress)) {
                Logger.trace(String.format("AuthTimeoutRunnable traceTask linkAddress == null"));
            } else {
                TraceReporter.getInstance().stopTrace(linkAddress, "Default_QChat_Id");
            }
            StatusCode curStatus = QChatSession.getInstance().getStatus();
            // A reply that already moved the status off LOGINING makes the timeout a no-op apart
            // from the trace stop.
            if (curStatus != StatusCode.LOGINING) {
                return;
            }

            Logger.info("qchat login request timeout");
            // handle timeout response
            RawResponse rawResponse = RawResponse.wrap(request.getHeader(), 408);
            // The fake 408 enters the same response path as a server reply, so login handling sees
            // it like any other result. The link trace is cleared afterwards.
            QChatCore.getActiveCore().handleResponse(rawResponse); // send timeout response

            LinkTracker.getInstance().clearTrace();
        }
    }
}
