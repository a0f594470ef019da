/*
 * Runs login for one connection as a state machine. Login requests and connection changes become
 * LoginEvent objects that dispatch queues; LoginStateMachineThread takes them one at a time into
 * processEvent. processEvent screens login requests, asks the current LoginState for the next
 * state, runs that state's entry step and then the onStateTransition hook. The onEnter…State
 * handlers use loggingIn, autoRetry, forceGiveUp and retryCount to choose between an immediate
 * relogin, a reconnect scheduled through the ReconnectController, or ending with a logout notice.
 * Protocol and API timeouts are Runnables posted on a main-looper Handler; start installs the
 * connection, reconnect keeper and thread, and stop clears them.
 */
package com.netease.nimlib.v2.login.state;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.biz.LoginDataCache;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.ConnectEvent;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.v2.V2NIMErrorCodeHelper;
import com.netease.nimlib.v2.reconnect.LoginSettings;
import com.netease.nimlib.v2.reconnect.ReconnectController;
import com.netease.nimlib.v2.reconnect.ReconnectKeeper;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEventTrigger;
import com.netease.nimlib.v2.login.event.LoginEvents;
import com.netease.nimlib.v2.login.state2.Connecting;
import com.netease.nimlib.v2.login.state2.LoggingInConnected;
import com.netease.nimlib.v2.login.state2.Logined;
import com.netease.nimlib.v2.login.state2.LoginState;
import com.netease.nimlib.v2.login.state2.Logout;
import com.netease.nimlib.v2.login.state2.Waiting;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseStateMachine<T extends LoginSettings>
        extends LoginEventTrigger<T>
        implements ReconnectKeeper.ReconnectCallback {

    /**
     * Receives login results and login-info conflicts. It is held only through a WeakReference, so
     * once nothing else holds it, it can be collected and every notify call then does nothing.
     */
    public interface Listener<T extends LoginSettings> {
        void onLogin(Object loginInfo);

        void onLogout(Object loginINfo);

        void onLoginInfoChanged(T oldInfo, T newInfo, BaseStateMachine<T> sender, Object loginInfo);
    }

    protected final Context context;
    /**
     * Consumer of eventQueue; it holds this machine only weakly.
     */
    protected final LoginStateMachineThread<T> eventThread;
    /**
     * Main-looper Handler for both timeouts and for deferred relogins, so those run on the main
     * thread and not on eventThread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Unbounded LinkedBlockingQueue, so offer in dispatch fails only once Integer.MAX_VALUE events
     * are pending.
     */
    protected final BlockingQueue<LoginEvent> eventQueue = new LinkedBlockingQueue<>();

    protected final WeakReference<Listener<T>> listener;

    /**
     * Set by start and cleared by stop; null before start, so every use null-checks it.
     */
    protected Connection connection = null;
    protected ReconnectController loginHelper = null;

    // 当前状态
    protected LoginState<T> currentState = Logout.create(this); // mutable
    // 上一个状态
    protected LoginState<T> previousState = Logout.create(this); // mutable
    protected boolean autoRetry = false;  //是否针对该账号开启重连，默认为false
    // 用户是否正在登录
    private boolean loggingIn = false;
    // 是否强制放弃重试
    boolean forceGiveUp = false;
    // SDK是否已登录
    protected Boolean loggedIn;
    // SDK登录所需的数据信息
    private T loginInfo = null;
    //已经调度进行登录
    protected boolean retryScheduled = false;
    //重试次数
    protected int retryCount = 0;

    /**
     * Removed from handler in resetLoginState and stop, but never posted anywhere in this class.
     */
    protected Runnable pendingRunnable;


    /**
     * Each timeout is a single reused instance, so rescheduling removes the pending copy before
     * posting; at most one of each is queued.
     */
    private final LoginTimeouts.ProtocolTimeoutRunnable protocolTimeout = new LoginTimeouts.ProtocolTimeoutRunnable(this);
    private final LoginTimeouts.ApiTimeoutRunnable apiTimeout = new LoginTimeouts.ApiTimeoutRunnable(this);

    /**
     * Creates the event thread without starting it; start does that.
     */
    protected BaseStateMachine(Context context, Listener<T> listener) {
        this.context = context;
        this.eventThread = new LoginStateMachineThread<>(new WeakReference<>(this));
        this.listener = new WeakReference<>(listener);
    }

    public LoginState<T> getCurrentState() {
        return currentState;
    }

    protected boolean isLoggingIn() {
        return loggingIn;
    }

    /**
     * True only while a login is running with automatic retry turned on for the account.
     */
    protected boolean isLoginByRetry() {
        return loggingIn && autoRetry;
    }

    /**
     * loggedIn is a nullable Boolean; null counts as not logged in.
     */
    protected boolean isLoggedIn() {
        return loggedIn != null && loggedIn;
    }

    protected T getLoginInfo() {
        return loginInfo;
    }


    private void notifyLogin() {
        Listener<T> listener = this.listener.get();
        if (listener != null) {
            listener.onLogin(getLoginExtra());
        }
    }

    private void notifyLogout() {
        Listener<T> listener = this.listener.get();
        if (listener != null) {
            listener.onLogout(getLoginExtra());
        }
    }

    /**
     * Only enqueues. The event is handled later on eventThread, so a caller's thread never runs
     * state logic.
     */
    @Override
    public void dispatch(LoginEvent event) {
        if (!eventQueue.offer(event)) {
            Logger.e("V2LoginStateMachine", String.format("sendEvent %s offer false", event));
        }
    }

    //=================================事件处理start===================================

    public void processEvent(LoginEvent event) {
        // 处理登录请求
        if (event instanceof LoginEvent.Login && !onResponse((LoginEvent.Login<T>) event)) {
            // A login request that onResponse rejects is dropped before any state sees it.
            return;
        }
        // Read after onResponse, because onResponse may have replaced currentState with a fresh
        // Logout for a new login.
        LoginState<T> currentState = getCurrentState();
        LoginState<T> newState = currentState.dispatch(event);
        Logger.d("V2LoginStateMachine", String.format("transitionToState %s: %s -> %s", event, currentState, newState));

        // Both fields are updated before the new state's entry step runs, so anything it triggers
        // already sees the new current state.
        previousState = currentState;
        this.currentState = newState;
        newState.dispatch(currentState, event);
        onStateTransition(currentState, newState, event);
    }

    protected Context getContext() {
        return context;
    }

    BlockingQueue<LoginEvent> getEventQueue() {
        return eventQueue;
    }

    /**
     * 预处理登录请求：
     * * 前面的登录请求没有处理完，则丢弃后面的{@link LoginSettings}
     * * 当前连接登录成功，则丢弃
     * 入口
     * @return 是否开始登录
     */
    protected boolean onResponse(LoginEvent.Login<T> event) {
        // Requests marked as not needing preprocessing pass straight through and leave loggingIn,
        // loginInfo and the timeouts untouched.
        if (!event.isNeedPreprocess()) {
            return true;
        }
        T loginInfo = event.getLoginInfo();
        T currentLoginInfo = getLoginInfo();
        // A request whose info differs from the info in use is not started; the listener gets both
        // so it can resolve the conflict.
        if (currentLoginInfo != null && currentLoginInfo.isDifferentFrom(loginInfo)) {
            onLoginInfoChanged(loginInfo, currentLoginInfo);
            return false;
        }
        if (currentState instanceof Logined) {
            Logger.d("V2LoginStateMachine", String.format("preprocessLoginEvent V2LoginStateLoggedIn: %s %s", getLoginInfo(), loginInfo));
            // While logged in, the subclass may consume the request, and it is then dropped.
            if (preprocessLoggedIn((Logined<T>) currentState, loginInfo)) {
                return false;
            }
        }
        Logger.d("V2LoginStateMachine", String.format("preprocessLoginEvent handleOfflineLogin: %s", loginInfo));
        handleOfflineLogin(loginInfo);
        Logger.d("V2LoginStateMachine", String.format("preprocessLoginEvent isByRetry: %s loggingInByAPI: %s", event.isByRetry(), loggingIn));
        // A fresh (non-retry) request restarts the retry counter at 0. If a login is already
        // running, the API timer is restarted from now and the duplicate is dropped, so repeated
        // API calls push the deadline back instead of starting a second login.
        if (!event.isByRetry()) {
            retryCount = 0;
            if (loggingIn) {
                scheduleApiTimeout(loginInfo.getTimeout2());
                return false;
            }
            scheduleApiTimeout(loginInfo.getTimeout2());
        }
        // From here this request is the active login: its info replaces loginInfo and its
        // auto-login flag becomes autoRetry.
        loggingIn = true;
        this.loginInfo = loginInfo;
        autoRetry = event.isAutoLogin();
        retryScheduled = false;
        // Releases the reconnect helper from the earlier attempt; the field keeps its reference,
        // and resetLoginState later calls reset and init on it again.
        if (this.loginHelper != null) {
            loginHelper.release();
        }
        // A login that arrives during Connecting or LoggingInConnected joins that attempt. Any
        // other state is replaced by a fresh Logout, so the event is dispatched from a logged-out
        // start.
        if (currentState instanceof Connecting || currentState instanceof LoggingInConnected) {
            Logger.d("V2LoginStateMachine", "login to continue... " + currentState);
        } else {
            // 新的登录，重置状态
            this.currentState = Logout.create(this);
            this.previousState = Logout.create(this);
        }
        return true;
    }

    /**
     * Removing first leaves only one pending timeout. The start time is kept only for the
     * timeout's log line.
     */
    private void scheduleProtocolTimeout(long timeout) {
        handler.removeCallbacks(protocolTimeout);
        handler.postDelayed(protocolTimeout, timeout);
        protocolTimeout.setStartTime(Clock.now());
    }

    /**
     * The timeout is in milliseconds, as postDelayed expects; login requests pass their
     * getTimeout2 value.
     */
    protected void scheduleApiTimeout(long timeout) {
        handler.removeCallbacks(apiTimeout);
        handler.postDelayed(apiTimeout, timeout);
        apiTimeout.setStartTime(Clock.now());
    }


    //=================================事件处理end===================================


    //=================================状态变更处理start===================================

    /**
     * 进入正在连接状态，需要开始连接
     * @param from 从哪个状态进入的
     * @param event 引起变化的事件
     */
    public void onEnterConnectingState(LoginState<T> from, LoginEvent event, Connecting<T> state) {
        Logger.d("V2LoginStateMachine", "onEnterConnectingState " + retryCount);
        // retryCount counts entries into Connecting. A fresh API login and resetLoginState both
        // set it to 0, so it counts the attempts of the current login. Example with a retry limit
        // of 3: failures at counts 1 to 3 retry, and the failure at count 4 (4 > 3) gives up.
        retryCount++;
    }

    /**
     * 登录成功并连接成功
     * @param from 从哪个状态进入的
     * @param event 引起变化的事件
     */
    public void onEnterLoggedInState(LoginState<T> from, LoginEvent event, Logined<T> state) {
        Logger.d("V2LoginStateMachine", "onEnterLoggedInState ");
        // Success stops the protocol timer. resetLoginState(true, …) then also clears the API
        // timer, flags and counter without disconnecting.
        handler.removeCallbacks(protocolTimeout);
        resetLoginState(true, true, null);
        // Only an API-started, non-auto login calls onLogin; an auto login reaches this state with
        // no listener call.
        if (state.isLoginByApi() && !state.isAutoLogin()) {
            notifyLogin();
        }
    }


    /**
     * 进入正在登出状态，需要开始登出
     * @param from 从哪个状态进入的
     * @param event 引起变化的事件
     */
    public void onEnterLoggedOutState(LoginState<T> from, LoginEvent event, Logout<T> state) {
        Logger.d("V2LoginStateMachine", String.format("onEnterLoggedOutState %s %s", state.getKind(), getLoginInfo()));
        // Every logout cause stops the protocol timer first.
        handler.removeCallbacks(protocolTimeout);
        // Kinds 3 and 4 require a matching event type. On a mismatch the method only logs and
        // returns, without a logout notice.
        switch (state.getKind()) {
            case 1:
                // 正常退出
                onEnterLoggedOutByLogout(state);
                break;
            case 3:
                // 掉线
                if (!(event instanceof LoginEvents.Disconnect)) {
                    Logger.e("V2LoginStateMachine", "LogOutReason.DISCONNECT but " + event);
                    return;
                }
                onEnterLoggedOutByDisconnect(from, state, (LoginEvents.Disconnect) event);
                break;
            case 2:
                // 被踢下线
                onEnterLoggedOutByKickOut((LoginEvents.LoginResponse) event);
                break;
            case 4:
                // 登录失败
                if (!(event instanceof LoginEvents.ProtocolDone)) {
                    Logger.e("V2LoginStateMachine", "LogOutReason.LOGIN_FAILED but " + event);
                    return;
                }
                onEnterLoggedOutByLoginFailed(state, (LoginEvents.ProtocolDone) event);
                break;
            default:
                Logger.e("V2LoginStateMachine", "no case in V2LoginStateLoggedOut:" + state);
                break;
        }
    }


    /**
     * 进入正在登录状态
     * @param from 从哪个状态进入的
     * @param event 引起变化的事件
     */
    public void onEnterLoggingInState(LoginState<T> from, LoginEvent event, LoggingInConnected<T> state) {
        Logger.d("V2LoginStateMachine", "onEnterLoggingInState ");
        // 进入登录中状态，开始协议超时计时
        scheduleProtocolTimeout(getProtocolTimeoutMillis());
        onLoginRetry(state.getLoginInfo(), state.isAutoLogin());
    }

    /**
     * 进入等待重连状态
     * @param from 从哪个状态进入的
     * @param event 引起变化的事件
     */
    public void onEnterWaitingToReconnectState(LoginState<T> from, LoginEvent event, Waiting<T> state) {
        Logger.d("V2LoginStateMachine", "onEnterWaitingToReconnectState ");
    }


    protected void onEnterLoggedOutByLoginFailed(Logout<T> state, LoginEvents.ProtocolDone event) {
        int code = event.getResponse().getStatusCode();
        Logger.d("V2LoginStateMachine", "onEnterLoggedOutByLoginFailed " + code);
        // Known error codes end the login with isServerError true, which disconnects without
        // scheduling a reconnect. Otherwise, during a login: a count above the retry limit gives
        // up, code 399 goes to the subclass's onLoginFailedRetry, and any other code retries.
        // Outside a login, 399 goes to the subclass and other codes retry with loginByRetry false.
        if (V2NIMErrorCodeHelper.isKnownErrorCode(code)) {
            onEnterLoggedOutByLoginFailedToGiveUp(state, event, isLoggingIn(), true);
        } else if (isLoggingIn()) {
            if (retryCount > getRetryLimit2()) {
                onEnterLoggedOutByLoginFailedToGiveUp(state, event, true, false);
            } else if (code == 399) {
                onLoginFailedRetry(state, event, code, true);
            } else {
                onEnterLoggedOutByLoginFailedToRetry(event, true);
            }
        } else {
            if (code == 399) {
                onLoginFailedRetry(state, event, code, false);
            } else {
                onEnterLoggedOutByLoginFailedToRetry(event, false);
            }
        }
    }


    /**
     * 登录重试次数
     * @return int
     */
    protected int getRetryLimit2() {
        // Reads the limit from the current login info, so loginInfo must be non-null when a
        // failure or disconnect is handled.
        return getLoginInfo().getRetryCount();
    }

    /**
     * 掉线后的处理：正在登录时，若未发生API超时且重试次数未超过限制则重试，否则放弃；未在登录时重试。
     * 入口
     */
    protected void onEnterLoggedOutByDisconnect(LoginState<T> from, Logout<T> state, LoginEvents.Disconnect event) {
        Logout.DisconnectReason reason = event.getReason();
        Logger.d("V2LoginStateMachine", "onEnterLoggedOutByDisconnect " + reason);
        if (isLoggingIn()) {
            // Only an API Timeout gives up regardless of the count. A protocol timeout is handled
            // like any other disconnect and retries while under the limit.
            boolean isApi = reason instanceof Logout.DisconnectReason.Timeout && ((Logout.DisconnectReason.Timeout) reason).isApiTimeout();
            if (isApi || retryCount > getRetryLimit2()) {
                onEnterLoggedOutByDisconnectToGiveUp(from, state, reason, isApi, true, false);
            } else {
                onEnterLoggedOutByDisconnectToRetry(from, reason, true);
            }
        } else {
            onEnterLoggedOutByDisconnectToRetry(from, reason, false);
        }
    }

    /**
     * 正常退出登录状态
     * @param state 登出信息
     */
    protected void onEnterLoggedOutByLogout(Logout<T> state) {
        Logger.d("V2LoginStateMachine", "onEnterLoggedOutByLogout ");
        // A logout during a login ends it without giving up, so no reconnect is scheduled; the
        // listener is told either way.
        if (isLoggingIn()) {
            loggingIn = false;
            resetLoginState(false, false, null);
        }
        notifyLogout();
    }

    /**
     * 被踢下线后的处理
     * @param event 登录协议响应事件
     */
    protected void onEnterLoggedOutByKickOut(LoginEvents.LoginResponse event) {
        Logger.d("V2LoginStateMachine", "onEnterLoggedOutByKickOut ");
        // Apart from the protocol timer cleared on entry, no login state is reset here.
        notifyLogout();
    }

    /**
     * 登录失败，放弃重试
     * @param state loggedOut状态信息
     * @param event 协议登录响应事件
     */
    protected void onEnterLoggedOutByLoginFailedToGiveUp(Logout<T> state,
                                                         LoginEvents.ProtocolDone event,
                                                         boolean loginByRetry,
                                                         boolean isServerError) {
        // A server error makes willGiveUp false, which in resetLoginState means disconnect only.
        // Otherwise canGiveUp decides, and true adds onStart and a scheduled reconnect. Example: a
        // failure over the retry limit during a login passes loginByRetry=true, so willGiveUp is
        // true only with forceGiveUp or when already logged in.
        boolean willGiveUp = !isServerError && canGiveUp(loginByRetry);
        Logger.d("V2LoginStateMachine", String.format("onEnterLoggedOutByLoginFailedToGiveUp: %s %s %s %s", willGiveUp, isServerError, willGiveUp, loggedIn));
        state.setEnabled(willGiveUp);
        resetLoginState(false, willGiveUp, event.getResponse().getStatusCode());
        notifyLogout();
    }

    /**
     * 当前调用是否允许放弃
     * @param loginByRetry 是否是通过重试进行登录
     * @return true-可以放弃登录
     */
    protected boolean canGiveUp(boolean loginByRetry) {
        return !loginByRetry || forceGiveUp || isLoggedIn();
    }

    /**
     * 非重试次数达到上限，重试登录
     * @param event 协议登录结束事件
     * @param loginByRetry 是否是重试登录
     */
    protected void onEnterLoggedOutByLoginFailedToRetry(LoginEvents.ProtocolDone event, boolean loginByRetry) {
        Logger.d("V2LoginStateMachine", "onEnterLoggedOutByLoginFailedToRetry ");
        onEnterLoggedOutToRetry(loginByRetry);
    }

    /**
     * 掉线后放弃重试
     * @param state LoggedOut状态信息
     * @param reason 掉线原因
     */
    protected void onEnterLoggedOutByDisconnectToGiveUp(LoginState<T> from,
                                                        Logout<T> state,
                                                        Logout.DisconnectReason reason,
                                                        boolean isApi,
                                                        boolean loginByRetry,
                                                        boolean isServerError) {
        // Same rule as the login-failure case. The call in onEnterLoggedOutByDisconnect passes
        // isServerError false, so canGiveUp alone decides there.
        boolean willGiveUp = !isServerError && canGiveUp(loginByRetry);
        Logger.d("V2LoginStateMachine", String.format("onEnterLoggedOutByDisconnectToGiveUp: %s %s %s", isServerError, willGiveUp, loggedIn));
        state.setEnabled(willGiveUp);
        resetLoginState(false, willGiveUp, null);
        notifyLogout();
    }

    /**
     * 非重试次数用尽，重试登录
     * @param reason 掉线原因
     */
    protected void onEnterLoggedOutByDisconnectToRetry(LoginState<T> from, Logout.DisconnectReason reason, boolean loginByRetry) {
        Logger.d("V2LoginStateMachine", "onEnterLoggedOutByDisconnectToRetry " + loginByRetry);
        onEnterLoggedOutToRetry(loginByRetry);
    }

    private void onEnterLoggedOutToRetry(boolean loginByRetry) {
        Logger.d("V2LoginStateMachine", "onEnterLoggedOutToRetry " + loginByRetry);
        // During a login, the relogin is posted to the main handler, so it runs after the current
        // transition ends and reads loginInfo and the retry flags at run time. Outside a login,
        // unless a subclass blocks retries, onStart runs and the helper schedules a reconnect.
        if (loginByRetry) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    relogin(getLoginInfo(), true, isLoginByRetry());
                }
            });
        } else {
            if (!isRetryBlocked()) {
                Logger.d("V2LoginStateMachine", String.format("V2LoginStateDisconnected %s %s %s", LoginDataCache.hasCachedLogin(), autoRetry, loginByRetry));
                onStart(getLoginInfo());
                if (loginHelper != null) {
                    loginHelper.init(context);
                    loginHelper.scheduleReconnect();
                }
            }
        }
    }

    /**
     * 是否阻塞重试
     * @return 是否阻塞
     */
    protected boolean isRetryBlocked() {
        // Subclasses override this to suppress the reconnect path outside a login; the base class
        // never blocks it.
        return false;
    }

    /**
     * 以重试方式重新发起登录
     */
    protected void relogin(T loginInfo, boolean byRetry, boolean autoLogin) {
        // Maps to requestLogin as loginByApi=byRetry, autoLogin=autoLogin, byRetry=true.
        requestLogin(loginInfo, byRetry, autoLogin, true);
    }

    /**
     * 登录信息发生变化，通知监听者
     * @param newInfo 新的登录信息
     * @param oldInfo 当前的登录信息
     */
    protected void onLoginInfoChanged(T newInfo, T oldInfo) {
        // The listener receives the current info first and the new one second, plus this machine
        // as sender.
        Listener<T> listener = this.listener.get();
        Logger.d("V2LoginStateMachine", String.format("preprocessLoginEvent onLoginInfoChanged: %s -> %s %s", oldInfo, newInfo, listener));
        if (listener != null) {
            listener.onLoginInfoChanged(oldInfo, newInfo, this, getLoginExtra());
        }
    }

    /**
     * 结束本次登录流程，清除超时任务
     * @param success 是否登录成功
     * @param giveUp 是否放弃登录
     * @param errorCode 错误码
     */
    protected void resetLoginState(boolean success, boolean giveUp, Integer errorCode) {
        // Ends the current login whatever the outcome: flags, counter and all three handler tasks
        // are cleared.
        loggingIn = false;
        retryCount = 0;
        retryScheduled = false;
        handler.removeCallbacks(protocolTimeout);
        handler.removeCallbacks(apiTimeout);
        handler.removeCallbacks(pendingRunnable);
        // On failure the connection is dropped; on success it is kept.
        if (!success) {
            Connection connection = this.connection;
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (loginHelper != null) {
            loginHelper.reset();
        }
        // Only a failed login that gives up starts the reconnect cycle: onStart with the kept
        // loginInfo, then init and scheduleReconnect on the helper after its reset above.
        if (!success && giveUp) {
            onStart(loginInfo);
            if (loginHelper != null) {
                loginHelper.init(context);
                loginHelper.scheduleReconnect();
            }
        }
    }

    //=================================状态变更处理end===================================


    //=================================子类迭代实现start===================================

    protected abstract ReconnectKeeper createReconnectKeeper(ReconnectKeeper.ReconnectCallback callback);


    /**
     * 状态发生变化后的回调
     * @param from 从哪个状态变更来的
     * @param to 需要转换到的状态
     * @param event 引起状态变更的事件
     */
    protected abstract void onStateTransition(LoginState<T> from, LoginState<T> to, LoginEvent event);

    /**
     * 30,000 ms. The method is static, so call sites in this class always get this value even if a
     * subclass declares its own.
     */
    public static long getProtocolTimeoutMillis() {
        return 30 * 1000;
    }

    public static long getApiTimeoutMillis() {
        return 30 * 1000;
    }


    /**
     * 登录失败，服务器错误，可重试。
     * @param state loggedOut状态信息
     * @param event 协议登录结束事件
     * @param code 服务器错误码
     * @param loginByRetry 是否是重试登录
     */
    protected abstract void onLoginFailedRetry(Logout<T> state, LoginEvents.ProtocolDone event, int code, boolean loginByRetry);

    /**
     * 连上服务器后的登录调用
     */
    public abstract void onLoginRetry(T loginInfo, boolean connectSucc);

    /**
     * 向服务器发送登录协议
     */
    public abstract boolean login(long cid, boolean username, boolean retry, boolean primary);

    public abstract boolean processLogin(LoginEvent.Login<T> event, long cid, boolean username, boolean primary);

    /**
     * 预处理登录成功请求
     * @param state 已经登录成功的状态 {@link #onResponse(LoginEvent.Login)}
     * @param event 登录请求
     * @return 是否消费
     */
    protected abstract boolean preprocessLoggedIn(Logined<T> state, T event);

    protected abstract void handleOfflineLogin(T event);

    public abstract void destroy();

    //=================================子类迭代实现end===================================

    /**
     * 发起登录：把登录请求作为事件交给状态机线程（见 {@link #onResponse(LoginEvent.Login)} 的预处理）
     *
     * @param loginByApi 是否由调用方（API）发起
     * @param autoLogin  是否自动登录
     * @param byRetry    是否为重试
     */
    protected void requestLogin(T loginInfo, boolean loginByApi, boolean autoLogin, boolean byRetry) {
        onLogin(loginInfo, loginByApi, autoLogin, byRetry);
    }

    /**
     * 取消登录或退出登录：发出登出协议，停止重连并断开连接（主动断开不报告掉线）；随后状态机进入登出状态
     */
    public void cancelLogin() {
        // destroy runs first. The reconnect helper is then stopped, so no scheduled reconnect
        // follows the disconnect.
        destroy();
        if (loginHelper != null) {
            loginHelper.stopReconnect();
        }
        Connection connection = this.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * 连接的状态变化：连上后开始登录协议，断开时按原因交给状态机
     */
    public void onConnectEvent(ConnectEvent connectEvent) {
        // A failed or dropped connection becomes an Error disconnect reason carrying the cause and
        // the link address.
        if (connectEvent.isConnected()) {
            onConnected();
        } else {
            onDisconnect(new Logout.DisconnectReason.Error(connectEvent.getCause()), connectEvent.getLinkAddress());
        }
    }

    /**
     * 重连条件：有登录信息；是否真的重连由状态机决定（只有等待重连状态响应重连）。
     * 不看 autoRetry：IM 登录成功后它才由子类置上，晚于重连策略按本条件更新状态；聊天室从不置上
     */
    @Override
    public boolean isReady() {
        return getLoginInfo() != null;
    }

    /**
     * 无网络时等待重连的秒数，即登录选项中的最长等待网络间隔
     */
    @Override
    public int getRetryLimit() {
        return getMaxWaitNetworkInterval();
    }

    /**
     * 到了重连时间：在等待重连状态下开始连接
     */
    @Override
    public void onReconnect() {
        onConnect();
    }

    public synchronized void start(Connection connection) {
        // eventThread is final, and Thread.start throws IllegalThreadStateException on a second
        // call, so this works once per instance, including after stop.
        eventThread.start();

        this.connection = connection;
        // The keeper gets this machine as its callback, so isReady, getRetryLimit and onReconnect
        // drive it.
        this.loginHelper = createReconnectKeeper(this);
        this.currentState = Logout.create(this);
        this.previousState = Logout.create(this);
    }

    public void stop() {
        // Interrupting wakes the thread from take and ends its loop; events still in eventQueue
        // are left there.
        eventThread.interrupt();
        handler.removeCallbacks(protocolTimeout);
        handler.removeCallbacks(apiTimeout);
        handler.removeCallbacks(pendingRunnable);
        // 重置
        this.currentState = Logout.create(this);
        this.previousState = Logout.create(this);
        this.connection = null;
        // The helper is released and nulled; later uses null-check it.
        if (this.loginHelper != null) {
            this.loginHelper.release();
            this.loginHelper = null;
        }
    }

    protected abstract Object getLoginExtra();

}
