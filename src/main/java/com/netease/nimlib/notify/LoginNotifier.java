/*
 * Sends login and connection events to two registries of listeners. V2NIMLoginListener gets login
 * status, kick-offline, login failure and login-client changes. V2NIMLoginDetailListener gets
 * connect status, connect failure, disconnection and data sync. Each notify method logs on the
 * calling thread, then posts a Runnable through TaskDispatcher that loops over the current
 * listeners. The registries are static copy-on-write sets, so registration can happen from any
 * thread, and each loop sees the set as it was when the loop began.
 */
package com.netease.nimlib.notify;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginDetailListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import com.netease.nimlib.transaction.TaskDispatcher;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 登录过程的事件通知：连接状态、连接失败与断开、被踢、登录失败、数据同步、多端登录变化，
 * 在主线程交给经 V2NIMLoginService 注册的监听。
 */
public class LoginNotifier {

    private static final String TAG = "LoginNotifier";

    /**
     * A set, so adding the same listener twice keeps one entry and a single removal drops it.
     */
    private static final CopyOnWriteArraySet<V2NIMLoginListener> loginListeners = new CopyOnWriteArraySet<>();

    private static final CopyOnWriteArraySet<V2NIMLoginDetailListener> detailListeners = new CopyOnWriteArraySet<>();

    public static void addLoginListener(V2NIMLoginListener listener) {
        // Null is ignored rather than stored, so the dispatch loops never meet a null listener.
        if (listener != null) {
            loginListeners.add(listener);
        }
    }

    public static void removeLoginListener(V2NIMLoginListener listener) {
        loginListeners.remove(listener);
    }

    public static void addLoginDetailListener(V2NIMLoginDetailListener listener) {
        if (listener != null) {
            detailListeners.add(listener);
        }
    }

    public static void removeLoginDetailListener(V2NIMLoginDetailListener listener) {
        detailListeners.remove(listener);
    }

    public static void notifyConnected() {
        // Connected and connecting go only to detail listeners, through notifyConnectStatus.
        notifyConnectStatus(V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTED);
    }

    /**
     * 登录状态变化
     */
    public static void notifyLoginStatus(final V2NIMLoginStatus status) {
        Logger.info(TAG, "onLoginStatus " + status);
        // Arguments are captured as finals when posting, so listeners get the values of this call
        // even if another notify follows before the post runs.
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMLoginListener listener : loginListeners) {
                    listener.onLoginStatus(status);
                }
            }
        });
    }

    public static void notifyConnecting() {
        notifyConnectStatus(V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTING);
    }

    /**
     * 连接建立前失败
     */
    public static void notifyConnectError(Throwable cause) {
        // Built on the calling thread, so the log line and every listener see the same error
        // object.
        final V2NIMError error = toError(V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED, cause);
        Logger.info(TAG, "onConnectFailed " + error);
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMLoginDetailListener listener : detailListeners) {
                    listener.onConnectFailed(error);
                }
            }
        });
    }

    /**
     * 已建立的连接断开，连接状态随之变为未连接
     */
    public static void notifyDisconnected(Throwable cause) {
        final V2NIMError error = toError(V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED, cause);
        Logger.info(TAG, "onDisconnected " + error);
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                // Each listener gets onDisconnected and then the DISCONNECTED status before the
                // next listener gets either; no separate notifyConnectStatus call is made.
                for (V2NIMLoginDetailListener listener : detailListeners) {
                    listener.onDisconnected(error);
                    listener.onConnectStatus(V2NIMConnectStatus.V2NIM_CONNECT_STATUS_DISCONNECTED);
                }
            }
        });
    }

    public static void notifyKickedOffline(final V2NIMKickedOfflineDetail detail) {
        Logger.info(TAG, "onKickedOffline " + detail);
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMLoginListener listener : loginListeners) {
                    // Kick details go only to login listeners; detail listeners get no event for
                    // them here.
                    listener.onKickedOffline(detail);
                }
            }
        });
    }

    public static void notifyLoginError(final V2NIMError error) {
        Logger.info(TAG, "onLoginFailed " + error);
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMLoginListener listener : loginListeners) {
                    listener.onLoginFailed(error);
                }
            }
        });
    }

    public static void notifyDataSync(final V2NIMDataSyncType type, final V2NIMDataSyncState state, final V2NIMError error) {
        Logger.info(TAG, "onDataSync " + type + " " + state + " " + error);
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMLoginDetailListener listener : detailListeners) {
                    // The error is passed on as given; nothing here builds it from a cause.
                    listener.onDataSync(type, state, error);
                }
            }
        });
    }

    public static void notifyLoginClientChanged(final V2NIMLoginClientChange change, final List<V2NIMLoginClient> clients) {
        Logger.info(TAG, "onLoginClientChanged " + change + " " + clients);
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMLoginListener listener : loginListeners) {
                    // The same clients list object is handed to every listener.
                    listener.onLoginClientChanged(change, clients);
                }
            }
        });
    }

    private static void notifyConnectStatus(final V2NIMConnectStatus status) {
        Logger.info(TAG, "onConnectStatus " + status);
        // Shared by notifyConnected and notifyConnecting; notifyDisconnected posts its status
        // inside its own loop instead.
        TaskDispatcher.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMLoginDetailListener listener : detailListeners) {
                    listener.onConnectStatus(status);
                }
            }
        });
    }

    private static V2NIMError toError(V2NIMErrorCode code, Throwable cause) {
        // Without a cause the error carries only the code; otherwise the cause's toString, which
        // is its class name plus message, is passed along with the code.
        return cause == null ? new V2NIMErrorImpl(code.getCode()) : new V2NIMErrorImpl(code.getCode(), cause.toString());
    }
}
