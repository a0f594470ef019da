/*
 * Serves two jobs under one lock: it matches protocol requests to their replies and runs the V2
 * login flow. Each request gets a short serial and a Pending record in a map. A single daemon
 * timer thread fires per-send timeouts and also runs asynchronous packet dispatch. Whichever comes
 * first, takePending, cancel or the final timeout, removes the record. Login calls park their
 * Responder in a field and go to a LoginStateMachine created on first use. Outcomes come back
 * through onLoginResult, onAutoLogin, notifyLoginFailure, onKickedOut and onLogout, which open or
 * close the account's databases and indexes and reply through replyLogin or the logout responder.
 */
package com.netease.nimlib.biz;

import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.LbsHelper;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.avsignalling.plugin.SignallingInteract;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.lucene.index.LuceneIndex;
import com.netease.nimlib.lucene.manager.IndexMessageManager;
import com.netease.nimlib.lucene.team.index.TeamIndexManager;
import com.netease.nimlib.lucene.teammember.LuceneTeamMemberSearchManager;
import com.netease.nimlib.notify.LoginNotifier;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.V2NIMReconnectDelayProvider;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.search.SearchManager;
import com.netease.nimlib.time.ServerClock;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.v2.V2SyncUtils;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.conversation.cache.LocalConversationCache;
import com.netease.nimlib.v2.database.V2MainDatabaseManager;
import com.netease.nimlib.v2.delay.DelayRoomManager;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.login.state.BaseStateMachine;
import com.netease.nimlib.v2.login.state.LoginStateMachine;
import com.netease.nimlib.v2.login.state2.Logout;
import com.netease.nimlib.v2.reconnect.LoginInfo2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 请求派发：给请求分配序列号，记下等待回包的任务，交给长连接发送；超时未回的按任务配置重发，
 * 重试用尽后通知任务超时。回包由 {@link ResponseDispatcher} 按序列号取回任务。
 */
public class RequestDispatcher {

    private static final String TAG = "RequestDispatcher";

    /**
     * Eagerly created singleton.
     */
    private static final RequestDispatcher instance = new RequestDispatcher();

    public static RequestDispatcher getInstance() {
        return instance;
    }

    /**
     * 本进程的服务端时钟（对时结果）
     */
    public ServerClock getTimeSync() {
        // Returns the shared ServerClock instance, not one owned by this dispatcher.
        return ServerClock.getInstance();
    }

    /**
     * Keyed by serial and guarded by this; an entry stays until its reply, a cancel or its last
     * timeout.
     */
    private final Map<Short, Pending> pending = new HashMap<>();

    /**
     * One daemon thread, so pending timers do not keep the JVM alive; it also runs async dispatch,
     * so timeouts and those packets are handled one at a time.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "request-timeout");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The last serial handed out, guarded by this; it starts at 0, so the first serial is 1.
     */
    private short serial;

    /**
     * Bookkeeping for one request in flight.
     */
    private static final class Pending {
        final BaseTask task;
        /**
         * Future of the most recent send's timeout, replaced on each resend.
         */
        ScheduledFuture<?> timeout;
        /**
         * Number of sends so far, counting the first.
         */
        int sends;

        Pending(BaseTask task) {
            this.task = task;
        }
    }

    public void sendRequest(ProtocolRequest request) {
        sendTask(new BaseTask(request));
    }

    public void sendRequest(ProtocolRequest request, TaskConfig config) {
        sendTask(new BaseTask(request, config));
    }

    /**
     * These overloads only forward to sendRequest or sendTask; the boolean ones always return
     * true, whatever happens to the send.
     */
    public void send(ProtocolRequest request) {
        sendRequest(request);
    }

    public void send(ProtocolRequest request, TaskConfig config) {
        sendRequest(request, config);
    }

    public boolean dispatch(ProtocolRequest request) {
        sendRequest(request);
        return true;
    }

    public void dispatchRequest(ProtocolRequest request) {
        sendRequest(request);
    }

    public void send(BaseTask task) {
        sendTask(task);
    }

    public boolean dispatch(BaseTask task) {
        sendTask(task);
        return true;
    }

    public void dispatchTask(BaseTask task) {
        sendTask(task);
    }

    public void runTask(BaseTask task) {
        sendTask(task);
    }

    public void submit(BaseTask task) {
        sendTask(task);
    }

    public void execute(BaseTask task) {
        sendTask(task);
    }

    /**
     * 分配序列号（跳过 0），登记任务后发送
     */
    public void sendTask(BaseTask task) {
        // The record is built outside the lock; only choosing the serial and registering need it.
        Pending entry = new Pending(task);
        synchronized (this) {
            // A short wraps, so after 32767 comes -32768, and when it reaches 0 it moves on to 1;
            // serials still waiting are skipped so two live requests never share one.
            do {
                serial++;
            } while (serial == 0 || pending.containsKey(serial));
            // The serial goes into the request header before registration and sending, so the
            // reply can be matched.
            task.getRequest().getHeader().setSerialId(serial);
            pending.put(serial, entry);
        }
        // Sent outside the lock, so a slow transmit does not block other dispatcher calls.
        send(entry);
    }

    private void send(final Pending entry) {
        final short sn = entry.task.getRequest().getHeader().getSerialId();
        synchronized (this) {
            // The counter and timer are set under the lock, so onTimeout reads a consistent count.
            entry.sends++;
            // The timer is armed before sending, so a send that fails at once still ends in a
            // retry or a timeout rather than waiting forever.
            entry.timeout = timer.schedule(new Runnable() {
                @Override
                public void run() {
                    onTimeout(sn, entry);
                }
            }, entry.task.getConfig().getTimeoutMillis(), TimeUnit.MILLISECONDS);
        }
        // A failed send is only logged; the timer already armed takes over.
        if (!entry.task.send()) {
            Logger.w(TAG, "send failed, wait for retry " + entry.task);
        }
    }

    /**
     * 超时：还能重试就重发，否则移出等待表并通知任务超时
     */
    private void onTimeout(short sn, Pending entry) {
        boolean retry;
        synchronized (this) {
            // The entry was already taken by a reply or cancel, or replaced; cancel(false) may not
            // stop a timer that has begun, so this check drops that late run.
            if (pending.get(sn) != entry) {
                return;
            }
            // With retryCount 2, sends 1 and 2 lead to a retry, and after the third send 3 <= 2
            // fails, so a retryable request goes out at most retryCount + 1 times; a non-retryable
            // one times out after its first send.
            retry = entry.task.getRequest().isRetryable() && entry.sends <= entry.task.getConfig().retryCount;
            if (!retry) {
                pending.remove(sn);
            }
        }
        // The resend or the timeout callback runs outside the lock.
        if (retry) {
            send(entry);
        } else {
            Logger.w(TAG, "request timeout " + entry.task);
            entry.task.onTimeout();
        }
    }

    /**
     * 由长连接发出请求
     */
    public boolean transmit(BaseTask task) {
        // Returns whether the push layer accepted the request for sending.
        return PushSettings.getInstance().sendRequest(task.getRequest());
    }

    /**
     * 取走等待该序列号回包的任务；没有时为 null
     */
    public BaseTask takePending(short serialId) {
        Pending entry;
        synchronized (this) {
            // Removing under the lock means a reply and a timeout cannot both claim the entry.
            entry = pending.remove(serialId);
            if (entry != null && entry.timeout != null) {
                // With false, a timer already running is not interrupted; onTimeout's identity
                // check then drops it.
                entry.timeout.cancel(false);
            }
        }
        return entry != null ? entry.task : null;
    }

    /**
     * 取消等待，不再回调任务
     */
    public boolean cancel(BaseTask task) {
        synchronized (this) {
            // Linear scan by task identity; returning right after the remove avoids iterating a
            // changed map.
            for (Map.Entry<Short, Pending> e : pending.entrySet()) {
                if (e.getValue().task == task) {
                    if (e.getValue().timeout != null) {
                        e.getValue().timeout.cancel(false);
                    }
                    pending.remove(e.getKey());
                    return true;
                }
            }
        }
        // False when the task had already been answered, had timed out or was never registered.
        return false;
    }

    // ---- 回包与等待中的请求配对（圈组 v2 模式经 IM 长连接收发时使用） ----

    /**
     * 回包配对：取走等待它的任务放进回包的 attachment，返回是否配对成功
     */
    public boolean dispatch(BaseResponse response) {
        // Taking the task also cancels its timer, so a matched reply ends the retry cycle.
        BaseTask task = takePending(response.getHeader().getSerialId());
        if (task == null) {
            return false;
        }
        response.setAttachment(task);
        return true;
    }

    /**
     * 不再等待该回包对应的请求，返回是否有请求在等待
     */
    public boolean cancel(BaseResponse response) {
        // Unlike dispatch, the task is dropped without being attached anywhere.
        return takePending(response.getHeader().getSerialId()) != null;
    }

    /**
     * 等待该回包的请求；没有时为 null
     */
    public synchronized ProtocolRequest findRequest(BaseResponse response) {
        // Looks without removing, so the request keeps waiting for its reply.
        Pending entry = pending.get(response.getHeader().getSerialId());
        return entry != null ? entry.task.getRequest() : null;
    }

    /**
     * 处理收到（或本地构造）的数据包：是等待中请求的回包时交给该任务，否则交给登记的 handler
     *
     * @param async true 时在派发线程上处理，false 时在调用线程上处理
     */
    public void dispatch(final BaseResponse.RawResponse raw, boolean async) {
        if (async) {
            // Queued on the timer thread, behind any timeouts already queued there.
            timer.execute(new Runnable() {
                @Override
                public void run() {
                    ResponseDispatcher.getInstance().dispatch(raw, true);
                }
            });
            return;
        }
        ResponseDispatcher.getInstance().dispatch(raw, true);
    }

    // ---- V2 登录：登录状态机与等待结果的调用 ----

    /**
     * 调用方设置的重连间隔；为 null 时按默认的重连策略
     */
    public V2NIMReconnectDelayProvider reconnectDelayProvider;

    /**
     * Created lazily by obtainLoginStateMachine and dropped in login when a finished session is
     * followed by different credentials.
     */
    private LoginStateMachine loginStateMachine;

    /**
     * 登录状态机的长连接
     */
    private Connection loginConnection;

    /**
     * 等待登录结果的调用，及其账号
     */
    private Responder pendingLogin;

    /**
     * Account of the login awaiting its result; in the shown code it appears only in logs.
     */
    private String pendingLoginId;

    /**
     * 最近一次登录的账号与 token，登录成功（含重连后的登录）时记入当前登录信息
     */
    private LoginInfo loginInfo;

    /**
     * 等待退出登录结果的调用
     */
    private Responder pendingLogout;

    /**
     * 状态机的监听：登录信息冲突时，后来的登录不被采用，直接失败
     */
    private final BaseStateMachine.Listener<LoginInfo2> loginListener = new BaseStateMachine.Listener<LoginInfo2>() {
        @Override
        public void onLogin(Object loginInfo) {
            Logger.info(TAG, "onLogin " + pendingLoginId);
        }

        @Override
        public void onLogout(Object loginINfo) {
            // Logout switches the account timestamp off; onLoginResult switches it back on after a
            // success.
            AccountInfo.setTimestampEnabled(false);
        }

        @Override
        public void onLoginInfoChanged(LoginInfo2 oldInfo, LoginInfo2 newInfo, BaseStateMachine<LoginInfo2> sender, Object loginInfo) {
            Logger.info(TAG, "login info changed while logging in: " + oldInfo + " -> " + newInfo);
            // The waiting login fails with ILLEGAL_STATE; any later result then finds no
            // responder.
            replyLogin(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "login info changed while logging in");
        }
    };

    /**
     * 登录：记下等待结果的调用，交给登录状态机（第一次登录时创建并启动状态机与长连接）。
     * 状态机一直记着它登录过的账号与 token，不接受别的；上一次登录已结束（登出、被踢，本账号的数据已关闭）后
     * 换了登录信息时，换一个状态机；登录还在等结果时换了登录信息，这次调用直接以 ILLEGAL_STATE 回复
     */
    public void login(Responder responder, LoginInfo info, V2NIMLoginOption option) {
        boolean busy;
        synchronized (this) {
            // A finished session is replaced only when it is in Logout, nothing is waiting, the
            // message database is closed and the account or token differs from the last ones:
            // after logging out as a/t1, logging in as b/t2 gets a new machine, while a/t1 reuses
            // the old one.
            if (loginStateMachine != null && loginStateMachine.getCurrentState() instanceof Logout
                    && pendingLogin == null && !DatabaseManager.getInstance().isOpen() && loginInfo != null
                    && !(TextUtils.equals(loginInfo.getAccount(), info.getAccount()) && TextUtils.equals(loginInfo.getToken(), info.getToken()))) {
                loginStateMachine.stop();
                loginStateMachine = null;
            }
            // Busy only when a login is still waiting and the credentials differ: while a/t1
            // waits, a call with a/t2 is rejected, and a second a/t1 call takes over as the
            // waiting responder.
            busy = loginStateMachine != null && pendingLogin != null && loginInfo != null
                    && !(TextUtils.equals(loginInfo.getAccount(), info.getAccount()) && TextUtils.equals(loginInfo.getToken(), info.getToken()));
            // The fields are set under the same lock as the checks, so two racing logins cannot
            // both pass.
            if (!busy) {
                pendingLogin = responder;
                pendingLoginId = info.getAccount();
                loginInfo = info;
            }
        }
        if (busy) {
            // Replied outside the lock; the login already waiting is left untouched.
            responder.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "login info changed while logging in").dispatch();
            return;
        }
        // A null option passes a null sync level.
        PushSettings.getInstance().setDataSyncLevel(option != null ? option.getSyncLevel() : null);
        // The machine gets the account, token and option as a LoginInfo2.
        obtainLoginStateMachine().requestLogin(new LoginInfo2(info.getAccount(), info.getToken(), option));
    }

    /**
     * 退出登录：状态机取消登录并进入登出状态，完成后回复（见 {@link #onLogout(int, String)}）
     */
    public void logout(Responder responder) {
        LoginStateMachine machine;
        synchronized (this) {
            // Stored before the machine is checked, so onLogout, whether called here or later,
            // finds it.
            pendingLogout = responder;
            machine = loginStateMachine;
        }
        // With no machine or one already logged out, success is replied at once, which also closes
        // the account data.
        if (machine == null || machine.getCurrentState() instanceof Logout) {
            onLogout(200, "");
            return;
        }
        // Otherwise the reply waits until onLogout is called.
        machine.onCancel();
    }

    /**
     * Synchronized so that only one machine and one connection are made.
     */
    private synchronized LoginStateMachine obtainLoginStateMachine() {
        if (loginStateMachine == null) {
            // The machine and its connection are created together and started once; later calls
            // reuse both.
            loginStateMachine = new LoginStateMachine(SdkConfig.getContext(), loginListener);
            loginConnection = new Connection(loginStateMachine);
            loginStateMachine.start(loginConnection);
        }
        // 每次登录都经状态机的长连接收发（连接可能已被换下）
        PushSettings.getInstance().setConnection(loginConnection);
        return loginStateMachine;
    }

    /**
     * 登录结果：回复等待中的登录调用；成功（200）时记下登录信息并开始数据同步（重连后的登录同样同步）
     */
    public void onLoginResult(int code) {
        Logger.info(TAG, "onLoginResult " + code + " " + pendingLoginId);
        // Only 200 counts as success; every other code goes straight to the waiting caller.
        if (code == 200) {
            LoginInfo info;
            synchronized (this) {
                info = loginInfo;
            }
            // Databases are opened before the reply, so they are ready when the caller hears of
            // success.
            if (info != null) {
                LbsHelper.setLoginInfo(info);
                openAccountData(info);
            }
            AccountInfo.setTimestampEnabled(true);
            replyLogin(200, null);
            // Data sync runs only in V2 mode, after the reply.
            if (SdkConfig.isV2Enabled()) {
                AccountInfo.setDataSyncing(true);
                V2SyncUtils.syncData();
            }
        } else {
            replyLogin(code, null);
        }
    }

    /**
     * 连接失败或超时使这次登录放弃时：回复等待中的登录调用并通知登录失败
     *
     * @param serverError 失败是否来自服务器的回复
     * @param retry       状态机是否还会在后台重试
     */
    public void notifyLoginFailure(int code, String desc, boolean serverError, boolean retry) {
        Logger.info(TAG, "notifyLoginFailure " + code + " " + desc + " serverError " + serverError + " retry " + retry);
        // The waiting login gets the code and text, and the error is broadcast whether or not
        // anyone waited.
        replyLogin(code, desc);
        LoginNotifier.notifyLoginError(new V2NIMErrorImpl(code, desc));
    }

    /**
     * 登出完成：回复等待中的退出登录调用
     */
    public void onLogout(int code, String desc) {
        Responder responder;
        // The responder is taken and cleared under the lock, so it replies once.
        synchronized (this) {
            responder = pendingLogout;
            pendingLogout = null;
        }
        Logger.info(TAG, "onLogout " + code + " " + desc);
        // Account data is closed even when no logout call is waiting.
        closeAccountData();
        if (responder != null) {
            if (code == 200) {
                responder.setSuccessResult(null).dispatch();
            } else {
                responder.setCodeAndMessage(code, desc).dispatch();
            }
        }
    }

    /**
     * 被踢下线：等待中的登录以被踢失败
     */
    public void onKickedOut() {
        Logger.info(TAG, "onKickedOut");
        // Data is closed before the waiting login fails.
        closeAccountData();
        replyLogin(V2NIMErrorCode.V2NIM_ERROR_CODE_LAST_KICKED.getCode(), null);
    }

    /**
     * 离线登录（本地已有登录状态时不等服务器）：等待中的登录调用立即成功，连接与登录在后台继续
     */
    public void onAutoLogin() {
        Logger.info(TAG, "onAutoLogin " + pendingLoginId);
        LoginInfo info;
        synchronized (this) {
            info = loginInfo;
        }
        // Databases are opened from the last login info, and the reply is success while the server
        // login goes on.
        if (info != null) {
            openAccountData(info);
        }
        replyLogin(200, null);
    }

    /**
     * 登录（含离线登录）后本账号的本地数据可用：打开消息库、主库与 V2 主库，开启本地检索
     */
    private void openAccountData(LoginInfo info) {
        // Both opens run, because &= still evaluates the second call when the first returns false;
        // the combined result is only logged.
        boolean opened = DatabaseManager.getInstance().open(SdkConfig.getContext(), info.getAccount());
        opened &= V2MainDatabaseManager.getInstance().open(SdkConfig.getContext(), info.getAccount());
        Logger.info(TAG, "open databases of " + info.getAccount() + ": " + opened);
        // Search is enabled only when the Lucene index is available.
        SearchManager.getInstance().setEnabled(LuceneIndex.isAvailable());
    }

    /**
     * 登出或被踢：停掉检索并销毁按账号建的索引（下一个账号重新创建），关闭本账号的数据库，清掉信令房间的延时任务，
     * 清空本账号的本地会话、云端会话缓存与信令留下的初始事件（下一个账号登录后重新载入）
     */
    private void closeAccountData() {
        // Search is turned off before the index managers are destroyed.
        SearchManager.getInstance().setEnabled(false);
        IndexMessageManager.destroyInstance();
        TeamIndexManager.destroyInstance();
        LuceneTeamMemberSearchManager.destroyInstance();
        DatabaseManager.getInstance().close();
        V2MainDatabaseManager.getInstance().close();
        DelayRoomManager.getInstance().reset();
        LocalConversationCache.getInstance().clear();
        ConversationCache.getInstance().clearCache();
        SignallingInteract.clear();
    }

    /**
     * 状态机采用了新的登录后，清掉等待中的登录账号
     */
    public synchronized void setPendingLoginId(String loginId) {
        // Only updates the id used in logs.
        pendingLoginId = loginId;
    }

    private void replyLogin(int code, String desc) {
        Responder responder;
        synchronized (this) {
            // Taken and cleared under the lock, so a result arriving after the first reply finds
            // nothing and is dropped.
            responder = pendingLogin;
            pendingLogin = null;
        }
        if (responder == null) {
            return;
        }
        // A 200 succeeds; with text, the code and text go back, and without text only the code.
        if (code == 200) {
            responder.setSuccessResult(null).dispatch();
        } else if (desc != null) {
            responder.setCodeAndMessage(code, desc).dispatch();
        } else {
            responder.applyCode(code).dispatch();
        }
    }
}
