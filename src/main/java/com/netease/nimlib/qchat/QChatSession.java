/*
 * Holds the process-wide QChat session: login status and result code, the reconnecting and ready
 * flags, primary and secondary connections, the login parameter, a pending task, a ticker and a
 * lazily made session id. In shared-link mode, the status, app key and account come from the main
 * SDK's session instead of these fields. reset returns the state to INVALID and stops and drops
 * the ticker.
 */
package com.netease.nimlib.qchat;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.CurrentSession;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.qchat.support.QChatTicker;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;

import java.util.UUID;

/**
 * 超级群会话
 */
public class QChatSession {

    /**
     * Starts as INVALID, which isStatusValid uses to tell whether any status has been set since
     * creation or reset.
     */
    private StatusCode status = StatusCode.INVALID;

    private int code;

    private boolean reconnecting;

    private Responder connection;

    private Responder secondaryConnection;

    private QChatLoginParam loginParam;

    private boolean ready;

    private Runnable pendingTask;

    private QChatTicker ticker;

    private String sessionId;

    /**
     * Holder class idiom: INSTANCE is created when getInstance first touches this class.
     */
    public static class InstanceHolder {
        public final static QChatSession INSTANCE = new QChatSession();
    }

    public static QChatSession getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Creates a random UUID on first use and keeps it until reset clears it, so the next call
     * after a reset gets a new id.
     */
    public String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            // 首次使用时生成
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    /**
     * Synchronized so a reset is not interleaved with another reset.
     */
    synchronized void reset() {
        status = StatusCode.INVALID;
        code = 0;
        connection = null;
        loginParam = null;
        pendingTask = null;
        ready = false;
        reconnecting = false;
        sessionId = null;
        if (ticker != null) {
            ticker.stop();
            ticker = null;
        }
    }

    public boolean isStatusValid() {
        return status != StatusCode.INVALID;
    }

    /**
     * Marks the session as logged out with code 200 and ends any reconnecting state.
     */
    void setUnloggedState() {
        status = StatusCode.UNLOGIN;
        code = 200;
        reconnecting = false;
    }

    void setStatus(StatusCode status) {
        this.status = status;
    }

    /**
     * In shared-link mode, returns the main session's status and ignores the local field.
     */
    public StatusCode getStatus() {
        if (SdkConfig.isSharedLink()) {
            return CurrentSession.getStatus();
        }
        return status;
    }

    void setCode(int code) {
        this.code = code;
    }

    void markReconnecting() {
        this.reconnecting = true;
    }

    boolean isReconnecting() {
        return Boolean.TRUE.equals(reconnecting);
    }

    void setConnection(Responder connection) {
        this.connection = connection;
    }

    Responder getConnection() {
        return connection;
    }

    void clearConnection() {
        this.connection = null;
    }

    void setSecondaryConnection(Responder connection) {
        this.secondaryConnection = connection;
    }

    Responder getSecondaryConnection() {
        return secondaryConnection;
    }

    void setLoginParam(QChatLoginParam param) {
        this.loginParam = param;
    }

    public QChatLoginParam getLoginParam() {
        return loginParam;
    }

    public String getAppKey() {
        if (SdkConfig.isSharedLink()) {
            return SdkConfig.getAppKey();
        }
        // Without a login param, the app key is null, whereas getAccount returns an empty string.
        return loginParam == null ? null : loginParam.getAppKey();
    }

    public String getAccount() {
        if (SdkConfig.isSharedLink()) {
            return AccountInfo.getAccount();
        }
        return loginParam == null ? "" : loginParam.getAccount();
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Stops any existing ticker before replacing it, so only the newest ticker is kept.
     */
    void startTicker(Handler handler) {
        stopTicker();
        ticker = new QChatTicker(handler);
    }

    QChatTicker getTicker() {
        return ticker;
    }

    /**
     * Stops the ticker but keeps the reference, so resumeTicker can restart the same instance.
     */
    void stopTicker() {
        if (ticker != null) {
            ticker.stop();
        }
    }

    void resumeTicker() {
        if (ticker != null) {
            ticker.resume();
        }
    }

    void setPendingTask(Runnable task) {
        this.pendingTask = task;
    }

    Runnable getPendingTask() {
        return pendingTask;
    }
}
